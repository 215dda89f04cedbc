package com.brarato.yggdrasilremake.client.zenkai.letreiro3d;

import java.util.ArrayList;
import java.util.List;

/**
 * Quebra de linha e alinhamento do letreiro 3D.
 *
 * As medidas ficam em unidades da fonte; a escala pro mundo so entra em
 * {@link MalhaLetreiro}.
 */
public final class LayoutLetreiro {
    private LayoutLetreiro() {}

    /** Deslocamento vertical somado a todas as linhas. */
    public static final float BASE = 6.0f;

    /** Como as linhas se alinham umas sobre as outras. */
    public enum Alinhamento { CENTRO, ESQUERDA, DIREITA }

    /** Uma letra com a cor ja resolvida do Component (rgb empacotado). */
    public record Letra(int cp, int cor) {}

    /** Uma letra posta: qual glifo, onde (unidades da fonte) e a cor. */
    public record Posto(FonteLetreiro.Glifo glifo, float x, float y, int cor) {}

    /** @param postos onde cada letra cai; @param largura/@param altura do bloco todo */
    public record Resultado(List<Posto> postos, float largura, float altura, int linhas) {}

    /** Uma peca da linha: um glifo desenhavel ou um vazio (so empurra). */
    private record Peca(FonteLetreiro.Glifo glifo, float avanco, int cor, boolean espaco) {}

    /**
     * Quebra, substitui, alinha e posiciona. A caixa do bloco e a linha mais
     * larga; o alinhamento decide onde as mais curtas pousam.
     */
    public static Resultado montar(FonteLetreiro f, List<Letra> texto,
                                   float larguraMax, Alinhamento al) {
        // 1) os paragrafos (\n forca o corte)
        List<List<Peca>> linhas = new ArrayList<>();
        List<Peca> paragrafo = new ArrayList<>();
        for (Letra l : texto) {
            // Each paragraph is wrapped on its own. A trailing newline, or empty text, still
            // produces one empty line, so there is always at least one line.
            if (l.cp() == '\n') {
                quebrar(paragrafo, larguraMax, linhas);
                paragrafo = new ArrayList<>();
                continue;
            }
            // Lookup is done in upper case, so the font only needs upper-case glyphs.
            int cp = Character.toUpperCase(l.cp());
            // Substitutes are used only when the codepoint has no glyph of its own. A substitute
            // without a glyph is not substituted again; it becomes an empty piece.
            int[] troca = f.tem(cp) ? null : f.igual(cp);
            if (troca == null) troca = new int[]{cp};
            for (int c : troca) paragrafo.add(peca(f, c, l.cor()));
        }
        quebrar(paragrafo, larguraMax, linhas);

        // 2) a caixa e a linha mais larga; cada uma pousa conforme o alinhamento
        int n = linhas.size();
        float[] larg = new float[n];
        float maior = 0;
        for (int i = 0; i < n; i++) {
            larg[i] = largura(linhas.get(i));
            maior = Math.max(maior, larg[i]);
        }
        List<Posto> postos = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            float x = switch (al) {
                case ESQUERDA -> -maior / 2;
                case DIREITA -> maior / 2 - larg[i];
                case CENTRO -> -larg[i] / 2;
            };
            float y = (n - 1 - i) * f.linha + BASE; // a primeira linha fica no topo
            for (Peca p : linhas.get(i)) {
                // Empty pieces only move the pen and produce no Posto.
                if (p.glifo() != null) postos.add(new Posto(p.glifo(), x, y, p.cor()));
                x += p.avanco();
            }
        }
        // The height is n * linha; BASE is not included.
        return new Resultado(List.copyOf(postos), maior, n * f.linha, n);
    }

    private static Peca peca(FonteLetreiro f, int cp, int cor) {
        FonteLetreiro.Glifo g = f.glifo(cp);
        // sem glifo: ocupa a largura de um espaco; so conta como espaco se for branco
        boolean espaco = Character.isWhitespace(cp) || Character.isSpaceChar(cp);
        if (g == null) return new Peca(null, f.espaco, cor, espaco);
        return new Peca(g, g.avanco(), cor, false);
    }

    /**
     * Largura da linha sem os espacos do fim; do ultimo glifo conta so a
     * largura desenhavel, nao o avanco inteiro.
     */
    static float largura(List<Peca> linha) {
        int fim = linha.size();
        while (fim > 0 && linha.get(fim - 1).espaco()) fim--;
        float w = 0;
        for (int i = 0; i < fim; i++) w += linha.get(i).avanco();
        if (fim > 0 && linha.get(fim - 1).glifo() != null) {
            FonteLetreiro.Glifo g = linha.get(fim - 1).glifo();
            // Example: advance 12 and drawable width 10 take 2 off the total.
            w -= g.avanco() - g.largura();
        }
        // Never negative.
        return Math.max(0, w);
    }

    /** Divide o paragrafo em linhas, so nos espacos; larguraMax <= 0 = sem limite. */
    private static void quebrar(List<Peca> par, float larguraMax, List<List<Peca>> saida) {
        // Wrapping happens only when there is a positive limit and the whole paragraph exceeds it.
        if (larguraMax <= 0 || largura(par) <= larguraMax) {
            saida.add(semEspacoNoComeco(par));
            return;
        }
        List<Peca> linha = new ArrayList<>();
        int i = 0;
        while (i < par.size()) {
            // pega o pedaco: espacos, depois a palavra ate o proximo espaco
            int j = i;
            while (j < par.size() && par.get(j).espaco()) j++;
            while (j < par.size() && !par.get(j).espaco()) j++;
            List<Peca> tenta = new ArrayList<>(linha);
            tenta.addAll(par.subList(i, j));
            // A chunk wider than the limit still goes onto an empty line; words are never split.
            if (!linha.isEmpty() && largura(tenta) > larguraMax) {
                saida.add(linha); // a linha enche: corta; o pedaco desce
                // The spaces that led the moved chunk do not start the new line.
                linha = semEspacoNoComeco(new ArrayList<>(par.subList(i, j)));
            } else {
                linha = semEspacoNoComeco(tenta);
            }
            i = j;
        }
        saida.add(linha);
    }

    private static List<Peca> semEspacoNoComeco(List<Peca> l) {
        int i = 0;
        while (i < l.size() && l.get(i).espaco()) i++;
        // Returns the same list when there is nothing to drop.
        return i == 0 ? l : new ArrayList<>(l.subList(i, l.size()));
    }
}
