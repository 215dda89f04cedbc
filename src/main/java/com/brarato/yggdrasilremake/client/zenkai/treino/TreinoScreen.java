/*
 * Draws a non-pausing training screen on a fixed 440x300 virtual canvas: two path cards (ids
 * "hakaishin" and "anjo") and a panel with the current day's tasks, all read from the
 * TreinoEstadoS2C snapshot held in dados. Each render clears and rebuilds the list of clickable
 * Hit rectangles in canvas coordinates, and a left click converts the mouse position through the
 * same KitCanvas and runs the first matching action. Actions either send a TreinoAcaoC2S to the
 * server or open a TreinoMinigameScreen that returns here. setDados swaps the snapshot in place
 * and restarts the countdown that tick uses to request a refresh once.
 */
package com.brarato.yggdrasilremake.client.zenkai.treino;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonKit;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoAcaoC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoEstadoS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Tela "Divine Training": canvas virtual, molduras, portrait dos NPCs e o
 * painel com as tarefas do dia.
 */
public final class TreinoScreen extends Screen {

    /**
     * Canvas size in virtual units; every position drawn or hit-tested below is in these units,
     * and tf converts window coordinates into them.
     */
    private static final int CANVAS_W = 440;
    private static final int CANVAS_H = 300;
    /**
     * Frame rectangle inside the canvas; the click-outside test in m_6375_ reuses it, widened by
     * how far the decorations overhang it.
     */
    private static final int GUI_X = 10;
    private static final int GUI_Y = 18;
    private static final int GUI_W = 420;
    private static final int GUI_H = 268;

    /**
     * Purple marks the hakaishin path and cyan the other one, in carta and in painelDoDia.
     */
    private static final int ROXO  = KitUi.c(0xB4, 0x6B, 0xFF);
    private static final int CIANO = KitUi.c(0x6F, 0xD8, 0xFF);
    private static final int GOOD  = DungeonKit.GOOD;

    /**
     * CARTA_H also places the day panel, which starts 4 units below the cards; LINHA_H is the
     * vertical step between task rows.
     */
    private static final int CARTA_H = 86;
    private static final int LINHA_H = 28;

    // Texturas da moldura e do cabeçalho.
    private static final ResourceLocation BAR = tex("orbtrade/bar.png");
    /**
     * Each blit passes the full texture size as its own region (41x21 for the corner pieces,
     * 182x34 for the title), so these images are drawn whole and unscaled.
     */
    private static final ResourceLocation TOP = tex("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = tex("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation TITLE = tex("treino/title-divine-training.png");

    /**
     * All textures are looked up under the zenkaiextra namespace, in textures/gui/.
     */
    private static ResourceLocation tex(String path) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + path);
    }

    /**
     * Clickable area in canvas units, rebuilt on every frame.
     */
    private record Hit(int x, int y, int w, int h, Runnable acao) {
        boolean contains(int mx, int my) {
            // Half-open test: the left and top edges count, the right and bottom edges do not, so
            // two touching buttons never both match.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * tf is shared by render and click handling, so hover and click positions are converted the
     * same way.
     */
    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);
    private final List<Hit> hits = new ArrayList<>();

    private TreinoEstadoS2C dados;
    private long recebidoEm;          // para descontar o tempo decorrido do restante
    /**
     * Ensures at most one refresh request per snapshot; only setDados clears it.
     */
    private boolean pediuAtualizar;

    public TreinoScreen(TreinoEstadoS2C dados) {
        super(Component.m_237113_("Divine Training"));
        setDados(dados);
    }

    /** Atualiza no lugar, sem reabrir a tela. */
    public void setDados(TreinoEstadoS2C d) {
        // Resetting the timestamp restarts the countdown from the new msProximo, and clearing the
        // flag allows a new request once it runs out again.
        this.dados = d;
        this.recebidoEm = System.currentTimeMillis();
        this.pediuAtualizar = false;
    }

    @Override
    public boolean m_7043_() {
        // Não pausa o jogo.
        return false;
    }

    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // sem fundo: fica em cima do mundo
    }

    /**
     * Runs once per client tick, independent of rendering.
     */
    @Override
    public void m_86600_() {
        DungeonKit.tickPreviews();
        // A non-positive msProximo means there is no countdown, so nothing is requested.
        if (dados == null || dados.msProximo <= 0) return;
        // When the countdown first reaches zero, action 1 is sent; the flag stops it from being
        // sent again on later ticks until new data arrives through setDados.
        if (restanteMs() <= 0 && !pediuAtualizar) {
            pediuAtualizar = true;
            enviar((byte) 1, "", 0);
        }
    }

    /** Quanto falta, descontando o tempo que já passou desde que o pacote chegou. */
    private long restanteMs() {
        // Clamped at zero so the display never counts below zero; e.g. msProximo 90000 and 30000
        // ms since arrival leaves 60000.
        return Math.max(0, dados.msProximo - (System.currentTimeMillis() - recebidoEm));
    }

    /**
     * Action codes used by this screen: 1 on countdown end, 2 with a path id from the card button,
     * 3 for sparring, 6 for the skip-day button.
     */
    static void enviar(byte acao, String trilha, int valor) {
        ZenkaiNet.sendToServer(new TreinoAcaoC2S(acao, trilha, valor));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // Translucent black fill over the whole window, drawn in window coordinates before the
        // canvas begins; this replaces the empty background method above.
        g.m_280509_(0, 0, f_96543_, f_96544_, KitUi.c(0, 0, 0, 180));
        // Recomputed every frame so that a window resize is picked up, and the mouse is converted
        // into canvas units for hover highlighting.
        tf.compute(f_96543_, f_96544_);
        int mx = tf.localXi(mouseX);
        int my = tf.localYi(mouseY);

        tf.begin(g);
        // Only buttons drawn in this frame remain clickable.
        hits.clear();

        moldura(g, GUI_X, GUI_Y, GUI_W, GUI_H);

        // With these values the cards sit at x 18 and 222 and y 54, and the 120-high panel starts
        // at y 144 and ends at 264, above the footer bar.
        int pad = 8;
        int cy = GUI_Y + 36;
        int cartaW = 200;

        carta(g, mx, my, GUI_X + pad, cy, "hakaishin");
        carta(g, mx, my, GUI_X + pad + cartaW + 4, cy, "anjo");

        int panelY = cy + CARTA_H + 4;
        int panelH = 120;
        painelDoDia(g, mx, my, GUI_X + pad, panelY, GUI_W - pad * 2, panelH);

        tf.end(g);
        // Called after tf.end, so anything the base class draws uses window coordinates, not the
        // canvas.
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    // ================= Molduras =================

    static void moldura(GuiGraphics g, int x, int y, int w, int h) {
        // Outer rectangle acts as the border and the inner one as the fill, inset by one unit.
        g.m_280509_(x, y, x + w, y + h, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF12110F);
        // The top corner piece hangs 12 units above the frame and extends 9 past its right edge;
        // the click-outside bounds take this into account.
        g.m_280163_(TOP, x + w - 32, y - 12, 0, 0, 41, 21, 41, 21);
        barra(g, x - 4, y, w + 8, 30);                     // topo
        barra(g, x - 4, y + h - 18, w + 8, 18);            // rodapé (mais estreito)
        // The bottom corner piece hangs 12 units left of the frame and 4 below its bottom edge.
        g.m_280163_(BOTTOM, x - 12, y + h - 17, 0, 0, 41, 21, 41, 21);
        // Título Divine Training (proporção 182x34).
        g.m_280163_(TITLE, x + (w - 182) / 2, y - 12, 0, 0, 182, 34, 182, 34);
    }

    /**
     * Three-slice stretch of a 267x23 texture: the 6-pixel end caps keep their width and the
     * 255-pixel middle stretches to w-12, so w must be at least 12.
     */
    private static void barra(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }

    private TreinoEstadoS2C.Trilha trilha(String id) {
        // Linear search by id; a missing track gets a placeholder so the card still draws instead
        // of failing.
        for (TreinoEstadoS2C.Trilha t : dados.trilhas) if (t.id().equals(id)) return t;
        return new TreinoEstadoS2C.Trilha(id, 0, 0, false);
    }

    private void carta(GuiGraphics g, int mx, int my, int x, int y, String id) {
        boolean beerus = "hakaishin".equals(id);
        int cor = beerus ? ROXO : CIANO;
        int w = 200;
        int h = CARTA_H;
        TreinoEstadoS2C.Trilha t = trilha(id);
        boolean ativa = id.equals(dados.ativa);

        // The border takes the path colour only when this is the active path.
        g.m_280509_(x, y, x + w, y + h, ativa ? cor : KitUi.BORDER_DIM);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, KitUi.PANEL_DARK);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, KitUi.shade(cor, 0.8f));

        /* Portrait do NPC. */
        int px = x + 6, py = y + 10, ps = 62;
        g.m_280509_(px, py, px + ps, py + ps, KitUi.PRETO);
        g.m_280509_(px + 1, py + 1, px + ps - 1, py + ps - 1, KitUi.PANEL_BG);
        DungeonKit.portrait(g, f_96547_, tf, beerus ? "zenkaismp:npc_bills" : "zenkaismp:npc_whis",
                px, py, ps, 200f);

        int tx = x + ps + 12;
        KitUi.str(g, f_96547_, beerus ? "BEERUS" : "WHIS", tx, y + 8, cor);
        KitUi.str(g, f_96547_, ClientLang.t(beerus ? "PATH OF DESTRUCTION" : "PATH OF THE ANGEL"), tx, y + 18, KitUi.TEXT_DIM);

        String estado;
        int corEstado;
        // Checked in order: concluded first, then active, then paused if any days exist, otherwise
        // available.
        if (t.concluida()) { estado = ClientLang.t("RACE UNLOCKED"); corEstado = GOOD; }
        else if (ativa)   { estado = ClientLang.t("IN PROGRESS"); corEstado = KitUi.AMARELO; }
        else if (t.dias() > 0) { estado = ClientLang.t("PAUSED"); corEstado = KitUi.TEXT_MUTED; }
        else   { estado = ClientLang.t("AVAILABLE"); corEstado = KitUi.TEXT_SECONDARY; }
        // O estado é cortado para caber na carta.
        KitUi.str(g, f_96547_, cabe(estado, x + w - 6 - tx), tx, y + 28, corEstado);

        // meta is kept at least 1 to avoid dividing by zero, and dias is capped at meta so the bar
        // never overflows; e.g. meta 30 and 12 days fills 0.4 of the bar.
        int meta = Math.max(1, dados.meta);
        int dias = Math.min(meta, t.dias());
        KitUi.str(g, f_96547_, ClientLang.t("DAY ") + dias + " / " + meta, tx, y + 39, KitUi.TEXT_PRIMARY);

        /* Barra de dias com uma marcação a cada 10 dias. */
        int bw = 116, bx = tx, by = y + 49;
        DungeonKit.bar(g, bx, by, bw, 8, (float) dias / meta, cor);
        // One tick every 10 days; for meta 30, tick 10 lands at bx+1+(114*10/30)=bx+39, and ticks
        // already reached turn yellow.
        for (int m = 10; m <= meta; m += 10) {
            int mxp = bx + 1 + (int) ((bw - 2) * ((float) m / meta));
            g.m_280509_(mxp - 1, by - 2, mxp, by + 10, m <= dias ? KitUi.AMARELO : KitUi.TEXT_MUTED);
        }

        if (t.pulos() > 0)
            KitUi.str(g, f_96547_, ClientLang.t("SKIPPED ") + t.pulos(), tx, y + 60, KitUi.TEXT_MUTED);

        // The button is shown only on cards that are neither active nor concluded; with no active
        // path it reads START, otherwise SWITCH, and both send action 2 with this card's id.
        if (!ativa && !t.concluida()) {
            int bx2 = tx, by2 = y + h - 18;
            String rot = dados.ativa.isEmpty() ? "START PATH" : "SWITCH PATH";
            KitUi.drawSmallButton(g, f_96547_, bx2, by2, 116, 14, ClientLang.t(rot), mx, my, cor);
            hits.add(new Hit(bx2, by2, 116, 14, () -> enviar((byte) 2, id, 0)));
        } else if (t.concluida()) {
            // A raça se escolhe com V. Esta tela não troca.
            KitUi.str(g, f_96547_, ClientLang.t("CHOOSE IT WITH V (RACE)"), tx, y + h - 14, GOOD);
        }
    }

    // ================= Painel do dia =================

    private void painelDoDia(GuiGraphics g, int mx, int my, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, KitUi.BORDER_DIM);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, KitUi.PANEL_DARK);
        String titulo;
        // With no active path the title has no day number, and the trial suffix appears only when
        // prova is set.
        if (dados.ativa.isEmpty()) {
            titulo = ClientLang.t("TODAY'S TRAINING");
        } else {
            titulo = ClientLang.t("TODAY'S TRAINING - DAY ") + dados.dia
                    + (dados.prova ? ClientLang.t(" - TRIAL") : "");
        }
        DungeonKit.sectionHeader(g, f_96547_, x + 1, y + 1, w - 2, titulo);

        // Returns early, so the task list and the skip button are never drawn while no path is
        // active.
        if (dados.ativa.isEmpty()) {
            KitUi.strC(g, f_96547_, ClientLang.t("CHOOSE A PATH ABOVE TO BEGIN. YOU CAN SWITCH ANYTIME."),
                    x + w / 2, y + 40, KitUi.TEXT_SECONDARY);
            KitUi.strC(g, f_96547_, ClientLang.t("COMPLETE ") + dados.meta + ClientLang.t(" TRAINING DAYS TO UNLOCK THE RACE."),
                    x + w / 2, y + 54, KitUi.TEXT_MUTED);
            return;
        }

        int cor = "hakaishin".equals(dados.ativa) ? ROXO : CIANO;
        long resta = restanteMs();
        // With no tasks, the panel shows either the countdown or, once it has run out, a waiting
        // message while the tick refresh is pending.
        if (dados.tarefas.isEmpty()) {
            if (resta > 0) {
                // Tempo até o próximo dia de treino, em horas e minutos.
                long min = resta / 60000L;
                KitUi.strC(g, f_96547_, ClientLang.t("NEXT TRAINING IN ")
                                + String.format(Locale.ROOT, "%02dH%02dM", min / 60, min % 60),
                        x + w / 2, y + 34, KitUi.AMARELO);
                KitUi.strC(g, f_96547_, ClientLang.t("ONE TRAINING DAY EVERY 24 HOURS. MISSED DAYS ONLY PAUSE."),
                        x + w / 2, y + 48, KitUi.TEXT_MUTED);
            } else {
                KitUi.strC(g, f_96547_, ClientLang.t("PREPARING TODAY'S TRAINING..."),
                        x + w / 2, y + 40, KitUi.TEXT_SECONDARY);
            }
        } else {
            // Rows start 16 units below the panel top, just under the section header.
            int ry = y + 16;
            for (TreinoEstadoS2C.Tarefa t : dados.tarefas) {
                linhaTarefa(g, mx, my, x + 6, ry, w - 12, t, cor);
                ry += LINHA_H;
            }
        }

        /* Botão de pular um dia, no canto inferior direito do painel. */
        if (dados.pulosRestantes > 0) {
            String rot = ClientLang.t("SKIP 1 DAY - ") + dados.precoPulo + ClientLang.t(" GEMS (")
                            + dados.pulosRestantes + ClientLang.t(" LEFT)");
            // Width is at least 150 and grows to the label plus 16; the button is anchored to the
            // panel's bottom-right corner.
            int bw = Math.max(150, KitUi.w(f_96547_, rot) + 16);
            int bx = x + w - bw - 6;
            int by = y + h - 17;
            KitUi.drawSmallButton(g, f_96547_, bx, by, bw, 14, rot, mx, my, KitUi.LARANJA);
            hits.add(new Hit(bx, by, bw, 14, () -> enviar((byte) 6, "", 0)));
        }
    }

    /** Uma linha de tarefa do painel: nome, progresso, dica e botão de ação. */
    private void linhaTarefa(GuiGraphics g, int mx, int my, int x, int y, int w, TreinoEstadoS2C.Tarefa t, int cor) {
        boolean feita = t.feita();
        boolean sparring = "sparring".equals(t.id());

        /* O progresso fica numa faixa fixa; o nome é cortado para não invadi-la. */
        int bx = x + 196;
        int bw = 70;
        KitUi.str(g, f_96547_, cabe((feita ? "+ " : "- ") + rotulo(t.id()), bx - 6 - x),
                x, y + 3, feita ? GOOD : KitUi.TEXT_PRIMARY);
        // A non-positive target gives an empty bar instead of a division by zero.
        DungeonKit.bar(g, bx, y + 1, bw, 9,
                t.meta() <= 0 ? 0 : (float) t.progresso() / t.meta(), feita ? GOOD : cor);
        KitUi.str(g, f_96547_, valor(t.id(), t.progresso()) + " / " + valor(t.id(), t.meta()),
                bx + bw + 5, y + 3, KitUi.TEXT_DIM);

        /* A dica do sparring fica em destaque quando ele não está disponível aqui. */
        int corDica = (sparring && !dados.sparringAqui && !feita) ? KitUi.AMARELO : KitUi.TEXT_MUTED;
        KitUi.str(g, f_96547_, cabe(dica(t.id()), w - 4), x + 8, y + 15, corDica);

        if (feita) return;

        // Returns before any Hit is added, so this row has no clickable area.
        if (sparring && !dados.sparringAqui) {
            // Sem botão morto. Avisa em vez de deixar clicar para nada.
            int bxx = x + w - 84, by = y;
            g.m_280509_(bxx, by, bxx + 84, by + 13, KitUi.BORDER_DIM);
            g.m_280509_(bxx + 1, by + 1, bxx + 83, by + 12, KitUi.PANEL_BG);
            KitUi.strC(g, f_96547_, ClientLang.t("SURVIVAL ONLY"), bxx + 42, by + 3, KitUi.TEXT_MUTED);
            return;
        }

        // O nome do botão diz o que vai acontecer.
        String acao = switch (t.id()) {
            case "sparring" -> dados.sparringAtivo ? null : ClientLang.t("FIGHT");
            default -> TreinoMinigameScreen.eMinigame(t.id()) ? ClientLang.t("PLAY") : null;
        };
        if (acao == null) return;

        int bxx = x + w - 44, by = y;
        KitUi.drawSmallButton(g, f_96547_, bxx, by, 44, 13, acao, mx, my, cor);
        // Sparring sends action 3 and closes the screen; the other tasks open the minigame with
        // this screen passed in as the one to return to.
        hits.add(new Hit(bxx, by, 44, 13, () -> {
            if (sparring) {
                enviar((byte) 3, "", 0);
                m_7379_();
            } else {
                // Abre o minigame em tela, voltando para esta depois.
                Minecraft.m_91087_().m_91152_(new TreinoMinigameScreen(t.id(), this));
            }
        }));
    }

    /**
     * Unknown ids fall back to the id in upper case, so new tasks still get a label.
     */
    private String rotulo(String id) {
        boolean beerus = "hakaishin".equals(dados.ativa);
        return switch (id) {
            case "cacada" -> ClientLang.t("HUNT WITH KI");
            case "esfera" -> ClientLang.t("HAKAI SPHERE");
            case "destruir" -> ClientLang.t("ERASE THE PLANETS");
            case "controle" -> ClientLang.t("KI CONTROL");
            case "esquiva" -> ClientLang.t("STAFF DODGE");
            case "reflexo" -> ClientLang.t("REFLEX");
            case "memoria" -> ClientLang.t("ANGEL'S SEQUENCE");
            case "banquete" -> ClientLang.t("WHIS'S FEAST");
            case "sparring" -> ClientLang.t(beerus ? "SPARRING WITH BEERUS" : "SPARRING WITH WHIS");
            case "meditacao" -> ClientLang.t("MEDITATE");
            case "calma" -> ClientLang.t("CALM");
            case "sem_atacar" -> ClientLang.t("RESTRAINT");
            case "apagar" -> ClientLang.t("ERASE");
            default -> id.toUpperCase(Locale.ROOT);
        };
    }

    /** O que a tarefa exige do jogador, em uma frase curta. */
    private String dica(String id) {
        boolean beerus = "hakaishin".equals(dados.ativa);
        return switch (id) {
            case "cacada" -> ClientLang.t("Kill mobs or NPCs with ki attacks. Farm mobs don't count.");
            case "esfera" -> ClientLang.t("Minigame: press SPACE while the sphere is inside the zone.");
            case "destruir" -> ClientLang.t("Minigame: click the planets before they fade. Spare the pudding!");
            case "controle" -> ClientLang.t("Minigame: hold SPACE to keep your ki inside the moving zone.");
            case "esquiva" -> ClientLang.t("Minigame: dodge Whis's staff with WASD for 60 seconds.");
            case "reflexo" -> ClientLang.t("Minigame: press the key shown before the timer runs out.");
            case "memoria" -> ClientLang.t("Minigame: watch Whis's sequence, then repeat it with WASD.");
            case "banquete" -> ClientLang.t("Minigame: move the plate with A and D and catch the food.");
            case "sparring" -> ClientLang.t(beerus
                    ? "Defeat Beerus in a real fight. Only in the Survival world."
                    : "Land clean hits on Whis in a real fight. Only in the Survival world.");
            default -> ClientLang.t("This task is no longer drawn.");
        };
    }

    /** Formata o progresso de cada tarefa no tipo certo. */
    private static String valor(String id, long v) {
        return switch (id) {
            case "meditacao", "calma", "sem_atacar" ->
                    String.format(Locale.ROOT, "%d:%02d", v / 60, v % 60);
            case "apagar" -> DungeonKit.compact(v);
            default -> String.valueOf(v);
        };
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go straight to the base class.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        tf.compute(f_96543_, f_96544_);
        int mx = tf.localXi(mouseX);
        int my = tf.localYi(mouseY);
        // Hits are tested in drawing order, and the first match consumes the click; its action may
        // close this screen or replace it.
        for (Hit h : hits) {
            if (h.contains(mx, my)) {
                KitUi.playClick();
                h.acao().run();
                return true;
            }
        }
        // These bounds are the frame plus the decoration overhangs: 12 left and 9 right from the
        // corner pieces, 12 above from the title and top piece, 4 below from the bottom piece.
        boolean dentro = mx >= GUI_X - 12 && mx < GUI_X + GUI_W + 9
                && my >= GUI_Y - 12 && my < GUI_Y + GUI_H + 4;
        if (!dentro) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** Corta o texto com reticências até caber na largura em pixels. */
    private String cabe(String texto, int largura) {
        // Text that already fits is returned unchanged; otherwise one character is dropped at a
        // time until the text plus "..." fits, and if nothing fits the result is just "...".
        if (KitUi.w(f_96547_, texto) <= largura) return texto;
        String s = texto;
        while (!s.isEmpty() && KitUi.w(f_96547_, s + "...") > largura) {
            s = s.substring(0, s.length() - 1);
        }
        return s.stripTrailing() + "...";
    }
}
