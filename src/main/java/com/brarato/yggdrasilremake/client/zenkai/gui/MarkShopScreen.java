/*
 * Shows a single Majin Mark or Kaioshin's Blessing offer from an OpenMarkShopS2C packet and sends
 * a MarkShopBuyC2S purchase request when the confirm bar is clicked. The 380x240 layout is kept in
 * fixed window units. On every draw and every click, geometry() recomputes a uniform scale and a
 * centred offset from the screen size. localX/localY map mouse positions back into window units,
 * so the same Rect constants serve both drawing and hit testing. setData rebuilds the cached item
 * icon, so a new packet can replace the shown offer while the screen stays open. The tipo string
 * picks the title text, the title texture and the type sent in the purchase request.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.common.zenkai.net.MarkShopBuyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenMarkShopS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Banca do Majin Mark / Kaioshin's Blessing. */
public class MarkShopScreen extends Screen {
    private static final int WIDTH = 380;
    private static final int HEIGHT = 240;

    private static final ResourceLocation BAR =
            new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation TITLE_MAJIN =
            new ResourceLocation("zenkaiextra", "textures/gui/markshop/title-majinmark.png");
    private static final ResourceLocation TITLE_KAIOSHIN =
            new ResourceLocation("zenkaiextra", "textures/gui/markshop/title-kaioshinblessing.png");
    private static final ResourceLocation NIMBUS_TOP_TEXTURE =
            new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM_TEXTURE =
            new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");

    /**
     * Layout rectangles are in unscaled window units; HEADER, FOOTER_BAR and the clouds reach past
     * the 0..380 by 0..240 box so they overhang the panel edge.
     */
    private static final Rect HEADER = new Rect(-4, 0, 388, 30);
    private static final Rect FOOTER_BAR = new Rect(-4, 234, 388, 18);
    private static final Rect NIMBUS_TOP = new Rect(348, -12, 41, 21);
    private static final Rect NIMBUS_BOTTOM = new Rect(-12, 235, 41, 21);
    private static final Rect CLOSE = new Rect(353, 32, 16, 16);

    private static final Rect ICONE = new Rect(14, 52, 110, 152);
    /**
     * The description column starts 12 units right of the icon panel and stops 14 short of the
     * right edge: TEXT_X = 124 + 12 = 136, TEXT_Y = 54, TEXT_W = 366 - 136 = 230, TEXT_H = 152 - 4
     * = 148.
     */
    private static final int TEXT_X = ICONE.right() + 12;
    private static final int TEXT_Y = ICONE.y() + 2;
    private static final int TEXT_W = (WIDTH - 14) - TEXT_X;
    private static final int TEXT_H = ICONE.h() - 4;
    private static final Rect CONFIRM = new Rect(14, 212, 352, 16);

    private static final float TEXT_SCALE = 0.80F;
    private static final int LINE_H = 8;
    private static final int BLANK_H = 4;
    /**
     * Minimum gap in milliseconds between accepted purchase clicks; faster repeats on the confirm
     * bar are swallowed without sending anything.
     */
    private static final long CLICK_MS = 500L;

    private OpenMarkShopS2C data;
    private ItemStack icone;
    /**
     * Time of the last accepted purchase click, compared against CLICK_MS.
     */
    private long ultimoClique;
    private float uiScale = 1.0F;
    private float winX;
    private float winY;

    public MarkShopScreen(OpenMarkShopS2C data) {
        // The title text uses the same tipo check as the title texture, so any tipo other than
        // kaioshin is treated as Majin Mark.
        super(Component.m_237113_("kaioshin".equals(data.tipo)
                ? "Kaioshin's Blessing" : "Majin Mark"));
        setData(data);
    }

    public String tipo() { return data.tipo; }

    public void setData(OpenMarkShopS2C novo) {
        this.data = novo;
        // An itemId that does not parse, is not registered, or resolves to Items.f_41852_ falls
        // back to Items.f_42686_, so icone is never built from a null item.
        ResourceLocation rl = ResourceLocation.m_135820_(novo.itemId);
        Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
        this.icone = new ItemStack(item != null && item != Items.f_41852_ ? item : Items.f_42686_);
    }

    @Override
    public boolean m_7043_() { return false; }

    private void geometry() {
        // The scale fits the window plus margins, is capped at 1.0 so the layout never grows, and
        // is floored at 0.01 so localX/localY never divide by zero. Example: for 300 by 200,
        // (300-32)/404 ≈ 0.663 and (200-32)/272 ≈ 0.618, so uiScale ≈ 0.618, winX ≈ (300-234.7)/2
        // ≈ 32.6 and winY ≈ (200-148.2)/2 ≈ 25.9.
        uiScale = Math.max(0.01F, Math.min(
                1.0F, Math.min((this.f_96543_ - 32.0F) / (WIDTH + 24.0F),
                        (this.f_96544_ - 32.0F) / (HEIGHT + 32.0F))));
        winX = (this.f_96543_ - WIDTH * uiScale) / 2.0F;
        winY = (this.f_96544_ - HEIGHT * uiScale) / 2.0F;
    }
    private double localX(double x) { return (x - winX) / uiScale; }
    private double localY(double y) { return (y - winY) / uiScale; }

    /** &0-&f / &k-&o / &r -> &#167; */
    private static String cores(String s) {
        // A null string yields empty text, and an & followed by any character outside the listed
        // code set is left unchanged; upper-case codes are accepted too, so "&6Gold" and "&AGo"
        // both convert.
        return s == null ? "" : s.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g, mouseX, mouseY, partialTick);
        geometry();
        // Mouse coordinates are converted once into window units so the hover tests below can use
        // the layout rectangles directly.
        double mx = localX(mouseX), my = localY(mouseY);
        // winX, winY and uiScale are applied here, and localX/localY invert them, so everything
        // drawn until the closing m_85849_ lines up with the mouse tests.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(winX, winY, 0.0F);
        g.m_280168_().m_85841_(uiScale, uiScale, 1.0F);
        frame(g);

        boolean kaioshin = "kaioshin".equals(data.tipo);
        // The title textures differ in width, so x is centred per type: (380 - 226) / 2 = 77 for
        // Kaioshin and (380 - 142) / 2 = 119 otherwise, drawn from y -12 so it overlaps the header
        // bar.
        int titleW = kaioshin ? 226 : 142;
        g.m_280163_(kaioshin ? TITLE_KAIOSHIN : TITLE_MAJIN, (WIDTH - titleW) / 2, -12,
                0, 0, titleW, 34, titleW, 34);

        OrangePixelUi.close(g, CLOSE.x(), CLOSE.y(), CLOSE.w(), CLOSE.contains(mx, my));

        desenharIcone(g);
        desenharDescricao(g);

        // The hover highlight appears only when data.pode allows buying; the label colour also
        // switches on data.pode.
        boolean hover = data.pode && CONFIRM.contains(mx, my);
        OrangePixelUi.button(g, CONFIRM.x(), CONFIRM.y(), CONFIRM.w(), CONFIRM.h(),
                data.pode, hover, true);
        // The button text is cleaned, upper-cased with Locale.ROOT so casing does not vary by
        // locale, then fitted to the bar width minus 12 at 0.85 scale.
        String rotulo = OrangePixelUi.fit(this.f_96547_,
                OrangePixelUi.clean(data.botao).toUpperCase(Locale.ROOT), CONFIRM.w() - 12, 0.85F);
        OrangePixelUi.center(g, this.f_96547_, rotulo,
                CONFIRM.x() + CONFIRM.w() / 2.0F, CONFIRM.y() + 4, 0.85F,
                data.pode ? -329744 : -1470592);
        // Pairs with the m_85836_ at the top; each helper pairs its own nested m_85836_/m_85849_
        // calls before returning.
        g.m_280168_().m_85849_();
    }

    private void desenharIcone(GuiGraphics g) {
        Rect r = ICONE;
        g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), -13488859);
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1, -14935788);
        float cx = r.x() + r.w() / 2.0F;
        g.m_280168_().m_85836_();
        // At four times scale the item covers 64 units, so it is shifted left by half of that, 32,
        // to centre it on cx.
        g.m_280168_().m_252880_(cx - 32.0F, r.y() + 30, 0.0F);
        g.m_280168_().m_85841_(4.0F, 4.0F, 1.0F);
        g.m_280480_(icone, 0, 0);
        g.m_280168_().m_85849_();
        String nome = cores(data.nome);
        // The name shrinks to fit 100 units (panel width minus 10) but never grows past 1.0, and
        // Math.max(1, ...) keeps an empty name from dividing by zero. Example: a 200-unit name
        // gets scale 0.5 and is centred by subtracting half its scaled width.
        float escala = Math.min(1.0F, (r.w() - 10.0F) / Math.max(1, this.f_96547_.m_92895_(nome)));
        colorido(g, nome, cx - this.f_96547_.m_92895_(nome) * escala / 2.0F, r.y() + 112, escala);
    }

    private void desenharDescricao(GuiGraphics g) {
        int total = 0;
        for (String l : data.linhas) total += l.isBlank() ? BLANK_H : LINE_H;
        // When the block is taller than TEXT_H, every step and the base text scale shrink by the
        // same factor. Example: 20 text lines total 160, so aperto = 148 / 160 = 0.925, lines
        // advance 7.4 and the text scale is at most 0.74.
        float aperto = total > TEXT_H ? (float) TEXT_H / total : 1.0F;
        float y = TEXT_Y;
        for (String l : data.linhas) {
            if (l.isBlank()) { y += BLANK_H * aperto; continue; }
            String texto = cores(l);
            // Each line is also capped so its scaled width fits TEXT_W; long lines get smaller
            // instead of wrapping.
            float escala = Math.min(TEXT_SCALE * aperto, (float) TEXT_W / Math.max(1, this.f_96547_.m_92895_(texto)));
            colorido(g, texto, TEXT_X, y, escala);
            y += LINE_H * aperto;
        }
    }

    /**
     * Draws at the local origin after offsetting and scaling, so callers can pass fractional
     * positions and scales; texto keeps the § codes produced by cores.
     */
    private void colorido(GuiGraphics g, String texto, float x, float y, float escala) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        g.m_280168_().m_85841_(escala, escala, 1.0F);
        g.m_280056_(this.f_96547_, texto, 0, 0, -5661302, false);
        g.m_280168_().m_85849_();
    }

    private void frame(GuiGraphics g) {
        g.m_280509_(0, 0, WIDTH, HEIGHT, -13488859);
        g.m_280509_(1, 1, WIDTH - 1, HEIGHT - 1, -15593201);
        cloud(g, NIMBUS_TOP_TEXTURE, NIMBUS_TOP);
        orangeBar(g, HEADER);
        orangeBar(g, FOOTER_BAR);
        cloud(g, NIMBUS_BOTTOM_TEXTURE, NIMBUS_BOTTOM);
    }

    private void orangeBar(GuiGraphics g, Rect r) {
        // Three-slice bar from a 267x23 texture: a 6-unit left cap from u 0, a middle from u 6
        // stretched to w - 12, and a right cap from u 261. For HEADER the middle stretches to 388
        // - 12 = 376.
        g.m_280411_(BAR, r.x(), r.y(), 6, r.h(), 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, r.h(), 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, r.right() - 6, r.y(), 6, r.h(), 261, 0, 6, 23, 267, 23);
    }

    private void cloud(GuiGraphics g, ResourceLocation texture, Rect r) {
        g.m_280163_(texture, r.x(), r.y(), 0, 0, r.w(), r.h(), r.w(), r.h());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons go straight to the superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        // Recomputed here so hit tests use the same scale and offset as drawing for the current
        // screen size.
        geometry();
        double x = localX(mouseX), y = localY(mouseY);
        if (CLOSE.contains(x, y)) { this.m_7379_(); return true; }
        if (CONFIRM.contains(x, y)) {
            // A click on a disabled confirm bar is still consumed, so it does not reach the
            // superclass.
            if (!data.pode) return true;
            long agora = Util.m_137550_();
            // A second click within 500 ms of the last accepted one is ignored, so a quick double
            // click sends one request.
            if (agora - ultimoClique < CLICK_MS) return true;
            ultimoClique = agora;
            Minecraft.m_91087_().m_91106_()
                    .m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
            // Only the type string is sent; the screen stays open, and setData can later replace
            // the offer.
            ZenkaiNet.sendToServer(new MarkShopBuyC2S(data.tipo));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Half-open rectangle: the left and top edges are inside and the right and bottom edges are
     * not, so CLOSE covers x 353 to 368 inclusive.
     */
    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }
}
