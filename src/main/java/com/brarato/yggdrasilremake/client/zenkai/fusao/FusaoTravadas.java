package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Diagnóstico de travadas do cliente durante a fusão.
 *
 * <p>Enquanto a vigia está ativa, uma thread separada amostra a pilha da thread de render quando
 * o quadro em curso passa de {@link #LIMITE}. No início do quadro seguinte as pilhas do quadro
 * lento são agrupadas e registradas no log, junto com o tempo de GC. Também são registrados
 * saltos e voltas do {@link FusaoRelogio}, e um resumo quando a vigia termina.</p>
 *
 * <p>No total são registrados no máximo {@link #MAX_RELATOS} relatos.</p>
 */
public final class FusaoTravadas {

    private FusaoTravadas() {}

    /** A partir de quanto um quadro conta como lento (50 ms). */
    private static final long LIMITE = 50_000_000L;
    /** Intervalo da vigia enquanto há quadro vigiado. */
    private static final long PASSO_MS = 5;
    /** Intervalo da vigia quando não há quadro vigiado. */
    private static final long PARADO_MS = 250;

    /** Relatos no total; depois disso nada mais é registrado. */
    private static final int MAX_RELATOS = 40;
    /** Amostras de pilha guardadas por quadro. */
    private static final int MAX_AMOSTRAS = 16;
    /** Linhas guardadas do topo da pilha e depois do bloco do JDK. */
    private static final int TOPO = 20;
    private static final int DEPOIS = 20;

    /** Até quando vigiar, em System.nanoTime. */
    private static volatile long ate;
    /** Início do quadro em curso (zero fora da vigia); casa amostra com relato. */
    private static volatile long quadro;
    private static volatile Thread render;

    /**
     * Estende a vigia por mais alguns segundos e liga a thread de amostragem na primeira chamada,
     * guardando a thread atual como a de render.
     */
    static void vigiar(double segundos) {
        long fim = System.nanoTime() + (long) (segundos * 1_000_000_000d);
        // Calls only extend the window and never shorten it.
        if (fim > ate) {
            ate = fim;
        }
        // The sampler thread starts once. Later calls only extend ate.
        if (vigia != null) {
            return;
        }
        // The thread making the first call is the one sampled from then on.
        render = Thread.currentThread();
        coletores = ManagementFactory.getGarbageCollectorMXBeans();
        vigia = new Thread(FusaoTravadas::rodar, "ZenkaiExtra-Fusao-Travadas");
        // As a daemon thread, it does not keep the JVM running on exit.
        vigia.setDaemon(true);
        vigia.setPriority(Thread.MAX_PRIORITY);
        vigia.start();
    }

    private record Amostra(long quadro, StackTraceElement[] pilha) {}

    private static final ConcurrentLinkedQueue<Amostra> AMOSTRAS = new ConcurrentLinkedQueue<>();

    private static Thread vigia;
    private static List<GarbageCollectorMXBean> coletores;
    /** Tempo de GC no quadro anterior, para dizer de quanto um quadro durou de pausa de GC. */
    private static long gcQuadro;

    private static void rodar() {
        long amostrado = 0;
        int nesse = 0;
        for (;;) {
            long q = quadro;
            try {
                // Outside a watched frame, it sleeps 250 ms instead of 5 ms so it idles cheaply.
                Thread.sleep(q == 0 ? PARADO_MS : PASSO_MS);
            } catch (InterruptedException e) {
                return;
            }
            q = quadro;
            // Sampling starts only once the current frame has already lasted 50 ms.
            if (q == 0 || System.nanoTime() - q < LIMITE) {
                continue;
            }
            // Each new frame start resets the per-frame sample count.
            if (q != amostrado) {
                amostrado = q;
                nesse = 0;
            }
            // Já há amostras suficientes deste quadro.
            if (nesse >= MAX_AMOSTRAS) {
                continue;
            }
            StackTraceElement[] pilha = render.getStackTrace();
            // O quadro pode ter terminado enquanto a pilha era lida: a amostra seria de outro quadro.
            if (quadro != q) {
                continue;
            }
            AMOSTRAS.add(new Amostra(q, pilha));
            nesse++;
        }
    }

    /** Tempo total de GC de todos os coletores, em ms. */
    private static long gc() {
        long t = 0;
        if (coletores != null) {
            for (GarbageCollectorMXBean c : coletores) {
                // getCollectionTime() returns -1 when the time is undefined, so that case adds 0.
                t += Math.max(0, c.getCollectionTime());
            }
        }
        return t;
    }

    /** Descrição do momento da fusão, para situar o relato. */
    static String momento = "";
    private static int relatos;
    private static int quadros;
    private static int lentos;
    /** Voltas e saltos do FusaoRelogio no período vigiado. */
    private static int voltas;
    private static int saltos;
    private static long soma;
    private static long pior;
    private static long comeco;
    private static long gcComeco;
    /** Relógio da fusão no quadro anterior: negativo sem mundo. */
    private static double lisoAnt = -1;

    /**
     * Início do quadro. O quadro mede de uma borda de início até a próxima, então até aqui o
     * quadro completo é o anterior.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void aoQuadro(TickEvent.RenderTickEvent e) {
        if (e.phase != TickEvent.Phase.START || vigia == null) {
            return;
        }
        long agora = System.nanoTime();
        long ant = quadro;
        boolean ativa = agora < ate;
        // Fora da janela a vigia não amostra.
        quadro = ativa ? agora : 0;

        long g = gc();
        // GC time since the previous frame start, in ms.
        long gcDoQuadro = g - gcQuadro;
        gcQuadro = g;

        double liso = Minecraft.m_91087_().f_91073_ == null ? -1 : FusaoRelogio.agora();

        // The first frame of a window has no earlier start to measure from, so it only resets the
        // counters.
        if (ant == 0) {
            if (ativa) {
                quadros = lentos = voltas = saltos = 0;
                soma = pior = 0;
                comeco = agora;
                gcComeco = g;
                lisoAnt = liso;
            }
            return;
        }
        long d = agora - ant;

        // Compara o avanço do relógio da fusão com o tempo real do quadro.
        if (lisoAnt >= 0 && liso >= 0) {
            double passo = liso - lisoAnt;
            // LIMITE is also one tick, so a 100 ms frame expects 2 ticks. A jump is reported only
            // if the clock advanced more than 3.5.
            double esperado = d / (double) LIMITE;
            // Backward moves of up to 0.05 tick are tolerated.
            if (passo < -0.05) {
                voltas++;
                relogio("voltou %.2f ticks".formatted(-passo));
            } else if (passo - esperado > 1.5) {
                saltos++;
                relogio("pulou %.2f ticks a mais (quadro de %d ms)"
                        .formatted(passo - esperado, d / 1_000_000));
            }
        }
        lisoAnt = liso;

        quadros++;
        soma += d;
        pior = Math.max(pior, d);
        if (d >= LIMITE) {
            lentos++;
            relatar(ant, d, gcDoQuadro);
        } else {
            // Quadro rápido: descarta amostras que sobraram, para não irem parar em outro relato.
            AMOSTRAS.clear();
        }

        // Saiu da janela neste quadro: resume, para saber sem procurar se o cliente aguentou.
        if (!ativa && (lentos > 0 || voltas > 0 || saltos > 0)) {
            ZenkaiCore.LOGGER.info(
                    "[Fusao][quadros] {} s: {} quadros, media {} fps, pior {} ms, {} acima de 50 ms, GC {} ms, relogio: {} volta(s), {} salto(s)",
                    String.format("%.1f", (agora - comeco) / 1e9),
                    quadros,
                    quadros == 0 ? 0 : Math.round(quadros * 1e9 / soma),
                    pior / 1_000_000,
                    lentos,
                    g - gcComeco,
                    voltas,
                    saltos);
        }
    }

    private static void relogio(String o) {
        if (relatos >= MAX_RELATOS) {
            return;
        }
        relatos++;
        ZenkaiCore.LOGGER.warn("[Fusao][relogio] liso {} em {}", o, momento);
    }

    /**
     * Registra o quadro lento com as pilhas que a vigia amostrou nele, somando as pilhas iguais.
     */
    private static void relatar(long ant, long d, long gcMs) {
        List<StackTraceElement[]> pilhas = new ArrayList<>();
        Amostra a;
        // The queue is drained even after the report limit, so old samples never reach later
        // frames.
        while ((a = AMOSTRAS.poll()) != null) {
            // Only samples tagged with the frame just measured are kept.
            if (a.quadro() == ant) {
                pilhas.add(a.pilha());
            }
        }
        if (relatos >= MAX_RELATOS) {
            return;
        }
        relatos++;
        StringBuilder sb = new StringBuilder(
                "[Fusao][travada] quadro de %d ms (GC %d ms) em %s, %d amostra(s) da thread de render"
                        .formatted(d / 1_000_000, gcMs, momento, pilhas.size()));
        Map<String, Integer> iguais = new LinkedHashMap<>();
        for (StackTraceElement[] p : pilhas) {
            StringBuilder t = new StringBuilder();
            for (int i = 0; i < Math.min(TOPO, p.length); i++) {
                t.append("\n        at ").append(p[i]);
            }
            // Pula o bloco interno que vem logo depois do topo.
            int i = TOPO;
            while (i < p.length && interno(p[i])) {
                i++;
            }
            if (i > TOPO && i < p.length) {
                t.append("\n        ... ").append(i - TOPO).append(" linha(s) do JDK e do carregador");
            }
            for (int k = i; k < Math.min(p.length, i + DEPOIS); k++) {
                t.append("\n        at ").append(p[k]);
            }
            // Identical trimmed stacks are counted together, and LinkedHashMap keeps them in
            // first-seen order.
            iguais.merge(t.toString(), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> en : iguais.entrySet()) {
            sb.append("\n    ").append(en.getValue()).append("x").append(en.getKey());
        }
        ZenkaiCore.LOGGER.warn(sb.toString());
    }

    /** Quadro do JDK, do carregador de módulos ou do Mixin. */
    private static boolean interno(StackTraceElement e) {
        String c = e.getClassName();
        return c.startsWith("java.") || c.startsWith("jdk.") || c.startsWith("sun.")
                || c.startsWith("cpw.mods.") || c.startsWith("net.minecraftforge.securemodules.")
                || c.startsWith("org.spongepowered.asm.");
    }
}
