package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

import net.minecraft.client.player.AbstractClientPlayer;

/**
 * Crescimento do cabelo do SSJ3 na cena das superforms, para o ator A, lido da tabela
 * {@code CRESCE_SSJ3} da variante.
 */
public final class TransformCinemaSaiyajinCabelo
{
    private TransformCinemaSaiyajinCabelo() {}

    /** O cabelo do ator A está crescendo agora? */
    public static boolean cresce(AbstractClientPlayer player)
    {
        if(!TransformCinemaClient.arcos() || !TransformCinemaArcos.superforms()
                || !TransformCinemaArcosActor.isA(player) || !TransformCinemaSuperformsScript.ssj3(TransformCinemaSuperforms.variante())) return false;
        // Growth stops once the form is revealed or the factor reaches 0.
        return !TransformCinemaSuperforms.revelado() && fator() > 0f;
    }

    public static float fator()
    {
        // Linha da tabela pela variante, limitada ao tamanho da tabela.
        final float[][] tabela = TransformCinemaSuperformsPlanos.CRESCE_SSJ3[Math.max(0,
                Math.min(TransformCinemaSuperformsPlanos.CRESCE_SSJ3.length - 1, TransformCinemaSuperforms.variante() - 18 - 2))];
        // With fewer than two frames there is nothing to interpolate.
        if(tabela.length < 2) return 0f;
        float f = Math.max(0f, TransformCinemaArcos.tempoCena()) * 20f;
        // Interpolação linear entre os quadros vizinhos (20 por segundo).
        int i = Math.min((int) f, tabela.length - 2);
        return tabela[i][0] + (tabela[i + 1][0] - tabela[i][0]) * Math.min(1f, f - i);
    }

}
