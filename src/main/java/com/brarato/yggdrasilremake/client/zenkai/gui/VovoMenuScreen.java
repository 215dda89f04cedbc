/*
 * Shows the server's list of summonable villains as a paged grid of animated model cards, lets the
 * player build a lineup of their ids, and previews the coin reward before sending that lineup
 * back. Each frame, rendering rebuilds a list of clickable rectangles, and the click handler
 * replays the topmost matching one, so clicks act on the layout drawn last. The lineup, the id
 * lookup map, the current page, tab and filter are shared between drawing and those click
 * callbacks. setData can replace the server data while the screen is open. Preview entities live
 * in a static cache shared by every instance and reset when the client level changes.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.dragonminez.common.init.entities.ITextureVariant;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenVovoMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.VovoActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class VovoMenuScreen extends Screen {

    /**
     * Logical canvas size; mouse positions are converted into this space before any hit test.
     */
    private static final int CANVAS_W = 612;
    private static final int CANVAS_H = 404;
    private static final int GUI_X = VovoMenuLayout.BODY.x();
    private static final int GUI_Y = VovoMenuLayout.BODY.y();
    private static final int GUI_W = VovoMenuLayout.BODY.w();
    private static final int GUI_H = VovoMenuLayout.BODY.h();
    private static final int CARD_W = 72;
    private static final int CARD_H = 80;
    /**
     * Twelve cards per page, laid out as a 4-column by 3-row grid in grade.
     */
    private static final int PER_PAGE = 12;
    private static final String[] FILTROS = {"ALL", "SAIYAN", "FRIEZA", "CELL", "BUU", "MOVIES", "NOSTALGIA", "GT"};
    /**
     * Grid width: four 72-px cards plus three 4-px gaps give 4*72 + 3*4 = 300.
     */
    private static final int GRADE_W = 300;
    /**
     * Entity id used for the fortune-teller portrait, cached under the key with variant -1.
     */
    private static final String BABA = "dragonminez:master_uranai";

    private static final int ACCENT = 0xFFA86CF0;
    private static final int FRAME = 0xFFA86CF0;
    private static final int PANEL_DARK = 0xFF12110F;
    private static final int SECTION_BG = 0xFF21192D;
    private static final int BORDER_DIM = 0xFF44334F;
    private static final int TAB_ACTIVE = 0xFF332340;
    private static final int TAB_HOVER = 0xFF332340;
    private static final int TAB_IDLE = 0xFF21192D;
    private static final int TEXT_PRIMARY = 0xFFFAF7F0;
    private static final int TEXT_SECONDARY = 0xFFB7A6C4;
    private static final int TEXT_DIM = 0xFFB7A6C4;
    private static final int TEXT_MUTED = 0xFF81708F;
    private static final int BRANCO = 0xFFFAF7F0;
    private static final int HIGHLIGHT = 0xFFD3AEFF;
    private static final int CRYSTAL = KitUi.c(124, 240, 255);
    private static final int BAD = KitUi.c(242, 90, 69);
    /**
     * Colors by villain power, indexed by power minus one and clamped to 0..4, so power 0 uses the
     * first and power 7 the last.
     */
    private static final int[] TIER = {
            KitUi.c(124, 232, 124),
            KitUi.c(73, 147, 232),
            KitUi.c(176, 108, 240),
            KitUi.c(242, 154, 60),
            KitUi.c(242, 90, 69)};

    private static final ResourceLocation TEX_COIN = new ResourceLocation("zenkaismp", "textures/gui/icon_coin.png");

    /**
     * Preview entity cache keyed by "id#variant"; a null value records a failed creation or
     * render, so that model is not tried again until the cache is cleared.
     */
    private static final Map<String, LivingEntity> PREVIEW = new HashMap<>();
    private static ClientLevel previewLevel;

    /**
     * Clickable rectangle with a half-open range: x up to but not including x + w, and likewise
     * for y.
     */
    private record Hit(int x, int y, int w, int h, Runnable action) {
        boolean contains(int mx, int my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Cleared and refilled on every render, so a click is tested against the rectangles of the
     * last drawn frame.
     */
    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);
    private final List<Hit> hits = new ArrayList<>();
    private final List<OpenVovoMenuS2C.Entry> entries = new ArrayList<>();
    /**
     * Entry lookup by id, used to resolve lineup ids and to prune the lineup when data changes.
     */
    private final Map<String, OpenVovoMenuS2C.Entry> porId = new HashMap<>();
    /**
     * Lineup as an ordered list of entry ids; the same id may appear several times, which the card
     * badge counts.
     */
    private final List<String> fila = new ArrayList<>();
    /**
     * Filter tabs actually present in the current data, always starting with "ALL".
     */
    private final List<String> abas = new ArrayList<>();

    private OpenVovoMenuS2C data;
    private long recebidoMs;
    /**
     * -1 never matches a real countdown, so the reset text is formatted on the first frame.
     */
    private long resetSegCache = -1;
    private String resetTxt = "";

    /**
     * 0 shows the summon page, any other value the help page.
     */
    private int aba;
    private int page;
    private String filtro = "ALL";
    private OpenVovoMenuS2C.Entry hover;
    private int hoverX, hoverY;
    private String aviso = "";
    /**
     * Wall-clock millisecond deadline until which the notice toast is drawn.
     */
    private long avisoAte;
    private int ticks;
    /**
     * Set during rendering only when the speech bubble is hovered and had to truncate its text.
     */
    private List<Component> speechTip;

    public VovoMenuScreen(OpenVovoMenuS2C data) {
        super(Component.m_237113_("Baba's Palace"));
        setData(data);
    }

    /**
     * Can be called again to refresh an open screen; it also restarts the reset countdown from the
     * moment of receipt.
     */
    public void setData(OpenVovoMenuS2C d) {
        this.data = d;
        this.recebidoMs = System.currentTimeMillis();
        entries.clear();
        porId.clear();
        entries.addAll(d.entries);
        for (OpenVovoMenuS2C.Entry e : d.entries) porId.put(e.id(), e);
        abas.clear();
        abas.add("ALL");
        // Builds tabs in a stable order: "ALL", then known filters in FILTROS order when some
        // entry uses them, then any other non-blank filters in entry order. Example: entry filters
        // CELL, CUSTOM, SAIYAN give ALL, SAIYAN, CELL, CUSTOM.
        for (String f : FILTROS)
            for (OpenVovoMenuS2C.Entry e : d.entries)
                if (f.equals(e.filter()) && !abas.contains(f)) abas.add(f);
        for (OpenVovoMenuS2C.Entry e : d.entries)
            if (e.filter() != null && !e.filter().isBlank() && !abas.contains(e.filter())) abas.add(e.filter());
        // Falls back to "ALL" when the selected filter vanished from the refreshed data.
        if (!abas.contains(filtro)) filtro = "ALL";
        // Drops lineup ids whose entry no longer exists or has become locked, so a refresh cannot
        // leave invalid picks queued.
        fila.removeIf(id -> { OpenVovoMenuS2C.Entry e = porId.get(id); return e == null || e.locked(); });
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        // Computes the canvas placement for the current window size; render repeats this each
        // frame so resizes take effect at once.
        tf.compute(this.f_96543_, this.f_96544_);
    }

    @Override
    public void m_86600_() {
        // Drives the portrait bobbing and the spirit animation; every non-null cached preview
        // entity also gets its counter field advanced, so animations that read it keep moving.
        ticks++;
        for (LivingEntity e : PREVIEW.values()) if (e != null) e.f_19797_++;
    }

    /**
     * Left empty; the dimmed backdrop is filled at the start of the render method instead.
     */
    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, KitUi.c(0, 0, 0, 180));
        tf.compute(this.f_96543_, this.f_96544_);
        int mx = tf.localXi(mouseX);
        int my = tf.localYi(mouseY);
        tf.begin(g);

        // Hover, tooltip and click targets are rebuilt from scratch each frame by the drawing
        // helpers below.
        hits.clear();
        hover = null;
        speechTip = null;

        VovoMenuChrome.frame(g);
        VovoMenuChrome.spirits(g, tf, (ticks + delta) / 20f);
        cabecalho(g, mx, my);
        // The filter row, grid and side panel are drawn only on the summon tab; the help tab
        // replaces all three.
        if (aba == 0) {
            filtros(g, mx, my);
            grade(g, mx, my, delta);
            lado(g, mx, my, delta);
        } else {
            ajuda(g);
        }
        baba(g, delta);

        // The notice is raised to z 400 so it covers cards and model previews drawn at lower
        // depths.
        if (System.currentTimeMillis() < avisoAte) {
            int w = KitUi.w(this.f_96547_, aviso) + 20;
            int x = GUI_X + GUI_W / 2 - w / 2;
            int y = GUI_Y + GUI_H - 46;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 400);
            g.m_280509_(x, y, x + w, y + 16, KitUi.PRETO);
            g.m_280509_(x + 1, y + 1, x + w - 1, y + 15, ACCENT);
            KitUi.strC(g, this.f_96547_, aviso, x + w / 2, KitUi.textoY(y, 16), BRANCO);
            g.m_280168_().m_85849_();
        }

        // Drawn after all cards so the hovered card's detail panel overlaps its neighbours; hover
        // was set while the cards were drawn this frame.
        if (hover != null) ficha(g, hover, hoverX, hoverY);

        tf.end(g);
        // The speech tooltip is drawn after tf.end and uses the raw screen mouse position, not
        // mx/my.
        if (speechTip != null) g.m_280666_(this.f_96547_, speechTip, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    private int lutasRestantes() {
        return data == null ? 0 : data.fightsLeft;
    }

    private void cabecalho(GuiGraphics g, int mx, int my) {
        int y = GUI_Y + 12;
        aba(g, GUI_X + 12, y, 86, 16, ClientLang.t("SUMMON"), aba == 0, mx, my, () -> aba = 0);
        aba(g, GUI_X + 102, y, 104, 16, ClientLang.t("HOW IT WORKS"), aba == 1, mx, my, () -> aba = 1);

        int right = GUI_X + GUI_W - 12;
        // Remaining seconds are the server value minus whole seconds elapsed since receipt, never
        // below zero. Example: 3725 gives 01:02:05.
        long seg = Math.max(0, data.resetSeconds - (System.currentTimeMillis() - recebidoMs) / 1000L);
        // Reformats only when the second changes, not on every frame.
        if (seg != resetSegCache) {
            resetSegCache = seg;
            resetTxt = ClientLang.t("RESETS IN ") + String.format(Locale.ROOT, "%02d:%02d:%02d", seg / 3600, (seg / 60) % 60, seg % 60);
        }
        String rs = resetTxt;
        KitUi.str(g, this.f_96547_, rs, right - KitUi.w(this.f_96547_, rs), KitUi.textoY(y, 16), TEXT_DIM);
        int per = Math.max(1, data.fightsPerDay);
        // Fight pips sit 12 px left of the reset text, 9 px apart; at least one pip is drawn even
        // when fightsPerDay is 0 or less.
        int px = right - KitUi.w(this.f_96547_, rs) - 12 - per * 9;
        for (int i = 0; i < per; i++) {
            g.m_280509_(px + i * 9, y + 4, px + i * 9 + 7, y + 11, KitUi.PRETO);
            // Pips with an index below the fights left are filled with the accent color; the rest
            // are dark.
            g.m_280509_(px + i * 9 + 1, y + 5, px + i * 9 + 6, y + 10, i < lutasRestantes() ? ACCENT : PANEL_DARK);
        }
        String f = ClientLang.t("FIGHTS");
        KitUi.str(g, this.f_96547_, f, px - 5 - KitUi.w(this.f_96547_, f), KitUi.textoY(y, 16),
                lutasRestantes() > 0 ? HIGHLIGHT : BAD);
    }

    private void filtros(GuiGraphics g, int mx, int my) {
        int x = GUI_X + 12;
        int y = GUI_Y + 34;
        int texto = 0;
        for (String f : abas) texto += KitUi.w(this.f_96547_, ClientLang.t(f));
        // Reparte el ancho sobrante de la fila entre los pads de cada pestaña.
        int gap = abas.size() > 7 ? 3 : 4;
        int pad = Math.max(2, Math.min(5, (GRADE_W - texto - gap * (abas.size() - 1)) / (2 * Math.max(1, abas.size()))));
        for (String f : abas) {
            String label = ClientLang.t(f);
            boolean on = f.equals(filtro);
            int w = KitUi.w(this.f_96547_, label) + 2 * pad;
            boolean hov = inside(mx, my, x, y, w, 12);
            int col = on ? ACCENT : hov ? HIGHLIGHT : TEXT_DIM;
            VovoMenuChrome.surface(g, x, y, w, 12, on ? ACCENT : (hov ? TAB_HOVER : SECTION_BG), on || hov ? ACCENT : BORDER_DIM);
            KitUi.str(g, this.f_96547_, label, x + pad, KitUi.textoY(y, 12), on ? KitUi.PRETO : col);
            // Choosing a filter returns to the first page, since the old page may not exist in the
            // new list.
            hits.add(new Hit(x, y, w, 12, () -> {
                filtro = f;
                page = 0;
            }));
            x += w + gap;
        }
    }

    /**
     * Returns every entry for "ALL", otherwise only entries whose filter equals the selected one
     * exactly.
     */
    private List<OpenVovoMenuS2C.Entry> visiveis() {
        List<OpenVovoMenuS2C.Entry> out = new ArrayList<>();
        for (OpenVovoMenuS2C.Entry e : entries)
            if ("ALL".equals(filtro) || filtro.equals(e.filter())) out.add(e);
        return out;
    }

    private void grade(GuiGraphics g, int mx, int my, float delta) {
        List<OpenVovoMenuS2C.Entry> list = visiveis();
        // Ceiling division with at least one page. Example: 25 entries give (25 + 11) / 12 = 3
        // pages, and page index 2 shows only entry 24.
        int pages = Math.max(1, (list.size() + PER_PAGE - 1) / PER_PAGE);
        // Clamps the page, because a filter change or data refresh can shrink the list below the
        // stored page.
        page = Math.max(0, Math.min(pages - 1, page));
        int gx = GUI_X + 12;
        int gy = GUI_Y + 50;
        int last = Math.min(list.size(), page * PER_PAGE + PER_PAGE);
        for (int i = page * PER_PAGE; i < last; i++) {
            int k = i - page * PER_PAGE;
            // Cards step 76 px across (72 + 4) and 84 px down (80 + 4), four per row.
            int x = gx + (k % 4) * (CARD_W + 4);
            int y = gy + (k / 4) * (CARD_H + 4);
            card(g, list.get(i), x, y, mx, my, delta);
        }
        if (list.isEmpty())
            KitUi.strC(g, this.f_96547_, ClientLang.t("NO ENEMIES IN THIS SAGA"), gx + (GRADE_W / 2), gy + 100, TEXT_MUTED);
        // Pager row sits below three card rows: gy + 3 * 84 + 2.
        int py = gy + PER_PAGE / 4 * (CARD_H + 4) + 2;
        int pm = gx + GRADE_W / 2;
        boolean prev = page > 0;
        boolean next = page < pages - 1;
        VovoMenuChrome.button(g, f_96547_, pm - 64, py, 20, 13, "<", inside(mx, my, pm - 64, py, 20, 13), prev, false);
        VovoMenuChrome.button(g, f_96547_, pm + 44, py, 20, 13, ">", inside(mx, my, pm + 44, py, 20, 13), next, false);
        // Arrows register a click target only when a page exists in that direction; otherwise they
        // are drawn disabled.
        if (prev) hits.add(new Hit(pm - 64, py, 20, 13, () -> page--));
        if (next) hits.add(new Hit(pm + 44, py, 20, 13, () -> page++));
        KitUi.strC(g, this.f_96547_, ClientLang.t("PAGE ") + (page + 1) + " / " + pages, pm, KitUi.textoY(py, 13), TEXT_DIM);
        String rodape = ClientLang.t(data.fightsPerDay + " FIGHTS A DAY - RESETS AT 12 AM WASHINGTON TIME");
        KitUi.strC(g, this.f_96547_, rodape, pm, py + 18, TEXT_MUTED);
    }

    private void card(GuiGraphics g, OpenVovoMenuS2C.Entry e, int x, int y, int mx, int my, float delta) {
        boolean hov = inside(mx, my, x, y, CARD_W, CARD_H);
        // Recording the hovered card here is what lets render draw its detail panel after the
        // whole grid.
        if (hov) {
            hover = e;
            hoverX = x;
            hoverY = y;
        }
        VovoMenuChrome.surface(g, x, y, CARD_W, CARD_H, hov && !e.locked() ? TAB_HOVER : SECTION_BG,
                hov && !e.locked() ? ACCENT : BORDER_DIM);
        // Marks the daily pick with an outer border one pixel outside the card.
        if (e.pick()) KitUi.drawBorder(g, x - 1, y - 1, CARD_W + 2, CARD_H + 2, HIGHLIGHT);

        int bx = x + 12;
        int by = y + 5;
        g.m_280509_(bx, by, bx + 48, by + 46, PANEL_DARK);
        KitUi.drawBorder(g, bx, by, 48, 46, e.pick() ? KitUi.shade(HIGHLIGHT, 0.7f) : BORDER_DIM);
        modelo(g, e.entity(), e.variant(), bx, by, 48, 46, hov, delta);
        // The locked veil is pushed to z 200 so it covers the model preview drawn in the box
        // below.
        if (e.locked()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 200);
            g.m_280509_(bx + 1, by + 1, bx + 47, by + 45, KitUi.c(10, 6, 16, 205));
            KitUi.strC(g, this.f_96547_, ClientLang.t("LOCKED"), x + CARD_W / 2, by + 19, BAD);
            g.m_280168_().m_85849_();
        }

        // Counts how many times this id is in the lineup, shown as an "X n" badge when at least
        // one.
        int n = 0;
        for (String id : fila) if (id.equals(e.id())) n++;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 200);
        if (n > 0) {
            g.m_280509_(x + 3, y + 3, x + 18, y + 14, KitUi.PRETO);
            g.m_280509_(x + 4, y + 4, x + 17, y + 13, ACCENT);
            KitUi.strC(g, this.f_96547_, "X" + n, x + 11, y + 4, BRANCO);
        }
        if (e.pick()) {
            int w = KitUi.w(this.f_96547_, "X2") + 8;
            g.m_280509_(x + CARD_W - w - 3, y + 3, x + CARD_W - 3, y + 14, KitUi.PRETO);
            g.m_280509_(x + CARD_W - w - 2, y + 4, x + CARD_W - 4, y + 13, HIGHLIGHT);
            KitUi.strC(g, this.f_96547_, "X2", x + CARD_W - 3 - w / 2, y + 4, KitUi.PRETO);
        }
        g.m_280168_().m_85849_();

        int cx = x + CARD_W / 2;
        KitUi.strC(g, this.f_96547_, fitLabel(nome(e.name()), CARD_W - 6), cx, y + 54,
                e.locked() ? TEXT_MUTED : BRANCO);
        // Power is shown as five pips colored by tier, or muted when locked.
        pips(g, cx, y + 64, e.power(), e.locked() ? TEXT_MUTED : TIER[Math.max(0, Math.min(4, e.power() - 1))]);
        String cs = "+" + e.coins();
        int tw = KitUi.w(this.f_96547_, cs) + 11;
        // Draws the 16x16 coin texture scaled to 9x9 in front of the reward text, which is
        // centered together with the icon.
        g.m_280411_(TEX_COIN, cx - tw / 2, y + 69, 9, 9, 0, 0, 16, 16, 16, 16);
        KitUi.str(g, this.f_96547_, cs, cx - tw / 2 + 11, y + 70,
                e.locked() ? TEXT_MUTED : (e.pick() ? HIGHLIGHT : BRANCO));

        // Clicking any card, locked or not, goes through adicionar, which handles locked cards
        // with a notice.
        hits.add(new Hit(x, y, CARD_W, CARD_H, () -> adicionar(e)));
    }

    private void adicionar(OpenVovoMenuS2C.Entry e) {
        // Locked entries show their server-supplied reason, or a generic label when that reason is
        // empty.
        if (e.locked()) {
            avisar(e.lock().isEmpty() ? ClientLang.t("LOCKED") : e.lock());
            return;
        }
        // The lineup cap is treated as at least one, so a server value of 0 still allows a single
        // pick.
        if (fila.size() >= Math.max(1, data.maxLineup)) {
            avisar(ClientLang.t("BABA CAN ONLY BRING ") + data.maxLineup + ClientLang.t(" AT ONCE"));
            return;
        }
        fila.add(e.id());
    }

    private void avisar(String s) {
        aviso = s;
        // Shows the notice for 1.6 seconds; a new notice replaces the text and restarts the timer.
        avisoAte = System.currentTimeMillis() + 1600L;
    }

    private void lado(GuiGraphics g, int mx, int my, float delta) {
        int x = GUI_X + 12 + GRADE_W + 8;
        int w = GUI_X + GUI_W - 12 - x;
        int y = GUI_Y + 34;
        g.m_280509_(x, y, x + w, y + 80, PANEL_DARK);
        KitUi.drawBorder(g, x, y, w, 80, BORDER_DIM);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, KitUi.shade(ACCENT, 0.7f));

        // Speech priority: closed message from the server first, then out of fights, then empty
        // lineup, then full lineup, otherwise the default line.
        String fala;
        if (!data.closed.isEmpty()) fala = data.closed;
        else if (lutasRestantes() <= 0) fala = ClientLang.t("NO MORE TODAY. COME BACK AFTER MIDNIGHT.");
        else if (fila.isEmpty()) fala = ClientLang.t("WHO SHALL I BRING BACK FROM THE DEAD?");
        else if (fila.size() >= data.maxLineup) fala = ClientLang.t("FOUR AT ONCE? BRAVE CHILD. HOHOHO!");
        else fala = ClientLang.t("THE DEAD DO NOT GO DOWN EASY.");
        int bx = x + 10;
        int bw = w - 20;
        List<String> linhas = wrap(fala, bw - 8);
        // Bubble height fits at most four 10-px lines plus 8 px of padding, so 4 lines give the
        // 48-px cap.
        int bh = Math.min(48, linhas.size() * 10 + 8);
        int by = y + 24;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 200);
        g.m_280509_(bx, by, bx + bw, by + bh, SECTION_BG);
        KitUi.drawBorder(g, bx, by, bw, bh, KitUi.shade(CRYSTAL, 0.6f));
        g.m_280509_(bx + bw - 6, by + bh, bx + bw - 3, by + bh + 3, KitUi.shade(CRYSTAL, 0.6f));
        for (int i = 0; i < Math.min(4, linhas.size()); i++) {
            // With more than four wrapped lines, the fourth line joins all remaining lines and is
            // shortened with "..." to the bubble width.
            String line = (i == 3 && linhas.size() > 4)
                    ? fitLabel(String.join(" ", linhas.subList(i, linhas.size())), bw - 8) : linhas.get(i);
            KitUi.str(g, f_96547_, line, bx + 4, by + 5 + i * 10, BRANCO);
        }
        // Only a truncated bubble gets a hover tooltip, which rewraps the full speech at 240 px.
        if (linhas.size() > 4 && inside(mx, my, bx, by, bw, bh)) {
            speechTip = new ArrayList<>();
            for (String line : wrap(fala, 240)) speechTip.add(Component.m_237113_(line));
        }
        KitUi.strC(g, this.f_96547_, ClientLang.t("FORTUNETELLER BABA"), x + w / 2, y + 8, CRYSTAL);
        g.m_280168_().m_85849_();

        int ly = y + 86;
        g.m_280509_(x, ly, x + w, ly + 12, SECTION_BG);
        g.m_280509_(x, ly + 11, x + w, ly + 12, KitUi.shade(ACCENT, 0.6f));
        KitUi.str(g, this.f_96547_, ClientLang.t("LINEUP ") + fila.size() + "/" + data.maxLineup, x + 4, ly + 2, TEXT_DIM);
        if (!fila.isEmpty()) {
            String cl = ClientLang.t("CLEAR");
            int cw = KitUi.w(this.f_96547_, cl) + 6;
            boolean h = inside(mx, my, x + w - cw - 2, ly, cw + 2, 11);
            KitUi.str(g, this.f_96547_, cl, x + w - cw, ly + 2, h ? HIGHLIGHT : TEXT_DIM);
            // CLEAR is clickable only while the lineup has entries; it empties the whole list at
            // once.
            hits.add(new Hit(x + w - cw - 2, ly, cw + 2, 11, fila::clear));
        }

        ly += 15;
        long base = 0;
        // Always draws maxLineup slots; slots beyond the lineup size show EMPTY SLOT, and an id
        // with no entry leaves its slot blank.
        for (int i = 0; i < data.maxLineup; i++) {
            int sy = ly + i * 21;
            if (i >= fila.size()) {
                g.m_280509_(x, sy, x + w, sy + 19, SECTION_BG);
                KitUi.drawBorder(g, x, sy, w, 19, BORDER_DIM);
                KitUi.strC(g, this.f_96547_, ClientLang.t("EMPTY SLOT"), x + w / 2, KitUi.textoY(sy, 19), TEXT_MUTED);
                continue;
            }
            OpenVovoMenuS2C.Entry e = porId.get(fila.get(i));
            if (e == null) continue;
            // Base reward sums each lineup entry's coins, counting repeated ids once per
            // occurrence.
            base += e.coins();
            g.m_280509_(x, sy, x + w, sy + 19, PANEL_DARK);
            KitUi.drawBorder(g, x, sy, w, 19, e.pick() ? KitUi.shade(HIGHLIGHT, 0.7f) : BORDER_DIM);
            g.m_280509_(x, sy, x + 2, sy + 19, TIER[Math.max(0, Math.min(4, e.power() - 1))]);
            modelo(g, e.entity(), e.variant(), x + 3, sy + 1, 17, 17, false, delta);
            String cs = "+" + e.coins();
            KitUi.str(g, this.f_96547_, fitLabel(nome(e.name()), w - 44 - KitUi.w(this.f_96547_, cs)), x + 23, KitUi.textoY(sy, 19), BRANCO);
            KitUi.str(g, this.f_96547_, cs, x + w - 18 - KitUi.w(this.f_96547_, cs), KitUi.textoY(sy, 19), e.pick() ? HIGHLIGHT : TEXT_DIM);
            int bxx = x + w - 13;
            int byy = sy + 4;
            boolean h = inside(mx, my, bxx, byy, 10, 11);
            g.m_280509_(bxx, byy, bxx + 10, byy + 11, h ? BAD : KitUi.darken(BAD, 120));
            KitUi.strC(g, this.f_96547_, "X", bxx + 5, byy + 1, BRANCO);
            // The index is copied for the lambda, and the size check keeps the remove from failing
            // if the lineup shrank before the click.
            int idx = i;
            hits.add(new Hit(bxx, byy, 10, 11, () -> {
                if (idx < fila.size()) fila.remove(idx);
            }));
        }

        // The multiplier is picked by lineup size, using the last bonus value when the lineup is
        // longer than the array. Example: bonus {1.0, 1.2, 1.5}, three picks, base 150 give 1.5
        // and a total of 225.
        float mult = fila.isEmpty() || data.bonus.length == 0 ? 1f
                : data.bonus[Math.min(fila.size(), data.bonus.length) - 1];
        long total = Math.round(base * (double) mult);
        int sy2 = ly + data.maxLineup * 21 + 2;
        KitUi.str(g, this.f_96547_, ClientLang.t("BASE"), x + 3, sy2, TEXT_DIM);
        KitUi.str(g, this.f_96547_, String.valueOf(base), x + w - 3 - KitUi.w(this.f_96547_, String.valueOf(base)), sy2, BRANCO);
        KitUi.str(g, this.f_96547_, ClientLang.t("GROUP BONUS"), x + 3, sy2 + 10, TEXT_DIM);
        String bonus = String.format(Locale.ROOT, "X%.2f", mult);
        KitUi.str(g, this.f_96547_, bonus, x + w - 3 - KitUi.w(this.f_96547_, bonus), sy2 + 10, mult > 1f ? HIGHLIGHT : BRANCO);
        g.m_280509_(x, sy2 + 21, x + w, sy2 + 22, BORDER_DIM);
        String tot = String.valueOf(total);
        // Text width is doubled because the total is drawn at 2x scale, plus 18 px for the 16-px
        // coin and a gap, so coin and number center together.
        int tw = KitUi.w(this.f_96547_, tot) * 2 + 18;
        int tx = x + (w - tw) / 2;
        g.m_280411_(TEX_COIN, tx, sy2 + 25, 16, 16, 0, 0, 16, 16, 16, 16);
        // Total dibujado a escala doble junto a la moneda.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(tx + 18, sy2 + 26, 0);
        g.m_280168_().m_85841_(2f, 2f, 1f);
        KitUi.str(g, this.f_96547_, tot, 0, 0, HIGHLIGHT);
        g.m_280168_().m_85849_();
        KitUi.strC(g, this.f_96547_, ClientLang.t("HALLOWEEN COINS"), x + w / 2, sy2 + 44, TEXT_DIM);

        // Button states follow the same priority as the speech: closed, no fights left, empty
        // lineup, and only then the active FIGHT button.
        int fy = sy2 + 56;
        if (!data.closed.isEmpty()) {
            botaoMorto(g, x, fy, w, ClientLang.t("CLOSED"), BAD);
        } else if (lutasRestantes() <= 0) {
            botaoMorto(g, x, fy, w, ClientLang.t("NO FIGHTS LEFT"), BAD);
        } else if (fila.isEmpty()) {
            botaoMorto(g, x, fy, w, ClientLang.t("PICK AN ENEMY"), TEXT_DIM);
        } else {
            VovoMenuChrome.button(g, f_96547_, x, fy, w, 18, ClientLang.t("FIGHT!"),
                    inside(mx, my, x, fy, w, 18), true, true);
            hits.add(new Hit(x, fy, w, 18, () -> {
                // Sends a copy of the lineup and then closes the screen.
                ZenkaiNet.sendToServer(new VovoActionC2S(new ArrayList<>(fila)));
                m_7379_();
            }));
        }
    }

    private void botaoMorto(GuiGraphics g, int x, int y, int w, String label, int cor) {
        VovoMenuChrome.surface(g, x, y, w, 18, PANEL_DARK, BORDER_DIM);
        KitUi.strC(g, this.f_96547_, label, x + w / 2, KitUi.textoY(y, 18), cor);
    }

    /**
     * Detail panel for the hovered card; each text line is wrapped, and each wrapped piece is
     * stored with its color.
     */
    private void ficha(GuiGraphics g, OpenVovoMenuS2C.Entry e, int cx, int cy) {
        int w = 132;
        List<String> textos = new ArrayList<>();
        List<Integer> cores = new ArrayList<>();
        // The name wraps 44 px narrower than the other lines to leave room for the power pips at
        // the top right.
        linha(textos, cores, nome(e.name()), BRANCO, w - 44);
        linha(textos, cores,
                "MOVIES".equals(e.filter()) ? ClientLang.t("MOVIE VILLAIN") : ClientLang.t(e.filter() + " SAGA"),
                TEXT_MUTED, w - 12);
        linha(textos, cores, ClientLang.t("REWARD +") + e.coins() + ClientLang.t(" COINS"),
                e.pick() ? HIGHLIGHT : BRANCO, w - 12);
        if (e.pick()) linha(textos, cores, ClientLang.t("BABA'S PICK TODAY: X2"), HIGHLIGHT, w - 12);
        if (e.locked()) linha(textos, cores, ClientLang.t("LOCKED: ") + e.lock(), BAD, w - 12);
        else linha(textos, cores, ClientLang.t("CLICK TO ADD"), CRYSTAL, w - 12);
        // Height is 10 px per wrapped line plus 16 px: padding and the extra gap after the first
        // line.
        int h = textos.size() * 10 + 16;
        int x = cx + CARD_W + 2;
        int y = cy;
        // Opens to the right of the card, flipping to its left when it would pass the body's right
        // edge minus 4 px.
        if (x + w > GUI_X + GUI_W - 4) x = cx - w - 2;
        // Shifted up so its bottom stays 4 px inside the body.
        if (y + h > GUI_Y + GUI_H - 4) y = GUI_Y + GUI_H - 4 - h;
        int tier = TIER[Math.max(0, Math.min(4, e.power() - 1))];
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 400);
        g.m_280509_(x, y, x + w, y + h, KitUi.PRETO);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, SECTION_BG);
        KitUi.drawBorder(g, x + 1, y + 1, w - 2, h - 2, tier);
        int nomeLinhas = 1;
        for (int i = 0; i < textos.size(); i++) {
            // Lines after the first one are pushed down 6 px to separate the header from the
            // details.
            int yy = y + 6 + i * 10 + (i >= nomeLinhas ? 6 : 0);
            KitUi.str(g, this.f_96547_, textos.get(i), x + 6, yy, cores.get(i));
        }
        pips(g, x + w - 30, y + 8, e.power(), tier);
        g.m_280168_().m_85849_();
    }

    private void linha(List<String> textos, List<Integer> cores, String s, int cor, int max) {
        for (String l : wrap(s, max)) {
            textos.add(l);
            cores.add(cor);
        }
    }

    /**
     * Help text rows are tagged by style: "P" white, "H" highlight, "M" muted, and anything else
     * dim. Empty rows act as 12-px spacers.
     */
    private void ajuda(GuiGraphics g) {
        int x = GUI_X + 24;
        int y = GUI_Y + 40;
        String[][] blocos = {
                {"BABA BRINGS BACK VILLAINS THAT DIED IN THE DRAGON BALL STORY.", "P"},
                {"PICK UP TO " + data.maxLineup + " (THE SAME ONE CAN COME MORE THAN ONCE) AND PRESS FIGHT.", "P"},
                {"YOU ARE TELEPORTED TO HER ARENA AND THEY ALL COME AT YOU AT ONCE.", "P"},
                {"", ""},
                {"STRONGER VILLAINS PAY MORE. DEFEATING EVERYONE PAYS A GROUP BONUS:", "S"},
                {"#BONUS", ""},
                {"YOU GET " + data.fightsPerDay + " FIGHTS A DAY. THEY RESET AT 12 AM WASHINGTON TIME.", "S"},
                {"DYING, LEAVING OR RUNNING OUT OF TIME USES THE FIGHT. YOU STILL GET", "S"},
                {"THE COINS OF EVERY VILLAIN YOU DEFEATED BEFORE THAT.", "S"},
                {"", ""},
                {"EVERY DAY BABA PICKS ONE VILLAIN THAT PAYS DOUBLE.", "H"},
                {"VILLAINS FROM LATER SAGAS UNLOCK WHEN YOU FINISH THAT SAGA.", "H"},
                {"/BABA LEAVE GIVES UP THE FIGHT.", "M"}
        };
        int yy = y;
        for (String[] b : blocos) {
            // The "#BONUS" marker is replaced by up to four boxes showing data.bonus for lineups
            // of 1 to 4, taking 28 px instead of a text row.
            if ("#BONUS".equals(b[0])) {
                int n = Math.min(4, data.bonus.length);
                for (int k = 0; k < n; k++) {
                    int bx = x + k * 108;
                    g.m_280509_(bx, yy, bx + 100, yy + 22, PANEL_DARK);
                    KitUi.drawBorder(g, bx, yy, 100, 22, BORDER_DIM);
                    KitUi.strC(g, this.f_96547_, (k + 1) + (k == 0 ? ClientLang.t(" ENEMY") : ClientLang.t(" ENEMIES")), bx + 50, yy + 3, TEXT_DIM);
                    KitUi.strC(g, this.f_96547_, String.format(Locale.ROOT, "X%.2f", data.bonus[k]), bx + 50, yy + 12,
                            k > 0 ? HIGHLIGHT : BRANCO);
                }
                yy += 28;
                continue;
            }
            if (!b[0].isEmpty()) {
                int cor = switch (b[1]) {
                    case "P" -> BRANCO;
                    case "H" -> HIGHLIGHT;
                    case "M" -> TEXT_MUTED;
                    default -> TEXT_DIM;
                };
                KitUi.str(g, this.f_96547_, ClientLang.t(b[0]), x, yy, cor);
            }
            yy += 12;
        }
    }

    /**
     * Tab button; its click target is registered even when it is already the active tab.
     */
    private void aba(GuiGraphics g, int x, int y, int w, int h, String label, boolean ativa, int mx, int my, Runnable r) {
        boolean hov = inside(mx, my, x, y, w, h);
        VovoMenuChrome.surface(g, x, y, w, h, ativa ? TAB_ACTIVE : (hov ? TAB_HOVER : SECTION_BG), BORDER_DIM);
        if (ativa) g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h, ACCENT);
        KitUi.strC(g, this.f_96547_, label, x + w / 2, KitUi.textoY(y, h), ativa ? HIGHLIGHT : TEXT_DIM);
        hits.add(new Hit(x, y, w, h, r));
    }

    /**
     * Five 7-px pips on a 9-px stride, 43 px wide in total and centered on cx; n of 5 or more
     * fills all, 0 or less fills none.
     */
    private void pips(GuiGraphics g, int cx, int y, int n, int cor) {
        int w = 43;
        int x = cx - w / 2;
        for (int i = 0; i < 5; i++)
            g.m_280509_(x + i * 9, y, x + i * 9 + 7, y + 3, i < n ? cor : BORDER_DIM);
    }

    /**
     * Draws the fortune-teller at a fixed yaw of 225 inside the BABA rect, bobbing up to 3 px up
     * and down once per about 5.2 seconds of ticks.
     */
    private void baba(GuiGraphics g, float partial) {
        LivingEntity entity = preview(BABA, -1);
        if (entity == null) return;
        VovoMenuLayout.Rect r = VovoMenuLayout.BABA;
        float yaw = 225f;
        entity.f_20884_ = yaw;
        entity.f_20883_ = yaw;
        entity.m_146922_(yaw);
        entity.f_20886_ = yaw;
        entity.f_20885_ = yaw;
        entity.f_19859_ = yaw;
        entity.m_146926_(0F);
        entity.f_19860_ = 0F;
        float bob = Mth.m_14031_((ticks + partial) / 20f * 1.2f) * 3f;
        tf.scissor(g, r.x(), r.y(), r.right(), r.bottom());
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 100);
        try {
            InventoryScreen.m_280432_(g, r.cx(), r.bottom() - 8f + bob, VovoMenuLayout.BABA_SCALE,
                    new Vector3f(), new Quaternionf().rotateZ((float) Math.PI), null, entity);
        } catch (Throwable ignored) {
            // A render failure caches null under the same "id#-1" key that preview uses, so the
            // portrait is skipped from then on.
            PREVIEW.put(BABA + "#-1", null);
        } finally {
            // Pops the pose and ends the clip region even when drawing throws.
            g.m_280168_().m_85849_();
            g.m_280618_();
        }
    }

    private void modelo(GuiGraphics g, String entityId, int variant, int bx, int by, int bw, int bh, boolean hovered, float delta) {
        LivingEntity entity = preview(entityId, variant);
        if (entity == null) return;
        int inner = Math.min(bw, bh) - 4;
        // Scale fits the larger of height or 0.8 times width into the box. Example: a 48x46 card
        // box gives inner 42, and a 1.8-tall entity gets (int) min(42, 42 / 1.8 * 0.92) = 21,
        // never below 3.
        float span = Math.max(0.6f, Math.max(entity.m_20206_(), entity.m_20205_() * 0.8f));
        int scale = (int) Math.max(3f, Math.min(inner, inner / span * 0.92f));
        Minecraft mc = Minecraft.m_91087_();
        // Non-portrait models turn 1.5 degrees per game tick, one full turn every 240 ticks;
        // hovering adds a half turn.
        float spin = BABA.equals(entityId) ? 200f
                : (mc.f_91073_ == null ? 0f : mc.f_91073_.m_46467_() % 240L + delta) * 1.5f;
        if (hovered) spin += 180f;
        entity.f_20883_ = spin;
        entity.f_20884_ = spin;
        entity.m_146922_(spin);
        entity.f_19859_ = spin;
        entity.m_146926_(0F);
        entity.f_19860_ = 0F;
        entity.f_20885_ = spin;
        entity.f_20886_ = spin;
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);

        tf.scissor(g, bx + 1, by + 1, bx + bw - 1, by + bh - 1);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(0, 0, 100);
        try {
            InventoryScreen.m_280432_(g, bx + bw / 2, by + bh - 3, scale, new Vector3f(), pose, null, entity);
        } catch (Throwable t) {
            // A model that fails to render is cached as null and not drawn again until the level
            // changes.
            PREVIEW.put(entityId + "#" + variant, null);
        }
        g.m_280168_().m_85849_();
        g.m_280618_();
    }

    /**
     * Creates one client-side entity per id and variant and reuses it; returns null when no level
     * is loaded.
     */
    private static LivingEntity preview(String entityId, int variant) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        // A different client level invalidates every cached entity, including the failed null
        // entries.
        if (previewLevel != mc.f_91073_) {
            PREVIEW.clear();
            previewLevel = mc.f_91073_;
        }
        String key = entityId + "#" + variant;
        if (PREVIEW.containsKey(key)) return PREVIEW.get(key);
        LivingEntity out = null;
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(entityId);
            // An id that cannot be parsed, or that names no registered entity type, leaves the
            // result null.
            EntityType<?> type = rl == null ? null : BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
            if (type != null) {
                Entity created = type.m_20615_(mc.f_91073_);
                if (created instanceof LivingEntity le) out = le;
                else if (created != null) created.m_146870_();
            }
            // Only non-negative variants are applied, and only to entities implementing
            // ITextureVariant.
            if (out != null && variant >= 0 && out instanceof ITextureVariant tv) tv.setTextureVariant(variant);
        } catch (Throwable ignored) {
            out = null;
        }
        // Caches failures as null too, so a bad id is looked up only once per level.
        PREVIEW.put(key, out);
        return out;
    }

    private static String nome(String s) {
        // Removes each section sign together with the character after it, trims, and uppercases
        // with the root locale; null gives an empty string.
        return s == null ? "" : s.replaceAll("§.", "").trim().toUpperCase(Locale.ROOT);
    }

    private String fitLabel(String value, int width) {
        if (KitUi.w(this.f_96547_, value) <= width) return value;
        // Drops one code point at a time from the end until the text plus "..." fits; if nothing
        // fits, the result is just "...".
        while (!value.isEmpty() && KitUi.w(this.f_96547_, value + "...") > width)
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
        return value + "...";
    }

    private List<String> wrap(String s, int maxW) {
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Greedy word wrap after removing section-sign codes; a word wider than maxW alone still
        // gets its own line, and blank input gives no lines.
        for (String word : s.replaceAll("§.", "").trim().split("\\s+")) {
            String t = cur.length() == 0 ? word : cur + " " + word;
            if (KitUi.w(this.f_96547_, t) > maxW && cur.length() != 0) {
                lines.add(cur.toString());
                cur.setLength(0);
                cur.append(word);
            } else {
                cur.setLength(0);
                cur.append(t);
            }
        }
        if (cur.length() > 0) lines.add(cur.toString());
        return lines;
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go to the default handler.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = tf.localXi(mouseX);
        int my = tf.localYi(mouseY);
        // Searches from the last registered target, so elements drawn later, which sit on top,
        // take the click first.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (h.contains(mx, my)) {
                KitUi.playClick();
                h.action().run();
                return true;
            }
        }
        // A click outside the menu layout that hit no target closes the screen.
        boolean dentro = VovoMenuLayout.contains(mx, my);
        if (!dentro) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

}
