package com.brarato.yggdrasilremake.client.zenkai.dialogo;

import com.brarato.yggdrasilremake.common.zenkai.net.DialogoS2C;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Tela do diálogo com a arte da caixa (talk_base.png). Sem pausar o jogo.
 *
 * Fluxo: a página atual digita letra por letra; qualquer clique/tecla adianta
 * a digitação ou avança para a próxima página. Na última página a tela fecha —
 * salvo em combate, onde é preciso avançar mais uma vez para confirmar.
 */
@OnlyIn(Dist.CLIENT)
public final class TelaDialogo extends Screen {

    private static final ResourceLocation FUNDO = new ResourceLocation("zenkaismp", "textures/gui/dialogo/talk_base.png");
    private static final ResourceLocation SETA = new ResourceLocation("zenkaismp", "textures/gui/dialogo/talk_arrow.png");
    /** Fonte do menu, usada nas falas e nas opções. */
    private static final Style ESTILO_FALA = Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra", "menu_dmz"));

    /** Proporção altura/largura da arte. */
    private static final float PROPORCAO = 0.375f;
    /** Largura-alvo em pixels de GUI: 360x135. */
    private static final int LARGURA_ALVO = 360;

    /** Áreas relativas da caixa (0..1). */
    private static final float TXT_X0 = 0.134f;
    private static final float TXT_X1 = 0.910f;
    private static final float TXT_Y0 = 0.380f;
    private static final float TXT_Y1 = 0.823f;
    private static final float NOME_X = 0.160f;
    private static final float NOME_Y = 0.220f;

    /** Caracteres revelados por tick (2 ≈ 40 chars/s). */
    private static final int VELOCIDADE = 2;

    private final String nome;
    private final List<DialogoS2C.Pagina> paginas;
    /** Página onde cada diálogo foi abandonado, por contexto (mais antigos saem primeiro). */
    private static final Map<String, Integer> RETOMADAS = new LinkedHashMap<>();
    /** Conexão a que as retomadas pertencem. */
    private static WeakReference<Object> conexao = new WeakReference<>(null);
    /** Chave da retomada (ver {@link #RETOMADAS}). Vazia = diálogo solto, sem retomada. */
    private final String contexto;
    /** Conversa de combate: pede confirmação ao avançar na última página. */
    private final boolean combate;
    /** Já pediu a confirmação do combate (a 2ª avançada confirma). */
    private boolean confirmando;
    private int pagina;
    private int revelado;
    private int piscar;
    private boolean avisado;
    /** Opções de escolha (vazio = a caixa só anda até a última página). */
    private final List<String> opcoes;
    /** Opção sob o cursor (ou escolhida pelo teclado), -1 = nenhuma. */
    private int opcaoMira = -1;
    /** Caixas clicáveis desenhadas nesta página: {x0, y0, x1, y1}. */
    private final List<int[]> caixasOpcao = new ArrayList<>();
    /** Retorno avisado ao escolher, concluir ou desistir. */
    private final Local local;

    /**
     * Retorno local da conversa: a tela avisa por callback quando o jogador
     * escolhe uma opção, lê até o fim ou desiste.
     */
    public interface Local {
        /**
         * Every callback defaults to doing nothing, so an implementation overrides only what it
         * needs.
         */
        default void escolheu(int opcao) {}
        default void concluiu() {}
        default void desistiu() {}
    }

    private TelaDialogo(DialogoS2C msg, Local local) {
        super(Component.m_237113_(msg.nome));
        this.local = local;
        this.nome = msg.nome;
        // A lembrança é desta conexão: trocou de conexão, esquece.
        Object atual = net.minecraft.client.Minecraft.m_91087_().m_91403_();
        // The weak reference lets the old connection be collected. When the current one differs,
        // including after a reconnect or when it is null, every stored resume page is dropped.
        if (conexao.get() != atual) {
            RETOMADAS.clear();
            conexao = new java.lang.ref.WeakReference<>(atual);
        }
        this.contexto = msg.contexto;
        this.combate = msg.combate;
        // An empty page list becomes a single "..." page, so index 0 is always valid and every
        // get(pagina) has a page to read.
        this.paginas = msg.paginas.isEmpty() ? List.of(DialogoS2C.Pagina.de("...")) : msg.paginas;
        this.opcoes = msg.opcoes == null ? List.of() : msg.opcoes;
        if (!contexto.isEmpty()) {
            // Volta de onde parou: a página guardada deste diálogo (clamp para
            // o caso do servidor ter enviado menos páginas desta vez).
            pagina = Math.min(paginas.size() - 1,
                    Math.max(0, RETOMADAS.getOrDefault(contexto, 0)));
        }
    }

    /**
     * Abre uma conversa local no cliente; as opções viram botões que chamam
     * {@code local.escolheu}.
     */
    public static void abrirLocal(String nome, List<DialogoS2C.Pagina> paginas, List<String> opcoes, Local local) {
        // An empty context means a local conversation never resumes from a stored page.
        TelaDialogo tela = new TelaDialogo(DialogoS2C.dePaginas("", nome, paginas).comOpcoes(opcoes),
                local == null ? new Local() {} : local);
        net.minecraft.client.Minecraft.m_91087_().m_91152_(tela);
        SomDialogo.abrirCaixa();
    }

    /** A tela aberta agora é um diálogo com retorno local. */
    public static boolean localAberta() {
        return net.minecraft.client.Minecraft.m_91087_().f_91080_ instanceof TelaDialogo t && t.local != null;
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while the box is open.
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float parcial) {
        // Width is capped at 360, with 12 px of margin on each side on narrow screens. At full
        // width the box is 360x135 and sits 12 px above the bottom edge.
        int larg = Math.min(LARGURA_ALVO, this.f_96543_ - 24);
        int alt = Math.round(larg * PROPORCAO);
        int x = (this.f_96543_ - larg) / 2;
        int y = this.f_96544_ - alt - 12;

        g.m_280163_(FUNDO, x, y, 0.0f, 0.0f, larg, alt, larg, alt);

        int tx = x + Math.round(larg * TXT_X0);
        int ty = y + Math.round(alt * TXT_Y0);
        int tw = Math.round(larg * (TXT_X1 - TXT_X0));
        int th = Math.round(alt * (TXT_Y1 - TXT_Y0));

        // Nome do falante em dourado.
        String falante = paginas.get(pagina).falante();
        if (!falante.isEmpty()) {
            g.m_280614_(this.f_96547_,
                    Component.m_237113_(falante).m_130948_(ESTILO_FALA),
                    x + Math.round(larg * NOME_X), y + Math.round(alt * NOME_Y), 0xFFE8C36A, true);
        }

        // Texto digitado (a página revelada até o contador).
        String completo = paginas.get(pagina).texto();
        // revelado grows by 2 per tick and can pass the length by one, e.g. 6 for a 5-character
        // text, so it is capped before substring.
        String visivel = completo.substring(0, Math.min(revelado, completo.length()));
        List<FormattedCharSequence> linhas = this.f_96547_.m_92923_(Component.m_237113_(visivel).m_130948_(ESTILO_FALA), tw);
        int lh = this.f_96547_.f_92710_ + 2;
        // Lines beyond the text area are not drawn. At least one line shows even when the area is
        // shorter than a line.
        int max = Math.max(1, th / lh);
        for (int i = 0; i < linhas.size() && i < max; i++) {
            g.m_280649_(this.f_96547_, linhas.get(i), tx, ty + i * lh, 0xFFF2E9D8, true);
        }

        // Última página com opções: os botões. Senão, a setinha de "continua"
        // quando a digitação termina.
        if (mostrandoOpcoes()) {
            desenharOpcoes(g, x, y, larg, mouseX, mouseY);
        } else if (terminouDeEscrever() && (piscar / 8) % 2 == 0) {
            int sx = x + Math.round(larg * TXT_X1) - 8;
            int sy = y + Math.round(alt * TXT_Y1) - 6;
            g.m_280163_(SETA, sx, sy, 0.0f, 0.0f, 8, 8, 8, 8);
        }

        // Widgets da tela, se houver.
        for (net.minecraft.client.gui.components.Renderable r : this.f_169369_) {
            r.m_88315_(g, mouseX, mouseY, parcial);
        }
    }

    /** As escolhas do jogador aparecem só na ÚLTIMA fala digitada — antes disso
     *  a caixa ainda está contando a conversa. */
    private boolean mostrandoOpcoes() {
        return !opcoes.isEmpty() && pagina == paginas.size() - 1 && terminouDeEscrever();
    }

    private void desenharOpcoes(GuiGraphics g, int x, int y, int larg, int mouseX, int mouseY) {
        // Boxes are rebuilt every frame, and mouse clicks test against the ones from the last
        // frame drawn.
        caixasOpcao.clear();
        int lh = this.f_96547_.f_92710_ + 2;
        int margem = 6;
        int largTexto = larg - margem * 2 - 14; // recuo da numeração "1."
        // Primeiro medimos as alturas para empilhar acima da caixa.
        List<List<FormattedCharSequence>> linhas = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < opcoes.size(); i++) {
            List<FormattedCharSequence> l = this.f_96547_.m_92923_(Component.m_237113_(opcoes.get(i)).m_130948_(ESTILO_FALA), largTexto);
            linhas.add(l);
            // Each option takes its lines plus 8 px of padding plus a 4 px gap. Example: two
            // one-line options with lh 11 give 46.
            total += l.size() * lh + 8 + 4;
        }
        // Starting this high makes the last option end 8 px above the dialog box.
        int topo = y - total - 4;
        int mira = -1;
        for (int i = 0; i < opcoes.size(); i++) {
            int altura = linhas.get(i).size() * lh + 8;
            int x0 = x + margem, x1 = x + larg - margem, y0 = topo, y1 = topo + altura;
            caixasOpcao.add(new int[]{x0, y0, x1, y1});
            if (mouseX >= x0 && mouseX < x1 && mouseY >= y0 && mouseY < y1) mira = i;
            topo = y1 + 4;
        }
        // Moving the mouse off the options keeps the last aim, so a choice made with the arrow
        // keys is not lost.
        if (mira >= 0) opcaoMira = mira;
        for (int i = 0; i < opcoes.size(); i++) {
            int[] c = caixasOpcao.get(i);
            boolean acesa = i == opcaoMira;
            // Moldura e fundo translúcido; a opção mirada fica acesa.
            g.m_280509_(c[0] - 1, c[1] - 1, c[2] + 1, c[3] + 1, acesa ? 0xFFFFE08A : 0xFFB8903E);
            g.m_280509_(c[0], c[1], c[2], c[3], acesa ? 0xEE3A2A12 : 0xDD17110B);
            g.m_280614_(this.f_96547_, Component.m_237113_((i + 1) + ".").m_130948_(ESTILO_FALA), c[0] + 5, c[1] + 4, 0xFFE8C36A, true);
            List<FormattedCharSequence> l = linhas.get(i);
            for (int k = 0; k < l.size(); k++) {
                g.m_280649_(this.f_96547_, l.get(k), c[0] + 18, c[1] + 4 + k * lh, acesa ? 0xFFFFFFFF : 0xFFF2E9D8, true);
            }
        }
    }

    /** Fecha e devolve a escolha ao retorno local. */
    private void escolher(int i) {
        // The avisado flag makes a callback fire at most once per screen, and indexes outside the
        // options are ignored.
        if (i < 0 || i >= opcoes.size() || avisado) return;
        // This is set before closing, so the close handler, if it runs, neither stores a resume
        // page nor reports giving up.
        avisado = true;
        SomDialogo.proximaFala();
        // Closing comes before the callback, so a screen the callback opens, such as another
        // dialog, is not closed right after.
        Minecraft.m_91087_().m_91152_(null);
        local.escolheu(i);
    }

    @Override
    public void m_86600_() {
        piscar++;
        String completo = paginas.get(pagina).texto();
        if (revelado < completo.length()) {
            revelado += VELOCIDADE;
        }
    }

    private boolean terminouDeEscrever() {
        return revelado >= paginas.get(pagina).texto().length();
    }

    private void avancar() {
        if (!terminouDeEscrever()) {
            revelado = paginas.get(pagina).texto().length(); // adianta a digitação
            SomDialogo.apressar();
            return;
        }
        if (mostrandoOpcoes()) {
            // Avançar escolhe a opção mirada, se houver.
            if (opcaoMira >= 0) escolher(opcaoMira);
            return;
        }
        if (pagina + 1 < paginas.size()) {
            pagina++;
            revelado = 0;
            SomDialogo.proximaFala(); // som da troca de página
        } else if (combate && !confirmando) {
            confirmando = true; // no combate, pede uma confirmação antes de concluir
        } else {
            concluir();
        }
    }

    /** Leu até o fim: esquece a página guardada, fecha e avisa o retorno local. */
    private void concluir() {
        // This runs before the avisado check, so finishing always forgets the stored page, even
        // when the end was already reported.
        RETOMADAS.remove(contexto);
        if (avisado) return;
        avisado = true;
        SomDialogo.encerrarConversa();
        Minecraft.m_91087_().m_91152_(null);
        local.concluiu();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int botao) {
        if (botao == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            voltar();
            return true;
        }
        if (botao == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT && mostrandoOpcoes()) {
            for (int i = 0; i < caixasOpcao.size(); i++) {
                int[] c = caixasOpcao.get(i);
                if (mouseX >= c[0] && mouseX < c[2] && mouseY >= c[1] && mouseY < c[3]) {
                    escolher(i);
                    return true;
                }
            }
            // Clique fora dos botões não fecha nem pula a escolha: é ignorado.
            return true;
        }
        if (botao == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            avancar();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, botao);
    }

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        if (mostrandoOpcoes()) {
            // Números escolhem direto; setas navegam a mira; espaço/enter
            // escolhe a mirada (via avançar -> escolher).
            if (tecla >= org.lwjgl.glfw.GLFW.GLFW_KEY_1
                    && tecla < org.lwjgl.glfw.GLFW.GLFW_KEY_1 + opcoes.size()) {
                escolher(tecla - org.lwjgl.glfw.GLFW.GLFW_KEY_1);
                return true;
            }
            if (tecla == org.lwjgl.glfw.GLFW.GLFW_KEY_UP) {
                // Aiming wraps around. With no aim, up goes to the last option and down to the
                // first.
                opcaoMira = opcaoMira <= 0 ? opcoes.size() - 1 : opcaoMira - 1;
                return true;
            }
            if (tecla == org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN) {
                opcaoMira = opcaoMira < 0 || opcaoMira >= opcoes.size() - 1 ? 0 : opcaoMira + 1;
                return true;
            }
        }
        if (tecla == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT || tecla == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE) {
            voltar();
            return true;
        }
        if (tecla == org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE
                || tecla == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
                || tecla == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) {
            avancar();
            return true;
        }
        return super.m_7933_(tecla, scan, mods);
    }

    /** Volta uma página (idioma de visual novel). Cancela a confirmação pendente. */
    private void voltar() {
        confirmando = false;
        if (pagina > 0) {
            pagina--;
            revelado = paginas.get(pagina).texto().length(); // já lida: mostra inteira
        }
    }

    // Fechar no meio guarda a página para retomar depois e avisa a desistência.
    @Override
    public void m_7379_() {
        // A dialog without a context, or one already chosen or concluded, stores nothing.
        if (!contexto.isEmpty() && !avisado) {
            // Guarda em qual fala estava (retomada de onde parou).
            if (RETOMADAS.size() >= 128) RETOMADAS.remove(RETOMADAS.keySet().iterator().next());
            RETOMADAS.put(contexto, pagina);
        }
        boolean avisar = !avisado;
        avisado = true;
        if (avisar) {
            SomDialogo.desistir();
        }
        super.m_7379_();
        // The callback runs after the screen has closed, as in escolher.
        if (avisar) local.desistiu();
    }
}
