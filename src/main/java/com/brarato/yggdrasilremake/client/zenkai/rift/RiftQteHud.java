package com.brarato.yggdrasilremake.client.zenkai.rift;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/**
 * The rift quick-time-event HUD: a centered row of key caps near the bottom
 * of the screen, one per expected key. The key expected next is drawn larger
 * and brighter and pops when it becomes current; the others sit smaller and
 * dimmer. Nothing is drawn while no QTE is active or the HUD is hidden.
 */
public final class RiftQteHud {

    private RiftQteHud() {}

    private static final ResourceLocation ICON_KEY =
            new ResourceLocation("zenkaismp", "textures/gui/icon_key.png");

    private static final int SIZE_ACTIVE = 26; // the cap of the key expected next
    private static final int SIZE_IDLE = 16;
    private static final int GAP = 10;
    private static final int LIFT = 100;        // px off the very bottom
    private static final int LETTER = 0xFF32343C; // bold letter ink (dark gray)
    private static final float POP_MS = 140f;   // cap pop duration

    /** Drawn above all other overlays. */
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("zenkai_rift_qte", (gui, g, partialTick, screenWidth, screenHeight) ->
                render(g, screenWidth, screenHeight));
    }

    private static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        if (!RiftClient.isActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return; // gone with the HUD
        List<String> keys = RiftClient.keys();
        if (keys.isEmpty()) return;

        Font font = mc.f_91062_;
        // An index outside the list leaves no cap highlighted.
        int active = RiftClient.expectIndex();
        // The scale is 1.35 at the switch and eases linearly to 1 over POP_MS. At 70 ms it is
        // 1.175, giving a 31 px cap.
        float pop = 1f + 0.35f * (1f - Mth.m_14036_(RiftClient.sinceSwitchMs() / POP_MS, 0f, 1f));

        // Every slot is reserved at the active size so the row never shifts as the highlight
        // moves. Four keys: 4×26 + 3×10 = 134 px.
        int total = keys.size() * SIZE_ACTIVE + (keys.size() - 1) * GAP;
        int slotX = (screenWidth - total) / 2;
        int baseline = screenHeight - LIFT; // every cap sits on this line

        RenderSystem.enableBlend();
        for (int i = 0; i < keys.size(); i++) {
            boolean on = i == active;

            // Size: the current key pops, then settles to full size; the
            // others sit smaller. Caps grow upward from the baseline.
            int size = on ? Math.round(SIZE_ACTIVE * pop) : SIZE_IDLE;
            // Centres the cap in its 26 px slot. A popped cap gets a negative offset and spills
            // evenly both ways.
            int x = slotX + (SIZE_ACTIVE - size) / 2;
            int y = baseline - size;

            float a = on ? 1f : 0.45f;
            // The tint also fades the texture's alpha. It is reset afterwards so later draws are
            // not dimmed.
            g.m_280246_(1f, 1f, 1f, a);
            // The whole 16x16 icon is stretched to size.
            g.m_280411_(ICON_KEY, x, y, size, size, 0, 0, 16, 16, 16, 16);
            g.m_280246_(1f, 1f, 1f, 1f);

            // the key's letter on top of its cap
            drawLetter(g, font, keys.get(i), x, y, size, on);

            slotX += SIZE_ACTIVE + GAP;
        }
        RenderSystem.disableBlend();
    }

    /** Draws one key letter in bold, centered on its cap. The active key is
     *  drawn in full ink, the others half-transparent. */
    private static void drawLetter(GuiGraphics g, Font font, String key, int x, int y, int size, boolean on) {
        Component label = Component.m_237113_(key).m_130940_(ChatFormatting.BOLD);
        // Scale the glyph in step with the cap so it stays centered as the key
        // pops.
        float s = size / (float) SIZE_IDLE;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(x + size / 2.0, y + size / 2.0, 0);
        g.m_280168_().m_85841_(s, s, 1f);
        // Applied after the scale, so this offset is in glyph units.
        g.m_280168_().m_85837_(-font.m_92852_(label) / 2.0, -4, 0); // center the glyph
        // Active = opaque ink, idle = same ink at half alpha.
        int ink = on ? LETTER : 0x80000000 | (LETTER & 0x00FFFFFF);
        g.m_280614_(font, label, 0, 0, ink, false);
        g.m_280168_().m_85849_();
    }
}
