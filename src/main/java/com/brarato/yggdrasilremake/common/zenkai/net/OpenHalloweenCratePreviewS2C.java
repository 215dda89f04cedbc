/*
 * Sends a crate preview to the client: a title, the crate icon and up to MAX reward entries, each
 * with an icon, id, category byte, chance and pity flag. The message and Entry constructors both
 * normalise and bound their input, so messages built on the server and those rebuilt by decode
 * pass the same checks. encode and decode share one field order, and handle passes the result to
 * the client preview handler on the client thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.gui.ClientHalloweenCratePreviewHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Preview de uma caixa de Halloween: até 256 prêmios com suas chances. */
public final class OpenHalloweenCratePreviewS2C {
    public static final int MAX = 256;
    /**
     * These are the only accepted category values. Entry throws for anything outside SKIN to
     * COSMETIC, for example 3.
     */
    public static final byte SKIN = 0;
    public static final byte DECORATION = 1;
    public static final byte COSMETIC = 2;

    public final String title;
    public final ItemStack crateIcon;
    public final List<Entry> entries;

    public OpenHalloweenCratePreviewS2C(String title, ItemStack crateIcon, List<Entry> entries) {
        // A null or blank title becomes "Halloween Crate". The 96-char limit checked next matches
        // the bound used by encode and decode.
        this.title = title == null || title.isBlank() ? "Halloween Crate" : title;
        if (this.title.length() > 96)
            throw new IllegalArgumentException("Preview title is too long");
        this.crateIcon = crateIcon == null ? ItemStack.f_41583_ : crateIcon.m_41777_();
        if (entries == null || entries.size() > MAX)
            throw new IllegalArgumentException("Preview reward count exceeds its bound");
        // List.copyOf yields an unmodifiable list and throws on null elements, so entries must not
        // contain null.
        this.entries = List.copyOf(entries);
    }

    public record Entry(ItemStack icon, String id, byte category, float chance,
                        boolean pity) {
        public Entry {
            icon = icon == null ? ItemStack.f_41583_ : icon.m_41777_();
            id = id == null ? "" : id;
            if (id.length() > 96)
                throw new IllegalArgumentException("Preview reward id is too long");
            if (category < SKIN || category > COSMETIC)
                throw new IllegalArgumentException("Unknown preview reward category");
            // Chances are clamped to the range 0 to 100, so 150 becomes 100 and -3 becomes 0. NaN
            // or infinite values become 0 instead of throwing.
            chance = Float.isFinite(chance) ? Math.max(0F, Math.min(100F, chance)) : 0F;
        }
    }

    public static void encode(OpenHalloweenCratePreviewS2C message, FriendlyByteBuf buffer) {
        buffer.m_130072_(message.title, 96);
        buffer.writeItemStack(message.crateIcon, false);
        buffer.m_130130_(message.entries.size());
        for (Entry entry : message.entries) {
            buffer.writeItemStack(entry.icon(), false);
            buffer.m_130072_(entry.id(), 96);
            buffer.writeByte(entry.category());
            buffer.writeFloat(entry.chance());
            buffer.writeBoolean(entry.pity());
        }
    }

    public static OpenHalloweenCratePreviewS2C decode(FriendlyByteBuf buffer) {
        String title = buffer.m_130136_(96);
        ItemStack crate = buffer.m_130267_();
        int count = buffer.m_130242_();
        // The count is checked before the list is sized, so a value such as 1000 is rejected
        // instead of reserving room for it.
        if (count < 0 || count > MAX)
            throw new IllegalArgumentException("Invalid preview reward count");
        List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Arguments are read in encode's order. Each Entry re-runs its checks, so a category
            // byte of 3 received from the wire throws here.
            entries.add(new Entry(buffer.m_130267_(), buffer.m_130136_(96), buffer.readByte(),
                buffer.readFloat(), buffer.readBoolean()));
        }
        return new OpenHalloweenCratePreviewS2C(title, crate, entries);
    }

    public static void handle(OpenHalloweenCratePreviewS2C message,
                              CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientHalloweenCratePreviewHandler.open(message)));
        context.setPacketHandled(true);
    }
}
