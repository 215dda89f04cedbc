package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.dragonminez.client.clash.ClientBeamClashState;
import com.dragonminez.client.util.KeyBinds;

// isolated because it touches dragonminez client classes; FinalizadorClient only calls it
// when ModList reports "dragonminez" as loaded. Any failure counts as false.
final class FinalizadorDmzClient {
    /**
     * Calling `cliqueDoDmz` can fail when dragonminez is absent, so only call it after the loaded
     * check.
     */
    private FinalizadorDmzClient() {
    }

    /**
     * Each check is guarded on its own, so a failing key lookup still lets the beam-clash check
     * run.
     */
    static boolean cliqueDoDmz() {
        try {
            if (KeyBinds.SECOND_FUNCTION_KEY.m_90857_()) return true;
        } catch (Throwable ignored) {
        }
        try {
            return ClientBeamClashState.isActive();
        } catch (Throwable ignored) {
            return false;
        }
    }
}
