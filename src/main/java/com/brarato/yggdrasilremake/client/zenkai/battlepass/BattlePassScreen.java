/*
 * Draws a client-side battle pass window with three tabs (overview, quests and a paged reward
 * track) and two modal panels, one for buying Premium and one for buying levels. Every value shown
 * comes from the latest BattlePassS2C snapshot, which update() swaps in. Each frame, m_88315_
 * rebuilds the list of click rectangles in alvos and the tooltip candidates as the drawing helpers
 * run. The mouse handler then tests those rectangles from last drawn to first, so the click goes
 * to the topmost one. Claims and level purchases are sent as BattlePassC2S messages. They stay
 * pending until a snapshot carrying a notice arrives or eight seconds pass. The sorted reward list
 * and the page position are rebuilt lazily when the snapshot object or the cells-per-page count
 * changes.
 */
package com.brarato.yggdrasilremake.client.zenkai.battlepass;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.client.zenkai.halloween.HaloRendering;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.cosmetics.Cosmetics;
import com.brarato.yggdrasilremake.common.zenkai.net.BattlePassC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.BattlePassS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Tela do Battle Pass: visão geral, quests e trilha de recompensas.
 */
public class BattlePassScreen extends Screen {

    /**
     * Preferred window size. m_7856_ shrinks it to the screen, with a floor of 300x200 or the
     * whole screen, whichever is smaller.
     */
    private static final int LARGURA = 440;
    private static final int ALTURA = 232;

    /**
     * Palette as packed ARGB ints. Negative literals are colours whose alpha byte has its high bit
     * set.
     */
    private static final int BG = -15657956;
    private static final int HEADER = -15394011;
    private static final int VITRINE = -15590617;
    private static final int SURFACE = -14998480;
    private static final int LINE = -13813434;
    private static final int OUTLINE = -11312528;

    private static final int ORANGE = 0xFFFFA21A;
    private static final int LIGHT = -13196;
    private static final int WHITE = -657939;
    private static final int DIM = -7101259;
    private static final int GREEN = -5712999;
    private static final int CYAN = -8202004;
    private static final int RED = -1078658;
    private static final int PINK = -1003044;

    private static final int TAB_ON = -13620961;
    private static final int TAB_OFF = -15393497;
    private static final int TAB_SOBRE = -14998222;

    private static final int CARD = -15327703;
    private static final int CARD_LINE = -14273984;
    private static final int MUTED = -10324854;
    private static final int SEP = -11114630;

    // Tamanho de cada célula da trilha de recompensas.
    private static final int CEL_W = 44, CEL_H = 48;
    // Altura da barra de navegação da trilha.
    private static final int NAV_H = 22;
    /**
     * Reward cell fills for the free and premium tracks, each in normal, hovered and selected
     * form. celula picks one by track first, then selection, then hover.
     */
    private static final int CEL_FREE = -15130067;
    private static final int CEL_FREE_SOBRE = -14800843;
    private static final int CEL_FREE_SEL = -14076864;
    private static final int CEL_FREE_BORDA = -12826024;
    private static final int CEL_PREM = -14606565;
    private static final int CEL_PREM_SOBRE = -14212065;
    private static final int CEL_PREM_SEL = -13685982;
    private static final int OURO = -2707624;
    private static final int OURO_ESCURO = -10137296;

    private static final int SELECAO = -1183512;
    private static final int QTD_TRANCADA = -4674933;

    private static final int BASE_CADEADO = -15263468;
    private static final int DET_CORPO = -15261910;
    private static final int NAV_CORPO = -15064016;
    private static final int NAV_CONTADOR = -15393497;
    private static final int NAV_SOBRE = -14537157;
    private static final int NAV_OFF = -11312528;
    private static final int BTN_LUZ = -11904663;
    private static final int BTN_TEXTO_OFF = -9404274;
    private static final int BTN_TEXTO_OFF_PRIMARIO = -859192;
    private static final int TAG_CORPO = -13884132;
    private static final int DICA_CORPO = -15657700;
    private static final int DICA_BORDA = -9018558;

    /**
     * One fill tone per row of the XP bar, from the top down. barraXp indexes with min(row, 3), so
     * any row past the fourth repeats the last tone. XP_TEXTURA gives the dot colour for the same
     * row.
     */
    private static final int[] XP_TONS = {-10377, -19407, -681447, -3639020};
    private static final int[] XP_TEXTURA = {-7276, -15797, -21721, -2520290};
    /**
     * Store text shown in the locked-reward tooltip and in the level-purchase footer when the gem
     * balance is too low.
     */
    private static final String LOJA = "store.game-server.example";
    /**
     * Font used by componenteTitulo for the big headings and for display-style button labels. Its
     * width is measured with the same component, so layout and drawing agree.
     */
    private static final ResourceLocation TITLE_FONT = new ResourceLocation("zenkaiextra", "menu_title");

    // Minion da vitrine: pet, largura e altura da arte, caixa (x, y, w, h) onde o
    // corpo inteiro deve caber, período e atraso da flutuação.
    private record Minion(String pet, int tw, int th, int x, int y, int w, int h, float periodo, float atraso) {}

    /**
     * Minion boxes are in the showcase scene's own coordinates, which vitrine maps to the screen
     * through translate(-230, -74) and the scene scale. They are drawn in list order, so later
     * entries overlap earlier ones. Index 3 is the single minion used when the area is too small
     * for the full scene.
     */
    private static final List<Minion> VITRINE_MINIONS = List.of(
            new Minion("vegeta", 268, 344, 250, 88, 70, 81, 5.8F, 0.7F),
            new Minion("goku_black", 247, 344, 345, 85, 79, 86, 6.2F, 2.1F),
            new Minion("frieza", 255, 343, 397, 162, 63, 76, 6.4F, 3.2F),
            new Minion("goku", 261, 344, 282, 140, 89, 99, 5.6F, 1.4F)
    );

    /** Medidas da arte de cada minion. */
    private static final Map<String, int[]> TEXTURA_MINION = Map.of(
            "goku", new int[]{261, 344},
            "vegeta", new int[]{268, 344},
            "goku_black", new int[]{247, 344},
            "frieza", new int[]{255, 343}
    );

    /** Estrelas: x, y, tamanho, cor. */
    private static final int[][] ESTRELAS = {
            {245, 111, 3, LIGHT},
            {328, 88, 3, LIGHT},
            {447, 115, 4, LIGHT},
            {464, 176, 3, LIGHT},
            {371, 218, 3, CYAN},
            {258, 219, 3, LIGHT},
            {338, 122, 2, CYAN},
            {424, 83, 2, PINK},
            {282, 187, 2, LIGHT},
            {399, 140, 2, LIGHT},
    };

    /** Marcas em pixel, desenhadas ponto a ponto com retângulos. */
    private static final String[] MARCA_CHECK = {
            ".....#",
            "....##",
            "#..##.",
            "####..",
            ".##..."
    };

    private static final String[] MARCA_X = {
            "#.....#",
            ".#...#.",
            "..#.#..",
            "...#...",
            "..#.#..",
            ".#...#.",
            "#.....#"
    };

    private static final String[] MARCA_RELOGIO = {
            "...###...",
            "..#...#..",
            ".#.....#.",
            "#...#...#",
            "#...###.#",
            "#.......#",
            ".#.....#.",
            "..#...#..",
            "...###..."
    };

    /** Estado local de cada recompensa, derivado do servidor. */
    private enum Estado { PRONTA, RESGATADA, NIVEL, PREMIUM, AMBOS, FECHADA, INDISPONIVEL, EM_BREVE, CARREGANDO }

    /**
     * Static cache shared by every screen instance, keyed by the path relative to the zenkaismp
     * namespace. textura() creates each ResourceLocation once and reuses it on later frames.
     */
    private static final Map<String, ResourceLocation> TEXTURAS = new HashMap<>();

    /** Cache de texturas por nome relativo, para o laço de render não alocar. */
    private static ResourceLocation textura(String caminho) {
        return TEXTURAS.computeIfAbsent(caminho, c -> new ResourceLocation("zenkaismp", c));
    }

    /**
     * Orders by level, then free before premium (Boolean compares false before true), then by id
     * so equal levels have a fixed order. Example: level 5 free, level 5 premium, then level 6
     * free.
     */
    private static final Comparator<BattlePassS2C.Recompensa> POR_NIVEL_E_TRILHA =
            Comparator.comparingInt(BattlePassS2C.Recompensa::nivel)
                    .thenComparing(BattlePassS2C.Recompensa::premium)
                    .thenComparing(BattlePassS2C.Recompensa::id);

    /**
     * Current snapshot. fileira() and garantirPaginas() compare it by identity, so only a new
     * object triggers re-sorting and re-paging. Changing this object in place would not.
     */
    private BattlePassS2C dados;
    /** Diferença entre o relógio do servidor e o do cliente. */
    private long deltaRelogio;
    /** Início das animações da tela. */
    private final long abertoNanos = System.nanoTime();

    /**
     * Active tab: 0 is overview, 1 is quests, anything else draws rewards.
     */
    private int aba;
    /**
     * True while a modal panel is open. Content hover effects check it, and the render pass drops
     * every click target except the panel's own.
     */
    private boolean painel;
    /** Qual painel está aberto: o da compra Premium ou "comprar níveis". */
    private boolean painelXp;
    /** Nível-alvo escolhido no comprador de níveis. */
    private int alvoXp;
    /** Compra de níveis aguardando a resposta do servidor. */
    private boolean comprandoXp;
    /** Quando a compra foi enviada, para o timeout. */
    private long compraXpDesde;
    /** Durante o desenho de um painel, os botões dele reagem ao mouse. */
    private boolean noPainel;
    /** A aba Rewards se posiciona assim que o primeiro estado carregado chega. */
    private boolean posicionarAoDesenhar = true;
    /** Filtro da aba Quests: concluídas ou em andamento. */
    private boolean filtroConcluidas;
    /**
     * Quest list scroll offset in pixels. quests() clamps it to [0, maxRol] each frame, and the
     * drag and wheel handlers write to it between frames.
     */
    private double rolagem;
    /**
     * Set when a press lands on the quest scrollbar and cleared on any button release.
     * arrasteDesde keeps the distance from the grab point to the handle's top, so the handle does
     * not jump while dragged.
     */
    private boolean arrastando;
    private double arrasteDesde;
    /** Id da recompensa selecionada. */
    private String selecionada = "";
    /**
     * Id of the reward whose claim is waiting for the server, or empty when none. While it is set,
     * resgatar ignores new claims and acao shows a disabled "Claiming..." button.
     */
    private String resgatando = "";
    private long resgateDesde;
    /**
     * Toast text with its colour flag and expiry time in client milliseconds. An empty text means
     * no toast.
     */
    private String aviso = "";
    private boolean avisoErro;
    private long avisoAte;
    /** Recompensa ligada ao aviso; o erro aparece no detalhe se ela estiver selecionada. */
    private String avisoRecompensa = "";

    /** Recompensas ordenadas por nível e trilha; reordenadas só quando os dados mudam. */
    private final List<BattlePassS2C.Recompensa> fileira = new ArrayList<>();
    /**
     * Snapshot that fileira was last sorted from. A reference different from dados forces a
     * re-sort.
     */
    private BattlePassS2C fileiraDe;
    private int pagina;
    /**
     * Cells per page that pagina was computed for. It starts at -1 so the first garantirPaginas
     * always recomputes. paginaDe plays the same role for the snapshot.
     */
    private int paginaN = -1;
    private BattlePassS2C paginaDe;

    /**
     * Window origin and size in screen coordinates, set in m_7856_. The drawing helpers take
     * window-relative positions and add L and T themselves.
     */
    private int L, T, W, H;
    /**
     * Compact mode for windows shorter than 226 px. It shrinks the header, the tabs and the gaps
     * between them.
     */
    private boolean baixo;
    /**
     * Horizontal padding and the vertical offsets of header, tabs, rule and content top, all
     * window-relative and computed in m_7856_.
     */
    private int PAD, hdrH, abaY, abaH, abaW, regraY, cTop;

    /**
     * Click targets in the order they were drawn, cleared at the start of each frame. The mouse
     * handler walks them backwards.
     */
    private final List<Alvo> alvos = new ArrayList<>();
    /**
     * Tooltip candidates filled in while drawing. At the end of the frame only one is shown, in
     * the order store tooltip, item tooltip, text tooltip.
     */
    private List<Component> dica;
    private ItemStack dicaItem = ItemStack.f_41583_;
    private boolean dicaLoja;
    private List<Component> dicaLojaRecompensa;

    /** Geometria única de layout e desenho do mapa de recompensas. */
    private record Geo(int n, int x0, int passo, int yXp, int yBarra, int yFileira, int yNav, int yDiv, int yDet, int hDet) {}

    /**
     * Window-relative rectangle with the action run when a left click lands inside it.
     */
    private record Alvo(int x, int y, int w, int h, Runnable acao) {}

    /**
     * All state comes from update(), which reads fields of dados right away, so a null snapshot
     * fails here.
     */
    public BattlePassScreen(BattlePassS2C dados) {
        super(Component.m_237113_("Battle Pass"));
        update(dados);
    }

    /**
     * A non-empty notice marks the snapshot as the server's answer to an action. The notice
     * becomes a 4.5 s toast tied to the reward in novo.selecionar, and both pending flags (claim
     * and level purchase) are released. Without a notice, a pending claim is released only when
     * its reward has vanished or shows as claimed.
     */
    public void update(BattlePassS2C novo) {
        boolean resposta = !novo.aviso.isEmpty();
        dados = novo;
        // Prazos chegam em tempo do servidor; guarda a diferença para o relógio local.
        deltaRelogio = novo.agoraMs - System.currentTimeMillis();
        if (resposta) {
            aviso = novo.aviso;
            avisoErro = novo.avisoErro;
            avisoAte = System.currentTimeMillis() + 4500L;
            avisoRecompensa = novo.selecionar;
            resgatando = "";
            comprandoXp = false;
        }
        // Libera o resgate pendente quando a recompensa sumiu ou já consta como resgatada.
        if (!resgatando.isEmpty()) {
            BattlePassS2C.Recompensa r = porId(resgatando);
            if (r == null || r.resgatada()) {
                resgatando = "";
            }
        }
    }

    /**
     * Recomputes the layout from the screen size and resets the quest scroll, because list height
     * depends on it. Worked width cases: screen 480 gives max(300, 440) = 440. Screen 350 gives
     * max(300, 342) = 342. Screen 250 gives max(250, 242) = 250, so a narrow screen is filled edge
     * to edge.
     */
    @Override
    protected void m_7856_() {
        W = Math.max(Math.min(f_96543_, 300), Math.min(LARGURA, f_96543_ - 8));
        H = Math.max(Math.min(f_96544_, 200), Math.min(ALTURA, f_96544_ - 8));
        L = (f_96543_ - W) / 2;
        T = (f_96544_ - H) / 2;
        // Example: a 220 px tall screen gives H = max(200, 212) = 212, which is below 226, so the
        // compact sizes below apply.
        baixo = H < 226;
        PAD = 16;
        hdrH = baixo ? 22 : 25;
        abaH = baixo ? 18 : 22;
        // Each of the three tabs gets a third of the padded width, capped at 80 px.
        abaW = Math.min(80, (W - 2 * PAD) / 3);
        abaY = 3 + hdrH + (baixo ? 4 : 6);
        regraY = abaY + abaH + (baixo ? 5 : 7);
        cTop = regraY + 1;
        rolagem = 0;
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Frame order: reset targets and tooltips, check both timeouts, draw the window, header and
     * tabs, then the active tab. Panels and the toast come next on a raised layer, and the single
     * tooltip last. Targets added later sit above earlier ones for clicks.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        alvos.clear();
        dica = null;
        dicaItem = ItemStack.f_41583_;
        dicaLoja = false;
        dicaLojaRecompensa = null;

        // Positioning waits for the first loaded snapshot, because an unloaded one has no rewards
        // to place. After that it runs once; later snapshots keep the user's page.
        if (posicionarAoDesenhar && dados.carregado) {
            posicionarPagina(true);
            posicionarAoDesenhar = false;
        }

        // Eight seconds without a reply releases the claim button and shows an error toast. The
        // same rule applies to the level purchase below.
        if (!resgatando.isEmpty() && System.currentTimeMillis() - resgateDesde > 8000L) {
            resgatando = "";
            avisar(t("No response from the server. Try again."), true);
        }
        // Compra de XP sem resposta: destrava o botão com aviso, como o resgate.
        if (comprandoXp && System.currentTimeMillis() - compraXpDesde > 8000L) {
            comprandoXp = false;
            avisar(t("No response from the server. Try again."), true);
        }

        // Escurece o resto do jogo.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x66050403);

        // Janela opaca.
        g.m_280509_(L, T, L + W, T + H, OUTLINE);
        g.m_280509_(L + 1, T + 1, L + W - 1, T + H - 1, BG);

        caixa(g, 1, 1, W - 2, 2, ORANGE);
        cabecalho(g, mx, my);
        abas(g, mx, my);
        caixa(g, PAD, regraY, W - 2 * PAD, 1, LINE);

        if (!dados.carregado) {
            centro(g, dados.aviso.isEmpty() ? t("Loading...") : dados.aviso, W / 2, (cTop + H) / 2 - 4, DIM);
        } else if (aba == 0) {
            overview(g, mx, my);
        } else if (aba == 1) {
            quests(g, mx, my);
        } else {
            rewards(g, mx, my);
        }

        // The panels and the toast are drawn with a z offset of 300 so they stay above item icons
        // and other content rendered at lower depth.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        if (painel) {
            // Com o painel aberto, só os alvos do próprio painel valem.
            alvos.clear();
            if (painelXp) {
                desenharPainelXp(g, mx, my);
            } else {
                painelPremium(g, mx, my);
            }
        }
        toast(g);
        g.m_280168_().m_85849_();

        // Só uma dica por quadro: a da loja tem prioridade, depois a do item.
        if (dicaLoja) {
            desenharDicaLoja(g, mx, my, dicaLojaRecompensa);
        } else if (!dicaItem.m_41619_()) {
            g.m_280153_(f_96547_, dicaItem, mx, my);
        } else if (dica != null) {
            g.m_280666_(f_96547_, dica, mx, my);
        }
    }

    /**
     * Draws the header bar with the title, close button, season tag and countdown. The tag and the
     * countdown share the space between the title and the close button, and any part that does not
     * fit is dropped.
     */
    private void cabecalho(GuiGraphics g, int mx, int my) {
        caixa(g, 1, 3, W - 2, hdrH, HEADER);
        titulo(g, "BATTLE PASS", PAD, 3 + (hdrH - 11) / 2, WHITE, 2);

        // Botão X
        int xb = baixo ? 16 : 18;
        int bx = W - 11 - xb, by = 3 + (hdrH - xb + 1) / 2;
        boolean sobre = dentro(mx, my, bx, by, xb, xb);
        botaoV6(g, "", bx, by, xb, xb, false, false, sobre, false);
        marca(g, MARCA_X, bx + (xb - 6) / 2, by + (xb - 7) / 2, sobre ? WHITE : DIM);
        alvos.add(new Alvo(bx, by, xb, xb, this::m_7379_));

        int ty = 3 + (hdrH - 7) / 2;
        int xr = bx - 12;
        // Free width from 12 px after the title to 12 px before the close button. Everything
        // right-aligned below must fit into it.
        int livre = xr - (PAD + larguraTitulo("BATTLE PASS", 2) + 12);
        String[] c = contagem();
        String tag = dados.temporadaNome.strip().toUpperCase(Locale.ROOT);
        // Tag width is the text plus 14 px of padding, capped at 120 px. tagTemporada clips the
        // text to fit.
        int tagW = tag.isEmpty() ? 0 : Math.min(f_96547_.m_92895_(tag) + 14, 120);

        // With no countdown, the tag alone goes next to the close button, and only if it fits.
        if (c == null) {
            if (tagW > 0 && tagW <= livre) {
                tagTemporada(g, tag, xr - tagW, by, tagW, xb, ty);
            }
            return;
        }

        // Tenta as combinações de tag, relógio e sufixo, da mais completa à mais curta.
        int wTempo = f_96547_.m_92895_(c[0]) + f_96547_.m_92895_(c[1]);
        // The time text is right-aligned by its real width (wTempo), but room is reserved for at
        // least the width of "00d 00h". This keeps the tag from moving as the digits change each
        // minute.
        int wReserva = f_96547_.m_92895_(c[0]) + Math.max(f_96547_.m_92895_(c[1]), f_96547_.m_92895_("00d 00h"));
        // Each form lists {tag, clock icon, suffix}. The first form whose width fits is drawn. The
        // last is the bare time; if even that does not fit, nothing is drawn. Example: a form with
        // all three needs wReserva + suffix + 14 + tag + 10.
        boolean[][] formas = {{true, true, true}, {true, true, false}, {false, true, true}, {false, true, false}, {false, false, false}};
        for (boolean[] f : formas) {
            boolean comTag = f[0] && tagW > 0;
            boolean comSufixo = f[2] && !c[2].isEmpty();
            int wSufixo = comSufixo ? f_96547_.m_92895_(c[2]) : 0;
            int precisa = wReserva + wSufixo
                    + (f[1] ? 14 : 0)
                    + (comTag ? tagW + 10 : 0);
            if (precisa > livre) continue;

            int tx = xr - wTempo - wSufixo;
            txt(g, c[0], tx, ty, DIM);
            // The time part turns red once the countdown reads "Ended".
            txt(g, c[1], tx + f_96547_.m_92895_(c[0]), ty, c[1].equals(t("Ended")) ? RED : WHITE);
            if (comSufixo) txt(g, c[2], tx + wTempo, ty, DIM);
            if (f[1]) marca(g, MARCA_RELOGIO, tx - 14, ty - 1, DIM);
            if (comTag) {
                tagTemporada(g, tag, xr - wReserva - wSufixo - (f[1] ? 14 : 0) - 10 - tagW, by, tagW, xb, ty);
            }
            return;
        }
    }

    private void tagTemporada(GuiGraphics g, String tag, int x, int y, int w, int h, int ty) {
        caixa(g, x, y, w, h, TAG_CORPO);
        borda(g, x, y, w, h, OURO_ESCURO);
        String s = cortar(tag, w - 8);
        centro(g, s, x + w / 2, ty, LIGHT);
    }

    /**
     * The strip is outlined one pixel wider than the tabs, and a one-pixel divider is drawn at the
     * start of tabs 1 and 2. The targets are added even with a panel open; the render pass clears
     * them afterwards.
     */
    private void abas(GuiGraphics g, int mx, int my) {
        String[] nomes = {t("Overview"), t("Quests"), t("Rewards")};
        int x0 = (W - 3 * abaW) / 2;
        caixa(g, x0 - 1, abaY - 1, 3 * abaW + 2, abaH + 2, CARD_LINE); // 1px = a linha entre abas
        for (int i = 0; i < 3; i++) {
            int x = x0 + i * abaW;
            boolean ativa = aba == i;
            boolean sobre = !painel && dentro(mx, my, x, abaY, abaW, abaH);
            caixa(g, x, abaY, abaW, abaH, ativa ? TAB_ON : sobre ? TAB_SOBRE : TAB_OFF);
            if (i > 0) caixa(g, x, abaY, 1, abaH, CARD_LINE);
            centro(g, nomes[i], x + abaW / 2, abaY + (abaH - 8) / 2, ativa ? WHITE : sobre ? WHITE : DIM);
            if (ativa) caixa(g, x, abaY + abaH - 2, abaW, 2, ORANGE);

            final int alvo = i;
            alvos.add(new Alvo(x, abaY, abaW, abaH, () -> irPara(alvo)));
        }
    }

    // =========================================================================
    // Overview
    // =========================================================================

    private void overview(GuiGraphics g, int mx, int my) {
        int fh = 46;
        int rodapeY = H - 2 - fh;
        int hTop = cTop;
        int hH = rodapeY - cTop;

        caixa(g, 1, hTop, W - 2, hH, VITRINE);

        // Bloco de texto e botões centrado na vertical, à esquerda.
        int esc = hH >= 140 ? 3 : 2;
        int tl = 6 * esc; // altura de uma linha de título em escala
        int g1 = esc == 3 ? 10 : 6, g2 = esc == 3 ? 12 : 8, g3 = esc == 3 ? 16 : 10;
        int hB = 20; // altura dos botões
        int blocoH = tl + g1 + tl + g2 + 8 + g3 + hB;
        int y0 = hTop + (hH - blocoH) / 2;
        int x0 = PAD + 4;

        int bw1 = 116, bw2 = 84, gap = 8;
        // Block width is the wider of the two title lines and the button row (116 + 8 + 84 = 208
        // px). The showcase starts 16 px after it.
        int blocoW = Math.max(Math.max(larguraTitulo(t("MEET YOUR"), esc), larguraTitulo(t("MINIONS"), esc)), bw1 + gap + bw2);
        int regiaoX = x0 + blocoW + 16;
        vitrine(g, regiaoX, hTop, W - 2 - regiaoX, hH);

        titulo(g, t("MEET YOUR"), x0, y0, WHITE, esc);
        titulo(g, t("MINIONS"), x0, y0 + tl + g1, LIGHT, esc);

        int ySub = y0 + 2 * tl + g1 + g2;
        // The premium count shown is free plus premium, matching the panel's statement that
        // Premium includes every Free reward.
        txt(g, dados.totalFree + t(" Free") + "  ·  " + (dados.totalFree + dados.totalPremium) + t(" Premium"), x0, ySub, DIM);

        int yB = ySub + 8 + g3;
        // With Premium active, the first slot becomes a static badge and Rewards becomes the
        // primary button. Otherwise View Premium is primary and opens the panel.
        if (dados.premium) {
            caixa(g, x0, yB, bw1, hB, SURFACE);
            borda(g, x0, yB, bw1, hB, CARD_LINE);
            int lw = f_96547_.m_92895_(t("Premium active")) + 10;
            marca(g, MARCA_CHECK, x0 + (bw1 - lw) / 2, yB + (hB - 5) / 2, GREEN);
            txt(g, t("Premium active"), x0 + (bw1 - lw) / 2 + 10, yB + (hB - 8) / 2, GREEN);
            botaoAlvo(g, t("Rewards"), x0 + bw1 + gap, yB, bw2, hB, true, false, mx, my, () -> irParaRewards(true));
        } else {
            botaoAlvo(g, t("View Premium"), x0, yB, bw1, hB, true, false, mx, my, this::abrirPainel);
            botaoAlvo(g, t("Rewards"), x0 + bw1 + gap, yB, bw2, hB, false, false, mx, my, () -> irParaRewards(true));
        }

        caixa(g, PAD, rodapeY, W - 2 * PAD, 1, LINE);
        rodape(g, mx, my, rodapeY + 1, fh);
    }

    /**
     * Vitrine: arena poligonal com estrelas piscando e os minions flutuando. Em áreas
     * muito pequenas, mostra só um minion centrado.
     */
    private void vitrine(GuiGraphics g, int rx, int ry, int rw, int rh) {
        // Seconds since the screen opened. It drives the blink and float animations, so they
        // restart each time the screen opens.
        float tempo = (System.nanoTime() - abertoNanos) / 1e9F;

        // Clips drawing to the hero band across the window's inner width. Both exit paths undo the
        // clip before returning.
        g.m_280588_(L + 1, T + ry, L + W - 1, T + ry + rh);

        // A cena foi desenhada para 248x170; a escala cabe na área e vai até 1,25.
        float s = Math.min(1.25F, Math.min(rw / 248F, rh / 170F));
        if (s < 0.42F) {
            Minion m = VITRINE_MINIONS.get(3);
            // Fallback scale fits the art inside the area with a 4 px margin per side. A
            // non-positive scale, from an area 8 px wide or less, draws nothing.
            float f = Math.min((float) (rw - 8) / m.tw(), (float) (rh - 8) / m.th());
            if (f > 0F) {
                float bob = 2F * (float) Math.sin(Math.PI * 2D * (tempo + m.atraso()) / m.periodo());
                desenharMinion(g, m.pet(), m.tw(), m.th(),
                        L + rx + (rw - m.tw() * f) / 2F, T + ry + (rh - m.th() * f) / 2F + bob, f, 1F);
            }
            g.m_280618_();
            return;
        }
        // Origin that centres the scaled 248x170 scene in the area.
        float ox = rx + (rw - 248F * s) / 2F;
        float oy = ry + (rh - 170F * s) / 2F;
        // Backdrop drawn in screen coordinates before the scene transform: from 41 px (scaled)
        // into the scene out to the right window edge, over the full band height.
        poligono(g, new float[]{L + ox + 41F * s, T + ry, L + W - 2, T + ry,
                L + W - 2, T + ry + rh, L + ox, T + ry + rh}, -14999247);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(L + ox, T + oy, 0F);
        g.m_280168_().m_85841_(s, s, 1F);
        // Scene coordinates span about 230..478 by 74..244, so this shift moves the scene's corner
        // to the origin before the scale applies.
        g.m_280168_().m_252880_(-230F, -74F, 0F);

        poligono(g, new float[]{302, 90, 361, 79, 431, 106, 465, 159, 435, 214, 363, 238, 285, 219, 244, 165}, -14341824);
        poligono(g, new float[]{316, 104, 366, 92, 421, 121, 446, 162, 421, 205, 365, 224, 301, 206, 271, 164}, -14078909);

        // Estrelas piscam cada uma no seu ritmo.
        for (int i = 0; i < ESTRELAS.length; i++) {
            int[] e = ESTRELAS[i];
            // Periods cycle 3.2, 3.6 and 4.0 s by index, and each star is offset by 0.43 s. Alpha
            // swings between 0.35 and 1.0. Example: at the sine's minimum, a = 0.35 gives an alpha
            // byte of round(89.25) = 89.
            float dur = 3.2F + (i % 3) * 0.4F;
            float a = 0.35F + 0.65F * (0.5F + 0.5F * (float) Math.sin(
                    Math.PI * 2D * (tempo + i * 0.43F) / dur));
            estrela(g, e[0], e[1], e[2], (Math.round(a * 255F) << 24) | (e[3] & 0xFFFFFF));
        }

        // Corpos por cima. Cada um cabe na própria caixa pela maior escala que o
        // contém inteiro.
        for (Minion m : VITRINE_MINIONS) {
            // Example for the first entry: 70/268 = 0.261 and 81/344 = 0.235, so f = 0.235. The
            // art is then about 63 px wide and is centred in its 70 px box.
            float f = Math.min((float) m.w() / m.tw(), (float) m.h() / m.th());
            // The float moves each minion up and down by 2 px in scene units, with its own period
            // and phase.
            float bob = 2F * (float) Math.sin(Math.PI * 2D * (tempo + m.atraso()) / m.periodo());
            desenharMinion(g, m.pet(), m.tw(), m.th(),
                    m.x() + (m.w() - m.tw() * f) / 2F, m.y() + (m.h() - m.th() * f) / 2F + bob, f, 1F);
        }

        g.m_280168_().m_85849_();
        g.m_280618_();
    }

    /** Estrela em cruz; as maiores ganham pontos diagonais. */
    private void estrela(GuiGraphics g, int x, int y, int r, int argb) {
        g.m_280509_(x, y - r, x + 1, y + r + 1, argb);
        g.m_280509_(x - r, y, x, y + 1, argb);
        g.m_280509_(x + 1, y, x + r + 1, y + 1, argb);
        if (r > 2) {
            g.m_280509_(x - 1, y - 1, x, y, argb);
            g.m_280509_(x + 1, y - 1, x + 2, y, argb);
            g.m_280509_(x - 1, y + 1, x, y + 2, argb);
            g.m_280509_(x + 1, y + 1, x + 2, y + 2, argb);
        }
    }

    /**
     * Footer row: a 30 px level badge, then XP text and bar, then two shortcut cards on the right.
     */
    private void rodape(GuiGraphics g, int mx, int my, int y0, int fh) {
        int s = 30;
        int by = y0 + (fh - 1 - s) / 2;
        caixa(g, PAD, by, s, s, -12833766);
        borda(g, PAD, by, s, s, -5015769);
        centro(g, "LV", PAD + s / 2, by + 3, ORANGE);

        // O número do nível usa escala 2 quando cabe no quadro, senão 1.
        String nv = String.valueOf(dados.nivel);
        // Scale 2 is used only if twice the text width fits in 26 px. Scale 1 text is moved 4 px
        // lower to sit centred in the badge.
        float escN = f_96547_.m_92895_(nv) * 2 <= s - 4 ? 2F : 1F;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(L + PAD + s / 2F - f_96547_.m_92895_(nv) * escN / 2F,
                T + by + 13 + (escN < 2F ? 4 : 0), 0F);
        g.m_280168_().m_85841_(escN, escN, 1F);
        g.m_280056_(f_96547_, nv, 0, 0, LIGHT, false);
        g.m_280168_().m_85849_();

        // A negative next-level threshold means max level. The bar is then full and the text shows
        // total XP instead of progress.
        boolean max = dados.xpProximo < 0L;
        long noNivel = dados.xp - dados.xpNivel;
        // The level span is kept at least 1, so the fraction cannot divide by zero if thresholds
        // repeat.
        long doNivel = max ? 1L : Math.max(1L, dados.xpProximo - dados.xpNivel);
        String xpTxt = max ? num(dados.xp) + " XP" : num(noNivel) + " / " + num(doNivel) + " XP";

        // Os atalhos de Quests e Rewards ficam entre 72 e 92 px, cedendo espaço ao texto de XP.
        int xx = PAD + s + 12;
        // Example with W 440 and 60 px of XP text: (440-16-8-16-58-60)/2 = 141, clamped to 92.
        // With W 300: (300-98-60)/2 = 71, raised to 72.
        int tw = Math.max(72, Math.min(92, (W - PAD - 8 - 16 - xx - f_96547_.m_92895_(xpTxt)) / 2));
        int x2 = W - PAD - tw, x1 = x2 - 8 - tw;
        atalho(g, x1, by, tw, s, t("QUESTS"), concluidas() + "/" + dados.quests.size() + t(" done"),
                WHITE, mx, my, () -> irPara(1));
        int prontas = prontas();
        atalho(g, x2, by, tw, s, t("REWARDS"), prontas + t(" ready"),
                prontas > 0 ? ORANGE : DIM, mx, my, () -> irParaRewards(true));

        // Texto de XP, próximo nível e barra de progresso entre o quadro e os atalhos.
        int xr = x1 - (tw < 92 ? 12 : 16);
        int yl = by + 3;
        txt(g, cortar(xpTxt, xr - xx), xx, yl, WHITE);
        String prox = max ? t("Max level") : "Lv " + (dados.nivel + 1);
        // The next-level label is shown only when it fits with 8 px to spare after the XP text.
        if (xr - xx >= f_96547_.m_92895_(xpTxt) + 8 + f_96547_.m_92895_(prox)) {
            direita(g, prox, xr, yl, DIM);
        }
        barra(g, xx, by + s - 8, xr - xx, max ? 1F : (float) noNivel / doNivel, ORANGE, 3);
    }

    /**
     * Clickable card with a label, a value and an arrow. Both texts are clipped to w-26 so they
     * never reach the arrow.
     */
    private void atalho(GuiGraphics g, int x, int y, int w, int h, String rotulo, String valor, int corValor,
                        int mx, int my, Runnable acao) {
        boolean sobre = !painel && dentro(mx, my, x, y, w, h);
        caixa(g, x, y, w, h, SURFACE);
        borda(g, x, y, w, h, sobre ? ORANGE : CARD_LINE);
        txt(g, cortar(rotulo, w - 26), x + 9, y + (h < 34 ? 4 : 6), DIM);
        txt(g, cortar(valor, w - 26), x + 9, y + h - (h < 34 ? 12 : 15), corValor);
        txt(g, ">", x + w - 13, y + (h - 8) / 2, ORANGE);
        alvos.add(new Alvo(x, y, w, h, acao));
    }

    // =========================================================================
    // Quests
    // =========================================================================

    private int filtroY() { return cTop + 8; }
    private int filtroH() { return 16; }
    /**
     * These layout helpers are shared by quests() and barraQuests(), so the scrollbar is drawn and
     * hit-tested in the same place.
     */
    private int listaTopo() { return filtroY() + filtroH() + 8; }
    private int listaBase() { return H - 10; }
    private int linhaH() { return 28; }

    /**
     * A quest counts as completed while its disponivelEm time is still in the future (it is
     * cooling down), and as in progress once that time has passed.
     */
    private void quests(GuiGraphics g, int mx, int my) {
        long agora = agora();
        int nProg = 0;
        for (BattlePassS2C.Quest q : dados.quests) if (q.disponivelEm() <= agora) nProg++;
        int nFeitas = dados.quests.size() - nProg;

        int fy = filtroY(), fh = filtroH(), fw = 104;
        caixa(g, PAD - 1, fy - 1, 2 * fw + 2, fh + 2, CARD_LINE);
        filtro(g, t("In progress") + "  " + nProg, PAD, fy, fw, fh, !filtroConcluidas, mx, my, false);
        filtro(g, t("Completed") + "  " + nFeitas, PAD + fw, fy, fw, fh, filtroConcluidas, mx, my, true);
        // Divisória entre os dois filtros.
        caixa(g, PAD + fw, fy, 1, fh, CARD_LINE);

        List<BattlePassS2C.Quest> lista = questsFiltradas();
        int topo = listaTopo(), base = listaBase(), lh = linhaH(), gap = 4;
        int altura = base - topo;
        // Example: 5 rows take 5*32 - 4 = 156 px. At H 232 the list is 126 px tall, so maxRol is
        // 30.
        int total = lista.isEmpty() ? 0 : lista.size() * (lh + gap) - gap;
        double maxRol = Math.max(0, total - altura);
        // The stored scroll is clamped here because the list can shrink between frames, for
        // example after a filter change or a new snapshot.
        rolagem = Math.max(0, Math.min(maxRol, rolagem));

        if (lista.isEmpty()) {
            centro(g, filtroConcluidas ? t("No completed quests right now.") : t("Nothing here yet."),
                    W / 2, topo + altura / 2 - 4, DIM);
        }

        // A pílula de XP tem a largura da maior da lista, para alinhar todas.
        int pilulaW = 52;
        for (BattlePassS2C.Quest q : lista) {
            pilulaW = Math.max(pilulaW, f_96547_.m_92895_("+" + num(q.xp()) + " XP") + 12);
        }
        // Rows lose 8 px on the right when the scrollbar is shown, so it does not cover the pills.
        int linhaW = W - 2 * PAD - (maxRol > 0 ? 8 : 0);

        g.m_280588_(L + PAD, T + topo, L + W - PAD, T + base);
        for (int i = 0; i < lista.size(); i++) {
            int y = topo + i * (lh + gap) - (int) Math.round(rolagem);
            // Rows entirely above or below the visible list are skipped. Partly visible rows are
            // drawn and cut by the clip.
            if (y + lh < topo || y > base) continue;
            BattlePassS2C.Quest q = lista.get(i);
            boolean feita = q.disponivelEm() > agora;

            caixa(g, PAD, y, linhaW, lh, CARD);
            caixa(g, PAD, y, 2, lh, corCategoria(q.categoria()));
            item(g, q.icone(), PAD + 10, y + (lh - 16) / 2, 16, feita ? 0.55F : 1F, CARD);

            // Pílula de recompensa: laranja na pendente, verde na concluída.
            String xp = "+" + num(q.xp()) + " XP";
            int px = PAD + linhaW - pilulaW - 8, py = y + (lh - 14) / 2;
            caixa(g, px, py, pilulaW, 14, feita ? -14734818 : -14016234);
            borda(g, px, py, pilulaW, 14, feita ? -12625352 : -10862048);
            centro(g, xp, px + pilulaW / 2, py + 3, feita ? GREEN : ORANGE);

            // Linha do topo: nome à esquerda, progresso ou recarga à direita, antes da pílula.
            int ty = y + 5;
            int xr = px - 12;
            int xLim;
            if (feita) {
                String volta = t("Back in ") + duracao(q.disponivelEm() - agora);
                direita(g, volta, xr, ty, DIM);
                // The check mark sits 9 px left of the right-aligned cooldown text. The name limit
                // then backs off 14 px from that text.
                marca(g, MARCA_CHECK, xr - f_96547_.m_92895_(volta) - 9, ty + 1, GREEN);
                xLim = xr - f_96547_.m_92895_(volta) - 14;
            } else {
                String cont = num(q.progresso()) + "/" + num(q.meta());
                direita(g, cont, xr, ty, WHITE);
                xLim = xr - f_96547_.m_92895_(cont) - 8;
            }
            String nome = cortar(q.nome(), xLim - (PAD + 34) - 4);
            txt(g, nome, PAD + 34, ty, feita ? DIM : WHITE);

            String cat = rotuloCategoria(q.categoria());
            int fimNome = PAD + 34 + f_96547_.m_92895_(nome) + 6;
            // The category label follows the name only when it fits 4 px before the right-side
            // text.
            if (fimNome + f_96547_.m_92895_(cat) <= xLim - 4) {
                txt(g, cat, fimNome, ty, MUTED);
            }

            barra(g, PAD + 34, y + lh - 8, xr - (PAD + 34),
                    feita ? 1F : (float) q.progresso() / Math.max(1L, q.meta()), feita ? GREEN : ORANGE, 3);

            // The hover area is the visible part of the row only, so a row scrolled half out does
            // not raise a tooltip over the filters.
            if (!painel && dentro(mx, my, PAD, Math.max(y, topo), linhaW, Math.min(y + lh, base) - Math.max(y, topo))) {
                List<Component> l = new ArrayList<>();
                l.add(Component.m_237113_(q.nome()).m_130938_(st -> st.m_178520_(16119277)));
                if (!q.descricao().isEmpty()) {
                    l.add(Component.m_237113_(q.descricao()).m_130938_(st -> st.m_178520_(9675957)));
                }
                l.add(Component.m_237113_(cat + " · " + t("repeats ") + rotuloRecarga(q.categoria()))
                        .m_130938_(st -> st.m_178520_(9675957)));
                // The completion count line is added only for quests done at least once this
                // season.
                if (q.vezes() > 0) {
                    l.add(Component.m_237113_(t("Completed ") + q.vezes() + t(" time(s) this season"))
                            .m_130938_(st -> st.m_178520_(11064217)));
                }
                dica = l;
            }
        }
        g.m_280618_();

        // Barra de rolagem, visível quando o conteúdo rola.
        if (maxRol > 0) {
            int bx = W - PAD - 3;
            // Handle height is the visible share of the content with a 12 px floor. Example: 126 *
            // 126/156 = 101 px.
            int ph = Math.max(12, (int) (altura * ((double) altura / total)));
            int py = topo + (int) ((altura - ph) * (rolagem / maxRol));

            // The handle is highlighted while dragged or hovered. Its hover area extends 2 px left
            // and 2 px right of the 3 px track.
            boolean sobre = arrastando || !painel && dentro(mx, my, bx - 2, py, 7, ph);
            caixa(g, bx, topo, 3, altura, LINE);
            caixa(g, bx, py, 3, ph, sobre ? WHITE : DIM);
        }
    }

    /**
     * Clicking a filter switches the list and resets the scroll, because offsets from the other
     * list make no sense.
     */
    private void filtro(GuiGraphics g, String rot, int x, int y, int w, int h,
                        boolean ativo, int mx, int my, boolean concl) {
        boolean sobre = !painel && dentro(mx, my, x, y, w, h);
        caixa(g, x, y, w, h, ativo ? TAB_ON : sobre ? TAB_SOBRE : TAB_OFF);
        centro(g, rot, x + w / 2, y + (h - 8) / 2, ativo ? WHITE : sobre ? WHITE : DIM);
        if (ativo) caixa(g, x, y + h - 2, w, 2, ORANGE);
        alvos.add(new Alvo(x, y, w, h, () -> {
            filtroConcluidas = concl;
            rolagem = 0;
        }));
    }

    // =========================================================================
    // Rewards e Premium
    // =========================================================================

    /**
     * Geometria da aba Rewards: quantas células cabem por página, o espaçamento entre elas e
     * as posições verticais de cada faixa.
     */
    private Geo geo() {
        // Example with W 440: largura 408, n = 414/50 = 8, gap = (408-352)/7 = 8, x0 = 16, step
        // 52. The +6 accounts for the last cell needing no gap.
        int largura = W - 2 * PAD;
        int n = Math.max(1, (largura + 6) / (CEL_W + 6));
        int vao = n > 1 ? (largura - n * CEL_W) / (n - 1) : 0;
        int x0 = PAD + (largura - n * CEL_W - (n - 1) * vao) / 2;
        int yXp = cTop + 6;
        int vaoNav = 7;
        int hDet = 37;
        // Se faltar altura, encolhe primeiro o detalhe e depois o vão acima da navegação.
        int falta = (yXp + 14 + 16 + CEL_H + vaoNav + NAV_H + 4 + 4 + hDet) - (H - 4);
        if (falta > 0) { int c = Math.min(falta, 7); hDet -= c; falta -= c; }
        if (falta > 0) vaoNav -= Math.min(falta, 4);
        int yBarra = yXp + 14;
        int yFileira = yBarra + 16;
        int yNav = yFileira + CEL_H + vaoNav;
        int yDiv = yNav + NAV_H + 4;
        return new Geo(n, x0, CEL_W + vao, yXp, yBarra, yFileira, yNav, yDiv, yDiv + 4, hDet);
    }

    /**
     * Draws the XP header, one page of cells, the pager and the detail strip. garantirPaginas runs
     * first so pagina and paginaN match this frame's cell count.
     */
    private void rewards(GuiGraphics g, int mx, int my) {
        Geo G = geo();
        garantirPaginas();
        List<BattlePassS2C.Recompensa> f = fileira();
        int de = Math.min(f.size(), pagina * G.n());
        int ate = Math.min(f.size(), de + G.n());

        boolean max = dados.xpProximo < 0L;
        long noNivel = dados.xp - dados.xpNivel;
        long doNivel = max ? 1L : Math.max(1L, dados.xpProximo - dados.xpNivel);
        // Nível à esquerda e XP à direita, com a barra logo abaixo.
        String lv = t("LEVEL ") + dados.nivel;
        String xpTxt = max ? num(dados.xp) + " XP" : num(noNivel) + " / " + num(doNivel) + " XP";
        txt(g, lv, PAD, G.yXp(), LIGHT);
        // "+ LEVELS" só aparece quando a compra de níveis está disponível.
        int larguraXp = W - 2 * PAD - f_96547_.m_92895_(lv) - 12;
        // The "+ LEVELS" button sits right after the level text, and the XP text loses the
        // button's width plus 8 px.
        if (dados.compraDeNiveis()) {
            String rot = t("+ LEVELS");
            int bw = f_96547_.m_92895_(rot) + 12;
            int bx = PAD + f_96547_.m_92895_(lv) + 8;
            botaoV6Alvo(g, rot, bx, G.yXp() - 2, bw, 12, false, false, mx, my, this::abrirPainelXp);
            larguraXp -= bw + 8;
        }
        direita(g, cortar(xpTxt, larguraXp), W - PAD, G.yXp(), DIM);
        barraXp(g, PAD, G.yBarra(), W - 2 * PAD, 6, max ? 1F : (float) noNivel / doNivel);

        if (f.isEmpty()) centro(g, t("No rewards this season"), W / 2, G.yFileira() + 20, DIM);
        for (int i = de; i < ate; i++) {
            celula(g, f.get(i), G.x0() + (i - de) * G.passo(), G.yFileira(), mx, my);
        }

        // Paginador e botão Current na linha abaixo das células.
        paginador(g, G, de, ate, f.size(), mx, my);

        caixa(g, PAD, G.yDiv(), W - 2 * PAD, 1, LINE);

        detalhe(g, G, mx, my);
    }

    /**
     * Draws one reward cell and registers it. The fill reflects track, selection and hover. The
     * icon is faded by state, with the quantity, the claimed check and the premium lock on top.
     * Clicking selects the reward.
     */
    private void celula(GuiGraphics g, BattlePassS2C.Recompensa r, int x, int y, int mx, int my) {
        int w = CEL_W, h = CEL_H;
        boolean prem = r.premium();
        boolean sel = r.id().equals(selecionada);
        boolean sobre = !painel && dentro(mx, my, x, y, w, h);
        boolean trancada = trancada(r);
        Estado e = estado(r);

        int fundo = prem
                ? (sel ? CEL_PREM_SEL : sobre ? CEL_PREM_SOBRE : CEL_PREM)
                : (sel ? CEL_FREE_SEL : sobre ? CEL_FREE_SOBRE : CEL_FREE);
        caixa(g, x, y, w, h, fundo);

        // Locked premium cells are faded most (0.55). Rewards that need a level or are unavailable
        // or coming soon use 0.7. Others draw at full opacity.
        float alfa = trancada ? 0.55F
                : e == Estado.NIVEL || e == Estado.AMBOS
                || e == Estado.INDISPONIVEL || e == Estado.EM_BREVE ? 0.7F : 1F;
        // Clips the icon to the cell minus a 4 px margin, starting 18 px down so the lock badge
        // area stays clear.
        g.m_280588_(L + x + 4, T + y + 18, L + x + w - 4, T + y + h - 4);
        imagem(g, r, x + w / 2, y + 31, 24, 24, 26, w - 10, h - 23, alfa, fundo);
        g.m_280618_();

        // Quantidade e marca de resgate por cima do ícone.
        g.m_280168_().m_85836_();
        // z 255 lifts the quantity and check above the item render, which would otherwise cover
        // them.
        g.m_280168_().m_252880_(0.0F, 0.0F, 255.0F);
        int q = quantidade(r);
        if (q > 1) {
            String s = cortar(qtdCurta(q), w - 10);
            // The quantity is right-aligned at x+39 and clipped to the cell's inner width.
            txt(g, s, x + 39 - f_96547_.m_92895_(s), y + 36, trancada ? QTD_TRANCADA : WHITE);
        }
        if (e == Estado.RESGATADA) marca(g, MARCA_CHECK, x + 32, y + 7, GREEN);
        g.m_280168_().m_85849_();

        if (trancada) {
            caixa(g, x + 28, y + 2, 14, 16, BASE_CADEADO);
            blitEscalado(g, textura("textures/gui/battlepass/premium_lock.png"), 12, 14, L + x + 29, T + y + 3, 1F, 1F);
        }

        borda(g, x, y, w, h, prem ? OURO : CEL_FREE_BORDA);
        if (prem) caixa(g, x + 1, y + 1, w - 2, 1, OURO_ESCURO);
        if (sel) borda(g, x + 2, y + 2, w - 4, h - 4, SELECAO);

        // Hovering a locked cell during an open season sets the store tooltip, which wins over any
        // other. Otherwise the normal cell tooltip is used.
        if (sobre) {
            // Trancada com a temporada aberta: a dica aponta para a loja.
            if (trancada && !temporadaEncerrada()) {
                dicaLoja = true;
                dicaLojaRecompensa = dicaTrancada(r);
            } else {
                dica = dicaCelula(r, e);
            }
        }

        alvos.add(new Alvo(x, y, w, h, () -> selecionada = r.id()));
    }

    /**
     * Pager with back and forward arrows around a counter, plus a Current button at the right
     * edge.
     */
    private void paginador(GuiGraphics g, Geo G, int de, int ate, int total, int mx, int my) {
        int y = G.yNav(), h = NAV_H, sw = 26, cw = 108, w = 2 * sw + cw;
        String cur = t("Current");
        // Centrado, mas recuado se encostaria no botão Current à direita.
        int wCur = Math.max(64, f_96547_.m_92895_(cur) + 16);
        int xCur = W - PAD - wCur;
        // Centred in the window unless that would leave less than 8 px before the Current button.
        // Then it shifts left.
        int x = Math.min(W / 2 - w / 2, xCur - 8 - w);
        caixa(g, x, y, w, h, NAV_CORPO);
        borda(g, x, y, w, h, LINE);
        caixa(g, x + sw, y + 1, cw, h - 2, NAV_CONTADOR);
        caixa(g, x + sw - 1, y + 1, 1, h - 2, LINE);
        caixa(g, x + sw + cw, y + 1, 1, h - 2, LINE);

        seta(g, "<", x, y, sw, h, x + 1, pagina > 0, mx, my, () -> irParaPagina(pagina - 1));
        // An arrow registers a click target only when it can move. A disabled arrow is grey and
        // cannot be clicked.
        seta(g, ">", x + sw + cw, y, sw, h, x + sw + cw + 1, pagina < totalPaginas() - 1,
                mx, my, () -> irParaPagina(pagina + 1));
        // Examples: no rewards gives "0 / 0", a single cell "3 / 20", a range "9 - 16 / 20".
        String cont = total == 0 ? "0 / 0" : ate - de <= 1 ? (de + 1) + " / " + total : (de + 1) + " - " + ate + " / " + total;
        centro(g, cortar(cont, cw - 6), x + sw + cw / 2, y + (h - 8) / 2, DIM);

        // Current volta à página do nível atual.
        botaoV6Alvo(g, cur, xCur, y, wCur, h, false, false, mx, my,
                () -> irParaPagina(indiceAtual() / paginaN));
    }

    private void seta(GuiGraphics g, String s, int x, int y, int w, int h,
                      int xHover, boolean ativa, int mx, int my, Runnable acao) {
        boolean sobre = ativa && !painel && dentro(mx, my, x, y, w, h);
        if (sobre) caixa(g, xHover, y + 1, w - 2, h - 2, NAV_SOBRE);
        centro(g, s, x + w / 2, y + (h - 8) / 2, ativa ? WHITE : NAV_OFF);
        if (ativa) alvos.add(new Alvo(x, y, w, h, acao));
    }

    /**
     * Detalhe compacto: identidade à esquerda, trilha e conteúdo na segunda linha e ação
     * alinhada à direita. Textos longos são cortados e mostram o inteiro na dica.
     */
    private void detalhe(GuiGraphics g, Geo G, int mx, int my) {
        int x = PAD, y = G.yDet(), w = W - 2 * PAD, h = G.hDet();
        caixa(g, x, y, w, h, DET_CORPO);

        BattlePassS2C.Recompensa r = selecionadaNaPagina();
        if (r == null) return;
        Estado e = estado(r);

        // The action button is 102 px wide and right-aligned, with a height of at most 24 px,
        // leaving 3 px above and below on short strips.
        int bw = 102, bh = Math.min(24, h - 6), bx = x + w - 8 - bw, by = y + (h - bh) / 2;
        acao(g, r, e, bx, by, bw, bh, mx, my);

        int ix = x + 8, iy = y + 3, iw = 32, ih = h - 6;
        imagem(g, r, ix + iw / 2F, iy + ih / 2F, 24, 26, Math.min(30, ih), iw - 2, ih, 1F, DET_CORPO);
        if (!painel && dentro(mx, my, ix, iy, iw, ih)) {
            // A reward that is just one plain item uses the game's own item tooltip. Anything
            // richer uses the content list.
            if (itemSimples(r)) {
                dicaItem = comQuantidade(r.itens().get(0));
            } else {
                dica = conteudoDica(r);
            }
        }

        int tx = x + 52;
        int max = bx - 8 - tx;
        int yNome = y + Math.max(1, (h - 27) / 2), yLinha = yNome + 15;
        String nome = cortar(r.nome(), max);
        txt(g, nome, tx, yNome, WHITE);
        // The full-name tooltip appears only when the name was clipped and the pointer is over it.
        if (!nome.equals(r.nome()) && !painel && dentro(mx, my, tx, yNome - 1, f_96547_.m_92895_(nome), 10)) {
            dica = List.of(Component.m_237113_(r.nome()));
        }

        // A fresh error for this reward replaces the track line, so the toast is not also drawn
        // (see toast()).
        if (erroNoDetalhe(r)) {
            String s = cortar(aviso, max);
            txt(g, s, tx, yLinha, RED);
            if (!s.equals(aviso) && !painel && dentro(mx, my, tx, yLinha - 1, f_96547_.m_92895_(s), 10)) {
                dica = List.of(Component.m_237113_(aviso));
            }
            return;
        }

        String trilha = (r.premium() ? "PREMIUM" : "FREE") + " / LV." + r.nivel();
        txt(g, trilha, tx, yLinha, r.premium() ? OURO : DIM);
        // A reward missing both level and Premium shows the level requirement here. The button
        // already offers Premium.
        String extra = e == Estado.AMBOS ? t("Reach level ") + r.nivel() : linhaConteudo(r);
        int xs = tx + f_96547_.m_92895_(trilha) + 5;
        int xe = xs + f_96547_.m_92895_("·") + 5;
        int livre = tx + max - xe;
        // The extra text is dropped unless at least 40 px remain after the separator.
        if (!extra.isEmpty() && livre >= 40) {
            txt(g, "·", xs, yLinha, SEP);
            String s = cortar(extra, livre);
            txt(g, s, xe, yLinha, DIM);
            if (!s.equals(extra) && !painel && dentro(mx, my, xe, yLinha - 1, f_96547_.m_92895_(s), 10)) {
                dica = List.of(Component.m_237113_(extra));
            }
        }
    }

    /**
     * Action button for the selected reward. A claim in flight for this reward overrides its
     * state. Only PRONTA and the Premium states register a click.
     */
    private void acao(GuiGraphics g, BattlePassS2C.Recompensa r, Estado e,
                      int x, int y, int w, int h, int mx, int my) {
        if (r.id().equals(resgatando)) {
            botaoV6(g, t("Claiming..."), x, y, w, h, true, true, false, false);
            return;
        }
        switch (e) {
            case PRONTA -> botaoV6Alvo(g, "CLAIM", x, y, w, h, true, true, mx, my, () -> resgatar(r));
            case RESGATADA -> {
                botaoV6(g, "", x, y, w, h, false, true, false, false);
                int lw = f_96547_.m_92895_(t("Claimed")) + 10;
                marca(g, MARCA_CHECK, x + (w - lw) / 2, y + (h - 5) / 2, GREEN);
                txt(g, t("Claimed"), x + (w - lw) / 2 + 10, y + (h - 8) / 2, GREEN);
            }
            case NIVEL -> botaoV6(g, cortar(t("Reach level ") + r.nivel(), w - 8), x, y, w, h, false, true, false, false);
            // Once the season has ended, Premium is no longer offered. break leaves the switch
            // before the button is drawn.
            case PREMIUM, AMBOS -> {
                if (temporadaEncerrada()) {
                    botaoV6(g, t("Season ended"), x, y, w, h, false, true, false, false);
                    break;
                }
                botaoV6Alvo(g, t("View Premium"), x, y, w, h, true, false, mx, my, this::abrirPainel);
            }
            // With an unknown start (Long.MIN_VALUE), agora() is never below it, so this shows
            // "Season ended".
            case FECHADA -> botaoV6(g, agora() < dados.inicioMs ? t("Not started") : t("Season ended"), x, y, w, h, false, true, false, false);
            case INDISPONIVEL -> botaoV6(g, t("Unavailable"), x, y, w, h, false, true, false, false);
            case EM_BREVE -> botaoV6(g, t("Coming soon"), x, y, w, h, false, true, false, false);
            case CARREGANDO -> botaoV6(g, t("Loading..."), x, y, w, h, false, true, false, false);
        }
    }

    // =========================================================================
    // Painéis (Premium / níveis)
    // =========================================================================

    private void painelPremium(GuiGraphics g, int mx, int my) {
        noPainel = true;
        try { painelPremiumDentro(g, mx, my); } finally { noPainel = false; }
    }

    private void painelPremiumDentro(GuiGraphics g, int mx, int my) {
        // A translucent layer over the whole window dims the content under the panel.
        g.m_280509_(L, T, L + W, T + H, 0xA0000000);
        int pw = Math.min(350, W - 16), ph = Math.min(197, H - 16);
        int px = (W - pw) / 2, py = (H - ph) / 2;
        caixa(g, px, py, pw, ph, BG);
        borda(g, px, py, pw, ph, -10390141);
        caixa(g, px + 1, py + 1, pw - 2, 2, ORANGE);
        titulo(g, t("PREMIUM PASS"), px + 14, py + 13, WHITE, 2);

        int xb = px + pw - 26, yb = py + 10;
        boolean sobreX = dentro(mx, my, xb, yb, 16, 16);
        botao(g, "", xb, yb, 16, 16, false, false, sobreX);
        marca(g, MARCA_X, xb + 4, yb + 4, sobreX ? WHITE : DIM);
        alvos.add(new Alvo(xb, yb, 16, 16, this::fecharPainel));

        // O minion só aparece quando o painel é largo o bastante.
        boolean comMinion = pw >= 330;
        if (comMinion) {
            float tempo = (System.nanoTime() - abertoNanos) / 1e9F;
            float bob = 2F * (float) Math.sin(Math.PI * 2D * (tempo + 1.4F) / 5.6F);
            int mh = Math.min(124, ph - 52);
            // The cap keeps the art 261 * 0.348659 ≈ 91 px wide, matching the column width used to
            // centre it. Short panels scale it down by height instead.
            float f = Math.min(0.348659F, mh / 344F);
            desenharMinion(g, "goku", 261, 344,
                    L + px + 12 + (91F - 261 * f) / 2F,
                    T + py + 40 + (mh - 344 * f) / 2F + bob, f, 1F);
        }

        // Content starts at 119 px with the minion column, or 16 without. At full width this
        // leaves 350-119-19 = 212 px.
        int cx = px + (comMinion ? 119 : 16), cw = pw - (cx - px) - 19;
        int total = dados.totalFree + dados.totalPremium;

        // Resumo e tabela comparando as trilhas Free e Premium.
        int ty = py + (ph >= 190 ? 36 : 32);
        txt(g, total + t(" total rewards"), cx, ty, LIGHT);
        txt(g, cortar(t("Includes all ") + dados.totalFree + t(" Free rewards"), cw),
                cx, ty + 13, DIM);

        // Column centres are at 117/212 and 187/212 of the content width. At full width these are
        // exactly 117 and 187 px.
        int colF = cx + Math.round(cw * 117F / 212F);
        int colP = cx + Math.round(cw * 187F / 212F);
        int hy = ty + 37;
        txt(g, t("Included"), cx, hy, DIM);
        centro(g, t("Free"), colF, hy, DIM);
        centro(g, t("Premium"), colP, hy, ORANGE);
        String[] linhas = {t("Quests"), t("Free rewards"), t("Extra rewards")};
        for (int i = 0; i < 3; i++) {
            int yy = hy + 17 + i * 16;
            txt(g, linhas[i], cx, yy, WHITE);
            caixa(g, cx - 3, yy + 12, cw + 3, 1, LINE);
            if (i == 0) {
                marca(g, MARCA_CHECK, colF - 3, yy + 1, GREEN);
                marca(g, MARCA_CHECK, colP - 3, yy + 1, ORANGE);
            } else {
                // Free rewards appear in both columns. Extra rewards show a dash for Free and the
                // premium count for Premium.
                centro(g, i == 1 ? String.valueOf(dados.totalFree) : "-", colF, yy,
                        i == 1 ? GREEN : DIM);
                centro(g, String.valueOf(i == 1 ? dados.totalFree : dados.totalPremium), colP, yy, ORANGE);
            }
        }

        int by = py + ph - 41, bh = 24;
        if (dados.premium) {
            caixa(g, cx, by, cw, bh, SURFACE);
            borda(g, cx, by, cw, bh, LINE);
            int lw = f_96547_.m_92895_(t("Premium active")) + 10;
            marca(g, MARCA_CHECK, cx + (cw - lw) / 2, by + (bh - 5) / 2, GREEN);
            txt(g, t("Premium active"), cx + (cw - lw) / 2 + 10, by + (bh - 8) / 2, GREEN);
        } else {
            // Sends action code 2 with an empty payload and closes the whole screen right away.
            botaoAlvo(g, t("Get Premium"), cx, by, cw, bh, true, false, mx, my, () -> {
                ZenkaiNet.sendToServer(new BattlePassC2S((byte) 2, ""));
                m_7379_();
            });
        }
    }

    /**
     * Compra de níveis com gemas: escolha do nível-alvo, conta do XP e preço, confirmação.
     */
    private void desenharPainelXp(GuiGraphics g, int mx, int my) {
        noPainel = true;
        try { painelXpDentro(g, mx, my); } finally { noPainel = false; }
    }

    /**
     * Draws the level purchase panel. It shows the current level and the target, step buttons, the
     * XP still needed, its gem price and the balance, then the buy button and a footer line.
     */
    private void painelXpDentro(GuiGraphics g, int mx, int my) {
        g.m_280509_(L, T, L + W, T + H, 0xA0000000);
        int pw = Math.min(260, W - 16), ph = Math.min(176, H - 16);
        int px = (W - pw) / 2, py = (H - ph) / 2;
        caixa(g, px, py, pw, ph, BG);
        borda(g, px, py, pw, ph, -10390141);
        caixa(g, px + 1, py + 1, pw - 2, 2, ORANGE);
        titulo(g, t("BUY LEVELS"), px + 14, py + 13, WHITE, 2);

        int xb = px + pw - 26, yb = py + 10;
        boolean sobreX = dentro(mx, my, xb, yb, 16, 16);
        botao(g, "", xb, yb, 16, 16, false, false, sobreX);
        marca(g, MARCA_X, xb + 4, yb + 4, sobreX ? WHITE : DIM);
        alvos.add(new Alvo(xb, yb, 16, 16, this::fecharPainel));

        int meio = px + pw / 2;
        int cx = px + 16, cw = pw - 32;

        if (!dados.compraDeNiveis()) {
            // Compra indisponível: só a explicação, centrada.
            centro(g, dados.nivel >= dados.nivelMax
                            ? t("You reached the max level!")
                            : t("Buying levels is not available right now."),
                    meio, py + ph / 2 - 4, DIM);
            return;
        }

        int minimo = dados.nivel + 1;
        // Clamped every frame to [level+1, max]. When a purchase raises the level in a new
        // snapshot, the target moves up with it.
        alvoXp = Math.max(minimo, Math.min(dados.nivelMax, alvoXp));

        // "LEVEL 74" → "LEVEL 90": atual à esquerda, o alvo em destaque à direita.
        String de = t("LEVEL ") + dados.nivel;
        String para = t("LEVEL ") + alvoXp;
        String seta = "  »  ";
        int lx = meio - (f_96547_.m_92895_(de) + f_96547_.m_92895_(seta) + f_96547_.m_92895_(para)) / 2;
        int ly = py + 40;
        txt(g, de, lx, ly, DIM);
        txt(g, seta, lx + f_96547_.m_92895_(de), ly, SEP);
        txt(g, para, lx + f_96547_.m_92895_(de) + f_96547_.m_92895_(seta), ly, LIGHT);

        // Ajuste de ±10, ±1 e MAX (o nível máximo). Passos que não mudam o alvo ficam desligados.
        String[] rot = {"-10", "-1", "+1", "+10", "MAX"};
        // Integer.MAX_VALUE marks the MAX button. It is never added to the target, which would
        // overflow, and maps straight to nivelMax.
        int[] passo = {-10, -1, 1, 10, Integer.MAX_VALUE};
        int bw = 30, bh = 16, vao = 4;
        int sx = meio - (rot.length * bw + (rot.length - 1) * vao) / 2;
        int sy = py + 56;
        for (int i = 0; i < rot.length; i++) {
            int novo = passo[i] == Integer.MAX_VALUE
                    ? dados.nivelMax
                    : Math.max(minimo, Math.min(dados.nivelMax, alvoXp + passo[i]));
            // Steps that leave the target unchanged are disabled and add no target. Example: at
            // the max level, +1, +10 and MAX are all off.
            boolean muda = novo != alvoXp;
            final int alvoNovo = novo;
            botaoAlvo(g, rot[i], sx + i * (bw + vao), sy, bw, bh, false, !muda, mx, my,
                    () -> alvoXp = alvoNovo);
        }

        // Conta: XP que falta, preço e o saldo de gemas.
        long falta = Math.max(0L, dados.limiares[alvoXp] - dados.xp);
        long preco = dados.precoXp(falta);
        // A negative balance means the client does not know it yet. That case shows "..." and
        // still allows buying, leaving the check to the server.
        boolean conhecido = dados.gemas >= 0L;
        boolean cabe = !conhecido || dados.gemas >= preco;

        int ry = py + 84;
        linhaXp(g, t("XP needed"), num(falta) + " XP", cx, cw, ry, WHITE);
        linhaXp(g, t("Price"), num(preco) + t(" gems"), cx, cw, ry + 14, ORANGE);
        linhaXp(g, t("Your gems"), conhecido ? num(dados.gemas) + t(" gems") : "...",
                cx, cw, ry + 28, cabe ? GREEN : RED);

        int by = py + ph - 42, bh2 = 24;
        if (comprandoXp) {
            botao(g, t("Buying..."), cx, by, cw, bh2, true, true, false);
        } else if (!cabe) {
            botao(g, t("NOT ENOUGH GEMS"), cx, by, cw, bh2, true, true, false);
        } else {
            // The price is captured now, so a click sends the value shown in this frame even if
            // the snapshot changes later.
            long cobrar = preco;
            botaoAlvo(g, t("BUY FOR ") + num(preco) + t(" GEMS"), cx, by, cw, bh2, true, false,
                    mx, my, () -> comprarXp(cobrar));
        }

        // Rodapé: taxa com saldo suficiente; sem saldo, o caminho da loja.
        String dica = cabe ? num(dados.gemasPor1000Xp) + t(" gems per 1,000 XP")
                : t("Get more gems at ") + LOJA;
        centro(g, cortar(dica, cw), meio, py + ph - 13, DIM);
    }

    private void linhaXp(GuiGraphics g, String rotulo, String valor, int x, int w, int y, int corValor) {
        txt(g, rotulo, x, y, DIM);
        direita(g, valor, x + w, y, corValor);
        caixa(g, x, y + 11, w, 1, LINE);
    }

    /**
     * Toast centred near the bottom of the window. It is skipped when the same error is already
     * shown in the detail strip of the selected reward.
     */
    private void toast(GuiGraphics g) {
        if (aviso.isEmpty() || System.currentTimeMillis() > avisoAte) return;
        BattlePassS2C.Recompensa r = porId(avisoRecompensa);
        if (r != null && erroNoDetalhe(r) && r.id().equals(selecionada)) return; // já aparece no detalhe

        String s = cortar(aviso, W - 60);
        int w = f_96547_.m_92895_(s) + 16, h = 16;
        int x = (W - w) / 2, y = H - h - 4;
        caixa(g, x, y, w, h, -266656720);
        borda(g, x, y, w, h, avisoErro ? -7583165 : -11634107);
        centro(g, s, W / 2, y + 4, avisoErro ? RED : GREEN);
    }

    // =========================================================================
    // Entrada
    // =========================================================================

    @Override
    public boolean m_6375_(double mx, double my, int botao) {
        if (botao != 0) return super.m_6375_(mx, my, botao);
        int x = (int) Math.floor(mx) - L, y = (int) Math.floor(my) - T;

        if (!painel && aba == 1 && dados.carregado) {
            int[] b = barraQuests();
            // The track's hit area runs from 2 px left of the bar to 3 px right of it, 8 px wide
            // in total.
            if (b != null && x >= b[0] - 2 && x < b[0] + 6 && y >= b[1] && y < b[1] + b[2]) {
                arrastando = true;
                int ph = b[4];
                int py = b[1] + (int) ((b[2] - ph) * (b[3] == 0 ? 0 : rolagem / b[3]));
                // A press off the handle jumps so the handle centres on the pointer. Example:
                // track 126 tall, handle 101, maxRol 30; a press 120 px down gives
                // (120-50.5)/25*30, clamped to 30.
                if (y < py || y >= py + ph) {
                    rolagem = Math.max(0, Math.min(b[3], (y - b[1] - ph / 2.0) / Math.max(1, b[2] - ph) * b[3]));
                }
                // Stores how far below the handle's top the pointer grabbed, using the scroll
                // after the jump above.
                arrasteDesde = y - (b[1] + (b[2] - ph) * (b[3] == 0 ? 0 : rolagem / b[3]));
                return true;
            }
        }

        for (int i = alvos.size() - 1; i >= 0; i--) {
            Alvo a = alvos.get(i);
            if (x >= a.x() && x < a.x() + a.w() && y >= a.y() && y < a.y() + a.h()) {
                a.acao().run();
                return true;
            }
        }
        return painel || (x >= 0 && x < W && y >= 0 && y < H);
    }

    /**
     * Maps the pointer, minus the grab offset and the track top, onto the scroll range, using the
     * same track-to-scroll ratio as the press handler.
     */
    @Override
    public boolean m_7979_(double mx, double my, int botao, double dx, double dy) {
        if (arrastando && aba == 1) {
            int[] b = barraQuests();
            if (b != null && b[3] > 0) {
                double y = my - T - arrasteDesde - b[1];
                rolagem = Math.max(0, Math.min(b[3], y / Math.max(1, b[2] - b[4]) * b[3]));
            }
            return true;
        }
        return super.m_7979_(mx, my, botao, dx, dy);
    }

    /**
     * Any button release ends a scrollbar drag, even outside the window.
     */
    @Override
    public boolean m_6348_(double mx, double my, int botao) {
        arrastando = false;
        return super.m_6348_(mx, my, botao);
    }

    /**
     * In the level panel, each wheel notch moves the target by one level within [level+1, max].
     * Without a panel, quests scroll 20 px per notch and rewards change one page (up means
     * previous). Any other open panel swallows the wheel.
     */
    @Override
    public boolean m_6050_(double mx, double my, double scrollX, double delta) {
        // Compra de níveis: a roda ajusta o alvo, um nível por passo.
        if (painelXp && delta != 0 && dados.compraDeNiveis()) {
            alvoXp = Math.max(dados.nivel + 1, Math.min(dados.nivelMax,
                    alvoXp + (delta > 0 ? 1 : -1)));
            return true;
        }
        if (!painel && dados.carregado) {
            if (aba == 1) {
                rolagem -= delta * 20D;
                return true;
            }
            if (aba == 2) {
                if (delta != 0) irParaPagina(pagina + (delta > 0 ? -1 : 1));
                return true;
            }
            return super.m_6050_(mx, my, scrollX, delta);
        }
        return true;
    }

    /**
     * Key code 256 closes an open panel. On the rewards tab with no panel, codes 263 and 262 go
     * one page back or forward. Other keys go to the base screen.
     */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256 && painel) {
            fecharPainel();
            return true;
        }
        if (!painel && aba == 2 && dados.carregado) {
            if (key == 263) {
                irParaPagina(pagina - 1);
                return true;
            }
            if (key == 262) {
                irParaPagina(pagina + 1);
                return true;
            }
        }
        return super.m_7933_(key, scan, mods);
    }

    /** [x, y, altura, maxRolagem, altura da alça] da barra de rolagem, ou null. */
    private int[] barraQuests() {
        int topo = listaTopo(), altura = listaBase() - topo;
        int n = questsFiltradas().size();
        int total = n == 0 ? 0 : n * (linhaH() + 4) - 4;
        int maxRol = Math.max(0, total - altura);
        if (maxRol <= 0) return null;
        int ph = Math.max(12, (int) (altura * ((double) altura / total)));
        return new int[]{W - PAD - 3, topo, altura, maxRol, ph};
    }

    // =========================================================================
    // Navegação e ações
    // =========================================================================

    private void irPara(int novaAba) {
        aba = novaAba;
        rolagem = 0;
    }

    private void irParaRewards(boolean focarPronta) {
        aba = 2;
        posicionarPagina(focarPronta);
    }

    /**
     * Prefers the page holding the first ready reward and selects it. Otherwise it shows the page
     * of the current level, where irParaPagina chooses the selection.
     */
    private void posicionarPagina(boolean preferirPronta) {
        garantirPaginas();
        BattlePassS2C.Recompensa pronta = preferirPronta ? primeiraPronta() : null;
        int i = pronta == null ? -1 : indiceDe(pronta.id());
        if (i >= 0) {
            pagina = i / paginaN;
            selecionada = pronta.id();
        } else {
            irParaPagina(indiceAtual() / paginaN);
        }
    }

    /**
     * Clamps to the valid pages, so callers may pass -1 or one past the last page. Then it picks a
     * selection on the new page.
     */
    private void irParaPagina(int i) {
        garantirPaginas();
        pagina = Math.max(0, Math.min(totalPaginas() - 1, i));
        selecionada = escolherNaPagina();
    }

    /**
     * At most one claim is in flight. Action code 1 carries the reward id, and the timer feeds the
     * 8-second timeout in the render pass.
     */
    private void resgatar(BattlePassS2C.Recompensa r) {
        if (!resgatando.isEmpty()) return;
        resgatando = r.id();
        resgateDesde = System.currentTimeMillis();
        ZenkaiNet.sendToServer(new BattlePassC2S((byte) 1, r.id()));
    }

    private void abrirPainel() {
        painel = true;
        painelXp = false;
    }

    /**
     * Starts one level up, or at the max level if the level is already there.
     */
    private void abrirPainelXp() {
        painel = true;
        painelXp = true;
        // Abre com o alvo um nível acima do atual.
        alvoXp = Math.min(dados.nivelMax, dados.nivel + 1);
    }

    private void fecharPainel() {
        painel = false;
        painelXp = false;
    }

    /** Envia a compra de níveis como "nível-alvo:preço"; o estado muda com a resposta do servidor. */
    private void comprarXp(long preco) {
        // Example payload: target level 90 and price 1,500 gives "90:1500". A second click while
        // pending, or a zero price, sends nothing.
        if (comprandoXp || preco <= 0) return;
        comprandoXp = true;
        compraXpDesde = System.currentTimeMillis();
        ZenkaiNet.sendToServer(new BattlePassC2S((byte) 3, alvoXp + ":" + preco));
    }

    /**
     * Local notices are tied to no reward, so they always appear as a toast and never in the
     * detail strip.
     */
    private void avisar(String s, boolean erro) {
        aviso = s;
        avisoErro = erro;
        avisoAte = System.currentTimeMillis() + 4500;
        avisoRecompensa = "";
    }

    /**
     * True only for an unexpired error toast about this reward, shown on the rewards tab with no
     * panel open.
     */
    private boolean erroNoDetalhe(BattlePassS2C.Recompensa r) {
        return avisoErro && aba == 2 && !painel && r.id().equals(avisoRecompensa)
                && System.currentTimeMillis() <= avisoAte;
    }

    // =========================================================================
    // Dados derivados
    // =========================================================================

    private List<BattlePassS2C.Recompensa> fileira() {
        if (fileiraDe != dados) {
            fileira.clear();
            fileira.addAll(dados.recompensas);
            fileira.sort(POR_NIVEL_E_TRILHA);
            fileiraDe = dados;
        }
        return fileira;
    }

    /**
     * When the cells per page or the snapshot change, the page is recomputed so the selected
     * reward stays visible. With no selection, the first cell of the old page is used. Example: 8
     * per page on page 2 anchors index 16; at 6 per page this becomes page 2.
     */
    private void garantirPaginas() {
        int n = geo().n();
        List<BattlePassS2C.Recompensa> f = fileira();
        if (n != paginaN || paginaDe != dados) {
            int i = indiceDe(selecionada);
            int ancora = i >= 0 ? i : paginaN > 0
                    ? Math.min(pagina * paginaN, Math.max(0, f.size() - 1)) : 0;
            paginaN = n;
            paginaDe = dados;
            pagina = ancora / n;
        }
        pagina = Math.max(0, Math.min(totalPaginas() - 1, pagina));
    }

    /**
     * Ceiling division with at least one page. Example: 20 rewards at 8 per page gives 3 pages. An
     * empty list gives 1.
     */
    private int totalPaginas() {
        int n = Math.max(1, paginaN);
        return Math.max(1, (fileira().size() + n - 1) / n);
    }

    private int indiceDe(String id) {
        if (id == null || id.isEmpty()) return -1;
        List<BattlePassS2C.Recompensa> f = fileira();
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i).id().equals(id)) return i;
        }
        return -1;
    }

    /** Índice da primeira recompensa do nível atual ou acima; nível zero aponta para o início. */
    private int indiceAtual() {
        List<BattlePassS2C.Recompensa> f = fileira();
        if (dados.nivel <= 0 || f.isEmpty()) return 0;
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i).nivel() >= dados.nivel) return i;
        }
        return f.size() - 1;
    }

    /**
     * Priority on the current page: keep the existing selection, then the first ready reward, then
     * the first reward above the current level, then the first cell. An empty page gives the empty
     * id.
     */
    private String escolherNaPagina() {
        List<BattlePassS2C.Recompensa> f = fileira();
        int n = Math.max(1, paginaN);
        int de = pagina * n, ate = Math.min(f.size(), de + n);
        if (de < 0 || de >= ate) return "";

        List<BattlePassS2C.Recompensa> vis = f.subList(de, ate);
        for (BattlePassS2C.Recompensa r : vis) {
            if (r.id().equals(selecionada)) return selecionada;
        }
        for (BattlePassS2C.Recompensa r : vis) {
            if (estado(r) == Estado.PRONTA) return r.id();
        }
        for (BattlePassS2C.Recompensa r : vis) {
            if (r.nivel() > dados.nivel) return r.id();
        }
        return vis.get(0).id();
    }

    /** Sempre escolhe uma célula da página: a já selecionada, uma pronta ou a próxima. */
    private BattlePassS2C.Recompensa selecionadaNaPagina() {
        selecionada = escolherNaPagina();
        return porId(selecionada);
    }

    /**
     * Current time on the server's clock, using the offset recorded in update().
     */
    private long agora() {
        return System.currentTimeMillis() + deltaRelogio;
    }

    /**
     * The order of checks matters. Claimed wins over invalid. Missing both level and Premium gives
     * AMBOS. A closed claim window is reported only once both requirements are met.
     */
    private Estado estado(BattlePassS2C.Recompensa r) {
        if (!dados.carregado) return Estado.CARREGANDO;
        if (r.resgatada()) return Estado.RESGATADA;
        if (!r.valida()) return emBreve(r) ? Estado.EM_BREVE : Estado.INDISPONIVEL;
        boolean nivelOk = dados.nivel >= r.nivel();
        boolean premiumOk = !r.premium() || dados.premium;
        if (!nivelOk && !premiumOk) return Estado.AMBOS;
        if (!nivelOk) return Estado.NIVEL;
        if (!premiumOk) return Estado.PREMIUM;
        if (!dados.resgateAberto) return Estado.FECHADA;
        return Estado.PRONTA;
    }

    /** "Em breve": recompensa inválida que ainda não tem item, pet nem conteúdo. */
    private static boolean emBreve(BattlePassS2C.Recompensa r) {
        return !r.valida()
                && r.itens().isEmpty()
                && (r.pet() == null || r.pet().isEmpty())
                && r.conteudo().isEmpty();
    }

    /** Resgate fechado depois do início da temporada (ou sem início conhecido). */
    private boolean temporadaEncerrada() {
        return !dados.resgateAberto && (dados.inicioMs == Long.MIN_VALUE || agora() >= dados.inicioMs);
    }

    private int prontas() {
        int n = 0;
        for (BattlePassS2C.Recompensa r : dados.recompensas) {
            if (estado(r) == Estado.PRONTA) n++;
        }
        return n;
    }

    /**
     * Finds the ready reward that sorts first by POR_NIVEL_E_TRILHA in one pass, without sorting
     * the list.
     */
    private BattlePassS2C.Recompensa primeiraPronta() {
        BattlePassS2C.Recompensa melhor = null;
        for (BattlePassS2C.Recompensa r : dados.recompensas) {
            if (estado(r) == Estado.PRONTA
                    && (melhor == null || POR_NIVEL_E_TRILHA.compare(r, melhor) < 0)) {
                melhor = r;
            }
        }
        return melhor;
    }

    private BattlePassS2C.Recompensa porId(String id) {
        if (id == null || id.isEmpty()) return null;
        for (BattlePassS2C.Recompensa r : dados.recompensas) {
            if (r.id().equals(id)) return r;
        }
        return null;
    }

    /**
     * Counts quests still cooling down, the same rule quests() uses for the completed filter.
     */
    private int concluidas() {
        long agora = agora();
        int n = 0;
        for (BattlePassS2C.Quest q : dados.quests) if (q.disponivelEm() > agora) n++;
        return n;
    }

    private List<BattlePassS2C.Quest> questsFiltradas() {
        long agora = agora();
        List<BattlePassS2C.Quest> l = new ArrayList<>();
        for (BattlePassS2C.Quest q : dados.quests) {
            // Keeps a quest when its cooldown state matches the active filter: cooling down for
            // Completed, available for In progress.
            if ((q.disponivelEm() > agora) == filtroConcluidas) l.add(q);
        }
        return l;
    }

    /** Contagem regressiva: prefixo, tempo e sufixo; null sem fim definido. */
    private String[] contagem() {
        long agora = agora();
        if (dados.inicioMs != Long.MIN_VALUE && agora < dados.inicioMs) {
            return new String[]{t("Starts in "), duracao(dados.inicioMs - agora), ""};
        }
        if (dados.fimMs == Long.MAX_VALUE) return null;
        if (agora >= dados.fimMs) return new String[]{"", t("Ended"), ""};
        return new String[]{"", duracao(dados.fimMs - agora), t(" left")};
    }

    /** Recompensa Premium ainda não resgatada, vista por quem não tem Premium. */
    private boolean trancada(BattlePassS2C.Recompensa r) {
        return dados.carregado && r.premium() && !dados.premium && !r.resgatada();
    }

    private String rotuloEstado(BattlePassS2C.Recompensa r, Estado e) {
        return switch (e) {
            case PRONTA -> t("Ready to claim");
            case RESGATADA -> t("Claimed");
            case NIVEL -> t("Reach level ") + r.nivel();
            case PREMIUM -> t("Premium reward");
            case AMBOS -> t("Reach level ") + r.nivel() + " · Premium";
            case FECHADA -> agora() < dados.inicioMs ? t("Not started") : t("Season ended");
            case INDISPONIVEL -> t("Unavailable");
            case EM_BREVE -> t("Coming soon");
            case CARREGANDO -> t("Loading...");
        };
    }

    /**
     * Colours for the state line of the cell tooltip. dicaCelula removes the alpha byte before
     * using them as text colours.
     */
    private static int corEstado(Estado e) {
        return switch (e) {
            case PRONTA -> ORANGE;
            case RESGATADA -> GREEN;
            case INDISPONIVEL -> RED;
            case EM_BREVE -> OURO;
            case PREMIUM -> OURO;
            default -> DIM;
        };
    }

    /**
     * Category 1 and any unknown value fall to the default, which is labelled Daily below.
     */
    private static int corCategoria(byte c) {
        return switch (c) {
            case 0 -> CYAN;
            case 2 -> PINK;
            case 3 -> OURO;
            default -> ORANGE;
        };
    }

    private String rotuloCategoria(byte c) {
        return switch (c) {
            case 0 -> t("Quick");
            case 2 -> t("Weekly");
            case 3 -> t("Monthly");
            default -> t("Daily");
        };
    }

    private String rotuloRecarga(byte c) {
        return switch (c) {
            case 0 -> t("1 hour after completion");
            case 2 -> t("7 days after completion");
            case 3 -> t("30 days after completion");
            default -> t("24 hours after completion");
        };
    }

    /**
     * Plain means no pet, exactly one item, no description and no content lines. These rewards use
     * the vanilla item tooltip.
     */
    private static boolean itemSimples(BattlePassS2C.Recompensa r) {
        return r.pet().isEmpty() && r.itens().size() == 1
                && r.descricao().isEmpty() && r.conteudo().isEmpty();
    }

    /**
     * Pets and rewards with more than one item show no quantity. 0 falls below the q > 1 test in
     * celula.
     */
    private static int quantidade(BattlePassS2C.Recompensa r) {
        return r.pet().isEmpty() && r.itens().size() == 1 ? r.itens().get(0).quantidade() : 0;
    }

    /**
     * Examples: 9,999 stays "9,999"; 12,500 becomes "12k", because integer division drops the
     * remainder.
     */
    private static String qtdCurta(int q) {
        return q < 10000 ? num(q) : (q / 1000) + "k";
    }

    /** Linha curta de conteúdo para o detalhe, evitando repetir o nome da recompensa. */
    private String linhaConteudo(BattlePassS2C.Recompensa r) {
        for (String c : r.conteudo()) {
            if (!repete(c, r.nome())) return c;
        }
        if (!r.descricao().isEmpty()) return r.descricao().get(0);
        if (r.itens().size() > 1) {
            BattlePassS2C.Item it = r.itens().get(0);
            return num(it.quantidade()) + "x " + it.item().m_41786_().getString() + t(" and more");
        }
        return "";
    }

    /** A linha contém todas as palavras do nome e no máximo uma a mais. */
    private static boolean repete(String linha, String nome) {
        Set<String> l = palavras(linha);
        Set<String> n = palavras(nome);
        if (!l.containsAll(n)) return false;
        l.removeAll(n);
        return l.size() <= 1;
    }

    /**
     * Splits on runs of anything that is not a letter or digit and lowercases with Locale.ROOT.
     * Empty pieces, such as one before leading punctuation, are dropped.
     */
    private static Set<String> palavras(String s) {
        Set<String> out = new HashSet<>();
        for (String p : s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!p.isEmpty()) out.add(p);
        }
        return out;
    }

    /**
     * Unlike repete, content lines are skipped here only on an exact, case-insensitive match with
     * the trimmed name.
     */
    private void linhasConteudo(BattlePassS2C.Recompensa r, List<Component> l) {
        for (String c : r.conteudo()) {
            if (!c.equalsIgnoreCase(r.nome().trim())) {
                l.add(Component.m_237113_("• " + c).m_130938_(s -> s.m_178520_(15774172)));
            }
        }
        for (BattlePassS2C.Item it : r.itens()) {
            l.add(Component.m_237113_("• " + num(it.quantidade()) + "x ").m_7220_(it.item().m_41786_())
                    .m_130938_(s -> s.m_178520_(16119277)));
        }
        for (String c : r.descricao()) {
            l.add(Component.m_237113_("• " + c).m_130938_(s -> s.m_178520_(9675957)));
        }
    }

    private List<Component> conteudoDica(BattlePassS2C.Recompensa r) {
        List<Component> l = new ArrayList<>();
        l.add(Component.m_237113_(r.nome()).m_130938_(s -> s.m_178520_(16119277)));
        linhasConteudo(r, l);
        return l;
    }

    /**
     * Tooltip body for locked cells. desenharDicaLoja draws it under the store lines.
     */
    private List<Component> dicaTrancada(BattlePassS2C.Recompensa r) {
        List<Component> l = new ArrayList<>();
        l.add(Component.m_237113_(r.nome()).m_130938_(s -> s.m_178520_(16119277)));
        l.add(Component.m_237113_("Premium · Lv " + r.nivel()).m_130938_(s -> s.m_178520_(14069592)));
        if (!itemSimples(r)) linhasConteudo(r, l);
        return l;
    }

    private List<Component> dicaCelula(BattlePassS2C.Recompensa r, Estado e) {
        List<Component> l = new ArrayList<>();
        l.add(Component.m_237113_(r.nome()).m_130938_(s -> s.m_178520_(16119277)));
        l.add(Component.m_237113_((r.premium() ? "Premium" : "Free") + " · Lv " + r.nivel())
                .m_130938_(s -> s.m_178520_((r.premium() ? OURO : DIM) & 0xFFFFFF)));
        if (!itemSimples(r)) linhasConteudo(r, l);
        l.add(Component.m_237113_(rotuloEstado(r, e)).m_130938_(s -> s.m_178520_(corEstado(e) & 0xFFFFFF)));
        return l;
    }

    /**
     * Copies the item and sets the count from the reward, at least 1 and at most the stack limit,
     * so the tooltip never shows an impossible stack.
     */
    private static ItemStack comQuantidade(BattlePassS2C.Item it) {
        ItemStack s = it.item().m_41777_();
        s.m_41764_(Math.max(1, Math.min(s.m_41741_(), it.quantidade())));
        return s;
    }

    // =========================================================================
    // Textos e desenho
    // =========================================================================

    private static String t(String s) { return ClientLang.t(s); }

    /**
     * Always groups digits with commas, whatever the player's locale. Example: 1234567 becomes
     * "1,234,567".
     */
    private static String num(long v) { return String.format(Locale.ROOT, "%,d", v); }

    /** Duração compacta para contadores, arredondada para cima em minutos. */
    private static String duracao(long ms) {
        long min = Math.max(1L, (ms + 59_999L) / 60_000L);
        long dias = min / 1_440L;
        long horas = (min % 1_440L) / 60L;
        long minutos = min % 60L;
        if (dias > 0L) return dias + "d " + horas + "h";
        if (horas > 0L) return horas + "h " + minutos + "m";
        return minutos + "m";
    }

    /**
     * Fills a window-relative rectangle. Zero or negative sizes draw nothing, so squeezed layouts
     * do not draw inverted boxes.
     */
    private void caixa(GuiGraphics g, int x, int y, int w, int h, int cor) {
        if (w <= 0 || h <= 0) return;
        g.m_280509_(L + x, T + y, L + x + w, T + y + h, cor);
    }

    private void borda(GuiGraphics g, int x, int y, int w, int h, int cor) {
        caixa(g, x, y, w, 1, cor);
        caixa(g, x, y + h - 1, w, 1, cor);
        caixa(g, x, y, 1, h, cor);
        caixa(g, x + w - 1, y, 1, h, cor);
    }

    private void txt(GuiGraphics g, String s, int x, int y, int cor) {
        g.m_280056_(f_96547_, s, L + x, T + y, cor, false);
    }

    private void centro(GuiGraphics g, String s, int cx, int y, int cor) {
        txt(g, s, cx - f_96547_.m_92895_(s) / 2, y, cor);
    }

    private void direita(GuiGraphics g, String s, int rx, int y, int cor) {
        txt(g, s, rx - f_96547_.m_92895_(s), y, cor);
    }

    /**
     * Drops characters from the end until the text plus "..." fits, then trims trailing spaces. If
     * nothing fits, only "..." remains. Each step re-measures the prefix.
     */
    private String cortar(String s, int max) {
        if (f_96547_.m_92895_(s) <= max) return s;
        String reticencias = "...";
        int fim = s.length();
        while (fim > 0 && f_96547_.m_92895_(s.substring(0, fim)) + f_96547_.m_92895_(reticencias) > max) {
            fim--;
        }
        return s.substring(0, fim).stripTrailing() + reticencias;
    }

    private static Component componenteTitulo(String s) {
        // Normaliza para NFC, para acentos decompostos virarem os caracteres precompostos da fonte.
        MutableComponent c = Component.m_237113_(Normalizer.normalize(s, Normalizer.Form.NFC));
        return c.m_130948_(Style.f_131099_
                .m_131150_(TITLE_FONT));
    }

    /**
     * Measured with the same component and font that titulo draws, times the scale.
     */
    private int larguraTitulo(String s, int escala) {
        return f_96547_.m_92852_(componenteTitulo(s)) * escala;
    }

    /**
     * Draws scaled title text. The text is lifted by one scaled pixel per scale step, so the
     * glyphs sit on the given y.
     */
    private void titulo(GuiGraphics g, String s, int x, int y, int cor, int escala) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(L + x, T + y - escala, 0);
        g.m_280168_().m_85841_(escala, escala, 1F);
        g.m_280614_(f_96547_, componenteTitulo(s), 0, 0, cor, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Track plus fill, with the fraction clamped to [0, 1]. Example: w 100 and 0.456 give a 46 px
     * fill.
     */
    private void barra(GuiGraphics g, int x, int y, int w, float frac, int cor, int h) {
        caixa(g, x, y, w, h, LINE);
        caixa(g, x, y, Math.round(w * Math.max(0, Math.min(1, frac))), h, cor);
    }

    /** Desenha uma marca de pixels: cada '#' vira um ponto 1x1. */
    private void marca(GuiGraphics g, String[] linhas, int x, int y, int cor) {
        for (int yy = 0; yy < linhas.length; yy++) {
            String l = linhas[yy];
            for (int xx = 0; xx < l.length(); xx++) {
                if (l.charAt(xx) == '#') caixa(g, x + xx, y + yy, 1, 1, cor);
            }
        }
    }

    /** Botão preenchido com luz no topo e sombra na base. */
    private void botao(GuiGraphics g, String rot, int x, int y, int w, int h,
                       boolean primario, boolean desligado, boolean sobre) {
        caixa(g, x, y, w, h, primario ? -9354470 : -12826537);
        int fundo = primario
                ? (desligado ? -7574980 : sobre ? -19389 : ORANGE)
                : (sobre && !desligado ? -14010812 : -14537672);
        caixa(g, x + 1, y + 1, w - 2, h - 2, fundo);
        caixa(g, x + 1, y + 1, w - 2, 1, primario ? LIGHT : -11312784);
        caixa(g, x + 1, y + h - 2, w - 2, 1, primario ? -5019889 : -15590876);
        if (!rot.isEmpty()) {
            centro(g, rot, x + w / 2, y + (h - 8) / 2, desligado ? DIM : WHITE);
        }
    }

    private void botaoAlvo(GuiGraphics g, String rot, int x, int y, int w, int h,
                           boolean primario, boolean desligado, int mx, int my, Runnable acao) {
        // While a panel is open, only buttons drawn inside it (noPainel) show hover.
        boolean sobre = (!painel || noPainel) && dentro(mx, my, x, y, w, h);
        botao(g, rot, x, y, w, h, primario, desligado, sobre);
        // A disabled button registers no target, so clicks fall through to whatever was drawn
        // before it.
        if (!desligado) alvos.add(new Alvo(x, y, w, h, acao));
    }

    /** Botão plano com luz no topo; o rótulo pode usar a fonte de título. */
    private void botaoV6(GuiGraphics g, String rot, int x, int y, int w, int h,
                         boolean primario, boolean desligado, boolean sobre, boolean display) {
        caixa(g, x, y, w, h, primario ? -9354470 : LINE);
        int corpo = primario
                ? (desligado ? -7574980 : sobre ? -19389 : ORANGE)
                : (sobre && !desligado ? NAV_SOBRE : NAV_CORPO);
        caixa(g, x + 1, y + 1, w - 2, h - 2, corpo);
        if (!desligado) caixa(g, x + 1, y + 1, w - 2, 1, primario ? LIGHT : BTN_LUZ);
        if (rot.isEmpty()) return;

        int cor = !desligado ? WHITE : primario ? BTN_TEXTO_OFF_PRIMARIO : BTN_TEXTO_OFF;
        if (display) rotuloDisplay(g, rot, x, y, w, h, cor);
        else centro(g, rot, x + w / 2, y + (h - 8) / 2, cor);
    }

    private void botaoV6Alvo(GuiGraphics g, String rot, int x, int y, int w, int h,
                             boolean primario, boolean display, int mx, int my, Runnable acao) {
        // Always registers its target. Callers draw a plain botaoV6 for disabled states instead.
        boolean sobre = (!painel || noPainel) && dentro(mx, my, x, y, w, h);
        botaoV6(g, rot, x, y, w, h, primario, false, sobre, display);
        alvos.add(new Alvo(x, y, w, h, acao));
    }

    /** Centraliza o rótulo na fonte de título dentro do botão. */
    private void rotuloDisplay(GuiGraphics g, String s, int x, int y, int w, int h, int cor) {
        // One pixel less than the measured width keeps the label visually centred.
        int lw = larguraTitulo(s, 1) - 1;
        titulo(g, s, x + (w - lw) / 2, y + (h - 6) / 2, cor, 1);
    }

    /** Barra de XP: moldura, tons por linha e textura diagonal de pontos a cada 8 px. */
    private void barraXp(GuiGraphics g, int x, int y, int w, int h, float frac) {
        caixa(g, x, y, w, h, -15261396);
        borda(g, x, y, w, h, -12562335);
        caixa(g, x + 1, y + 1, w - 2, h - 2, -14273985);
        caixa(g, x + 1, y + 1, w - 2, 1, -15064017);
        // Example: w 408 and frac 0.5 give round(406 * 0.5) = 203 filled pixels. Zero skips the
        // tones and dots.
        int cheio = Math.round((w - 2) * Math.max(0F, Math.min(1F, frac)));
        if (cheio <= 0) return;

        for (int lin = 0; lin < h - 2; lin++) {
            int k = Math.min(lin, XP_TONS.length - 1);
            caixa(g, x + 1, y + 1 + lin, cheio, 1, XP_TONS[k]);
            // Each row starts its dots at row % 8, so dots on successive rows shift one pixel
            // right and form diagonals every 8 px.
            for (int col = lin % 8; col < cheio; col += 8) {
                caixa(g, x + 1 + col, y + 1 + lin, 1, 1, XP_TEXTURA[k]);
            }
        }
    }

    /** Dica da loja para recompensas trancadas, com o conteúdo da recompensa abaixo. */
    private void desenharDicaLoja(GuiGraphics g, int mx, int my, List<Component> recompensa) {
        String a = t("Get the Premium Pass at");
        int larg = Math.max(f_96547_.m_92895_(a), f_96547_.m_92895_(LOJA));
        List<FormattedCharSequence> linhas = new ArrayList<>();
        if (recompensa != null) {
            int quebra = Math.max(larg, Math.min(240, f_96543_ - 24));
            for (Component c : recompensa) {
                linhas.addAll(f_96547_.m_92923_(c, quebra));
            }
        }
        for (FormattedCharSequence s : linhas) {
            larg = Math.max(larg, f_96547_.m_92724_(s));
        }
        int w = larg + 14;
        // Height is 36 for the two store lines. With reward lines it is 44 plus 10 per line, for
        // the separator and its spacing.
        int h = linhas.isEmpty() ? 36 : 44 + 10 * linhas.size();
        int x = mx + 10 + w <= f_96543_ - 3 ? mx + 10 : mx - 10 - w;
        int y = my + 9 + h <= f_96544_ - 3 ? my + 9 : my - 9 - h;
        x = Math.max(3, Math.min(f_96543_ - w - 3, x));
        y = Math.max(3, Math.min(f_96544_ - h - 3, y));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0F, 0F, 400F);
        g.m_280509_(x, y, x + w, y + h, DICA_BORDA);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, DICA_CORPO);
        g.m_280056_(f_96547_, a, x + 7, y + 7, WHITE, false);
        g.m_280056_(f_96547_, LOJA, x + 7, y + 19, LIGHT, false);
        if (!linhas.isEmpty()) {
            g.m_280509_(x + 7, y + 32, x + w - 7, y + 33, OURO_ESCURO);
            int yy = y + 38;
            for (FormattedCharSequence s : linhas) {
                g.m_280649_(f_96547_, s, x + 7, yy, WHITE, false);
                yy += 10;
            }
        }
        g.m_280168_().m_85849_();
    }

    /** O mouse (em coordenadas de tela) está dentro do retângulo relativo à janela. */
    private boolean dentro(int mx, int my, int x, int y, int w, int h) {
        int rx = mx - L;
        int ry = my - T;
        return rx >= x && rx < x + w && ry >= y && ry < y + h;
    }

    /**
     * Ícone de uma recompensa centrado em (cx, cy): auréola em 3D, arte de minion, ícone de
     * pet ou item, nessa ordem de preferência.
     */
    private void imagem(GuiGraphics g, BattlePassS2C.Recompensa r, float cx, float cy, int lado, int mw, int mh,
                        int aw, int ah, float alfa, int fundo) {
        String aureola = aureolaDe(r);
        if (!aureola.isEmpty() && r.pet().isEmpty() && desenharAureola(g, aureola, cx, cy, aw, ah, alfa, fundo)) {
            return;
        }
        if (!r.pet().isEmpty() && TEXTURA_MINION.containsKey(r.pet())) {
            int[] tam = TEXTURA_MINION.get(r.pet());
            float f = Math.min((float) mw / tam[0], (float) mh / tam[1]);
            desenharMinion(g, r.pet(), tam[0], tam[1], L + cx - tam[0] * f / 2F, T + cy - tam[1] * f / 2F, f, alfa);
        } else if (r.icone().m_41619_() && !r.pet().isEmpty()) {
            float s = ladoNaGrade(lado, lado, 32);
            ResourceLocation tex = textura("textures/pet/" + r.pet() + "/icon.png");
            blitEscalado(g, tex, 32, 32, L + naGrade(cx - s / 2F), T + naGrade(cy - s / 2F), s / 32F, alfa);
        } else {
            itemCentrado(g, r.icone(), cx, cy, lado, alfa, fundo);
        }
    }

    /** Id da auréola de prévia guardado no ícone, se for um cosmético conhecido. */
    private static String aureolaDe(BattlePassS2C.Recompensa r) {
        ItemStack s = r.icone();
        if (s == null || s.m_41619_() || s.m_41783_() == null) return "";
        String id = s.m_41783_().m_128461_("ZenkaiPreviewHalo");
        return !id.isEmpty() && Cosmetics.find((byte) 0, id) != null ? id : "";
    }

    /** Renderiza a auréola em 3D; devolve false se não pôde desenhar, para usar outro ícone. */
    private boolean desenharAureola(GuiGraphics g, String id, float cx, float cy, int aw, int ah, float alfa, int fundo) {
        if (HaloRendering.quebrada(id)) return false;
        // Scale fits a halo spanning 1.15 units wide and 0.86 tall into the given box.
        float s = Math.min(aw / 1.15F, ah / 0.86F);
        PoseStack pose = new PoseStack();
        // Copies the current pose and normal matrices into a fresh stack, so the halo transform
        // does not disturb the GUI pose.
        pose.m_85850_().m_252922_().set(g.m_280168_().m_85850_().m_252922_());
        pose.m_85850_().m_252943_().set(g.m_280168_().m_85850_().m_252943_());
        try {
            pose.m_252880_(L + cx, T + cy, 60F);
            // The negative y scale flips the model's upward axis to the GUI's downward y. The tilt
            // that follows shows the ring from above.
            pose.m_85841_(s, -s, s);
            pose.m_252781_(new Quaternionf().rotateX((float) Math.toRadians(38.0)));
            pose.m_252880_(0F, -0.9125F, 0F);
            Lighting.m_84930_();
            HaloRendering.render(id, Integer.MIN_VALUE, pose, g.m_280091_(), 15728880);
            // Flushed before the fade layer below, which must draw over the finished halo.
            g.m_280262_();
        } catch (RuntimeException ex) {
            // Any runtime failure while rendering reports false, so imagem falls back to the
            // normal icon. The finally block still restores the lighting.
            return false;
        } finally {
            Lighting.m_84931_();
        }
        if (HaloRendering.quebrada(id)) return false;
        // A fade layer in the background colour, with alpha (1 - alfa) * 255, drawn at z 250 over
        // the halo's rounded-out box.
        if (alfa < 1F) {
            // Véu da cor de fundo por cima, para esmaecer.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0F, 0F, 250F);
            int x0 = (int) Math.floor(L + cx - aw / 2F);
            int y0 = (int) Math.floor(T + cy - ah / 2F);
            int x1 = (int) Math.ceil(L + cx + aw / 2F);
            int y1 = (int) Math.ceil(T + cy + ah / 2F);
            g.m_280509_(x0, y0, x1, y1, Math.round((1F - alfa) * 255F) << 24 | (fundo & 0xFFFFFF));
            g.m_280168_().m_85849_();
        }
        return true;
    }

    private void desenharMinion(GuiGraphics g, String pet, int tw, int th, float x, float y, float escala, float alfa) {
        ResourceLocation tex = textura("textures/gui/battlepass/minion_" + pet + ".png");
        blitEscalado(g, tex, tw, th, x, y, escala, alfa);
    }

    /**
     * Draws the whole texture scaled from (x, y). The shader colour is changed only for fading and
     * reset to opaque afterwards, so later draws are not tinted.
     */
    private void blitEscalado(GuiGraphics g, ResourceLocation tex, int tw, int th, float x, float y, float escala,
                              float alfa) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0F);
        g.m_280168_().m_85841_(escala, escala, 1F);
        RenderSystem.enableBlend();
        if (alfa < 1F) RenderSystem.setShaderColor(1F, 1F, 1F, alfa);
        g.m_280163_(tex, 0, 0, 0F, 0F, tw, th, tw, th);
        if (alfa < 1F) RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.disableBlend();
        g.m_280168_().m_85849_();
    }

    /**
     * GUI scale from the client window, at least 1. Before the client is set, it is taken as 1.
     */
    private double escalaGui() {
        return f_96541_ == null ? 1.0 : Math.max(1.0, f_96541_.m_91268_().m_85449_());
    }

    /** Converte uma largura lógica em um número inteiro de texels por pixel real, sem passar do máximo. */
    private float ladoNaGrade(int alvo, int maximo, int texels) {
        double gs = escalaGui();
        long k = Math.max(1L, Math.round(alvo * gs / texels));
        if (texels * k / gs > maximo) k = Math.max(1L, (long) Math.floor(maximo * gs / texels));
        return (float) (texels * k / gs);
    }

    /**
     * Snaps a logical coordinate to the nearest real pixel. Example: 10.3 at scale 3 gives
     * round(30.9) / 3 = 10.333.
     */
    private float naGrade(float v) {
        double gs = escalaGui();
        return (float) (Math.round(v * gs) / gs);
    }

    /** Item centrado em (cx, cy), alinhado a pixels reais; alfa menor que 1 aplica um véu. */
    private void itemCentrado(GuiGraphics g, ItemStack s, float cx, float cy, int lado,
                              float alfa, int fundo) {
        if (s == null || s.m_41619_()) return;
        float l = ladoNaGrade(lado, lado, 16);
        float k = l / 16F;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(L + naGrade(cx - l / 2F), T + naGrade(cy - l / 2F), 0F);
        g.m_280168_().m_85841_(k, k, 1F);
        g.m_280480_(s, 0, 0);
        if (alfa < 1F) {
            g.m_280168_().m_252880_(0F, 0F, 250F);
            g.m_280509_(0, 0, 16, 16, Math.round((1F - alfa) * 255F) << 24 | (fundo & 0xFFFFFF));
        }
        g.m_280168_().m_85849_();
    }

    /** Item no canto (x, y) com o tamanho dado; alfa menor que 1 aplica um véu. */
    private void item(GuiGraphics g, ItemStack s, int x, int y, int tam, float alfa, int fundo) {
        if (s == null || s.m_41619_()) return;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(L + x, T + y, 0F);
        g.m_280168_().m_85841_(tam / 16F, tam / 16F, 1F);
        g.m_280480_(s, 0, 0);
        g.m_280168_().m_85849_();
        if (alfa < 1F) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0F, 0F, 250F);
            caixa(g, x, y, tam, tam, Math.round((1F - alfa) * 200F) << 24 | (fundo & 0xFFFFFF));
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Preenche um polígono convexo em leque a partir do primeiro vértice, com a pose atual.
     * Cada triângulo vai nas duas ordens, para não depender do sentido dos vértices; o
     * quarto vértice repete o terceiro porque o buffer da GUI é de quads.
     */
    private void poligono(GuiGraphics g, float[] xy, int argb) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer vc = g.m_280091_().m_6299_(RenderType.m_285907_());
        int a = argb >>> 24, r = argb >> 16 & 0xFF, gg = argb >> 8 & 0xFF, b = argb & 0xFF;
        // A fan over n vertices gives n-2 triangles. Example: 8 vertices (16 floats) run i = 2, 4,
        // ..., 12, which is 6 triangles.
        for (int i = 2; i + 3 < xy.length; i += 2) {
            float[][] tri = {{xy[0], xy[1]}, {xy[i], xy[i + 1]}, {xy[i + 2], xy[i + 3]}};
            for (int volta = 0; volta < 2; volta++) {
                int[] ordem = volta == 0 ? new int[]{0, 1, 2, 2} : new int[]{0, 2, 1, 1};
                for (int k : ordem) {
                    vc.m_252986_(m, tri[k][0], tri[k][1], 0F).m_6122_(r, gg, b, a).m_5752_();
                }
            }
        }
        g.m_280262_();
    }
}
