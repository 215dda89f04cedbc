package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialLayout.Rect;

import java.util.List;

/** Matemática pura da lista de técnicas na aba Skills. */
public final class GokuTutorialSkills {

    /**
     * GUI units measured from the screen centre. They are scaled to pixels by s.
     */
    static final int PAINEL_ACIMA_DO_MEIO = 105;
    static final int LISTA_TOPO = 30;
    static final int LISTA_ALTURA = 160;
    static final int ITEM_ALTURA = 20;

    static final int CLIQUE_X0 = 10;
    static final int CLIQUE_X1 = 100;
    static final int CATEGORIA_ABERTA_X = 141;

    public static final String CHAVE_VINCULAR = "gui.dragonminez.skills.bind_to_slot";
    public static final int SLOT_LADO = 10;

    private GokuTutorialSkills() {}

    /** Extrai “kamehameha” de “skills.bind.kamehameha”, aceitando também o prefixo “skills.” e descartando o que vem após ':'. */
    public static String techniqueId(String skillsTab) {
        // Null gives an empty string.
        if (skillsTab == null) return "";
        String path = skillsTab.startsWith("skills.bind.") ? skillsTab.substring("skills.bind.".length())
                : skillsTab.startsWith("skills.") ? skillsTab.substring("skills.".length())
                : skillsTab;
        int colon = path.indexOf(':');
        return colon < 0 ? path : path.substring(0, colon);
    }

    /** Linha lógica, já convertida para pixels reais da tela atual; null se pouco dela estiver visível. */
    public static Rect item(int indiceLogico, int esquerda, float deslocamento, int screenH, float s) {
        // screenH 240 gives a list top of 45. Index 2 scrolled by 15 spans 70..90, clipped to
        // 45..205.
        int topo = screenH / 2 - PAINEL_ACIMA_DO_MEIO + LISTA_TOPO;
        float y0 = topo + indiceLogico * ITEM_ALTURA - deslocamento;
        float y1 = y0 + ITEM_ALTURA;
        float top = Math.max(y0, topo);
        float bottom = Math.min(y1, topo + LISTA_ALTURA);
        // Null when less than 10 units, half a row, is visible.
        if (bottom - top < 10F) return null;
        return tela(esquerda + CLIQUE_X0, top, esquerda + CLIQUE_X1, bottom, s);
    }

    /** Região rolável que engloba todas as linhas. */
    public static Rect lista(int esquerda, int screenH, float s) {
        int topo = screenH / 2 - PAINEL_ACIMA_DO_MEIO + LISTA_TOPO;
        return tela(esquerda + CLIQUE_X0, topo, esquerda + CLIQUE_X1, topo + LISTA_ALTURA, s);
    }

    /** Área do item encolhida 1px de cada lado, para o cursor cair dentro dele. */
    public static Rect cliqueNoItem(Rect visualVisivel) {
        if (visualVisivel == null) return null;
        return new Rect(visualVisivel.x() + 1, visualVisivel.y() + 1,
                Math.max(1, visualVisivel.w() - 2), Math.max(1, visualVisivel.h() - 2));
    }

    /** Área do botão expandida 1px de cada lado. */
    public static Rect cliqueNoBotao(Rect visualVisivel) {
        if (visualVisivel == null) return null;
        return new Rect(visualVisivel.x() - 1, visualVisivel.y() - 1,
                visualVisivel.w() + 2, visualVisivel.h() + 2);
    }

    /** Retângulo da categoria já aberta, em pixels da tela. */
    public static Rect categoriaAberta(int esquerda, int categoryY, int larguraT, int alturaT, float s) {
        return tela(esquerda + CATEGORIA_ABERTA_X, categoryY, esquerda + CATEGORIA_ABERTA_X + larguraT,
                categoryY + alturaT, s);
    }

    /**
     * Needs a non-null, non-empty list with no null entries.
     */
    public static Rect uniao(List<Rect> rects) {
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE;
        int x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
        for (Rect r : rects) {
            x0 = Math.min(x0, r.x());
            y0 = Math.min(y0, r.y());
            x1 = Math.max(x1, r.x() + r.w());
            y1 = Math.max(y1, r.y() + r.h());
        }
        return new Rect(x0, y0, x1 - x0, y1 - y0);
    }

    /**
     * Each edge is scaled and rounded separately, and width and height are kept at least 1.
     */
    private static Rect tela(float x0, float y0, float x1, float y1, float s) {
        int a = Math.round(x0 * s), b = Math.round(y0 * s);
        int c = Math.round(x1 * s), d = Math.round(y1 * s);
        return new Rect(a, b, Math.max(1, c - a), Math.max(1, d - b));
    }
}
