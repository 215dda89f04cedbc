package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.brarato.yggdrasilremake.common.zenkai.net.HakaiS2C;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Planetas apagados por Hakai. O registro vale enquanto o corpo estiver destruído: um planeta
 * apagado não explode em {@link ClientDestructibles}; quando ele volta (ou some do conjunto) o
 * registro é esquecido.
 */
public final class HakaiPlaneta {

    private HakaiPlaneta() {}

    /** Ids dos planetas apagados. */
    private static final Set<String> APAGADOS = ConcurrentHashMap.newKeySet();

    public static void receber(HakaiS2C m) {
        if (m == null || m.planeta() == null || m.planeta().isEmpty()) return;
        APAGADOS.add(m.planeta());
    }

    /** O planeta foi apagado por Hakai (e ainda não voltou). */
    public static boolean apagado(String id) {
        return id != null && APAGADOS.contains(id);
    }

    public static void esquecer(String id) {
        if (id != null) APAGADOS.remove(id);
    }

    public static void limpar() {
        APAGADOS.clear();
    }
}
