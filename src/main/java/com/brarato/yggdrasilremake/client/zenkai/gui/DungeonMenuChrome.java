/*
 * Draws the shared window furniture for the dungeon menus: a bordered frame with stretched top and
 * bottom bars and two corner ornaments, a centred title plate, flat panels, underlined section
 * headers, buttons and tags. It also provides a hit test that matches the frame's drawn extent.
 * Everything is static and stateless, and callers pass canvas coordinates. Recognised titles use
 * prebuilt title images. Any other title is drawn in a custom font on a stretched blank plate,
 * scaled or truncated to fit.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitUi;

import java.text.Normalizer;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/** Shared chrome for the dungeon menu windows. */
public final class DungeonMenuChrome {
    /**
     * The bar sheet is 267x23 pixels, and bar() cuts it into a 6px left cap, a 255px middle and a
     * 6px right cap.
     */
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation BLANK = texture("dungeons/title-blank.png");
    /**
     * Font resource applied to free-text titles through titleText().
     */
    private static final ResourceLocation TITLE_FONT = new ResourceLocation("zenkaiextra", "menu_title");

    private DungeonMenuChrome() {
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    /**
     * The first fill paints a 1px border, and the second, inset by one pixel, paints the body. The
     * TOP ornament overhangs the top-right corner, spanning x+w-32 to x+w+9 from y-12. The BOTTOM
     * ornament overhangs the bottom-left corner, reaching down to y+h+4. contains() widens its box
     * by exactly these margins.
     */
    public static void frame(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);

        graphics.m_280163_(TOP, x + w - 32, y - 12, 0, 0, 41, 21, 41, 21);
        bar(graphics, x - 4, y, w + 8, 30);
        bar(graphics, x - 4, y + h - 18, w + 8, 18);
        graphics.m_280163_(BOTTOM, x - 12, y + h - 17, 0, 0, 41, 21, 41, 21);
    }

    /**
     * Three-slice stretch: the caps keep 6px at any width and only the middle is stretched to
     * w-12, so w should be at least 12 for the caps not to overlap.
     */
    private static void bar(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        graphics.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        graphics.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    public static void title(GuiGraphics graphics, Font font, String label, int x, int y, int w) {
        // Uppercasing with a fixed locale and normalising to composed form let the switch below
        // match regardless of case or accent encoding; anything unmatched maps to the empty asset.
        String text = Normalizer
                .normalize(OrangePixelUi.clean(label).toUpperCase(Locale.ROOT),
                        Normalizer.Form.NFC);
        String nativeAsset = switch (text) {
            case "ACTIVE RAIDS" -> "active-raids";
            case "SAIYAN DUNGEON" -> "saiyan";
            case "NAMEK DUNGEON" -> "namek";
            case "CELL DUNGEON" -> "cell";
            case "BUU DUNGEON" -> "buu";
            case "MOVIES DUNGEON" -> "movies";
            case "RED RIBBON DUNGEON" -> "redribbon";
            default -> "";
        };
        // Pixel widths of each title image, drawn 34 tall and centred; for example "cell" in a
        // 480-wide window lands at x + (480 - 166) / 2 = x + 157.
        int nativeWidth = switch (nativeAsset) {
            case "saiyan", "movies" -> 188;
            case "namek" -> 184;
            case "cell" -> 166;
            case "buu" -> 154;
            case "redribbon" -> 226;
            case "active-raids" -> 152;
            default -> 0;
        };
        if (nativeWidth > 0) {
            graphics.m_280163_(texture("dungeons/title-" + nativeAsset + ".png"),
                    x + (w - nativeWidth) / 2, y - 12, 0, 0,
                    nativeWidth, 34, nativeWidth, 34);
            return;
        }

        Component component = titleText(text);
        // The title is drawn at double size only if it fits; with w = 480, maxWidth is 424, so a
        // 200px-wide title gets scale 2 and a 220px one gets scale 1.
        int maxWidth = w - 56, scale = font.m_92852_(component) * 2 <= maxWidth ? 2 : 1;
        // Drops one code point at a time, so surrogate pairs are never split, and re-measures the
        // text with "..." appended. An empty label ends the loop.
        while (font.m_92852_(component) * scale > maxWidth && !text.isEmpty()) {
            int lastLength = text.offsetByCodePoints(text.length(), -1);
            text = text.substring(0, lastLength);
            component = titleText(text + "...");
        }

        // The plate is at least 130 wide, the blank image's own width, and otherwise fits the text
        // plus 14px of cap on each side.
        int plateW = Math.max(130, font.m_92852_(component) * scale + 28);
        int plateX = x + (w - plateW) / 2, plateY = y - 12;
        // Same three-slice scheme as bar(): 14px caps from the 130x34 sheet around a stretched
        // 102px middle.
        graphics.m_280411_(BLANK, plateX, plateY, 14, 34, 0, 0, 14, 34, 130, 34);
        graphics.m_280411_(BLANK, plateX + 14, plateY, plateW - 28, 34, 14, 0, 102, 34, 130, 34);
        graphics.m_280411_(BLANK, plateX + plateW - 14, plateY, 14, 34,
                116, 0, 14, 34, 130, 34);

        graphics.m_280168_().m_85836_();
        // Centres the scaled text horizontally in the window; the smaller scale sits 3px lower so
        // single-size text is vertically centred on the 34px plate.
        graphics.m_280168_().m_252880_(
                x + (w - font.m_92852_(component) * scale) / 2,
                plateY + (scale == 2 ? 6 : 9), 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        // Draws a dark copy one pixel lower first to act as a shadow, then the light text on top.
        graphics.m_280614_(font, component, 0, 1, 0xFF863D06, false);
        graphics.m_280614_(font, component, 0, 0, 0xFFFAF7F0, false);
        graphics.m_280168_().m_85849_();
    }

    private static Component titleText(String value) {
        return Component.m_237113_(value)
                .m_130948_(Style.f_131099_.m_131150_(TITLE_FONT));
    }

    public static void panel(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF1C1914);
    }

    public static void sectionHeader(GuiGraphics graphics, Font font, int x, int y, int w,
            String label) {
        graphics.m_280509_(x, y + 11, x + w, y + 12, 0xFF322D25);
        KitUi.str(graphics, font, label, x + 4, y + 2, 0xFFA99D8A);
    }

    public static void button(GuiGraphics graphics, Font font, int x, int y, int w, int h,
            String label, int mouseX, int mouseY, boolean enabled) {
        boolean hover = OrangePixelUi.hover(mouseX, mouseY, x, y, w, h);
        OrangePixelUi.button(graphics, x, y, w, h, enabled, hover, true);
        int textColor = enabled ? 0xFFFAF7F0 : 0xFF797367;
        KitUi.strC(graphics, font, label, x + w / 2, KitUi.textoY(y, h), textColor);
    }

    public static void tag(GuiGraphics graphics, Font font, int x, int y, int w, int h,
            String label, int color, boolean active) {
        graphics.m_280509_(x, y, x + w, y + h, active ? 0xFF35291A : 0xFF1C1914);
        KitUi.drawBorder(graphics, x, y, w, h,
                active ? 0xFFFC9C00 : 0xFF322D25);
        if (!label.isEmpty()) {
            KitUi.strC(graphics, font, label, x + w / 2, KitUi.textoY(y, h), color);
        }
    }

    /**
     * Matches the frame plus its ornaments: 12px extra to the left and top, 9 to the right and 4
     * below, as positioned in frame().
     */
    public static boolean contains(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x - 12 && mouseX < x + w + 9 && mouseY >= y - 12 && mouseY < y + h + 4;
    }
}
