package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaRitmoTabela;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;

/**
 * Ritmo alternativo das cenas: quando ativo, o tempo da cena, a trilha e o total de
 * quadros vêm da {@link TransformCinemaRitmoTabela}.
 */
public final class TransformCinemaRitmo
{
    private TransformCinemaRitmo() {}

    /** Índice na tabela de ritmos, ou -1 (sem ritmo alternativo). */
    private static int indice = -1;

    /** {@code alternativa}: usa o ritmo da tabela para a {@code fase}; senão, desliga. */
    static void configurar(boolean alternativa, int fase)
    {
        // Any negative index from the table leaves the rhythm off, because ativo() only checks >=
        // 0.
        indice = alternativa ? TransformCinemaRitmoTabela.indice(fase) : -1;
    }

    static void limpar() { indice = -1; }

    public static boolean ativo() { return indice >= 0; }

    /** O tempo que a cena deve ver para o tempo {@code real}; sem ritmo, o próprio real. */
    static float cena(float real)
    {
        return indice < 0 ? real : TransformCinemaRitmoTabela.cena(indice, real);
    }

    /** A trilha desta cena ("cinema_..."), ou null sem ritmo. */
    static String trilha()
    {
        // TRILHA and TOTAL are read with the same index, so a single index selects both.
        return indice < 0 ? null : "cinema_" + TransformCinemaRitmoTabela.TRILHA[indice];
    }

    /** Total de quadros da cena, ou -1 sem ritmo. */
    static int total()
    {
        return indice < 0 ? -1 : TransformCinemaRitmoTabela.TOTAL[indice];
    }

    /**
     * Controlador GeckoLib que, com o ritmo ativo na cena, conta os ticks pelo relógio da
     * cena a partir do momento em que a animação (re)começou.
     */
    public static final class Controle<T extends GeoAnimatable> extends AnimationController<T>
    {
        /**
         * NaN means not anchored yet; the first adjusted tick anchors it.
         */
        private double inicio = Double.NaN;

        public Controle(T animatable, String name, int transitionLengthTicks, AnimationStateHandler<T> animationHandler)
        {
            super(animatable, name, transitionLengthTicks, animationHandler);
        }

        @Override
        protected double adjustTick(double tick)
        {
            // Captured before the super call, which consumes the reset request.
            final boolean zera = this.shouldResetTick;
            final double base = super.adjustTick(tick);
            // Fora do ritmo alternativo, o relógio normal do GeckoLib.
            if(!ativo() || !TransformCinemaClient.ativa() || !TransformCinemaClient.arcos()) { inicio = Double.NaN; return base; }
            // Ancora no tempo da cena ao reiniciar e conta 20 ticks por segundo a partir dali.
            final double agora = TransformCinemaArcos.tempoCena();
            if(zera || Double.isNaN(inicio)) inicio = agora;
            // Example: a restart at scene time 10.0s and now = 10.5s gives 10 ticks. The clamp
            // keeps the tick count at 0 or above if the scene clock moves back.
            return Math.max(0.0, (agora - inicio) * 20.0);
        }
    }
}
