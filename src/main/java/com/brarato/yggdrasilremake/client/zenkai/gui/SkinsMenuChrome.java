/*
 * Draws the shared chrome of the root menus from flat ARGB colour fills and zenkaiextra GUI
 * textures. surface, control and tab layer nested rectangle calls, each passing colours down to
 * the one below. frame draws the outer box, then the textured bars, the nimbus accents and the
 * title plate. The plate shows fixed artwork for the SKINS title; any other title goes on a
 * stretched blank plate, enlarged 2x and shortened until it fits.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import java.text.Normalizer;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/** Shared primitives for the decorated root-menu surfaces. */
final class SkinsMenuChrome {
    /**
     * All colours are opaque ARGB with a leading FF alpha byte.
     */
    static final int BG=0xFF12110F,LINE=0xFF322D25,TEXT=0xFFFAF7F0,MUTED=0xFFA99D8A,LOCKED=0xFF797367,
        ORANGE=0xFFFC9C00,LIGHT=0xFFFFBC62,EDGE=0xFF863D06,PANEL=0xFF201D17,HOVER=0xFF30291E,LOW=0xFF181612,GREEN=0xFFB0D78C;
    private static final ResourceLocation BAR = texture("orbtrade/bar.png");
    private static final ResourceLocation NIMBUS_TOP = texture("orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM = texture("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = texture("skins/title-skins.png");
    private static final ResourceLocation BLANK_TITLE = texture("skins/title-blank.png");
    /** Font used for the title lettering. */
    private static final ResourceLocation TITLE_FONT = new ResourceLocation("zenkaiextra", "menu_title");

    private SkinsMenuChrome() {}

    static void surface(GuiGraphics g,int x,int y,int w,int h,int border,int fill) {
        // The second call covers one pixel in from every side of the first, which leaves the
        // border colour as a one-pixel outline.
        g.m_280509_(x,y,x+w,y+h,border); g.m_280509_(x+1,y+1,x+w-1,y+h-1,fill);
    }
    static void control(GuiGraphics g,int x,int y,int w,int h,int border,int fill,int light) {
        surface(g,x,y,w,h,border,fill); g.m_280509_(x+2,y+1,x+w-2,y+2,light);
    }
    static void tab(GuiGraphics g,int x,int y,int w,int h,boolean active,boolean hover) {
        // An active tab has the EDGE border and an orange fill, lighter when hovered. Inactive
        // tabs get an orange border only on hover.
        control(g,x,y,w,h,active?EDGE:(hover?ORANGE:LINE),active?(hover?0xFFFFAE21:ORANGE):(hover?HOVER:PANEL),active?LIGHT:0xFF4A4030);
    }

    /** Outer frame with the Orb Trade header bars, nimbus accents and the title plate. */
    static void frame(GuiGraphics g,Font font,int x,int y,int w,int h,String title) {
        g.m_280509_(x,y,x+w,y+h,LINE); g.m_280509_(x+1,y+1,x+w-1,y+h-1,BG);
        g.m_280163_(NIMBUS_TOP,x+w-32,y-34,0,0,41,21,41,21);
        // Both bars reach 4 pixels past each side of the frame; the lower one starts on the
        // frame's last row.
        orangeBar(g,x-4,y-22,w+8); orangeBar(g,x-4,y+h-1,w+8);
        g.m_280163_(NIMBUS_BOTTOM,x-12,y+h+1,0,0,41,21,41,21);
        titlePlate(g,font,title,x+w/2,y-34,w-24);
    }
    private static void orangeBar(GuiGraphics g,int x,int y,int w) {
        // The bar is sliced from a 267×23 texture: a 6-pixel cap on each end and the 255-wide
        // middle stretched between them. Widths under 12 leave the middle slice negative.
        g.m_280411_(BAR,x,y,6,23,0,0,6,23,267,23);
        g.m_280411_(BAR,x+6,y,w-12,23,6,0,255,23,267,23);
        g.m_280411_(BAR,x+w-6,y,6,23,261,0,6,23,267,23);
    }
    private static void titlePlate(GuiGraphics g,Font font,String title,int centerX,int y,int maxWidth) {
        // NFC and a root-locale uppercase let any casing of "skins" match the ready-made artwork.
        final String normalized = Normalizer.normalize(OrangePixelUi.clean(title), Normalizer.Form.NFC)
                .toUpperCase(Locale.ROOT);
        if (normalized.equals("SKINS")) {
            g.m_280163_(TITLE,centerX-65,y,0,0,130,34,130,34);
            return;
        }
        // Shorten the title with an ellipsis until the 2x-scaled text fits the plate.
        String text = normalized;
        Component label = titleLabel(text);
        // The first check measures the bare title; later checks include "...". Dropping whole code
        // points keeps surrogate pairs intact, and an empty text ends the loop.
        while (!text.isEmpty() && font.m_92852_(label) * 2 > maxWidth - 28) {
            text = text.substring(0, text.offsetByCodePoints(text.length(), -1));
            label = titleLabel(text + "...");
        }
        // The plate is at least 130 wide, or the doubled text width plus 28 for the two 14-pixel
        // caps.
        final int width = Math.max(130,font.m_92852_(label)*2+28), x = centerX-width/2;
        g.m_280411_(BLANK_TITLE,x,y,14,34,0,0,14,34,130,34);
        g.m_280411_(BLANK_TITLE,x+14,y,width-28,34,14,0,102,34,130,34);
        g.m_280411_(BLANK_TITLE,x+width-14,y,14,34,116,0,14,34,130,34);
        g.m_280168_().m_85836_();
        // Shifting left by one unscaled text width centres the doubled text on centerX.
        g.m_280168_().m_252880_(centerX-font.m_92852_(label),y+4,0);
        g.m_280168_().m_85841_(2,2,1);
        // The darker copy, one local unit lower, sits under the white copy as a shadow.
        g.m_280614_(font,label,0,1,0xFF7E4E00,false);
        g.m_280614_(font,label,0,0,0xFFFFFFFF,false);
        g.m_280168_().m_85849_();
    }
    private static net.minecraft.network.chat.Component titleLabel(String text) {
        return net.minecraft.network.chat.Component.m_237113_(text)
            .m_130948_(Style.f_131099_.m_131150_(TITLE_FONT));
    }
    private static ResourceLocation texture(String path) { return new ResourceLocation("zenkaiextra","textures/gui/"+path); }
}
