/*
 * Static drawing helpers for a framed menu canvas and its title plate, built from stretched
 * textures. frame draws a bordered panel with a bar across the top and bottom and sprites at two
 * corners. title fits a cleaned, upper-cased label in a custom font onto a three-piece plate,
 * choosing a scale and truncating the label so it fits a maximum width.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import java.text.Normalizer;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class HelpMenuChrome {
    public static final int CANVAS_W = 520;
    public static final int CANVAS_H = 412;
    public static final int GUI_X = 20;
    public static final int GUI_Y = 40;
    public static final int GUI_W = 480;
    public static final int GUI_H = 348;

    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = texture("help/title-blank.png");
    private static final ResourceLocation TITLE_FONT = new ResourceLocation("zenkaiextra", "menu_title");
    private static final int TITLE_WHITE = 0xFFFFFFFF;
    private static final int TITLE_SHADOW = 0xFF7E4E00;

    private HelpMenuChrome() {}

    public static void frame(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
        sprite(g, NIMBUS_TOP, x + w - 38, y - 40, 41, 21);
        bar(g, x - 4, y - 24, w + 8, 24);
        bar(g, x - 4, y + h, w + 8, 18);
        sprite(g, NIMBUS_BOTTOM, x - 16, y + h - 2, 41, 21);
    }

    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        // Three-slice draw from a 267×23 texture: the 6-unit ends are copied as they are and the
        // 255-unit middle is stretched to w - 12, so w should be at least 12.
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    private static void sprite(GuiGraphics g, ResourceLocation texture,
                               int x, int y, int w, int h) {
        g.m_280163_(texture, x, y, 0, 0, w, h, w, h);
    }

    public static void title(GuiGraphics g, Font font, String value,
                             int centerX, int y, int maxWidth) {
        String text = Normalizer.normalize(OrangePixelUi.clean(value), Normalizer.Form.NFC)
                .toUpperCase(Locale.ROOT);
        // The 28 reserved units are the two 14-unit plate ends. Example: maxWidth 300 and a
        // 100-wide label give 200 ≤ 272, so scale 2; the plate is then max(130, 228) = 228 wide
        // and drawn from centerX - 114.
        int scale = font.m_92852_(label(text)) * 2 <= maxWidth - 28 ? 2 : 1;
        int limit = (maxWidth - 28) / scale;
        if (font.m_92852_(label(text)) > limit) {
            // Removes one code point at a time, so surrogate pairs are never split, until the
            // label plus "..." fits; an empty remainder leaves just "...".
            while (!text.isEmpty() && font.m_92852_(label(text + "...")) > limit)
                text = text.substring(0, text.offsetByCodePoints(text.length(), -1));
            text += "...";
        }
        Component component = label(text);
        int textWidth = font.m_92852_(component) * scale;
        int width = Math.min(maxWidth, Math.max(130, textWidth + 28));
        // Rounding up to an even width makes width / 2 exact, so the plate sits symmetrically
        // around centerX; for example, 229 becomes 230.
        width = Math.min(maxWidth, (width + 1) & ~1);
        int x = centerX - width / 2;
        g.m_280411_(TITLE, x, y, 14, 34, 0, 0, 14, 34, 130, 34);
        g.m_280411_(TITLE, x + 14, y, width - 28, 34, 14, 0, 102, 34, 130, 34);
        g.m_280411_(TITLE, x + width - 14, y, 14, 34, 116, 0, 14, 34, 130, 34);
        g.m_280168_().m_85836_();
        // The text sits 4 down at double scale and 9 down at single scale. The shadow copy is
        // drawn one unit lower, before the white copy.
        g.m_280168_().m_252880_(centerX - textWidth / 2, y + (scale == 2 ? 4 : 9), 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280614_(font, component, 0, 1, TITLE_SHADOW, false);
        g.m_280614_(font, component, 0, 0, TITLE_WHITE, false);
        g.m_280168_().m_85849_();
    }

    private static Component label(String value) {
        return Component.m_237113_(value).m_130948_(Style.f_131099_.m_131150_(TITLE_FONT));
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }
}
