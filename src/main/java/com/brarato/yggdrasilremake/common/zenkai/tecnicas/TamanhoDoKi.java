/*
 * Caps a computed ki size at the technique size × (1 + crescimentoMax), so with 0.5 a size of 2
 * caps 5 to 3; non-positive inputs pass through unchanged.
 */
package com.brarato.yggdrasilremake.common.zenkai.tecnicas;

public final class TamanhoDoKi {
    private TamanhoDoKi() {
    }

    public static volatile double crescimentoMax = 0.5;

    public static float limitar(float tamanhoDaTecnica, float calculado) {
        if (tamanhoDaTecnica > 0.0F && calculado > 0.0F) {
            return (float) Math.min(calculado, tamanhoDaTecnica * (1.0 + crescimentoMax));
        }
        return calculado;
    }
}
