/*
 * Client screen for the rebirth menu. It draws a fixed 420x266 layout, scaled down and centered in
 * the window, with a column of up to five rebirth levels, a rebirth tab of requirements and
 * bonuses, and a shop tab of up to four items, all read from the latest RebirthMenuS2C snapshot in
 * data. Every new snapshot passes through receber, which can close the confirmation modal, shows
 * any notice and releases the enviado send lock. Drawing and clicking both call geometry() and map
 * the mouse through localX/localY, so hit tests use the same Rect constants that drawing uses. A
 * rebirth takes two steps, opening the modal and then typing CONFIRM, before a type 1
 * RebirthMenuC2S is sent; shop purchases send type 2 with the item id.
 */
package com.brarato.yggdrasilremake.client.zenkai.rebirth;

import com.brarato.yggdrasilremake.client.zenkai.gui.OrangePixelUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.RebirthMenuC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.RebirthMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

public class RebirthScreen extends Screen {

    /**
     * Logical layout size. Every Rect below is in this unscaled space, and render scales it by
     * uiScale.
     */
    private static final int WIDTH = 420;
    private static final int HEIGHT = 266;

    private static final ResourceLocation BAR = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation TITLE_TEXTURE = new ResourceLocation("zenkaiextra","textures/gui/rebirth/title-rebirth.png");
    private static final ResourceLocation CONFIRM_TEXTURE = new ResourceLocation("zenkaiextra","textures/gui/rebirth/title-confirm.png");
    private static final ResourceLocation NIMBUS_TOP_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");

    /**
     * The header and footer start at -4 and are 428 wide, so they overhang the 420-wide frame by 4
     * on each side. TITLE and the two nimbus clouds also reach outside the frame.
     */
    private static final Rect HEADER = new Rect(-4, 0, 428, 30);
    private static final Rect FOOTER_BAR = new Rect(-4, 260, 428, 18);
    private static final Rect TITLE = new Rect(145, -12, 130, 34);
    private static final Rect NIMBUS_TOP = new Rect(388, -12, 41, 21);
    private static final Rect NIMBUS_BOTTOM = new Rect(-12, 261, 41, 21);
    private static final Rect CLOSE = new Rect(393, 31, 16, 16);
    /**
     * Level rows stack from y 50 in steps of ROW_H + ROW_GAP = 35. For example, row 4 spans y 190
     * to 222, just above the points label drawn at 228-229.
     */
    private static final int LIST_X = 12;
    private static final int LIST_Y = 50;
    private static final int LIST_W = 150;
    private static final int ROW_H = 32;
    private static final int ROW_GAP = 3;
    private static final Rect TAB_REBIRTH = new Rect(170, 50, 72, 14);
    private static final Rect TAB_SHOP = new Rect(244, 50, 72, 14);
    private static final Rect PANEL = new Rect(170, 64, 238, 170);
    private static final Rect BUTTON = new Rect(170, 239, 238, 16);
    private static final int MODAL_W = 300;
    private static final int MODAL_H = 160;
    /**
     * The modal is centered horizontally: 60 + 300 = 360 leaves 60 on each side of the 420 width.
     * Its bottom is at 219.
     */
    private static final Rect MODAL = new Rect(60, 59, MODAL_W, MODAL_H);
    /**
     * These are derived from MODAL: FIELD spans x 130-290 at y 173. CANCEL starts at x 94 and
     * CONFIRM at 360 - 138 = 222, both at y 193.
     */
    private static final Rect FIELD = new Rect(MODAL.x() + 70, MODAL.bottom() - 46, 160, 14);
    private static final Rect CANCEL = new Rect(MODAL.x() + 34, MODAL.bottom() - 26, 104, 14);
    private static final Rect CONFIRM = new Rect(MODAL.right() - 34 - 104, MODAL.bottom() - 26, 104, 14);
    private static final int MAX_DIGITADO = 16;
    /**
     * Matched with equals against digitado. Typed letters are uppercased on entry, so typing
     * "confirm" also matches.
     */
    private static final String PALAVRA = "CONFIRM";
    private static final String RESETA = "Stats (back to 1,000 each), Limit Break, sagas, forms and form mastery.";
    private static final String MANTEM = "Stored TP, orbs, money, items, Dungeon Coins, gems, cosmetics, pets, race, class, passives and battle pass.";

    /**
     * Latest server snapshot. The constructor sets it through receber, and each later message
     * replaces it whole.
     */
    private RebirthMenuS2C data;
    /**
     * Time the screen opened. Render uses it to switch from "Loading..." to "Not available" when
     * no loaded snapshot arrives within 4000 on the same clock.
     */
    private final long abertaEm = Util.m_137550_();
    private boolean abaLoja;
    /**
     * True while the modal is open. Render then hides hover in the base layer, and clicks and keys
     * go only to the modal.
     */
    private boolean confirmando;
    private String digitado = "";
    /**
     * Set when a request is sent and cleared only by receber. It disables the rebirth and buy
     * buttons so a second click can't send again before the server answers.
     */
    private boolean enviado;
    private String aviso = "";
    private boolean avisoErro;
    private long avisoEm;
    /**
     * Recomputed by geometry() on every render and click, so resizing the window needs no extra
     * handling.
     */
    private float uiScale = 1F;
    private float winX;
    private float winY;

    public RebirthScreen(RebirthMenuS2C data) {
        super(Component.m_237113_("Rebirth"));
        receber(data);
    }

    /**
     * antes is -1 on the first call, so the reset only happens when a loaded snapshot changes the
     * current level. For example, going from level 2 to 3 after a rebirth closes the modal and
     * clears the text.
     */
    public void receber(RebirthMenuS2C msg) {
        int antes = data == null ? -1 : data.nivel;
        data = msg;
        if (msg.carregado && antes >= 0 && msg.nivel != antes) {
            confirmando = false;
            digitado = "";
        }
        // A blank notice leaves the previous notice and its 8000 display timer untouched instead
        // of erasing it.
        if (!msg.aviso.isBlank()) {
            aviso = msg.aviso;
            avisoErro = msg.avisoErro;
            avisoEm = Util.m_137550_();
        }
        // Any reply re-enables sending, whether or not the request succeeded.
        enviado = false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Fits the window with a 32 margin and extra room, never scaling above 1 or below 0.01. For
     * example, with a 400x300 screen: min((400-32)/444, (300-32)/298) ≈ 0.829. Then winX = (400 -
     * 420*0.829)/2 ≈ 25.9.
     */
    private void geometry() {
        this.uiScale = Math.max(0.01F, Math.min(1F, Math.min(
                (this.f_96543_ - 32F) / (WIDTH + 24F),
                (this.f_96544_ - 32F) / (HEIGHT + 32F))));
        this.winX = (this.f_96543_ - WIDTH * this.uiScale) / 2F;
        this.winY = (this.f_96544_ - HEIGHT * this.uiScale) / 2F;
    }

    /**
     * Inverse of the translate-then-scale that render applies, turning screen coordinates into
     * layout coordinates.
     */
    private double localX(double x) {
        return (x - this.winX) / this.uiScale;
    }

    private double localY(double y) {
        return (y - this.winY) / this.uiScale;
    }

    private static Rect linha(int i) {
        return new Rect(LIST_X, LIST_Y + i * (ROW_H + ROW_GAP), LIST_W, ROW_H);
    }

    private boolean carregado() {
        return this.data != null && this.data.carregado;
    }

    /**
     * The server's podeRenascer flag gates opening the modal, and so does any request still
     * waiting for an answer.
     */
    private boolean podeAbrirConfirmacao() {
        return carregado() && this.data.podeRenascer && !this.enviado;
    }

    /**
     * Typed text must equal PALAVRA exactly, on top of the open conditions.
     */
    private boolean podeConfirmar() {
        return podeAbrirConfirmacao() && PALAVRA.equals(this.digitado);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);
        geometry();
        double mx = localX(mouseX);
        double my = localY(mouseY);
        // While the modal is open, -1 is passed as the mouse position. No base-layer hit Rect
        // contains -1, so tabs, buttons and close show no hover under the modal.
        double mmx = confirmando ? -1 : mx;
        double mmy = confirmando ? -1 : my;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(this.winX, this.winY, 0);
        g.m_280168_().m_85841_(this.uiScale, this.uiScale, 1);
        frame(g);
        g.m_280163_(TITLE_TEXTURE, TITLE.x(), TITLE.y(), 0, 0, TITLE.w(), TITLE.h(), TITLE.w(), TITLE.h());
        OrangePixelUi.center(g, this.f_96547_,
                ClientLang.t("Start over stronger: permanent bonuses and exclusive rewards."),
                WIDTH / 2F, 36, 0.80F, -5661302);

        OrangePixelUi.close(g, CLOSE.x(), CLOSE.y(), CLOSE.w(), CLOSE.contains(mmx, mmy));

        // The pose is popped before the early return so pushes and pops stay balanced.
        if (!carregado()) {
            String estado = (Util.m_137550_() - this.abertaEm) > 4000L
                    ? "Not available on this server" : "Loading...";
            OrangePixelUi.center(g, this.f_96547_, ClientLang.t(estado),
                    WIDTH / 2F, 133, 1F, -5661302);
            g.m_280168_().m_85849_();
            return;
        }

        // Caps the list at five rows, the number of slots that fit above the points label. The
        // numeral switch in desenharNivel also covers five levels.
        for (int i = 0; i < this.data.niveis.size() && i < 5; i++) {
            desenharNivel(g, i, this.data.niveis.get(i));
        }

        OrangePixelUi.text(g, this.f_96547_, ClientLang.t("REBIRTH POINTS"),
                LIST_X + 2, 229, 0.7F, -17310);
        // Right-aligned: x is the list's right edge minus 2 minus the text width at scale 0.90.
        String pts = OrangePixelUi.full(this.data.pontos);
        OrangePixelUi.text(g, this.f_96547_, pts,
                LIST_X + LIST_W - 2 - this.f_96547_.m_92895_(pts) * 0.90F, 228,
                0.90F, -329744);

        desenharAviso(g);
        aba(g, TAB_REBIRTH, ClientLang.t("REBIRTH"), !this.abaLoja, mmx, mmy);
        aba(g, TAB_SHOP, ClientLang.t("SHOP"), this.abaLoja, mmx, mmy);
        g.m_280509_(PANEL.x(), PANEL.y(), PANEL.right(), PANEL.bottom(), -13488859);
        g.m_280509_(PANEL.x() + 1, PANEL.y() + 1, PANEL.right() - 1, PANEL.bottom() - 1,
                -14935788);
        if (this.abaLoja) {
            desenharLoja(g, mmx, mmy);
        } else {
            desenharRebirth(g, mmx, mmy);
        }
        g.m_280168_().m_85849_();

        if (this.confirmando) {
            // The dim overlay is drawn after the layout pose is popped, so it covers the whole
            // window in screen coordinates.
            g.m_280509_(0, 0, this.f_96543_, this.f_96544_, -1442511869);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(this.winX, this.winY, 200);
            g.m_280168_().m_85841_(this.uiScale, this.uiScale, 1F);
            // The modal gets the real mouse position, so only its own buttons react to hover.
            desenharConfirmacao(g, mx, my);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * A level counts as done if it has a completion time (em > 0) or is at or below the current
     * level, and as next if it is exactly one above. For example, at current level 2, levels 1-2
     * show DONE, 3 shows NEXT, and 4-5 show their points.
     */
    private void desenharNivel(GuiGraphics g, int i, RebirthMenuS2C.Nivel n) {
        Rect r = linha(i);
        boolean feito = n.em() > 0 || n.nivel() <= this.data.nivel;
        boolean proximo = n.nivel() == this.data.nivel + 1;
        // ORing in 0xFF000000 forces full alpha onto the RGB colour from the server.
        int corTitulo = 0xFF000000 | n.cor();

        g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), proximo ? -7979770 : -13488859);
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1,
                proximo ? -13884906 : -14935788);
        if (proximo) g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.y() + 2, -222208);

        // Levels 1-4 get their numeral. Any other value, including 0 or negative, falls to V.
        String romano = switch (n.nivel()) {
            case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV"; default -> "V";
        };
        OrangePixelUi.text(g, this.f_96547_, romano, r.x() + 5, r.y() + 5, 1F,
                feito ? corTitulo : proximo ? -222208 : -8817817);
        OrangePixelUi.text(g, this.f_96547_, n.titulo(), r.x() + 26, r.y() + 5, 0.90F,
                feito || proximo ? corTitulo : -8817817);

        String tag = feito ? ClientLang.t("DONE") : proximo ? ClientLang.t("NEXT") : "+" + n.pontos() + " pts";
        float tw = this.f_96547_.m_92895_(tag) * 0.65F;
        OrangePixelUi.text(g, this.f_96547_, tag, r.right() - 4 - tw, r.y() + 6, 0.65F,
                feito ? -5187700 : proximo ? -222208 : -5661302);

        String linha2 = OrangePixelUi.fit(this.f_96547_, ClientLang.t(n.recompensa()), r.w() - 30, 0.60F);
        OrangePixelUi.text(g, this.f_96547_, linha2, r.x() + 26, r.y() + 16, 0.60F,
                feito || proximo ? -329744 : -8817817);

        // Done levels with a timestamp show the completion date and the points earned. All other
        // levels show the recomeco text.
        String linha3 = (feito && n.em() > 0)
                ? new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date(n.em()))
                        + "  ·  +" + n.pontos() + " pts"
                : ClientLang.t(n.recomeco());
        OrangePixelUi.text(g, this.f_96547_, OrangePixelUi.fit(this.f_96547_, linha3, r.w() - 30, 0.55F),
                r.x() + 26, r.y() + 24, 0.55F, -5661302);
    }

    private void desenharAviso(GuiGraphics g) {
        // A notice stays visible for 8000 after it arrives. After that it is only hidden, and the
        // field is not cleared.
        if (this.aviso.isBlank() || (Util.m_137550_() - this.avisoEm) > 8000L) return;
        String s = OrangePixelUi.fit(this.f_96547_, this.aviso, LIST_W, 0.65F);
        OrangePixelUi.text(g, this.f_96547_, s, LIST_X + 2, 242, 0.65F,
                this.avisoErro ? -1470592 : -5187700);
    }

    /**
     * Draws a tab. Hover only changes the fill and label of an unselected tab, and a selected tab
     * gets an accent strip along its top.
     */
    private void aba(GuiGraphics g, Rect r, String rotulo, boolean sel,
                     double mx, double my) {
        boolean hover = r.contains(mx, my);
        g.m_280509_(r.x(), r.y(), r.right(), r.bottom(),
                sel ? -7979770 : -13488859);
        g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom(),
                sel ? -13884393 : hover ? -14606824 : -15593201);
        if (sel) g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.y() + 3, -222208);
        OrangePixelUi.center(g, this.f_96547_, rotulo, r.x() + r.w() / 2F, r.y() + 4, 0.80F,
                sel ? -222208
                        : hover ? -329744 : -5661302);
    }

    /**
     * Lays out the rebirth tab top to bottom with a running y that each helper returns advanced.
     */
    private void desenharRebirth(GuiGraphics g, double mx, double my) {
        int x = PANEL.x() + 8;
        int w = PANEL.w() - 16;
        int dir = x + w;
        float y = PANEL.y() + 6;

        OrangePixelUi.text(g, this.f_96547_, ClientLang.t("REQUIREMENTS"), x, y,
                0.70F, -17310);
        String nivel = ClientLang.t("Rebirth ") + this.data.nivel + " / " + this.data.maxNivel;
        OrangePixelUi.text(g, this.f_96547_, nivel, dir - this.f_96547_.m_92895_(nivel) * 0.70F, y,
                0.70F, -329744);
        y += 9;
        for (RebirthMenuS2C.Requisito r : this.data.requisitos) {
            OrangePixelUi.text(g, this.f_96547_, ClientLang.t(r.rotulo()), x, y,
                    0.68F, -329744);
            String v = ClientLang.t(r.valor());
            OrangePixelUi.text(g, this.f_96547_, v, dir - this.f_96547_.m_92895_(v) * 0.68F, y,
                    0.68F, r.ok() ? -5187700 : -1470592);
            y += 9;
        }
        y += 3;
        int agora = this.data.nivel;
        // prox is clamped to maxNivel, so at the cap "next" equals "now". bonus and the label then
        // show the single current value.
        int prox = Math.min(this.data.maxNivel, this.data.nivel + 1);
        OrangePixelUi.text(g, this.f_96547_,
                ClientLang.t(agora >= this.data.maxNivel
                        ? "BONUSES" : "BONUSES  NOW → NEXT"),
                x, y, 0.70F, -17310);
        y += 9;
        // Each multiplier is 1 plus the per-level rate times the level. For example, a rate of 0.1
        // at level 2 gives x1.2 → x1.3. Money's rate is divided by 100, so a rate of 5 at level 2
        // gives 1 + 10/100 = x1.1.
        y = bonus(g, x, dir, y, "TP gain", 1D + this.data.tpPorNivel * agora,
                1D + this.data.tpPorNivel * prox, agora);
        y = bonus(g, x, dir, y, "Money from server rewards", 1D + this.data.moneyPorNivel * agora / 100D,
                1D + this.data.moneyPorNivel * prox / 100D, agora);
        y = bonus(g, x, dir, y, "Real damage", 1D + this.data.danoPorNivel * agora,
                1D + this.data.danoPorNivel * prox, agora);
        y = bonus(g, x, dir, y, "Form mastery speed", 1D + this.data.maestriaPorNivel * agora,
                1D + this.data.maestriaPorNivel * prox, agora);
        y += 3;
        OrangePixelUi.text(g, this.f_96547_, ClientLang.t("RESETS"), x, y, 0.65F,
                -1470592);
        y = paragrafo(g, ClientLang.t(RESETA), x + 34, y, w - 34, 0.62F,
                -5661302, 2);
        y += 1;
        OrangePixelUi.text(g, this.f_96547_, ClientLang.t("KEEPS"), x, y, 0.65F,
                -5187700);
        y = paragrafo(g, ClientLang.t(MANTEM), x + 34, y, w - 34, 0.62F,
                -5661302, 3);
        // Shows the next level's restart text only below the cap, and only when the list has an
        // entry at index prox - 1.
        if (agora < this.data.maxNivel && this.data.niveis.size() >= prox) {
            RebirthMenuS2C.Nivel n = this.data.niveis.get(prox - 1);
            y += 1;
            String linha = ClientLang.t("Next: ") + ClientLang.t(n.recomeco()) + "  ·  +" + n.pontos()
                    + ClientLang.t(" points");
            OrangePixelUi.text(g, this.f_96547_,
                    OrangePixelUi.fit(this.f_96547_, linha, w, 0.62F),
                    x, y, 0.62F, -222208);
        }
        // The reason line is pinned to the panel bottom and appears only when rebirth is refused
        // with a non-blank reason.
        if (!this.data.podeRenascer && !this.data.motivo.isBlank()) {
            OrangePixelUi.text(g, this.f_96547_,
                    OrangePixelUi.fit(this.f_96547_, ClientLang.t(this.data.motivo), w, 0.62F),
                    x, PANEL.bottom() - 9, 0.62F, -1470592);
        }
        boolean ok = podeAbrirConfirmacao();
        // A disabled button never shows hover.
        boolean hover = ok && BUTTON.contains(mx, my);
        OrangePixelUi.button(g, BUTTON.x(), BUTTON.y(), BUTTON.w(), BUTTON.h(), ok, hover, true);
        String rotulo = agora >= this.data.maxNivel
                ? ClientLang.t("MAX REBIRTH REACHED")
                : ClientLang.t("REBIRTH ") + prox;
        OrangePixelUi.center(g, this.f_96547_, rotulo, BUTTON.x() + BUTTON.w() / 2F,
                BUTTON.y() + 4, 0.85F, ok ? -329744 : -5661302);
    }

    /**
     * Draws one bonus row, right-aligning the value at dir. It returns y + 8.5 for the next row.
     */
    private float bonus(GuiGraphics g, int x, int dir, float y, String nome,
                        double agora, double prox, int nivel) {
        OrangePixelUi.text(g, this.f_96547_, ClientLang.t(nome), x, y, 0.66F,
                -329744);
        String v = nivel >= this.data.maxNivel
                ? mult(agora) : mult(agora) + "  →  " + mult(prox);
        OrangePixelUi.text(g, this.f_96547_, v, dir - this.f_96547_.m_92895_(v) * 0.66F, y, 0.66F,
                nivel >= this.data.maxNivel ? -5187700 : -17310);
        return y + 8.5F;
    }

    /**
     * Formats with two decimals and drops one trailing zero: 1.20 becomes "x1.2", 1.00 becomes
     * "x1.0", and 1.25 stays "x1.25".
     */
    private static String mult(double v) {
        String s = String.format(Locale.US, "x%.2f", v);
        return s.endsWith("0") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * Two-column grid of 70-high cards. Each card is (238 - 16 - 6)/2 = 108 wide. For example,
     * card 0 is at (178, 86), card 1 at x 292, and cards 2-3 at y 161, ending at 231 inside the
     * panel bottom of 234.
     */
    private Rect carta(int i) {
        int x0 = PANEL.x() + 8;
        int w = (PANEL.w() - 16 - 6) / 2;
        int h = 70;
        return new Rect(x0 + (i % 2) * (w + 6), PANEL.y() + 22 + (i / 2) * (h + 5), w, h);
    }

    /**
     * The buy button sits 4 in from the card's right and bottom edges. Clicks rebuild it from
     * carta(i), so drawing and hit tests agree.
     */
    private Rect botaoCompra(Rect c) {
        return new Rect(c.right() - 56, c.bottom() - 16, 52, 12);
    }

    private void desenharLoja(GuiGraphics g, double mx, double my) {
        int x = PANEL.x() + 8;
        int w = PANEL.w() - 16;
        OrangePixelUi.text(g, this.f_96547_, ClientLang.t("POINTS: ") + OrangePixelUi.full(this.data.pontos),
                x, PANEL.y() + 6, 0.80F, -17310);
        String regra = ClientLang.t("Up to 2 of each count. Bound to you.");
        OrangePixelUi.text(g, this.f_96547_, regra,
                x + w - this.f_96547_.m_92895_(regra) * 0.60F, PANEL.y() + 7, 0.60F,
                -5661302);

        // Only the first four items get cards, matching the four grid slots carta provides.
        for (int i = 0; i < this.data.loja.size() && i < 4; i++) {
            RebirthMenuS2C.ItemLoja it = this.data.loja.get(i);
            Rect c = carta(i);
            g.m_280509_(c.x(), c.y(), c.right(), c.bottom(), -13488859);
            g.m_280509_(c.x() + 1, c.y() + 1, c.right() - 1, c.bottom() - 1,
                    -15593201);
            int cor = 0xFF000000 | it.cor();
            g.m_280509_(c.x() + 1, c.y() + 1, c.x() + 3, c.bottom() - 1, cor);
            OrangePixelUi.text(g, this.f_96547_, ClientLang.t(it.nome()), c.x() + 7, c.y() + 5,
                    0.85F, cor);
            paragrafo(g, ClientLang.t(it.efeito()), c.x() + 7, c.y() + 16, c.w() - 12,
                    0.58F, -5661302, 4);
            String dono = ClientLang.t("Owned ") + it.compradas() + "/" + it.teto();
            OrangePixelUi.text(g, this.f_96547_, dono, c.x() + 7, c.bottom() - 12, 0.65F,
                    it.compradas() >= it.teto() ? -5187700 : -329744);

            Rect b = botaoCompra(c);
            // A negative price marks the item as maxed, so its button stays disabled and reads
            // MAXED.
            boolean max = it.preco() < 0;
            boolean ok = !max && this.data.pontos >= it.preco() && !this.enviado;
            boolean hover = ok && b.contains(mx, my);
            OrangePixelUi.button(g, b.x(), b.y(), b.w(), b.h(), ok, hover, true);
            String rot = max ? ClientLang.t("MAXED") : (it.preco() + " PTS");
            OrangePixelUi.center(g, this.f_96547_, rot, b.x() + b.w() / 2F, b.y() + 3, 0.65F,
                    ok ? -329744 : -5661302);
        }

        // In the shop tab a hint is drawn where the rebirth button sits. The click handler only
        // checks BUTTON when the shop tab is not selected.
        OrangePixelUi.text(g, this.f_96547_,
                OrangePixelUi.fit(this.f_96547_, ClientLang.t("Apply a charge on an armor piece at a crafting table."),
                        BUTTON.w(), 0.70F), BUTTON.x() + 2, BUTTON.y() + 4, 0.70F, -5661302);
    }

    /**
     * Draws the modal inside the scaled pose set up by render. Its framing bars overhang the box
     * by 4, like the main frame.
     */
    private void desenharConfirmacao(GuiGraphics g, double mx, double my) {
        Rect m = MODAL;
        g.m_280509_(m.x(), m.y(), m.right(), m.bottom(), -13488859);
        g.m_280509_(m.x() + 1, m.y() + 1, m.right() - 1, m.bottom() - 1, -15593201);
        orangeBar(g, new Rect(m.x() - 4, m.y(), m.w() + 8, 24));
        orangeBar(g, new Rect(m.x() - 4, m.bottom() - 6, m.w() + 8, 14));
        g.m_280163_(CONFIRM_TEXTURE, m.x() + m.w() / 2 - 65, m.y() - 12, 0, 0, 130, 34, 130, 34);

        int cx = m.x() + m.w() / 2;
        int x = m.x() + 14;
        int w = m.w() - 28;
        // Same clamp as the rebirth tab, so the heading never names a level above maxNivel.
        int prox = Math.min(this.data.maxNivel, this.data.nivel + 1);
        OrangePixelUi.center(g, this.f_96547_,
                ClientLang.t("REBIRTH ") + prox + ClientLang.t(" - THIS CANNOT BE UNDONE"),
                cx, m.y() + 30, 0.85F, -1470592);
        float y = m.y() + 42;
        OrangePixelUi.text(g, this.f_96547_, ClientLang.t("RESETS"), x, y, 0.65F,
                -1470592);
        y = paragrafo(g, ClientLang.t(RESETA), x + 34, y, w - 34, 0.65F, -329744, 2);
        y += 2;
        OrangePixelUi.text(g, this.f_96547_, ClientLang.t("KEEPS"), x, y, 0.65F,
                -5187700);
        y = paragrafo(g, ClientLang.t(MANTEM), x + 34, y, w - 34, 0.65F, -5661302, 3);
        // The index prox - 1 is read only when the list is long enough for it.
        if (this.data.niveis.size() >= prox) {
            RebirthMenuS2C.Nivel n = this.data.niveis.get(prox - 1);
            y += 2;
            String ganha = ClientLang.t("You get: ") + ClientLang.t(n.recompensa()) + ", +" + n.pontos()
                    + ClientLang.t(" points");
            OrangePixelUi.text(g, this.f_96547_,
                    OrangePixelUi.fit(this.f_96547_, ganha, w, 0.65F),
                    x, y, 0.65F, -17310);
            y += 8;
            OrangePixelUi.text(g, this.f_96547_,
                    OrangePixelUi.fit(this.f_96547_, ClientLang.t(n.recomeco()), w, 0.65F),
                    x, y, 0.65F, -222208);
        }
        OrangePixelUi.center(g, this.f_96547_, ClientLang.t("Type CONFIRM to rebirth:"), cx,
                FIELD.y() - 10, 0.70F, -329744);
        boolean certo = PALAVRA.equals(this.digitado);
        g.m_280509_(FIELD.x(), FIELD.y(), FIELD.right(), FIELD.bottom(),
                certo ? -5187700 : -222208);
        g.m_280509_(FIELD.x() + 1, FIELD.y() + 1, FIELD.right() - 1, FIELD.bottom() - 1, -16053752);
        if (this.digitado.isEmpty()) {
            OrangePixelUi.center(g, this.f_96547_, PALAVRA, cx, FIELD.y() + 3, 0.90F,
                    -8817817);
        } else {
            OrangePixelUi.center(g, this.f_96547_, this.digitado, cx, FIELD.y() + 3, 0.90F,
                    certo ? -5187700 : -329744);
        }
        // The caret alternates every 500 on the clock: on for one step, off for the next. With no
        // text it sits left of the greyed placeholder; otherwise it sits just right of the
        // centered typed text.
        if ((Util.m_137550_() / 500L) % 2 == 0) {
            float fim = this.digitado.isEmpty()
                    ? cx - this.f_96547_.m_92895_(PALAVRA) * 0.90F / 2F - 2
                    : cx + this.f_96547_.m_92895_(this.digitado) * 0.90F / 2F + 1;
            g.m_280509_((int) fim, FIELD.y() + 3, (int) fim + 1, FIELD.bottom() - 3,
                    -329744);
        }
        boolean hoverC = CANCEL.contains(mx, my);
        OrangePixelUi.button(g, CANCEL.x(), CANCEL.y(), CANCEL.w(), CANCEL.h(), true, hoverC, false);
        OrangePixelUi.center(g, this.f_96547_, ClientLang.t("CANCEL"), CANCEL.x() + CANCEL.w() / 2F,
                CANCEL.y() + 3, 0.80F, -329744);

        // The REBIRTH button lights up only once the typed text matches and no request is pending.
        boolean ok = podeConfirmar();
        boolean hoverR = ok && CONFIRM.contains(mx, my);
        OrangePixelUi.button(g, CONFIRM.x(), CONFIRM.y(), CONFIRM.w(), CONFIRM.h(), ok, hoverR, true);
        OrangePixelUi.center(g, this.f_96547_, ClientLang.t("REBIRTH"), CONFIRM.x() + CONFIRM.w() / 2F,
                CONFIRM.y() + 3, 0.80F, ok ? -329744 : -5661302);
    }

    /**
     * Wraps the text at w / escala, the width before scaling, and draws at most max lines. Each
     * line advances y by 10*escala + 1; at 0.62 that is 7.2. Returns the y below the last drawn
     * line so callers can keep stacking.
     */
    private float paragrafo(GuiGraphics g, String texto, int x, float y, int w,
                            float escala, int cor, int max) {
        List<FormattedCharSequence> linhas = this.f_96547_.m_92923_(
                Component.m_237113_(OrangePixelUi.clean(texto)), (int) (w / escala));
        for (int i = 0; i < linhas.size() && i < max; i++) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0);
            g.m_280168_().m_85841_(escala, escala, 1F);
            g.m_280649_(this.f_96547_, linhas.get(i), 0, 0, cor, false);
            g.m_280168_().m_85849_();
            y += 10F * escala + 1F;
        }
        return y;
    }

    /**
     * Draw order sets the layering: the top cloud goes down before the header bar, so the bar
     * covers it, while the bottom cloud is drawn after the footer and sits on top.
     */
    private void frame(GuiGraphics g) {
        g.m_280509_(0, 0, WIDTH, HEIGHT, -13488859);
        g.m_280509_(1, 1, WIDTH - 1, HEIGHT - 1, -15593201);
        cloud(g, NIMBUS_TOP_TEXTURE, NIMBUS_TOP);
        orangeBar(g, HEADER);
        orangeBar(g, FOOTER_BAR);
        cloud(g, NIMBUS_BOTTOM_TEXTURE, NIMBUS_BOTTOM);
    }

    /**
     * Three-slice bar from a 267x23 texture. A 6-wide left cap, a 255-wide middle strip stretched
     * to w - 12, and a 6-wide right cap from u 261. All three are stretched to the rect's height.
     */
    private void orangeBar(GuiGraphics g, Rect r) {
        g.m_280411_(BAR, r.x(), r.y(), 6, r.h(), 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, r.h(), 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, r.right() - 6, r.y(), 6, r.h(), 261, 0, 6, 23, 267, 23);
    }

    private void cloud(GuiGraphics g, ResourceLocation texture, Rect r) {
        g.m_280163_(texture, r.x(), r.y(), 0, 0, r.w(), r.h(), r.w(), r.h());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        geometry();
        double x = localX(mouseX);
        double y = localY(mouseY);

        // While the modal is open, every left click is consumed, so nothing under it can be
        // clicked.
        if (this.confirmando) {
            if (CANCEL.contains(x, y)) {
                clique();
                fecharConfirmacao();
            } else if (CONFIRM.contains(x, y) && podeConfirmar()) {
                clique();
                // enviado is set before sending so a quick second click can't send a duplicate.
                // receber clears it when the reply arrives.
                this.enviado = true;
                ZenkaiNet.sendToServer(new RebirthMenuC2S((byte) 1, this.digitado));
            }
            return true;
        }

        if (CLOSE.contains(x, y)) {
            m_7379_();
            return true;
        }
        // Until a loaded snapshot arrives, close is the only control that responds.
        if (!carregado()) return super.m_6375_(mouseX, mouseY, button);

        if (TAB_REBIRTH.contains(x, y) && this.abaLoja) {
            this.abaLoja = false;
            clique();
            return true;
        }
        if (TAB_SHOP.contains(x, y) && !this.abaLoja) {
            this.abaLoja = true;
            clique();
            return true;
        }
        // Opening the modal clears any earlier text, so CONFIRM must be typed each time.
        if (!this.abaLoja && BUTTON.contains(x, y) && podeAbrirConfirmacao()) {
            clique();
            this.confirmando = true;
            this.digitado = "";
            return true;
        }
        if (this.abaLoja) {
            for (int i = 0; i < this.data.loja.size() && i < 4; i++) {
                RebirthMenuS2C.ItemLoja it = this.data.loja.get(i);
                // Repeats the checks the draw uses for the buy button, so only a button shown as
                // enabled sends a purchase.
                if (botaoCompra(carta(i)).contains(x, y) && it.preco() >= 0
                        && this.data.pontos >= it.preco() && !this.enviado) {
                    clique();
                    this.enviado = true;
                    ZenkaiNet.sendToServer(new RebirthMenuC2S((byte) 2, it.id()));
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!this.confirmando) return super.m_5534_(c, modifiers);
        if (Character.isLetter(c) && this.digitado.length() < MAX_DIGITADO) {
            this.digitado += Character.toUpperCase(c);
        }
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (this.confirmando) {
            if (key == 256) {
                fecharConfirmacao();
                return true;
            }
            if (key == 259) {
                if (!this.digitado.isEmpty()) {
                    this.digitado = this.digitado.substring(0, this.digitado.length() - 1);
                }
                return true;
            }
            if ((key == 257 || key == 335) && podeConfirmar()) {
                clique();
                this.enviado = true;
                ZenkaiNet.sendToServer(new RebirthMenuC2S((byte) 1, this.digitado));
            }
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    private void fecharConfirmacao() {
        this.confirmando = false;
        this.digitado = "";
    }

    @Override
    public void m_7379_() {
        if (this.confirmando) {
            fecharConfirmacao();
            return;
        }
        super.m_7379_();
    }

    /**
     * Plays the click sound at pitch 1 through the client's sound manager. It is shared by every
     * button action.
     */
    private static void clique() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_((Holder) SoundEvents.f_12490_, 1));
    }

    /**
     * Integer rectangle in layout space. contains is half-open, including the left and top edges
     * but excluding right() and bottom(); for example, CLOSE covers x 393 up to but not including
     * 409.
     */
    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }
}
