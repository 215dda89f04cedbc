package com.brarato.yggdrasilremake.client.zenkai.fusao;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Relógio em ticks do mundo, com fração, que anda pelo tempo real.
 *
 * <p>Entre as mudanças do tempo do mundo ({@code m_46467_}) ele sobe pelo
 * {@code System.nanoTime()}, a 20 ticks por segundo. Quando o tempo do mundo muda, a diferença
 * é absorvida aos poucos; diferenças acima de {@link #CORTE} ticks são acertadas de uma vez.
 * Fora desse acerto, o relógio nunca anda para trás.</p>
 */
public final class FusaoRelogio {

    private FusaoRelogio() {}

    /** Diferença em relação ao mundo acima da qual o relógio se acerta de uma vez. */
    private static final double CORTE = 40.0;
    /** Em quantos ticks a diferença é absorvida. */
    private static final double ABSORVE = 6.0;

    private static ClientLevel nivel;
    /** Último tempo de mundo visto; MIN_VALUE antes do primeiro. */
    private static long mundoAnt = Long.MIN_VALUE;
    private static long ultimoNs;
    private static double valor;
    private static double acerto;

    /** Tempo atual em ticks do mundo com fração; 0 sem mundo. */
    public static double agora() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return 0;
        }
        long ns = System.nanoTime();
        long mundo = mc.f_91073_.m_46467_();
        // A new world or the first call resets the clock. Otherwise a stale offset from the old
        // world would carry over.
        if (mc.f_91073_ != nivel || mundoAnt == Long.MIN_VALUE) {
            // Primeiro quadro deste mundo: começa alinhado com o mundo mais a fração do tick parcial.
            nivel = mc.f_91073_;
            mundoAnt = mundo;
            valor = mundo + mc.m_91296_();
            acerto = 0;
            ultimoNs = ns;
            return valor;
        }

        // Anda sozinho pelo tempo real, que o cliente nunca interrompe.
        double dt = Math.max(0, (ns - ultimoNs) / 50_000_000.0);
        ultimoNs = ns;

        // Chegou tempo novo: mede o quanto ficamos para trás ou para frente.
        if (mundo != mundoAnt) {
            mundoAnt = mundo;
            // The offset is measured against where the clock would be after this step.
            acerto = mundo - (valor + dt);
            if (Math.abs(acerto) > CORTE) {
                // Grande demais para corrigir aos poucos: entra alinhado de uma vez.
                valor = mundo;
                acerto = 0;
                return valor;
            }
        }

        // Absorve parte da diferença a cada passo, sem nunca andar para trás.
        double passo = dt;
        if (acerto != 0) {
            // Each step absorbs dt/6 of what remains. With dt = 1 and an offset of 3, this step
            // takes 0.5 and leaves 2.5.
            double c = acerto * Math.min(1, dt / ABSORVE);
            passo += c;
            acerto -= c;
        }
        // Clamping the step means a negative offset only slows the clock and never moves it back.
        // The only backward move is the reset above.
        valor += Math.max(0, passo);
        return valor;
    }
}
