package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Draws dungeon diorama art. It probes the resource manager for the exact thumbnail path before
 *  using it, so a missing thumbnail falls back to the full diorama instead of a missing-texture
 *  checkerboard. Existence checks are cached per texture. */
public final class DungeonArtwork {

    private DungeonArtwork() {}

    // source thumbnails are 200x176 — boxes up to this width use them
    private static final int THUMB_MAX_W = 120;

    private static final Map<ResourceLocation, Boolean> EXISTS = new HashMap<>();

    /** Cached resource probe — never binds a texture, so it can't trip a missing-texture error. */
    private static boolean exists(ResourceLocation tex) {
        // A lookup that throws is cached as absent. Every result stays cached until reset().
        return EXISTS.computeIfAbsent(tex, t -> {
            try {
                return Minecraft.m_91087_().m_91098_()
                        .m_213713_(t).isPresent();
            } catch (RuntimeException e) {
                return false;
            }
        });
    }

    /**
     * Draw a dungeon's preview at (x,y,w,h): the dungeon's assigned diorama image, else a
     * "NO PREVIEW" label. Small boxes get the thumbnail when it exists, others the full diorama;
     * both are contain-fitted (never distorted).
     */
    public static void draw(GuiGraphics g, Font font, String dungeonId, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        if (w <= 2 || h <= 2) return;
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);

        String art = DungeonKit.resolveDiorama(dungeonId);
        // Art needs more than 6 px per side because the fit leaves a 3-px margin on each side.
        if (!art.isEmpty() && w > 6 && h > 6) {
            ResourceLocation thumb = DungeonKit.thumbTex(art);
            // Thumbnails are used only for boxes up to 120 px wide, and only when probing finds
            // them. Everything else uses the full diorama.
            boolean useThumb = w <= THUMB_MAX_W && exists(thumb);
            ResourceLocation tex = useThumb ? thumb : DungeonKit.dioramaTex(art);
            // Source sizes are fixed here and must match the texture files, or the fit will be
            // wrong.
            int tw = useThumb ? 200 : 1112;
            int th = useThumb ? 176 : 976;
            // Example: a 100x90 box with a thumbnail gives s = min(0.47, 0.477), drawing 94x83
            // centered.
            float s = Math.min((w - 6) / (float) tw, (h - 6) / (float) th);
            int dw = Math.max(1, Math.round(tw * s));
            int dh = Math.max(1, Math.round(th * s));
            g.m_280411_(tex,
                    x + (w - dw) / 2, y + (h - dh) / 2, dw, dh,
                    0, 0, tw, th, tw, th);
        } else if (art.isEmpty() && h >= 24 && w >= 40) {
            String wip = DungeonKit.cut(font, ClientLang.t("NO PREVIEW"), w - 8);
            KitUi.strC(g, font, wip, x + w / 2, y + h / 2 - 4, 0xFFA99D8A);
        }
        if (w >= 12 && h >= 12) {                       // gold corner brackets frame the art
            corner(g, x + 1, y + 1, 1, 1);
            corner(g, x + w - 2, y + 1, -1, 1);
            corner(g, x + 1, y + h - 2, 1, -1);
            corner(g, x + w - 2, y + h - 2, -1, -1);
        }
    }

    private static void corner(GuiGraphics g, int cx, int cy, int dx, int dy) {
        int len = 5;
        // With a negative direction the 5-px arm ends at the corner point instead of starting
        // there.
        int x0 = dx > 0 ? cx : cx - len + 1;
        int y0 = dy > 0 ? cy : cy - len + 1;
        g.m_280509_(x0, cy, x0 + len, cy + 1, 0xFFFC9C00);
        g.m_280509_(cx, y0, cx + 1, y0 + len, 0xFFFC9C00);
    }

    /** Forget cached existence probes. */
    public static void reset() { EXISTS.clear(); }
}
