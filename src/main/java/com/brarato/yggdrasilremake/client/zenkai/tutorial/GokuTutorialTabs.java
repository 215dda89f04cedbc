/*
 * Finds a sidebar tab widget by matching its texture against the menu buttons atlas and its u,v
 * against the entry in Aba. achar returns the first matching widget, or null.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import java.util.List;

/** Descobre os botões reais da lateral pela textura e pelas coordenadas no atlas. */
public final class GokuTutorialTabs {
    public static final String ATLAS = "dragonminez:textures/gui/buttons/menubuttons.png";

    private GokuTutorialTabs() {}

    public enum Aba {
        PARTY(120, 0),
        STATS(0, 0),
        SKILLS(20, 0),
        QUESTS(60, 0),
        MINIGAMES(140, 0),
        CONFIG(100, 0);

        final int u, v;
        Aba(int u, int v) { this.u = u; this.v = v; }
    }

    public record Botao(Object widget, String textura, int u, int v) {}

    public static Object achar(List<Botao> botoes, Aba aba) {
        if (botoes == null || aba == null) return null;
        for (Botao b : botoes) {
            // Widgets drawn from another texture never match, even with equal u,v. When several
            // entries match, the earliest in the list wins.
            if (b != null && ATLAS.equals(b.textura()) && b.u() == aba.u && b.v() == aba.v) {
                return b.widget();
            }
        }
        return null;
    }
}
