package com.brarato.yggdrasilremake.client.zenkai.transform;

public final class TransformCinemaColor {
    public static float[] misturar(float[] original, float[] destino, float blend) {
        // Sem cor de destino valida, mantem a original.
        if (destino == null || destino.length < 3) {
            return original;
        }
        return new float[] {
                original[0] + (destino[0] - original[0]) * blend,
                original[1] + (destino[1] - original[1]) * blend,
                original[2] + (destino[2] - original[2]) * blend
        };
    }

    // Inicio e duracao de cada um dos seis pulsos de cor.
    public static float pulso(float t) {
        // t is a percentage, as returned by tempo. The windows do not overlap (32 to 37, 48 to 54,
        // and so on), so at most one pulse matches.
        final float[] inicios = {32f, 48f, 62f, 73f, 83f, 91f};
        final float[] duracoes = {5f, 6f, 6f, 6f, 5f, 5f};
        for (int i = 0; i < inicios.length; i++) {
            float saida = (t - inicios[i]) / duracoes[i];
            if (saida < 0f || saida > 1f) continue;
            // Sobe no primeiro quinto do pulso e desce no ultimo, com
            // suavizacao nas bordas.
            float curva = Math.min(saida, 1f - saida) * 5f, u = Math.min(1f, curva);
            curva = u * u * (3f - 2f * u);
            return curva;
        }
        return 0f;
    }
}
