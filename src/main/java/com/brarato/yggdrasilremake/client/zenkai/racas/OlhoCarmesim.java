/*
 * Gives a player a crimson sclera color as an RGB float array in 0..1, but only while ClientAngel
 * reports their active form as CARMESIM; otherwise it gives null.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAngel;

import net.minecraft.world.entity.player.Player;

/** Cor da esclera na forma Carmesim. */
public final class OlhoCarmesim {
    private OlhoCarmesim() {}

    private static final float[] ESCLERA = {200 / 255f, 18 / 255f, 38 / 255f};

    public static float[] esclera(Player p) {
        // Returns a clone, so a caller that edits the array never changes the shared ESCLERA
        // constant.
        return ClientAngel.formaAtiva(p) == FormasAngel.Forma.CARMESIM
                ? ESCLERA.clone()
                : null;
    }
}
