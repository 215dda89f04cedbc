/*
 * Shows a tracker screen for dragon balls, built from one server snapshot (OpenDballsS2C), with
 * Earth, Namek, Shadows and Makai tabs, a left column with the player's collection, and a list of
 * balls sorted by horizontal distance. The setup hook fills the icon table for each tab and star,
 * moves the tab back to Earth when its event is off, reads the inventory into tem, and drops a HUD
 * target the snapshot no longer holds. Each draw pass clears hits and registers a rectangle and
 * action for every clickable thing it draws; the click handler then scans those rectangles in
 * reverse. Scroll and drag are clamped against the current row count, and tracking goes through
 * DballsTrackHud.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.hud.DballsTrackHud;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenDballsS2C;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * All layout constants are coordinates in a fixed virtual space of CANVAS_W by CANVAS_H, which tf
 * maps onto the real window; mouse positions are converted into that space before any hit test.
 */
public class DballsScreen extends Screen {

    // ---- mundo virtual ----
    private static final int CANVAS_W = 520, CANVAS_H = 404;
    // janela principal centrada: x 20..500, y 40..380
    private static final int GUI_X = 20, GUI_Y = 40, GUI_W = 480, GUI_H = 340;
    // colecao (embutido no corpo, à esquerda)
    private static final int COL_X = 32, COL_Y = 92, COL_W = 140, COL_H = 222;
    // lista
    private static final int LIST_X = 182, LIST_Y = 107, LIST_W = 298, LIST_H = 243, ROW_H = 30;

    // abas: 0-3 = Earth, Namek, Shadows (usa o registro de sombras), Makai (catálogo próprio)
    private static final int TAB_EARTH = 0, TAB_NAMEK = 1, TAB_SHADOWS = 2, TAB_MAKAI = 3;

    // paleta
    private static final int CARMIM = KitUi.c(196, 30, 90), CARMIM_CLA = KitUi.c(240, 122, 160);
    private static final int AMARELO = KitUi.AMARELO;
    private static final int LARANJA = KitUi.LARANJA,
            ROXO = KitUi.ROXO, ROXO_CLA = KitUi.c(200, 156, 242);
    private static final int CIANO = KitUi.c(95, 208, 232);
    /**
     * GOOD marks owned stones and complete sets; VAZIO and VAZIO_BORDA fill and outline the slot
     * of a stone the player lacks.
     */
    private static final int GOOD = DungeonKit.GOOD,
            VAZIO = KitUi.c(14, 12, 18), VAZIO_BORDA = KitUi.c(58, 51, 68);

    /** Nome curto p/ a HUD da rastreada. */
    private static final String[] NOMES_HUD = {"", "One-Star", "Two-Star", "Three-Star", "Four-Star",
            "Five-Star", "Six-Star", "Seven-Star"};

    // ---- área clicável registrada a cada frame ----
    private record Hit(int x, int y, int w, int h, Runnable action) {
        /**
         * Half-open test that leaves out the right and bottom edges, so a Hit at x=10, w=5 accepts
         * mx 10..14, and two hits sharing an edge never both match.
         */
        boolean contains(int mx, int my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Common shape for an Entry or an on-map Shadow, so both share sorting, drawing and tracking;
     * zona holds the Shadow zone or the Entry mundo.
     */
    private record Row(int star, int x, int y, int z, String dim, String zona, String servidor) {}

    /**
     * compute must run with the current window size before localXi/localYi give canvas
     * coordinates; the draw pass does this at the start of every frame.
     */
    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);

    /**
     * Rebuilt on each draw pass, so clicks always test against the rectangles of the last frame
     * drawn.
     */
    private final List<Hit> hits = new ArrayList<>();
    /** ícone de cada pedra por aba × estrela (Makai só usa 1..3; o 0 fica vazio). */
    private final ItemStack[][] icones = new ItemStack[4][8];
    /**
     * Ownership flags indexed like icones and filled by lerColecao; index 0 of each row is never
     * set.
     */
    private final boolean[][] tem = new boolean[4][8];

    /**
     * Snapshot fixed for the life of this screen; lists and counts change only through inventory
     * rescans, never through new server data.
     */
    private final OpenDballsS2C data;
    /**
     * One of the TAB_ constants; starts at 0, Earth.
     */
    private int aba;
    /**
     * Pixel offset into the list. The wheel handler can push it out of range; lista clamps it to
     * 0..(content - LIST_H) before drawing.
     */
    private double scroll;
    /**
     * Set by a left press on the scrollbar strip and cleared by any button release; while set,
     * drags move the scroll.
     */
    private boolean arrastando;
    private int ticks;
    private String aviso = "";
    private boolean avisoErro;
    /**
     * Epoch millis until which the toast in aviso stays visible; avisoErro turns its background
     * red.
     */
    private long avisoAte;
    /**
     * Opening time, used for the 250 ms grace before a click outside the window closes the screen.
     */
    private final long abertaEm = System.currentTimeMillis();

    public DballsScreen(OpenDballsS2C data) {
        super(Component.m_237113_("Dragon Balls"));
        this.data = data;
    }

    @Override
    protected void m_7856_() {
        // Earth, Namek and black stars come from the dragonminez namespace for stars 1..7. An
        // unregistered id becomes the empty stack, which icone does not draw and lerColecao never
        // matches.
        for (int s = 1; s <= 7; s++) {
            icones[0][s] = item("dball" + s);
            icones[1][s] = item("dball" + s + "_namek");
            icones[2][s] = item("black_dball" + s);
        }
        for (int s = 1; s <= 3; s++) {
            // Makai stones 1..3 use the zenkaismp namespace; indexes 4..7 of this row stay null.
            Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation("zenkaismp", "makai_dball_" + s));
            icones[3][s] = it == null ? ItemStack.f_41583_ : new ItemStack(it);
        }
        // Eventos esconderam as abas que não se aplicam agora
        if (!data.shadowsAtivo && aba == TAB_SHADOWS) aba = TAB_EARTH;
        if (!data.makaiAtivo && aba == TAB_MAKAI) aba = TAB_EARTH;
        // Inventory is read here so the first frame already shows the owned stones, without
        // waiting for the tick rescan.
        lerColecao();
        // informa ao rastreio em que servidor o jogador esta e se esta no mesmo espaco
        DballsTrackHud.lugar(data.esteServidor, data.mesmoEspaco);
        // e valida a rastreada atual contra o snapshot novo
        DballsTrackHud.Alvo t = DballsTrackHud.alvo();
        // A target that no longer matches the snapshot (picked up, or a shadow that left the map)
        // is cleared, so the HUD stops pointing at it.
        if (t != null && !existe(t)) DballsTrackHud.clear();
    }

    private static ItemStack item(String path) {
        Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation("dragonminez", path));
        return it == null ? ItemStack.f_41583_ : new ItemStack(it);
    }

    /** Cruza os ícones de cada aba com o inventário (m_150930_). */
    private void lerColecao() {
        // Cleared first so a stone that has left the inventory since the last scan shows as
        // missing again.
        for (var a : tem) Arrays.fill(a, false);
        LocalPlayer p = f_96541_ == null ? null : f_96541_.f_91074_;
        // With no client or player every flag stays false, so all slots draw faded.
        if (p == null) return;
        // Scans f_35974_ of the inventory; for each non-empty stack it tests every tab and stars
        // 1..7 by the icon's item, so one stack can mark several tabs if they share an item.
        for (ItemStack st : p.m_150109_().f_35974_) {
            if (st.m_41619_()) continue;
            for (int a = 0; a < 4; a++)
                for (int s = 1; s <= 7; s++) {
                    ItemStack ic = icones[a][s];
                    // The Makai row holds null at 4..7, and unregistered icons are empty; both
                    // checks skip those slots.
                    if (ic != null && !ic.m_41619_() && st.m_150930_(ic.m_41720_())) tem[a][s] = true;
                }
        }
    }

    @Override
    public void m_86600_() {
        // Rescans the inventory on every tenth call, so gaining or losing a stone shows up without
        // reopening the screen.
        if (++ticks % 10 == 0) lerColecao();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    // ---- lógica compartilhada com a HUD do rastreio ----

    private static String t(String s) {
        // Every visible string passes through ClientLang.t before display.
        return ClientLang.t(s);
    }

    /** Linhas da aba atual, da mais perto p/ mais longe (onde não dá pra medir, vão pro fim). */
    private List<Row> linhas() {
        List<Row> out = new ArrayList<>();
        // The Makai tab takes its list from data.makai in listaMakai, so no ball rows are built
        // for it.
        if (aba == TAB_MAKAI) return out; // catálogo lateral, não entra na lista de bolas
        if (aba == TAB_SHADOWS) {
            // Only shadows on the map get rows; waiting ones appear in the left column with their
            // timer instead.
            for (OpenDballsS2C.Shadow s : data.shadows)
                if (s.noMapa()) out.add(new Row(s.star(), s.x(), s.y(), s.z(), s.dim(), s.zona(), s.servidor()));
        } else {
            // Entries split by dimension id: the Namek tab takes ids containing "namek", Earth
            // takes the rest, including null ids.
            for (OpenDballsS2C.Entry e : data.entries)
                if (namek(e.dim()) == (aba == TAB_NAMEK))
                    out.add(new Row(e.star(), e.x(), e.y(), e.z(), e.dim(), e.mundo(), e.servidor()));
        }
        // Unmeasurable rows (distance -1) sort as MAX_VALUE, after every measured row; List.sort
        // is stable, so they keep snapshot order. Example: distances 50, -1, 12 sort as 12, 50,
        // then the unmeasured row.
        out.sort(Comparator.comparingDouble(r -> {
            double d = distancia(r);
            return d < 0 ? Double.MAX_VALUE : d;
        }));
        return out;
    }

    /** A bola ainda está na lista do mapa? (pro rastreio não apontar pra bola já pega) */
    private boolean existe(DballsTrackHud.Alvo t) {
        // Black targets match only shadows still on the map; normal targets match any entry, on
        // either planet, by star and coordinates through mesma.
        if (t.negra()) {
            for (OpenDballsS2C.Shadow s : data.shadows)
                if (s.noMapa() && t.mesma(s.star(), s.x(), s.y(), s.z())) return true;
            return false;
        }
        for (OpenDballsS2C.Entry e : data.entries)
            if (t.mesma(e.star(), e.x(), e.y(), e.z())) return true;
        return false;
    }

    /** Monta o alvo a partir de uma linha da lista. */
    private DballsTrackHud.Alvo alvoDe(Row r) {
        boolean negra = aba == TAB_SHADOWS;
        // Black balls are labelled with their shadow zone; others get "Namek" or "Earth" from the
        // same dimension test used for the tabs.
        String onde = negra ? r.zona() : (namek(r.dim()) ? "Namek" : "Earth");
        // Star 3 on a normal tab gives "Three-Star Dragon Ball"; a star outside 1..7 leaves only
        // the suffix.
        String nome = (r.star() >= 1 && r.star() < NOMES.length ? NOMES_HUD[r.star()] : "")
                + (negra ? " Black Star Ball" : " Dragon Ball");
        // The icon comes from the current tab's row, so the HUD shows the same stone drawn in the
        // list.
        ItemStack ic = (r.star() >= 1 && r.star() <= 7) ? icones[aba][r.star()] : ItemStack.f_41583_;
        return new DballsTrackHud.Alvo(r.star(), r.x(), r.y(), r.z(), r.dim(), onde, r.servidor(), negra, nome, ic);
    }

    private static boolean rastreada(DballsTrackHud.Alvo t, Row r) {
        // Null-safe, so rows can be tested when nothing is tracked.
        return t != null && t.mesma(r.star(), r.x(), r.y(), r.z());
    }

    private void alternarTrack(Row r) {
        DballsTrackHud.Alvo atual = DballsTrackHud.alvo();
        // Pressing the button on the row already tracked stops tracking; any other row replaces
        // the current target.
        if (rastreada(atual, r)) {
            DballsTrackHud.clear();
            avisar(t("TRACKING STOPPED"), false);
            return;
        }
        DballsTrackHud.Alvo novo = alvoDe(r);
        // The target is stored before bloqueio is asked, so it stays set even when a reason comes
        // back; the toast then shows that reason uppercased on a red background.
        DballsTrackHud.track(novo, data.esteServidor, data.mesmoEspaco);
        String bloqueio = DballsTrackHud.bloqueio(novo);
        if (bloqueio != null) {
            avisar(t("YOU CAN'T TRACK IT ON THIS PLANET - ") + bloqueio.toUpperCase(Locale.ROOT), true);
        } else {
            avisar(t("TRACKING ") + nome(r.star()) + t(" - LOOK AT THE TOP OF YOUR SCREEN"), false);
        }
    }

    private void avisar(String msg, boolean erro) {
        aviso = msg;
        avisoErro = erro;
        // Overwrites any toast still showing; each lasts 2.2 seconds from the call.
        avisoAte = System.currentTimeMillis() + 2200L;
    }

    private static boolean namek(String dim) {
        // Substring test on the dimension id text: any id containing "namek" counts as Namek, and
        // a null id counts as Earth.
        return dim != null && dim.contains("namek");
    }

    private int contar(int qual) { // 0 Earth, 1 Namek, 2 Shadows, 3 Makai (pedras na posse)
        // Shadows count only those on the map, Makai counts owned stones (0..3) rather than ones
        // available, and Earth and Namek count entries split as in linhas.
        if (qual == TAB_SHADOWS) return (int) data.shadows.stream().filter(OpenDballsS2C.Shadow::noMapa).count();
        if (qual == TAB_MAKAI) {
            int n = 0;
            for (int s = 1; s <= 3; s++) if (tem[3][s]) n++;
            return n;
        }
        int n = 0;
        for (OpenDballsS2C.Entry e : data.entries)
            if (namek(e.dim()) == (qual == TAB_NAMEK)) n++;
        return n;
    }

    private boolean outroServidor(Row r) {
        // Only a case-insensitive mismatch of two non-empty names counts as another server; an
        // unknown name on either side counts as the same one.
        return !r.servidor().isEmpty() && !data.esteServidor.isEmpty()
                && !r.servidor().equalsIgnoreCase(data.esteServidor);
    }

    /** Distância horizontal (X/Z) do jogador até a pedra; -1 se não tem como medir na hora. */
    private double distancia(Row r) {
        // Returns -1, not an error, whenever any client part is missing, so callers can call it at
        // any time.
        if (f_96541_ == null || f_96541_.f_91074_ == null || f_96541_.f_91073_ == null) return -1;
        if (!data.mesmoEspaco) return -1; // pedras da DB World vivem noutro mapa
        // Compares the player's current dimension id text with the row's dim; a ball in another
        // dimension cannot be measured even on this server.
        if (!f_96541_.f_91073_.m_46472_().m_135782_().toString().equals(r.dim())) return -1;
        // Shadows on another server are unmeasurable even when the dimension id matches.
        if (aba == TAB_SHADOWS && outroServidor(r)) return -1; // outro servidor: sem medida
        double dx = f_96541_.f_91074_.m_20185_() - r.x();
        double dz = f_96541_.f_91074_.m_20189_() - r.z();
        // Y is ignored. Player at x 100, z 0 and ball at x 103, z 4: dx -3, dz -4, distance 5.
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Ângulo da flecha em relação ao olhar do jogador (0 = em frente). */
    private float giro(Row r, float partial) {
        // Called only after distancia returned 0 or more, which means the client and player are
        // present.
        LocalPlayer p = f_96541_.f_91074_;
        double dx = r.x() - p.m_20185_(), dz = r.z() - p.m_20189_();
        // Bearing from atan2(-dx, dz) in degrees minus the player's yaw at the partial tick. A
        // ball straight along +Z (dx 0) has bearing 0; with yaw 90 the arrow turns -90.
        float alvo = (float) Math.toDegrees(Math.atan2(-dx, dz));
        return alvo - p.m_5675_(partial);
    }

    private static String fmtDist(double d) {
        // Rounds first, then picks a unit: 420.4 gives "420M", 999.6 rounds to 1000 and gives
        // "1.0KM", 12345 gives "12KM" because whole division truncates.
        long m = Math.round(d);
        if (m >= 10000) return (m / 1000) + "KM";
        if (m >= 1000) return String.format(Locale.ROOT, "%.1fKM", m / 1000.0);
        return m + "M";
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // The dark backdrop covers the whole window in screen pixels, before the canvas transform
        // starts.
        g.m_280509_(0, 0, f_96543_, f_96544_, KitUi.c(0, 0, 0, 180));
        tf.compute(f_96543_, f_96544_);
        // Mouse converted after compute so it matches this frame's scale and offset.
        int mx = tf.localXi(mouseX), my = tf.localYi(mouseY);
        tf.begin(g);
        // Cleared before any widget draws, because tabs, rows and buttons each register their hit
        // while drawing.
        hits.clear();
        boolean shadows = aba == TAB_SHADOWS;
        boolean makai = aba == TAB_MAKAI;
        // Accent color for the tab: purple for Shadows, crimson for Makai, orange for Earth and
        // Namek.
        int acc = shadows ? ROXO : (makai ? CARMIM : LARANJA);

        // ── moldura ──
        DballsMenuFrame.draw(g, GUI_X, GUI_Y, GUI_W, GUI_H);

        // ── cabeçalho ──
        boolean emBreve = makai && makaiEmBreve();
        // enquanto o catálogo Makai está lacrado, não "conta" pedra nenhuma pro jogador
        String sub = emBreve ? ""
                : makai ? t("PORUNGA OF THE MAKAI")
                : data.entries.isEmpty()
                ? t("NO DRAGON BALL IS IN THE WORLD RIGHT NOW")
                : data.entries.size() + t(" IN THE WORLD  -  ") + data.foraDoMapa + t(" OUT THERE");
        // For Earth, Namek and Shadows the subtitle shows the total entry count and
        // data.foraDoMapa, whichever tab is selected.
        KitUi.str(g, f_96547_, sub, COL_X, 56, makai ? CARMIM_CLA : KitUi.TEXT_SECONDARY);
        // The next-spawn countdown shows only when the player is in the same space and
        // proximaEmMin is 0 or more, and never below 1, so 0 reads "~1 MIN".
        String prox = shadows ? t("BLACK STARS: HALLOWEEN ONLY")
                : emBreve ? ""
                : makai ? (data.desejoEmMin <= 0 ? t("NEXT WISH: READY")
                : t("NEXT WISH IN ") + fmtMin(data.desejoEmMin))
                : (data.mesmoEspaco && data.proximaEmMin >= 0)
                ? t("NEXT ONE IN ~") + Math.max(1, data.proximaEmMin) + t(" MIN") : "";
        // Right-aligned 12 px inside the window's right edge.
        if (!prox.isEmpty())
            KitUi.str(g, f_96547_, prox, GUI_X + GUI_W - 12 - KitUi.w(f_96547_, prox), 56,
                    shadows ? ROXO_CLA : (makai ? CARMIM_CLA : AMARELO));

        // ── abas ──
        int tx = COL_X, ty = 70;
        tab(g, tx, ty, 92, t("EARTH") + "  " + contar(TAB_EARTH), TAB_EARTH, LARANJA, mx, my);
        tab(g, tx + 96, ty, 92, t("NAMEK") + "  " + contar(TAB_NAMEK), TAB_NAMEK, LARANJA, mx, my);
        // Shadows and Makai appear only when their events are on; each drawn tab moves proxAba
        // right so the next one packs against it.
        int proxAba = tx + 192;
        if (data.shadowsAtivo) {
            tab(g, proxAba, ty, 100, t("SHADOWS") + "  " + contar(TAB_SHADOWS), TAB_SHADOWS, ROXO, mx, my);
            proxAba += 104;
        }
        // While the Makai catalog is sealed its label leaves out the count.
        if (data.makaiAtivo)
            tab(g, proxAba, ty, 92, makaiEmBreve()
                    ? t("MAKAI") : t("MAKAI") + "  " + contar(TAB_MAKAI) + "/3", TAB_MAKAI, CARMIM, mx, my);

        // ── coluna esquerda: coleção + perto-de-você (fora da lista, não rola) ──
        List<String> tip = null;
        if (emBreve) {
            g.m_280168_().m_85836_();
            // (260, 210) is the center of the window area (x 20..500, y 40..380); the 2x scale
            // applies around that point, and the text replaces both columns.
            g.m_280168_().m_252880_(260, 210, 0);
            g.m_280168_().m_85841_(2f, 2f, 1f);
            KitUi.strC(g, f_96547_, t("COMING SOON"), 0, -4, CARMIM_CLA);
            g.m_280168_().m_85849_();
        } else if (makai) {
            colecaoMakai(g, acc);
            tip = listaMakai(g, acc, mx, my);
        } else {
            // Built once per frame and shared by the closest-ball box and the list, so both see
            // the same order.
            List<Row> rows = linhas();
            colecao(g, rows, acc, delta);
            tip = lista(g, rows, acc, mx, my, delta);
        }

        String rodape = emBreve ? ""
                : shadows ? t("BLACK STAR DRAGON BALLS SHOW UP ON EARTH, NAMEK AND THE PLANETS WHILE THE EVENT LASTS.")
                : makai ? t("THE TAMAGAMI GUARD THE FIRST, SECOND AND THIRD DEMON WORLDS. TAKE THE DEMON REALM SHIP.")
                : (!data.mesmoEspaco ? t("YOU ARE NOT IN THE DRAGON BALL WORLD. USE /RTP TO TRAVEL THERE.")
                : t("USE THE DRAGON RADAR TO PINPOINT ONE NEARBY."));
        int rodapeMaxW = GUI_W - 24; // margem interna de 12px cada lado
        List<String> linhasRodape = DungeonKit.wrap(f_96547_, rodape,
                KitUi.w(f_96547_, rodape) > rodapeMaxW ? 280 : rodapeMaxW);
        // Moves up 9 px for each extra line so the last line stays at y 366; three lines start at
        // 348.
        int rodapeY = 366 - (linhasRodape.size() - 1) * 9;
        for (int i = 0; i < linhasRodape.size(); i++)
            KitUi.strC(g, f_96547_, linhasRodape.get(i), 260, rodapeY + i * 9, KitUi.TEXT_MUTED);

        // ── aviso (track etc) ──
        if (System.currentTimeMillis() < avisoAte) {
            // Toast width is text plus 20 px, centered on x 260 at y 340.
            int w = KitUi.w(f_96547_, aviso) + 20, x = 260 - w / 2, y = 340;
            g.m_280168_().m_85836_();
            // Raised to z 300 so it covers item icons drawn underneath.
            g.m_280168_().m_252880_(0, 0, 300);
            g.m_280509_(x, y, x + w, y + 16, KitUi.PRETO);
            g.m_280509_(x + 1, y + 1, x + w - 1, y + 15, avisoErro ? KitUi.VERMELHO : acc);
            KitUi.strC(g, f_96547_, aviso, x + w / 2, KitUi.textoY(y, 16), KitUi.BRANCO);
            g.m_280168_().m_85849_();
        }

        // The tooltip is kept within the window rectangle.
        if (tip != null) DungeonKit.textTip(g, f_96547_, tip, AMARELO, mx, my,
                GUI_X, GUI_Y, GUI_W, GUI_H);
        tf.end(g);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    /** Aba do topo: fundo escuro, cor própria se ativa/sob o mouse, sublinhado da acento. */
    private void tab(GuiGraphics g, int x, int y, int w, String label, int qual, int cor,
                     int mx, int my) {
        int h = 15;
        // The hit is registered where the tab is drawn; choosing another tab resets scroll to 0,
        // and clicking the active tab changes nothing.
        boolean ativa = aba == qual;
        boolean hov = DungeonKit.inside(mx, my, x, y, w, h);
        g.m_280509_(x, y, x + w, y + h, KitUi.PRETO);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h,
                ativa ? KitUi.TAB_ACTIVE : (hov ? KitUi.TAB_HOVER : KitUi.TAB_IDLE));
        // A 3 px accent strip along the bottom marks the active tab.
        if (ativa) g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h, cor);
        KitUi.strC(g, f_96547_, label, x + w / 2, KitUi.textoY(y, h),
                ativa ? (cor == ROXO ? ROXO_CLA : (cor == CARMIM ? CARMIM_CLA : AMARELO)) : KitUi.TEXT_DIM);
        hits.add(new Hit(x, y, w, h, () -> {
            if (aba != qual) {
                aba = qual;
                scroll = 0;
            }
        }));
    }

    private void section(GuiGraphics g, int x, int y, int w, String label, int acc) {
        // An 11 px bar whose bottom pixel row is a darker accent line.
        g.m_280509_(x, y, x + w, y + 11, KitUi.SECTION_BG);
        g.m_280509_(x, y + 10, x + w, y + 11, KitUi.shade(acc, 0.75f));
        KitUi.str(g, f_96547_, label, x + 3, y + 2, KitUi.TEXT_DIM);
    }

    private int chip(GuiGraphics g, int x, int y, String label, int col) {
        // Width is text width plus 4 px padding on each side; returned so callers can advance
        // their x cursor.
        int w = KitUi.w(f_96547_, label) + 8;
        g.m_280509_(x, y, x + w, y + 11, KitUi.shade(col, 0.28f));
        KitUi.drawBorder(g, x, y, w, 11, col);
        KitUi.str(g, f_96547_, label, x + 4, y + 2, col);
        return w;
    }

    /** Chip só se cabe antes de {@code limite}; devolve a largura usada (0 = não coube). */
    private int chipAte(GuiGraphics g, int x, int y, String label, int col, int limite) {
        // Returns the chip width plus a 4 px gap, or 0 when the chip would pass limite; then the
        // cursor stays put and a later, shorter chip can still fit at the same x.
        if (x + KitUi.w(f_96547_, label) + 8 > limite) return 0;
        return chip(g, x, y, label, col) + 4;
    }

    private void icone(GuiGraphics g, ItemStack st, int x, int y, int size, boolean apagado) {
        if (st == null || st.m_41619_()) return;
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(x, y, 0);
        // Items draw at 16 px, so the pose scales by size/16; a 20 px slot scales by 1.25.
        ps.m_85841_(size / 16f, size / 16f, 1f);
        g.m_280480_(st, 0, 0);
        ps.m_85849_();
        if (apagado) {
            ps.m_85836_();
            // The fade overlay is raised to z 250 so it covers the item instead of sitting behind
            // it.
            ps.m_252880_(0, 0, 250);
            g.m_280509_(x, y, x + size, y + size, KitUi.c(14, 12, 18, 190));
            ps.m_85849_();
        }
    }

    /** Flecha de pixels apontando pra cima, girada pelo ângulo dado. */
    private void seta(GuiGraphics g, int cx, int cy, float graus, float escala, int cor) {
        // Draws a 9 px wide arrow head with a 3 px shaft, tip 6 px above the center, rotated by
        // graus and then scaled.
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(cx, cy, 0);
        ps.m_252781_(Axis.f_252403_.m_252977_(graus));
        ps.m_85841_(escala, escala, 1f);
        g.m_280509_(0, -6, 1, -5, cor);
        g.m_280509_(-1, -5, 2, -4, cor);
        g.m_280509_(-2, -4, 3, -3, cor);
        g.m_280509_(-3, -3, 4, -2, cor);
        g.m_280509_(-4, -2, 5, -1, cor);
        g.m_280509_(-1, -1, 2, 5, cor);
        ps.m_85849_();
    }

    private void colecao(GuiGraphics g, List<Row> rows, int acc, float delta) {
        int cx = COL_X, cy = COL_Y, cw = COL_W;
        g.m_280509_(cx, cy, cx + cw, cy + COL_H, KitUi.PANEL_DARK);
        KitUi.drawBorder(g, cx, cy, cw, COL_H, KitUi.PRETO);
        KitUi.drawBorder(g, cx + 1, cy + 1, cw - 2, COL_H - 2, KitUi.shade(acc, 0.6f));
        section(g, cx + 6, cy + 6, cw - 12, t("YOUR COLLECTION"), acc);
        int n = 0;
        for (int s = 1; s <= 7; s++) {
            // Stars 1..4 fill the first row and 5..7 the second, which shifts 15 px right to sit
            // centered under four. Star 6: col 1, lin 1, so bx = cx + 56 and by = cy + 58.
            int col = (s - 1) % 4, lin = (s - 1) / 4;
            int bx = cx + 10 + col * 31 + (lin == 1 ? 15 : 0), by = cy + 24 + lin * 34;
            boolean has = tem[aba][s];
            if (has) n++;
            g.m_280509_(bx, by, bx + 26, by + 26, has ? KitUi.shade(acc, 0.25f) : VAZIO);
            KitUi.drawBorder(g, bx, by, 26, 26, has ? acc : VAZIO_BORDA);
            icone(g, icones[aba][s], bx + 3, by + 3, 20, !has);
            if (has) {
                g.m_280168_().m_85836_();
                // The "+" is raised to z 260 so it draws over the item in the slot.
                g.m_280168_().m_252880_(0, 0, 260);
                KitUi.str(g, f_96547_, "+", bx + 20, by + 18, GOOD);
                g.m_280168_().m_85849_();
            }
        }
        boolean completo = n == 7;
        KitUi.str(g, f_96547_, n + " / 7 " + t("STARS"), cx + 8, cy + 98,
                completo ? GOOD : KitUi.TEXT_PRIMARY);
        // Bar fill is the owned fraction, e.g. 4 of 7 is about 0.57.
        DungeonKit.bar(g, cx + 8, cy + 109, cw - 16, 7, n / 7f, completo ? GOOD : acc);

        String dica = completo ? t("READY! PLACE ALL SEVEN TOGETHER AND RIGHT-CLICK ONE.")
                : (aba == TAB_SHADOWS ? t("GATHER ALL SEVEN TO SUMMON BLACK SMOKE SHENRON.")
                : t("MISSING STARS ARE FADED. HUNT THEM ON THE LIST."));
        int ly = cy + 124;
        for (String l : DungeonKit.wrap(f_96547_, dica, cw - 16)) {
            // Hint lines stop after y cy+150 so they never reach the section at cy+166.
            if (ly > cy + 150) break;
            KitUi.str(g, f_96547_, l, cx + 8, ly, KitUi.TEXT_DIM);
            ly += 9;
        }

        int sy = cy + 166;
        // Shadows show waiting balls here in place of the closest one; with none waiting, this
        // area stays empty.
        if (aba == TAB_SHADOWS) {
            // sombras esperando = só timer (sem zona nem coordenada)
            List<OpenDballsS2C.Shadow> espera = data.shadows.stream().filter(s -> !s.noMapa()).toList();
            if (espera.isEmpty()) return;
            section(g, cx + 6, sy, cw - 12, t("WAITING TO APPEAR"), acc);
            int wy = sy + 14;
            for (OpenDballsS2C.Shadow s : espera) {
                // Stops before the panel's bottom border, so a long waiting list is cut off.
                if (wy > cy + COL_H - 10) break;
                if (s.star() >= 1 && s.star() <= 7)
                    icone(g, icones[TAB_SHADOWS][s.star()], cx + 8, wy - 1, 9, false);
                KitUi.str(g, f_96547_, nome(s.star()), cx + 20, wy, KitUi.TEXT_DIM);
                // Shown as at least "~1M", even when voltaEmMin is 0 or negative.
                String m = "~" + Math.max(1, s.voltaEmMin()) + t("M");
                KitUi.str(g, f_96547_, m, cx + cw - 8 - KitUi.w(f_96547_, m), wy, ROXO_CLA);
                wy += 9;
            }
            return;
        }
        Row perto = null;
        // rows is already sorted nearest first, so the first measurable row is the closest.
        for (Row r : rows) {
            if (distancia(r) >= 0) {
                perto = r;
                break;
            }
        }
        if (perto == null) return;
        section(g, cx + 6, sy, cw - 12, t("CLOSEST"), acc);
        int bx = cx + 8, by = sy + 15;
        g.m_280509_(bx, by, bx + 24, by + 24, KitUi.PRETO);
        KitUi.drawBorder(g, bx, by, 24, 24, acc);
        seta(g, bx + 12, by + 12, giro(perto, delta), 1.6f, AMARELO);
        KitUi.str(g, f_96547_, nome(perto.star()), bx + 30, by + 2, AMARELO);
        KitUi.str(g, f_96547_, fmtDist(distancia(perto)) + " " + t("AWAY"),
                bx + 30, by + 13, KitUi.TEXT_PRIMARY);
    }

    private static String nome(int star) {
        // Stars outside 1..7 fall back to the generic name.
        return star >= 1 && star < NOMES.length ? t(NOMES[star]) : t("DRAGON BALL");
    }

    /**
     * Index 0 is unused so star numbers index the array directly.
     */
    private static final String[] NOMES = {"", "ONE-STAR", "TWO-STAR", "THREE-STAR",
            "FOUR-STAR", "FIVE-STAR", "SIX-STAR", "SEVEN-STAR"};

    /** Coluna esquerda da aba Makai: pedras na posse (1..3). */
    private void colecaoMakai(GuiGraphics g, int acc) {
        int cx = COL_X, cy = COL_Y, cw = COL_W;
        g.m_280509_(cx, cy, cx + cw, cy + COL_H, KitUi.PANEL_DARK);
        KitUi.drawBorder(g, cx, cy, cw, COL_H, KitUi.PRETO);
        KitUi.drawBorder(g, cx + 1, cy + 1, cw - 2, COL_H - 2, KitUi.shade(acc, 0.6f));
        section(g, cx + 6, cy + 6, cw - 12, t("YOUR COLLECTION"), acc);
        int n = 0;
        for (int s = 1; s <= 3; s++) {
            // Three 30 px slots, 36 px apart: bx is cx+18, cx+54 and cx+90.
            int bx = cx + 18 + (s - 1) * 36, by = cy + 30;
            boolean has = tem[TAB_MAKAI][s];
            if (has) n++;
            g.m_280509_(bx, by, bx + 30, by + 30, has ? KitUi.shade(acc, 0.25f) : VAZIO);
            KitUi.drawBorder(g, bx, by, 30, 30, has ? acc : VAZIO_BORDA);
            icone(g, icones[TAB_MAKAI][s], bx + 3, by + 3, 24, !has);
            if (has) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(0, 0, 260);
                KitUi.str(g, f_96547_, "+", bx + 24, by + 22, GOOD);
                g.m_280168_().m_85849_();
            }
        }
        boolean completo = n == 3;
        KitUi.str(g, f_96547_, n + " / 3 " + t("STARS"), cx + 8, cy + 72,
                completo ? GOOD : KitUi.TEXT_PRIMARY);
        DungeonKit.bar(g, cx + 8, cy + 83, cw - 16, 7, n / 3f, completo ? GOOD : acc);
        String dica = completo ? t("READY! RIGHT-CLICK ONE IN THE SURVIVAL WORLD TO SUMMON PORUNGA OF THE MAKAI.")
                : t("DEFEAT A TAMAGAMI TO EARN ITS DRAGON BALL. LOSING COSTS NOTHING: TRY AGAIN RIGHT AWAY.");
        int ly = cy + 98;
        for (String l : DungeonKit.wrap(f_96547_, dica, cw - 16)) {
            if (ly > cy + 150) break;
            KitUi.str(g, f_96547_, l, cx + 8, ly, KitUi.TEXT_DIM);
            ly += 9;
        }
        int sy = cy + 166;
        section(g, cx + 6, sy, cw - 12, t("PORUNGA'S WISH"), acc);
        // Zero or negative minutes means the wish is ready.
        String desejo = data.desejoEmMin <= 0 ? t("READY") : t("IN ") + fmtMin(data.desejoEmMin);
        KitUi.str(g, f_96547_, desejo, cx + 8, sy + 16,
                data.desejoEmMin <= 0 ? GOOD : CARMIM_CLA);
        KitUi.str(g, f_96547_, t("SHARED BY ALL SERVERS"), cx + 8, sy + 28, KitUi.TEXT_MUTED);
    }

    /** Catálogo Makai ainda lacrado (primeiro guardião com prontoEmMin <= -2)? */
    private boolean makaiEmBreve() {
        // Only the first guardian decides: prontoEmMin of -2 or less seals the catalog, while -1
        // leaves it open and listaMakai shows the saga requirement.
        return !data.makai.isEmpty() && data.makai.get(0).prontoEmMin() <= -2;
    }

    /** Lista da aba Makai: os tamagami — cada um guarda uma pedra. */
    private List<String> listaMakai(GuiGraphics g, int acc, int mx, int my) {
        // Makai cards register no hits, so they only react to hover, and the list does not scroll
        // or clip.
        section(g, LIST_X, LIST_Y - 15, LIST_W + 8, t("THE TAMAGAMI"), acc);
        if (data.makai.isEmpty()) {
            KitUi.strC(g, f_96547_, t("THE TAMAGAMI ARE NOT AVAILABLE RIGHT NOW"),
                    LIST_X + LIST_W / 2, 137, KitUi.TEXT_MUTED);
            return null;
        }
        List<String> tip = null;
        int ry = LIST_Y;
        // Cards are 8 px taller than ball rows; the icon box is h - 11 = 27 px.
        int h = ROW_H + 8;
        for (OpenDballsS2C.Makai m : data.makai) {
            boolean hov = DungeonKit.inside(mx, my, LIST_X, ry, LIST_W, h - 3);
            KitUi.drawCard(g, LIST_X, ry, LIST_W, h - 3, hov, false);
            int bs = h - 11;
            int bx = LIST_X + 4, by = ry + 4;
            g.m_280509_(bx, by, bx + bs, by + bs, KitUi.PANEL_DARK);
            KitUi.drawBorder(g, bx, by, bs, bs, KitUi.shade(acc, hov ? 1f : 0.6f));
            if (m.n() >= 1 && m.n() <= 3)
                icone(g, icones[TAB_MAKAI][m.n()], bx + 3, by + 3, bs - 6, false);
            int tx = bx + bs + 6;
            String nome = t(m.guardiao().toUpperCase(Locale.ROOT));
            KitUi.str(g, f_96547_, nome, tx, ry + 6, AMARELO);
            int cx = tx + KitUi.w(f_96547_, nome) + 6;
            int limite = LIST_X + LIST_W - 8;
            // Region chip first, then "HAVE" if the stone is owned, both only while they fit
            // before limite.
            cx += chipAte(g, cx, ry + 4, t(m.regiao().toUpperCase(Locale.ROOT)), CARMIM_CLA, limite);
            if (m.n() >= 1 && m.n() <= 3 && tem[TAB_MAKAI][m.n()])
                chipAte(g, cx, ry + 4, t("HAVE"), KitUi.TEXT_MUTED, limite);
            String estado;
            int cor;
            // Any negative value asks for the saga, 0 is ready, and a positive value is a
            // countdown formatted by fmtMin.
            if (m.prontoEmMin() < 0) {
                estado = t("COMPLETE THE DAIMA SAGA TO CHALLENGE");
                cor = KitUi.TEXT_MUTED;
            } else if (m.prontoEmMin() == 0) {
                estado = t("READY TO CHALLENGE");
                cor = GOOD;
            } else {
                estado = t("BACK IN ") + fmtMin(m.prontoEmMin());
                cor = CARMIM_CLA;
            }
            KitUi.str(g, f_96547_, estado, tx, ry + 20, cor);
            if (hov) {
                tip = new java.util.ArrayList<>();
                tip.add(nome);
                tip.add(t("GUARDS THE ") + nome(m.n()) + t(" MAKAI DRAGON BALL"));
                tip.add(t("WAITS IN THE ") + t(m.regiao().toUpperCase(Locale.ROOT)));
                tip.add(t("RIGHT-CLICK THE STATUE TO CHALLENGE (A FIGHT JUST FOR YOU)"));
            }
            ry += h;
        }
        return tip;
    }

    /** minutos -> "45M" / "2H" / "2H 10M". */
    private static String fmtMin(int min) {
        // 45 gives "45M", 120 gives "2H", 130 gives "2H 10M".
        if (min < 60) return min + "M";
        int h = min / 60, m = min % 60;
        return m == 0 ? h + "H" : h + "H " + m + "M";
    }

    private List<String> lista(GuiGraphics g, List<Row> rows, int acc, int mx, int my, float delta) {
        section(g, LIST_X, LIST_Y - 15, LIST_W + 8, t("NEAREST FIRST"), acc);
        List<String> tip = null;
        if (rows.isEmpty()) {
            String vazio = aba == TAB_SHADOWS
                    ? t("NO BLACK STAR DRAGON BALL IS OUT RIGHT NOW")
                    : t("NONE IN THIS WORLD RIGHT NOW");
            KitUi.strC(g, f_96547_, vazio, LIST_X + LIST_W / 2, 137, KitUi.TEXT_MUTED);
            return null;
        }
        // With 10 rows the content is 300 px, so max is 300 - 243 = 57 and scroll is held in
        // 0..57.
        int conteudo = rows.size() * ROW_H;
        double max = Math.max(0, conteudo - LIST_H);
        scroll = Math.max(0, Math.min(max, scroll));
        tf.scissor(g, LIST_X, LIST_Y, LIST_X + LIST_W, LIST_Y + LIST_H);
        boolean dentro = DungeonKit.inside(mx, my, LIST_X, LIST_Y, LIST_W, LIST_H);
        int ry = LIST_Y - (int) scroll;
        for (Row r : rows) {
            // Only rows overlapping the list area are drawn, so rows outside it add no hits or
            // tooltips.
            if (ry + ROW_H > LIST_Y && ry < LIST_Y + LIST_H) {
                List<String> t2 = linha(g, r, ry, acc, mx, my, dentro, delta);
                if (t2 != null) tip = t2;
            }
            ry += ROW_H;
        }
        g.m_280618_();
        // The scrollbar sits 2 px right of the list, on the same 6 px strip the click handler
        // tests for dragging.
        KitUi.drawScrollbar(g, LIST_X + LIST_W + 2, LIST_Y,
                LIST_H, conteudo, LIST_H, scroll, arrastando);
        return tip;
    }

    private List<String> linha(GuiGraphics g, Row r, int ry, int acc, int mx, int my,
                               boolean dentro, float delta) {
        int h = ROW_H - 3;
        // Needs the pointer inside the list, so the clipped part of a half-scrolled row does not
        // hover.
        boolean hov = dentro && DungeonKit.inside(mx, my, LIST_X, ry, LIST_W, h);
        boolean seguindo = rastreada(DballsTrackHud.alvo(), r);
        KitUi.drawCard(g, LIST_X, ry, LIST_W, h, hov, seguindo);
        // ícone
        int bs = 21;
        int bx = LIST_X + 4, by = ry + 3;
        g.m_280509_(bx, by, bx + bs, by + bs, KitUi.PANEL_DARK);
        KitUi.drawBorder(g, bx, by, bs, bs, KitUi.shade(acc, hov ? 1f : 0.6f));
        if (r.star() >= 1 && r.star() <= 7) icone(g, icones[aba][r.star()], bx + 2, by + 2, bs - 4, false);
        // Owned stones get a dimmed name and a "HAVE" chip.
        boolean jaTem = r.star() >= 1 && r.star() <= 7 && tem[aba][r.star()];
        String nome = nome(r.star());
        int tx = bx + bs + 6;
        KitUi.str(g, f_96547_, nome, tx, ry + 5, jaTem ? KitUi.TEXT_DIM : AMARELO);
        int cx = tx + KitUi.w(f_96547_, nome) + 6;
        boolean outro = outroServidor(r);
        // chips só até o limite, pra não saírem da moldura pela direita
        int limite = 416; // à esquerda do botão TRACK
        // Order is zone (shadows only), then server, then "HAVE"; each chip that does not fit adds
        // nothing to cx.
        if (aba == TAB_SHADOWS) cx += chipAte(g, cx, ry + 3, r.zona(), ROXO_CLA, limite);
        if (outro) cx += chipAte(g, cx, ry + 3, "@ " + r.servidor().toUpperCase(Locale.ROOT), CIANO, limite);
        if (jaTem) chipAte(g, cx, ry + 3, t("HAVE"), KitUi.TEXT_MUTED, limite);
        KitUi.str(g, f_96547_, "X " + r.x() + "   Y " + r.y() + "   Z " + r.z(), tx, ry + 16, KitUi.TEXT_SECONDARY);
        // direita: distância+flecha (perto) ou o chip de planeta (longe/outro mundo)
        int dir = LIST_X + LIST_W - 6;
        double d = distancia(r);
        // Measurable rows show distance and an arrow; unmeasurable Earth and Namek rows show their
        // world name instead, and unmeasurable shadows show nothing.
        if (d >= 0) {
            String ds = fmtDist(d);
            KitUi.str(g, f_96547_, ds, dir - 14 - KitUi.w(f_96547_, ds), ry + 4, AMARELO);
            seta(g, dir - 5, ry + 8, giro(r, delta), 0.75f, AMARELO);
        } else if (aba != TAB_SHADOWS) {
            String mundo = r.zona().toUpperCase(Locale.ROOT);
            chip(g, dir - KitUi.w(f_96547_, mundo) - 8, ry + 2, mundo,
                    namek(r.dim()) ? GOOD : KitUi.AZUL_CLARO);
        }
        // clique no card = copiar as coordenadas
        hits.add(new Hit(LIST_X, ry, LIST_W, h, () -> copiar(r)));
        // botão track
        int bw = 52, bh = 11, bx2 = dir - bw, by2 = ry + 14;
        boolean bhov = dentro && DungeonKit.inside(mx, my, bx2, by2, bw, bh);
        if (seguindo) {
            g.m_280509_(bx2, by2, bx2 + bw, by2 + bh, KitUi.PRETO);
            g.m_280509_(bx2 + 1, by2 + 1, bx2 + bw - 1, by2 + bh - 1,
                    bhov ? KitUi.VERMELHO : KitUi.shade(AMARELO, 0.55f));
            KitUi.strC(g, f_96547_, bhov ? t("UNTRACK") : t("TRACKING"), bx2 + bw / 2, by2 + 2, KitUi.BRANCO);
        } else {
            KitUi.drawSmallButton(g, f_96547_, bx2, by2, bw, bh, t("TRACK"), mx, my, acc);
        }
        // Added after the card's hit, so the reverse scan in the click handler picks this button
        // over the card under it.
        hits.add(new Hit(bx2, by2, bw, bh, () -> alternarTrack(r)));
        if (!hov) return null;
        List<String> tip = new java.util.ArrayList<>();
        tip.add(nome + (aba == TAB_SHADOWS ? t(" BLACK STAR DRAGON BALL") : t(" DRAGON BALL")));
        // Location line priority: outside the dragon ball world first, then another server,
        // otherwise this server.
        if (!data.mesmoEspaco) tip.add(t("IN THE DRAGON BALL WORLD (/RTP)"));
        else if (outro) tip.add(t("IN THE BOX OF ") + r.servidor().toUpperCase(Locale.ROOT));
        else tip.add(t("ON THIS SERVER"));
        tip.add(t("CLICK TO COPY THE COORDINATES"));
        tip.add(t("TRACK = A GUIDE AT THE TOP OF YOUR SCREEN"));
        return tip;
    }

    private void copiar(Row r) {
        if (f_96541_ == null) return;
        // Sends the text "x y z" (e.g. "120 64 -35") through f_91068_, then shows a confirmation
        // toast.
        f_96541_.f_91068_.m_90911_(r.x() + " " + r.y() + " " + r.z());
        avisar(t("COORDINATES COPIED"), false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go to super.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = tf.localXi(mouseX), my = tf.localYi(mouseY);
        // A press on the 6 px scrollbar strip starts dragging and jumps the scroll to that point
        // at once.
        if (DungeonKit.inside(mx, my, LIST_X + LIST_W + 2, LIST_Y, 6, LIST_H)) {
            arrastando = true;
            arrastar(my);
            return true;
        }
        // Scanned in reverse so rectangles registered later win where they overlap.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            // A hit counts only when its top is above y 77 (the tabs), it lies left of the list,
            // or the pointer is inside the list's height; a row's rectangle that extends past the
            // clipped list cannot catch clicks there.
            if (h.contains(mx, my) && (h.y() < 77 || h.x() < LIST_X
                    || (my >= LIST_Y && my < LIST_Y + LIST_H))) {
                KitUi.playClick();
                h.action().run();
                return true;
            }
        }
        // grace de 250ms: evita que o mesmo clique que abriu a tela já a feche
        boolean naJanela = DballsMenuFrame.contains(mx, my, GUI_X, GUI_Y, GUI_W, GUI_H);
        // Outside the window, once the 250 ms grace has passed, the click closes the screen and is
        // consumed.
        if (!naJanela && System.currentTimeMillis() - abertaEm > 250) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (arrastando) {
            // Follows the pointer while dragging, converted into canvas space first.
            arrastar(tf.localYi(mouseY));
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any button release ends the drag.
        arrastando = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void arrastar(int my) {
        // Rows are rebuilt on each call to get the current content height, since the tab may have
        // changed.
        int conteudo = linhas().size() * ROW_H;
        double max = Math.max(0, conteudo - LIST_H);
        double frac = (my - LIST_Y) / (double) LIST_H;
        // Maps pointer y linearly from the list top (0) to its bottom (max). Content 300 gives max
        // 57; a pointer at LIST_Y + 121 gives about 28.4.
        scroll = Math.max(0, Math.min(max, frac * max));
    }

    @Override
    public boolean m_6050_(double mx, double my, double dx, double dy) {
        // 15 px per wheel unit, clamped only on the next draw, and the event is always consumed.
        scroll -= dy * 15;
        return true;
    }

}
