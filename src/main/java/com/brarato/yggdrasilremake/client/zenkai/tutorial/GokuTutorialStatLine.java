/*
 * Measures the highlight rect for an attribute row. It anchors on the [+] button, or on the label
 * if there is no button. It then collects text rects on that row up to a scaled right limit and
 * merges them left to right until a large gap. Finally it pads the result. areaDeClique grows the
 * button rect by 1 pixel for hit testing.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialLayout.Rect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Junta o botão [+] às fontes contíguas de uma linha de atributo. */
public final class GokuTutorialStatLine {
    static final int BOTAO_ATE_ROTULO = 15;
    static final int BOTAO_ATE_BORDA = 126;
    static final int VAO_MAX = 40;
    static final int MARGEM_X = 2;

    private GokuTutorialStatLine() {}

    public static Rect medir(Rect botao, Rect rotulo, List<Rect> textos, float s, int alturaNatural) {
        Rect ancora = botao != null ? botao : rotulo;
        // Returns null when there is no usable anchor or text list, when the scale is non-finite
        // or ≤ 0.01, or when the natural height is not positive.
        if (ancora == null || ancora.w() <= 0 || ancora.h() <= 0 || textos == null || !Float.isFinite(s)
                || s <= 0.01F || alturaNatural <= 0) return null;
        // The right limit is 126 scaled units past the button, or 111 past the label.
        int limite = botao != null ? botao.x() + Math.round(BOTAO_ATE_BORDA * s) : rotulo.x() + Math.round(111F * s);
        int topo = ancora.y(), base = ancora.y() + ancora.h();
        List<Rect> pedacos = new ArrayList<>();
        for (Rect r : textos) {
            // This keeps only text of the natural line height ±1 whose vertical centre lies within
            // the anchor's band and which starts between the anchor and the limit.
            if (r == null || r.w() <= 0 || r.h() <= 0 || Math.abs(r.h() - alturaNatural) > 1) continue;
            int centro = r.y() + r.h() / 2;
            if (centro >= topo && centro <= base && r.x() >= ancora.x() && r.x() < limite) pedacos.add(r);
        }
        pedacos.sort(Comparator.comparingInt(Rect::x));
        int vao = Math.round(VAO_MAX * s);
        int x0 = ancora.x(), y0 = ancora.y(), x1 = ancora.x() + ancora.w(), y1 = ancora.y() + ancora.h();
        boolean achou = false;
        for (Rect r : pedacos) {
            // Pieces are sorted by x, and merging stops at the first gap wider than 40 scaled
            // units. For example, s 2 allows up to 80 pixels.
            if (r.x() - x1 > vao) break;
            x1 = Math.min(limite, Math.max(x1, r.x() + r.w()));
            y0 = Math.min(y0, r.y());
            y1 = Math.max(y1, r.y() + r.h());
            achou = true;
        }
        // If nothing merged, the anchor is returned unpadded.
        if (!achou) return ancora;
        int borda = Math.max(1, Math.round(s));
        x1 += borda;
        // With a button only the right edge gains the border. With a label all four edges do.
        if (botao == null) {
            x0 -= borda;
            y0 -= borda;
            y1 += borda;
        }
        int margem = Math.max(1, Math.round(MARGEM_X * s));
        return new Rect(x0 - margem, y0, x1 - x0 + (margem * 2), y1 - y0);
    }

    public static Rect areaDeClique(Rect botao, Rect botaoUc) {
        Rect r = botao != null ? botao : botaoUc;
        // If both rects are null, it returns a zero-size rect, which contains nothing.
        if (r == null) return new Rect(0, 0, 0, 0);
        return new Rect(r.x() - 1, r.y() - 1, r.w() + 2, r.h() + 2);
    }
}
