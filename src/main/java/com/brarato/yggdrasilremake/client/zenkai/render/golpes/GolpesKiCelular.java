/*
 * Gates the ki ember and trail hooks on the Ki Embers and Trails option and logs one info line the
 * first time each hook calls in.
 */
package com.brarato.yggdrasilremake.client.zenkai.render.golpes;

import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

public final class GolpesKiCelular {

    private static boolean reciboBrasas;
    private static boolean reciboRastro;

    private GolpesKiCelular() {}

    // Returns whether ki embers and trails are enabled; logs once per hook the first time it is hit.
    public static boolean brasasERastro(String peca) {
        // The option is read on every call, so a change takes effect immediately, though the log
        // shows only the state at the first call.
        boolean liga = ZenkaiFeatureOptions.kiEmbers();
        if ("brasas".equals(peca)) {
            if (!reciboBrasas) {
                reciboBrasas = true;
                ZenkaiCore.LOGGER.info("[Golpes] Gancho das brasas do ki ativo (Ki Embers and Trails {}).",
                        liga ? "ligado" : "desligado");
            }
        } else if (!reciboRastro) {
            reciboRastro = true;
            ZenkaiCore.LOGGER.info("[Golpes] Gancho do rastro do ki ativo (Ki Embers and Trails {}).",
                    liga ? "ligado" : "desligado");
        }
        return liga;
    }
}
