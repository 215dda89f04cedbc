/*
 * Draws the mental training menu and turns mouse input into local selection state. The constructor
 * and atualizar take a MenuS2C snapshot from the server. Each frame, estado packs the chosen
 * cards, difficulty, page, notice, cooldown and hold progress into a CenaTreinoImagem.Estado, and
 * CenaTreinoImagem.montar turns it into pieces, portraits and tips that m_88315_ paints on the
 * TreinoCanvas between begin and end. Pressing the start button while podeComecar returns an empty
 * reason starts a hold timer. Once the hold reaches SEGURAR_MS, a render frame calls
 * ClientTreinoImagem.comecar and sets enviado, which blocks further sends until atualizar or aviso
 * clears it.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Menu do Mental Training. A montagem do quadro (pecas, retratos, dicas, escolha) mora
 * em {@link CenaTreinoImagem}; aqui so se DESENHA, sobre o canvas nitido
 * {@link TreinoCanvas} e os utilitarios de {@link TreinoUi}, e se tratam as entradas.
 * A meditacao comeca segurando o botao (hold to meditate, ~1.1s).
 */
@OnlyIn(Dist.CLIENT)
public final class TelaTreinoImagem extends Screen {

    /** Quanto tempo do clique manter o hold para confirmar a meditacao (ms). */
    private static final long SEGURAR_MS = 1100L;

    /** Cabecalho do popup. */
    static final ResourceLocation TITULO = new ResourceLocation("zenkaiextra",
            "textures/gui/mentaltraining/title-mentaltraining.png");
    /**
     * Header image size, passed together with TITULO to TreinoUi.moldura.
     */
    static final int TITULO_W = 200;
    static final int TITULO_H = 34;

    /** Canvas logico 936x504. */
    private final TreinoCanvas tela = new TreinoCanvas(CenaTreinoImagem.W, CenaTreinoImagem.H);
    /** Largura do texto em escala 1x. */
    private final CenaTreinoImagem.Medida medida = s -> TreinoUi.largura(f_96547_, s, 1);

    /**
     * Replaced whole by atualizar; the card and difficulty indices used by the click handlers
     * refer to this snapshot.
     */
    private TreinoImagemPacotes.MenuS2C dados;
    /**
     * Holds card ids, not indices, so they survive a new snapshot; atualizar drops ids that are
     * missing or locked.
     */
    private final List<String> escolhidas = new ArrayList<>();
    private String dificuldade;
    private int pagina;
    private String aviso;
    /**
     * Absolute wall-clock deadline in ms, or 0 for no cooldown; estado reports max(0, recargaAte -
     * now) as the remaining time.
     */
    private long recargaAte;
    /**
     * Time the hold began, or 0 when the button is not being held.
     */
    private long segurandoDesde;
    private boolean enviado;

    public TelaTreinoImagem(TreinoImagemPacotes.MenuS2C dados) {
        super(Component.m_237113_("Mental Training"));
        this.dados = dados;
        this.dificuldade = CenaTreinoImagem.padrao(dados);
        this.aviso = dados.aviso();
        // A non-positive recargaMs becomes 0. For example, recargaMs 3000 at time T gives a
        // deadline of T+3000.
        this.recargaAte = dados.recargaMs() > 0L
                ? System.currentTimeMillis() + dados.recargaMs() : 0L;
        TreinoResumo.recargaAte(recargaAte);
    }

    /**
     * Applies a fresh snapshot but keeps the local choices that are still valid in it.
     */
    void atualizar(TreinoImagemPacotes.MenuS2C m) {
        this.dados = m;
        escolhidas.removeIf(id -> {
            TreinoImagemPacotes.Cartao c = CenaTreinoImagem.cartaoPorId(m, id);
            return c == null || !c.liberada();
        });
        TreinoImagemPacotes.DificuldadeMenu dif = CenaTreinoImagem.dificuldadePorId(m, dificuldade);
        // Falls back to the default difficulty when the previous one is gone or now locked.
        if (dif == null || !dif.liberada()) dificuldade = CenaTreinoImagem.padrao(m);
        // An empty notice from the server leaves the current local notice in place.
        if (!m.aviso().isEmpty()) aviso = m.aviso();
        recargaAte = m.recargaMs() > 0L ? System.currentTimeMillis() + m.recargaMs() : 0L;
        TreinoResumo.recargaAte(recargaAte);
        // Clearing enviado and the hold lets the player start a new meditation.
        enviado = false;
        segurandoDesde = 0L;
        // Clamps the page to the new page count. For example, page 3 with a count of 2 becomes
        // page 1.
        pagina = Math.min(pagina, CenaTreinoImagem.paginas(m.cartoes().size()) - 1);
    }

    /**
     * Shows a refusal reason; null shows nothing, and the hold and sent flag are cleared so the
     * player can try again.
     */
    void aviso(String motivo) {
        aviso = motivo == null ? "" : motivo;
        enviado = false;
        segurandoDesde = 0L;
    }

    @Override public boolean m_7043_() { return false; }

    /** O fundo e pintado no canvas nitido (em {@link #m_88315_}). */
    @Override public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partial) { }

    /**
     * Hold progress is elapsed time over SEGURAR_MS, so 550 ms gives 0.5 and values of 1 or more
     * trigger the send. The list is copied so the Estado does not see later changes.
     */
    private CenaTreinoImagem.Estado estado(int mx, int my) {
        long agora = System.currentTimeMillis();
        float seg = segurandoDesde > 0L ? (agora - segurandoDesde) / (float) SEGURAR_MS : 0f;
        return new CenaTreinoImagem.Estado(dados, List.copyOf(escolhidas), dificuldade, pagina,
                mx, my, seg, aviso == null ? "" : aviso, Math.max(0L, recargaAte - agora), enviado);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        TreinoUi.veuMenu(g, f_96543_, f_96544_);
        // The canvas mapping is recomputed every frame from the current screen size before the
        // mouse is converted to canvas coordinates.
        tela.computeNitido(f_96543_, f_96544_, 4);
        int mx = tela.localXi(mouseX);
        int my = tela.localYi(mouseY);

        CenaTreinoImagem.Estado e = estado(mx, my);
        // The send happens here, during drawing, not on release; enviado makes it fire once, and
        // the state is rebuilt so this frame already shows it as sent.
        if (e.segurar() >= 1f && !enviado) {
            enviado = true;
            segurandoDesde = 0L;
            aviso = "";
            ClientTreinoImagem.som(SoundEvents.f_11739_, 1.2f, 0.6f);
            ClientTreinoImagem.comecar(List.copyOf(escolhidas), dificuldade);
            e = estado(mx, my); // recomputa com o estado ja enviado
        }
        CenaTreinoImagem.Quadro q = CenaTreinoImagem.montar(e, medida);

        // The frame is drawn before begin because moldura converts canvas coordinates to screen
        // coordinates itself.
        moldura(g);
        tela.begin(g);
        for (CenaTreinoImagem.Peca p : q.fundo()) pintar(g, p);
        // Retratos recortados na propria area.
        for (CenaTreinoImagem.Retrato r : q.retratos()) retrato(g, r);
        // Pecas da frente e botoes passam por cima dos retratos.
        g.m_280168_().m_85836_();
        // This depth offset is larger than the one retrato pushes, so front pieces, the button and
        // the close mark cover the portraits.
        g.m_280168_().m_252880_(0, 0, 400f);
        for (CenaTreinoImagem.Peca p : q.frente()) pintar(g, p);
        // Rotulo do botao: o motivo do bloqueio, ou "Hold to meditate" quando liberado.
        String motivo = CenaTreinoImagem.podeComecar(e);
        String rotulo = motivo.isEmpty() ? "Hold to meditate" : motivo;
        // Cabe no botao em 2x? Entao 2x; senao 1x pra nao transbordar.
        int escala = TreinoUi.largura(f_96547_, rotulo, 2) <= CenaTreinoImagem.BOTAO.w() - 16 ? 2 : 1;
        TreinoUi.botao(g, f_96547_, CenaTreinoImagem.BOTAO.x(), CenaTreinoImagem.BOTAO.y(),
                CenaTreinoImagem.BOTAO.w(), CenaTreinoImagem.BOTAO.h(), rotulo,
                motivo.isEmpty(), CenaTreinoImagem.BOTAO.contem(mx, my), true, escala);
        // The hold progress bar is drawn over the button and capped at full width.
        if (e.segurar() > 0f) {
            pintar(g, new CenaTreinoImagem.Barra(CenaTreinoImagem.BOTAO,
                    Math.min(1f, e.segurar()), 0x90FFF4D6));
        }
        fechar(g, CenaTreinoImagem.FECHAR.contem(mx, my));
        // Pops the depth offset pushed before the front pieces.
        g.m_280168_().m_85849_();
        tela.end(g);

        // Dica por cima de tudo, fora do canvas.
        if (!q.dica().isEmpty()) {
            List<TreinoUi.Linha> linhas = new ArrayList<>();
            for (CenaTreinoImagem.Dica d : q.dica()) linhas.add(new TreinoUi.Linha(d.texto(), d.cor(), d.escala()));
            TreinoUi.dica(g, f_96547_, linhas, mouseX, mouseY, f_96543_, f_96544_);
        }
    }

    /** Moldura com cabecalho e rodape proporcionais a escala do canvas. */
    private void moldura(GuiGraphics g) {
        // Canvas rectangle 84,25 to 852,479 in screen pixels, floored and ceiled so the frame
        // covers the whole area.
        int x0 = (int) Math.floor(tela.telaX(84));
        int y0 = (int) Math.floor(tela.telaY(25));
        int x1 = (int) Math.ceil(tela.telaX(852));
        int y1 = (int) Math.ceil(tela.telaY(479));
        double s = tela.scale();
        // The header is 59*s clamped to 12..30, and the footer 35*s clamped to 8..18. For example,
        // s=0.5 gives 29 and 17, and s=1 gives 30 and 18.
        int topo = (int) Math.max(12, Math.min(30, Math.floor(59.0 * s)));
        int rodape = (int) Math.max(8, Math.min(18, Math.floor(35.0 * s)));
        TreinoUi.moldura(g, x0, y0, x1 - x0, y1 - y0, topo, rodape,
                TITULO, TITULO_W, TITULO_H);
    }

    /**
     * Draws an X as two diagonals of 18 overlapping 2x2 squares, inset 3 from the FECHAR corner,
     * lighter while hovered.
     */
    private void fechar(GuiGraphics g, boolean sobre) {
        int cor = sobre ? 0xFFFAF7F0 : 0xFFA99D8A;
        int x = CenaTreinoImagem.FECHAR.x() + 3, y = CenaTreinoImagem.FECHAR.y() + 3, n = 18;
        for (int i = 0; i < n; i++) {
            g.m_280509_(x + i, y + i, x + i + 2, y + i + 2, cor);
            g.m_280509_(x + n - 1 - i, y + i, x + n + 1 - i, y + i + 2, cor);
        }
    }

    /** Pinta uma peca: caixa lisa, moldura, texto ou barra de progresso. */
    private void pintar(GuiGraphics g, CenaTreinoImagem.Peca p) {
        // Peca types other than these four draw nothing.
        if (p instanceof CenaTreinoImagem.Caixa c) {
            g.m_280509_(c.r().x(), c.r().y(), c.r().direita(), c.r().baixo(), c.cor());
        } else if (p instanceof CenaTreinoImagem.Moldura m) {
            TreinoUi.caixa(g, m.r().x(), m.r().y(), m.r().w(), m.r().h(), m.miolo());
        } else if (p instanceof CenaTreinoImagem.Texto t) {
            TreinoUi.texto(g, f_96547_, t.texto(), t.x(), t.y(), t.cor(), t.escala());
        } else if (p instanceof CenaTreinoImagem.Barra b) {
            // For example, a 200-wide bar at 0.5 fills 100 pixels; a zero width draws nothing.
            int w = Math.round(b.r().w() * b.fracao());
            if (w > 0) g.m_280509_(b.r().x(), b.r().y(), b.r().x() + w, b.r().baixo(), b.cor());
        }
    }

    /**
     * Busto do modelo, recortado na area do retrato (scissor + viewport em pixels de tela).
     */
    private void retrato(GuiGraphics g, CenaTreinoImagem.Retrato r) {
        CenaTreinoImagem.Rect a = r.area();
        // Clipping is inset 1 pixel so the portrait stays inside the area border.
        tela.scissor(g, a.x() + 1, a.y() + 1, a.direita() - 1, a.baixo() - 1);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 100f);
        // An exception from busto is swallowed; the pop and reset calls after the catch run on
        // both paths, keeping the pose stack balanced.
        try {
            // Area do retrato convertida para coordenadas de tela.
            int gx = (int) Math.floor(tela.telaX(a.x() + 1));
            int gy = (int) Math.floor(tela.telaY(a.y() + 1));
            int gw = (int) Math.ceil(tela.telaX(a.direita() - 1)) - gx;
            int gh = (int) Math.ceil(tela.telaY(a.baixo() - 1)) - gy;
            TreinoRetrato.busto(g, r.modelo(), a.x() + 1, a.y() + 1, a.direita() - 1, a.baixo() - 1,
                    r.cinza(), new int[] {gx, gy, gw, gh});
        } catch (Throwable ignored) {
            // Falha ao desenhar o retrato nunca derruba a tela.
        }
        g.m_280168_().m_85849_();
        g.m_280618_();
        TreinoUi.blend();
    }

    // === entradas ===

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int mx = (int) Math.floor(tela.localX(mouseX));
        int my = (int) Math.floor(tela.localY(mouseY));
        // Close is tested first, so it wins over any area that overlaps it.
        if (button == 0 && CenaTreinoImagem.FECHAR.contem(mx, my)) {
            TreinoUi.somClique();
            m_7379_();
            return true;
        }
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);

        if (CenaTreinoImagem.BOTAO.contem(mx, my)) {
            String motivo = CenaTreinoImagem.podeComecar(estado(mx, my));
            // An allowed press only starts the timer; a blocked press shows the reason unless a
            // send is pending. Either way the click is consumed.
            if (motivo.isEmpty()) segurandoDesde = System.currentTimeMillis();
            else if (!enviado) {
                // Clicar num botao bloqueado avisa o motivo.
                aviso = motivo + ".";
                TreinoUi.somClique();
            }
            return true;
        }
        // Returns the index into dados.cartoes for the current page, or a negative value when no
        // card is under the mouse.
        int c = CenaTreinoImagem.cartaoSob(dados, pagina, mx, my);
        if (c >= 0) {
            TreinoImagemPacotes.Cartao cartao = dados.cartoes().get(c);
            if (!cartao.liberada()) {
                aviso = cartao.nome() + ": " + cartao.trava() + ".";
                TreinoUi.somClique();
                return true;
            }
            List<String> novas = CenaTreinoImagem.clicar(dados, escolhidas, c);
            // Selecao cheia: a escolha nao muda, entao avisa o limite.
            if (novas.equals(escolhidas) && !escolhidas.contains(cartao.id())) {
                aviso = "Up to " + Math.max(1, dados.adversariosMax()) + " memories at the same time.";
            } else {
                aviso = "";
            }
            // The field is final, so its contents are replaced in place.
            escolhidas.clear();
            escolhidas.addAll(novas);
            TreinoUi.somClique();
            return true;
        }
        int d = CenaTreinoImagem.dificuldadeSob(dados, mx, my);
        if (d >= 0) {
            TreinoImagemPacotes.DificuldadeMenu dif = dados.dificuldades().get(d);
            if (dif.liberada()) {
                dificuldade = dif.id();
                aviso = "";
            } else aviso = dif.nome() + ": " + dif.trava() + ".";
            TreinoUi.somClique();
            return true;
        }
        // The page arrows respond only with more than one page and only inside the page bounds.
        int pags = CenaTreinoImagem.paginas(dados.cartoes().size());
        if (pags > 1 && CenaTreinoImagem.PAG_ANT.contem(mx, my) && pagina > 0) {
            pagina--;
            TreinoUi.somClique();
            return true;
        }
        if (pags > 1 && CenaTreinoImagem.PAG_PROX.contem(mx, my) && pagina + 1 < pags) {
            pagina++;
            TreinoUi.somClique();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing before the hold completes cancels it; after the send, the release passes to
        // the superclass.
        if (button == 0 && segurandoDesde > 0L && !enviado) { // soltou antes
            segurandoDesde = 0L;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double dx, double dy) {
        // Scrolling down (dy < 0) goes to the next page and up to the previous one; with several
        // pages the event is consumed even at either end.
        int pags = CenaTreinoImagem.paginas(dados.cartoes().size());
        if (pags <= 1) return super.m_6050_(mouseX, mouseY, dx, dy);
        int antes = pagina;
        if (dy < 0 && pagina + 1 < pags) pagina++;
        else if (dy > 0 && pagina > 0) pagina--;
        if (pagina != antes) TreinoUi.somClique();
        return true;
    }
}
