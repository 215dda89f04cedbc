package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.dragonminez.client.util.KeyBinds;

import java.util.Locale;

import net.minecraft.client.KeyMapping;

/**
 * Every access to the DMZ KeyBinds is wrapped in try/catch, so these methods degrade to no-ops or
 * defaults when the mod or API is missing.
 */
final class ContraDmzClient {
    private ContraDmzClient() {
    }

    static boolean ehDash(int tecla, int scan) {
        try {
            return KeyBinds.DASH_KEY.m_90832_(tecla, scan);
        } catch (Throwable ignored) {
            return false; // DMZ ausente/outra versão
        }
    }

    /** Se o botão do mouse é o ligado à tecla de dash. */
    static boolean ehDashMouse(int botao) {
        try {
            return KeyBinds.DASH_KEY.m_90830_(botao);
        } catch (Throwable ignored) {
            return false;
        }
    }

    static void soltarDash() {
        try {
            soltar(KeyBinds.DASH_KEY);
        } catch (Throwable ignored) {
            // DMZ ausente/outra versão: nada a soltar
        }
    }

    static String nomeDash() {
        try {
            String s = KeyBinds.DASH_KEY.m_90863_().getString();
            // When the name is blank or cannot be read, "R" is shown. The name is always
            // upper-cased.
            return s == null || s.isBlank() ? "R" : s.toUpperCase(Locale.ROOT);
        } catch (Throwable ignored) {
            return "R";
        }
    }

    /** Solta a tecla de ki/guarda/técnica do DMZ que corresponder à tecla pressionada. */
    static void travarSe(int tecla, int scan) {
        // The checks are independent. A key bound to several mappings releases every one of them.
        try {
            if (KeyBinds.KI_CHARGE.m_90832_(tecla, scan)) {
                soltar(KeyBinds.KI_CHARGE);
            }
            if (KeyBinds.BLOCK_KEY.m_90832_(tecla, scan)) {
                soltar(KeyBinds.BLOCK_KEY);
            }
            for (KeyMapping k : KeyBinds.TECHNIQUE_SLOTS) {
                if (k.m_90832_(tecla, scan)) {
                    soltar(k);
                }
            }
        } catch (Throwable ignored) {
            // DMZ ausente/outra versão: nada a travar
        }
    }

    static void travarTodas() {
        try {
            soltar(KeyBinds.KI_CHARGE);
            soltar(KeyBinds.BLOCK_KEY);
            for (KeyMapping k : KeyBinds.TECHNIQUE_SLOTS) {
                soltar(k);
            }
        } catch (Throwable ignored) {
            // sem o DMZ não existe trava a limpar
        }
    }

    /**
     * A null mapping, such as an empty technique slot, is skipped.
     */
    private static void soltar(KeyMapping k) {
        if (k == null) {
            return;
        }
        // Clearing the state alone would leave clicks that are already queued. The loop keeps
        // calling m_90859_ until it returns false, which discards them.
        k.m_7249_(false);
        while (k.m_90859_()) {
            // descarta cliques já acumulados
        }
    }
}
