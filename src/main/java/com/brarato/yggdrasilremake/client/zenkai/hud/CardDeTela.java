package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Card de tela (fundo escuro, faixa dourada, borda clara, texto claro) que se
 * posiciona fora dos retângulos proibidos e dos outros HUDs.
 */
@OnlyIn(Dist.CLIENT)
public final class CardDeTela {

    // fundo / faixa / borda / texto
    private static final int BG = 0xB00E1220;
    private static final int BG_TOP = 0x22FFFFFF;
    private static final int GOLD = 0xFFFFD24A;
    private static final int TEXTO = 0xFFE8EDFF;

    // folga que o card guarda em volta dos outros HUDs
    public static final float FOLGA_HUD = 4f;
    /** Margem que o card guarda da BORDA da tela. */
    private static final int MARGEM_TELA = 4;

    private CardDeTela() {}

    /** Retângulo {esq, topo, dir, baixo} expandido pela folga pedida. */
    public static float[] ret(float l, float t, float r, float b, float folga) {
        // Each side moves out by folga. ret(10, 20, 50, 40, 4) gives {6, 16, 54, 44}. A negative
        // folga shrinks the rectangle.
        return new float[]{l - folga, t - folga, r + folga, b + folga};
    }

    /** Larguras tentadas para o texto inteiro, da preferida para a menor. */
    private static final int[] LARGURAS = {240, 190, 150};

    /** Larguras tentadas para a versão CURTA do texto. */
    private static final int[] LARGURAS_CURTO = {190, 130};

    /** Arranjo reutilizado a cada chamada, para não alocar por frame. */
    private static final PosicaoSegura SEGURA = new PosicaoSegura();

    /** Saída REUTILIZADA da resposta do arranjo (x, y). */
    private static final float[] POS = new float[2];

    /**
     * Desenha o card na melhor posição livre. Os retângulos ocupados chegam em
     * {@code proibidos}, como {esq, topo, dir, baixo}.
     *
     * <p>O texto vem em DUAS versões, {@code texto} (com título) e {@code curto}.
     * A versão inteira é tentada em todas as larguras primeiro; a curta só entra
     * se a inteira não couber.</p>
     *
     * <p>{@code lembrarComo} é a chave pela qual o card lembra onde ficou, para
     * reaparecer no mesmo lugar.</p>
     *
     * @return o retângulo desenhado {esq, topo, dir, baixo} ou {@code null} se
     *         não houve espaço livre
     */
    public static float[] desenhar(GuiGraphics g, String lembrarComo, String texto, String curto,
                                   List<float[]> proibidos, float prefX, float prefY) {
        // One level holding the given rectangles. A null list becomes an empty level, because
        // List.of rejects null elements.
        return desenharEmNiveis(g, lembrarComo, texto, curto, List.of(proibidos == null ? List.of() : proibidos),
                prefX, prefY);
    }

    /**
     * Igual a {@link #desenhar}, mas os retângulos PROIBIDOS vêm em NÍVEIS: cada
     * nível é tentado por vez, do primeiro ao último, até o card caber.
     */
    public static float[] desenharEmNiveis(GuiGraphics g, String lembrarComo, String texto, String curto,
                                           List<List<float[]>> proibidosPorNivel, float prefX, float prefY) {
        // com o tutorial ativo, nenhum card
        if (GokuTutorialClient.active()) return null;
        Minecraft mc = Minecraft.m_91087_();
        // tela de debug (F3) aberta: sem card
        if (mc.m_293199_().m_294516_()) return null;
        Font font = mc.f_91062_;
        int larguraTela = g.m_280182_();
        int alturaTela = g.m_280206_();
        List<float[]> hud = ZonasHud.proibidas(MARGEM_TELA);
        // começa na última posição deste card (ou na preferida), arredondada
        // para inteiro
        float[] anterior = ULTIMA.get(lembrarComo);
        // The remembered spot wins over prefX/prefY, so the card reappears where it last fit.
        // Rounding puts the start on whole pixels.
        float px = Math.round(anterior != null ? anterior[0] : prefX);
        float py = Math.round(anterior != null ? anterior[1] : prefY);

        // tenta a versão inteira e depois a curta, cada uma em todos os níveis
        // e larguras
        String[] versoes = {texto, curto};
        // The loop order is version, then level, then width. So the full text is tried on every
        // level and at every width, down to 150, before the short text is tried at all.
        for (int v = 0; v < versoes.length; v++) {
            String t = versoes[v];
            // A null or blank version is skipped. If both are skipped, nothing is drawn and the
            // remembered position is dropped.
            if (t == null || t.isBlank()) continue;
            boolean inteiro = v == 0; // a versão LONGA leva o título
            for (List<float[]> proibido : proibidosPorNivel) {
                // A fresh list for each level, so the caller's lists are never changed. The HUD
                // zones are added to every level.
                List<float[]> todos = new ArrayList<>(proibido);
                todos.addAll(hud);
                for (int w : inteiro ? LARGURAS : LARGURAS_CURTO) {
                    float[] r = tentar(g, font, lembrarComo, t, inteiro, w, larguraTela, alturaTela, todos, px, py);
                    if (r != null) {
                        // Read by cardNaTela.
                        ultimoCard = System.currentTimeMillis();
                        return r;
                    }
                }
            }
        }
        // sem espaço em NENHUMA largura: esquece a posição, pra achar livre de novo.
        ULTIMA.remove(lembrarComo);
        return null;
    }

    /** Momento (ms) em que um card foi desenhado pela última vez. */
    private static long ultimoCard;

    /** Se um card foi desenhado nos últimos 250 ms. */
    public static boolean cardNaTela() {
        // True while the last successful draw is under 250 ms old. A card that stops being drawn
        // counts as gone a quarter second later.
        return System.currentTimeMillis() - ultimoCard < 250L;
    }

    /** Última posição (x, y) de cada card, por chave. */
    private static final Map<String, float[]> ULTIMA =
        new HashMap<>();

    /** Esquece ONDE o card ficou da vez passada. */
    public static void esquecer(String lembrarComo) {
        ULTIMA.remove(lembrarComo);
    }

    /** Uma TENTATIVA com esta largura e esta versão do texto. Devolve o card
     *  desenhado ou {@code null}. */
    private static float[] tentar(GuiGraphics g, Font font, String lembrarComo, String texto,
                                  boolean titulo, int largura, int larguraTela, int alturaTela,
                                  List<float[]> proibidos, float px, float py) {
        // The width is capped at the screen minus both margins. On a 200 px screen, 240 becomes
        // 192. Below 80 the attempt fails.
        int w = Math.min(largura, larguraTela - MARGEM_TELA * 2);
        if (w < 80) return null;
        // Text starts at x+8, so 14 px less leaves 8 on the left and 6 on the right.
        List<FormattedCharSequence> linhas = font.m_92923_(Component.m_237113_(texto), w - 14);
        // The title block takes 16 px, or 6 px of top padding without it. Each line adds 10 px and
        // the bottom adds 3. Titled with 3 lines: 16+30+3 = 49. Untitled with 2 lines: 6+20+3 =
        // 29.
        int h = (titulo ? 16 : 6) + linhas.size() * 10 + 3;
        // registra as áreas proibidas, alargadas para pixels inteiros
        SEGURA.limpar();
        // Floor on left/top and ceil on right/bottom only ever grow a rectangle. Example: {3.4,
        // 2.6, 10.2, 5.1} becomes {3, 2, 11, 6}.
        for (float[] p : proibidos) {
            SEGURA.proibir((float) Math.floor(p[0]), (float) Math.floor(p[1]),
                (float) Math.ceil(p[2]), (float) Math.ceil(p[3]));
        }
        // The allowed area is the screen inset by MARGEM_TELA on every side.
        if (!SEGURA.calcular(MARGEM_TELA, MARGEM_TELA,
                larguraTela - MARGEM_TELA, alturaTela - MARGEM_TELA,
                w, h, px, py, POS)) {
            return null;
        }
        int x = Math.round(POS[0]);
        int y = Math.round(POS[1]);
        // confere de novo depois de arredondar a posição
        if (SEGURA.invade(x, y, x + w, y + h)) return null;
        g.m_280509_(x, y, x + w, y + h, BG);
        g.m_280509_(x, y, x + w, y + 1, BG_TOP);
        g.m_280509_(x, y, x + 2, y + h, GOLD); // a faixa dourada do aviso
        int ly = y + 5;
        if (titulo) {
            g.m_280056_(font, ClientLang.t("TUTORIAL"), x + 8, ly, GOLD, false);
            ly = y + 16;
        }
        for (FormattedCharSequence l : linhas) {
            g.m_280649_(font, l, x + 8, ly, TEXTO, false);
            ly += 10;
        }
        // Stored only after a successful draw, so a failed attempt never moves the remembered
        // spot.
        ULTIMA.put(lembrarComo, new float[]{x, y});
        return new float[]{x, y, x + w, y + h};
    }
}
