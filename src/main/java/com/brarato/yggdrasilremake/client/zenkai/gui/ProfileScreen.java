package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.profile.LoreCache;
import com.brarato.yggdrasilremake.client.zenkai.profile.ProfileKit;
import com.brarato.yggdrasilremake.client.zenkai.profile.ProfileScroll;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenProfileListS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenProfileS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ProfileActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ProfileScreen extends Screen {
    private static final int CANVAS_W = 504;
    private static final int CANVAS_H = 414;
    private static final int GUI_X = 12;
    private static final int GUI_Y = 42;
    private static final int GUI_W = 480;
    private static final int GUI_H = 340;
    private static final int FRAME_Y = 16;
    private static final int FRAME_H = 382;
    private static final int TAB_Y = 52;
    private static final int TAB_H = 16;
    private static final int CONT_X = 24;
    private static final int CONT_Y = 76;
    private static final int CONT_W = 456;
    private static final int CONT_BOTTOM = 358;
    private static final int RODAPE_Y = 366;
    private static final int SB_W = 6;
    private static final int COL_X = 24;
    private static final int COL_W = 168;
    private static final int COL_IX = COL_X + 6;
    private static final int COL_IW = COL_W - 12;
    private static final int ROSTO = 32;
    private static final int LORE_X = 200;
    private static final int LORE_W = 280;
    private static final int BOX_X = LORE_X + 6;
    private static final int BOX_Y = 114;
    private static final int BOX_W = LORE_W - 12;
    private static final int TEXTO_X = BOX_X + 5;
    private static final int TEXTO_W = 251;
    private static final int LINE_H = 10;
    private static final int BTN_H = 16;
    private static final int CTRL_Y = 76;
    private static final int CTRL_H = 14;
    private static final int LIST_Y = CONT_Y + 20;
    private static final int ROW_H_REP = 22;
    private static final int ROW_H_LORES = 24;
    private static final int ROW_GAP = 2;
    private static final int FAIXA_H = 18;
    private static final int POS_X = 8;
    private static final int FACE_X = 40;
    private static final int FACE = 16;
    private static final int NOME_X = 62;
    private static final int DIREITA_W = 78;
    private static final int ROW_W = CONT_W - SB_W - 4;

    private static final int ABA_PERFIL = 0;
    private static final int ABA_LORES = 1;
    private static final int ABA_REP = 2;
    private static final int SEM_VOLTA = -1;

    /**
     * How long a request counts as in flight. After this its button works again even without a
     * reply.
     */
    private static final long ESPERA_MS = 4_000L;
    /** Lista mais velha que isto e pedida de novo ao voltar pra aba dela. */
    private static final long LISTA_VELHA_MS = 30_000L;
    /** Intervalo minimo entre dois votos do mesmo tipo. */
    private static final long ACAO_MIN_MS = 310L;
    /** Intervalo minimo entre dois pedidos de ficha ou de lista. */
    private static final long MENU_MIN_MS = 160L;
    private static final int BRONZE = KitUi.c(224, 160, 96);
    /**
     * Shared empty values. SEM_LORE is compared by reference in resolverLore and loreConfiavel, so
     * it must never be replaced by an equal copy.
     */
    private static final byte[] SEM_BYTES = new byte[0];
    private static final LoreCache.Entrada SEM_LORE = new LoreCache.Entrada(0, "");

    /** Area clicavel registrada a cada frame, com a acao do clique. */
    private record Hit(int x, int y, int w, int h, Runnable acao) {
        /**
         * Half-open bounds: x + w and y + h fall outside.
         */
        boolean contem(int mx, int my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /** Tudo que a ficha pinta ja formatado (ProfileKit + KitUi.w), calculado uma
     *  vez por resposta e refeito quando a ficha fica suja. */
    private static final class FichaVista {
        String nome = "";
        String status = "";
        int statusCor;
        String chip = "";        // marca "GOOD" / "EVIL"
        String marcaPor = "";
        int chipCor;
        int chipW;
        /** Explicacao da {@code chip}, mostrada no tooltip. */
        List<String> tipMarca = List.of();

        String raca = "";
        String classe = "";
        String nivel = "";
        int racaCor;
        int racaW;
        int classeW;
        int nivelW;

        String dinheiro = "";
        String tempo = "";
        int dinheiroW;
        int tempoW;

        String estrelas = "";
        String posicao = "";
        List<String> regra = List.of();
        int regraCor;

        String loreMeta = "";
        String likes = "";
        int likesW;

        String btnEstrela = "";
        String btnLike = "";
        String btnEditar = "";

        /** Por que cada botao esta cinza. null = ele funciona. */
        List<String> tipEstrela;
        List<String> tipLike;
        List<String> tipEditar;
    }

    /** Uma linha das listas (aba Reputacao e aba Lores), formatada pronta. */
    private record LinhaVista(OpenProfileListS2C.Row row, String pos, int posCor,
                              String nome, int nomeW,
                              String racaClasse,     // "" = nao cabe
                              String previa,         // corpo da lore (aba Lores)
                              String linhas, int linhasW,  // quantas linhas tem
                              String valor, int valorW) { } // estrelas ou likes

    /**
     * Fixed 504 x 414 drawing area. All layout constants are in its units and compute maps it to
     * the window.
     */
    private final KitCanvas canvas = new KitCanvas(CANVAS_W, CANVAS_H);
    /** Alvos das linhas da lista, que rolam. O clique so dispara no soltar. */
    private final List<Hit> hitsLista = new ArrayList<>();
    /** Alvos fixos (abas, botoes, paginacao), que disparam no apertar. */
    private final List<Hit> hitsFixos = new ArrayList<>();

    /** Aba onde o jogador esta. */
    private int aba = ABA_PERFIL;
    /** Para onde o botao Voltar retorna. {@link #SEM_VOLTA} esconde o botao. */
    private int voltarAba = SEM_VOLTA;
    /**
     * Counts client ticks. It drives the loading dots and the reformat every 200 ticks.
     */
    private int ticks;

    /** Ficha exibida na aba Perfil. */
    private OpenProfileS2C ficha;
    /** Quando a ficha chegou: os tempos relativos dela avancam a partir daqui. */
    private long fichaEm;
    /** A ficha precisa ser formatada de novo antes do proximo desenho. */
    private boolean fichaSuja = true;
    /**
     * Formatted ficha. It is null until the first draw with a ficha, and rebuilt when fichaSuja is
     * set.
     */
    private FichaVista vista;
    private LoreCache.Entrada lore = SEM_LORE;
    /** Chave ({@code alvo:rev}) da resposta que ja causou um pedido de recarga:
     *  recarrega uma vez so por revisao. */
    private String recargaPedida = "";

    /** Ultima pagina da aba Reputacao recebida do servidor. */
    private OpenProfileListS2C paginaRep;
    /** Ultima pagina da aba Lores recebida do servidor. */
    private OpenProfileListS2C paginaLores;
    // Quando cada lista chegou: ao voltar pra aba depois de LISTA_VELHA_MS, pede de novo.
    private long repEm;
    private long loresEm;
    // Cada lista so e remontada quando chega pagina nova ou a tela e reaberta.
    private boolean repSuja = true;
    private boolean loresSuja = true;
    private List<LinhaVista> linhasRep = List.of();
    private List<LinhaVista> linhasLores = List.of();
    // Cabecalho e rodape de cada lista, prontos.
    private String paginaRepTxt = "";
    private String paginaLoresTxt = "";
    private String rodapeRep = "";
    private String rodapeLores = "";
    private String faixaRep = "";
    private boolean faixaRepDentro;
    /** Largura do chip EVIL da lista, medida ao montar a lista. */
    private int chipEvilW;

    // Quando cada pedido em curso saiu. Expira em ESPERA_MS, pra um pacote perdido
    // nao travar o botao pra sempre.
    private long esperaAbrir;
    private long esperaVoto;
    private long esperaRep;
    private long esperaLores;
    // Quando cada pedido foi enviado pela ultima vez, pra limitar a frequencia.
    private long enviadoFicha;
    private long enviadoRep;
    private long enviadoLores;
    private long enviadoEstrela;
    private long enviadoLike;
    /** Alvo do pedido de ficha em curso. */
    private UUID alvoPedido;
    private boolean pedidoProprio;

    /** A lore propria pode ter mudado desde a ultima ficha: nao confiar nela ate reler. */
    private boolean loreSuspeita;

    /** A proxima ficha que chegar pode levar a tela pra aba Perfil. Fica falsa
     *  quando o jogador troca de aba com o pedido em curso. */
    private boolean seguirFicha = true;
    /** Idem, pra aba Reputacao e pra aba Lores. */
    private boolean seguirRep = true;
    private boolean seguirLores = true;

    // Rolagem de cada aba, independente.
    /** Rola a lore da aba Perfil. */
    private final ProfileScroll rolLore = new ProfileScroll();
    private final ProfileScroll rolRep = new ProfileScroll();
    private final ProfileScroll rolLores = new ProfileScroll();
    /**
     * Action of the list row pressed. It only runs on release, and only if the press did not turn
     * into a drag.
     */
    private Runnable armado;
    /** Tooltip do elemento sob o mouse neste frame. */
    private List<String> tip;
    private int tipCor;

    /** Skins baixadas pelas propriedades da ficha, por uuid. */
    private final Map<UUID, ResourceLocation> skinCache = new HashMap<>();
    /**
     * Ids whose skin load has already been started. Kept apart from skinCache because a load can
     * still be in flight or fail.
     */
    private final Set<UUID> skinPedida = new HashSet<>();

    // ---- Ficha -----------------------------------------------------------------

    public ProfileScreen(OpenProfileS2C msg) {
        // Both constructors only feed the first message. Which tab opens comes from setProfile or
        // setList.
        super(Component.m_237113_("Profile"));
        setProfile(msg);
    }

    /** Aberta por uma pagina de lista. */
    public ProfileScreen(OpenProfileListS2C msg) {
        super(Component.m_237113_("Profile"));
        setList(msg);
    }

    /** Chega uma ficha. So e aceita se veio por comando, se foi pedida por esta
     *  tela, ou se e do alvo que a tela ja mostra. */
    public void setProfile(OpenProfileS2C msg) {
        if (msg == null) return;
        boolean mesmoAlvo = ficha != null && ficha.target != null && ficha.target.equals(msg.target);
        // An own request matches any reply flagged own; a request for another player matches only
        // a reply whose target equals alvoPedido.
        boolean doPedido = pedidoProprio ? msg.own : (msg.target != null && msg.target.equals(alvoPedido));
        // With no open request pending, a reply is still taken when the screen is empty or shows
        // that same target, as when a vote answer refreshes the current profile.
        boolean daTela = !esperando(esperaAbrir) && (ficha == null || mesmoAlvo);
        if (!msg.byCommand && !doPedido && !daTela) {
            esperaVoto = 0L; // resposta ignorada: solta o botao de voto mesmo assim
            return;
        }
        esperaAbrir = 0L;
        esperaVoto = 0L;
        // seguirFicha is used once per reply and then goes back to true, so a tab change only
        // cancels the jump for the reply already in flight.
        if (seguirFicha) aba = ABA_PERFIL;
        seguirFicha = true;
        // Must run before ficha is replaced: it compares against the lore shown so far, and
        // mesmoAlvo was computed from the old ficha.
        resolverLore(msg, mesmoAlvo);
        ficha = msg;
        fichaEm = System.currentTimeMillis();
        // A ficha propria trouxe o texto da lore: ela volta a ser confiavel.
        if (msg.own && msg.loreIncluded) loreSuspeita = false;
        fichaSuja = true;
    }

    /** A lore propria foi salva: marca como suspeita ate a proxima ficha com texto. */
    public void loreMudou() {
        loreSuspeita = true;
        fichaSuja = true;
    }

    /** A lore propria foi salva fora desta tela com outra revisao: marca como
     *  suspeita e pede a ficha propria de novo. */
    public void loreSalvaPorFora(int rev) {
        // Nothing to do unless the own profile is shown and the saved revision differs from the
        // one it has.
        if (ficha == null || !ficha.own || ficha.loreRev == rev) return;
        loreMudou();
        // The lore stays suspect even when no request is sent here; the next irPara or reopen asks
        // for it again.
        if (esperando(esperaAbrir)) return; // uma resposta ja esta a caminho
        long agora = System.currentTimeMillis();
        if (agora - enviadoFicha < MENU_MIN_MS) return;

        enviadoFicha = agora;
        esperaAbrir = agora;
        // The reply only switches to Perfil if the player is already there.
        seguirFicha = aba == ABA_PERFIL;
        alvoPedido = null;
        pedidoProprio = true;
        ZenkaiNet.sendToServer(ProfileActionC2S.abrirProprio());
    }

    // ---- Listas ----------------------------------------------------------------

    /** Chega uma pagina de lista (reputacao ou lores). */
    public void setList(OpenProfileListS2C msg) {
        if (msg == null) return;
        long agora = System.currentTimeMillis();
        // Only kind 1 is the Lores list; every other value is treated as Reputation.
        boolean lores = msg.kind == 1;
        OpenProfileListS2C antes = lores ? paginaLores : paginaRep;
        int abaAntes = aba;
        if (lores) {
            paginaLores = msg;
            loresEm = agora;
            loresSuja = true;
            esperaLores = 0L;
            // A new page always starts at the top, even when it is the same page number again.
            rolLores.topo();
            if (seguirLores) aba = ABA_LORES;
            seguirLores = true;
        } else {
            paginaRep = msg;
            repEm = agora;
            repSuja = true;
            esperaRep = 0L;
            rolRep.topo();
            if (seguirRep) aba = ABA_REP;
            seguirRep = true;
        }
        // Troca de aba ou pagina nova na aba visivel: o clique armado apontava
        // pra uma linha que nao existe mais.
        boolean mesmaPagina = antes != null && antes.page == msg.page && antes.sort == msg.sort;
        // A page with the same number and sort in the visible tab keeps the armed row. Anything
        // else drops it, because the row it pointed at is gone.
        if (aba != abaAntes || (aba == (lores ? ABA_LORES : ABA_REP) && !mesmaPagina)) armado = null;
    }

    private void resolverLore(OpenProfileS2C msg, boolean mesmoAlvo) {
        LoreCache.Entrada antes = lore;
        if (!msg.hasLore) {
            LoreCache.esquecer(msg.target);
            lore = SEM_LORE;
        } else if (msg.loreIncluded) {
            byte[] corpo = msg.loreUtf8 == null ? SEM_BYTES : msg.loreUtf8;
            String texto = ProfileKit.limpar(new String(corpo, StandardCharsets.UTF_8));
            // Reaproveita a entrada do cache se o texto e o mesmo.
            LoreCache.Entrada c = LoreCache.pegar(msg.target, msg.loreRev);
            // Reusing the cached entry keeps its already wrapped lines, so the text is not wrapped
            // again.
            lore = c != null && c.texto.equals(texto) ? c
                    : LoreCache.guardar(msg.target, msg.loreRev, texto);
            // From here on the message no longer holds the body; a later pass over the same
            // message would read empty bytes.
            msg.loreUtf8 = SEM_BYTES; // convertido: nao precisa mais dos bytes
        } else {
            LoreCache.Entrada c = LoreCache.pegar(msg.target, msg.loreRev);
            if (c != null) {
                lore = c;
            } else {
                // Revisao sem texto no cache: pede a ficha de novo. Se o alvo mudou,
                // ou nao havia lore, a tela fica sem texto ate a resposta.
                if (!mesmoAlvo || lore == SEM_LORE) lore = null;
                pedirRecarga(msg);
            }
        }
        // Lore diferente volta a rolagem pro topo.
        if (lore != antes) rolLore.topo();
    }

    private void pedirRecarga(OpenProfileS2C msg) {
        // The key looks like "<uuid>:3". It is only recorded when the request is really sent, so a
        // reload skipped by the 160 ms limit can be tried again by the next reply with the same
        // revision.
        String chave = msg.target + ":" + msg.loreRev;
        if (chave.equals(recargaPedida)) return;
        long agora = System.currentTimeMillis();
        if (agora - enviadoFicha < MENU_MIN_MS) return;

        recargaPedida = chave;
        enviadoFicha = agora;
        esperaAbrir = agora;
        seguirFicha = aba == ABA_PERFIL;
        alvoPedido = msg.own ? null : msg.target;
        pedidoProprio = msg.own;
        ZenkaiNet.sendToServer(msg.own ? ProfileActionC2S.abrirProprio()
                : ProfileActionC2S.abrir(msg.target));
    }

    /** A lore exibida e a da revisao atual da ficha, e por isso pode ser editada. */
    private boolean loreConfiavel() {
        // No ficha, text still missing, or own lore saved since the last read: editing stays
        // blocked.
        if (ficha == null || lore == null || loreSuspeita) return false;
        // When the ficha says there is no lore, any entry counts. Otherwise the cached revision
        // must equal the ficha's.
        return !ficha.hasLore || lore.rev == ficha.loreRev;
    }

    // ---- Rede ------------------------------------------------------------------

    private static boolean esperando(long desde) {
        // Zero means nothing is pending. A request older than 4000 ms counts as lost, so the
        // screen stops waiting on it.
        return desde != 0L && System.currentTimeMillis() - desde < ESPERA_MS;
    }

    private boolean carregando() {
        return esperando(esperaAbrir) || esperando(esperaVoto)
                || esperando(esperaRep) || esperando(esperaLores);
    }

    /** Pede a ficha de um alvo. {@code null} e a ficha propria. Devolve se o
     *  pedido saiu. */
    private boolean pedirFicha(UUID alvo) {
        // Returns false without sending while a profile request is pending or the last one left
        // less than 160 ms ago. Callers only change voltarAba when this returns true.
        if (esperando(esperaAbrir)) return false;
        long agora = System.currentTimeMillis();
        if (agora - enviadoFicha < MENU_MIN_MS) return false;

        enviadoFicha = agora;
        esperaAbrir = agora;
        seguirFicha = true;
        // Uma lista pedida antes nao deve tomar a aba quando chegar depois da ficha.
        if (esperaRep != 0L) seguirRep = false;
        if (esperaLores != 0L) seguirLores = false;
        alvoPedido = alvo;
        pedidoProprio = (alvo == null);
        ZenkaiNet.sendToServer(alvo == null ? ProfileActionC2S.abrirProprio()
                : ProfileActionC2S.abrir(alvo));
        return true;
    }

    private void pedirRep(int pagina) {
        if (esperando(esperaRep)) return;
        long agora = System.currentTimeMillis();
        if (agora - enviadoRep < MENU_MIN_MS) return;

        enviadoRep = agora;
        esperaRep = agora;
        seguirRep = true;
        // Negative pages are sent as 0.
        ZenkaiNet.sendToServer(ProfileActionC2S.ranking(Math.max(0, pagina)));
    }

    private void pedirLores(int pagina, byte ordem) {
        if (esperando(esperaLores)) return;
        long agora = System.currentTimeMillis();
        if (agora - enviadoLores < MENU_MIN_MS) return;

        enviadoLores = agora;
        esperaLores = agora;
        seguirLores = true;
        ZenkaiNet.sendToServer(ProfileActionC2S.biblioteca(Math.max(0, pagina), ordem));
    }

    /** Abre a ficha de uma linha da lista; o botao Voltar retorna pra aba de origem. */
    private void abrirDaLista(UUID id, int abaOrigem) {
        if (id == null) return;
        // voltarAba only changes when the request actually went out.
        if (pedirFicha(id)) voltarAba = abaOrigem;
    }

    private void votar(boolean like) {
        if (ficha == null || esperando(esperaVoto)) return;
        long agora = System.currentTimeMillis();
        // Stars and likes have separate timers, so one of each can go out within the same 310 ms.
        if (agora - (like ? enviadoLike : enviadoEstrela) < ACAO_MIN_MS) return;
        esperaVoto = agora;
        if (like) enviadoLike = agora; else enviadoEstrela = agora;
        // O servidor responde com a ficha atualizada.
        seguirFicha = true;
        // A lista afetada pelo voto fica velha: sera pedida de novo ao abrir a aba.
        if (like) loresEm = 0L; else repEm = 0L;
        ZenkaiNet.sendToServer(like
                ? ProfileActionC2S.like(ficha.target, !ficha.viewerLiked)
                : ProfileActionC2S.estrela(ficha.target, !ficha.viewerStarred));
    }

    // ---- Abas --------------------------------------------------------------------

    /** Troca de aba e pede os dados dela se faltam ou estao velhos. */
    private void irPara(int id) {
        armado = null; // saiu da aba, esquece o que estava armado
        if (aba != id) {
            aba = id;
            // Respostas em curso so tomam a tela se forem da aba escolhida.
            if (esperaAbrir != 0L || esperaVoto != 0L) seguirFicha = (id == ABA_PERFIL);
            if (esperaRep != 0L) seguirRep = (id == ABA_REP);
            if (esperaLores != 0L) seguirLores = (id == ABA_LORES);
        }
        long agora = System.currentTimeMillis();
        switch (id) {
            case ABA_PERFIL -> {
                if (ficha == null) pedirFicha(null);
                else if (loreSuspeita && ficha.own) pedirFicha(null);
                else if (lore == null || (ficha.hasLore && lore.rev != ficha.loreRev)) {
                    pedirFicha(ficha.own ? null : ficha.target);
                }
            }
            case ABA_LORES -> {
                if (paginaLores == null) pedirLores(0, (byte) 0);
                else if (agora - loresEm > LISTA_VELHA_MS) pedirLores(paginaLores.page, paginaLores.sort);
            }
            // Covers ABA_REP and any other id.
            default -> {
                if (paginaRep == null) pedirRep(0);
                else if (agora - repEm > LISTA_VELHA_MS) pedirRep(paginaRep.page);
            }
        }
    }

    // ---- Tela --------------------------------------------------------------------

    @Override
    protected void m_7856_() {
        // Every view is marked dirty, so the first draw after (re)opening formats everything
        // again. A suspect own lore is also reread.
        super.m_7856_();
        loresSuja = true;
        repSuja = true;
        fichaSuja = true;
        // Lore propria suspeita ao reabrir: rele a ficha propria.
        if (loreSuspeita && ficha != null && ficha.own) pedirFicha(null);
    }

    @Override
    public void m_86600_() {
        ticks++;
        // Os tempos relativos ("3 hours ago") envelhecem: reformata a ficha a cada 200 ticks.
        if (ticks % 200 == 0) fichaSuja = true;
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
        // Darkens the whole window with alpha 180 before the canvas is drawn; m_280273_ is left
        // empty.
        g.m_280509_(0, 0, f_96543_, f_96544_, KitUi.c(0, 0, 0, 180));
        canvas.compute(f_96543_, f_96544_);
        // Mouse position in canvas units; every Hit uses these coordinates.
        int mx = canvas.localXi(mouseX);
        int my = canvas.localYi(mouseY);

        canvas.begin(g);
        // Hit areas are rebuilt on every frame from what is drawn, so a click always matches the
        // last frame. The tooltip is cleared for the same reason.
        hitsLista.clear();
        hitsFixos.clear();
        tip = null;
        ProfileMenuChrome.drawFrame(g, GUI_X, FRAME_Y, GUI_W, FRAME_H, false);
        desenharTopo(g, mx, my);

        switch (aba) {
            case ABA_LORES -> desenharLista(g, mx, my, true);
            case ABA_REP -> desenharLista(g, mx, my, false);
            default -> desenharPerfil(g, mx, my);
        }

        if (tip != null && !tip.isEmpty()) {
            DungeonKit.textTip(g, f_96547_, tip, tipCor, mx, my,
                    GUI_X, GUI_Y, GUI_W, GUI_H);
        }
        canvas.end(g);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    private void desenharTopo(GuiGraphics g, int mx, int my) {
        int x = CONT_X;
        x = aba(g, x, ClientLang.t("PROFILE"), ABA_PERFIL, mx, my);
        x = aba(g, x, ClientLang.t("LORES"), ABA_LORES, mx, my);
        x = aba(g, x, ClientLang.t("REPUTATION"), ABA_REP, mx, my);

        int cx = CONT_X + CONT_W - 10;
        // Centers the 14 px buttons in the 16 px tab row: 52 + (16 - 14) / 2 = 53.
        int cy = TAB_Y + (TAB_H - 14) / 2;
        KitUi.drawSmallButton(g, f_96547_, cx, cy, 14, 14, "X", mx, my, KitUi.VERMELHO);
        hitsFixos.add(new Hit(cx, cy, 14, 14, this::m_7379_));

        // The buttons after X are laid out from right to left; bx is the left edge still free.
        int bx = cx - 4;
        // Voltar so aparece na ficha aberta a partir de uma lista.
        if (aba == ABA_PERFIL && voltarAba != SEM_VOLTA) {
            String l = ClientLang.t("BACK");
            int bw = Math.max(40, KitUi.w(f_96547_, l) + 14);
            bx -= bw;
            KitUi.drawSmallButton(g, f_96547_, bx, cy, bw, 14, l, mx, my, KitUi.AZUL);
            hitsFixos.add(new Hit(bx, cy, bw, 14, () -> irPara(voltarAba)));
            bx -= 4;
        }
        // Na ficha de outro jogador, um atalho pra ficha propria.
        if (aba == ABA_PERFIL && ficha != null && !ficha.own) {
            String l = ClientLang.t("MY PROFILE");
            int bw = Math.max(40, KitUi.w(f_96547_, l) + 14);
            bx -= bw;
            KitUi.drawSmallButton(g, f_96547_, bx, cy, bw, 14, l, mx, my, KitUi.LARANJA_ESC);
            hitsFixos.add(new Hit(bx, cy, bw, 14, () -> {
                if (pedirFicha(null)) voltarAba = SEM_VOLTA; // e "meu perfil": nao volta pra lista
            }));
            bx -= 4;
        }
        if (carregando()) {
            // Zero to three dots, one more every 6 ticks.
            String l = ClientLang.t("LOADING") + ".".repeat((ticks / 6) % 4);
            // The loading text is only drawn when it fits between the tabs and the leftmost
            // button.
            if (x + 6 + KitUi.w(f_96547_, l) <= bx) {
                KitUi.str(g, f_96547_, l, x + 6, KitUi.textoY(TAB_Y, TAB_H), KitUi.AMARELO);
            }
        }
    }

    private int aba(GuiGraphics g, int x, String label, int id, int mx, int my) {
        // Tabs are at least 64 px wide; longer labels get 18 px of padding.
        int w = Math.max(64, KitUi.w(f_96547_, label) + 18);
        KitUi.drawTab(g, f_96547_, x, TAB_Y, w, TAB_H, label, aba == id, mx, my);
        hitsFixos.add(new Hit(x, TAB_Y, w, TAB_H, () -> irPara(id)));
        return x + w + 4;
    }

    private void desenharSemDado(GuiGraphics g, long espera) {
        int cx = CONT_X + CONT_W / 2;
        // Message center: CONT_Y + 141 = 217.
        int cy = CONT_Y + 141;
        if (esperando(espera)) {
            KitUi.strC(g, f_96547_, ClientLang.t("LOADING..."), cx, cy - 4, KitUi.TEXT_DIM);
            return;
        }
        KitUi.strC(g, f_96547_, ClientLang.t("NO ANSWER FROM THE SERVER"), cx, cy - 8, KitUi.TEXT_DIM);
        KitUi.strC(g, f_96547_, ClientLang.t("CLICK THE TAB TO TRY AGAIN"), cx, cy + 6, KitUi.TEXT_PRIMARY);
    }

    // ---- Aba Perfil: ficha em duas colunas -----------------------------------------

    private void desenharPerfil(GuiGraphics g, int mx, int my) {
        if (ficha == null) {
            rolLore.desligar();
            desenharSemDado(g, esperaAbrir);
            return;
        }
        // vista is rebuilt lazily, at most once per dirty mark, never on every frame.
        if (fichaSuja || vista == null) montarFicha();
        OpenProfileS2C f = ficha;
        FichaVista v = vista;

        // Coluna do personagem.
        int colH = CONT_BOTTOM - CONT_Y;
        g.m_280509_(COL_X, CONT_Y, COL_X + COL_W, CONT_Y + colH, KitUi.SECTION_BG);
        KitUi.drawBorder(g, COL_X, CONT_Y, COL_W, colH, KitUi.BORDER_DIM);

        int y = CONT_Y + 6;
        // Rosto: a face da skin, com moldura preta.
        g.m_280509_(COL_IX - 1, y - 1, COL_IX + ROSTO + 1, y + ROSTO + 1, KitUi.PRETO);
        cabeca(g, f.target, f.name, f.skin, f.skinSig, COL_IX, y, ROSTO);

        int tx = COL_IX + ROSTO + 6;
        KitUi.str(g, f_96547_, v.nome, tx, y + 3, KitUi.TEXT_PRIMARY);
        KitUi.str(g, f_96547_, v.status, tx, y + 14, v.statusCor);
        if (f.own) KitUi.str(g, f_96547_, ClientLang.t("YOUR PROFILE"), tx, y + 25, KitUi.LARANJA);

        // Marca da patrulha galatica (GOOD / EVIL), com quem marcou ao lado.
        y = CONT_Y + 44;
        DungeonKit.chip(g, f_96547_, COL_IX, y, v.chip, v.chipCor);
        if (!v.marcaPor.isEmpty()) {
            KitUi.str(g, f_96547_, v.marcaPor, COL_IX + v.chipW + 6, KitUi.textoY(y, 11), KitUi.TEXT_MUTED);
        }
        if (DungeonKit.inside(mx, my, COL_IX, y, COL_IW, 11)) dica(v.tipMarca, v.chipCor);

        // CHARACTER: raca, classe e nivel.
        y = CONT_Y + 60;
        DungeonKit.sectionHeader(g, f_96547_, COL_IX - 2, y, COL_IW + 4, ClientLang.t("CHARACTER"));
        if (f.created) {
            par(g, ClientLang.t("RACE"), v.raca, v.racaW, y + 15, v.racaCor);
            par(g, ClientLang.t("CLASS"), v.classe, v.classeW, y + 26, KitUi.TEXT_PRIMARY);
            par(g, ClientLang.t("LEVEL"), v.nivel, v.nivelW, y + 37, KitUi.AMARELO);
        } else {
            KitUi.strC(g, f_96547_, ClientLang.t("NO CHARACTER YET"), COL_IX + COL_IW / 2, y + 26, KitUi.TEXT_MUTED);
        }

        // ACCOUNT: dinheiro e tempo de jogo.
        y = CONT_Y + 110;
        DungeonKit.sectionHeader(g, f_96547_, COL_IX - 2, y, COL_IW + 4, ClientLang.t("ACCOUNT"));
        par(g, ClientLang.t("MONEY"), v.dinheiro, v.dinheiroW, y + 15, f.money < 0L ? KitUi.TEXT_MUTED : KitUi.AMARELO);
        par(g, ClientLang.t("PLAYTIME"), v.tempo, v.tempoW, y + 26, KitUi.TEXT_PRIMARY);

        // REPUTATION: estrelas, posicao no ranking, botao de estrela e regra do reset.
        y = CONT_Y + 149;
        DungeonKit.sectionHeader(g, f_96547_, COL_IX - 2, y, COL_IW + 4, ClientLang.t("REPUTATION"));
        int ex = COL_IX + ProfileKit.estrela(g, COL_IX, y + 15, f.starsExpired ? KitUi.TEXT_MUTED : KitUi.AMARELO) + 4;
        KitUi.str(g, f_96547_, v.estrelas, ex, y + 15, f.starsExpired ? KitUi.TEXT_MUTED : KitUi.AMARELO);
        KitUi.str(g, f_96547_, v.posicao, COL_IX, y + 26, KitUi.TEXT_DIM);
        botao(g, COL_IX, y + 38, COL_IW, BTN_H, v.btnEstrela, mx, my,
                f.viewerStarred ? KitUi.VERMELHO_CLA : KitUi.LARANJA, v.tipEstrela, () -> votar(false));

        int ry = y + 60;
        for (String l : v.regra) {
            // Stops at canvas y 355 so the rule text never runs past the column bottom at 358.
            if (ry + 8 > 355) break; // a coluna nao cresce
            KitUi.str(g, f_96547_, l, COL_IX, ry, v.regraCor);
            ry += LINE_H;
        }

        desenharLore(g, mx, my, f, v);

        KitUi.strC(g, f_96547_, ClientLang.t("ONE STAR AND ONE LIKE PER PLAYER  -  YOU CAN TAKE THEM BACK ANYTIME"),
                CANVAS_W / 2, RODAPE_Y, KitUi.TEXT_MUTED);
    }

    /** Rotulo apagado a esquerda, valor alinhado a direita. */
    private void par(GuiGraphics g, String rotulo, String valor, int valorW, int y, int cor) {
        KitUi.str(g, f_96547_, rotulo, COL_IX, y, KitUi.TEXT_DIM);
        KitUi.str(g, f_96547_, valor, COL_IX + COL_IW - valorW, y, cor);
    }

    private void desenharLore(GuiGraphics g, int mx, int my, OpenProfileS2C f, FichaVista v) {
        int colH = CONT_BOTTOM - CONT_Y;
        String cabecalho = ClientLang.t("CHARACTER LORE");
        g.m_280509_(LORE_X, CONT_Y, LORE_X + LORE_W, CONT_Y + colH, KitUi.SECTION_BG);
        KitUi.drawBorder(g, LORE_X, CONT_Y, LORE_W, colH, KitUi.BORDER_DIM);
        DungeonKit.sectionHeader(g, f_96547_, LORE_X + 4, CONT_Y + 4, LORE_W - 8, cabecalho);

        // Meta + like.
        int metaY = CONT_Y + 20;
        int bw = 56;
        int bx = LORE_X + LORE_W - 6 - bw;
        botao(g, bx, metaY, bw, CTRL_H, v.btnLike, mx, my,
                f.viewerLiked ? KitUi.VERMELHO_CLA : KitUi.LARANJA, v.tipLike, () -> votar(true));
        int lx = bx - 6 - v.likesW;
        KitUi.str(g, f_96547_, v.likes, lx, KitUi.textoY(metaY, CTRL_H), DungeonKit.PVP);
        ProfileKit.coracao(g, lx - 10, metaY + 4, DungeonKit.PVP);
        KitUi.str(g, f_96547_, v.loreMeta, BOX_X, KitUi.textoY(metaY, CTRL_H), KitUi.TEXT_DIM);

        // Moldura do corpo rolavel; na ficha propria deixa espaco pro botao de editar.
        int boxBottom = f.own ? CONT_BOTTOM - 30 : CONT_BOTTOM - 8;
        g.m_280509_(BOX_X, BOX_Y, BOX_X + BOX_W, boxBottom, KitUi.PANEL_DARK);
        KitUi.drawBorder(g, BOX_X, BOX_Y, BOX_W, boxBottom - BOX_Y, KitUi.BORDER_DIM);

        int cx = LORE_X + LORE_W / 2;
        int cy = (BOX_Y + boxBottom) / 2;

        if (lore == null) {
            rolLore.desligar(); // sem lore nao ha o que rolar
            if (esperando(esperaAbrir)) {
                KitUi.strC(g, f_96547_, ClientLang.t("LOADING..."), cx, cy - 4, KitUi.TEXT_DIM);
            } else {
                KitUi.strC(g, f_96547_, ClientLang.t("THE STORY DID NOT ARRIVE"), cx, cy - 8, KitUi.TEXT_DIM);
                KitUi.strC(g, f_96547_, ClientLang.t("CLICK THE PROFILE TAB TO TRY AGAIN"), cx, cy + 6, KitUi.TEXT_PRIMARY);
            }
        } else if (lore.texto.isEmpty()) {
            // Lore vazia: convida o dono a escrever, ou avisa o leitor.
            rolLore.desligar();
            KitUi.strC(g, f_96547_, ClientLang.t("NO STORY WRITTEN YET"), cx, cy - 8, KitUi.TEXT_DIM);
            KitUi.strC(g, f_96547_,
                    f.own ? ClientLang.t("TELL THE SERVER WHO YOUR CHARACTER IS") : ClientLang.t("THIS PLAYER HAS NOT WRITTEN A LORE"),
                    cx, cy + 6,
                    f.own ? KitUi.TEXT_PRIMARY : KitUi.TEXT_MUTED);
        } else {
            // Quebra de linha feita uma vez e guardada na entrada do cache.
            if (lore.linhas == null) {
                lore.linhas = ProfileKit.quebrar(f_96547_, lore.texto, TEXTO_W);
            }
            List<String> linhas = lore.linhas;

            int viewY = BOX_Y + 3;
            int viewBottom = boxBottom - 3;
            // Content height is lines * 10 + 2, so 20 lines measure 202 px.
            rolLore.medir(BOX_X + 1, viewY, BOX_X + BOX_W - 2, viewBottom, linhas.size() * LINE_H + 2);

            canvas.scissor(g, BOX_X + 1, viewY, BOX_X + BOX_W - 1, viewBottom);
            // So as linhas visiveis sao pintadas.
            int s = rolLore.offset();
            int viewH = viewBottom - viewY;
            // Only visible lines are drawn. Own box: viewY = 117 and viewBottom = 325, so viewH =
            // 208. With offset 25 that gives lines 2 through min(n, 233 / 10 + 1 = 24) - 1.
            int primeira = Math.max(0, s / LINE_H);
            int ultima = Math.min(linhas.size(), (s + viewH) / LINE_H + 1);
            for (int i = primeira; i < ultima; i++) {
                String l = linhas.get(i);
                if (l.isEmpty()) continue; // linha em branco nao precisa ser desenhada
                g.m_280056_(f_96547_, l, TEXTO_X, viewY + 1 + i * LINE_H - s, KitUi.TEXT_PRIMARY, false);
            }

            g.m_280618_();
            rolLore.desenharBarra(g);
        }

        // Botao de editar, so na ficha propria.
        if (f.own) {
            int ew = 130;
            int ex = LORE_X + (LORE_W - ew) / 2;
            int ey = CONT_BOTTOM - 24;
            botao(g, ex, ey, ew, BTN_H, v.btnEditar, mx, my, KitUi.LARANJA, v.tipEditar, this::abrirEditor);
        }
    }

    private void abrirEditor() {
        // Checked again here because the button's state comes from the last montarFicha and can be
        // older than the lore.
        if (f_96541_ == null || !loreConfiavel()) return;

        // Um pedido de ficha de outro jogador em curso e abandonado: o Voltar some.
        if (esperaAbrir != 0L && !pedidoProprio) voltarAba = SEM_VOLTA;
        // From here a reply only counts as a request reply if it is flagged own; one for the other
        // player is taken only when that player is still shown.
        esperaAbrir = 0L;
        alvoPedido = null;
        pedidoProprio = true;
        int maxLinhas = ficha == null ? 0 : ficha.loreMaxLines;
        int maxChars = ficha == null ? 0 : ficha.loreMaxChars;
        // The editor gets this screen so it can come back to it; the limits are 0 when there is no
        // ficha.
        f_96541_.m_91152_(new LoreEditorScreen(lore.texto, this, maxLinhas, maxChars));
    }

    /** Botao da ficha. Com {@code motivo}, fica cinza, sem acao, e mostra o motivo
     *  no tooltip. */
    private void botao(GuiGraphics g, int x, int y, int w, int h, String label,
                       int mx, int my, int cor, List<String> motivo, Runnable acao) {
        // Without a reason the button is live. With one it is drawn gray, gets no Hit, and only
        // shows the reason on hover.
        if (motivo == null) {
            KitUi.drawSmallButton(g, f_96547_, x, y, w, h, label, mx, my, cor);
            hitsFixos.add(new Hit(x, y, w, h, acao));
            return;
        }
        g.m_280509_(x, y, x + w, y + h, KitUi.PRETO);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, KitUi.PANEL_DARK);
        KitUi.strC(g, f_96547_, label, x + w / 2, KitUi.textoY(y, h), KitUi.TEXT_MUTED);
        if (DungeonKit.inside(mx, my, x, y, w, h)) dica(motivo, KitUi.VERMELHO_CLA);
    }

    private void dica(List<String> linhas, int cor) {
        tip = linhas;
        tipCor = cor;
    }

    /** Preenche {@link #vista}: a ficha formatada uma unica vez (ver FichaVista). */
    private void montarFicha() {
        OpenProfileS2C f = ficha;
        FichaVista v = new FichaVista();
        // Segundos desde que a ficha chegou, somados aos tempos relativos dela.
        long passou = Math.max(0L, (System.currentTimeMillis() - fichaEm) / 1000L);

        // Nome e status cabem ao lado do rosto.
        int nomeW = COL_IW - ROSTO - 6;
        String nome = DungeonKit.strip(f.name);
        v.nome = nome.isEmpty() ? ClientLang.t("UNKNOWN PLAYER") : DungeonKit.cut(f_96547_, nome, nomeW);
        if (f.online) {
            v.status = ClientLang.t("ONLINE");
            v.statusCor = DungeonKit.GOOD;
        } else {
            v.status = DungeonKit.cut(f_96547_, f.lastSeenSecondsAgo < 0
                            ? ClientLang.t("LAST SEEN UNKNOWN")
                            : ClientLang.t("LAST SEEN") + " "
                                    + ProfileKit.atras(f.lastSeenSecondsAgo + passou),
                    nomeW);
            v.statusCor = KitUi.TEXT_MUTED;
        }

        if (f.evil) {
            String por = DungeonKit.strip(f.markedBy);
            v.chip = ClientLang.t("EVIL");
            v.chipCor = DungeonKit.BAD;
            v.chipW = KitUi.w(f_96547_, v.chip) + 8;
            v.marcaPor = DungeonKit.cut(f_96547_, por.isEmpty()
                            ? ClientLang.t("GALACTIC PATROL")
                            : ClientLang.t("BY") + " " + por,
                    COL_IW - v.chipW - 6);
            List<String> t = new ArrayList<>();
            t.add(ClientLang.t("DECLARED EVIL BY THE GALACTIC PATROL"));
            if (!por.isEmpty()) t.add(ClientLang.t("PATROLLER:") + " " + por);
            // O motivo so entra quando a patrulha o deu.
            String motivo = DungeonKit.strip(f.markReason);
            if (!motivo.isEmpty()) t.add(ClientLang.t("CASE:") + " " + motivo);
            t.add(ClientLang.t("DECLARED") + " "
                    + ProfileKit.atras(f.markSecondsAgo + passou));
            t.add(ClientLang.t("A STORY TAG FOR THE CHARACTER, NOT A PUNISHMENT"));
            v.tipMarca = t;
        } else {
            v.chip = ClientLang.t("GOOD");
            v.chipCor = DungeonKit.GOOD;
            v.chipW = KitUi.w(f_96547_, v.chip) + 8;
            v.tipMarca = List.of(
                    ClientLang.t("GOOD"),
                    ClientLang.t("THE GALACTIC PATROL HAS NOT DECLARED THIS CHARACTER EVIL"));
        }

        // Width of each value on the right of a label row: 156 - 56 = 100 px.
        int valorW = COL_IW - 56;
        String raca = ProfileKit.raca(f.race);
        String classe = ProfileKit.classe(f.clazz);
        v.raca = raca.isEmpty() ? "-" : DungeonKit.cut(f_96547_, raca, valorW);
        v.racaCor = ProfileKit.corDaRaca(f.race);
        v.classe = classe.isEmpty() ? "-" : DungeonKit.cut(f_96547_, classe, valorW);
        // A negative level is shown as 0.
        v.nivel = KitUi.fmtNum(Math.max(0, f.level));
        v.dinheiro = ProfileKit.dinheiro(f_96547_, f.money, valorW);
        v.tempo = ProfileKit.tempoDeJogo(f.playtimeSeconds);
        v.racaW = KitUi.w(f_96547_, v.raca);
        v.classeW = KitUi.w(f_96547_, v.classe);
        v.nivelW = KitUi.w(f_96547_, v.nivel);
        v.dinheiroW = KitUi.w(f_96547_, v.dinheiro);
        v.tempoW = KitUi.w(f_96547_, v.tempo);

        v.estrelas = ProfileKit.contagem(f.stars) + " "
                + ClientLang.t(f.stars == 1 ? "STAR" : "STARS");
        v.posicao = DungeonKit.cut(f_96547_, f.starRank > 0
                        ? "#" + KitUi.fmtNum(f.starRank) + " " + ClientLang.t("IN THE RANKING")
                        : ClientLang.t("NOT IN THE RANKING"),
                COL_IW);

        List<String> regra = new ArrayList<>();
        if (f.starsExpired) {
            regra.addAll(DungeonKit.wrap(f_96547_, f.resetDays > 0
                    ? ClientLang.t("STARS WERE RESET: OFFLINE FOR OVER") + " "
                    + f.resetDays + " " + ClientLang.t("DAYS")
                    : ClientLang.t("STARS WERE RESET FOR INACTIVITY"), COL_IW));
            regra.addAll(DungeonKit.wrap(f_96547_,
                    ClientLang.t("STARS CAN BE GIVEN AGAIN AFTER THIS PLAYER LOGS IN"), COL_IW));
            v.regraCor = DungeonKit.BAD;
        } else if (f.resetDays > 0) {
            regra.addAll(DungeonKit.wrap(f_96547_,
                    ClientLang.t("REPUTATION RESETS AFTER") + " "
                            + f.resetDays + " "
                            + ClientLang.t("DAYS OFFLINE"),
                    COL_IW));
            regra.addAll(DungeonKit.wrap(f_96547_, ClientLang.t("LORE LIKES NEVER RESET"), COL_IW));
            v.regraCor = KitUi.TEXT_MUTED;
        }
        v.regra = regra;

        // Meta da lore: linhas e ultima atualizacao; likes ao lado do botao.
        v.likes = ProfileKit.contagem(f.loreLikes);
        v.likesW = KitUi.w(f_96547_, v.likes);
        String meta = "";
        if (f.hasLore) {
            int linhas = Math.max(0, f.loreLines);
            meta = KitUi.fmtNum(linhas) + " " + ClientLang.t(linhas == 1 ? "LINE" : "LINES");
            if (f.loreSecondsAgo >= 0) {
                meta += "  -  " + ClientLang.t("UPDATED") + " "
                        + ProfileKit.atras(f.loreSecondsAgo + passou);
            }
        }
        // What is left between BOX_X and the like counter and button: 480 - 68 - 10 - 8 - 206 =
        // 188 - likesW.
        int metaW = LORE_X + LORE_W - 68 - v.likesW - 10 - 8 - BOX_X;
        v.loreMeta = DungeonKit.cut(f_96547_, meta, metaW);

        v.btnEstrela = ClientLang.t(f.viewerStarred ? "REMOVE STAR" : "GIVE STAR");
        v.btnLike = ClientLang.t(f.viewerLiked ? "UNLIKE" : "LIKE");
        // Sem texto local, vale o que a ficha diz sobre existir lore.
        boolean temTexto = lore == null ? f.hasLore : !lore.texto.isEmpty();
        v.btnEditar = ClientLang.t(temTexto ? "EDIT LORE" : "WRITE LORE");

        // Por que cada um esta cinza. null = ele funciona.
        v.tipEstrela = motivoVoto(f, false);
        v.tipLike = motivoVoto(f, true);
        v.tipEditar = motivoEditar(f);

        vista = v;
        fichaSuja = false;
    }

    /** Por que o voto (estrela ou like) nao pode, em palavras, ou null se pode.
     *  O bloqueio vem do servidor em {@code voteBlock}. */
    private List<String> motivoVoto(OpenProfileS2C f, boolean like) {
        // Um voto ja dado sempre pode ser desfeito.
        if (like ? f.viewerLiked : f.viewerStarred) return null;
        // voteBlock: 0 no block, 1 own profile, 2 not enough playtime, 3 target has no profile, 4
        // target inactive; any other value blocks with a generic message.
        return switch (f.voteBlock) {
            // With no block, a like still needs a lore to exist.
            case 0 ->
                    like && !f.hasLore ? List.of(ClientLang.t("THERE IS NO STORY TO LIKE YET")) : null;
            case 1 -> List.of(ClientLang.t(
                    like ? "YOU CANNOT LIKE YOUR OWN STORY" : "YOU CANNOT STAR YOUR OWN PROFILE"));
            case 2 -> List.of(
                    ClientLang.t("NOT ENOUGH PLAYTIME TO VOTE"),
                    ClientLang.t("YOU NEED") + " "
                            + Math.max(0, f.voteMinMinutes) + " "
                            + ClientLang.t("MINUTES OF PLAYTIME ON THE SERVER"));
            case 3 -> List.of(
                    ClientLang.t("THIS PLAYER HAS NO PROFILE YET"),
                    ClientLang.t("THEY NEED TO JOIN THE SERVER ONCE"));
            // Jogador inativo nao recebe estrela, mas a lore dele ainda recebe like.
            case 4 -> like
                    ? (f.hasLore ? null : List.of(ClientLang.t("THERE IS NO STORY TO LIKE YET")))
                    : List.of(
                    ClientLang.t("THIS PLAYER IS INACTIVE"),
                    ClientLang.t("STARS CAN BE GIVEN AGAIN AFTER THEIR NEXT LOGIN"));
            default -> List.of(ClientLang.t("VOTING IS NOT AVAILABLE RIGHT NOW"));
        };
    }

    /** Por que editar a lore nao pode, ou null se pode. O bloqueio vem do
     *  servidor em {@code editBlock}; alem dele, a lore exibida precisa ser
     *  confiavel ({@link #loreConfiavel}). */
    private List<String> motivoEditar(OpenProfileS2C f) {
        // The server's editBlock is checked first; only with 0 does the local trust check decide.
        if (f.editBlock == 2) return List.of(
                ClientLang.t("YOU ARE MUTED"),
                ClientLang.t("MUTED PLAYERS CANNOT EDIT THEIR LORE"));
        if (f.editBlock == 1) return List.of(
                ClientLang.t("YOU CAN ONLY EDIT YOUR OWN LORE"));
        if (f.editBlock != 0) return List.of(
                ClientLang.t("EDITING IS NOT AVAILABLE RIGHT NOW"));
        if (!loreConfiavel()) return List.of(
                ClientLang.t("YOUR STORY IS STILL LOADING"),
                ClientLang.t("IF IT DOES NOT ARRIVE, CLICK THE PROFILE TAB"));
        return null;
    }

    // ---- Abas Reputacao / Lores: listas rolaveis -------------------------------------

    /** As duas listas compartilham tudo menos a linha: controles, moldura
     *  rolavel, rodape e clique. */
    private void desenharLista(GuiGraphics g, int mx, int my, boolean lores) {
        ProfileScroll rol = lores ? rolLores : rolRep;
        OpenProfileListS2C pg = lores ? paginaLores : paginaRep;
        if (pg == null) {
            rol.desligar();
            desenharSemDado(g, lores ? esperaLores : esperaRep);
            return;
        }
        if (lores ? loresSuja : repSuja) montarLista(pg, lores);
        List<LinhaVista> linhas = lores ? linhasLores : linhasRep;

        desenharControles(g, mx, my, pg, lores);

        int rowH = lores ? ROW_H_LORES : ROW_H_REP;
        // Lores runs down to 358; Reputation stops at 336 to leave room for the position bar
        // below.
        int listBottom = lores ? RODAPE_Y - 8 : CONT_BOTTOM - FAIXA_H - 4;
        int n = linhas.size();

        if (n == 0) {
            rol.desligar();
            int cx = CONT_X + CONT_W / 2;
            int cy = (LIST_Y + listBottom) / 2;
            String a;
            String b;
            if (pg.page > 0) {
                a = "THIS PAGE IS EMPTY";
                b = "GO BACK WITH THE < BUTTON";
            } else if (lores) {
                a = "NO STORIES WRITTEN YET";
                b = "WRITE YOURS IN THE PROFILE TAB";
            } else {
                a = "NOBODY HAS STARS YET";
                b = "OPEN A PROFILE AND GIVE THE FIRST ONE";
            }
            KitUi.strC(g, f_96547_, ClientLang.t(a), cx, cy - 8, KitUi.TEXT_DIM);
            KitUi.strC(g, f_96547_, ClientLang.t(b), cx, cy + 6, KitUi.TEXT_PRIMARY);
        } else {
            // Rows plus gaps without a trailing gap: 10 Reputation rows give 10 * 24 - 2 = 238.
            int contentH = n * (rowH + ROW_GAP) - ROW_GAP;
            rol.medir(CONT_X, LIST_Y, CONT_X + CONT_W, listBottom, contentH);
            // With a scrollbar the rows shrink to ROW_W = 456 - 6 - 4 = 446 px so they do not sit
            // under it.
            int w = rol.temBarra() ? ROW_W : CONT_W;

            canvas.scissor(g, CONT_X, LIST_Y, CONT_X + CONT_W, listBottom);
            // Hover so vale com o mouse dentro da area da lista.
            boolean dentro = my >= LIST_Y && my < listBottom;
            int hmx = dentro ? mx : -1;
            int hmy = dentro ? my : -1;
            int y = LIST_Y - rol.offset();
            for (LinhaVista l : linhas) {
                // Rows outside the view are neither drawn nor given a Hit, so only visible rows
                // can be clicked.
                if (y + rowH >= LIST_Y && y <= listBottom) {
                    if (lores) desenharLinhaLore(g, l, y, w, hmx, hmy);
                    else desenharLinhaRep(g, l, y, w, hmx, hmy);
                }
                y += rowH + ROW_GAP;
            }
            g.m_280618_();
            rol.desenharBarra(g);
        }

        // Na aba Reputacao, uma faixa com a posicao do proprio jogador.
        if (!lores) {
            int fy = CONT_BOTTOM - FAIXA_H;
            g.m_280509_(CONT_X, fy, CONT_X + CONT_W, CONT_BOTTOM, KitUi.SECTION_BG);
            KitUi.drawBorder(g, CONT_X, fy, CONT_W, FAIXA_H, KitUi.BORDER_DIM);
            KitUi.strC(g, f_96547_, faixaRep, CONT_X + CONT_W / 2, KitUi.textoY(fy, FAIXA_H), faixaRepDentro ? DungeonKit.GOOD : KitUi.TEXT_DIM);
        }
        KitUi.strC(g, f_96547_, lores ? rodapeLores : rodapeRep, CONT_X + CONT_W / 2, RODAPE_Y, KitUi.TEXT_MUTED);
    }

    private void desenharControles(GuiGraphics g, int mx, int my, OpenProfileListS2C pg, boolean lores) {
        if (lores) {
            int x = CONT_X;
            x = ordem(g, x, ClientLang.t("TOP LIKED"),
                    (byte) 0, pg, mx, my);
            ordem(g, x, ClientLang.t("NEWEST"),
                    (byte) 1, pg, mx, my);
        } else {
            KitUi.str(g, f_96547_, ClientLang.t("CLICK A PLAYER TO OPEN THE PROFILE"), CONT_X + 2, KitUi.textoY(CTRL_Y, CTRL_H), KitUi.TEXT_DIM);
        }

        int bw = 16;
        int nx = CONT_X + CONT_W - bw;
        // Next at x 464, previous at 464 - 92 - 16 = 356. The page label is centered between them
        // at (372 + 464) / 2 = 418.
        int px = nx - 92 - bw;
        boolean temAntes = pg.page > 0;
        boolean temDepois = pg.hasNext;
        int pagina = pg.page;
        // Passing -1 as the mouse keeps a disabled arrow from reacting to hover.
        KitUi.drawSmallButton(g, f_96547_, px, CTRL_Y, bw, CTRL_H, "<", temAntes ? mx : -1, temAntes ? my : -1,
                temAntes ? KitUi.LARANJA : KitUi.BORDER_DIM);
        KitUi.drawSmallButton(g, f_96547_, nx, CTRL_Y, bw, CTRL_H, ">", temDepois ? mx : -1, temDepois ? my : -1,
                temDepois ? KitUi.LARANJA : KitUi.BORDER_DIM);
        // The page number is captured at draw time, so a click asks for the neighbor of the page
        // that was shown.
        if (temAntes) hitsFixos.add(new Hit(px, CTRL_Y, bw, CTRL_H, () -> pedirPagina(lores, pagina - 1)));
        if (temDepois) hitsFixos.add(new Hit(nx, CTRL_Y, bw, CTRL_H, () -> pedirPagina(lores, pagina + 1)));
        KitUi.strC(g, f_96547_, lores ? paginaLoresTxt : paginaRepTxt, (px + bw + nx) / 2,
                KitUi.textoY(CTRL_Y, CTRL_H), KitUi.TEXT_SECONDARY);
    }

    /**
     * Without a loaded Lores page there is no sort to keep, so nothing is sent.
     */
    private void pedirPagina(boolean lores, int pagina) {
        if (lores) {
            if (paginaLores != null) pedirLores(pagina, paginaLores.sort);
        } else {
            pedirRep(pagina);
        }
    }

    private int ordem(GuiGraphics g, int x, String label, byte sort, OpenProfileListS2C pg, int mx, int my) {
        int w = Math.max(64, KitUi.w(f_96547_, label) + 18);
        KitUi.drawTab(g, f_96547_, x, CTRL_Y, w, CTRL_H, label, pg.sort == sort, mx, my);
        // Only the sort not in use is clickable, and choosing it starts again at page 0.
        if (pg.sort != sort) hitsFixos.add(new Hit(x, CTRL_Y, w, CTRL_H, () -> pedirLores(0, sort)));
        return x + w + 4;
    }

    private void desenharLinhaRep(GuiGraphics g, LinhaVista l, int y, int w, int mx, int my) {
        OpenProfileListS2C.Row r = l.row();
        int x = CONT_X;
        int h = ROW_H_REP;
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        KitUi.drawCard(g, x, y, w, h, hov, r.self());

        KitUi.str(g, f_96547_, l.pos(), x + POS_X, KitUi.textoY(y, h), l.posCor());
        cabecaDaLinha(g, r, x + FACE_X, y + (h - FACE) / 2);
        KitUi.str(g, f_96547_, l.nome(), x + NOME_X, y + 3, r.self() ? KitUi.LARANJA : KitUi.TEXT_PRIMARY);
        KitUi.str(g, f_96547_, l.racaClasse(), x + NOME_X, y + 12, KitUi.TEXT_MUTED);

        int vx = x + w - 10 - l.valorW();
        KitUi.str(g, f_96547_, l.valor(), vx, KitUi.textoY(y, h), KitUi.AMARELO);
        ProfileKit.estrela(g, vx - 11, y + (h - 7) / 2, KitUi.AMARELO);

        if (r.evil()) {
            DungeonKit.chip(g, f_96547_, x + w - DIREITA_W - chipEvilW, y + (h - 11) / 2, ClientLang.t("EVIL"), DungeonKit.BAD);
        }
        // O id e capturado por linha: o clique usa a linha desenhada.
        UUID id = r.id();
        hitsLista.add(new Hit(x, y, w, h, () -> abrirDaLista(id, ABA_REP)));
    }

    private void desenharLinhaLore(GuiGraphics g, LinhaVista l, int y, int w, int mx, int my) {
        OpenProfileListS2C.Row r = l.row();
        int x = CONT_X;
        int h = ROW_H_LORES;
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        KitUi.drawCard(g, x, y, w, h, hov, r.self());

        KitUi.str(g, f_96547_, l.pos(), x + POS_X, KitUi.textoY(y, h), l.posCor());
        cabecaDaLinha(g, r, x + FACE_X, y + (h - FACE) / 2);
        KitUi.str(g, f_96547_, l.nome(), x + NOME_X, y + 3, r.self() ? KitUi.LARANJA : KitUi.TEXT_PRIMARY);
        // Raca/classe ao lado do nome, so quando coube.
        if (!l.racaClasse().isEmpty()) {
            KitUi.str(g, f_96547_, l.racaClasse(), x + NOME_X + l.nomeW() + 10, y + 3, KitUi.TEXT_MUTED);
        }
        if (!l.previa().isEmpty()) {
            g.m_280056_(f_96547_, l.previa(), x + NOME_X, y + 13, KitUi.TEXT_SECONDARY, false);
        }

        // Tamanho da lore em cima, likes embaixo, alinhados a direita.
        KitUi.str(g, f_96547_, l.linhas(), x + w - 10 - l.linhasW(), y + 3, KitUi.TEXT_DIM);
        int vx = x + w - 10 - l.valorW();
        KitUi.str(g, f_96547_, l.valor(), vx, y + 14, DungeonKit.PVP);
        ProfileKit.coracao(g, vx - 10, y + 15, DungeonKit.PVP);

        if (r.evil()) {
            DungeonKit.chip(g, f_96547_, x + w - DIREITA_W - chipEvilW, y + 1, ClientLang.t("EVIL"), DungeonKit.BAD);
        }
        UUID id = r.id();
        hitsLista.add(new Hit(x, y, w, h, () -> abrirDaLista(id, ABA_LORES)));
    }

    private void cabecaDaLinha(GuiGraphics g, OpenProfileListS2C.Row r, int x, int y) {
        cabeca(g, r.id(), r.name(), r.skin(), r.skinSig(), x, y, FACE);
        // Jogador online: ponto verde no canto do rosto.
        if (r.online()) {
            g.m_280509_(x + FACE - 4, y + FACE - 4, x + FACE + 1, y + FACE + 1, KitUi.PRETO);
            g.m_280509_(x + FACE - 3, y + FACE - 3, x + FACE, y + FACE, DungeonKit.GOOD);
        }
    }

    private void montarLista(OpenProfileListS2C pg, boolean lores) {
        chipEvilW = KitUi.w(f_96547_, ClientLang.t("EVIL")) + 8;
        List<LinhaVista> out = new ArrayList<>();
        List<OpenProfileListS2C.Row> rows = pg.rows == null ? List.of() : pg.rows;
        boolean top = pg.sort == 0;
        for (OpenProfileListS2C.Row r : rows) {
            // Rows without an id are dropped, because their click would have no target.
            if (r == null || r.id() == null) continue;
            // Posicao abreviada acima de 100000; ouro, prata e bronze so na ordem por likes/estrelas.
            String pos = r.rank() <= 0 ? "-" : r.rank() < 100_000 ? String.valueOf(r.rank())
                    : (r.rank() / 1000) + "K";
            // Gold, silver and bronze only when sort is 0. The Reputation page also uses sort 0
            // here.
            int posCor = !top ? KitUi.TEXT_SECONDARY
                    : r.rank() == 1 ? KitUi.AMARELO
                    : r.rank() == 2 ? KitUi.TEXT_PRIMARY
                    : r.rank() == 3 ? BRONZE : KitUi.TEXT_SECONDARY;

            // Largura util do texto: entre o nome e a coluna da direita, menos o chip EVIL.
            int util = ROW_W - NOME_X - DIREITA_W
                    - (r.evil() ? chipEvilW + 6 : 0);
            String nomeCru = DungeonKit.strip(r.name());
            if (nomeCru.isEmpty()) nomeCru = "?";
            String rc = ProfileKit.racaEClasse(r.race(), r.clazz());
            String valor = ProfileKit.contagem(r.value());

            if (lores) {
                // In Lores the name is capped at 110 px to leave room for race and class beside
                // it.
                String nome = DungeonKit.cut(f_96547_, nomeCru, Math.min(110, util));
                int nomeW = KitUi.w(f_96547_, nome);
                // Raca/classe so entra se sobrar espaco razoavel ao lado do nome.
                int sobra = util - nomeW - 10;
                // Race and class are only shown when at least 40 px remain after the name and a 10
                // px gap.
                String racaClasse = sobra >= 40 && !rc.isEmpty() ? DungeonKit.cut(f_96547_, rc, sobra) : "";
                String previa = ProfileKit.previa(f_96547_, r.preview(), ROW_W - NOME_X - DIREITA_W);
                String linhas = KitUi.fmtNum(Math.max(0, r.loreLines())) + " "
                        + ClientLang.t(r.loreLines() == 1
                        ? "LINE"
                        : "LINES");
                out.add(new LinhaVista(r, pos, posCor, nome, nomeW, racaClasse, previa,
                        linhas, KitUi.w(f_96547_, linhas), valor, KitUi.w(f_96547_, valor)));
            } else {
                String nome = DungeonKit.cut(f_96547_, nomeCru, util);
                out.add(new LinhaVista(r, pos, posCor, nome, KitUi.w(f_96547_, nome),
                        rc.isEmpty() ? "" : DungeonKit.cut(f_96547_, rc, util), "", "", 0, valor, KitUi.w(f_96547_, valor)));
            }
        }

        // Shown pages start at 1. A positive total is raised to at least the current page, so page
        // index 4 with totalPages 3 reads "PAGE 5 / 5". A total of 0 drops the "/ total".
        int atual = Math.max(0, pg.page) + 1;
        int total = Math.max(pg.totalPages, pg.totalPages > 0 ? atual : 0);
        String paginaTxt = ClientLang.t("PAGE") + " " + atual + (total > 0 ? " / " + total : "");
        if (lores) {
            linhasLores = out;
            paginaLoresTxt = paginaTxt;
            rodapeLores = top && pg.viewerRank > 0
                    ? ClientLang.t("YOUR STORY:") + " #" + KitUi.fmtNum(pg.viewerRank)
                    + "  -  " + ProfileKit.contagem(pg.viewerValue)
                    + " " + ClientLang.t(pg.viewerValue == 1 ? "LIKE" : "LIKES")
                    : ClientLang.t("CLICK A STORY TO READ IT  -  WRITE YOURS IN THE PROFILE TAB");
            loresSuja = false;
        } else {
            linhasRep = out;
            paginaRepTxt = paginaTxt;
            faixaRepDentro = pg.viewerRank > 0;
            // viewerRank: > 0 posicao, -1 fora do ranking, outro valor indisponivel.
            if (faixaRepDentro) {
                faixaRep = ClientLang.t("YOUR POSITION:") + " #" + KitUi.fmtNum(pg.viewerRank) + "  -  "
                        + ProfileKit.contagem(pg.viewerValue) + " "
                        + ClientLang.t(pg.viewerValue == 1 ? "STAR" : "STARS");
            } else if (pg.viewerRank == -1) {
                faixaRep = ClientLang.t("YOUR POSITION: NOT IN THE RANKING YET");
            } else {
                faixaRep = ClientLang.t("YOUR POSITION: UNAVAILABLE RIGHT NOW");
            }
            rodapeRep = pg.resetDays > 0
                    ? ClientLang.t("REPUTATION RESETS AFTER") + " " + pg.resetDays + " "
                    + ClientLang.t("DAYS OFFLINE") + "  -  " + ClientLang.t("LORE LIKES NEVER RESET")
                    : ClientLang.t("STARS ARE REPUTATION: ONE PER PLAYER, AND YOU CAN TAKE IT BACK");
            repSuja = false;
        }
    }

    /** Face da skin (8x8 numa textura 64x64) com a camada de cima, em escala. */
    private void cabeca(GuiGraphics g, UUID id, String nome, String skin, String sig,
                        int x, int y, int lado) {
        ResourceLocation tex = skinDe(id, nome, skin, sig);
        // UV 8,8 is the face, and 40,8 is the overlay layer drawn over it.
        g.m_280411_(tex, x, y, lado, lado, 8.0F, 8.0F, 8, 8, 64, 64);
        g.m_280411_(tex, x, y, lado, lado, 40.0F, 8.0F, 8, 8, 64, 64);
    }

    /** Textura da skin de um jogador. Usa, nesta ordem: o cache local, a textura
     *  do PlayerInfo se ele estiver na lista de jogadores e ja nao for a padrao,
     *  e por fim a skin padrao, enquanto as propriedades recebidas sao carregadas
     *  em segundo plano (uma vez por uuid). */
    private ResourceLocation skinDe(UUID id, String nome, String skin, String sig) {
        // Without an id the default skin is used; nothing is cached or requested.
        if (id == null) return DefaultPlayerSkin.m_294143_(new UUID(0L, 0L)).f_290339_();

        ResourceLocation pronta = skinCache.get(id);
        if (pronta != null) return pronta;

        if (f_96541_ != null && f_96541_.m_91403_() != null) {
            PlayerInfo info = f_96541_.m_91403_().m_104949_(id);
            if (info != null) {
                // A skin padrao pode ser so provisoria: nao serve como resposta.
                ResourceLocation tex = info.m_293823_().f_290339_();
                // A PlayerInfo texture equal to the default for this id is ignored, and the code
                // goes on to load from the received properties.
                if (!tex.equals(DefaultPlayerSkin.m_294143_(id).f_290339_())) return tex;
            }
        }

        // skinPedida.add is false for an id already tried, so each uuid is loaded once per screen,
        // even when the load gives nothing.
        if (f_96541_ != null && skin != null && !skin.isEmpty() && skinPedida.add(id)) {
            String n = nome == null ? "" : nome;
            GameProfile gp = new GameProfile(id, n.length() > 16 ? n.substring(0, 16) : n);
            gp.getProperties().put("textures",
                    new Property("textures", skin, sig == null || sig.isEmpty() ? null : sig));
            // The result is stored through f_96541_ as executor, not on the loader's thread. Until
            // then the default skin is returned.
            f_96541_.m_91109_().m_293351_(gp).thenAcceptAsync(s -> {
                if (s != null && s.f_290339_() != null) skinCache.put(id, s.f_290339_());
            }, f_96541_);
        }
        return DefaultPlayerSkin.m_294143_(id).f_290339_();
    }

    // ---- Input ------------------------------------------------------------------------

    private ProfileScroll rolagemAtiva() {
        return aba == ABA_LORES ? rolLores : aba == ABA_REP ? rolRep : rolLore;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button gets hits, scrolling and arming.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = canvas.localXi(mouseX);
        int my = canvas.localYi(mouseY);
        // Every press starts with nothing armed.
        armado = null;
        // Fixed targets fire on press; the first match in draw order wins.
        for (Hit h : hitsFixos) {
            if (h.contem(mx, my)) {
                KitUi.playClick();
                h.acao().run();
                return true;
            }
        }
        ProfileScroll rol = rolagemAtiva();
        // The scroll gets the unrounded y, while row hits use the whole-number mx, my.
        if (rol.apertar(mx, canvas.localY(mouseY))) {
            // Clique na barra e arrasto; fora dela arma a linha, que dispara no soltar.
            if (!rol.arrastandoBarra()) {
                for (Hit h : hitsLista) {
                    if (h.contem(mx, my)) {
                        armado = h.acao();
                        break;
                    }
                }
            }
            return true;
        }
        // A click outside the frame closes the screen, the same as the X button.
        boolean dentro = ProfileMenuChrome.contains(mx, my, GUI_X, FRAME_Y, GUI_W, FRAME_H);
        if (!dentro) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (button == 0 && rolagemAtiva().arrastar(canvas.localY(mouseY))) return true;
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Only the active scroll decides whether the press stayed still. All three are
            // released, so none is left dragging after the button goes up.
            boolean parado = rolagemAtiva().soltar();
            rolLore.soltar();
            rolRep.soltar();
            rolLores.soltar();
            Runnable acao = armado;
            // Cleared before running, so the action fires at most once per release.
            armado = null;
            // A linha armada so dispara se o clique nao virou arrasto.
            if (parado && acao != null) {
                KitUi.playClick();
                acao.run();
                return true;
            }
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // The wheel always goes to the active tab and is always reported as handled.
        rolagemAtiva().roda(delta);
        return true;
    }
}
