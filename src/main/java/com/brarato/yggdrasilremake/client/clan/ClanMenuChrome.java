/*
 * Draws the clan menu's decorations from fixed textures. frame paints a dark panel with a
 * one-pixel border, stretched bars above and below, and two nimbus sprites overhanging its
 * corners. title draws a centered plate whose width follows the text. Bars and plate are built
 * from three slices, fixed ends and a stretched middle, so they can take many widths.
 */
package com.brarato.yggdrasilremake.client.clan;

import com.brarato.yggdrasilremake.client.zenkai.gui.OrangePixelUi;

import java.text.Normalizer;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/** Moldura do menu de clã: fundo, faixas, nimbus e placa de título. */
public final class ClanMenuChrome {
    public static final int GUI_X = 20;
    public static final int GUI_Y = 40;
    public static final int GUI_W = 480;
    public static final int GUI_H = 340;
    /**
     * Canvas exceeds the panel by 40 and 64; frame draws up to 16 px left, 3 right, 40 above and
     * 19 below the panel.
     */
    public static final int CANVAS_W = GUI_W + 40;
    public static final int CANVAS_H = GUI_H + 64;

    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = texture("clan/title-blank.png");
    private static final ResourceLocation TITLE_FONT = new ResourceLocation("zenkaiextra", "menu_title");
    private static final int TITLE_WHITE = 0xFFFFFFFF;
    private static final int TITLE_SHADOW = 0xFF7E4E00;

    private ClanMenuChrome() {}

    public static void frame(GuiGraphics g, int x, int y, int w, int h) {
        // The outer fill shows only as the one-pixel border left around the inner fill.
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
        sprite(g, NIMBUS_TOP, x + w - 38, y - 40, 41, 21);
        bar(g, x - 4, y - 24, w + 8, 24);
        bar(g, x - 4, y + h, w + 8, 18);
        sprite(g, NIMBUS_BOTTOM, x - 16, y + h - 2, 41, 21);
    }

    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        // Slices the 267×23 texture into a 6 px left cap, a 255 px middle stretched to w - 12, and
        // a 6 px right cap from u = 261.
        g.m_280411_(BAR, x, y, 6, h, 0.0F, 0.0F, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6.0F, 0.0F, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261.0F, 0.0F, 6, 23, 267, 23);
    }

    private static void sprite(GuiGraphics g, ResourceLocation texture, int x, int y, int w, int h) {
        g.m_280163_(texture, x, y, 0.0F, 0.0F, w, h, w, h);
    }

    public static void title(GuiGraphics g, Font font, String value, int centerX, int y, int maxWidth) {
        // Uppercased with the root locale so the result does not depend on the system language.
        String text = Normalizer.normalize(OrangePixelUi.clean(value), Normalizer.Form.NFC).toUpperCase(Locale.ROOT);
        // Double size only if the doubled width fits in maxWidth minus both 14 px plate ends:
        // maxWidth 200 leaves 172, so an 80 px label uses scale 2 and a 90 px label scale 1.
        int scale = font.m_92852_(label(text)) * 2 <= maxWidth - 28 ? 2 : 1;
        // Limit in unscaled font units: 86 or 172 in that example.
        int textLimit = (maxWidth - 28) / scale;
        if (font.m_92852_(label(text)) > textLimit) {
            while (!text.isEmpty() && font.m_92852_(label(text + "...")) > textLimit) text = text.substring(0, text.offsetByCodePoints(text.length(), -1));
            text += "...";
        }
        Component component = label(text);
        int textWidth = font.m_92852_(component) * scale;
        // At least 130 and at most maxWidth, then rounded up to even so plateWidth / 2 centers it
        // exactly: textWidth 161 gives 189, then 190.
        int plateWidth = Math.min(maxWidth, Math.max(130, textWidth + 28));
        plateWidth = Math.min(maxWidth, (plateWidth + 1) & ~1);
        int x = centerX - plateWidth / 2;
        g.m_280411_(TITLE, x, y, 14, 34, 0.0F, 0.0F, 14, 34, 130, 34);
        g.m_280411_(TITLE, x + 14, y, plateWidth - 28, 34, 14.0F, 0.0F, 102, 34, 130, 34);
        g.m_280411_(TITLE, x + plateWidth - 14, y, 14, 34, 116.0F, 0.0F, 14, 34, 130, 34);
        // The text's left edge goes to centerX - textWidth / 2, at y + 4 for scale 2 or y + 9 for
        // scale 1, before scaling.
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(centerX - textWidth / 2, y + (scale == 2 ? 4 : 9), 0.0F); g.m_280168_().m_85841_(scale, scale, 1.0F);
        // The shadow pass is one unit lower in scaled space, 2 px at scale 2, and the white pass
        // is drawn over it.
        g.m_280614_(font, component, 0, 1, TITLE_SHADOW, false); g.m_280614_(font, component, 0, 0, TITLE_WHITE, false); g.m_280168_().m_85849_();
    }

    /**
     * Every label that is measured or drawn uses TITLE_FONT, so the measured widths match the
     * rendered text.
     */
    private static Component label(String value) { return Component.m_237113_(value).m_130948_(Style.f_131099_.m_131150_(TITLE_FONT)); }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }
}
