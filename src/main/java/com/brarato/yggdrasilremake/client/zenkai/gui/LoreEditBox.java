package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import net.minecraft.SharedConstants;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.MultilineTextField;
import net.minecraft.client.gui.components.Whence;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import org.lwjgl.glfw.GLFW;

/**
 * Editor de texto (lore) do jogador. Usa a caixa multi-linha do vanilla
 * ({@link MultiLineEditBox}) por baixo, com limite de caracteres e de linhas,
 * desfazer / refazer proprio (Ctrl+Z / Ctrl+Y, Ctrl+Shift+Z), colagem cortada
 * no limite e barra de rolar desenhada pelo KIT.
 */
public final class LoreEditBox extends MultiLineEditBox {
    private static final String LOG = "[Profile] ";

    public static final int MAX_CHARS = 60000;
    /** Teto de linhas do campo (\n + 1). */
    public static final int MAX_LINES = 1000;
    /** Maximo de linhas da caixa; vem do servidor, com fallback {@link #MAX_LINES}. */
    private int maxLinhas = MAX_LINES;
    /** Maximo de caracteres da caixa; vem do servidor, com fallback {@link #MAX_CHARS}. */
    private int maxChars = MAX_CHARS;
    private static final int LINE_H = 9;
    /** Largura da barra de rolar desenhada pelo KIT. */
    public static final int SB_W = 6;
    public static final int SB_GAP = 2;

    private static final int MAX_DESFAZER = 40;
    private static final long JUNTA_MS = 700;
    private static final String SRG_TEXT_FIELD = "f_238540_";

    /** Campo de texto interno da caixa multi-linha do vanilla, achado por reflexao. Cacheado. */
    private static Field campoRefletido;
    /** Reflexao falhou uma vez: nao tenta de novo, a caixa segue no modo vanilla. */
    private static boolean reflexaoFalhou;
    /** Aviso da tecla/letra engolida sai uma vez so. */
    private static boolean avisouTeclaVanilla;

    private final KitCanvas tf;
    /** Fonte do campo, pra desenhar a dica. */
    private final Font fonte;
    /** Dica mostrada com o campo vazio e focado. */
    private final Component dica;
    /** Campo de texto interno da caixa vanilla (reflexao). NULL quando a reflexao falha. */
    private final MultilineTextField campo;
    /** Chamado com um aviso quando um limite de caracteres ou linhas e atingido. */
    private Consumer<String> aoAvisar = s -> {};

    /** Ultimo texto salvo; base do sujo. */
    private String base = "";
    /** Ultimo texto aceito no campo. */
    private String aceito = "";
    /** Contagem de linhas de aceito (\n + 1). */
    private int linhas = 1;
    private boolean sujo;

    private record Passo(String texto, int cursor) {}
    private final Deque<Passo> desfazer = new ArrayDeque<>();
    private final Deque<Passo> refazer = new ArrayDeque<>();
    private long ultimoPasso;
    /** Posicao absoluta do cursor ANTES da tecla/letra rodar, pro desfazer conseguir voltar nele. */
    private int cursorAntes = -1;
    /** True dentro do carregar() e do desfazer: a mudanca nao entra no desfazer nem passa pela guarda de linhas. */
    private boolean restaurando;
    /** True quando a mudanca de texto nao deve virar passo no desfazer. */
    private boolean semPasso;

    // === Rolagem da caixa ===============================================
    /**
     * {@code arrastando}: o polegar da barra esta sendo arrastado; {@code agarre}
     * e o deslocamento do mouse dentro do polegar, em pixel. {@code selecionando}:
     * arrasto de selecao de texto iniciado dentro da caixa.
     */
    private boolean arrastando;
    private double agarre;
    private boolean selecionando;
    /** Ultimo mouse do drag de selecao, pro auto-rolar seguir contra a borda. */
    private double ultX;
    private double ultY;

    /** Cache da linha do cursor; {@code memoCursor}/{@code memoTexto} sao a chave. */
    private int memoCursor = -1;
    private String memoTexto;
    private int memoLinha;

    /** Resultado da ultima tecla repassada ao vanilla (true quando ela lancou). */
    private boolean teclaTratada;

    // === construcao =====================================================

    public LoreEditBox(Font font, KitCanvas tf, int x, int y, int w, int h) {
        super(font, x, y, w, h, Component.m_237113_(ClientLang.t("Write your character's story here...")),
                Component.m_237113_(ClientLang.t("Character lore")));
        this.tf = tf;
        this.fonte = font;
        this.dica = Component.m_237113_(ClientLang.t("Write your character's story here..."));
        this.campo = abrirCampo(this);
        // Rolagem propria ao mover o cursor.
        if (campo != null) campo.m_239257_(this::rolarAteCursor);
        // Passes the fixed ceiling. maxChars is enforced in m_5534_ and colar.
        m_239313_(MAX_CHARS);
        // Toda mudanca de texto passa por aqui.
        m_239273_(this::valorMudou);
    }

    /** Limites vindos do servidor, no maximo o teto; zero ou negativo usa o teto. */
    public void limites(int linhasDoServidor, int charsDoServidor) {
        // For example, 5000 from the server becomes 1000, 0 or -3 becomes 1000, and 200 stays 200.
        maxLinhas = linhasDoServidor <= 0 ? MAX_LINES : Math.min(linhasDoServidor, MAX_LINES);
        maxChars = charsDoServidor <= 0 ? MAX_CHARS : Math.min(charsDoServidor, MAX_CHARS);
    }

    public int maxLinhas() { return maxLinhas; }
    public int maxChars() { return maxChars; }

    /**
     * Pega o campo de texto interno da caixa multi-linha por reflexao. Falhando,
     * loga UMA vez e devolve NULL: a caixa segue funcionando no modo vanilla.
     */
    private static MultilineTextField abrirCampo(MultiLineEditBox caixa) {
        if (reflexaoFalhou) return null;
        try {
            if (campoRefletido == null) {
                campoRefletido = ObfuscationReflectionHelper.findField(MultiLineEditBox.class, SRG_TEXT_FIELD);
            }
            // Only the Field is cached. The value is read from each box on its own.
            return (MultilineTextField) campoRefletido.get(caixa);
        } catch (Throwable t) {
            // The flag is static: after one failure no later box tries again, and all of them run
            // without the inner field.
            reflexaoFalhou = true;
            ZenkaiCore.LOGGER.warn(LOG + "Nao abriu o campo de texto do editor por reflexao; a caixa segue no modo vanilla (colagem sem corte fino, desfazer sem cursor).", t);
            return null;
        }
    }

    public void aoAvisar(Consumer<String> c) {
        // A null consumer is replaced by a no-op, so warnings never reach null.
        aoAvisar = c == null ? s -> {} : c;
    }

    public boolean sujo() { return sujo; }
    public int linhas() { return linhas; }
    public int tamanho() { return aceito.length(); }

    // === carga / save ===================================================

    /**
     * Carrega o lore salvo e, por cima, o rascunho, se houver. Ambos sao limpos e
     * cortados no limite de linhas; o salvo limpo vira {@code base}.
     */
    public void carregar(String salvo, String rascunho) {
        restaurando = true;
        try {
            m_240159_(limitar(limpar(salvo)));
            // base is taken after the saved text is set and before the draft. A draft that differs
            // therefore leaves the box dirty.
            base = m_239249_();
            if (rascunho != null) m_240159_(limitar(limpar(rascunho)));
        } finally {
            restaurando = false;
        }
        sujo = !aceito.equals(base);
        // History is cleared after loading, so undo cannot go back to the text shown before.
        desfazer.clear(); refazer.clear(); ultimoPasso = 0;
        posicionar(0); // abre de cima, como um livro
    }

    /** Marca o texto enviado como salvo. */
    public void marcarSalvo(String enviado) {
        // A null text counts as empty.
        base = enviado == null ? "" : enviado;
        sujo = !aceito.equals(base);
    }

    /** Tira os caracteres nao permitidos, mantendo as quebras de linha. */
    static String limpar(String s) {
        return s == null ? "" : SharedConstants.m_239657_(s, true);
    }

    /** Corta o texto em MAX_LINES linhas: para antes do MAX_LINES-esimo \n. */
    private static String limitar(String s) {
        int idx = -1;
        // Stops before the 1000th break, keeping 999 breaks, which is 1000 lines. This uses the
        // fixed MAX_LINES, not maxLinhas.
        for (int k = 0; k < MAX_LINES; k++) {
            idx = s.indexOf('\n', idx + 1);
            if (idx < 0) return s; // cabe inteiro
        }
        return s.substring(0, idx);
    }

    private static int quebras(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == '\n') n++;
        return n;
    }

    // === cursor =========================================================

    /** Crava o cursor na posicao absoluta. */
    private void posicionar(int cursor) {
        if (campo != null) {
            // This is the same flag the Up handling sets from Shift. Passing false makes this a
            // plain jump.
            campo.m_239950_(false);
            campo.m_239797_(Whence.ABSOLUTE, Math.max(0, cursor));
        } else if (cursor == 0) {
            // Without the inner field only the jump to the top has a fallback; other positions are
            // ignored.
            teclaVanilla(GLFW.GLFW_KEY_PAGE_UP, 0, 0); // sem o campo interno: PageUp
        }
    }

    /** Linha do cursor (1 + quebras antes dele), em cache por cursor e texto. Sem o campo, 0. */
    public int linhaDoCursor() {
        if (campo == null) return 0;
        int c = campo.m_239456_();
        // Comparing by reference is enough here: aceito gets a new value on every change, and an
        // equal string under a new reference only costs one recount.
        if (c != memoCursor || aceito != memoTexto) {
            int ate = Math.min(Math.max(0, c), aceito.length());
            int n = 1;
            for (int i = 0; i < ate; i++) if (aceito.charAt(i) == '\n') n++;
            memoCursor = c;
            memoTexto = aceito;
            memoLinha = n;
        }
        return memoLinha;
    }

    /** Leva o cursor ao inicio da linha pedida (de 1); alem da ultima, fica no fim do texto. */
    public void irParaLinha(int linha) {
        if (campo == null || linha < 1) return;
        int idx = 0;
        for (int k = 1; k < linha; k++) {
            int q = aceito.indexOf('\n', idx);
            if (q < 0) break; // passa da ultima: fica no fim
            idx = q + 1;
        }
        posicionar(idx);
        // Rola ate a linha visual do cursor com tres linhas de folga acima.
        int visual = campo.m_239268_();
        // Line 12 scrolls to (12 - 3) * 9 = 81 px, and lines 0 to 3 scroll to the top. A negative
        // visual line means no scroll.
        if (visual >= 0) m_240206_(Math.max(0, visual - 3) * LINE_H);
    }

    // === guarda de TEXTO ================================================

    /**
     * Toda mudanca de texto passa aqui: acima do limite de linhas (e crescendo)
     * o texto anterior volta; senao vira passo no desfazer, aceito e contagem.
     */
    private void valorMudou(String v) {
        int n = quebras(v) + 1;
        // Only a change that pushes the line count past maxLinhas is put back. Edits that keep or
        // lower an over-limit count go through, so text already above the limit can still be
        // shortened. Loads and undo skip this check through restaurando.
        if (n > maxLinhas && n > linhas && !restaurando) {
            restaurando = true;
            // Putting the old text back calls this method again. restaurando makes that nested
            // call just re-accept the old text, with no new undo step.
            try { m_240159_(aceito); }
            finally { restaurando = false; }
            aoAvisar.accept("LINE LIMIT REACHED");
            return;
        }
        if (!restaurando && !semPasso && !v.equals(aceito)) empilhar(v);
        aceito = v;
        linhas = n;
        sujo = !v.equals(base);
    }

    /** Empilha o estado anterior no desfazer; digitacao corrida vira um passo so. */
    private void empilhar(String novo) {
        long agora = Util.m_137550_();
        // A change of at most one character, made within 700 ms of the previous change, joins the
        // current step. ultimoPasso moves on every change, so steady typing with gaps under 700 ms
        // stays one step however long it runs.
        boolean digitando = Math.abs(novo.length() - aceito.length()) <= 1
                && agora - ultimoPasso < JUNTA_MS && !desfazer.isEmpty();
        ultimoPasso = agora;
        // This is cleared even for merged typing, so any edit drops the redo history.
        refazer.clear();               // editou: o refazer some
        if (digitando) return;         // letra corrida vira 1 passo so
        // Stores the text as it was before the change, with the cursor captured before the key
        // ran. The deque is capped at 40 and the oldest step is dropped.
        desfazer.push(new Passo(aceito, cursorAntes));
        if (desfazer.size() > MAX_DESFAZER) desfazer.pollLast();
    }

    // === desfazer / refazer =============================================

    /** Tira um passo de {@code de} e empilha o atual, com o cursor, em {@code para}. */
    private void voltar(Deque<Passo> de, Deque<Passo> para) {
        if (de.isEmpty()) return;
        Passo p = de.pop();
        para.push(new Passo(aceito, campo != null ? campo.m_239456_() : -1));
        if (para.size() > MAX_DESFAZER) para.pollLast();
        restaurando = true;          // setValue nao realimenta o desfazer
        try { m_240159_(p.texto()); }
        finally { restaurando = false; }
        // A step saved with cursor -1 leaves the cursor where the text change put it. Otherwise
        // the cursor is clamped to the restored length.
        if (p.cursor() >= 0) posicionar(Math.min(p.cursor(), aceito.length()));
        // Zero makes the next edit look far from the last one, so it opens a new step instead of
        // merging into the restored state.
        ultimoPasso = 0;               // proxima digitacao vira passo novo
    }

    // === toque ==========================================================

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Captured before any handling, so the undo step can return the cursor to where it stood
        // before this key.
        cursorAntes = campo != null ? campo.m_239456_() : -1;
        // Tab e consumido pela caixa.
        if (key == GLFW.GLFW_KEY_TAB) return true;
        // Ctrl+Z desfaz; Ctrl+Shift+Z e Ctrl+Y refazem.
        if (Screen.m_96637_() && !Screen.m_96639_()) {
            if (key == GLFW.GLFW_KEY_Z) {
                if (Screen.m_96638_()) voltar(refazer, desfazer);
                else voltar(desfazer, refazer);
                return true;
            }
            if (key == GLFW.GLFW_KEY_Y) { voltar(refazer, desfazer); return true; }
        }
        // Enter no limite de linhas nao quebra linha (a selecao substituida libera as dela).
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            // Replacing a selection frees its line breaks. With 1000 lines and a limit of 1000,
            // Enter over a selection holding 2 breaks gives 998 < 1000, so it is allowed.
            String selecao = campo != null && campo.m_239344_() ? campo.m_240059_() : "";
            int liberadas = quebras(selecao);
            if (linhas - liberadas >= maxLinhas) {
                aoAvisar.accept("LINE LIMIT REACHED");
                return true;
            }
            if (aceito.length() - selecao.length() >= maxChars) {
                aoAvisar.accept("CHARACTER LIMIT REACHED");
                return true;
            }
        }
        // Colar passa pelo colar(), que corta no limite.
        if (campo != null && Screen.m_96630_(key)) {
            colar();
            return true;
        }
        // Cursor sem linha visual: teclas para baixo sao engolidas; para cima o
        // cursor recua um caractere antes de a tecla seguir.
        if (cursorOrfao()) {
            boolean semCtrl = !Screen.m_96637_();
            if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_PAGE_DOWN
                    || key == GLFW.GLFW_KEY_END && semCtrl) {
                return true;
            }
            if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_PAGE_UP
                    || key == GLFW.GLFW_KEY_HOME && semCtrl) {
                // With Shift held, stepping back keeps extending the selection.
                campo.m_239950_(Screen.m_96638_());
                campo.m_239797_(Whence.RELATIVE, -1);
                // If the cursor still has no visual line after stepping back, the key is
                // swallowed. Otherwise the key falls through to normal handling.
                if (cursorOrfao()) return true;
            }
        }
        if (key == GLFW.GLFW_KEY_PAGE_UP || key == GLFW.GLFW_KEY_PAGE_DOWN) {
            // PageUp/PageDown viram setas, uma vista de altura menos uma linha.
            int passo = Math.max(1, (f_93619_ - m_240012_()) / LINE_H - 1);
            // If the height minus m_240012_() is 90, that gives 90 / 9 - 1 = 9 arrow presses per
            // page, and never fewer than 1.
            for (int i = 0; i < passo; i++) {
                // The loop stops at the first key the base throws on, so a failure is not repeated
                // for the rest of the page.
                if (!teclaVanilla(key == GLFW.GLFW_KEY_PAGE_UP
                        ? GLFW.GLFW_KEY_UP : GLFW.GLFW_KEY_DOWN, scan, mods)) break;
            }
            return true;
        }
        teclaVanilla(key, scan, mods);
        return teclaTratada;
    }

    /** O campo nao acha a linha visual do cursor (devolve -1). */
    private boolean cursorOrfao() {
        return campo != null && campo.m_239268_() < 0;
    }

    /**
     * Manda a tecla pro vanilla sem deixar a IllegalStateException subir.
     * Devolve false quando a base lancou; o resultado dela fica em {@link #teclaTratada}.
     */
    private boolean teclaVanilla(int key, int scan, int mods) {
        try {
            teclaTratada = super.m_7933_(key, scan, mods);
            return true;
        } catch (IllegalStateException e) {
            teclaTratada = true; // a base lancou: a tecla FOI comida, nao "nao tratada"
            if (!avisouTeclaVanilla) {
                avisouTeclaVanilla = true;
                ZenkaiCore.LOGGER.warn(LOG + "O campo de texto vanilla lancou numa tecla do editor (tecla "
                        + key + "); a tecla foi engolida e o texto continua na caixa.", e);
            }
            // Returning false lets callers such as the page loop stop.
            return false;
        }
    }

    /** Rola so o bastante pra linha visual do cursor ficar na vista. */
    private void rolarAteCursor() {
        int linha = campo.m_239268_();
        // When the cursor has no visual line, the last line is used instead.
        if (linha < 0) linha = campo.m_239340_() - 1; // sem linha: usa a ultima
        double s = m_239030_();
        int primeira = (int) (s / LINE_H);
        // At scroll 45 with height 90, the visible lines run from 5 to 135 / 9 - 1 = 14.
        int ultima = (int) ((s + f_93619_) / LINE_H) - 1;
        if (linha < primeira) {
            s = linha * (double) LINE_H;
        } else if (linha > ultima) {
            // Puts the line at the bottom edge. Line 20, height 90 and m_240012_() of 8 give 180 -
            // 90 + 9 + 8 = 107.
            s = linha * LINE_H - f_93619_ + LINE_H + m_240012_();
        }
        m_240206_(s);
    }

    // === caracteres =====================================================

    /** No limite de caracteres, a letra so entra substituindo uma selecao. */
    @Override
    public boolean m_5534_(char c, int mods) {
        cursorAntes = campo != null ? campo.m_239456_() : -1;
        if (campo != null && f_93624_ && m_93696_() && campo.m_239344_()
                && aceito.length() >= maxChars && SharedConstants.m_136188_(c)) {
            // Apaga a selecao primeiro (vira passo no desfazer) e a letra entra sem passo proprio.
            campo.m_240015_("");
            // semPasso makes the letter share the deletion's undo step, so one undo removes the
            // letter and brings the selection's text back.
            semPasso = true;
            try { return letraVanilla(c, mods); }
            finally { semPasso = false; }
        }
        // Only characters for which SharedConstants.m_136188_ is true are refused at the limit.
        // Others still go to the base.
        if (aceito.length() >= maxChars && SharedConstants.m_136188_(c)) {
            aoAvisar.accept("CHARACTER LIMIT REACHED");
            return true;
        }
        return letraVanilla(c, mods);
    }

    /** Manda a letra pro vanilla sem deixar a IllegalStateException subir. */
    private boolean letraVanilla(char c, int mods) {
        try {
            return super.m_5534_(c, mods);
        } catch (IllegalStateException e) {
            if (!avisouTeclaVanilla) {
                avisouTeclaVanilla = true;
                ZenkaiCore.LOGGER.warn(LOG + "O campo de texto vanilla lancou numa letra do editor; a letra foi engolida e o texto continua na caixa.", e);
            }
            return true; // engole a letra
        }
    }

    // === colar ==========================================================

    private void colar() {
        String colado = limpar(Minecraft.m_91087_().f_91068_.m_90876_());
        if (colado.isEmpty()) return;
        // Vaga restante (trocando a selecao pela copia), por caractere e por linha.
        String sel = campo.m_239344_() ? campo.m_240059_() : "";
        // With maxChars 60000, 59990 accepted and 5 selected, the room is 60000 - 59985 = 15.
        int vagaChars = maxChars - (aceito.length() - sel.length());
        // With maxLinhas 1000, 998 lines and a selection holding 1 break, 1000 - 997 = 3 more
        // breaks fit.
        int vagaQuebras = maxLinhas - (linhas - quebras(sel));
        // Corta em vez de rejeitar a colagem inteira: primeiro as linhas, depois
        // os caracteres. Se nada couber, avisa.
        String cabe = colado;
        int vistas = 0;
        for (int i = 0; i < cabe.length(); i++) {
            if (cabe.charAt(i) == '\n') {
                // Cuts just before the first break that has no room, keeping the text before it.
                if (vistas >= vagaQuebras) { cabe = cabe.substring(0, i); break; }
                vistas++;
            }
        }
        if (cabe.length() > vagaChars) {
            // vagaChars can be zero or negative when the text is already over maxChars. Math.max
            // keeps substring from failing.
            int fim = Math.max(0, vagaChars);
            // Nao parte um par surrogate.
            if (fim > 0 && Character.isHighSurrogate(cabe.charAt(fim - 1))) fim--;
            cabe = cabe.substring(0, fim);
        }
        if (cabe.isEmpty()) {
            aoAvisar.accept("NO ROOM LEFT FOR THAT PASTE");
            return;
        }
        // Only the two cuts count here. Characters removed earlier by limpar do not trigger the
        // warning.
        boolean cortou = cabe.length() < colado.length();
        // Com selecao: apagar vira o passo no desfazer e a insercao entra sem passo proprio.
        if (!sel.isEmpty()) {
            campo.m_240015_("");
            semPasso = true;
        }
        // semPasso is reset here even when no selection set it.
        try { campo.m_240015_(cabe); }
        finally { semPasso = false; }
        if (cortou) aoAvisar.accept("PASTE CUT AT THE LIMIT");
    }

    // === render =========================================================

    /** Passo da rolagem pela roda do mouse: tres linhas. */
    protected double m_239725_() { return 27.0; }

    /** Rolagem sempre em pixel inteiro. */
    @Override protected void m_240206_(double posY) {
        // For example, 44.6 becomes 45.
        super.m_240206_(Math.rint(posY));
    }

    // === rolagem da caixa: barra no KIT =================================

    /** Altura do polegar: proporcional a parte visivel, minimo 14. */
    private int alturaPolegar() {
        // Height 100 over a range of 300 gives 100 * 100 / 400 = 25 px. A range of 3000 would give
        // 3, which is raised to 14.
        return Math.max(14, (int) (f_93619_ * ((double) f_93619_ / (f_93619_ + m_239509_()))));
    }

    /** Topo do polegar, proporcional a posicao da rolagem na faixa rolavel. */
    private int topoPolegar() {
        // At least 1, so an empty range never divides by zero.
        int max = Math.max(1, m_239509_());
        return m_252907_() + (int) ((f_93619_ - alturaPolegar()) * Mth.m_14008_(m_239030_() / max, 0, 1));
    }

    /** Esquerda da trilha: logo apos a caixa. */
    private int barraX() {
        return m_252754_() + f_93618_ + SB_GAP;
    }

    /** Mouse sobre a barra de rolar (faixa estreita colada a direita da caixa). */
    private boolean sobreBarra(double mx, double my) {
        int bx = barraX();
        // Adds 2 px of slack on each side of the 6 px bar.
        return mx >= bx - 2 && mx < bx + SB_W + 2 && my >= m_252907_() && my < m_252907_() + f_93619_;
    }

    /** A barra de rolar conta como parte da caixa. */
    @Override
    public boolean m_5953_(double mx, double my) {
        // The bar counts only while the box is visible.
        return super.m_5953_(mx, my) || f_93624_ && sobreBarra(mx, my);
    }

    /**
     * Clique na barra: fora do polegar pula pra la, e o polegar fica agarrado.
     * No texto, arma o arrasto de selecao.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Both drags are reset on every press, whatever the button.
        arrastando = false;
        selecionando = false;
        if (f_93624_ && button == 0 && m_239656_() && sobreBarra(mx, my)) {
            int th = alturaPolegar(), ty = topoPolegar();
            if (my < ty || my >= ty + th) {
                // Pulo centrando o polegar no ponto clicado.
                double t = (my - m_252907_() - th / 2.0) / Math.max(1, f_93619_ - th);
                // t runs over the track minus the thumb. In a 100 px box with a 25 px thumb, a
                // click at 50 gives (50 - 12.5) / 75 = 0.5, which is half the range.
                m_240206_(Mth.m_14008_(t, 0, 1) * m_239509_());
                ty = topoPolegar();
            }
            arrastando = true;
            // The grab offset keeps the thumb from snapping its top to the mouse while dragging.
            agarre = my - ty;
            return true;
        }
        boolean pegou = super.m_6375_(mx, my, button);
        // Only a press that the base accepts and that lands in m_239606_ arms the selection drag.
        if (pegou && button == 0 && m_239606_(mx, my)) {
            selecionando = true;
            ultX = mx;
            ultY = my;
        }
        return pegou;
    }

    /** Arrasto do polegar ou da selecao. */
    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (arrastando) {
            // This is topoPolegar solved for the scroll, with the grab offset taken out.
            double t = (my - m_252907_() - agarre) / Math.max(1, f_93619_ - alturaPolegar());
            m_240206_(Mth.m_14008_(t, 0, 1) * m_239509_());
            return true;
        }
        if (selecionando && button == 0) {
            ultX = mx;
            ultY = my;
            return arrastarSelecao();
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    /** Repassa o arrasto de selecao com o mouse preso dentro da caixa. */
    private boolean arrastarSelecao() {
        // The point is clamped to the last pixel inside the box, so the base always gets a point
        // in the box while the mouse is outside.
        double x = Mth.m_14008_(ultX, m_252754_(), m_252754_() + f_93618_ - 1.0);
        double y = Mth.m_14008_(ultY, m_252907_(), m_252907_() + f_93619_ - 1.0);
        return super.m_7979_(x, y, 0, 0, 0);
    }

    /** Com a selecao arrastada pra fora da caixa, rola uma linha na direcao do mouse. */
    public void tickArrasto() {
        if (!selecionando) return;
        // Each call scrolls one 9 px line, so the speed follows how often this is called.
        if (ultY >= m_252907_() + f_93619_) m_240206_(m_239030_() + LINE_H);
        else if (ultY < m_252907_()) m_240206_(m_239030_() - LINE_H);
        else return;
        arrastarSelecao(); // estende a selecao ate a nova borda
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (button == 0) { arrastando = false; selecionando = false; }
        return super.m_6348_(mx, my, button);
    }

    public void m_87963_(GuiGraphics g, int mx, int my, float pt) {
        if (!f_93624_) return;
        m_240048_(g);
        // Conteudo recortado dentro da borda e deslocado pela rolagem.
        tf.scissor(g, m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1);
        g.m_280168_().m_85836_();
        // The content is shifted up by the scroll amount. The pop undoes the shift before the
        // scrollbar is drawn.
        g.m_280168_().m_85837_(0, -m_239030_(), 0);
        m_239197_(g, mx, my, pt);
        g.m_280168_().m_85849_();
        g.m_280618_();
        // Drawn after the clipped block, because the bar sits right of the box at barraX, outside
        // the clip.
        m_239516_(g);
    }

    @Override
    protected void m_239197_(GuiGraphics g, int mx, int my, float pt) {
        super.m_239197_(g, mx, my, pt);
        // The hint shows only while the box is empty and focused.
        if (aceito.isEmpty() && m_93696_()) {
            g.m_280554_(fonte, dica, m_252754_() + m_239244_(), m_252907_() + m_239244_(),
                   f_93618_ - m_240012_(), KitUi.TEXT_MUTED);
        }
    }

    protected void m_240048_(GuiGraphics g) {
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, KitUi.PANEL_DARK);
        KitUi.drawBorder(g, m_252754_(), m_252907_(), f_93618_, f_93619_,
                m_93696_() ? KitUi.BORDER_BRIGHT : KitUi.BORDER_DIM);
    }

    /** Barra de rolar da caixa, desenhada pelo KIT quando ha o que rolar. */
    protected void m_239516_(GuiGraphics g) {
        if (m_239656_()) {
            KitUi.drawScrollbar(g, barraX(), m_252907_(), f_93619_,f_93619_ + m_239509_(), f_93619_,
                    m_239030_(), arrastando);
        }
    }

    public void m_168797_(NarrationElementOutput out) {
        out.m_169146_(NarratedElementType.TITLE, m_6035_());
    }
}
