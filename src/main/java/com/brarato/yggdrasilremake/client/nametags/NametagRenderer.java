/*
 * Draws a player's stored rows and voice glyph in world space above them, looked up in
 * ClientNametags by UUID. Each row, and the glyph, gets its own push and pop, so translation,
 * camera rotation and scale never carry over to the next one. Returns true only when the player
 * has a stored tag; a voice glyph alone is still drawn but yields false.
 */
package com.brarato.yggdrasilremake.client.nametags;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4f;

public final class NametagRenderer {
   private NametagRenderer() {
   }

   public static boolean render(Entity entity, PoseStack pose, MultiBufferSource buffer, int packedLight) {
      if (!(entity instanceof Player player)) {
         return false;
      } else {
         ClientNametags.Tag tag = ClientNametags.tag(player.m_20148_());
         ClientNametags.Voice voice = ClientNametags.voice(player.m_20148_());
         if (tag == null && voice == null) {
            return false;
         } else {
            Minecraft mc = Minecraft.m_91087_();
            EntityRenderDispatcher dispatcher = mc.m_91290_();
            Font font = mc.f_91062_;
            // Game ticks plus the partial tick, so the bob moves smoothly between ticks.
            double time = (double)player.m_9236_().m_46467_() + mc.getPartialTick();
            if (tag != null) {
               for (ClientNametags.Row row : tag.rows()) {
                  // Example: amp 0.1, speed 0.2 and time 10 give 0.1 × sin(2) ≈ 0.091 upward.
                  float bob = row.bobAmp() != 0.0F ? (float)(row.bobAmp() * Math.sin(time * row.bobSpeed())) : 0.0F;
                  pose.m_85836_();
                  pose.m_252880_(0.0F, tag.baseY() + row.extraY() + bob, 0.0F);
                  // Turns the row to match the camera so it faces the viewer.
                  pose.m_252781_(dispatcher.m_253208_());
                  if (row.icon() != null) {
                     pose.m_85841_(row.scale(), row.scale(), row.scale());
                     mc.m_91291_()
                        .m_269128_(row.icon(), ItemDisplayContext.FIXED, packedLight, OverlayTexture.f_118083_, pose, buffer, player.m_9236_(), 0);
                  } else {
                     // Negative x and y flip the font's downward-growing y into world space facing
                     // the viewer; 0.025 is the base text size.
                     pose.m_85841_(-0.025F * row.scale(), -0.025F * row.scale(), 0.025F * row.scale());
                     Matrix4f matrix = pose.m_85850_().m_252922_();
                     Component texto = AnimatedGlyph.animar(row.text());
                     // Shifting left by half the width of the animated text centres it over the
                     // player.
                     float x = -font.m_92852_(texto) / 2.0F;
                     // Colour -1 is opaque white, and bgArgb fills the background behind the text.
                     font.m_272077_(texto, x, 0.0F, -1, false, matrix, buffer, Font.DisplayMode.NORMAL, row.bgArgb(), packedLight);
                  }

                  pose.m_85849_();
               }
            }

            if (voice != null) {
               pose.m_85836_();
               pose.m_252880_(0.0F, voice.yAboveFeet(), 0.0F);
               pose.m_252781_(dispatcher.m_253208_());
               pose.m_85841_(-0.025F * voice.scale(), -0.025F * voice.scale(), 0.025F * voice.scale());
               Matrix4f matrix = pose.m_85850_().m_252922_();
               float x = -font.m_92852_(voice.glyph()) / 2.0F;
               font.m_272077_(voice.glyph(), x, 0.0F, -1, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, packedLight);
               pose.m_85849_();
            }

            return tag != null;
         }
      }
   }
}
