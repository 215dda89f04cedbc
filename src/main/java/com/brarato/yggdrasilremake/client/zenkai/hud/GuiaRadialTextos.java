package com.brarato.yggdrasilremake.client.zenkai.hud;

import java.util.ArrayList;
import java.util.List;

/**
 * Textos do guia do seletor radial.
 */
public final class GuiaRadialTextos {

    private GuiaRadialTextos() {
    }

    public enum Passo {
        ACOES, VOLTAR, CATEGORIA, ARMA, ARMA_LIGADA,
        PAINEL, SEM_ACOES, SEM_ARMAS_SKILL, SEM_ARMAS_CONFIG, SEM_ARMA
    }

    /**
     * toque selects tap wording. VOLTAR and the SEM_ steps have one wording for both cases.
     */
    public static String texto(Passo p, boolean toque) {
        return switch (p) {
            case ACOES, CATEGORIA -> toque
                    ? "Tap {name} inside the circle. Then choose {next}."
                    : "Point at {name} inside the circle. Then choose {next}.";
            case VOLTAR -> "Return to {name}, inside the circle.";
            case ARMA -> toque
                    ? "Tap {name} inside the circle. Keep your main hand empty to attack."
                    : "Click {name} inside the circle. Keep your main hand empty to attack.";
            case ARMA_LIGADA -> toque
                    ? "Tap {name} inside the circle. If it turns off, tap it again."
                    : "Click {name} inside the circle. If it turns off, click it again.";
            case PAINEL -> toque ? "Tap outside the list to close it." : "Click outside the list to close it.";
            case SEM_ACOES -> "The Actions category is not available right now.";
            case SEM_ARMAS_SKILL -> "Ki Weapons unlock with the {a} and {b} skills.";
            case SEM_ARMAS_CONFIG -> "No Ki Weapon is enabled on this server.";
            case SEM_ARMA -> "{name} is not enabled on this server.";
        };
    }

    /** Passos que apontam para um alvo no círculo. */
    public static boolean temAlvo(Passo p) {
        // Only these five steps point at a slot in the circle; the panel step and the SEM_ steps
        // show text alone.
        return switch (p) {
            case ACOES, VOLTAR, CATEGORIA, ARMA, ARMA_LIGADA -> true;
            default -> false;
        };
    }

    /**
     * Collects both wordings of every step in enum order, tap first, without duplicates. CATEGORIA
     * adds nothing because its texts equal those of ACOES, and single-wording steps add one entry,
     * for 13 strings in all.
     */
    public static List<String> todos() {
        List<String> out = new ArrayList<>();
        for (Passo p : Passo.values()) {
            for (boolean t : new boolean[]{true, false}) {
                String s = texto(p, t);
                if (!out.contains(s)) {
                    out.add(s);
                }
            }
        }
        return out;
    }
}
