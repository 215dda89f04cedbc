/*
 * Holds the client's copy of per-player nametag rows and voice glyphs, keyed by player UUID, and
 * lets the local player see their own tag. init must run first, because it installs handle as the
 * NametagsNet client handler and registers Events. handle turns server payloads into Tag and Voice
 * records, storing, replacing or removing them. The renderer reads them through tag and voice, and
 * Events empties both maps on logout.
 */
package com.brarato.yggdrasilremake.client.nametags;

import com.brarato.yggdrasilremake.common.nametags.NametagsNet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClientNametags {
   /**
    * A row is either an icon row with null text and background 0, or a text row with a null icon;
    * the renderer picks its branch by whether icon is null.
    */
   public static record Row(Component text, ItemStack icon, float scale, float extraY, int bgArgb, float bobAmp, float bobSpeed) {
   }

   public static record Tag(float baseY, boolean showToSelf, List<ClientNametags.Row> rows) {
   }

   public static record Voice(Component glyph, float scale, float yAboveFeet) {
   }

   /**
    * Concurrent maps let payload handling and rendering use them without extra locking.
    */
   private static final ConcurrentHashMap<UUID, ClientNametags.Tag> TAGS = new ConcurrentHashMap<>();
   private static final ConcurrentHashMap<UUID, ClientNametags.Voice> VOICE = new ConcurrentHashMap<>();

   private ClientNametags() {
   }

   public static void init() {
      NametagsNet.clientHandler = ClientNametags::handle;
      MinecraftForge.EVENT_BUS.register(new ClientNametags.Events());
   }

   static ClientNametags.Tag tag(UUID id) {
      return TAGS.get(id);
   }

   static ClientNametags.Voice voice(UUID id) {
      return VOICE.get(id);
   }

   private static void handle(NametagsNet.S2C payload) {
      if (payload instanceof NametagsNet.Rows r) {
         // An empty row list removes the tag, as does a list whose rows all fail to resolve.
         if (r.rows().isEmpty()) {
            TAGS.remove(r.target());
         } else {
            List<ClientNametags.Row> rows = new ArrayList<>(r.rows().size());

            for (NametagsNet.Row nr : r.rows()) {
               if (!nr.itemId().isEmpty()) {
                  ItemStack icon = resolveIcon(nr.itemId());
                  // Icon rows that resolve to an empty stack are dropped, as are text rows whose
                  // JSON parses to null.
                  if (!icon.m_41619_()) {
                     rows.add(new ClientNametags.Row(null, icon, nr.scale(), nr.extraY(), 0, nr.bobAmp(), nr.bobSpeed()));
                  }
               } else {
                  Component text = Component.Serializer.m_130701_(nr.textJson());
                  if (text != null) {
                     rows.add(new ClientNametags.Row(text, null, nr.scale(), nr.extraY(), nr.bgArgb(), nr.bobAmp(), nr.bobSpeed()));
                  }
               }
            }

            if (rows.isEmpty()) {
               TAGS.remove(r.target());
            } else {
               // Stores an unmodifiable copy, replacing any earlier tag for that player as a
               // whole.
               TAGS.put(r.target(), new ClientNametags.Tag(r.baseY(), r.showToSelf(), List.copyOf(rows)));
            }
         }
      } else if (payload instanceof NametagsNet.Voice v) {
         if (v.glyph().isEmpty()) {
            VOICE.remove(v.target());
         } else {
            ResourceLocation font = ResourceLocation.m_135820_(v.font());
            // A font id that does not parse leaves the glyph in the default font instead of
            // dropping it.
            Component glyph = font == null
               ? Component.m_237113_(v.glyph())
               : Component.m_237113_(v.glyph()).m_130938_(s -> s.m_131150_(font));
            VOICE.put(v.target(), new ClientNametags.Voice(glyph, v.scale(), v.yAboveFeet()));
         }
      } else if (payload instanceof NametagsNet.Clear c) {
         TAGS.remove(c.target());
         VOICE.remove(c.target());
      } else if (payload instanceof NametagsNet.ClearAll) {
         TAGS.clear();
         VOICE.clear();
      }
   }

   private static ItemStack resolveIcon(String id) {
      ResourceLocation rl = ResourceLocation.m_135820_(id);
      if (rl == null) {
         // An unparseable id yields the empty stack, which handle then drops.
         return ItemStack.f_41583_;
      } else {
         Item item = ForgeRegistries.ITEMS.getValue(rl);
         // Ids not found as items are retried as blocks and turned into the block's item form.
         if (item == null || item == Items.f_41852_) {
            Block block = ForgeRegistries.BLOCKS.getValue(rl);
            item = block == null ? Items.f_41852_ : block.m_5456_();
         }

         return new ItemStack(item);
      }
   }

   public static final class Events {
      @SubscribeEvent
      public void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
         ClientNametags.TAGS.clear();
         ClientNametags.VOICE.clear();
      }

      @SubscribeEvent
      public void onNameTag(RenderNameTagEvent e) {
         Minecraft mc = Minecraft.m_91087_();
         // Only the local player's own nametag is affected, and when the options camera check is
         // true the event is left unchanged.
         if (e.getEntity() instanceof Player p && p == mc.m_91288_()) {
            if (mc.f_91066_.m_92176_().m_90612_()) {
               return;
            }

            ClientNametags.Tag t = ClientNametags.TAGS.get(p.m_20148_());
            if (t != null && t.showToSelf()) {
               // This can force the tag visible but never hides it; without showToSelf the default
               // decision stands.
               e.setResult(Event.Result.ALLOW);
            }
         }
      }
   }
}
