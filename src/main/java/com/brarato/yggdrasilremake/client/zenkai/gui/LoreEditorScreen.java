package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.emoji.EmojiText;
import com.brarato.yggdrasilremake.common.zenkai.net.LoreResultS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.LoreUploadC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenProfileListS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenProfileS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ProfileActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Editor da lore do personagem. */
public class LoreEditorScreen extends Screen {
    private static final String LOG = "[Profile] ";

    /** Tamanho do canvas lógico. */
    private static final int CANVAS_W = 504;
    private static final int CANVAS_H = 414;

    private static final int GUI_X = 12;
    private static final int GUI_Y = 42;
    private static final int GUI_W = 480;
    private static final int GUI_H = 340;

    /**
     * The frame runs from 16 to 398, inside the 414-tall canvas.
     */
    private static final int FRAME_Y = GUI_Y - 26;
    private static final int FRAME_H = GUI_H + 42;

    private static final int HINT_Y = 54;
    private static final int BOX_X = 26;
    private static final int BOX_Y = 66;
    private static final int BOX_W = GUI_W - 36;
    private static final int BOX_H = 252;

    private static final int RIGHT = 478;

    private static final int COUNT_Y = 322;
    private static final int STATUS_Y = 334;
    private static final int STATUS_GAP = 10;
    private static final int STATUS_W = RIGHT - BOX_X;

    private static final int BTN_W = 90;
    private static final int BTN_H = 18;
    private static final int BTN_GAP = 8;
    private static final int BTN_Y = 354;
    /**
     * Save is right-aligned to RIGHT at 388. Cancel ends 8 units to its left, at 290.
     */
    private static final int SAVE_X = RIGHT - BTN_W;
    private static final int CANCEL_X = SAVE_X - BTN_GAP - BTN_W;

    private static final int POP_W = 300;
    private static final int POP_H = 92;
    /**
     * Centered on the canvas: (504-300)/2 = 102 and (414-92)/2 = 161. The buttons sit at 161+92-28
     * = 225.
     */
    private static final int POP_X = (CANVAS_W - POP_W) / 2;
    private static final int POP_Y = (CANVAS_H - POP_H) / 2;
    private static final int POP_BTN_W = 112;
    private static final int POP_BTN_Y = POP_Y + POP_H - 28;

    /** Espera a resposta do servidor. Sem isso o Salvando... pode travar pra sempre e prender a tela. */
    private static final long CAO_DE_GUARDA_MS = 6_000L;
    /** Trava curta depois de um erro, pro Ctrl+S fora de hora não martelar o servidor. */
    private static final long TRAVA_APOS_ERRO_MS = 1_000L;
    /** Quanto tempo um aviso da caixa de texto fica no lugar do estado. */
    private static final long AVISO_MS = 4_000L;

    /** Texto não salvo sobrevive ao fechar a tela; fica só na memória. */
    private static String rascunho;
    /** De quem é o rascunho (jogador + servidor): um rascunho alheio não cola na aba de outra pessoa. */
    private static String rascunhoDono;

    /** Qual aviso de saída ou exclusão está aberto. */
    private enum Popup { NENHUM, DESCARTAR, APAGAR }

    /** Área clicável, em coordenadas do canvas. */
    private record Hit(int x, int y, int w, int h, Runnable acao) {
        /**
         * The bounds are half-open: x through x+w-1 and y through y+h-1.
         */
        boolean contem(int mx, int my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /** Contador de IDs de upload, começando de um valor tirado do relógio. */
    private static int proximoUpload = (int) (System.currentTimeMillis() & 0xFFFFFL);

    private final KitCanvas canvas = new KitCanvas(CANVAS_W, CANVAS_H);
    private final List<Hit> hits = new ArrayList<>();
    private final List<Hit> hitsPopup = new ArrayList<>();

    private final String original;
    private final Screen voltarPara;
    private LoreEditBox editor;
    private String dono;

    /** O texto que o servidor confirmou. */
    private String salvo;
    private boolean salvando;
    private long salvandoDesde;
    private int ultimoUpload = -1;
    private String textoEnviado;
    private long travaSalvarAte;

    /** O envio anterior, guardado pra ainda ser reconhecido depois que um novo já saiu. */
    private int uploadAnterior = -1;
    private String textoAnterior;

    /** Limites vindos do servidor, repassados à caixa. */
    private final int maxLinhasServidor;
    private final int maxCharsServidor;

    /** Depois de salvar, espera a própria ficha pedida ao servidor pra voltar ao perfil. */
    private boolean esperandoFicha;

    /** O jogador desistiu do próprio texto. Guardar o rascunho seria carregar o que ele acabou de rejeitar. */
    private boolean descartado;

    /** Só a primeira exceção de tecla entra no log. */
    private boolean avisouTecla;

    private Popup popup = Popup.NENHUM;
    private List<String> popupLinhas = List.of();

    /** Mensagem de estado quebrada em até duas linhas. */
    private List<String> estadoLinhas = List.of();
    private int estadoCor = KitUi.TEXT_DIM;

    private List<String> avisoLinhas = List.of();
    private long avisoAte;

    public LoreEditorScreen(String textoAtual, Screen voltarPara) {
        this(textoAtual, voltarPara, 0, 0);
    }

    public LoreEditorScreen(String textoAtual, Screen voltarPara, int maxLinhasServidor, int maxCharsServidor) {
        super(Component.m_237113_("Character Lore"));
        this.original = textoAtual == null ? "" : textoAtual;
        this.salvo = this.original;
        this.voltarPara = voltarPara;
        this.maxLinhasServidor = maxLinhasServidor;
        this.maxCharsServidor = maxCharsServidor;
    }

    @Override public boolean m_7043_() { return false; }

    /** Esc é tratado em m_7933_, que pergunta antes de descartar. */
    @Override public boolean m_6913_() { return false; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The canvas is recomputed here and on every frame, because the window size can change
        // between them.
        canvas.compute(f_96543_, f_96544_);
        if (editor == null) {
            dono = quemEscreve();
            editor = new LoreEditBox(f_96547_, canvas, BOX_X, BOX_Y, BOX_W, BOX_H);
            editor.limites(maxLinhasServidor, maxCharsServidor);
            editor.aoAvisar(s -> aviso(ClientLang.t(s)));
            // A draft is used only when its owner key matches this player and server. A draft that
            // equals the original once trimmed is discarded, so it does not restore nothing.
            String meu = rascunho != null && Objects.equals(dono, rascunhoDono) ? rascunho : null;
            if (meu != null && aparar(meu).equals(aparar(original))) { meu = null; limparRascunho(); }
            editor.carregar(original, meu);
            // If loading the draft leaves the box clean, the draft carried no real change and is
            // cleared.
            if (meu != null) {
                if (editor.sujo()) estado(ClientLang.t("DRAFT RESTORED"), KitUi.AMARELO);
                else limparRascunho();
            }
        }
        m_7787_(editor);
        // Começa com o foco na caixa de texto.
        m_264313_(editor);
    }

    /** Guarda o texto não salvo como rascunho ao fechar a tela, a menos que tenha sido descartado. */
    @Override
    public void m_7861_() {
        // Only dirty text that was not discarded becomes a draft, owned by the key computed on
        // init.
        if (editor != null && editor.sujo() && !descartado) {
            rascunho = editor.m_239249_();
            rascunhoDono = dono;
        }
        super.m_7861_();
    }

    @Override
    public void m_7379_() { pedirSaida(); }

    @Override
    public void m_86600_() {
        super.m_86600_();
        long agora = Util.m_137550_();
        if (editor != null) {
            editor.tickArrasto();
            // Mantém o foco no editor pra o teclado sempre chegar nele.
            garantirFoco();
        }
        // The watchdog clears only salvando. ultimoUpload stays set, so a late answer to this same
        // upload still goes through the normal path in onResult.
        if (salvando && agora - salvandoDesde > CAO_DE_GUARDA_MS) {
            salvando = false;
            estado(ClientLang.t("NO ANSWER FROM THE SERVER. YOUR TEXT IS STILL HERE."), KitUi.ACCENT_RED);
        }
        if (avisoAte != 0 && agora > avisoAte) { avisoLinhas = List.of(); avisoAte = 0; }
    }

    private String quemEscreve() {
        // Without a client the owner is "", so only a draft also saved with "" as owner matches.
        if (f_96541_ == null) return "";
        ServerData servidor = f_96541_.m_91089_();
        // Dono do rascunho: conta do jogador + endereço do servidor.
        return f_96541_.m_91094_().m_240411_() + "|" + (servidor == null ? "" : servidor.f_105363_);
    }

    private void garantirFoco() {
        // Focus is not forced back while a popup is open.
        if (popup == Popup.NENHUM && editor != null && m_7222_() != editor) m_7522_(editor);
    }

    /** Sem o fundo padrão; o render pinta o próprio. */
    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.m_280509_(0, 0, f_96543_, f_96544_, KitUi.c(0, 0, 0, 180));
        canvas.compute(f_96543_, f_96544_);
        // Com o aviso aberto os botões atrás não têm clique nem hover: o mouse fica num ponto que nenhum botão pega.
        boolean modal = popup != Popup.NENHUM;
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        // While a popup is open, -1,-1 is given to the box and the buttons behind it, so nothing
        // there shows hover.
        int bmx = modal ? -1 : mx, bmy = modal ? -1 : my;

        canvas.begin(g);
        hits.clear();
        hitsPopup.clear();

        ProfileMenuChrome.drawFrame(g, GUI_X, FRAME_Y, GUI_W, FRAME_H, true);

        KitUi.str(g, f_96547_, ClientLang.t("KEEP IT RESPECTFUL. STAFF CAN REMOVE ANY STORY."), BOX_X, HINT_Y, KitUi.TEXT_MUTED);

        if (editor != null) {
            editor.m_88315_(g, bmx, bmy, delta);
            desenharContadores(g);
        }

        // Um aviso ativo toma o lugar da linha de estado.
        boolean comAviso = !avisoLinhas.isEmpty();
        List<String> linhasDeEstado = comAviso ? avisoLinhas : estadoLinhas;
        for (int i = 0; i < linhasDeEstado.size(); i++) {
            KitUi.str(g, f_96547_, linhasDeEstado.get(i), BOX_X, STATUS_Y + i * STATUS_GAP, comAviso ? KitUi.AMARELO : estadoCor);
        }

        desenharBotoes(g, bmx, bmy);
        if (modal) desenharPopup(g, mx, my);

        canvas.end(g);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    /** Contadores de linhas e caracteres, com a linha do cursor. */
    private void desenharContadores(GuiGraphics g) {
        int linhas = editor.linhas();
        int chars = editor.tamanho();
        int tetoLinhas = editor.maxLinhas();
        int tetoChars = editor.maxChars();

        String esq = ClientLang.t("LINES") + " " + KitUi.fmtNum(linhas) + " / " + KitUi.fmtNum(tetoLinhas);
        String dir = ClientLang.t("CHARACTERS") + " " + KitUi.fmtNum(chars) + " / " + KitUi.fmtNum(tetoChars);
        KitUi.str(g, f_96547_, esq, BOX_X, COUNT_Y, corDoTeto(linhas, tetoLinhas));
        KitUi.str(g, f_96547_, dir, RIGHT - KitUi.w(f_96547_, dir), COUNT_Y, corDoTeto(chars, tetoChars));

        int noCursor = editor.linhaDoCursor();
        if (noCursor > 0) {
            KitUi.str(g, f_96547_, "  -  " + ClientLang.t("LINE") + " " + KitUi.fmtNum(noCursor),
                    BOX_X + KitUi.w(f_96547_, esq), COUNT_Y, KitUi.TEXT_MUTED);
        }
    }

    private static int corDoTeto(int v, int max) {
        if (v >= max) return KitUi.ACCENT_RED;
        // The long math avoids overflow on large limits. With max 500, yellow starts at 450. With
        // max 0, every nonnegative count is red.
        if (v >= max * 9L / 10L) return KitUi.AMARELO;
        return KitUi.TEXT_DIM;
    }

    private void desenharBotoes(GuiGraphics g, int mx, int my) {
        KitUi.str(g, f_96547_, ClientLang.t("CTRL+S SAVE  -  CTRL+Z UNDO"),
                BOX_X, KitUi.textoY(BTN_Y, BTN_H), KitUi.TEXT_MUTED);

        boolean sujo = editor != null && editor.sujo();
        // The label reads CANCEL only when there is unsaved text. Otherwise it says where the
        // screen leads.
        String sair = sujo ? "CANCEL" : (voltarPara != null ? "BACK" : "CLOSE");
        KitUi.drawSmallButton(g, f_96547_, CANCEL_X, BTN_Y, BTN_W, BTN_H, ClientLang.t(sair), mx, my, KitUi.VERMELHO);
        hits.add(new Hit(CANCEL_X, BTN_Y, BTN_W, BTN_H, this::pedirSaida));

        KitUi.drawSmallButton(g, f_96547_, SAVE_X, BTN_Y, BTN_W, BTN_H,
                ClientLang.t(salvando ? "SAVING..." : "SAVE"), mx, my,
                podeSalvar() ? KitUi.LARANJA : KitUi.BORDER_DIM);
        hits.add(new Hit(SAVE_X, BTN_Y, BTN_W, BTN_H, this::pedirSalvar));
    }

    /** Aviso modal de descarte ou exclusão, por cima de tudo. */
    private void desenharPopup(GuiGraphics g, int mx, int my) {
        g.m_280168_().m_85836_();
        // The popup is pushed forward in depth so it draws over everything painted earlier in this
        // frame.
        g.m_280168_().m_252880_(0, 0, 400);

        // The dimming covers the whole window in canvas coordinates. Rounding up the far edges
        // leaves no unshaded strip.
        g.m_280509_(canvas.localXi(0.0), canvas.localYi(0.0),
                (int) Math.ceil(canvas.localX(f_96543_)), (int) Math.ceil(canvas.localY(f_96544_)), KitUi.c(0, 0, 0, 160));

        g.m_280509_(POP_X, POP_Y, POP_X + POP_W, POP_Y + POP_H, KitUi.POPUP_BG);
        KitUi.drawBorder(g, POP_X, POP_Y, POP_W, POP_H, KitUi.POPUP_BORDER);

        boolean apagar = popup == Popup.APAGAR;
        int cx = POP_X + POP_W / 2;
        KitUi.strC(g, f_96547_, ClientLang.t(apagar ? "DELETE YOUR LORE?" : "DISCARD CHANGES?"), cx, POP_Y + 12, KitUi.AMARELO);
        for (int i = 0; i < popupLinhas.size(); i++) {
            KitUi.strC(g, f_96547_, popupLinhas.get(i), cx, POP_Y + 30 + i * 10, KitUi.TEXT_SECONDARY);
        }

        int simX = cx - POP_BTN_W - 6;
        int naoX = cx + 6;
        KitUi.drawSmallButton(g, f_96547_, simX, POP_BTN_Y, POP_BTN_W, BTN_H, ClientLang.t(apagar ? "DELETE" : "DISCARD"), mx, my, KitUi.VERMELHO_CLA);
        KitUi.drawSmallButton(g, f_96547_, naoX, POP_BTN_Y, POP_BTN_W, BTN_H, ClientLang.t("KEEP EDITING"), mx, my, KitUi.LARANJA);
        hitsPopup.add(new Hit(simX, POP_BTN_Y, POP_BTN_W, BTN_H, apagar ? this::confirmarApagar : this::confirmarDescarte));
        hitsPopup.add(new Hit(naoX, POP_BTN_Y, POP_BTN_W, BTN_H, this::fecharPopup));

        g.m_280168_().m_85849_();
    }

    private void estado(String texto, int cor) {
        estadoLinhas = duasLinhas(texto);
        estadoCor = cor;
        avisoLinhas = List.of();
        avisoAte = 0;
    }

    private void aviso(String texto) {
        avisoLinhas = duasLinhas(texto);
        avisoAte = Util.m_137550_() + AVISO_MS;
    }

    private List<String> duasLinhas(String texto) {
        if (f_96547_ == null) return List.of(texto);
        List<String> linhas = DungeonKit.wrap(f_96547_, texto, STATUS_W);
        // Text that wraps to three or more lines keeps the first line whole. The rest is joined
        // into a second line and cut to STATUS_W.
        if (linhas.size() <= 2) return linhas;
        String resto = String.join(" ", linhas.subList(1, linhas.size()));
        return List.of(linhas.get(0), DungeonKit.cut(f_96547_, resto, STATUS_W));
    }

    private void abrirPopup(Popup qual, String mensagem) {
        popup = qual;
        // Quebra a mensagem na largura do aviso.
        popupLinhas = f_96547_ == null ? List.of(mensagem) : DungeonKit.wrap(f_96547_, mensagem, POP_W - 24);
    }

    private void fecharPopup() { popup = Popup.NENHUM; garantirFoco(); }

    // --- Saída -----------------------------------------------------------

    private void pedirSaida() {
        // Exit is ignored while a popup is open and refused while a save is pending.
        if (popup != Popup.NENHUM) return;
        if (salvando) { aviso(ClientLang.t("SAVE IN PROGRESS. PLEASE WAIT.")); return; }
        if (editor != null && editor.sujo()) {
            abrirPopup(Popup.DESCARTAR, ClientLang.t("YOUR UNSAVED TEXT WILL BE LOST."));
            return;
        }
        sair();
    }

    private void confirmarDescarte() {
        // This must be set before sair(). Closing the screen runs m_7861_, which would otherwise
        // store the rejected text as a draft again.
        descartado = true;
        limparRascunho();
        popup = Popup.NENHUM;
        sair();
    }

    private void sair() {
        if (f_96541_ == null) return;
        f_96541_.m_91152_(voltarPara);
    }

    private static void limparRascunho() {
        rascunho = null;
        rascunhoDono = null;
    }

    // --- Salvar ----------------------------------------------------------

    private boolean podeSalvar() {
        // Só com mudanças, sem envio pendente e fora da trava de erro.
        return editor != null && editor.sujo() && !salvando && Util.m_137550_() >= travaSalvarAte;
    }

    private void pedirSalvar() {
        if (!podeSalvar()) return;
        String texto = editor.m_239249_();
        // Esvaziar uma lore já salva pede confirmação antes.
        if (ficariaVazio(texto) && !ficariaVazio(salvo)) {
            abrirPopup(Popup.APAGAR, ClientLang.t("SAVING AN EMPTY TEXT REMOVES YOUR STORY AND ITS LIKES."));
            return;
        }
        enviar(texto, texto);
    }

    private void confirmarApagar() {
        fecharPopup();
        // The box text is recorded as sent, but the server receives "". A box holding only blanks
        // or control characters is then marked saved and stops being dirty. podeSalvar is checked
        // again because the state can change while the popup is open.
        if (podeSalvar()) enviar(editor.m_239249_(), "");
    }

    /** Vazio = só espaços, caracteres de controle ou códigos de cor, depois de tirar os emojis. */
    private static boolean ficariaVazio(String texto) {
        if (texto == null || texto.isEmpty()) return true;
        String s;
        // If emoji stripping throws, the raw text is checked instead, so the test never throws.
        try { s = EmojiText.strip(texto); } catch (RuntimeException ignored) { s = texto; }
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // Only the '§' character itself is skipped here.
            if (ch < 0x20 || ch == 0x7F || ch == '§') continue;
            if (ch == ' ' || ch == '\u00a0' || Character.isWhitespace(ch)) continue;
            return false;
        }
        return true;
    }

    private void enviar(String naCaixa, String sobe) {
        if (f_96541_ == null || f_96541_.m_91403_() == null) {
            estado(ClientLang.t("NOT CONNECTED. YOUR TEXT IS STILL HERE."), KitUi.ACCENT_RED);
            return;
        }
        int uploadId = proximoUpload++;
        List<LoreUploadC2S> pedacos = LoreUploadC2S.fatiar(uploadId, sobe);
        // An empty slice list means the text does not fit in an upload.
        if (pedacos.isEmpty()) {
            estado(ClientLang.t("YOUR TEXT IS TOO LONG TO SAVE."), KitUi.ACCENT_RED);
            return;
        }
        try {
            for (LoreUploadC2S pedaco : pedacos) ZenkaiNet.sendToServer(pedaco);
        } catch (Throwable t) {
            ZenkaiCore.LOGGER.warn(LOG + "Falha mandando a lore pro servidor.", t);
            estado(ClientLang.t("COULD NOT SEND. YOUR TEXT IS STILL HERE."), KitUi.ACCENT_RED);
            return;
        }
        // O envio atual vira o anterior antes de o novo ocupar o lugar.
        if (ultimoUpload >= 0) {
            uploadAnterior = ultimoUpload;
            textoAnterior = textoEnviado;
        }
        textoEnviado = naCaixa;
        ultimoUpload = uploadId;
        salvando = true;
        salvandoDesde = Util.m_137550_();
        estado(ClientLang.t("SAVING..."), KitUi.TEXT_DIM);
    }

    /** Resposta do servidor a um envio da lore. */
    public void onResult(LoreResultS2C msg) {
        if (msg == null || editor == null) return;
        // An OK whose id is not the current upload belongs to a send that was already replaced, so
        // it goes to okDeEnvioAntigo. A refusal for any id but the current one is dropped below,
        // since a newer send is still pending or none is.
        if (msg.ok && (ultimoUpload < 0 || msg.uploadId != ultimoUpload)) { okDeEnvioAntigo(msg); return; }
        if (ultimoUpload < 0 || msg.uploadId != ultimoUpload) return;

        ultimoUpload = -1;
        salvando = false;

        if (!msg.ok) {
            // Trava curta pra não repetir o envio logo após um erro.
            travaSalvarAte = Util.m_137550_() + TRAVA_APOS_ERRO_MS;
            estado(msg.message.isEmpty() ? ClientLang.t("THE SERVER REFUSED THIS SAVE.") : msg.message, KitUi.ACCENT_RED);
            // Positive line numbers from the server move the cursor to the refused line.
            if (msg.line > 0) editor.irParaLinha(msg.line);
            return;
        }
        String enviado = textoEnviado != null ? textoEnviado : "";
        salvo = enviado;
        if (voltarPara instanceof ProfileScreen p) p.loreMudou();
        // Marca pelo texto MANDADO, não pelo que a caixa tem agora: o jogador já pode ter digitado.
        editor.marcarSalvo(enviado);
        limparRascunho();
        // The box is still dirty here when the player typed after the send. Only a clean box asks
        // for the profile and goes back.
        if (editor.sujo()) {
            estado(ClientLang.t("SAVED. YOUR NEWER CHANGES ARE NOT SAVED YET."), KitUi.AMARELO);
        } else {
            estado(ClientLang.t("SAVED"), DungeonKit.GOOD);
            // Pede a própria ficha pra voltar ao perfil atualizado.
            esperandoFicha = true;
            ZenkaiNet.sendToServer(ProfileActionC2S.abrirProprio());
        }
    }

    /** OK de um envio que já foi substituído por outro. */
    private void okDeEnvioAntigo(LoreResultS2C msg) {
        // Every OK, even an old one, changed the lore on the server, so the profile behind is told
        // either way.
        if (voltarPara instanceof ProfileScreen p) p.loreMudou();
        // Só o envio anterior conhecido atualiza o `salvo`; outro OK antigo só gera um aviso.
        if (uploadAnterior < 0 || msg.uploadId != uploadAnterior) {
            if (!salvando) aviso(ClientLang.t("AN EARLIER SAVE REACHED THE SERVER. SAVING NOW REPLACES IT."));
            return;
        }
        // This OK confirms the earlier send, so `salvo` and the box's saved mark move back to that
        // earlier text. The newer send is still pending or was overtaken.
        String recuado = textoAnterior != null ? textoAnterior : "";
        uploadAnterior = -1;
        textoAnterior = null;
        salvo = recuado;
        editor.marcarSalvo(recuado);
        if (!editor.sujo()) limparRascunho();
        // Com um envio mais novo ainda pendente, o estado fica com ele.
        if (salvando) return;
        if (editor.sujo()) {
            estado(ClientLang.t("SAVED. YOUR NEWER CHANGES ARE NOT SAVED YET."), KitUi.AMARELO);
        } else {
            estado(ClientLang.t("SAVED"), DungeonKit.GOOD);
            esperandoFicha = true;
            ZenkaiNet.sendToServer(ProfileActionC2S.abrirProprio());
        }
    }

    /** Ficha recebida com o editor aberto: repassa ao perfil por trás e, se era a esperada depois de salvar, volta pra ele. */
    public void receberFicha(OpenProfileS2C msg) {
        if (msg == null) return;
        ProfileScreen pai = voltarPara instanceof ProfileScreen p ? p : null;
        if (pai != null) pai.setProfile(msg);
        // Only the player's own profile, while one is awaited, can return to it. Leaving is
        // skipped while there is new text, a pending save or an open popup. The flag is cleared
        // either way.
        if (!esperandoFicha || !msg.own) return;
        esperandoFicha = false;
        if (f_96541_ == null || editor == null) return;
        if (editor.sujo() || salvando || popup != Popup.NENHUM) return;
        f_96541_.m_91152_(pai != null ? pai : new ProfileScreen(msg));
    }

    /** Repassa a lista ao perfil por trás. */
    public void receberLista(OpenProfileListS2C msg) {
        if (msg != null && voltarPara instanceof ProfileScreen p) p.setList(msg);
    }

    /** Tira os espaços no fim das linhas e as quebras no fim do texto, pra comparar. */
    private static String aparar(String s) {
        // The -1 limit keeps trailing empty pieces, so blank lines survive until the final loop.
        // For example, "a  \nb\n\n" becomes "a\nb".
        String[] linhas = LoreEditBox.limpar(s).split("\n", -1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < linhas.length; i++) {
            if (i > 0) out.append('\n');
            out.append(linhas[i].stripTrailing());
        }
        int fim = out.length();
        while (fim > 0 && out.charAt(fim - 1) == '\n') fim--;
        return out.substring(0, fim);
    }

    // --- Entrada ---------------------------------------------------------

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // While a popup is open, every key is consumed so nothing reaches the box.
        if (popup != Popup.NENHUM) {
            // Com o aviso aberto, Esc só fecha o aviso.
            if (key == GLFW.GLFW_KEY_ESCAPE) fecharPopup();
            return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) { pedirSaida(); return true; }

        // This is checked before the box sees the key, so the save shortcut triggers a save
        // instead of being typed.
        if (key == GLFW.GLFW_KEY_S && Screen.m_96637_()
                && !Screen.m_96638_() && !Screen.m_96639_()) {
            pedirSalvar();
            return true;
        }

        if (editor == null) return false;
        garantirFoco();
        try {
            return editor.m_7933_(key, scan, mods);
        } catch (RuntimeException e) {
            return teclaFalhou(e);
        }
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Returning true swallows characters while the popup is open or the box does not exist
        // yet.
        if (popup != Popup.NENHUM || editor == null) return true;
        garantirFoco();
        // Exceção da caixa é engolida pra não derrubar o jogo.
        try {
            return editor.m_5534_(c, mods);
        } catch (RuntimeException e) {
            return teclaFalhou(e);
        }
    }

    /**
     * The key counts as handled, so a failing key is not passed on elsewhere.
     */
    private boolean teclaFalhou(RuntimeException e) {
        if (!avisouTecla) {
            avisouTecla = true;
            ZenkaiCore.LOGGER.warn(LOG + "Uma tecla do editor da lore lancou; foi engolida e o texto continua na caixa.", e);
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        double lx = canvas.localX(mouseX), ly = canvas.localY(mouseY);
        // Floor, not a cast, so points left of or above the canvas become negative and cannot hit
        // a box starting at 0.
        int mx = (int) Math.floor(lx), my = (int) Math.floor(ly);

        // Left clicks with a popup open reach only the popup buttons. Every other click is
        // swallowed.
        if (popup != Popup.NENHUM) {
            if (button == 0) clicar(hitsPopup, mx, my);
            return true;
        }
        if (button == 0) {
            if (clicar(hits, mx, my)) return true;
            boolean dentro = ProfileMenuChrome.contains(mx, my, GUI_X, FRAME_Y, GUI_W, FRAME_H);
            // Clicar fora da moldura pede a saída.
            if (!dentro) { pedirSaida(); return true; }
        }
        // The parent gets canvas coordinates, the same space the box was laid out in.
        return super.m_6375_(lx, ly, button);
    }

    private boolean clicar(List<Hit> lista, int mx, int my) {
        for (Hit h : lista) {
            if (h.contem(mx, my)) { KitUi.playClick(); h.acao().run(); return true; }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (popup != Popup.NENHUM) return true;
        // Drag deltas are divided by the scale so they match the canvas units of the position.
        return super.m_7979_(canvas.localX(mouseX), canvas.localY(mouseY), button, dx / canvas.scale(), dy / canvas.scale());
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Repassa a soltura à caixa pra encerrar a seleção por arrasto, mesmo fora dela.
        if (editor != null) editor.m_6348_(canvas.localX(mouseX), canvas.localY(mouseY), button);
        m_7897_(false);
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (popup != Popup.NENHUM || editor == null) return true;
        return editor.m_6050_(canvas.localX(mouseX), canvas.localY(mouseY), scrollX, scrollY);
    }
}
