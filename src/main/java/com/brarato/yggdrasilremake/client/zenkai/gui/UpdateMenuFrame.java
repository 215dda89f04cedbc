package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Frame around the update-menu panel: bordered fill, nimbus decorations, header and
 * footer bars and the title art above the panel.
 */
public final class UpdateMenuFrame {
    /**
     * The canvas leaves 20 px on each side of the panel, 40 px above and 24 px below.
     */
    public static final int CANVAS_W = 520;
    public static final int CANVAS_H = 412;
    public static final int GUI_X = 20;
    public static final int GUI_Y = 40;
    public static final int GUI_W = 480;
    public static final int GUI_H = 348;

    private static final int LINE = 0xFF322D25;
    private static final int BG = 0xFF12110F;
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = texture("update/title-update.png");

    private UpdateMenuFrame() {
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    /** Draws the frame for a GUI panel at (x, y) sized w x h (absolute coords). */
    public static void draw(GuiGraphics g, int x, int y, int w, int h) {
        // Filling with the line colour and then the inset background leaves a 1 px border.
        g.m_280509_(x, y, x + w, y + h, LINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BG);

        g.m_280163_(TOP, x + w - 38, y - 40, 0, 0, 41, 21, 41, 21);
        // The header bar (24 px) and footer bar (18 px) stick out 4 px past the panel on each
        // side.
        bar(g, x - 4, y - 24, w + 8, 24);
        bar(g, x - 4, y + h, w + 8, 18);
        g.m_280163_(BOTTOM, x - 16, y + h - 2, 0, 0, 41, 21, 41, 21);
        // title art, centered above the panel
        g.m_280163_(TITLE, x + (w - 130) / 2, y - 36, 0, 0, 130, 34, 130, 34);
    }

    // fixed left and right caps with a stretched middle
    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        // The 267 px texture has 6 px caps at u=0 and u=261, and its middle 255 px is stretched.
        // The result is correct only when w is at least 12.
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    /** True when (mx, my) lies inside the DRAWN frame (header/footer bands included). */
    public static boolean contains(double mx, double my, int x, int y, int w, int h) {
        // The bounds match the drawn extents: the bottom nimbus reaches x - 16, the bars x + w +
        // 4, the top nimbus y - 40 (equal to GUI_Y), and the bottom nimbus y + h + 19.
        return mx >= x - 16 && mx < x + w + 4
                && my >= y - GUI_Y && my < y + h + 19;
    }
}
