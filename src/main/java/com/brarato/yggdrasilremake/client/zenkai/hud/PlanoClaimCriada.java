package com.brarato.yggdrasilremake.client.zenkai.hud;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Regras puras da claim recém-criada no tutorial: depois de criada, a prévia vira só os
 * limites dourados com uma legenda, por um tempo e só no mundo em que foi criada.
 */
public final class PlanoClaimCriada {

    private PlanoClaimCriada() {}

    /** Passo da prévia enviado pelo servidor: 0 = prévia do local, 1 = claim criada. */
    public static final byte PASSO_CRIADA = 1;

    /** Quanto tempo os limites da claim criada ficam à vista. */
    public static final long DURACAO_MS = 30_000L;

    /** Limites em coordenadas de mundo; x1/z1 já são a borda externa do último bloco. */
    public record Limites(double x0, double z0, double x1, double z1) {
        public double centroX() { return (x0 + x1) / 2.0; }
        public double centroZ() { return (z0 + z1) / 2.0; }
    }

    public static boolean criada(byte passo) {
        return passo == PASSO_CRIADA;
    }

    /** Ainda vale: dentro da duração e no mesmo mundo em que chegou. */
    public static boolean vigente(long criadaEm, long agora, Object mundoCriada, ClientLevel mundo) {
        return mundo != null && mundoCriada == mundo && agora - criadaEm >= 0 && agora - criadaEm < DURACAO_MS;
    }

    /** Blocos {@code x0..x1} e {@code z0..z1} (inclusive), em qualquer ordem. */
    public static Limites limites(int x0, int z0, int x1, int z1) {
        return new Limites(Math.min(x0, x1), Math.min(z0, z1), Math.max(x0, x1) + 1, Math.max(z0, z1) + 1);
    }

    /** Legenda em inglês; quem chama traduz com ClientLang. */
    public static String legenda() {
        return "Your claim";
    }
}
