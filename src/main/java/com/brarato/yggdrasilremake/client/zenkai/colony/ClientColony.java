package com.brarato.yggdrasilremake.client.zenkai.colony;

import com.brarato.yggdrasilremake.common.zenkai.net.ColonyOpenS2C;

import net.minecraft.client.Minecraft;

/** Estado de colônia do cliente (atualizado pelo {@link ColonyOpenS2C}). */
public final class ClientColony {

    private ClientColony() {}

    /**
     * Starts, and is reset by limpa, to the empty snapshot rather than null, so readers never need
     * a null check.
     */
    private static volatile ColonyOpenS2C ficha = ColonyOpenS2C.nenhuma();

    /** Instante (ms) em que o domo apareceu (1º snapshot com escudo, ou domo instalado).
     *  {@code -1} = sem domo desta colônia. Alimenta a animação de deploy do domo. */
    private static volatile long domoLigadoEm = -1L;

    /** ms desde que o domo apareceu, ou {@code -1} se não há. */
    public static long domoLigadoHa() {
        // Read the volatile field once so the sign check and the subtraction use the same value,
        // even if limpa resets it to -1 in between.
        long em = domoLigadoEm;
        return em < 0 ? -1L : System.currentTimeMillis() - em;
    }

    /** O snapshot descreve uma superfície com domo real (cerco ou escudo). */
    private static boolean temDomo(ColonyOpenS2C f) {
        return f.estado == 3
                || (f.estado == 2 && f.escudo > 0f);
    }

    /** Domo de MEU planeta em cerco. */
    public static boolean noCercoDoMeuCla() {
        ColonyOpenS2C f = ficha;
        return f.estado == 3 && f.souDoCerco;
    }

    public static ColonyOpenS2C get() { return ficha; }

    public static boolean temPlaneta() { return ficha.estado != 0; }

    /** Recebe um snapshot do servidor — e, se {@code abrirTela}, abre a tela da colônia. */
    public static void accept(ColonyOpenS2C msg) {
        // A animação de deploy dispara quando o domo NASCE desta colônia —
        // domo novo, ou trocou de planeta com domo já ligado. Os demais
        // snapshots com domo preservam o início da animação.
        boolean antes = temDomo(ficha);
        boolean agora = temDomo(msg);
        boolean trocouPlaneta = !ficha.planetaId.equals(msg.planetaId);
        if (agora && (!antes || trocouPlaneta)) {
            domoLigadoEm = System.currentTimeMillis();
        } else if (!agora) {
            domoLigadoEm = -1;
        }
        ficha = msg;
        if (msg.abrirTela) {
            Minecraft mc = Minecraft.m_91087_();
            // The screen is opened through execute so it runs on the client thread, whatever
            // thread delivers the snapshot.
            mc.execute(() -> mc.m_91152_(new ColonyScreen(msg.abaInicial)));
        }
    }

    /** Zera o cache. */
    public static void limpa() {
        ficha = ColonyOpenS2C.nenhuma();
        domoLigadoEm = -1;
        ColonyScreen.limpaPrevias();
    }
}
