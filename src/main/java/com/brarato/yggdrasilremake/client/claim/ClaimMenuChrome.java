/*
 * Draws the shared decoration for claim screens: a filled body, a border, textured bars above and
 * below, and a centred title. frame() adds two nimbus sprites that popup() leaves out. The title
 * is an image for "CLAIMS" or "MY CLAIMS". Any other text is scaled or shortened to fit over a
 * stretched plate. All textures come from the zenkaiextra namespace.
 */
package com.brarato.yggdrasilremake.client.claim;

import com.brarato.yggdrasilremake.client.kit.KitUi;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class ClaimMenuChrome {
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation CLAIMS = texture("claim-standard/title-claims.png");
    private static final ResourceLocation MY_CLAIMS = texture("claim-standard/title-my-claims.png");

    private static final ResourceLocation BLANK = texture("claim-standard/title-blank.png");

    private ClaimMenuChrome() {
    }

    static void body(GuiGraphics g, int x, int y, int w, int h) {
        // A 1-pixel outer edge colour, then the darker fill drawn inset over it.
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
    }

    static void frame(GuiGraphics g, Font font, String title, int x, int y, int w, int h) {
        border(g, x, y, w, h);
        sprite(g, NIMBUS_TOP, x + w - 30, y - 26, 41, 21);
        bar(g, x - 4, y - 18, w + 8);
        bar(g, x - 4, y + h, w + 8);
        sprite(g, NIMBUS_BOTTOM, x - 10, y + h - 8, 41, 21);
        title(g, font, title, x + w / 2, y - 28, w - 32);
    }

    static void popup(GuiGraphics g, Font font, String title, int x, int y, int w, int h) {
        border(g, x, y, w, h);
        bar(g, x - 4, y - 18, w + 8);
        bar(g, x - 4, y + h, w + 8);
        title(g, font, title, x + w / 2, y - 28, w - 24);
    }

    private static void title(GuiGraphics g, Font font, String title, int cx, int y, int maxW) {
        String t = KitUi.sanitiza(title == null ? "" : title);
        // Only an exact match after sanitizing uses the fixed 130×34 image.
        if (t.equals("CLAIMS") || t.equals("MY CLAIMS")) {
            sprite(g, t.equals("CLAIMS") ? CLAIMS : MY_CLAIMS, cx - 65, y, 130, 34);
        } else {
            Component label = label(t);
            // Draws at double size unless that is wider than maxW − 28, in which case it uses
            // single size. With maxW 200 the limit is 172, so a label 90 wide (180 when doubled)
            // drops to scale 1.
            int scale = 2;
            if (font.m_92852_(label) * scale > maxW - 28) {
                scale = 1;
            }
            // Removes one character at a time and adds "...", until it fits or the text is empty.
            while (font.m_92852_(label) * scale > maxW - 28 && !t.isEmpty()) {
                t = t.substring(0, t.length() - 1);
                label = label(t + "...");
            }
            // The plate is between 130 and maxW wide. A label 60 wide at scale 2 gives 148.
            int w = Math.min(maxW, Math.max(130, font.m_92852_(label) * scale + 28));
            int x = cx - w / 2;

            // Draw background image
            g.m_280411_(BLANK, x, y, 14, 34, 0, 0, 14, 34, 130, 34);
            g.m_280411_(BLANK, x + 14, y, w - 28, 34, 14, 0, 102, 34, 130, 34);
            g.m_280411_(BLANK, x + w - 14, y, 14, 34, 116, 0, 14, 34, 130, 34);

            // The pose is pushed and popped around this, so the translate and scale affect only
            // the title. drawY is in scaled units.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx - (font.m_92852_(label) * scale) / 2, y, 0);
            g.m_280168_().m_85841_(scale, scale, 1);
            int drawY = scale == 2 ? 2 : 5;
            // The orange-brown copy drawn one unit lower acts as a shadow under the light text.
            g.m_280614_(font, label, 0, drawY + 1, 0xFF863D06, false);
            g.m_280614_(font, label, 0, drawY, 0xFFFAF7F0, false);
            g.m_280168_().m_85849_();
        }
    }

    private static Component label(String value) {
        // Sanitizes again and applies the zenkaiextra:menu_title resource to the style.
        return Component.m_237113_(KitUi.sanitiza(value)).m_130938_(style -> style.m_131150_(new ResourceLocation("zenkaiextra", "menu_title")));
    }

    /**
     * The top edge is skipped, because the bar drawn at y − 18 with height 23 covers down to y +
     * 5.
     */
    private static void border(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + 1, y + h, 0xFF322D25);
        g.m_280509_(x + w - 1, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x, y + h - 1, x + w, y + h, 0xFF322D25);
    }

    /**
     * Three-slice: 6-pixel caps at each end of the 267-pixel texture, and the 255-pixel middle
     * stretched to w − 12.
     */
    private static void bar(GuiGraphics g, int x, int y, int w) {
        g.m_280411_(BAR, x, y, 6, 23, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, 23, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, 23, 261, 0, 6, 23, 267, 23);
    }

    private static void sprite(GuiGraphics g, ResourceLocation asset, int x, int y, int w, int h) {
        // Draws the whole texture at its native size, which must equal w × h.
        g.m_280163_(asset, x, y, 0, 0, w, h, w, h);
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }
}
