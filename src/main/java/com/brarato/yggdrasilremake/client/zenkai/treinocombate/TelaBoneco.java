/*
 * Screen for setting up the training dummy, placed at the right edge of the game window. The
 * constructor unpacks the server's config word, list of looks and strength range into local
 * fields. Buttons, checkboxes and the strength slider change only those fields, and desenhar
 * re-marks the chosen buttons from them on every frame. Nothing reaches the server until DONE
 * packs the fields back with TreinoCombatePacotes.empacotar and sends them with the strength, or
 * RESET sends its own request.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinocombate;

import com.brarato.yggdrasilremake.client.zenkai.kit.BotaoKit;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoCombatePacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** O boneco: aparência, tamanho, força, vida e o que ele faz. */
final class TelaBoneco extends TelaTreino {

    /**
     * The index of each label is the value stored in faz, so the pace check in desenhar (values 2
     * to 5) depends on this order.
     */
    private static final String[] FAZ = {
            "IDLE", "ONLY BLOCKS", "ATTACKS", "COUNTERS", "GRABS", "FIRES KI", "FREE FIGHT"
    };
    /**
     * The position of each label is the value stored in ritmo.
     */
    private static final String[] RITMOS = {"SLOW", "NORMAL", "FAST"};
    /**
     * Left margin for labels and the behaviour grid; lugar also uses it as the gap to the screen's
     * right edge.
     */
    private static final int X0 = 12;

    /**
     * Never empty, since the constructor falls back to a single entry, which keeps the floorMod in
     * the arrow buttons from dividing by zero.
     */
    private final List<String> nomes;
    private final int forcaMin;
    /**
     * Forced to be at least one above forcaMin, so the slider fraction (forca - forcaMin) /
     * (forcaMax - forcaMin) never divides by zero.
     */
    private final int forcaMax;

    private int aparencia;
    private int faz;
    private int ritmo;
    private int forca;
    private boolean gigante;
    private boolean vidaInfinita;
    private boolean janela;
    private boolean medidor;

    /**
     * True from a left press on the strength bar until the next release; while it is set, every
     * drag moves the strength.
     */
    private boolean arrastando;

    private BotaoKit normal;
    private BotaoKit grande;
    private BotaoKit infinita;
    private BotaoKit deVerdade;
    private final BotaoKit[] botoesFaz = new BotaoKit[FAZ.length];
    private final BotaoKit[] botoesRitmo = new BotaoKit[RITMOS.length];

    TelaBoneco(TreinoCombatePacotes.TelaS2C m) {
        super("Training dummy", 276, 318);
        // Every toggle and choice starts from the server's packed config word, decoded field by
        // field with the TreinoCombatePacotes helpers.
        int cfg = m.config();
        this.nomes = m.nomes().isEmpty() ? List.of("SHADOW") : m.nomes();
        // The look index is capped at the last name, so a config that points past the offered
        // looks selects the last one.
        this.aparencia = Math.min(nomes.size() - 1, TreinoCombatePacotes.aparencia(cfg));
        this.gigante = TreinoCombatePacotes.gigante(cfg);
        this.vidaInfinita = TreinoCombatePacotes.vidaInfinita(cfg);
        this.janela = TreinoCombatePacotes.janela(cfg);
        this.medidor = TreinoCombatePacotes.medidor(cfg);
        this.faz = TreinoCombatePacotes.faz(cfg);
        this.ritmo = TreinoCombatePacotes.ritmo(cfg);
        this.forcaMin = m.forcaMin();
        this.forcaMax = Math.max(m.forcaMin() + 1, m.forcaMax());
        // Strength is clamped into forcaMin..forcaMax; with a range of 10 to 100 and a stored 150,
        // the slider starts at 100.
        this.forca = Math.max(forcaMin, Math.min(forcaMax, m.forca()));
    }

    /**
     * Right-aligned with a margin of X0 and centred vertically: on a screen 400 wide, the 276 wide
     * window starts at 400 - 276 - 12 = 112.
     */
    @Override
    protected int[] lugar(int largura, int altura, int w, int h) {
        return new int[]{largura - w - X0, (altura - h) / 2};
    }

    @Override
    protected void montar() {
        // The arrows cycle through the looks with floorMod, so with three names, going left from 0
        // lands on 2 and going right from 2 lands on 0.
        botoes.add(new BotaoKit(BotaoKit.Estilo.ESCURO, "<", () ->
                aparencia = Math.floorMod(aparencia - 1, nomes.size())).pos(108, 40, 20));
        botoes.add(new BotaoKit(BotaoKit.Estilo.ESCURO, ">", () ->
                aparencia = Math.floorMod(aparencia + 1, nomes.size())).pos(jw - 32, 40, 20));

        normal = new BotaoKit(BotaoKit.Estilo.ESCURO, "NORMAL", () -> gigante = false).pos(108, 64, 70);
        grande = new BotaoKit(BotaoKit.Estilo.ESCURO, "GIANT", () -> gigante = true).pos(182, 64, 82);
        infinita = new BotaoKit(BotaoKit.Estilo.ESCURO, "INFINITE", () -> vidaInfinita = true).pos(108, 112, 70);
        deVerdade = new BotaoKit(BotaoKit.Estilo.ESCURO, "REAL", () -> vidaInfinita = false).pos(182, 112, 82);
        botoes.add(normal);
        botoes.add(grande);
        botoes.add(infinita);
        botoes.add(deVerdade);

        // Behaviour buttons fill two columns, with i % 2 picking the column and i / 2 the row:
        // FREE FIGHT at index 6 lands in column 0 at y = 152 + 3 * 22 = 218.
        for (int i = 0; i < FAZ.length; i++) {
            int qual = i;
            botoesFaz[i] = new BotaoKit(BotaoKit.Estilo.ESCURO, FAZ[i], () -> faz = qual)
                    .pos(X0 + (i % 2) * 128, 152 + (i / 2) * 22, 124);
            botoes.add(botoesFaz[i]);
        }
        for (int i = 0; i < RITMOS.length; i++) {
            int qual = i;
            botoesRitmo[i] = new BotaoKit(BotaoKit.Estilo.ESCURO, RITMOS[i], () -> ritmo = qual)
                    .pos(64 + i * 68, 244, 64);
            botoes.add(botoesRitmo[i]);
        }

        botoes.add(new BotaoKit(BotaoKit.Estilo.ESCURO, "RESET", this::recomecar).pos(X0, jh - 30, 92));
        botoes.add(new BotaoKit(BotaoKit.Estilo.LARANJA, "DONE", this::pronto).pos(jw - 112, jh - 30, 100));
    }

    /**
     * Sends request code 2 with empty config, strength and text, then closes via m_7379_ without
     * sending any choices made here.
     */
    private void recomecar() {
        ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S((byte) 2, 0, 0, ""));
        m_7379_();
    }

    /**
     * Packs every local choice into one int and sends it as request code 1 along with the
     * strength. It then passes the meter toggle to TreinoCombateClient.ajudas before closing.
     */
    private void pronto() {
        int cfg = TreinoCombatePacotes.empacotar(aparencia, gigante, vidaInfinita, janela, medidor, faz, ritmo);
        ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S(
                (byte) 1, cfg, forca, ""));
        TreinoCombateClient.ajudas(medidor);
        m_7379_();
    }

    @Override
    protected void desenhar(GuiGraphics g, int mx, int my) {
        // Selection marks are recomputed each frame from the fields, so a button action only needs
        // to set its field for the highlight to follow.
        escolhido(normal, !gigante);
        escolhido(grande, gigante);
        escolhido(infinita, vidaInfinita);
        escolhido(deVerdade, !vidaInfinita);
        for (int i = 0; i < FAZ.length; i++) {
            escolhido(botoesFaz[i], faz == i);
        }
        for (int i = 0; i < RITMOS.length; i++) {
            escolhido(botoesRitmo[i], ritmo == i);
            // O ritmo só vale para ATTACKS, COUNTERS, GRABS e FIRES KI.
            botoesRitmo[i].ativo = faz == 2 || faz == 3
                    || faz == 4 || faz == 5;
        }

        titulo(g, "TRAINING DUMMY", 14, 10);
        Kit.separador(g, 8, 26, jw - 16);

        // O jeito.
        Kit.texto(g, f_96547_, "LOOK", X0, 46, -6580596);
        // A giant dummy shows OOZARU whatever look is selected; the look index is kept and still
        // sent by DONE.
        String nome = gigante ? "OOZARU" : nomes.get(aparencia);
        // Centred midway between 128, the end of the left arrow, and jw - 32, the x of the right
        // arrow, so the name sits between the two arrows.
        Kit.textoCentro(g, f_96547_, nome, (X0 + 116 + jw - 32) / 2, 46, gigante ? -9738401 : -612836);

        Kit.texto(g, f_96547_, "SIZE", X0, 70, -6580596);
        Kit.texto(g, f_96547_, "STRENGTH", X0, 92, -6580596);
        int fx = 108;
        int fy = 92;
        int fw = 156;
        // Fill fraction of the bar: with a range of 10 to 100 and strength 55, k = 45 / 90 = 0.5,
        // so the fill and the knob end at 108 + round(156 * 0.5) = 186.
        float k = (float) (forca - forcaMin) / (forcaMax - forcaMin);
        g.m_280509_(fx, fy + 4, fx + fw, fy + 8, -14014427);
        g.m_280509_(fx, fy + 4, fx + Math.round(fw * k), fy + 8, -5679844);
        int kx = fx + Math.round(fw * k);
        g.m_280509_(kx - 2, fy + 1, kx + 2, fy + 11, -1645604);
        Kit.textoDireita(g, f_96547_, forca + "% OF YOUR POWER", fx + fw, fy - 9, -1645604);

        Kit.texto(g, f_96547_, "HEALTH", X0, 118, -6580596);

        // O bloco de baixo.
        Kit.separador(g, 8, 136, jw - 16);
        Kit.texto(g, f_96547_, "WHAT IT DOES", X0, 142, -6580596);
        Kit.texto(g, f_96547_, "PACE", X0, 250, -6580596);

        // As duas ajudas marcáveis.
        caixa(g, 12, 270, janela);
        Kit.texto(g, f_96547_, "PRESS TIMING", 28, 271, -1645604);
        caixa(g, 144, 270, medidor);
        Kit.texto(g, f_96547_, "METER", 160, 271, -1645604);
    }

    @Override
    public boolean m_6375_(double mx, double my, int botao) {
        int x = vx(mx);
        int y = vy(my);
        // Only the left button is handled here, tested in window coordinates from vx and vy. Each
        // checkbox hit area covers its box and its label, and the strength hit area is a little
        // larger than the drawn bar.
        if (botao == 0) {
            if (x >= 12 && x < 122 && y >= 268 && y < 282) {
                janela = !janela;
                Kit.somClique();
                return true;
            }
            if (x >= 144 && x < 232 && y >= 268 && y < 282) {
                medidor = !medidor;
                Kit.somClique();
                return true;
            }
            // A força anda com a mão.
            if (x >= 104 && x <= 268 && y >= 88 && y <= 106) {
                // A press on the bar jumps the strength to the pointer and also starts a drag,
                // which m_7979_ continues until m_6348_ sees the release.
                arrastando = true;
                forcaEm(x);
                return true;
            }
        }
        return super.m_6375_(mx, my, botao);
    }

    @Override
    public boolean m_7979_(double mx, double my, int botao, double dx, double dy) {
        // While dragging, x is followed even outside the bar; forcaEm clamps it, so dragging past
        // either end pins the strength at that bound.
        if (arrastando) {
            forcaEm(vx(mx));
            return true;
        }
        return super.m_7979_(mx, my, botao, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int botao) {
        // The release that ends a drag is consumed here and not passed to the superclass.
        if (arrastando) {
            arrastando = false;
            return true;
        }
        return super.m_6348_(mx, my, botao);
    }

    @Override
    public boolean m_6050_(double mx, double my, double dx, double dy) {
        int x = vx(mx);
        int y = vy(my);
        if (x >= 104 && x <= 268 && y >= 86 && y <= 108) {
            // Each wheel notch over the bar moves the strength by 5 in the direction of dy and
            // clamps it. Unlike dragging, it does not snap to multiples of 5, so 12 becomes 17.
            forca = Math.max(forcaMin, Math.min(forcaMax, forca + (int) Math.signum(dy) * 5));
            return true;
        }
        return super.m_6050_(mx, my, dx, dy);
    }

    private void forcaEm(int x) {
        // Maps x across the bar, which starts at 108 and is 156 wide, into a fraction from 0 to 1,
        // so points left or right of the bar give the bounds.
        float k = Math.max(0f, Math.min(1f, (x - 108) / 156.0f));
        // Rounds to the nearest multiple of 5, then clamps again: with forcaMin 12, v = 12 gives
        // round(2.4) * 5 = 10, which the clamp lifts back to 12; v = 103 gives 105.
        int v = Math.round(forcaMin + k * (forcaMax - forcaMin));
        // De 5 em 5.
        forca = Math.max(forcaMin, Math.min(forcaMax, Math.round(v / 5f) * 5));
    }
}
