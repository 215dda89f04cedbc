package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The training grade screen: on a win a letter rolls through the scale and lands on the grade,
 * then the fight readout lines fill in one by one and the TP summary counts up; on a defeat it
 * shows "YOU WOKE UP". The bottom buttons either continue (close) or ask for the next training
 * once the recharge countdown is over, with "Wake up" beside it.
 */
@OnlyIn(Dist.CLIENT)
public final class TelaNotaTreino extends Screen {
    private static final int W = 936, H = 504;
    /** the rolling scale (worst to best). */
    private static final String[] ESCADA = {"C", "B", "A", "S", "Z"};
    /** time from the start of the letter roll until it lands (and the summary begins). */
    private static final long CORRE_MS = 1300L;
    /** delay between the readout lines. */
    private static final long LINHA_MS = 170L;

    // layout in canvas coordinates: the framed panel
    private static final int PX = 120, PY = 40, PW = 696, PH = 424; // panel
    // bottom action buttons, inside the panel frame (PX,PY,PW,PH -> x 120..816)
    private static final int BX = 612, BY = 392, BW = 186, BH = 34;
    // the second (left) button, "Wake up", that closes
    private static final int AX = BX - BW - 12;

    private final TreinoCanvas tela = new TreinoCanvas(W, H);
    private final TreinoImagemPacotes.NotaS2C nota;
    private final long aberta = System.currentTimeMillis();
    private boolean pediuVolta, pediuProxima;
    /** reason for the last server refusal (shown above the buttons). */
    private String aviso = "";
    /**
     * Starts at -1 so the very first roll frame counts as a change and ticks.
     */
    private int ultimaLetra = -1;
    /**
     * This one-shot guard is shared by the defeat sound and the landing sounds, so each plays once
     * per screen.
     */
    private boolean bateu;
    /**
     * Counts the readout lines already announced, so each line's sound plays only once.
     */
    private int linhasTocadas;

    public TelaNotaTreino(TreinoImagemPacotes.NotaS2C nota) {
        super(Component.m_237113_("Training grade"));
        this.nota = nota;
    }

    @Override public boolean m_7043_() { return false; }
    @Override public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // no background: the scene behind the screen stays visible
    }

    @Override
    public void m_7379_() {
        // The flag keeps the get-up request from being sent twice, since clicks also end in
        // m_7379_(). The request is only sent while still in the space.
        if (!pediuVolta && ClientTreinoImagem.noEspaco()) {
            pediuVolta = true;
            ClientTreinoImagem.pedir(4); // get up
        }
        super.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        long t = System.currentTimeMillis() - aberta;
        // dims the scene behind the panel
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x66050309);

        // crisp rendering: the canvas is mapped onto whole destination pixels; the mouse is
        // converted to canvas coordinates
        tela.computeNitido(this.f_96543_, this.f_96544_, 4);
        int mx = tela.localXi(mouseX), my = tela.localYi(mouseY);

        // frame around the panel, with tile and bar sizes derived from the scale
        int x0 = (int) Math.floor(tela.telaX(PX)), y0 = (int) Math.floor(tela.telaY(PY));
        int x1 = (int) Math.ceil(tela.telaX(PX + PW)), y1 = (int) Math.ceil(tela.telaY(PY + PH));
        double s = tela.scale();
        // The tile size follows the scale but is clamped to 12..30. For example, s = 0.5 gives
        // floor(14) = 14.
        int tam = (int) Math.max(12, Math.min(30, Math.floor(28 * s)));
        int barra = (int) Math.max(8, Math.min(18, Math.floor(26 * s)));
        TreinoUi.moldura(g, x0, y0, x1 - x0, y1 - y0, tam, barra, TelaTreinoImagem.TITULO, 200, 34);

        tela.begin(g);
        letra(g, t);
        linhas(g, t);

        // action buttons; the click detection uses the same rects
        boolean sobre = mx >= BX && mx < BX + BW && my >= BY && my < BY + BH;
        // "Next" greys out with a countdown until the recharge ends, or while the request is pending
        if (nota.proxima()) {
            long falta = faltaProxima();
            String rotulo = pediuProxima ? "Focusing..." : falta > 0
                    ? "Next (" + ((falta + 999) / 1000) + "s)" : "Next";
            TreinoUi.botao(g, this.f_96547_, BX, BY, BW, BH, rotulo, !pediuProxima && falta <= 0, sobre, true, 2);
            boolean sobreA = mx >= AX && mx < AX + BW && my >= BY && my < BY + BH;
            TreinoUi.botao(g, this.f_96547_, AX, BY, BW, BH, "Wake up", true, sobreA, false, 2);
            // last refusal reason
            if (!aviso.isEmpty())
                TreinoUi.texto(g, this.f_96547_, this.f_96547_.m_92834_(aviso, 384), AX, BY - 14, 0xFFE9B060, 1);
        } else {
            TreinoUi.botao(g, this.f_96547_, BX, BY, BW, BH, "Continue", true, sobre, true, 2);
        }
        tela.end(g);
    }

    /** ms until the next training may be rolled (wall-clock; recharge). */
    private long faltaProxima() {
        // The countdown runs from when this screen opened on the local clock. It is clamped so it
        // never goes negative.
        return Math.max(0L, aberta + nota.recargaMs() - System.currentTimeMillis());
    }

    /** server refusal of the next training: shows the reason and re-enables the button. */
    void aviso(String motivo) {
        // A null reason becomes "" so the render check can call isEmpty().
        this.aviso = motivo == null ? "" : motivo;
        this.pediuProxima = false;
    }

    // ---- the rolling letter ----

    private void letra(GuiGraphics g, long t) {
        int cx = PX + PW / 2 - 168, cy = PY + PH / 2 - 74;
        boolean vitoria = nota.vitoria() && !nota.nota().isEmpty();
        String titulo = nota.titulo(), sub = nota.subtitulo();

        if (!vitoria) {
            // defeat: "YOU WOKE UP" with the subtitle under it
            float a = Mth.m_14036_(t / 500f, 0f, 1f);
            String cab = "YOU WOKE UP";
            TreinoUi.textoCentro(g, this.f_96547_, cab, cx, cy - 22, ((int) (a * 255) << 24) | 0xE8E0F0, 4);
            TreinoUi.textoCentro(g, this.f_96547_, sub, cx, cy + 30, ((int) (a * 255) << 24) | 0xB9B0C8, 1);
            if (!bateu && t > 300) {
                bateu = true;
                ClientTreinoImagem.som(SoundEvents.f_11738_, 0.8f, 0.7f);
            }
            return;
        }

        int fim = indiceDa(nota.nota());
        // roll: cycles through the scale, speeding up, until it lands on the grade
        String mostra;
        float escala = 9f, brilho = 0f;
        if (t < CORRE_MS) {
            float u = (float) t / CORRE_MS;
            int passos = (int) (u * u * 0.5f * 30f + u * 10f);
            // Starting one step past the grade means the last index shown before landing is the
            // grade itself. For example, with fim 2 ("A") the roll starts at "S". Just before
            // CORRE_MS, passos is 24, and (24 + 2 + 1) % 5 = 2. The squared term makes the steps
            // come faster toward the end.
            int i = (passos + fim + 1) % ESCADA.length;
            // The tick plays only when the shown letter changes, so a steady frame rate does not
            // repeat it.
            if (i != ultimaLetra) {
                ultimaLetra = i;
                ClientTreinoImagem.som(SoundEvents.f_12490_.m_203334_(), 1.6f + 0.1f * i, 0.18f);
            }
            mostra = ESCADA[i];
        } else {
            mostra = nota.nota();
            float d = (t - CORRE_MS) / (float) 180; // impact bounce
            float salto = 1f - MeditacaoClient.suave(Mth.m_14036_(d, 0f, 1f));
            // The scale is 9 * (1 + 0.8 * salto): 16.2 when salto is 1 and the resting 9 when
            // salto is 0, bouncing over 180 ms.
            escala = 9f * (1f + 0.8f * salto);
            brilho = 1f - Mth.m_14036_((t - CORRE_MS) / (float) 600, 0f, 1f);
            if (!bateu) {
                bateu = true;
                ClientTreinoImagem.som(SoundEvents.f_11668_, 0.6f, 0.5f);
                // Indices 3 and 4 are "S" and "Z", which get extra landing sounds. "Z" gets both.
                if (fim >= 3) ClientTreinoImagem.som(SoundEvents.f_12496_, 1f, 0.6f);
                if (fim >= 4) ClientTreinoImagem.som(SoundEvents.f_12513_, 1.2f, 0.35f);
            }
        }
        int cor = CenaTreinoImagem.corDaNota(mostra) & 0xFFFFFF;

        if (t >= CORRE_MS && "Z".equalsIgnoreCase(mostra)) {
            float pulso = 0.5f + 0.5f * Mth.m_14031_(t / 140.0f);
            // The largest ring is drawn first with the lowest alpha (al / 3), so the inner rings
            // stack brighter. For k = 1, al swings between 40 and 70 with the pulse.
            for (int k = 3; k >= 1; k--) {
                int al = (int) ((40 + 30 * pulso) / k);
                g.m_280509_(cx - 70 - k * 10, cy - 76 - k * 10, cx + 70 + k * 10, cy + 70 + k * 10, (al << 24) | 0xFFD84A);
            }
        }
        if (brilho > 0) {
            int al = (int) (brilho * 120f);
            g.m_280509_(cx - 90, cy - 96, cx + 90, cy + 90, (al << 24) | 0xFFFFFF);
        }

        g.m_280168_().m_85836_();
        // Shifts up by 2 units per scale unit so the scaled glyph sits around cy instead of
        // hanging below it.
        g.m_280168_().m_252880_(cx, cy - 4 * escala / 2f, 0f);
        g.m_280168_().m_85841_(escala, escala, 1f);
        int lw = TreinoUi.largura(this.f_96547_, mostra, 1);
        TreinoUi.texto(g, this.f_96547_, mostra, -lw / 2, -1, 0xFF000000 | cor, 1);
        g.m_280168_().m_85849_();

        // title and subtitle fade in under the letter once it has landed
        float a = Mth.m_14036_((t - CORRE_MS) / 300f, 0f, 1f);
        TreinoUi.textoCentro(g, this.f_96547_, titulo, cx, cy + 82, ((int) (a * 255) << 24) | 0xFFE066, 2);
        TreinoUi.textoCentro(g, this.f_96547_, sub, cx, cy + 104, ((int) (a * 255) << 24) | 0xB9B0C8, 1);
    }

    private void linhas(GuiGraphics g, long t) {
        // A win with a grade starts the readout at 1600 ms and a defeat at 600 ms. This must match
        // the test in letra(), or lines would appear over a rolling letter.
        long ini = (nota.vitoria() && !nota.nota().isEmpty() ? CORRE_MS : 300) + 300; // after the letter
        int x = PX + PW / 2 + 2, y = PY + 34, larg = PW / 2 - 28;
        TreinoUi.texto(g, this.f_96547_, "Your fight", x, y, 0xFFFFBC62, 2);
        y += 26;

        int n = nota.linhas().size();
        for (int i = 0; i < n; i++) {
            long quando = ini + i * LINHA_MS;
            if (t < quando) break;
            if (i >= linhasTocadas) {
                linhasTocadas = i + 1;
                ClientTreinoImagem.som(SoundEvents.f_12215_.m_203334_(), 1.2f + 0.05f * i, 0.25f);
            }
            float a = Mth.m_14036_((t - quando) / 160f, 0f, 1f);
            int al = (int) (a * 255) << 24;
            TreinoImagemPacotes.Linha l = nota.linhas().get(i);
            int dx = (int) ((1f - a) * 18f);
            g.m_280509_(x + dx, y - 3, x + larg + dx, y + 15, ((int) (a * 150) << 24) | 0x1C1914);
            TreinoUi.texto(g, this.f_96547_, l.rotulo(), x + 8 + dx, y + 2, al | 0xEEECE8, 1);
            TreinoUi.textoDireita(g, this.f_96547_, l.valor(), x + larg - 8 + dx, y + 2, al | (l.cor() & 0xFFFFFF), 1);
            if (!l.extra().isEmpty())
                TreinoUi.textoDireita(g, this.f_96547_, l.extra(), x + larg - 70 + dx, y + 2, al | 0x969086, 1);
            y += 21;
        }

        // TP summary
        long tpEm = ini + n * LINHA_MS + 150;
        if (t < tpEm) return;
        y += 8;
        float u = MeditacaoClient.suave(Mth.m_14036_((t - tpEm) / (float) 900, 0f, 1f));
        // The count eases from 0 up to the full nota.tp() over 900 ms.
        long tp = Math.round((double) nota.tp() * u);
        TreinoUi.caixa(g, x, y, larg, 30, 0xFF35291A);
        g.m_280509_(x, y, x + 2, y + 30, 0xFFFFBC62);
        TreinoUi.texto(g, this.f_96547_, "TP", x + 12, y + 8, 0xFFFFBC62, 2);
        TreinoUi.textoDireita(g, this.f_96547_, "+ " + milhar(tp), x + larg - 10, y + 8, 0xFFFFE066, 2);
        y += 38;

        // The details fade in 600 ms after the TP count starts, over 300 ms.
        float a = Mth.m_14036_((t - tpEm - 600) / 300f, 0f, 1f);
        int al = (int) (a * 255) << 24;
        for (String d : nota.detalhes()) {
            int cor = d.startsWith("x VIP ") || d.startsWith("x orb ") ? 0xFFD84A : 0xA99D8A;
            TreinoUi.texto(g, this.f_96547_, this.f_96547_.m_92834_(d, Math.max(40, larg - 8)), x + 4, y, al | cor, 1);
            y += 11;
        }
        if (nota.recargaMs() > 0 && !nota.proxima())
            TreinoUi.texto(g, this.f_96547_, "Next training at " + TreinoResumo.horario(nota.recargaMs())
                    + " (in " + TreinoResumo.longo(nota.recargaMs()) + ")", x + 4, Math.max(y + 6, PY + PH - 94), al | 0xE98F80, 1);
    }

    /** index of the letter on the scale (unknown letters give 0, i.e. C). */
    private static int indiceDa(String letra) {
        // The match is case-insensitive. For an unknown grade the roll lands on "C", then the raw
        // grade string replaces it after CORRE_MS.
        for (int i = 0; i < ESCADA.length; i++) if (ESCADA[i].equalsIgnoreCase(letra)) return i;
        return 0;
    }

    private static String milhar(long v) {
        // Locale.ROOT keeps comma grouping whatever the user's locale is, e.g. 1234567 ->
        // "1,234,567".
        return String.format(Locale.ROOT, "%,d", v);
    }

    // ---- clicks ----

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int mx = tela.localXi(mouseX), my = tela.localYi(mouseY); // canvas-space click
        boolean naLinha = my >= BY && my < BY + BH;
        // These rects are the same ones used for drawing. The click is consumed even when "Next"
        // is disabled, so it does not fall through to super.
        if (button == 0 && naLinha && mx >= BX && mx < BX + BW) {
            if (!nota.proxima()) {
                TreinoUi.somClique();
                m_7379_();
            } else if (!pediuProxima && faltaProxima() <= 0) {
                TreinoUi.somClique();
                pediuProxima = true;   // greyed out until the server answers; a refusal prints the reason
                this.aviso = "";
                ClientTreinoImagem.pedir(6);
            }
            return true;
        }
        // "Wake up" only appears in the "Next" state
        if (button == 0 && naLinha && nota.proxima() && mx >= AX && mx < AX + BW) {
            TreinoUi.somClique();
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
