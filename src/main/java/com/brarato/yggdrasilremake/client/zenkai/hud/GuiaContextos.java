package com.brarato.yggdrasilremake.client.zenkai.hud;

/** Helpers puros do guia de contextos, sem HUD nem render. */
public final class GuiaContextos {
    private GuiaContextos() {}

    /** Stages de passeio que levam às missões: `missoes` e `navegacao`. */
    public static boolean passeioMissoes(String stage) {
        // A null stage gives false.
        return "missoes".equals(stage) || "navegacao".equals(stage);
    }

    /** Índice da aba de missões, conforme o jogador já viu Goals. */
    public static int abaMissoes(boolean viuGoals) {
        // Uses the same flag as textoMissoes, which names Saga or Goals, so the tab index and the
        // text stay consistent.
        return viuGoals ? 4 : 3;
    }

    public static String textoMissoes(boolean viuGoals, boolean celular) {
        if (viuGoals) return celular ? "Tap Saga to see your story missions."
                : "Click Saga to see your story missions.";
        return celular ? "Tap Goals to see your progression goals."
                : "Click Goals to see your progression goals.";
    }

    /** Se o guia deve levar o jogador ao Overworld. */
    public static boolean pedeOverworld(String code, String hint) {
        // && binds tighter than ||, so WRONG_WORLD only matters with QUEST_LOCATION. Null
        // arguments give false.
        return "OVERWORLD".equals(code)
                || "QUEST_LOCATION".equals(code) && "WRONG_WORLD".equals(hint);
    }

    public static String textoOverworld(boolean celular) {
        return celular ? "Tap Overworld to travel to the survival world."
                : "Click Overworld to travel to the survival world.";
    }
}
