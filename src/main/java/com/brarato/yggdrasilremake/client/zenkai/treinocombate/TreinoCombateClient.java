package com.brarato.yggdrasilremake.client.zenkai.treinocombate;

import com.brarato.yggdrasilremake.client.zenkai.dialogo.TelaDialogo;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.client.zenkai.mundovivo.RegiaoAvisoHud;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoCombatePacotes;
import com.brarato.yggdrasilremake.common.zenkai.treinocombate.TreinoLicoes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * O HUD do campo de treino e o estado que vem do servidor.
 */
public final class TreinoCombateClient {

    private TreinoCombateClient() {
    }

    // --- estado vindo do servidor ---
    private static boolean dentro;

    /**
     * -1 means no lesson. licaoAtiva and the objective card both test for >= 0.
     */
    private static int licao = -1;
    private static int feito, total;
    private static boolean concluida;
    private static String dica = "";
    /**
     * Absolute time on the Util clock. MAX_VALUE keeps the card up while in progress, and a
     * finished lesson stays up 3 s.
     */
    private static long objetivoAte;

    /**
     * impacto is an absolute time on the same clock as agora, not a delay.
     */
    private record Golpe(int atacante, long impacto, int janelaMs, int tipo) {
    }

    private static final List<Golpe> GOLPES = new ArrayList<>();

    private static TreinoCombatePacotes.MedidorS2C medidor;
    private static boolean medidorLigado = true;

    private static String guarda = "";
    private static long guardaAte;
    private static int guardaCor;

    /** A party que o Gohan está mostrando. */
    static TreinoCombatePacotes.AmigosS2C amigos;

    /** Quanto antes do impacto o aviso aparece, e quanto fica depois do golpe pousar. */
    private static final long ANTES_MS = 600L;
    private static final long DEPOIS_MS = 250L;

    /**
     * Abre, atualiza ou faz falar as telas do treino conforme o pacote do servidor.
     */
    public static void tela(TreinoCombatePacotes.TelaS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        switch (m.tela()) {
            case 1 -> {
                medidorLigado = TreinoCombatePacotes.medidor(m.config());
                mc.m_91152_(new TelaBoneco(m));
            }
            case 2 -> {
                if (mc.f_91080_ instanceof TelaGohan g) {
                    g.atualizar(m);
                } else if (m.config() == 1) {
                    mc.m_91152_(new TelaGohan(m, 1));
                } else if (!TelaDialogo.localAberta()) {
                    FalaGohan.oi(m);
                }
            }
            case 3 -> {
                TreinoLicoes.Licao l = TreinoLicoes.de(m.config());
                if (l != null) FalaGohan.serve(m, l);
            }
            case 4 -> FalaGohan.falar(m.fala());
            default -> {}
        }
    }

    /** Eventos do HUD: entrada/saída, objetivo, fim da lição, golpe avisado e resultado da guarda. */
    public static void hud(TreinoCombatePacotes.HudS2C m) {
        long agora = Util.m_137550_();
        switch (m.evento()) {
            case 1 -> {
                // Read before limpar, which resets dentro; otherwise entering and leaving could
                // not be told apart.
                boolean antes = dentro;
                limpar();
                dentro = m.a() == 1;
                // Só anuncia quem de fato entrou; repetir o evento estando dentro não reabre o cartão.
                if (dentro && !antes) RegiaoAvisoHud.mostrar("Training Field", "Combat Training", 80);
                // Screens are closed only on an actual exit, and only if they belong to the
                // training or are a local dialogue.
                if (!dentro && antes && (Minecraft.m_91087_().f_91080_ instanceof TelaTreino || TelaDialogo.localAberta()))
                    Minecraft.m_91087_().m_91152_(null);
            }
            case 2 -> {
                licao = m.a();
                feito = m.b();
                total = m.c();
                concluida = m.d() == 1;
                dica = m.texto() == null ? "" : m.texto();
                objetivoAte = concluida ? agora + 3000 : Long.MAX_VALUE;
            }
            case 3 -> licao = -1;
            case 4 -> {
                // Desconta o próprio ping para o anel fechar perto do impacto real.
                long ping = Math.min(400L, pingProprio());
                long falta = Math.max(80, m.b() - ping);
                GOLPES.removeIf(g -> g.atacante == m.a()); // um de cada vez por agressor
                // The window is at least 50 ms, so the green NOW! always gets a visible moment.
                GOLPES.add(new Golpe(m.a(), agora + falta, Math.max(50, m.c()), m.d()));
            }
            case 5 -> {
                guarda = m.b() == 1 ? "GUARD BROKEN!" : "BLOCKED";
                guardaCor = m.b() == 1 ? 0xFFF6A61C : 0xFF9B968C;
                // A broken guard stays on screen 1200 ms, a block only 450.
                guardaAte = agora + (m.b() == 1 ? 1200 : 450);
            }
            default -> {}
        }
    }

    /**
     * O ping do próprio jogador, lido da lista de jogadores. Qualquer falha conta como ping zero.
     */
    private static long pingProprio() {
        Minecraft mc = Minecraft.m_91087_();
        try {
            if (mc.f_91074_ == null || mc.m_91403_() == null) return 0L;
            PlayerInfo info = mc.m_91403_().m_104949_(mc.f_91074_.m_20148_());
            return info == null ? 0L : Math.max(0, info.m_105330_());
        } catch (RuntimeException jogoMudou) {
            return 0L;
        }
    }

    public static void medidor(TreinoCombatePacotes.MedidorS2C m) {
        medidor = m;
    }

    /** A party no cardápio do Gohan; atualiza a tela dele se estiver aberta. */
    public static void amigos(TreinoCombatePacotes.AmigosS2C m) {
        amigos = m;
        if (Minecraft.m_91087_().f_91080_ instanceof TelaGohan g) g.amigos(m);
    }

    // --- leitura (o resto do cliente pergunta o que está valendo aqui) ---

    static boolean dentro() {
        return dentro;
    }

    /** Tem lição em andamento agora. */
    static boolean licaoAtiva() {
        return licao >= 0 && !concluida;
    }

    /** Liga ou desliga o medidor; desligado, descarta o último recebido. */
    static void ajudas(boolean medidor) {
        medidorLigado = medidor;
        // The parameter shadows the field, hence the qualified name.
        if (!medidor) TreinoCombateClient.medidor = null;
    }

    /**
     * licao = -1 is enough to hide the card, so feito, total, concluida and dica are left as they
     * were. medidorLigado survives, being a setting.
     */
    private static void limpar() {
        dentro = false;
        licao = -1;
        GOLPES.clear();
        medidor = null;
        guardaAte = 0;
        amigos = null;
    }

    /** Login e logout não podem carregar treino, nem painel, de uma sessão para a outra. */
    @SubscribeEvent
    public static void entrou(ClientPlayerNetworkEvent.LoggingIn e) {
        limpar();
    }

    @SubscribeEvent
    public static void saiu(ClientPlayerNetworkEvent.LoggingOut e) {
        limpar();
    }

    public static void registerOverlays(RegisterGuiOverlaysEvent e) {
        e.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "zenkai_treino_combate", (gui, g, partial, w, h) -> {
            // Durante uma cena o HUD do treino fica escondido.
            if (!ClientCena.ativa()) desenhar(g, w, h);
        });
    }

    private static void desenhar(GuiGraphics g, int w, int h) {
        if (!dentro) return;
        Minecraft mc = Minecraft.m_91087_();
        // Any of these conditions hides the whole HUD, not just part of it.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
        Font f = mc.f_91062_;
        long agora = Util.m_137550_();

        // The ring only shows with no screen open. The card and meter still draw behind screens.
        if (mc.f_91080_ == null) anel(g, f, w / 2, h / 2, agora);

        objetivo(g, f, w, agora);
        if (medidorLigado && medidor != null) painelMedidor(g, f, w);

        if (agora < guardaAte && mc.f_91080_ == null) {
            Kit.textoCentro(g, f, guarda, w / 2, h / 2 + 22, guardaCor);
        }
    }

    // --- o "NOW!": alvo fixo no meio, anel que aperta até o instante do impacto ---

    private static void anel(GuiGraphics g, Font f, int cx, int cy, long agora) {
        // Expired hits are pruned only here, while drawing. Outside, the list only shrinks through
        // limpar or a new hit from the same attacker.
        GOLPES.removeIf(golpe -> agora > golpe.impacto + DEPOIS_MS);
        if (GOLPES.isEmpty()) return;
        // Mostra o golpe avisado por último.
        Golpe gp = GOLPES.get(GOLPES.size() - 1);

        long falta = gp.impacto - agora;
        // Nothing is shown earlier than 600 ms before impact.
        if (falta > ANTES_MS) return;

        boolean forte = gp.tipo == 1;
        // A strong hit never gets the green window; its label asks for a dash instead. The window
        // is only 0 <= falta <= janelaMs.
        boolean janela = !forte && falta <= gp.janelaMs && falta >= 0;
        int branco = 0xC8E6E3DC;

        circulo(g, cx, cy, 7, branco);
        if (falta >= 0) {
            // The radius goes from 31 down to 7 as falta goes from 600 to 0, so it meets the fixed
            // target at impact. Example: 300 ms gives 19.
            float k = falta / (float) ANTES_MS;
            int r = Math.round(7 + 24 * k);
            int cor = janela ? 0xFF8FD474 : tipoCor(gp.tipo);
            circulo(g, cx, cy, r, cor);
            if (r > 8) circulo(g, cx, cy, r - 1, cor); // engrossa o anel
        }
        if (janela) Kit.textoCentro(g, f, "NOW!", cx, cy - 22, 0xFF8FD474);
        String nome = switch (gp.tipo) {
            case 1 -> "STRONG HIT: DASH WHEN IT LANDS";
            case 2 -> "GRAB";
            case 3 -> "KI";
            default -> "";
        };
        if (!nome.isEmpty() && !janela) Kit.textoCentro(g, f, nome, cx, cy + 34, tipoCor(gp.tipo));
    }

    private static int tipoCor(int tipo) {
        return switch (tipo) {
            case 1 -> 0xFFE06060; // forte
            case 2 -> 0xFFB98CE0; // agarrão
            case 3 -> 0xFF7FD0FF; // ki
            default -> 0xFFF6A61C; // normal
        };
    }

    private static void circulo(GuiGraphics g, int cx, int cy, int r, int cor) {
        // About 6 dots per unit of radius, at least 20. Example: r=31 gives 186 dots of 2x2.
        int n = Math.max(20, r * 6);
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            int x = cx + (int) Math.round(Math.cos(a) * r);
            int y = cy + (int) Math.round(Math.sin(a) * r);
            g.m_280509_(x - 1, y - 1, x + 1, y + 1, cor);
        }
    }

    // --- cartão do objetivo, no topo da tela ---

    private static void objetivo(GuiGraphics g, Font f, int w, long agora) {
        if (licao < 0 || agora > objetivoAte) return;
        TreinoLicoes.Licao l = TreinoLicoes.de(licao);
        if (l == null) return;

        String txt = concluida
                ? "LESSON: " + l.nome() + "  DONE!"
                : "LESSON: " + l.nome() + "  " + feito + "/" + total;
        // 10 units of padding on each side of the text.
        int bw = Kit.largura(f, txt) + 20;
        int x = (w - bw) / 2;
        Kit.painel(g, x, 8, bw, 22);
        Kit.texto(g, f, txt, x + 10, 15, concluida ? 0xFF8FD474 : 0xFFE6E3DC);
        if (!concluida && !dica.isEmpty()) {
            // The hint is cut to the screen width minus 40, so it never runs past the edges.
            Kit.textoCentro(g, f, Kit.truncar(f, dica, w - 40), w / 2, 34, 0xFF9B968C);
        }
    }

    // --- medidor de dano, no canto superior direito ---

    private static void painelMedidor(GuiGraphics g, Font f, int w) {
        // The field is read once; the caller already checked it is not null.
        TreinoCombatePacotes.MedidorS2C m = medidor;
        int bw = 150;
        int bh = 74;
        int x = w - bw - 8;
        int y = 8;
        Kit.painel(g, x, y, bw, bh);
        Kit.texto(g, f, "METER", x + 8, y + 6, 0xFFF6A61C);

        String[][] linhas = {
                {"DMG/S", numero(m.dps())},
                {"BIGGEST HIT", numero(m.maior())},
                {"COMBO", Integer.toString(m.combo())},
                {"PERFECT BLOCK", Integer.toString(m.perfeitas())},
                {"CLASH", Integer.toString(m.choques())},
        };
        // Rows are 11 apart from y+18, so the fifth lands at y+62, inside the 74-high panel.
        for (int i = 0; i < linhas.length; i++) {
            Kit.texto(g, f, linhas[i][0], x + 8, y + 18 + i * 11, 0xFF9B968C);
            Kit.textoDireita(g, f, linhas[i][1], x + bw - 8, y + 18 + i * 11, 0xFFE6E3DC);
        }
    }

    /** Formata o número: "bi" e "mi" com vírgula decimal, o resto inteiro com ponto de milhar. */
    static String numero(double v) {
        // NaN e infinito também viram zero, não só negativo.
        if (!Double.isFinite(v) || v < 0) return "0";
        // Examples: 1.5e9 gives "1,5 bi" and 1.23e7 gives "12,3 mi". The mi cutoff is 1e7, so
        // values under ten million stay whole.
        if (v >= 1e9) return String.format(Locale.ROOT, "%.1f bi", v / 1e9).replace('.', ',');
        if (v >= 1e7) return String.format(Locale.ROOT, "%.1f mi", v / 1e6).replace('.', ',');
        // Locale.ROOT groups with commas, swapped here for dots. Example: 1234567 gives
        // "1.234.567".
        return String.format(Locale.ROOT, "%,d", Math.round(v)).replace(',', '.');
    }
}
