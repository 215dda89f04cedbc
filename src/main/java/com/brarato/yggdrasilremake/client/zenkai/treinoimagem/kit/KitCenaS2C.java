/*
 * A command record holding a type byte, a text of up to 64 characters, three ints, a position and
 * a float array. The meaning of each slot depends on the type. Each static factory packs one
 * command kind into these slots.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem.kit;

import java.util.Arrays;

public class KitCenaS2C {

    public static final byte LIMPAR = 0;
    public static final byte PLANO = 1;
    public static final byte FOV_SOCO = 2;
    public static final byte FLASH = 3;
    public static final byte POS_PULSO = 4;
    public static final byte LINHAS = 5;
    public static final byte ESCALA = 6;
    public static final byte CEU = 7;
    public static final byte LENTO = 8;
    public static final byte VFX = 9;

    /**
     * Length of each pos block and the maximum number of keyframes plano accepts.
     */
    public static final int P = 12;

    public static final String SEGUIR_JOGADOR = "@jogador";

    /**
     * Plano's largest array, 30+12*9=138 floats, fits under this cap.
     */
    private static final int MAX_F = 192;

    public final byte tipo;
    public final String texto;
    public final int i0, i1, i2;
    public final double x, y, z;
    public final float[] f;

    public KitCenaS2C(byte tipo, String texto, int i0, int i1, int i2,
                      double x, double y, double z, float[] f) {
        this.tipo = tipo;
        this.texto = texto == null ? "" : (texto.length() > 64 ? texto.substring(0, 64) : texto);
        this.i0 = i0; this.i1 = i1; this.i2 = i2;
        this.x = x; this.y = y; this.z = z;
        // An array within the cap is kept by reference, so later changes by the caller show
        // through; a longer one is cut to a copy of its first 192 entries.
        this.f = f == null ? new float[0]
                : (f.length > MAX_F ? Arrays.copyOf(f, MAX_F) : f);
    }

    public static KitCenaS2C limpar() {
        return new KitCenaS2C(LIMPAR, "", 0, 0, 0, 0, 0, 0, null);
    }

    /**
     * Layout: f[0] yaw, f[1..4] lens and tilt start and end values, f[5] a 1/0 flag for pos,
     * f[6..17] pos or zeros, f[18..29] posFim or NaN, then 9 floats per keyframe. restante, desde
     * and the key count go to i0, i1 and i2. Example: 3 keys give 57 floats.
     */
    public static KitCenaS2C plano(float[][] chaves, double ox, double oy, double oz, float yaw,
                                   String seguir, int restante, int desde,
                                   float lente, float lenteFim, float inclinar, float inclinarFim,
                                   float[] pos, float[] posFim) {
        int n = chaves == null ? 0 : Math.min(P, chaves.length);
        float[] f = new float[30 + n * 9];
        f[0] = yaw;
        f[1] = lente; f[2] = lenteFim;
        f[3] = inclinar; f[4] = inclinarFim;
        f[5] = pos != null ? 1f : 0f;
        // A non-null pos or posFim must hold at least P entries.
        for (int i = 0; i < P; i++) { f[6 + i] = pos != null ? pos[i] : 0f; }
        for (int i = 0; i < P; i++) { f[18 + i] = posFim != null ? posFim[i] : Float.NaN; }
        for (int k = 0; k < n; k++) {
            // Each key must hold at least 9 floats; any extra floats are ignored, and keys past
            // the twelfth are dropped.
            System.arraycopy(chaves[k], 0, f, 30 + k * 9, 9);
        }
        return new KitCenaS2C(PLANO, seguir, restante, desde, n, ox, oy, oz, f);
    }

    public static KitCenaS2C fovSoco(float graus, int ticks) {
        return new KitCenaS2C(FOV_SOCO, "", ticks, 0, 0, 0, 0, 0, new float[]{graus});
    }

    public static KitCenaS2C flash(int cor, float forca, int ticks) {
        // Ticks go in i0 and colour in i1; the array holds only the strength.
        return new KitCenaS2C(FLASH, "", ticks, cor, 0, 0, 0, 0, new float[]{forca});
    }

    public static KitCenaS2C pulso(float[] vetor, int ticks) {
        // The clone decouples the message from the caller's array; a null vector throws.
        return new KitCenaS2C(POS_PULSO, "", ticks, 0, 0, 0, 0, 0, vetor.clone());
    }

    public static KitCenaS2C linhas(int ticks, int cor) {
        return new KitCenaS2C(LINHAS, "", ticks, cor, 0, 0, 0, 0, null);
    }

    public static KitCenaS2C escala(String ator, float de, float para, int ticks) {
        return new KitCenaS2C(ESCALA, ator, ticks, 0, 0, 0, 0, 0, new float[]{de, para});
    }

    public static KitCenaS2C ceu(boolean escuro, int ticks) {
        // Unlike the other commands, the dark flag goes in i0 and ticks in i1.
        return new KitCenaS2C(CEU, "", escuro ? 1 : 0, ticks, 0, 0, 0, 0, null);
    }

    public static KitCenaS2C lento(float fator, int ticks) {
        return new KitCenaS2C(LENTO, "", ticks, 0, 0, 0, 0, 0, new float[]{fator});
    }

    public static KitCenaS2C vfx(int id, String ator, double x, double y, double z,
                                 float alturaAtor, int cor, float tamanho, int duracao, int semente) {
        // id, colour and duration fill i0 to i2. The seed is stored as a float after size and
        // actor height.
        return new KitCenaS2C(VFX, ator, id, cor, duracao, x, y, z,
                new float[]{tamanho, alturaAtor, semente});
    }
}
