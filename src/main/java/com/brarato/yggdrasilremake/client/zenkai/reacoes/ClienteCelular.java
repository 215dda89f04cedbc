package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;

/**
 * Sonda se o ZenkaiMobile esta carregado. Nada aqui importa classe da mod.
 */
@OnlyIn(Dist.CLIENT)
public final class ClienteCelular {

    private ClienteCelular() {
    }

    private static Boolean celular;

    /** Tablet/celular ligado? Sondagem feita uma vez so e guardada. */
    public static boolean celular() {
        // null means not probed yet. The result is kept after the first call.
        Boolean c = celular;
        if (c == null) {
            boolean achou;
            try {
                achou = ModList.get().isLoaded("zenkaimobile");
            } catch (RuntimeException ex) {
                achou = false;
            }
            celular = c = achou;
        }
        return c;
    }
}
