package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

import com.brarato.yggdrasilremake.client.zenkai.hud.ZonasHud;
import com.mojang.blaze3d.platform.Window;

/**
 * Fecha o layout do HUD no fim de cada quadro: lê as zonas retidas em {@link ZonasHud},
 * converte de pixels da GUI para pixels da janela e guarda o JSON ({@link LayoutJson}), no máximo
 * a cada {@link #INTERVALO_MS}. O envelope do tutorial leva o último layout
 * ({@link EnvelopeTutorial#montar}).
 */
public final class LayoutTutorialMobile {

    private LayoutTutorialMobile() {}

    static final long INTERVALO_MS = 250L;

    private static String ultimo = "";
    private static long feitoEm = Long.MIN_VALUE;

    public static void aoFimDoHud(Window janela, long agora) {
        if (janela == null || agora < feitoEm + INTERVALO_MS) return;
        feitoEm = agora;
        double escala = janela.m_85449_();
        int n = LayoutJson.IDS.size();
        float[][] caixas = new float[n][];
        float[] c = new float[4];
        for (int z = 0; z < n; z++) {
            if (!ZonasHud.caixa(z, c)) continue;
            caixas[z] = new float[] {(float) (c[0] * escala), (float) (c[1] * escala),
                    (float) (c[2] * escala), (float) (c[3] * escala)};
        }
        String json = LayoutJson.montar(janela.m_85441_(), janela.m_85442_(), caixas);
        ultimo = json;
    }

    /** Último layout montado, ou {@code ""} antes do primeiro quadro do HUD. */
    static String atual() {
        return ultimo;
    }

    /** Esquece o layout: o próximo quadro monta de novo. */
    public static void invalidar() {
        ultimo = "";
        feitoEm = Long.MIN_VALUE;
    }
}
