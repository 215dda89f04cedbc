/*
 * Shows a bounty board built from an OpenBountyMenuS2C snapshot. setData copies the snapshot's
 * active entries and history and stamps the arrival time. Each render recomputes the scroll range,
 * redraws the tabs and visible cards, and rebuilds the clickable areas. The input overrides test
 * the mouse against the areas from the last frame, so a render must run before clicks do anything.
 * Countdowns and ages are shifted by the time elapsed since arrival, so they move without new
 * packets. CANCEL on one of your own bounties sends a BountyActionC2S to the server, unless the
 * snapshot is a preview.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.BountyActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenBountyMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Quadro de recompensas: abas ALL, MY BOUNTIES e HISTORY com uma lista rolavel de cards.
 * Cancelar manda {@link BountyActionC2S} ao servidor.
 */
public final class BountyMenuScreen extends Screen {

    /**
     * Size of the local space that every position below is expressed in. The frame spans x
     * 12..492, leaving 12 on each side.
     */
    private static final int CANVAS_W = 504;
    private static final int CANVAS_H = 382;

    private static final int GUI_X = 12;
    private static final int GUI_Y = 16;
    private static final int GUI_W = 480;
    private static final int GUI_H = 352;

    // Linha das abas.
    private static final int TAB_Y = 50;
    private static final int TAB_H = 16;

    // Limites da area rolavel.
    private static final int LIST_X = 24;
    /**
     * The visible list is LIST_BOTTOM - LIST_Y = 258 tall, which holds 7 full rows of 33 (row plus
     * gap). An eighth row makes content 261 and enables scrolling.
     */
    private static final int LIST_Y = 74;
    private static final int LIST_W = 456;
    private static final int LIST_BOTTOM = 332;

    // Altura de cada linha e espaco entre linhas.
    private static final int ROW_H = 30;
    private static final int ROW_GAP = 3;

    // Largura da barra de rolagem.
    private static final int SB_W = 6;

    /**
     * Values of the aba field. ABA_HIST switches the list source from ativos to historico; the
     * other two both come from visiveis.
     */
    private static final int ABA_TODOS = 0;
    private static final int ABA_MEUS = 1;
    private static final int ABA_HIST = 2;

    /** Area clicavel registrada no quadro, ja em espaco local. */
    private record Hit(int x, int y, int w, int h, Runnable acao) {

        /**
         * Half-open test: a 14-wide area at x 470 accepts 470..483, so a neighbour starting at 484
         * never overlaps it.
         */
        boolean contem(int mx, int my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);
    private final List<Hit> hitsLista = new ArrayList<>();
    private final List<Hit> hitsTopo = new ArrayList<>();

    /**
     * Never null after setData, even for a null message or null lists, so the drawing code can
     * iterate without checks.
     */
    private List<OpenBountyMenuS2C.Entry> ativos = new ArrayList<>();
    private List<OpenBountyMenuS2C.History> historico = new ArrayList<>();
    private boolean preview;
    /**
     * Base time for restante and atras; reset on every setData.
     */
    private long recebidoEm = System.currentTimeMillis();

    private int aba = ABA_TODOS;
    private double scroll;
    /**
     * Computed only in render and read by the input handlers, so before the first frame it is 0
     * and the bar, drag and wheel do nothing.
     */
    private int maxScroll;
    private boolean arrastando;
    private double arrastoOffset;

    /** Cache de textura de skin por jogador. */
    private final Map<UUID, ResourceLocation> skinCache = new HashMap<>();
    /** Jogadores cuja skin ja foi pedida ao carregador: cada um so uma vez. */
    private final Set<UUID> skinPedida = new HashSet<>();

    public BountyMenuScreen(OpenBountyMenuS2C msg) {
        super(Component.m_237113_("Bounty Board"));
        setData(msg);
    }

    /**
     * Substitui os dados exibidos e zera a referencia de tempo dos contadores.
     */
    public void setData(OpenBountyMenuS2C msg) {
        // Shallow copies, so later changes to the message's lists do not alter what is shown.
        ativos = msg == null || msg.entries == null ? new ArrayList<>() : new ArrayList<>(msg.entries);
        historico = msg == null || msg.history == null ? new ArrayList<>() : new ArrayList<>(msg.history);
        // Preview greys the CANCEL buttons and makes their action a no-op.
        preview = msg != null && msg.preview;
        recebidoEm = System.currentTimeMillis();
    }

    @Override
    public boolean m_7043_() {

        return false;
    }

    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, KitUi.c(0, 0, 0, 180));

        // The mouse is converted once into integer local coordinates for all hover checks this
        // frame.
        tf.compute(this.f_96543_, this.f_96544_);
        int mx = tf.localXi(mouseX);
        int my = tf.localYi(mouseY);

        tf.begin(g);
        // Cleared before drawing so the click areas always match what this frame shows, including
        // the current tab and scroll.
        hitsLista.clear();
        hitsTopo.clear();

        BountyMenuChrome.frame(g, GUI_X, GUI_Y, GUI_W, GUI_H);
        BountyMenuChrome.title(g, GUI_X, GUI_Y, GUI_W);

        desenharTopo(g, mx, my);

        // On the history tab lista stays null and the count comes from historico instead.
        List<OpenBountyMenuS2C.Entry> lista = aba == ABA_HIST ? null : visiveis();
        int n = aba == ABA_HIST ? historico.size() : lista.size();
        int viewH = LIST_BOTTOM - LIST_Y;
        // Rows of 30 with 3 between: 10 rows give 10*33-3 = 327, so maxScroll = 327-258 = 69.
        int contentH = n == 0 ? 0 : n * (ROW_H + ROW_GAP) - ROW_GAP;
        maxScroll = Math.max(0, contentH - viewH);
        // scroll is bounded again every frame because a tab switch or new data can shrink
        // maxScroll below the stored value.
        scroll = Mth.m_14008_(scroll, 0, maxScroll);
        boolean temBarra = maxScroll > 0;
        // With the bar shown, cards narrow by SB_W+4, from 456 to 446, so they don't run under it.
        int w = LIST_W - (temBarra ? SB_W + 4 : 0);

        if (n == 0) {
            int cy = (LIST_Y + LIST_BOTTOM) / 2;
            String mensagem = aba == ABA_HIST ? "NOTHING IN YOUR HISTORY YET"
                    : aba == ABA_MEUS ? "YOU HAVE NO ACTIVE BOUNTIES" : "NO ACTIVE BOUNTIES";
            KitUi.strC(g, this.f_96547_, ClientLang.t(mensagem), GUI_X + GUI_W / 2, cy - 8, KitUi.TEXT_DIM);
            if (aba != ABA_HIST) {
                KitUi.strC(g, this.f_96547_,
                        ClientLang.t("PLACE ONE WITH /BOUNTY PLACE <PLAYER> <AMOUNT>"),
                        GUI_X + GUI_W / 2, cy + 6, KitUi.TEXT_PRIMARY);
            }
        } else {
            tf.scissor(g, LIST_X, LIST_Y, LIST_X + LIST_W, LIST_BOTTOM);
            // Outside the list band the hover point becomes -1,-1. No card tests true there, so
            // rows clipped at the edges don't light up under the tabs or footer.
            boolean dentro = my >= LIST_Y && my < LIST_BOTTOM;
            int hmx = dentro ? mx : -1;
            int hmy = dentro ? my : -1;
            int y = LIST_Y - (int) scroll;
            if (aba == ABA_HIST) {
                for (OpenBountyMenuS2C.History h : historico) {
                    // Only rows with some part between LIST_Y and LIST_BOTTOM are drawn and get
                    // click areas; the loop still advances y for every row.
                    if (y + ROW_H >= LIST_Y && y <= LIST_BOTTOM) {
                        desenharHistorico(g, h, y, w, hmx, hmy);
                    }
                    y += ROW_H + ROW_GAP;
                }
            } else {
                for (OpenBountyMenuS2C.Entry e : lista) {
                    if (y + ROW_H >= LIST_Y && y <= LIST_BOTTOM) {
                        desenharAnuncio(g, e, y, w, hmx, hmy);
                    }
                    y += ROW_H + ROW_GAP;
                }
            }
            g.m_280618_();
            if (temBarra) {
                KitUi.drawScrollbar(g, sbX(), LIST_Y, viewH, contentH, viewH, scroll, arrastando);
            }
        }

        // Rodape fixo
        KitUi.strC(g, this.f_96547_,
                ClientLang.t("BOUNTIES LAST 12H  -  THE HUNTER WHO KILLS THE TARGET TAKES THE MONEY"),
                GUI_X + GUI_W / 2, LIST_BOTTOM + 4, KitUi.TEXT_MUTED);

        tf.end(g);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    private int sbX() {

        return LIST_X + LIST_W - SB_W;
    }

    /** Minhas recompensas primeiro; na aba MY BOUNTIES, so elas. */
    private List<OpenBountyMenuS2C.Entry> visiveis() {

        // Two passes keep the server's order within each group while putting your own entries
        // first.
        List<OpenBountyMenuS2C.Entry> out = new ArrayList<>();
        for (OpenBountyMenuS2C.Entry e : ativos) {
            if (e.own()) out.add(e);
        }
        if (aba == ABA_MEUS) return out;
        for (OpenBountyMenuS2C.Entry e : ativos) {
            if (!e.own()) out.add(e);
        }
        return out;
    }

    /** Abas com contagem, aviso de preview e botao de fechar. */
    private void desenharTopo(GuiGraphics g, int mx, int my) {
        // Counted from ativos rather than visiveis, so the tab label is correct whichever tab is
        // open.
        int meus = 0;
        for (OpenBountyMenuS2C.Entry e : ativos) {
            if (e.own()) meus++;
        }
        int x = LIST_X;
        x = aba(g, x, ClientLang.t("ALL") + " " + ativos.size(), ABA_TODOS, mx, my);
        x = aba(g, x, ClientLang.t("MY BOUNTIES") + " " + meus, ABA_MEUS, mx, my);
        x = aba(g, x, ClientLang.t("HISTORY") + " " + historico.size(), ABA_HIST, mx, my);

        if (preview) {
            // Aviso ancorado a direita, logo antes do X.
            String p = ClientLang.t("PREVIEW - FAKE DATA");
            int pw = KitUi.w(this.f_96547_, p) + 12;
            // Right-anchored so the notice ends at 462, just before the X button at 470.
            int px = 462 - pw;
            g.m_280509_(px, TAB_Y, px + pw, TAB_Y + TAB_H, KitUi.PRETO);
            g.m_280509_(px + 1, TAB_Y + 1, px + pw - 1, TAB_Y + TAB_H - 1, KitUi.PANEL_DARK);
            KitUi.strC(g, this.f_96547_, p, px + pw / 2, KitUi.textoY(TAB_Y, TAB_H), KitUi.ROXO);
        }

        int cx = 470;
        int cy = TAB_Y + 1;
        KitUi.drawSmallButton(g, this.f_96547_, cx, cy, 14, 14, "X", mx, my, KitUi.VERMELHO);
        // The X area runs m_7379_, the same call made for a click outside the frame.
        hitsTopo.add(new Hit(cx, cy, 14, 14, this::m_7379_));
    }

    /** Uma aba: desenho, label e area clicavel. Devolve o proximo x. */
    private int aba(GuiGraphics g, int x, String label, int id, int mx, int my) {
        // Tabs are at least 64 wide; wider labels get 18 of padding. The returned x leaves a
        // 4-pixel gap before the next tab.
        int w = Math.max(64, KitUi.w(this.f_96547_, label) + 18);
        boolean ativa = aba == id;
        KitUi.drawTab(g, this.f_96547_, x, TAB_Y, w, TAB_H, label, ativa, mx, my);
        hitsTopo.add(new Hit(x, TAB_Y, w, TAB_H, () -> {
            // Scroll resets only when the tab actually changes, so clicking the open tab keeps the
            // position.
            if (aba != id) {
                aba = id;
                scroll = 0;
            }
        }));
        return x + w + 4;
    }

    /** Uma recompensa ativa: cabeca, alvo, autor, valor, tempo restante e CANCEL se for minha. */
    private void desenharAnuncio(GuiGraphics g, OpenBountyMenuS2C.Entry e, int y, int w,
                                 int mx, int my) {
        int x = LIST_X;
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + ROW_H;
        KitUi.drawCard(g, x, y, w, ROW_H, hov, e.own());

        cabeca(g, e.target(), e.targetName(), e.skin(), e.skinSig(), x + 5, y + 5);

        KitUi.str(g, this.f_96547_, e.targetName(), x + 32, y + 6, KitUi.TEXT_PRIMARY);
        KitUi.str(g, this.f_96547_, ClientLang.t("BY") + " " + e.ownerName(), x + 32, y + 17,
                e.own() ? KitUi.LARANJA : KitUi.TEXT_MUTED);

        // Nas minhas a coluna do valor recua para dar lugar ao CANCEL.
        int col = x + w - (e.own() ? 170 : 104);
        KitUi.str(g, this.f_96547_, "$" + valor(e.amount()), col, y + 6, KitUi.AMARELO);
        KitUi.str(g, this.f_96547_, restante(e.secondsLeft()), col, y + 17, KitUi.TEXT_DIM);

        if (e.own()) {
            int bw = 60;
            int bh = 16;
            int bx = x + w - bw - 6;
            // Centres the 16-high button in the 30-high row: by = y + 7.
            int by = y + (ROW_H - bh) / 2;
            KitUi.drawSmallButton(g, this.f_96547_, bx, by, bw, bh, ClientLang.t("CANCEL"), mx, my,
                    preview ? KitUi.BORDER_DIM : KitUi.VERMELHO_CLA);
            // The target UUID is captured now because the lambda runs later on click, after the
            // row may have changed.
            UUID alvo = e.target();
            hitsLista.add(new Hit(bx, by, bw, bh, () -> {
                // Preview checked at click time too, not only in the button colour. Action code 1
                // plus the target UUID is what the server receives.
                if (preview) return;
                ZenkaiNet.sendToServer(new BountyActionC2S((byte) 1, alvo));
            }));
        }
    }

    /**
     * Uma linha do historico: selo do desfecho, quem cacou ou quem foi reembolsado,
     * autor e tempo relativo, valor e marca de relacao comigo.
     */
    private void desenharHistorico(GuiGraphics g, OpenBountyMenuS2C.History h, int y, int w,
                                   int mx, int my) {
        int x = LIST_X;
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + ROW_H;
        KitUi.drawCard(g, x, y, w, ROW_H, hov, false);

        // Outcome 0 is a claim, 1 a cancellation, and any other value is shown as expired.
        boolean cacada = h.outcome() == 0;
        String selo = cacada ? "CLAIMED" :
                h.outcome() == 1 ? "CANCELLED" : "EXPIRED";
        int corSelo = cacada ? KitUi.AMARELO : KitUi.TEXT_MUTED;
        int sw = 70;
        int sh = 16;
        int sx = x + 6;
        int sy = y + (ROW_H - sh) / 2;
        g.m_280509_(sx, sy, sx + sw, sy + sh, KitUi.PRETO);
        g.m_280509_(sx + 1, sy + 1, sx + sw - 1, sy + sh - 1, KitUi.PANEL_DARK);
        KitUi.strC(g, this.f_96547_, ClientLang.t(selo), sx + sw / 2, KitUi.textoY(sy, sh), corSelo);

        // Claims name the collector and target; cancelled and expired rows show the refund to the
        // owner instead.
        String linha1 = cacada
                ? h.collectorName() + ' ' + ClientLang.t("HUNTED") + ' ' + h.targetName()
                : h.targetName() + "  " + ClientLang.t("REFUNDED TO") + ' ' + h.ownerName();
        KitUi.str(g, this.f_96547_, linha1, x + 84, y + 6, KitUi.TEXT_PRIMARY);
        KitUi.str(g, this.f_96547_,
                ClientLang.t("BY") + " " + h.ownerName() + "  -  " + atras(h.secondsAgo()),
                x + 84, y + 17, KitUi.TEXT_MUTED);

        int col = x + w - 104;
        KitUi.str(g, this.f_96547_, "$" + valor(h.amount()), col, y + 6,
                cacada ? KitUi.AMARELO : KitUi.TEXT_DIM);

        // Uma marca no maximo: coletor, depois alvo, depois dono.
        String tag = null;
        int corTag = KitUi.LARANJA;
        // relation is a bit set. When several bits are set, bit 4 wins over 2, and 2 over 1. For
        // example, 5 shows YOU COLLECTED.
        if ((h.relation() & 4) != 0) {
            tag = "YOU COLLECTED";
            corTag = KitUi.AMARELO;
        } else if ((h.relation() & 2) != 0) {
            tag = "ON YOU";
            corTag = KitUi.VERMELHO_CLA;
        } else if ((h.relation() & 1) != 0) {
            tag = "YOUR BOUNTY";
        }
        if (tag != null) {
            KitUi.str(g, this.f_96547_, ClientLang.t(tag), col, y + 17, corTag);
        }
    }

    /** Cabeca 20x20: rosto e camada do chapeu da skin. */
    private void cabeca(GuiGraphics g, UUID id, String nome, String skin, String sig,
                        int x, int y) {
        ResourceLocation tex = skinDe(id, nome, skin, sig);
        // Both draws use the 8x8 region of a 64x64 texture at (8,8) and then at (40,8), scaled to
        // 20x20, so the second layer sits over the first.
        g.m_280411_(tex, x, y, 20, 20, 8, 8, 8, 8, 64, 64);
        g.m_280411_(tex, x, y, 20, 20, 40, 8, 8, 8, 64, 64);
    }

    private ResourceLocation skinDe(UUID id, String nome, String skin, String sig) {
        ResourceLocation pronta = skinCache.get(id);
        // A cached texture, from the tab list or a finished load, short-circuits every later
        // frame.
        if (pronta != null) return pronta;
        if (this.f_96541_ != null && this.f_96541_.m_91403_() != null) {
            // Jogador na tab list: usa a skin ja carregada.
            PlayerInfo info = this.f_96541_.m_91403_().m_104949_(id);
            if (info != null) {
                ResourceLocation tex = info.m_293823_().f_290339_();
                skinCache.put(id, tex);
                return tex;
            }
        }
        // Fora da tab list: carrega a skin enviada no pacote, uma vez, e guarda no cache quando pronta.
        if (this.f_96541_ != null && skin != null && !skin.isEmpty() && skinPedida.add(id)) {
            String n = nome == null ? "" : nome;
            // Names longer than 16 characters are cut to their first 16 before building the
            // profile; null becomes "".
            GameProfile gp = new GameProfile(id, n.length() > 16 ? n.substring(0, 16) : n);
            gp.getProperties().put("textures", new Property("textures", skin, sig));
            // The callback runs on the f_96541_ executor and only fills the cache; the next
            // frame's skinDe call returns the loaded texture.
            this.f_96541_.m_91109_().m_293351_(gp).thenAcceptAsync(resultado -> {
                if (resultado != null && resultado.f_290339_() != null) {
                    skinCache.put(id, resultado.f_290339_());
                }
            }, this.f_96541_);
        }
        // Ate la, a skin padrao.
        return DefaultPlayerSkin.m_294143_(id).f_290339_();
    }

    /** 1234567 vira 1.23M, 12345 vira 12K. */
    private static String valor(long v) {
        // Examples: 1500000 formats as "1.50", loses the trailing zero and gives "1.5M". 1000000
        // becomes "1.00", then "1.", then "1M". 999999 falls to the K branch as "999K". 9999 stays
        // "9999", and negative values are printed as they are.
        if (v >= 1_000_000L) {
            // Tira zeros a direita: 1.00M vira 1M
            String s = String.format(Locale.ROOT, "%.2f", v / 1_000_000d);
            while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
            if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
            return s + "M";
        }
        if (v >= 10_000L) return (v / 1000L) + "K";
        return String.valueOf(v);
    }

    /**
     * Tempo restante como "2H41" ou "41M".
     * A base sao os segundos do snapshot, descontado o tempo desde que ele chegou.
     */
    private String restante(int segundos) {
        long passou = (System.currentTimeMillis() - recebidoEm) / 1000L;
        // Example: 9660 seconds with 60 elapsed leaves 9600, which is 2 hours and 40 minutes,
        // giving "2H40". 2460 gives "41M". Once time runs out it stays at "0M".
        long faltam = Math.max(0L, segundos - passou);
        long horas = faltam / 3600L;
        long minutos = (faltam % 3600L) / 60L;
        return horas > 0
                ? horas + "H" + String.format("%02d", minutos)
                : minutos + "M";
    }

    /** Tempo relativo, como "4M AGO". */
    private String atras(int segundos) {
        // Elapsed time is added, so ages grow while the screen stays open. For example, 180
        // seconds ago plus 60 elapsed gives 240, shown as "4M AGO".
        long s = segundos + (System.currentTimeMillis() - recebidoEm) / 1000L;
        if (s < 60) return ClientLang.t("JUST NOW");
        if (s < 3600) return (s / 60) + "M " + ClientLang.t("AGO");
        if (s < 86400) return (s / 3600) + "H " + ClientLang.t("AGO");
        return (s / 86400) + "D " + ClientLang.t("AGO");
    }

    /**
     * Thumb height is proportional to the visible share of the content. With maxScroll 69 the
     * content is 327, so 258*258/327 gives 203. The floor of 14 keeps long lists grabbable.
     */
    private int alturaPolegar() {
        int viewH = LIST_BOTTOM - LIST_Y;
        int contentH = viewH + maxScroll;
        return Math.max(14, (int) (viewH * (viewH / (double) contentH)));
    }

    private int topoPolegar() {
        int viewH = LIST_BOTTOM - LIST_Y;
        // Maps scroll linearly onto the free track: with thumb 203 and maxScroll 69, scroll 69
        // puts the top at 74+55 = 129.
        return LIST_Y + (int) ((viewH - alturaPolegar())
                * Math.min(1, Math.max(0, scroll / Math.max(1, maxScroll))));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons go straight to the superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = tf.localXi(mouseX);
        int my = tf.localYi(mouseY);

        // Top areas are tested first, so the tabs and X win over anything else.
        for (Hit h : hitsTopo) {
            if (h.contem(mx, my)) {
                KitUi.playClick();
                h.acao().run();
                return true;
            }
        }

        // Polegar da barra direto pro arrasto; no canal o pulo vai pro centro do clique.
        if (maxScroll > 0 && mx >= sbX() - 2 && mx < sbX() + SB_W + 2
                && my >= LIST_Y && my < LIST_BOTTOM) {
            int th = alturaPolegar();
            int ty = topoPolegar();
            if (!(my >= ty && my < ty + th)) {
                int viewH = LIST_BOTTOM - LIST_Y;
                // A click on the track moves the thumb's centre to the pointer. For example, a
                // click at my 200 with thumb 203 gives t = (200-74-101.5)/55 ≈ 0.45.
                double t = (my - LIST_Y - th / 2.0) / Math.max(1, viewH - th);
                scroll = Mth.m_14008_(t, 0, 1) * maxScroll;
                ty = topoPolegar();
            }
            arrastando = true;
            // The grab point within the thumb is kept so dragging doesn't make the thumb jump
            // under the pointer.
            arrastoOffset = my - ty;
            return true;
        }

        // List areas are accepted only inside the band, because partly visible rows register
        // buttons that can extend under the tabs or footer.
        if (my >= LIST_Y && my < LIST_BOTTOM) {
            for (Hit h : hitsLista) {
                if (h.contem(mx, my)) {
                    KitUi.playClick();
                    h.acao().run();
                    return true;
                }
            }
        }

        // Any unhandled click outside the frame runs m_7379_ and consumes the event.
        boolean dentro = BountyMenuChrome.contains(mx, my, GUI_X, GUI_Y, GUI_W, GUI_H);
        if (!dentro) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (arrastando && maxScroll > 0) {
            int viewH = LIST_BOTTOM - LIST_Y;
            double my = tf.localY(mouseY);
            // The inverse of topoPolegar, using the stored grab offset, so the thumb top follows
            // the pointer minus that offset.
            double t = (my - LIST_Y - arrastoOffset) / Math.max(1, viewH - alturaPolegar());
            scroll = Mth.m_14008_(t, 0, 1) * maxScroll;
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any release ends a drag, whichever button it was.
        if (arrastando) {
            arrastando = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // Each wheel unit moves 20 pixels, bounded by the maxScroll from the last render.
        scroll = Mth.m_14008_(scroll - delta * 20, 0, Math.max(0, maxScroll));
        return true;
    }
}
