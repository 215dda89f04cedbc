/*
 * Registers the v2.2 model, texture and animation assets for three dragon ids with
 * DragonBallDefinitions, together with a bootstrap dragon definition for PORUNGA_MAKAI, doing so
 * at most once per run. v22 lets callers test whether a definition id is one of those three.
 */
package com.brarato.yggdrasilremake.common.zenkai.dragao;

import com.dragonminez.common.dragonball.DragonAssetDefinition;
import com.dragonminez.common.dragonball.DragonBallDefinitions;
import com.dragonminez.common.dragonball.DragonDefinition;

import java.util.Set;

import net.minecraft.world.level.Level;

/** Registers the v2.2 dragon assets and the Daima Porunga dragon definition. */
public final class DragoesV22 {
    private DragoesV22() {}

    public static final String SHENRON = "shenron";
    public static final String PORUNGA = "porunga";
    public static final String PORUNGA_MAKAI = "porunga_daima";
    private static boolean feito;

    public static synchronized void registrar() {
        // The flag is set before any registration, and synchronized serializes callers, so a
        // second or concurrent call returns without registering anything twice.
        if (feito) return;
        feito = true;
        registrar(SHENRON);
        registrar(PORUNGA);
        registrar(PORUNGA_MAKAI);
        // The definition uses PORUNGA_MAKAI for its first two arguments and passes a set holding
        // only the location read from Level.f_46428_.
        DragonBallDefinitions.registerBootstrapDragon(new DragonDefinition(
                PORUNGA_MAKAI, PORUNGA_MAKAI, 4.0f, 20.0f,
                Set.of(Level.f_46428_.m_135782_()),
                null, "porunga_daima", 1, "porunga_daima"));
    }

    /**
     * Builds all three resource paths from the id with a _v22 suffix; porunga, for example, maps
     * to zenkaismp:geo/entity/dragon/porunga_v22.geo.json and to matching texture and animation
     * paths.
     */
    private static void registrar(String id) {
        DragonBallDefinitions.registerBootstrapDragonAsset(new DragonAssetDefinition(
                id, "default",
                "zenkaismp:geo/entity/dragon/" + id + "_v22.geo.json",
                "zenkaismp:textures/entity/dragon/" + id + "_v22.png",
                "zenkaismp:animations/entity/dragon/" + id + "_v22.animation.json"));
    }

    /** Whether the dragon definition uses the v2.2 assets. */
    public static boolean v22(String idDaDefinicao) {
        // Exact, case-sensitive match against the three registered ids; null gives false.
        return SHENRON.equals(idDaDefinicao) || PORUNGA.equals(idDaDefinicao) || PORUNGA_MAKAI.equals(idDaDefinicao);
    }
}
