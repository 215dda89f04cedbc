/*
 * Shows a boss menu on the client: a scrollable boss list on the left, five tabs on the right
 * (info, summon guide, fight guide, rewards, ranking) and a despawn-timer footer, all filled from
 * an OpenBossMenuS2C snapshot through setData. Each draw pass empties and refills the hits list of
 * clickable rectangles and the pending tooltip, and the click handler tests those rectangles, so a
 * click acts on whatever the last frame drew. A periodic hook asks the server for a new snapshot
 * with BossActionC2S. setData can apply that snapshot while the screen stays open. The summon
 * button sends a BossActionC2S carrying the boss id and closes the screen.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.BossActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenBossMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;

public class BossMenuScreen extends Screen {
    // CANVAS 504x400 (12px de margem)
    private static final int CANVAS_W = 504, CANVAS_H = 400;
    // Moldura principal.
    private static final int GUI_X = 12, GUI_Y = 16, GUI_W = 480, GUI_H = 368;
    /**
     * List geometry: each card plus its gap is a 40 px step, and when the scrollbar shows, cards
     * shrink by BAR_ESPACO to leave room for the BAR_W-wide bar at the list's right edge.
     */
    private static final int LIST_W = 136, CARD_H = 36, CARD_GAP = 4, BAR_W = 6, BAR_ESPACO = 10;
    /**
     * Tab indices match the positions in TABS; drawTabs stores the loop index into tab, and the
     * switch in the draw method dispatches on these values.
     */
    private static final int TAB_INFO = 0, TAB_SUMMON = 1, TAB_BEAT = 2, TAB_REWARDS = 3, TAB_RANK = 4;
    private static final String[] TABS = {"INFO", "HOW TO SUMMON", "HOW TO BEAT", "REWARDS", "RANKING"};

    // Layout (local): abas em y=51, painel a partir de y=71, rodape (timer) em y=358.
    private static final int TAB_Y = 51;
    /**
     * CY is the top of the list and of the right panel, LIST_BOTTOM the bottom of the list
     * viewport (282 px tall), CB the bottom line the panel content keeps above, and RX/RW the
     * right panel's x and width.
     */
    private static final int CY = 71, CB = 351, LIST_BOTTOM = 353, RX = 180, RW = 300;

    // ── Paleta auto-contida ─────────────────────────────────────────
    private static final int ACCENT=0xFFFC9C00, PANEL_DARK=0xFF12110F, SECTION_BG=0xFF1C1914;
    private static final int HIGHLIGHT=0xFFFC9C00;
    private static final int TEXT_PRIMARY=0xFFFAF7F0, TEXT_SECONDARY=0xFFA99D8A, TEXT_DIM=0xFFA99D8A, TEXT_MUTED=0xFF797367;
    private static final int BRANCO=0xFFFAF7F0;
    /**
     * Status colours shared by the list cards, step headers and summon button: GOOD for
     * done/ready, BAD for missing or blocked, PURPLE for an active boss.
     */
    private static final int GOOD=KitUi.c(124,232,124), BAD=KitUi.VERMELHO_CLA, PURPLE=KitUi.c(200,124,255);
    private static final int POPUP_BG=KitUi.c(18,17,15,250), SHADE=KitUi.c(0,0,0,70);

    /**
     * Fixed 504x400 layout canvas; every coordinate constant in this class is in its local space,
     * and mouse positions are converted with localXi/localYi before any comparison.
     */
    private final KitCanvas canvas = new KitCanvas(CANVAS_W, CANVAS_H);
    private final List<OpenBossMenuS2C.Entry> entries = new ArrayList<>();
    private final List<OpenBossMenuS2C.GRow> globalTop = new ArrayList<>();
    /**
     * Clickable areas of the current frame, cleared at the start of each draw and appended by
     * drawTabs, drawList and drawSummonButton in that order; the first rectangle that contains the
     * click wins.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * 180 is only shown until the first setData call, which the constructor makes immediately.
     */
    private int despawnSeconds = 180;
    /**
     * A value of -1 means the server sent no mastery progress; drawRewards then skips the line
     * about the player's own progress.
     */
    private int masteryUnlocked = -1, masteryMax;
    private int masteryFormCap = -1, masteryUltCap = -1;
    private long myTotalKills;
    private int myBossesDefeated, myGlobalRank = -1;

    /**
     * Empty until setData picks the first entry; selected() returns null while no entry has this
     * id, and the right panel is then left blank.
     */
    private String selectedId = "";
    private int tab = TAB_INFO;
    /**
     * Scroll offset of the list in pixels, clamped to 0..maxScroll; maxScroll and contentH are
     * recomputed on every drawList call and are also read by the mouse and key handlers.
     */
    private int scroll, maxScroll, contentH;
    /**
     * True between a left click on the scrollbar strip and the left-button release; while set,
     * drags move the scroll position.
     */
    private boolean arrastandoBarra;

    // Refresh leve: pede um update novo ao servidor mais cedo quando o
    // jogador anda; parado, so de tempos em tempos.
    private int desdeRefresh;
    /**
     * Player position at the last refresh request; NaN before the first request, which counts as
     * having moved.
     */
    private double ultX = Double.NaN, ultY, ultZ;

    /**
     * Tooltip requested during this frame; each element is {text} with null second part, or
     * {label, value} drawn left/right aligned. Drawn last so it lies above the panel.
     */
    private List<String[]> tipLines;
    private int tipX, tipY;

    /**
     * Applies the first snapshot at once, so entries, counters and the selection are filled before
     * the first frame.
     */
    public BossMenuScreen(OpenBossMenuS2C data){ super(Component.m_237113_("World Bosses")); setData(data); }

    /** Reaplica um sync novo SEM fechar a tela — mantem a aba, o scroll
     *  e a selecao do jogador. */
    public void setData(OpenBossMenuS2C data) {
        // Lists are replaced wholesale, but selectedId, tab and scroll stay as they were.
        entries.clear(); entries.addAll(data.entries);
        globalTop.clear(); globalTop.addAll(data.globalTop);
        myTotalKills = data.myTotalKills; myBossesDefeated = data.myBossesDefeated; myGlobalRank = data.myGlobalRank; despawnSeconds = data.despawnSeconds; masteryUnlocked = data.masteryUnlocked; masteryMax = data.masteryMax; masteryFormCap = data.masteryFormCap; masteryUltCap = data.masteryUltCap;
        // The selection is kept when its id is still present; otherwise it falls back to the first
        // boss. With an empty list selectedId stays as it was and the empty-list message is drawn
        // instead.
        if (selected() == null && !entries.isEmpty()) selectedId = entries.get(0).id();
    }

    /**
     * Linear search by id; returns null when no entry matches.
     */
    private OpenBossMenuS2C.Entry selected(){ for (OpenBossMenuS2C.Entry e : entries) if (e.id().equals(selectedId)) return e; return null; }

    /**
     * Returns false unconditionally.
     */
    @Override public boolean m_7043_(){ return false; }

    @Override
    public void m_86600_() {
        DungeonKit.tickPreviews(); // avanca a animacao das vitrines

        // Pede um snapshot novo ao servidor: apos 20 ticks se o jogador
        // andou mais de meio bloco, senao a cada 100 ticks.
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is no position to compare, so neither the counter nor a
        // request advances.
        if (mc.f_91074_ == null) return;
        desdeRefresh++;
        double dx = mc.f_91074_.m_20185_() - ultX, dy = mc.f_91074_.m_20186_() - ultY, dz = mc.f_91074_.m_20189_() - ultZ;
        // Squared distance is compared with 0.25, i.e. movement of more than 0.5 blocks. Example:
        // dx=0.4, dz=0.4 gives 0.32 > 0.25, so this counts as moving; while ultX is NaN the first
        // request still waits for 20 calls.
        boolean andou = Double.isNaN(ultX) || dx * dx + dy * dy + dz * dz > 0.25;
        if ((andou && desdeRefresh >= 20) || desdeRefresh >= 100) {
            ultX = mc.f_91074_.m_20185_(); ultY = mc.f_91074_.m_20186_(); ultZ = mc.f_91074_.m_20189_();
            desdeRefresh = 0;
            // Action code 1 with an empty id is the refresh request; the reply is expected to come
            // back through setData, keeping the player's view.
            ZenkaiNet.sendToServer(new BossActionC2S((byte) 1, ""));
        }
    }

    /**
     * Empty body, so the superclass version of this hook draws nothing for this screen.
     */
    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.m_280509_(0, 0, f_96543_, f_96544_, KitUi.c(0, 0, 0, 180));
        canvas.compute(f_96543_, f_96544_);
        // mx/my are mouse coordinates in canvas space, comparable with the layout constants above.
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        canvas.begin(g);

        // Clearing here keeps hits in sync with what this frame draws; a tab, card or button from
        // a previous frame can no longer be clicked.
        hits.clear(); tipLines = null;
        BossMenuChrome.frame(g, GUI_X, GUI_Y, GUI_W, GUI_H);
        if (entries.isEmpty()) {
            // Sem bosses na config: aviso unico no lugar do painel inteiro.
            KitUi.strC(g, f_96547_, ClientLang.t("NO BOSSES CONFIGURED ON THIS SERVER"), 252, 197, TEXT_MUTED);
        } else {
            drawTabs(g, mx, my);
            drawList(g, mx, my);

            OpenBossMenuS2C.Entry e = selected();
            if (e != null) {
                // Every tab except RANKING needs the selected entry; RANKING receives only the
                // panel geometry and reads the screen-wide globalTop and my* fields.
                switch (tab) {
                    case TAB_SUMMON  -> drawSummon(g, e, mx, my);
                    case TAB_BEAT    -> drawBeat(g, e);
                    case TAB_REWARDS -> drawRewards(g, e);
                    case TAB_RANK    -> drawRanking(g, RX, CY, RW);
                    default          -> drawInfo(g, e, mx, my, delta);
                }
            }
        }

        // Rodape: timer de despawn (y=358).
        String foot = ClientLang.t("NO DAMAGE FOR ") + despawnSeconds + ClientLang.t("S = THE BOSS LEAVES. SUMMON AGAIN FOR FREE.");
        // Footer is centred at x=252 and y=16+368-26=358, cut to 456 px so a long translation
        // cannot leave the frame.
        KitUi.strC(g, f_96547_, DungeonKit.cut(f_96547_, foot, GUI_W - 24), GUI_X + GUI_W / 2, GUI_Y + GUI_H - 26, TEXT_MUTED);

        // Drawn after all panels so a tooltip requested by any of them appears on top.
        if (tipLines != null) drawTip(g, tipLines, tipX, tipY);
        canvas.end(g);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    // ── Abas ───────────────────────────────────────────────────────
    private void drawTabs(GuiGraphics g, int mx, int my) {
        // Tab widths follow the translated label plus 12 px, so positions shift with the language;
        // tabs are laid out left to right with 4 px between them.
        int x = GUI_X + 24, h = 14;
        for (int i = 0; i < TABS.length; i++) {
            String label = ClientLang.t(TABS[i]);
            int w = KitUi.w(f_96547_, label) + 12;
            BossMenuChrome.tab(g, f_96547_, x, TAB_Y, w, h, label, tab == i, mx, my);
            // Copies the loop index into an effectively final local so the lambda can capture it.
            int idx = i;
            hits.add(new Hit(x, TAB_Y, w, h, () -> tab = idx));
            x += w + 4;
        }
    }

    // ── Lista (com scroll pixel-a-pixel) ───────────────────────────
    private void drawList(GuiGraphics g, int mx, int my) {
        int x = GUI_X + 24, base = LIST_BOTTOM, viewH = base - CY;
        int passo = CARD_H + CARD_GAP;
        // Example: 10 bosses give 10*40-4 = 396 px of content; with the 282 px viewport maxScroll
        // is 114. The trailing gap is not counted, and an empty list gives 0.
        contentH = Math.max(0, entries.size() * passo - CARD_GAP);
        maxScroll = Math.max(0, contentH - viewH);
        // Re-clamps scroll each frame, since a new snapshot with fewer entries can shrink
        // maxScroll below the stored offset.
        scroll = Mth.m_14045_(scroll, 0, maxScroll);
        boolean barra = maxScroll > 0;
        int cardW = LIST_W - (barra ? BAR_ESPACO : 0);

        // Hover only counts inside the viewport rows, so a card scrolled partly out of view cannot
        // highlight from the clipped area.
        boolean mouseNaLista = my >= CY && my < base;

        // Recorta ao painel: a rolagem nao pode sangrar para fora da lista.
        canvas.scissor(g, x, CY, x + LIST_W, base);

        // Cards are positioned from the scrolled top; the first card starts at CY when scroll is
        // 0.
        int y = CY - scroll;
        for (OpenBossMenuS2C.Entry e : entries) {
            // Cards wholly above or below the viewport are skipped but still advance y, keeping
            // later cards in place.
            if (y + CARD_H < CY || y > base) { y += passo; continue; }
            boolean sel = e.id().equals(selectedId);
            boolean hov = mouseNaLista && inside(mx, my, x, y, cardW, CARD_H);
            BossMenuChrome.card(g, x, y, cardW, CARD_H, sel || hov);

            int linha1 = y + CARD_H / 2 - 9, linha2 = y + CARD_H / 2 + 2;
            KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, DungeonKit.strip(e.name()), cardW - 16), x + 8, linha1, sel ? HIGHLIGHT : BRANCO);
            String status; int col;
            // Status priority: ACTIVE, then a blocked state (LOCKED for failed gates, missing
            // parts when there is no saved charge, otherwise WRONG PLACE), otherwise READY. An
            // entry that cannot summon but has a charge and a blank reason still shows READY.
            int missing = e.missingParts();
            if (e.active()) {
                status = ClientLang.t("ACTIVE"); col = PURPLE;
            } else if (!e.canSummon() && (!e.hasCharge() || !e.reason().isBlank())) {
                // Com summon salvo (charge) so cai aqui se o servidor deu um motivo.
                if (!e.extra().gatesOk()) { status = ClientLang.t("LOCKED"); col = TEXT_DIM; }
                else if (missing > 0 && !e.hasCharge()) { status = partesFaltando(missing); col = BAD; }
                else { status = ClientLang.t("WRONG PLACE"); col = HIGHLIGHT; }
            } else { status = ClientLang.t("READY"); col = GOOD; }
            KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, status, cardW - 16), x + 8, linha2, col);

            final String id = e.id();
            // The click area is clipped to the viewport, so a half-visible card is clickable only
            // on its visible part, and a card with no visible part adds no hit.
            int hy0 = Math.max(y, CY), hy1 = Math.min(y + CARD_H, base);
            if (hy1 > hy0)
                hits.add(new Hit(x, hy0, cardW, hy1 - hy0, () -> selectedId = id));
            y += passo;
        }

        g.m_280618_(); // fim do recorte antes da barra de rolagem
        // Drawn after the scissor ends so the bar is not clipped; its position derives from scroll
        // relative to contentH.
        if (barra) BossMenuChrome.scrollbar(g, x + LIST_W - BAR_W, CY, viewH, contentH, viewH, scroll, arrastandoBarra);
    }

    /** Altura em pixels do grip da barra: proporcional ao viewport, com minimo jogavel. */
    private int alturaThumb(int viewH) {
        // Thumb height is viewH times the visible fraction, at least 14 px. Example: viewH 282 and
        // contentH 396 give 282*0.712 = 200 px; Math.max(1, contentH) avoids division by zero.
        return Math.max(14, (int) (viewH * ((double) viewH / Math.max(1, contentH))));
    }

    /** Leva o scroll conforme o mouse arrasta a barra: o centro do grip segue o mouse. */
    private void barraPara(int my) {
        int base = LIST_BOTTOM, viewH = base - CY;
        int th = alturaThumb(viewH);
        // Maps the mouse so the thumb centre follows it. Example: with th=200 the thumb's travel
        // is 82 px; my = 71+100+41 = 212 gives frac 0.5 and scroll round(0.5*114) = 57. Values
        // outside 0..1 are clamped below.
        double frac = (my - CY - th / 2.0) / Math.max(1, viewH - th);
        scroll = Mth.m_14045_((int) Math.round(frac * maxScroll), 0, maxScroll);
    }

    /** Rola a lista so o bastante para mostrar o card do indice. */
    private void rolaAte(int indice) {
        int base = LIST_BOTTOM, passo = CARD_H + CARD_GAP;
        int topo = indice * passo;
        if (topo < scroll) scroll = topo;
        else if (topo + CARD_H > scroll + (base - CY)) scroll = topo + CARD_H - (base - CY);
        // Clamped against the maxScroll computed in the last drawList, so the result stays within
        // the current list bounds.
        scroll = Mth.m_14045_(scroll, 0, maxScroll);
    }

    // ── INFO: vitrine + stats + record + CTA ───────────────────────
    private void drawInfo(GuiGraphics g, OpenBossMenuS2C.Entry e, int mx, int my, float delta) {
        // Left part is a 104x136 preview box; text columns start 8 px to its right and use the
        // rest of RW.
        int x = RX, y = CY, pw = 104, ph = 136;
        g.m_280509_(x, y, x + pw, y + ph, PANEL_DARK);
        KitUi.drawBorder(g, x, y, pw, ph, 0xFF322D25);
        // The inner border turns purple while the boss is active, matching the ACTIVE colour used
        // in the list.
        KitUi.drawBorder(g, x + 2, y + 2, pw - 4, ph - 4, e.active() ? PURPLE : ACCENT);
        drawPreview(g, e, x, y, pw, ph, inside(mx, my, x, y, pw, ph), delta);

        int tx = x + pw + 8, tw = RW - pw - 8;
        KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, DungeonKit.strip(e.name()), tw), tx, y, ACCENT);
        int cy = y + 12;
        List<String> desc = DungeonKit.wrap(f_96547_, e.description(), tw);
        // At most 7 wrapped description lines are drawn so the stats below keep a fixed budget
        // beside the 136 px preview.
        for (int i = 0; i < Math.min(7, desc.size()); i++) { KitUi.str(g, f_96547_, desc.get(i), tx, cy, TEXT_DIM); cy += 10; }
        cy += 4;
        cy = stat(g, tx, cy, ClientLang.t("HP"), DungeonKit.compact(e.hp()), BAD);
        cy = stat(g, tx, cy, ClientLang.t("MELEE"), DungeonKit.compact(e.melee()), BRANCO);
        cy = stat(g, tx, cy, ClientLang.t("KI"), DungeonKit.compact(e.ki()), PURPLE);
        if (!e.finisher().isBlank()) {
            String fin = e.finisher();
            int k = fin.lastIndexOf(" WITH ");
            // Keeps only the text after the last " WITH ", and only when something follows it.
            // Example: "FINISH HIM WITH A BEAM" becomes "A BEAM"; a text ending in " WITH " is
            // shown whole.
            if (k >= 0 && k + 6 < fin.length()) fin = fin.substring(k + 6);
            // Cut to tw-46 because stat() draws the value 46 px to the right of the label.
            stat(g, tx, cy, ClientLang.t("FINALE"), DungeonKit.cut(f_96547_, fin, tw - 46), PURPLE);
        }

        // Recorde pessoal de quem esta olhando neste boss.
        y = CY + ph + 8;
        section(g, x, y, RW, ClientLang.t("YOUR RECORD"));
        y += 16;
        // The best time is appended only when myBestSeconds is zero or more, so a negative value
        // hides it.
        String mine = e.myKills() <= 0
                ? ClientLang.t("YOU HAVE NEVER DEFEATED THIS BOSS")
                : ClientLang.t("YOUR RECORD ON THIS BOSS: ") + e.myKills() + ClientLang.t(" KILLS")
                + (e.myBestSeconds() >= 0 ? " - " + ClientLang.t("BEST ") + DungeonKit.mmss(e.myBestSeconds()) : "");
        KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, mine, RW - 8), x + 4, y, e.myKills() <= 0 ? TEXT_MUTED : GOOD);
        y += 14;
        // Resumo da recompensa: o efeito do boss, se houver, senao a lista de loot.
        OpenBossMenuS2C.Extra ex = e.extra();
        // A boss effect takes precedence over the loot list; when neither exists, no reward line
        // is drawn here.
        if (!ex.effectLabel().isBlank()) {
            KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, ClientLang.t("REWARD: ") + DungeonKit.strip(ex.effectLabel()) + ClientLang.t(" FOR ") + minutes(ex.effectMinutes()), RW - 8), x + 4, y, ACCENT);
            KitUi.str(g, f_96547_, ClientLang.t("SEE THE REWARDS TAB FOR DETAILS"), x + 4, y + 10, TEXT_MUTED);
        } else if (!e.rewards().isEmpty()) {
            KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, ClientLang.t("REWARDS: ") + String.join(" + ", e.rewards()), RW - 8), x + 4, y, ACCENT);
        }

        // Botao de invocar fixo embaixo do painel.
        drawSummonButton(g, e, mx, my, false);
    }

    /** Rotulo de partes faltando, com o plural certo. */
    private static String partesFaltando(int n) {
        // n == 1 uses the singular text; any other value replaces %n% in the plural text.
        return n == 1
                ? ClientLang.t("MISSING 1 PART")
                : ClientLang.t("MISSING %n% PARTS").replace("%n%", String.valueOf(n));
    }

    /**
     * Draws a label in muted colour and its value 46 px to the right; returns the next line's y,
     * 10 px lower.
     */
    private int stat(GuiGraphics g, int x, int y, String label, String value, int color) {
        KitUi.str(g, f_96547_, label, x, y, TEXT_MUTED);
        KitUi.str(g, f_96547_, value, x + 46, y, color);
        return y + 10;
    }

    /** Quebra um texto em linhas cabiveis na largura de verdade; se passar de
     *  duas, corta a segunda, nunca cospe pra fora do painel. */
    private int condLinha(GuiGraphics g, int x, int y, int largura, boolean ok, String texto) {
        // The marker's measured width becomes the indent of wrapped lines so continuation lines
        // align with the text after "+ " or "- ".
        String marca = ok ? "+ " : "- ";
        int recuo = KitUi.w(f_96547_, marca);
        int cor = ok ? GOOD : BAD;
        List<String> linhas = DungeonKit.wrap(f_96547_, texto, largura - recuo);
        // Empty text draws nothing and leaves y unchanged.
        if (linhas.isEmpty()) return y;
        // Three or more lines collapse to two, the second cut to width, so a condition never takes
        // more than 20 px.
        if (linhas.size() > 2) linhas = List.of(linhas.get(0), DungeonKit.cut(f_96547_, linhas.get(1), largura - recuo));
        KitUi.str(g, f_96547_, marca + linhas.get(0), x, y, cor);
        y += 10;
        for (int i = 1; i < linhas.size(); i++) { KitUi.str(g, f_96547_, linhas.get(i), x + recuo, y, cor); y += 10; }
        return y;
    }

    // ── SUMMON: guia passo a passo traduzindo o blueprint do servidor ──
    private void drawSummon(GuiGraphics g, OpenBossMenuS2C.Entry e, int mx, int my) {
        // Steps are numbered from 1 at run time, so the unlock step shifts the others when gates
        // are configured.
        int x = RX, y = CY;
        OpenBossMenuS2C.Extra ex = e.extra();
        KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, ClientLang.t("HOW TO SUMMON ") + DungeonKit.strip(e.name()).toUpperCase(java.util.Locale.ROOT), RW), x, y, ACCENT);
        KitUi.str(g, f_96547_, ClientLang.t("GET EVERY STEP GREEN, THEN PRESS SUMMON."), x, y + 11, TEXT_DIM);
        y += 28;
        int step = 1;

        // Passo de desbloqueio: so aparece com portao configurado.
        if (!ex.gates().isEmpty()) {
            // The unlock header reflects the combined gatesOk flag, while each condition line
            // shows its own ok flag.
            boolean ok = ex.gatesOk();
            y = stepHeader(g, x, y, step++, ClientLang.t("UNLOCK IT") + (ok ? ClientLang.t("  - DONE") : ClientLang.t("  - NOT YET")), ok);
            for (OpenBossMenuS2C.Cond c : ex.gates()) y = condLinha(g, x + 4, y, RW - 8, c.ok(), c.text());
            y += 6;
        }

        // ── Passo: partes ─────────────────────────────────────────────
        int missing = e.missingParts();
        // A saved charge makes the parts step count as done even when parts are missing; the
        // per-item counters below use the same rule.
        boolean partsOk = missing == 0 || e.hasCharge();
        String partsTitle = e.hasCharge() ? ClientLang.t("GET THE PARTS  - SAVED, NONE NEEDED")
                : partsOk ? ClientLang.t("GET THE PARTS  - DONE")
                : ClientLang.t("GET THE PARTS  - %n% MISSING").replace("%n%", String.valueOf(missing));
        y = stepHeader(g, x, y, step++, partsTitle, partsOk);
        if (e.items().isEmpty()) { KitUi.str(g, f_96547_, ClientLang.t("THIS BOSS NEEDS NO PARTS."), x + 4, y, TEXT_DIM); y += 12; }
        for (OpenBossMenuS2C.Req r : e.items()) {
            // Icone de 16x16 com o item.
            ItemStack icon = DungeonKit.itemOf(r.itemId(), Items.f_42127_);
            g.m_280168_().m_85836_();
            // The icon is rendered in its own pushed pose lifted 50 units in z, and the pose is
            // popped right after so later text is unaffected.
            g.m_280168_().m_252880_(0, 0, 50);
            g.m_280480_(icon, x + 2, y - 3);
            g.m_280168_().m_85849_();
            boolean ok = r.ok() || e.hasCharge();
            KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, r.name().toUpperCase(java.util.Locale.ROOT), RW - 70), x + 20, y, BRANCO);
            String cnt = r.have() + "/" + r.need();
            // Counter is right-aligned against the panel edge by subtracting its width from x+RW.
            KitUi.str(g, f_96547_, cnt, x + RW - KitUi.w(f_96547_, cnt), y, ok ? GOOD : BAD);
            if (!r.source().isBlank()) {
                List<String> fontes = DungeonKit.wrap(f_96547_, "- " + ClientLang.t("DROPS IN ") + r.source(), RW - 24);
                // Drop-source text is limited to two lines, the second cut to width, like
                // condLinha.
                if (fontes.size() > 2) fontes = List.of(fontes.get(0), DungeonKit.cut(f_96547_, fontes.get(1), RW - 24));
                int yy = y + 10;
                for (String l : fontes) { KitUi.str(g, f_96547_, l, x + 20, yy, TEXT_DIM); yy += 10; }
                y = yy + 2;
            } else {
                y += 12;
            }
        }
        y += 2;

        // ── Passo: lugar certo (condicoes ao vivo do blueprint) ───────
        boolean placeOk = true;
        for (OpenBossMenuS2C.Cond c : e.conds()) if (!c.ok()) placeOk = false;
        y = stepHeader(g, x, y, step++, ClientLang.t("GO TO THE RIGHT PLACE") + (placeOk ? ClientLang.t("  - YOU ARE THERE") : ClientLang.t("  - NOT YET")), placeOk);
        for (OpenBossMenuS2C.Cond c : e.conds()) y = condLinha(g, x + 4, y, RW - 8, c.ok(), c.text());
        KitUi.str(g, f_96547_, ClientLang.t("UPDATES LIVE: MOVE UNTIL EVERY LINE IS GREEN"), x + 4, y, TEXT_MUTED);
        y += 16;

        // ── Passo: invocar ───────────────────────────────────────────
        boolean ready = e.canSummon() && !e.active();
        y = stepHeader(g, x, y, step, ClientLang.t("PRESS SUMMON"), ready);
        String spawn = ClientLang.t("IT SPAWNS %n% BLOCKS IN FRONT OF YOU AND THE PARTS ARE SPENT. "
                + "IF IT LEAVES OR YOU LOG OUT, YOUR SUMMON IS SAVED AND THE NEXT ONE IS FREE.")
                .replace("%n%", String.valueOf(ex.spawnDistance()));
        for (String l : DungeonKit.wrap(f_96547_, spawn, RW - 8)) {
            // Text stops once y passes 307; the last allowed line ends by 317, above the button
            // status line at 335-12 = 323.
            if (y > 307) break; // evita colidir com o botao embaixo
            KitUi.str(g, f_96547_, l, x + 4, y, TEXT_DIM); y += 10;
        }

        drawSummonButton(g, e, mx, my, true);
    }

    /** Cabecalho de passo: badge com o numero + titulo verde/vermelho. */
    private int stepHeader(GuiGraphics g, int x, int y, int n, String title, boolean ok) {
        // The badge fills an 11x11 square in the step colour, with the number in black centred on
        // it.
        int col = ok ? GOOD : BAD;
        g.m_280509_(x, y, x + 11, y + 11, col);
        KitUi.drawBorder(g, x, y, 11, 11, KitUi.PRETO);
        KitUi.strC(g, f_96547_, String.valueOf(n), x + 6, y + 3, KitUi.PRETO);
        g.m_280509_(x + 14, y, x + RW, y + 12, SECTION_BG);
        // A one-pixel accent line under the title bar, drawn 40% shaded from ACCENT.
        g.m_280509_(x + 14, y + 11, x + RW, y + 12, KitUi.shade(ACCENT, 0.60f));
        KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, title, RW - 22), x + 18, y + 3, col);
        return y + 16;
    }

    /** Botao SUMMON centrado: ativo quando pronto / apagado com o motivo no tooltip. */
    private void drawSummonButton(GuiGraphics g, OpenBossMenuS2C.Entry e, int mx, int my, boolean inSummonTab) {
        // Button is 140x16, centred in the right panel at x=260, with its top at CB-16 = 335.
        int btnW = 140, btnH = 16, btnX = RX + (RW - btnW) / 2, btnY = CB - 16;
        int missing = e.missingParts();
        String status; int statusCol;
        // Status priority mirrors the list card: active, ready, gates, missing parts, then the
        // server's reason. The suffix points at a step inside the summon tab or at the tab itself
        // elsewhere.
        if (e.active()) {
            status = ClientLang.t("BOSS ACTIVE"); statusCol = PURPLE;
        } else if (e.canSummon()) {
            status = ClientLang.t("READY TO SUMMON"); statusCol = GOOD;
        } else if (!e.extra().gatesOk()) {
            status = e.reason() + (inSummonTab ? ClientLang.t(" - SEE STEP 1") : ClientLang.t(" - SEE HOW TO SUMMON")); statusCol = BAD;
        } else if (missing > 0 && !e.hasCharge()) {
            status = partesFaltando(missing) + (inSummonTab ? ClientLang.t(" - SEE THE PARTS STEP") : ClientLang.t(" - SEE HOW TO SUMMON")); statusCol = BAD;
        } else {
            status = e.reason() + (inSummonTab ? "" : ClientLang.t(" - SEE HOW TO SUMMON")); statusCol = HIGHLIGHT;
        }
        KitUi.strC(g, f_96547_, DungeonKit.cut(f_96547_, status, RW), RX + RW / 2, btnY - 12, statusCol);

        // Enabled only when the server says the boss can be summoned and it is not already active.
        boolean enabled = e.canSummon() && !e.active();
        if (enabled) {
            String label = e.hasCharge() ? ClientLang.t("SUMMON (FREE)") : ClientLang.t("SUMMON");
            KitUi.drawSmallButton(g, f_96547_, btnX, btnY, btnW, btnH, label, mx, my, ACCENT);
            String id = e.id();
            hits.add(new Hit(btnX, btnY, btnW, btnH, () -> {
                // Action code 0 with the boss id asks the server to summon; the screen closes
                // straight after sending.
                ZenkaiNet.sendToServer(new BossActionC2S((byte) 0, id));
                m_7379_();
            }));
        } else {
            g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, 0xFF322D25);
            g.m_280509_(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + btnH - 1, PANEL_DARK);
            KitUi.strC(g, f_96547_, e.active() ? ClientLang.t("BOSS ACTIVE") : ClientLang.t("SUMMON"), btnX + btnW / 2, KitUi.textoY(btnY, btnH), TEXT_MUTED);
            // The disabled button shows the reason as a tooltip on hover, wrapped to 200 px, and
            // only when a reason exists.
            if (inside(mx, my, btnX, btnY, btnW, btnH) && !e.reason().isBlank()) {
                List<String[]> lines = new java.util.ArrayList<>();
                for (String l : DungeonKit.wrap(f_96547_, e.reason(), 200)) lines.add(new String[]{l, null});
                tip(lines, mx, my);
            }
        }
    }

    // ── BEAT: como vencer (estagios + finisher) ─────────────────────
    private void drawBeat(GuiGraphics g, OpenBossMenuS2C.Entry e) {
        int x = RX, y = CY;
        OpenBossMenuS2C.Extra ex = e.extra();
        KitUi.str(g, f_96547_, DungeonKit.strip(e.name()).toUpperCase(java.util.Locale.ROOT), x, y, ACCENT);
        // Numeros de combate alinhados a direita, lembrando a dificuldade.
        String stats = ClientLang.t("HP ") + DungeonKit.compact(e.hp()) + ClientLang.t("  MELEE ") + DungeonKit.compact(e.melee()) + ClientLang.t("  KI ") + DungeonKit.compact(e.ki());
        // Stats are right-aligned on the title row by subtracting their width from x+RW.
        KitUi.str(g, f_96547_, stats, x + RW - KitUi.w(f_96547_, stats), y, TEXT_DIM);
        y += 12;

        section(g, x, y, RW, ClientLang.t("THE FIGHT, STAGE BY STAGE"));
        y += 15;
        // Without stages the finisher text, or a placeholder, stands in for the guide.
        if (ex.stages().isEmpty()) {
            String fin = e.finisher().isBlank() ? ClientLang.t("NO GUIDE FOR THIS BOSS YET.") : e.finisher();
            for (String l : DungeonKit.wrap(f_96547_, fin, RW - 8)) { KitUi.str(g, f_96547_, l, x + 4, y, TEXT_DIM); y += 10; }
            y += 4;
        }
        for (OpenBossMenuS2C.Stage st : ex.stages()) {
            // tone selects the stripe and title colour; values other than 1 to 4 use white.
            int col = switch (st.tone()) {
                case 1 -> BAD; case 2 -> PURPLE; case 3 -> ACCENT; case 4 -> GOOD; default -> BRANCO;
            };
            List<String> lines = DungeonKit.wrap(f_96547_, st.text(), RW - 50);
            // Each stage card takes at most 3 body lines, so its height is 12+10*lines+2, at most
            // 44 px.
            if (lines.size() > 3) lines = lines.subList(0, 3);
            int h = 12 + 10 * lines.size() + 2;
            // Stops adding stage cards once a card would pass CB-60 = 291, leaving space for the
            // rules and tips sections.
            if (y + h > CB - 60) break; // deixa espaco para regras e dicas
            g.m_280509_(x, y, x + RW, y + h, SHADE);
            g.m_280509_(x, y, x + 3, y + h, col);
            KitUi.str(g, f_96547_, st.at(), x + 8, y + 3, col);
            KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, st.title(), RW - 50), x + 44, y + 3, col);
            for (int j = 0; j < lines.size(); j++) KitUi.str(g, f_96547_, lines.get(j), x + 44, y + 13 + j * 10, TEXT_DIM);
            y += h + 4;
        }

        if (!ex.rules().isEmpty()) {
            section(g, x, y, RW, ClientLang.t("RULES"));
            y += 15;
            y = bullets(g, x, y, ex.rules(), "- ", BRANCO, 3);
            y += 3;
        }
        if (!ex.tips().isEmpty()) {
            section(g, x, y, RW, ClientLang.t("TIPS"));
            y += 15;
            bullets(g, x, y, ex.tips(), "* ", ACCENT, 3);
        }
    }

    /**
     * Draws up to max items with prefix; each item takes at most 2 wrapped lines, and continuation
     * lines are indented by two spaces. Returns the y after the last line.
     */
    private int bullets(GuiGraphics g, int x, int y, List<String> lines, String prefix, int color, int max) {
        int n = 0;
        for (String l : lines) {
            // n is incremented before the check, so exactly max items are allowed; drawing also
            // stops once y passes CB-10 = 341.
            if (n++ >= max || y > CB - 10) break;
            List<String> w = DungeonKit.wrap(f_96547_, l, RW - KitUi.w(f_96547_, prefix) - 8);
            for (int i = 0; i < Math.min(2, w.size()); i++) {
                KitUi.str(g, f_96547_, (i == 0 ? prefix : "  ") + w.get(i), x + 4, y, color);
                y += 10;
            }
        }
        return y;
    }

    // ── REWARDS: tudo que dropa ─────────────────────────────────────
    private void drawRewards(GuiGraphics g, OpenBossMenuS2C.Entry e) {
        int x = RX, y = CY;
        OpenBossMenuS2C.Extra ex = e.extra();
        // The header line and the subtitle under it take the first 26 px of the panel.
        KitUi.str(g, f_96547_, DungeonKit.strip(e.name()).toUpperCase(java.util.Locale.ROOT) + ClientLang.t(" - REWARDS"), x, y, ACCENT);
        KitUi.str(g, f_96547_, ClientLang.t("PAID TO THE SUMMONER THE MOMENT THE BOSS DIES."), x, y + 11, TEXT_DIM);
        y += 26;

        // === EFEITO DO BOSS - A RECOMPENSA EM DESTAQUE ===
        if (!ex.effectLabel().isBlank()) {
            List<String> lines = DungeonKit.wrap(f_96547_, ex.effectDesc(), RW - 50);
            if (lines.size() > 4) lines = lines.subList(0, 4);
            int h = 28 + 10 * lines.size();
            g.m_280509_(x, y, x + RW, y + h, SHADE);
            g.m_280509_(x, y, x + 3, y + h, PURPLE);
            // Icone de 24px.
            g.m_280509_(x + 10, y + 8, x + 34, y + 32, KitUi.shade(PURPLE, 0.45f));
            g.m_280509_(x + 14, y + 12, x + 30, y + 28, PURPLE);
            KitUi.drawBorder(g, x + 10, y + 8, 24, 24, KitUi.PRETO);
            KitUi.str(g, f_96547_, ClientLang.t("BOSS EFFECT: ") + DungeonKit.strip(ex.effectLabel()).toUpperCase(java.util.Locale.ROOT), x + 42, y + 6, BRANCO);
            String dur = minutes(ex.effectMinutes());
            KitUi.str(g, f_96547_, dur, x + RW - 8 - KitUi.w(f_96547_, dur), y + 6, ACCENT);
            for (int i = 0; i < lines.size(); i++) KitUi.str(g, f_96547_, lines.get(i), x + 42, y + 17 + i * 10, TEXT_DIM);
            // Combat effects show a red warning that they are lost on death; other effects show in
            // green that they survive death and logout.
            KitUi.str(g, f_96547_, ex.effectCombat() ? ClientLang.t("COMBAT BUFF: LOST WHEN YOU DIE") : ClientLang.t("WINDOW: SURVIVES DEATH AND LOGOUT"),
                    x + 42, y + 17 + lines.size() * 10, ex.effectCombat() ? BAD : GOOD);
            y += h + 4;
        }

        for (String r : e.rewards()) {
            // When the effect card is shown, reward strings that contain "(" and end in "min)" are
            // skipped so the timed effect is not listed twice.
            if (!ex.effectLabel().isBlank() && r.contains("(") && r.endsWith("min)")) continue;
            // Reward rows stop once y passes CB-70 = 281, keeping room for the sections below.
            if (y > CB - 70) break;
            g.m_280509_(x, y, x + RW, y + 16, SHADE);
            g.m_280509_(x, y, x + 3, y + 16, ACCENT);
            KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, "* " + r, RW - 12), x + 8, y + 4, BRANCO);
            y += 20;
        }

        if (!ex.firstKill().isBlank()) {
            String titulo = ClientLang.t("FIRST KILL BONUS (ONCE)"), valor = ex.firstKill();
            // The value fits on the title row when both widths plus 10 fit in RW-16 = 284;
            // otherwise it wraps below the title, at most 2 lines.
            boolean naLinha = KitUi.w(f_96547_, titulo) + 10 + KitUi.w(f_96547_, valor) <= RW - 16;
            List<String> lines = naLinha ? List.of() : DungeonKit.wrap(f_96547_, valor, RW - 16);
            if (lines.size() > 2) lines = lines.subList(0, 2);
            int h = naLinha ? 16 : 16 + 10 * lines.size();
            g.m_280509_(x, y, x + RW, y + h, SHADE);
            g.m_280509_(x, y, x + 3, y + h, GOOD);
            KitUi.str(g, f_96547_, titulo, x + 8, y + 4, GOOD);
            if (naLinha) { KitUi.str(g, f_96547_, valor, x + RW - 8 - KitUi.w(f_96547_, valor), y + 4, ACCENT); }
            else for (int i = 0; i < lines.size(); i++) KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, lines.get(i), RW - 16), x + 8, y + 15 + i * 10, TEXT_DIM);
            y += h + 4;
        }

        // MASTERY CAP - so na primeira kill. Exibe o teto das formas e do
        // ultimate quando o servidor informa.
        if (ex.masteryUnlock() > 0) {
            // A boss already killed shows its mastery gain dimmed and marked UNLOCKED rather than
            // in green.
            boolean jaTem = e.myKills() > 0;
            List<String> corpo = new java.util.ArrayList<>();
            corpo.add(ClientLang.t("FIRST KILL ONLY: IT RAISES EVERY FORM'S MASTERY CAP FOR GOOD."));
            corpo.add(ClientLang.t("ALL 8 BOSSES GIVE %max% TOGETHER.").replace("%max%", "+" + masteryMax));
            // With a known progress value and a positive form cap, the caps line is shown; with
            // progress only, the progress line; with masteryUnlocked below 0, neither.
            if (masteryUnlocked >= 0 && masteryFormCap > 0)
                corpo.add(ClientLang.t("YOU HAVE %n%: FORMS CAP %cap%, ULTIMATE %ult%.")
                        .replace("%n%", "+" + masteryUnlocked).replace("%cap%", String.valueOf(masteryFormCap))
                        .replace("%ult%", String.valueOf(Math.max(0, masteryUltCap))));
            else if (masteryUnlocked >= 0)
                corpo.add(ClientLang.t("YOU HAVE %n% OF %max% SO FAR.")
                        .replace("%n%", "+" + masteryUnlocked).replace("%max%", "+" + masteryMax));
            List<String> linhas = new java.util.ArrayList<>();
            for (String c : corpo) linhas.addAll(DungeonKit.wrap(f_96547_, c, RW - 16));
            // Card height grows with every wrapped line of all body texts: 16 px header plus 10 px
            // per line, with no line limit.
            int h = 16 + 10 * linhas.size();
            g.m_280509_(x, y, x + RW, y + h, SHADE);
            g.m_280509_(x, y, x + 3, y + h, ACCENT);
            KitUi.str(g, f_96547_, ClientLang.t("MASTERY CAP (PERMANENT)"), x + 8, y + 4, ACCENT);
            String ganho = "+" + ex.masteryUnlock() + (jaTem ? " " + ClientLang.t("UNLOCKED") : "");
            KitUi.str(g, f_96547_, ganho, x + RW - 8 - KitUi.w(f_96547_, ganho), y + 4, jaTem ? TEXT_DIM : GOOD);
            for (int j = 0; j < linhas.size(); j++)
                KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, linhas.get(j), RW - 16), x + 8, y + 15 + j * 10, TEXT_DIM);
            y += h + 4;
        }
        y += 2;

        section(g, x, y, RW, ClientLang.t("GOOD TO KNOW"));
        y += 15;
        List<String> know = List.of(ClientLang.t("THIS IS A SOLO FIGHT: ONLY YOU CAN DAMAGE THE BOSS YOU SUMMONED"), ClientLang.t("KILLING IT ONCE UNLOCKS THE NEXT BOSS IN THE LIST"), ClientLang.t("ONLY ONE COMBAT EFFECT AT A TIME: A STRONGER ONE REPLACES IT"), ClientLang.t("A WEAKER COMBAT EFFECT IS NOT GIVEN WHILE YOU HAVE A STRONGER ONE"), ClientLang.t("UP TO 3 COMBAT EFFECTS PER DAY, PLUS EACH WINDOW ONCE A DAY"), ClientLang.t("WINDOWS (FRUIT OF MIGHT, OMEGA'S WISH, HAKAI) STACK WITH THE REST"), ClientLang.t("THE DAY RESETS AT MIDNIGHT (SAO PAULO TIME)"));
        // Only the first 4 of the 7 fixed lines are drawn because max is 4.
        bullets(g, x, y, know, "- ", BRANCO, 4);
    }

    /** Minutos em rotulo curto (3H, 6H, 1 DAY(S)). */
    private static String minutes(int min) {
        if (min <= 0) return "";
        if (min % 1440 == 0) return (min / 1440) + ClientLang.t(" DAY(S)");
        if (min % 60 == 0) return (min / 60) + "H";
        return min + " MIN";
    }

    // ── Vitrine: entidade girando; com o mouse em cima, vira de costas ──
    private void drawPreview(GuiGraphics g, OpenBossMenuS2C.Entry e, int bx, int by, int bw, int bh, boolean hovered, float delta) {
        // A blank entity id, or a preview that DungeonKit cannot provide, draws NO PREVIEW
        // instead.
        LivingEntity entity = e.entityId().isEmpty() ? null : DungeonKit.preview(e.entityId());
        if (entity == null) { KitUi.strC(g, f_96547_, ClientLang.t("NO PREVIEW"), bx + bw / 2, by + bh / 2 - 3, TEXT_MUTED); return; }

        // Escala pela altura da caixa e pelo maior eixo da entidade,
        // para nada sangrar para fora do quadro.
        float span = Math.max(0.6f, Math.max(entity.m_20206_(), entity.m_20205_() * 0.9f));
        int inner = bh - 14;
        // A small entity hits the inner height limit: span 0.6 gives 187, clamped to 122. Scale
        // never drops below 3.
        int scale = (int) Math.max(3, Math.min(inner, (inner / span) * 0.92f));

        Minecraft mc = Minecraft.m_91087_();
        // The level counter is taken modulo 240, plus delta, times 1.5, so the angle sweeps 0 to
        // 360 degrees each 240 counts. With no level the spin stays at 0.
        float spin = (mc.f_91073_ == null ? 0f : (mc.f_91073_.m_46467_() % 240L) + delta) * 1.5f;
        if (hovered) spin += 180f;
        // Body, head and their previous-frame values all get the same angle, so interpolation
        // during rendering does not blend to an older rotation.
        entity.f_20883_ = spin; entity.f_20884_ = spin;
        entity.m_146922_(spin); entity.f_19859_ = spin;
        entity.m_146926_(0f); entity.f_19860_ = 0f;
        entity.f_20885_ = spin; entity.f_20886_ = spin;

        // Rotating π around Z turns the figure upright for this render call.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI); // boneco de pe
        canvas.scissor(g, bx + 3, by + 3, bx + bw - 3, by + bh - 3);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(0, 0, 100);
        // Rendered in a pose lifted 100 in z and clipped to the box minus a 3 px border.
        boolean ok = DungeonKit.renderEntitySafe(g, bx + bw / 2, by + bh - 8, scale, pose, entity);
        g.m_280168_().m_85849_();
        g.m_280618_();
        // A failed render drops the cached preview for this id.
        if (!ok) DungeonKit.dropPreview(e.entityId()); // render falhou: descarta a vitrine
    }

    // ── RANKING: todos os bosses + tua linha ──────────────────────
    private void drawRanking(GuiGraphics g, int x, int y, int w) {
        KitUi.str(g, f_96547_, ClientLang.t("ALL BOSSES - RANKING"), x, y, ACCENT);
        int cy = y + 14;
        // Column x positions: rank at the left edge, name 22 px in, kills 92 px and bosses 44 px
        // from the right edge; names are cut to fit before the kills column.
        int cRank = x, cName = x + 22, cKills = x + w - 92, cBosses = x + w - 44;
        g.m_280509_(x, cy - 2, x + w, cy + 10, SECTION_BG);
        KitUi.str(g, f_96547_, "#", cRank, cy, TEXT_DIM);
        KitUi.str(g, f_96547_, ClientLang.t("PLAYER"), cName, cy, TEXT_DIM);
        KitUi.str(g, f_96547_, ClientLang.t("KILLS"), cKills, cy, TEXT_DIM);
        KitUi.str(g, f_96547_, ClientLang.t("BOSSES"), cBosses, cy, TEXT_DIM);
        cy += 13;
        if (globalTop.isEmpty()) KitUi.strC(g, f_96547_, ClientLang.t("NO KILLS RECORDED YET"), x + w / 2, cy + 20, TEXT_MUTED);
        for (OpenBossMenuS2C.GRow r : globalTop) {
            // Ranks 1, 2 and 3 get distinct colours; all other ranks are dim.
            int col = r.rank() == 1 ? ACCENT : r.rank() == 2 ? BRANCO : r.rank() == 3 ? KitUi.c(224, 160, 96) : TEXT_DIM;
            KitUi.str(g, f_96547_, String.valueOf(r.rank()), cRank, cy, col);
            KitUi.str(g, f_96547_, DungeonKit.cut(f_96547_, r.name(), cKills - cName - 8), cName, cy, col);
            KitUi.str(g, f_96547_, String.valueOf(r.kills()), cKills, cy, col);
            KitUi.str(g, f_96547_, String.valueOf(r.bosses()), cBosses, cy, col);
            cy += 11;
        }
        // Fixed footer band at y=333; the player's summary is drawn there regardless of how many
        // ranking rows were listed.
        int fy = 333;
        g.m_280509_(x, fy - 4, x + w, fy + 24, SECTION_BG);
        if (myTotalKills <= 0) KitUi.strC(g, f_96547_, ClientLang.t("YOU HAVE NOT DEFEATED ANY BOSS YET"), x + w / 2, fy + 6, TEXT_DIM);
        else {
            // The rank is appended only when myGlobalRank is positive, so -1 or 0 leaves it out.
            String mine = ClientLang.t("YOUR RECORD: ") + myTotalKills + ClientLang.t(" KILLS") + " - " + myBossesDefeated + ClientLang.t(" BOSSES") + (myGlobalRank > 0 ? " - " + ClientLang.t("RANK #") + myGlobalRank : "");
            KitUi.strC(g, f_96547_, DungeonKit.cut(f_96547_, mine, w - 8), x + w / 2, fy + 6, GOOD);
        }
    }

    // ── util ─────────────────────────────────────────────────────
    private void section(GuiGraphics g, int x, int y, int w, String label) {
        // Section header: an 11 px bar with a 1 px accent line at its bottom; callers advance y by
        // 15 or 16 after it.
        g.m_280509_(x, y, x + w, y + 11, SECTION_BG);
        g.m_280509_(x, y + 10, x + w, y + 11, ACCENT);
        KitUi.str(g, f_96547_, label, x + 3, y + 2, TEXT_DIM);
    }

    /**
     * Only stores the request; the last call during a frame wins, and drawing happens at the end
     * of the draw pass.
     */
    private void tip(List<String[]> lines, int mx, int my) { tipLines = lines; tipX = mx; tipY = my; }

    private void drawTip(GuiGraphics g, List<String[]> lines, int mx, int my) {
        int w = 0;
        for (String[] l : lines) {
            // Two-part lines need both widths plus a 10 px gap.
            int lw = (l[1] == null) ? KitUi.w(f_96547_, l[0]) : KitUi.w(f_96547_, l[0]) + 10 + KitUi.w(f_96547_, l[1]);
            w = Math.max(w, lw);
        }
        w += 12; int h = lines.size() * 10 + 8;
        // Clamps the box to the frame: it opens 10 px right of and below the mouse, but stays
        // between x=16 and the frame's right edge minus 4, and between y=50 and 362-h.
        int x = Math.max(GUI_X + 4, Math.min(GUI_X + GUI_W - w - 4, mx + 10));
        int y = Math.max(50, Math.min(362 - h, my + 10));
        g.m_280168_().m_85836_();
        // Lifted 400 in z so the tooltip covers the rendered preview and item icons drawn at lower
        // z.
        g.m_280168_().m_252880_(0, 0, 400);
        g.m_280509_(x, y, x + w, y + h, POPUP_BG);
        KitUi.drawBorder(g, x, y, w, h, ACCENT);
        int ly = y + 5;
        for (int i = 0; i < lines.size(); i++) {
            String[] l = lines.get(i);
            // The first single-text line is drawn in accent colour as a heading; the rest are
            // white.
            if (l[1] == null) KitUi.str(g, f_96547_, l[0], x + 6, ly, i == 0 ? ACCENT : BRANCO);
            else {
                KitUi.str(g, f_96547_, l[0], x + 6, ly, TEXT_DIM);
                KitUi.str(g, f_96547_, l[1], x + w - 6 - KitUi.w(f_96547_, l[1]), ly, BRANCO);
            }
            ly += 10;
        }
        g.m_280168_().m_85849_();
    }

    // ── Input ────────────────────────────────────────────────────
    @Override
    public boolean m_7933_(int key, int scancode, int modifiers) {
        // Setas para baixo/cima selecionam o proximo/anterior boss.
        if ((key == 264 || key == 265) && !entries.isEmpty()) {
            // If selectedId matches no entry, i starts at 0, so a down arrow then selects index 1.
            int i = 0;
            for (int k = 0; k < entries.size(); k++) if (entries.get(k).id().equals(selectedId)) i = k;
            // Key 264 moves down and any other matching key up; clamping keeps the selection at
            // the ends instead of wrapping.
            i = Mth.m_14045_(i + (key == 264 ? 1 : -1), 0, entries.size() - 1);
            selectedId = entries.get(i).id();
            rolaAte(i);
            KitUi.playClick();
            return true;
        }
        return super.m_7933_(key, scancode, modifiers);
    }

    /**
     * Half-open bounds: x counts from x up to but not including x+w, the same as Hit.contains.
     */
    private static boolean inside(int mx, int my, int x, int y, int w, int h){ return mx >= x && mx < x + w && my >= y && my < y + h; }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // Each unit of delta scrolls 20 px; positive delta moves toward the top. With no overflow
        // the event passes to the superclass.
        if (maxScroll > 0) { scroll = Mth.m_14045_(scroll - (int) (delta * 20), 0, maxScroll); return true; }
        return super.m_6050_(mouseX, mouseY, scrollX, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        // While the scrollbar is held, each left-button drag moves the thumb centre to the mouse,
        // converted to canvas space.
        if (arrastandoBarra && button == 0) { barraPara(canvas.localYi(mouseY)); return true; }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left-button release ends a scrollbar drag; other releases pass through.
        if (arrastandoBarra && button == 0) { arrastandoBarra = false; return true; }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks are handled here; other buttons go straight to the superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        // A barra tem prioridade sobre a lista.
        int base = LIST_BOTTOM, bx = GUI_X + 24 + LIST_W - BAR_W;
        // The bar strip lies at x 166 to 171 (GUI_X+24+LIST_W-BAR_W, BAR_W wide) across the list
        // viewport, and only accepts clicks when the list overflows.
        if (maxScroll > 0 && mx >= bx && mx < bx + BAR_W && my >= CY && my < base) {
            arrastandoBarra = true; barraPara(my); KitUi.playClick(); return true;
        }
        for (Hit h : hits) {
            // Hits are tested in the order added and the first match runs its action, using the
            // rectangles of the last frame.
            if (h.contains(mx, my)) { KitUi.playClick(); h.action().run(); return true; }
        }
        // Clique fora da moldura fecha o menu.
        boolean insideWindow = BossMenuChrome.contains(mx, my, GUI_X, GUI_Y, GUI_W, GUI_H);
        // A left click outside the frame that hit nothing closes the screen and consumes the
        // click.
        if (!insideWindow) { m_7379_(); return true; }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * One clickable rectangle in canvas space with the action to run when it contains the click.
     */
    private record Hit(int x, int y, int w, int h, Runnable action) {
        boolean contains(int mx, int my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }
}
