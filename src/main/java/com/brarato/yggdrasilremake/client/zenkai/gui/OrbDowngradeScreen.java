/*
 * Lets the player choose a lower orb rank for the stack described by an OpenOrbDowngradeS2C
 * packet, then sends an OrbDowngradeC2S with the source key and the chosen target key. The source
 * orb sits in a panel on the left, and up to six targets from data.alvos are listed on the right.
 * selecionado indexes that list and is -1 when there is nothing to choose. On every draw and
 * click, geometry() rescales the fixed 380x240 layout to the window, and localX/localY map mouse
 * points back so the same Rect values drive drawing and hit tests. Icon stacks are built once per
 * item id and cached.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenOrbDowngradeS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OrbDowngradeC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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

/** Lower Orb Rank: troca de volta uma pilha por orbes mais baratos. */
public class OrbDowngradeScreen extends Screen {
    private static final int WIDTH = 380;
    private static final int HEIGHT = 240;

    private static final ResourceLocation BAR =
            new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation TITLE_TEXTURE =
            new ResourceLocation("zenkaiextra", "textures/gui/orbdowngrade/title-lowerrank.png");
    private static final ResourceLocation NIMBUS_TOP_TEXTURE =
            new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM_TEXTURE =
            new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");

    private static final Rect HEADER = new Rect(-4, 0, 388, 30);
    private static final Rect FOOTER_BAR = new Rect(-4, 234, 388, 18);
    private static final Rect TITLE = new Rect(118, -12, 144, 34);
    private static final Rect NIMBUS_TOP = new Rect(348, -12, 41, 21);
    private static final Rect NIMBUS_BOTTOM = new Rect(-12, 235, 41, 21);
    private static final Rect CLOSE = new Rect(353, 31, 16, 16);

    private static final Rect ORIGEM = new Rect(14, 50, 128, 148);
    /**
     * The list column begins 22 units right of the source panel: LIST_X = 142 + 22 = 164 and
     * LIST_W = 366 - 164 = 202; the confirm bar shares that width.
     */
    private static final int LIST_X = ORIGEM.right() + 22;
    private static final int LIST_Y = 50;
    private static final int LIST_W = (WIDTH - 14) - LIST_X;
    /**
     * Rows are 22 high with a 3-unit gap, giving a 25-unit pitch.
     */
    private static final int ROW_H = 22;
    private static final int ROW_GAP = 3;
    private static final Rect CONFIRM = new Rect(LIST_X, 214, LIST_W, 16);

    private final OpenOrbDowngradeS2C data;
    /**
     * Icon stacks keyed by item id string, filled by icone so rows reuse the same stack across
     * frames.
     */
    private final Map<String, ItemStack> icones = new HashMap<>();
    /**
     * Index into data.alvos of the chosen target, or -1 when the list is empty.
     */
    private int selecionado;
    private float uiScale = 1.0F;
    private float winX;
    private float winY;

    public OrbDowngradeScreen(OpenOrbDowngradeS2C data) {
        super(Component.m_237113_("Lower Orb Rank"));
        this.data = data;
        // The first target is preselected, so the confirm bar is usable at once whenever any
        // target exists.
        this.selecionado = data.alvos.isEmpty() ? -1 : 0;
    }

    @Override
    public boolean m_7043_() { return false; }

    private void geometry() {
        uiScale = Math.max(0.01F, Math.min(
                1.0F, Math.min((this.f_96543_ - 32.0F) / (WIDTH + 24.0F),
                        (this.f_96544_ - 32.0F) / (HEIGHT + 32.0F))));
        winX = (this.f_96543_ - WIDTH * uiScale) / 2.0F;
        winY = (this.f_96544_ - HEIGHT * uiScale) / 2.0F;
    }
    private double localX(double x) { return (x - winX) / uiScale; }
    private double localY(double y) { return (y - winY) / uiScale; }

    private static Rect linha(int i) {
        // Row i starts at y 50 + 25 * i; the sixth row (i = 5) spans 175 to 197, above the warning
        // text at 204 and the confirm bar at 214.
        return new Rect(LIST_X, LIST_Y + i * (ROW_H + ROW_GAP), LIST_W, ROW_H);
    }

    private OpenOrbDowngradeS2C.Orbe alvo() {
        // Returns null both for -1 and for an index past the list; the label and the confirm
        // checks treat both as nothing selected.
        return selecionado >= 0 && selecionado < data.alvos.size()
                ? data.alvos.get(selecionado) : null;
    }

    private boolean podeConfirmar() {
        // Confirming also needs a positive quantity, so an empty stack disables the bar even when
        // a target is selected.
        return alvo() != null && data.quantidade > 0;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g, mouseX, mouseY, partialTick);
        geometry();
        // Mouse coordinates are converted once into window units so the row and bar hover checks
        // compare against the layout rectangles.
        double mx = localX(mouseX), my = localY(mouseY);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(winX, winY, 0.0F);
        g.m_280168_().m_85841_(uiScale, uiScale, 1.0F);
        frame(g);

        g.m_280163_(TITLE_TEXTURE, TITLE.x(), TITLE.y(), 0, 0, TITLE.w(), TITLE.h(), TITLE.w(), TITLE.h());
        OrangePixelUi.center(g, this.f_96547_,
                ClientLang.t("Lower these orbs down to your own farm rank. They never go up."),
                WIDTH / 2.0F, 36.0F, 0.8F, -5661302);

        OrangePixelUi.close(g, CLOSE.x(), CLOSE.y(), CLOSE.w(), CLOSE.contains(mx, my));
        desenharOrigem(g);

        // Seta horizontal
        for (int i = 0; i < 2; i++) {
            // Two five-step chevrons in the gap between the source panel (ending at x 142) and the
            // list (starting at 164), at x 148 and 154. The first inner loop draws the upper
            // diagonal from y 118 down to 122, and the second draws the lower one from y 127 up to
            // 123.
            int ax = 148 + i * 6;
            int ay = 118;
            for (int k = 0; k < 5; k++) g.m_280509_(ax + k, ay + k, ax + k + 2, ay + k + 1, -222208);
            for (int k = 0; k < 5; k++) g.m_280509_(ax + k, ay + 9 - k, ax + k + 2, ay + 10 - k, -222208);
        }

        // Only the first six targets are drawn, and the click loop uses the same limit, so entries
        // beyond six can never be selected.
        for (int i = 0; i < data.alvos.size() && i < 6; i++)
            desenharLinha(g, i, data.alvos.get(i), mx, my);

        OrangePixelUi.text(g, this.f_96547_,
                ClientLang.t("Lower ranks are worth less TP. It can't be undone."),
                LIST_X, CONFIRM.y() - 10, 0.7F, -1470592);

        boolean ok = podeConfirmar();
        boolean hover = ok && CONFIRM.contains(mx, my);
        OrangePixelUi.button(g, CONFIRM.x(), CONFIRM.y(), CONFIRM.w(), CONFIRM.h(),
                ok, hover, true);
        OpenOrbDowngradeS2C.Orbe a = alvo();
        // With no target the label reads NO LOWER RANK. Otherwise %n% becomes the formatted
        // quantity and the translated rank is upper-cased and appended, giving LOWER <quantity>
        // ORBS TO <RANK>.
        String rotulo = a == null ? ClientLang.t("NO LOWER RANK")
                : ClientLang.t("LOWER %n% ORBS TO ")
                .replace("%n%", OrangePixelUi.full(data.quantidade))
                + ClientLang.t(a.rank()).toUpperCase(Locale.ROOT);
        // The label is fitted to the bar width minus 8 at 0.85 scale before centring, and its
        // colour follows the same ok flag as the button.
        OrangePixelUi.center(g, this.f_96547_,
                OrangePixelUi.fit(this.f_96547_, rotulo, CONFIRM.w() - 8, 0.85F),
                CONFIRM.x() + CONFIRM.w() / 2.0F, CONFIRM.y() + 4, 0.85F,
                ok ? -329744 : -5661302);
        g.m_280168_().m_85849_();
    }

    private void desenharOrigem(GuiGraphics g) {
        Rect r = ORIGEM;
        g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), -13488859);
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1, -14935788);
        OpenOrbDowngradeS2C.Orbe o = data.origem;
        float cx = r.x() + r.w() / 2.0F;
        OrangePixelUi.center(g, this.f_96547_, ClientLang.t("YOUR ORBS"),
                cx, r.y() + 6, 0.7F, -17310);
        g.m_280168_().m_85836_();
        // At three times scale the icon spans 48 units, so it is shifted 24 left of cx to centre
        // it.
        g.m_280168_().m_252880_(cx - 24.0F, r.y() + 18, 0.0F);
        g.m_280168_().m_85841_(3.0F, 3.0F, 1.0F);
        g.m_280480_(icone(o.itemId()), 0, 0);
        g.m_280168_().m_85849_();
        OrangePixelUi.center(g, this.f_96547_,
                OrangePixelUi.fit(this.f_96547_, o.nome(), r.w() - 10, 0.8F),
                cx, r.y() + 72, 0.8F, -329744);
        OrangePixelUi.center(g, this.f_96547_, ClientLang.t(o.rank()),
                cx, r.y() + 84, 0.8F, -222208);
        OrangePixelUi.center(g, this.f_96547_,
                ClientLang.t("%tp% TP each").replace("%tp%", OrangePixelUi.full(o.tp())),
                cx, r.y() + 98, 0.75F, -5661302);
        OrangePixelUi.center(g, this.f_96547_,
                ClientLang.t("You have %n%").replace("%n%", OrangePixelUi.full(data.quantidade)),
                cx, r.y() + 110, 0.75F, -329744);
        // The total multiplies the per-orb TP by the held quantity and uses the compact format,
        // while the per-orb and count lines use the full format.
        OrangePixelUi.center(g, this.f_96547_,
                ClientLang.t("Total: %tp% TP").replace("%tp%", OrangePixelUi.compact(o.tp() * data.quantidade)),
                cx, r.y() + 122, 0.75F, -5661302);
    }

    private void desenharLinha(GuiGraphics g, int i, OpenOrbDowngradeS2C.Orbe a,
                               double mx, double my) {
        Rect r = linha(i);
        // Selected rows get an accent border and a 1-unit strip along the top; hover shading
        // applies only to rows that are not selected.
        boolean sel = i == selecionado;
        boolean hover = r.contains(mx, my);
        g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), sel ? -7979770 : -13488859);
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1, sel ? -13884906 : hover ? -14541289 : -14935788);
        if (sel) g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.y() + 2, -222208);
        g.m_280480_(icone(a.itemId()), r.x() + 3, r.y() + 3);
        OrangePixelUi.text(g, this.f_96547_, ClientLang.t(a.rank()),
                r.x() + 24, r.y() + 4, 0.9F, sel ? -222208 : -329744);
        OrangePixelUi.text(g, this.f_96547_,
                ClientLang.t("%tp% TP each").replace("%tp%", OrangePixelUi.full(a.tp())),
                r.x() + 24, r.y() + 13, 0.65F, -5661302);
        String total = ClientLang.t("Total: %tp% TP").replace("%tp%", OrangePixelUi.compact(a.tp() * data.quantidade));
        // The total is right-aligned: its width is measured at the same 0.7 scale it is drawn at,
        // so the text ends 5 units inside the row's right edge.
        float w = this.f_96547_.m_92895_(total) * 0.7F;
        OrangePixelUi.text(g, this.f_96547_, total,
                r.right() - 5 - w, r.y() + 8, 0.7F, sel ? -17310 : -5661302);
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
        // Three-slice bar from the 267x23 texture: fixed 6-unit caps from u 0 and u 261, with the
        // 255-unit middle stretched to w - 12.
        g.m_280411_(BAR, r.x(), r.y(), 6, r.h(), 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, r.h(), 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, r.right() - 6, r.y(), 6, r.h(), 261, 0, 6, 23, 267, 23);
    }

    private void cloud(GuiGraphics g, ResourceLocation texture, Rect r) {
        g.m_280163_(texture, r.x(), r.y(), 0, 0, r.w(), r.h(), r.w(), r.h());
    }

    private ItemStack icone(String itemId) {
        // computeIfAbsent caches the fallback as well. An id that does not parse, is unregistered,
        // or resolves to Items.f_41852_ yields Items.f_42518_, and that stack is reused for later
        // calls with the same id.
        return icones.computeIfAbsent(itemId, k -> {
            ResourceLocation rl = ResourceLocation.m_135820_(k);
            Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
            return new ItemStack(item != null && item != Items.f_41852_ ? item : Items.f_42518_);
        });
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons go straight to the superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        geometry();
        double x = localX(mouseX), y = localY(mouseY);
        if (CLOSE.contains(x, y)) { this.m_7379_(); return true; }
        // Rows are tested before the confirm bar and use the same six-row cap as drawing; a hit
        // selects the row and plays the click sound but sends nothing.
        for (int i = 0; i < data.alvos.size() && i < 6; i++) {
            if (linha(i).contains(x, y)) { selecionado = i; clique(); return true; }
        }
        // A click on the bar while confirming is not allowed falls through to the superclass
        // instead of being consumed.
        if (CONFIRM.contains(x, y) && podeConfirmar()) {
            clique();
            // alvo() is non-null here because podeConfirmar just checked it. The request carries
            // only the two keys, and the screen then calls m_7379_ as the close button does.
            ZenkaiNet.sendToServer(new OrbDowngradeC2S(data.origem.key(), alvo().key()));
            this.m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private static void clique() {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    /**
     * Half-open like the shop screen's Rect: the right and bottom edges are excluded, so clicks in
     * the 3-unit gaps between rows select nothing.
     */
    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }
}
