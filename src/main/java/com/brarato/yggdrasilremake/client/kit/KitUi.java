/*
 * Shared palette and drawing helpers for the claim screens. It holds ARGB colour constants built
 * with c, texture locations, and static methods that lay out rectangles, nine-slice textures,
 * buttons, tabs, scrollbars and progress bars on a GuiGraphics the caller passes in. Text drawn by
 * str, strC and drawPlate goes through txt, which first runs sanitiza so only characters in GLIFOS
 * reach the FONTE font. w measures that same component, so centring matches what is drawn. The
 * class keeps no mutable state of its own, and the interactive helpers return whether the given
 * mouse point lies inside their box, leaving click handling to the caller.
 */
package com.brarato.yggdrasilremake.client.kit;

import net.minecraft.client.gui.GuiGraphics;

public final class KitUi {

    private KitUi() {}

    /**
     * Each colour is an opaque ARGB int built by c; PRETO, for example, is c(18,15,22) =
     * 0xFF120F16.
     */
    public static final int PRETO = c(18, 15, 22);
    public static final net.minecraft.resources.ResourceLocation FONTE = new net.minecraft.resources.ResourceLocation("zenkaiextra", "claim");
    /**
     * Many later constants alias these, so changing LARANJA also changes BORDER_BRIGHT,
     * ACCENT_GREEN, ACCENT_ORANGE, TYPE_BASIC, CHUNK_OWN_BORDER and POPUP_BORDER.
     */
    public static final int LARANJA = c(238,122,28), LARANJA_ESC = c(176,80,15), AZUL = c(30,80,168), AZUL_CLARO = c(73,147,232);
    public static final int AMARELO = c(255,217,60), VERMELHO = c(210,50,40), VERMELHO_CLA = c(242,90,69), ROXO = c(155,79,216);
    public static final int BRANCO  = c(246,242,238);
    public static final int PANEL_BG    = c(35,30,43);
    public static final int PANEL_DARK  = c(23,20,28);
    public static final int HEADER_BG   = c(30,25,37);
    public static final int SECTION_BG  = c(29,25,36);
    public static final int CARD_BG     = c(43,37,52);
    public static final int CARD_HOVER  = c(54,47,65);
    public static final int CARD_SEL    = c(57,46,69);
    public static final int BORDER      = LARANJA_ESC;
    public static final int BORDER_BRIGHT = LARANJA;
    public static final int BORDER_DIM  = c(74,64,85);
    public static final int ACCENT_GREEN   = LARANJA;
    public static final int ACCENT_LIME    = AMARELO;
    public static final int ACCENT_YELLOW  = AMARELO;
    public static final int ACCENT_RED     = VERMELHO_CLA;
    public static final int ACCENT_ORANGE  = LARANJA;
    public static final int ACCENT_CYAN    = AZUL_CLARO;
    public static final int TEXT_PRIMARY    = c(236,228,218);
    public static final int TEXT_SECONDARY  = c(197,185,201);
    public static final int TEXT_DIM        = c(162,149,168);
    public static final int TEXT_MUTED      = c(108,96,116);
    public static final int TEXT_GOLD       = AMARELO;
    public static final int TYPE_BASIC       = LARANJA;
    public static final int TYPE_TOWN        = AZUL_CLARO;
    public static final int TYPE_ADMIN       = ROXO;
    public static final int TYPE_SUBDIVISION = c(140,200,255);
    public static final int MAP_BG        = c(23,20,28);
    public static final int MAP_GRID      = c(38,34,46);
    /**
     * Chunk fills use the four-argument c with a low alpha (60 to 70 of 255), so they stay
     * translucent over the map, while the matching borders are opaque palette colours.
     */
    public static final int CHUNK_OWN_FILL      = c(238,122,28,70);
    public static final int CHUNK_OWN_BORDER    = LARANJA;
    public static final int CHUNK_OTHER_FILL    = c(210,50,40,60);
    public static final int CHUNK_OTHER_BORDER  = VERMELHO_CLA;
    public static final int CHUNK_ADMIN_FILL    = c(155,79,216,60);
    public static final int CHUNK_ADMIN_BORDER  = ROXO;
    public static final int CHUNK_HOVER         = c(255,255,255,45);
    public static final int CHUNK_SEL_FILL      = c(255,217,60,45);
    public static final int CHUNK_SEL_BORDER    = AMARELO;
    public static final int CHUNK_SUBDIV_FILL   = c(73,147,232,70);
    public static final int CHUNK_SUBDIV_BORDER = c(140,200,255);
    public static final int POPUP_BG     = c(30,25,37,250);
    public static final int POPUP_BORDER = LARANJA;
    public static final int TAB_ACTIVE = c(56,48,68);
    public static final int TAB_HOVER  = c(49,42,60);
    public static final int TAB_IDLE   = c(38,33,46);

    public static final int FRAME = 7;
    public static final net.minecraft.resources.ResourceLocation TEX_FUNDO  = new net.minecraft.resources.ResourceLocation("zenkaiextra","textures/gui/claim/fundo.png");
    public static final net.minecraft.resources.ResourceLocation TEX_PLACA  = new net.minecraft.resources.ResourceLocation("zenkaiextra","textures/gui/claim/placa_vazia.png");
    public static final net.minecraft.resources.ResourceLocation TEX_CARD   = new net.minecraft.resources.ResourceLocation("zenkaiextra","textures/gui/claim/retangulo.png");
    public static final net.minecraft.resources.ResourceLocation TEX_CARD_SEL = new net.minecraft.resources.ResourceLocation("zenkaiextra","textures/gui/claim/retangulo_sel.png");

    // Characters the custom claim font can render
    private static final String GLIFOS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:!?/-\u00c7\u00c1\u00c0\u00c2\u00c3\u00c9\u00ca\u00cd\u00d3\u00d4\u00d5\u00da,;'\"()+=%&*<>_[]|~@#$ ";

    // Strips formatting codes, upper-cases and maps every character to a supported glyph (or '?')
    public static String sanitiza(String s) {
        // Each § and the one character after it are removed. A § at the very end, or one before a
        // line break, has no follower to match, so it stays and later becomes '?'. The indexOf
        // check skips the regex when no § is present.
        String limpo = (s.indexOf('§') < 0) ? s : s.replaceAll("§.", "");
        // Upper-casing happens before the loop, so the output length follows the upper-cased text,
        // which can differ in length from the input.
        String up = limpo.toUpperCase(java.util.Locale.ROOT);
        StringBuilder out = new StringBuilder(up.length());
        for (int i = 0; i < up.length(); i++) {
            // ascii first folds typographic dashes, quotes, ellipsis, unusual spaces and bullets
            // to plain characters that GLIFOS can match.
            char ch = ascii(up.charAt(i));
            if (GLIFOS.indexOf(ch) >= 0) { out.append(ch); continue; }
            // For a character not in GLIFOS, the code decomposes it and drops combining marks,
            // keeping the base letter. Ñ, for example, splits into N plus a mark and yields N,
            // while a symbol with no supported base, such as €, yields '?'.
            String sem = java.text.Normalizer.normalize(String.valueOf(ch), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            char alvo = sem.isEmpty() ? '?' : sem.charAt(0);
            out.append(GLIFOS.indexOf(alvo) >= 0 ? alvo : '?');
        }
        return out.toString();
    }

    /**
     * Maps one char to exactly one char, so an ellipsis becomes a single '.', not three.
     */
    private static char ascii(char ch) {
        switch (ch) {
            case '\u2014': case '\u2013': case '\u2212': return '-';
            case '\u2026':                                return '.';
            case '\u2018': case '\u2019': case '\u02BC':   return '\'';
            case '\u201C': case '\u201D':                 return '"';
            case '\u00A0': case '\u202F': case '\u2007':   return ' ';
            case '\u00B7': case '\u2022':                 return '*';
            default:                                      return ch;
        }
    }

    /**
     * Sanitizes s and applies FONTE to the component's style, so str, strC and w all work on the
     * claim-font form of the text.
     */
    public static net.minecraft.network.chat.Component txt(String s) {
        return net.minecraft.network.chat.Component.m_237113_(sanitiza(s))
                .m_130938_(st -> st.m_131150_(FONTE));
    }

    /**
     * Measures the same txt component that str and strC draw, so widths agree with the sanitized,
     * FONTE-styled text rather than the raw string.
     */
    public static int w(net.minecraft.client.gui.Font tr, String s) { return tr.m_92852_(txt(s)); }

    // Vertical text position for centering the claim font inside a box of height h
    public static int textoY(int y, int h) { return y + (h - 5) / 2 - 2; }

    public static void str(net.minecraft.client.gui.GuiGraphics ctx, net.minecraft.client.gui.Font tr, String s, int x, int y, int color) {
        ctx.m_280614_(tr, txt(s), x, y, color, false);
    }

    /**
     * cx is the centre. Half the measured width is subtracted with integer division, so a width of
     * 41 starts the text at cx - 20.
     */
    public static void strC(net.minecraft.client.gui.GuiGraphics ctx, net.minecraft.client.gui.Font tr, String s, int cx, int y, int color) {
        ctx.m_280614_(tr, txt(s), cx - w(tr, s) / 2, y, color, false);
    }

    // Nine-slice draw: fixed-size corners of size c, stretched edges and centre
    public static void nine(net.minecraft.client.gui.GuiGraphics ctx, net.minecraft.resources.ResourceLocation tex, int x, int y, int w, int h, int texW, int texH, int c) {
        // mw and mh are the stretched middle sizes on screen, and tmw and tmh are the middle sizes
        // in the texture. With drawPanel's values, w=100, h=50, texW=420, texH=300 and c=20 give
        // mw=60, mh=10, tmw=380 and tmh=260, so 380 texels are squeezed into 60 pixels.
        int mw = w - 2*c, mh = h - 2*c;
        int tmw = texW - 2*c, tmh = texH - 2*c;
        // The four corners are always drawn at c by c whatever the box size, so they overlap when
        // w or h is under 2c.
        ctx.m_280411_(tex, x, y, c, c, 0.0F, 0.0F, c, c, texW, texH);
        ctx.m_280411_(tex, x+w-c, y, c, c, texW-c, 0.0F, c, c, texW, texH);
        ctx.m_280411_(tex, x, y+h-c, c, c, 0.0F, texH-c, c, c, texW, texH);
        ctx.m_280411_(tex, x+w-c, y+h-c, c, c, texW-c, texH-c, c, c, texW, texH);
        // Edges and centre are skipped when the box is no larger than its corners, which keeps the
        // stretched sizes from being zero or negative.
        if (mw > 0) {
            ctx.m_280411_(tex, x+c, y, mw, c, c, 0.0F, tmw, c, texW, texH);
            ctx.m_280411_(tex, x+c, y+h-c, mw, c, c, texH-c, tmw, c, texW, texH);
        }
        if (mh > 0) {
            ctx.m_280411_(tex, x, y+c, c, mh, 0.0F, c, c, tmh, texW, texH);
            ctx.m_280411_(tex, x+w-c, y+c, c, mh, texW-c, c, c, tmh, texW, texH);
        }
        if (mw > 0 && mh > 0) ctx.m_280411_(tex, x+c, y+c, mw, mh, c, c, tmw, tmh, texW, texH);
    }

    public static int c(int r, int g, int b) { return c(r, g, b, 255); }
    /**
     * Each channel is masked to its low 8 bits, so out-of-range input wraps instead of spilling
     * into the next channel: r=300 becomes 44.
     */
    public static int c(int r, int g, int b, int a) {
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /**
     * Subtracts amt from each of r, g and b, clamping at 0, and keeps alpha; drawTypeChip's
     * darken(ROXO,150) gives (5,0,66).
     */
    public static int darken(int color, int amt) {
        int a = (color >>> 24) & 0xFF;
        int r = Math.max(0, ((color >>> 16) & 0xFF) - amt);
        int g = Math.max(0, ((color >>> 8) & 0xFF) - amt);
        int b = Math.max(0, (color & 0xFF) - amt);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Mirror of darken: it adds amt, clamps at 255 and leaves alpha unchanged.
     */
    public static int lighten(int color, int amt) {
        int a = (color >>> 24) & 0xFF;
        int r = Math.min(255, ((color >>> 16) & 0xFF) + amt);
        int g = Math.min(255, ((color >>> 8) & 0xFF) + amt);
        int b = Math.min(255, (color & 0xFF) + amt);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Matching ignores case. Any type other than TOWN, ADMIN or SUBDIVISION, including BASIC,
     * falls through to TYPE_BASIC, and type must not be null.
     */
    public static int typeColor(String type) {
        switch (type.toUpperCase(java.util.Locale.ROOT)) {
            case "TOWN":        return TYPE_TOWN;
            case "ADMIN":       return TYPE_ADMIN;
            case "SUBDIVISION": return TYPE_SUBDIVISION;
            default:            return TYPE_BASIC;
        }
    }

    /**
     * Lower-cases everything, then upper-cases the first char: SUBDIVISION becomes Subdivision,
     * and an empty string is returned unchanged.
     */
    public static String capitalize(String s) {
        String lower = s.toLowerCase(java.util.Locale.ROOT);
        return lower.isEmpty() ? lower : Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    public static void drawDimBg(GuiGraphics ctx, int w, int h) {
        // Covers 0..w by 0..h with black at alpha 100, dimming whatever was drawn before it.
        ctx.m_280509_(0, 0, w, h, c(0,0,0,100));
    }

    public static void drawPanel(GuiGraphics ctx, int x, int y, int w, int h) {
        // Nine-slice with a 420 by 300 source and 20-pixel corners; below 40 in width or height
        // the corners overlap.
        nine(ctx, TEX_FUNDO, x, y, w, h, 420, 300, 20);
    }

    /**
     * Four one-pixel strips laid along the inside of the box, so the border takes the outermost
     * pixels of x..x+w-1 and y..y+h-1.
     */
    public static void drawBorder(GuiGraphics ctx, int x, int y, int w, int h, int color) {
        ctx.m_280509_(x, y, x + w, y + 1, color);
        ctx.m_280509_(x, y + h - 1, x + w, y + h, color);
        ctx.m_280509_(x, y, x + 1, y + h, color);
        ctx.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    public static void drawPlate(GuiGraphics ctx, net.minecraft.client.gui.Font tr, String titulo, int cx, int y) {
        int tw = w(tr, titulo);
        // Plate width is the title width plus 28 of padding, never under 60: a 20-pixel title gets
        // 60 and starts at cx - 30. The 134 by 20 texture has 8-pixel caps, so only the left cap,
        // the right cap and a stretched middle are drawn.
        int wid = Math.max(tw + 28, 60);
        int x = cx - wid / 2, c = 8;
        ctx.m_280411_(TEX_PLACA, x, y, c, 20, 0.0F, 0.0F, c, 20, 134, 20);
        ctx.m_280411_(TEX_PLACA, x+wid-c, y, c, 20, 134-c, 0.0F, c, 20, 134, 20);
        ctx.m_280411_(TEX_PLACA, x+c, y, wid-2*c, 20, c, 0.0F, 134-2*c, 20, 134, 20);
        strC(ctx, tr, titulo, cx, y+6, BRANCO);
    }

    public static void drawCard(GuiGraphics ctx, int x, int y, int w, int h, boolean hovered, boolean selected) {
        // Hovered and selected share one texture, so the card by itself cannot show the two states
        // apart.
        nine(ctx, (hovered || selected) ? TEX_CARD_SEL : TEX_CARD, x, y, w, h, 107, 20, 4);
    }

    public static boolean drawSmallButton(GuiGraphics ctx, net.minecraft.client.gui.Font tr, int x, int y, int w, int h, String label, int mx, int my, int accent) {
        // The hit test is half-open: x is inclusive and x+w exclusive, and y works the same way.
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        // An idle button is the accent at 72 percent brightness, with a 125 percent top line and a
        // 55 percent bottom line giving a bevel.
        int base = hov ? accent : shade(accent, 0.72f);
        ctx.m_280509_(x, y, x + w, y + h, PRETO);
        ctx.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, base);
        ctx.m_280509_(x + 1, y + 1, x + w - 1, y + 2, shade(accent, 1.25f));
        ctx.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, shade(accent, 0.55f));
        strC(ctx, tr, label, x + w / 2, textoY(y, h), BRANCO);
        return hov;
    }

    public static boolean drawTab(GuiGraphics ctx, net.minecraft.client.gui.Font tr, int x, int y, int w, int h, String label, boolean active, int mx, int my) {
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        ctx.m_280509_(x, y, x + w, y + h, PRETO);
        // The inner fill runs to y+h rather than y+h-1, so the tab has no bottom edge. An active
        // tab takes priority over hover.
        ctx.m_280509_(x + 1, y + 1, x + w - 1, y + h, active ? TAB_ACTIVE : hov ? TAB_HOVER : TAB_IDLE);
        if (active) {
            ctx.m_280509_(x + 1, y + h - 3, x + w - 1, y + h, LARANJA);
        }
        strC(ctx, tr, label, x + w / 2, textoY(y, h), active ? AMARELO : TEXT_DIM);
        return hov;
    }

    public static void drawScrollbar(GuiGraphics ctx, int x, int y, int h, int contentH, int viewH, double offset, boolean dragging) {
        // Nothing is drawn when the content fits, so callers need not check first.
        if (contentH <= viewH) return;
        ctx.m_280509_(x, y, x + 6, y + h, PRETO);
        ctx.m_280509_(x + 1, y + 1, x + 5, y + h - 1, SECTION_BG);
        // Thumb height is the visible fraction of the track, at least 14: h=100, contentH=400 and
        // viewH=100 give 25. maxScroll is floored at 1 so the division never uses zero, and the
        // offset ratio is clamped to 0..1, so offset 150 of 300 puts the thumb at y + 37.
        int th = Math.max(14, (int)(h * ((double) viewH / contentH)));
        int maxScroll = Math.max(1, contentH - viewH);
        int ty = y + (int)((h - th) * Math.min(1.0, Math.max(0.0, offset / maxScroll)));
        ctx.m_280509_(x + 1, ty, x + 5, ty + th, dragging ? LARANJA : LARANJA_ESC);
        ctx.m_280509_(x + 1, ty, x + 5, ty + 2, LARANJA);
    }

    /**
     * Multiplies each colour channel by f and clamps at 255, copying alpha. An f below 1 darkens
     * and one above 1 brightens: 238 × 0.72 truncates to 171.
     */
    public static int shade(int color, float f) {
        int a = (color >>> 24) & 0xFF;
        int r = Math.min(255, (int)(((color >> 16) & 0xFF) * f));
        int g = Math.min(255, (int)(((color >> 8)  & 0xFF) * f));
        int b = Math.min(255, (int)((color & 0xFF) * f));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }


    public static void drawSectionHeader(GuiGraphics ctx, net.minecraft.client.gui.Font tr, int x, int y, int w, String label) {
        ctx.m_280509_(x, y, x + w, y + 12, SECTION_BG);
        ctx.m_280509_(x, y + 11, x + w, y + 12, BORDER);
        // The label is passed as a plain String, not through txt, so it gets neither sanitiza nor
        // FONTE, unlike str.
        ctx.m_280056_(tr, label, x + 4, y + 2, TEXT_DIM, false);
    }

    public static void drawTypeChip(GuiGraphics ctx, net.minecraft.client.gui.Font tr, int x, int y, String type) {
        int col = typeColor(type);
        String label = capitalize(type);
        // Chip width is the label's plain-text width plus 4 pixels of padding on each side. The
        // fill is the type colour darkened by 150, under a border in the full colour.
        int tw = tr.m_92895_(label) + 8;
        ctx.m_280509_(x, y, x + tw, y + 11, darken(col, 150));
        drawBorder(ctx, x, y, tw, 11, col);
        ctx.m_280056_(tr, label, x + 4, y + 2, col, false);
    }

    public static void drawProgressBar(GuiGraphics ctx, int x, int y, int w, int h, float fraction, int color) {
        ctx.m_280509_(x, y, x + w, y + h, PRETO);
        ctx.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, SECTION_BG);
        // fraction is clamped to 0..1 and scaled to the inner width w-2, so w=52 and 0.5 fill 25
        // pixels. A fill of 0 draws neither bar nor highlight.
        int filled = (int)((w - 2) * Math.max(0f, Math.min(1f, fraction)));
        if (filled > 0) {
            ctx.m_280509_(x + 1, y + 1, x + 1 + filled, y + h - 1, color);
            ctx.m_280509_(x + 1, y + 1, x + 1 + filled, y + 2, shade(color, 1.3f));
        }
    }

    public static String fmtNum(long n) {
        // Locale.US fixes the grouping separator: 1234567 becomes 1,234,567 whatever the user's
        // locale.
        return String.format(java.util.Locale.US, "%,d", n);
    }

    /**
     * There are no parameters: the sound and the 1.0f value are fixed here, so every caller gets
     * the same click.
     */
    public static void playClick() {
        net.minecraft.client.Minecraft.m_91087_().m_91106_()
                .m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance
                        .m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0f));
    }
}
