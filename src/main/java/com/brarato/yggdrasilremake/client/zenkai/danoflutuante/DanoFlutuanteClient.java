package com.brarato.yggdrasilremake.client.zenkai.danoflutuante;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.common.zenkai.net.DanoFlutuanteS2C;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Números de dano flutuantes: o número ANIMA na criação (estoura e sobe) e a
 * posição acima do alvo depende dos números que vieram depois:
 *
 * <ul>
 *   <li>GOLPE consecutivo no mesmo alvo soma num número só (resetando a animação) até
 *       um LIMITE ({@link #JUNTA} entre golpes e {@link #JUNTA_MAX} no total);</li>
 *   <li>cada número SOBE a partir do alvo;</li>
 *   <li>número NOVO no mesmo alvo <b>empurra os que ainda estão vivos PRA CIMA</b>,
 *       pra não empilhar na mesma altura.</li>
 * </ul>
 *
 * Renderiza EM 3D, no mundo, em {@link RenderLevelStageEvent.Stage#AFTER_PARTICLES}
 * (o cliente cria os números a partir do pacote S2C).
 */
public final class DanoFlutuanteClient {

    /* === coisas de tuning === */
    // ticks vivendo
    static final int VIDA = 25;
    // em ticks
    static final int VIDA_ABATE = 34;
    // janela pra somar no golpe anterior
    static final int JUNTA = 6;
    // daí cria outro número
    static final int JUNTA_MAX = 40;
    static final int EMPURRA = 3;
    // blocos de subida do número
    static final float SUBIDA = 0.55f;
    // escala do texto no mundo
    static final float ESCALA = 0.025f;
    // distância de referência e multiplicador máximo da escala pela distância
    static final float DIST_REF = 5f;
    static final float K_MAX = 3.5f;
    // limite de números flutuando ao msm tempo
    private static final int MAX_NUMEROS = 48;
    // não mostrar acima de 64 blocos
    private static final double DIST_MAX = 64.0;
    // textos com luz máxima pra n escurecer e ficar liso
    private static final int LUZ = 0x00F000F0;

    private DanoFlutuanteClient() {}

    /* tipos de número */
    static final byte GOLPE = 0;
    static final byte KI = 1;
    static final byte ABATE = 2;
    static final byte PALAVRA = 3;
    //tem um total de 4

    // cores de preenchimento por tipo (PALAVRA usa a cor própria)
    private static final int[] PREENCHE = {0xFFF4D6, 0x8CF0FF, 0xFF5E3A};

    // cores do contorno por tipo (PALAVRA usa a borda própria)
    private static final int[] BORDA = {0x2B1406, 0x042430, 0x3A0600};

    // direção dos 8 "deslocamento do contorno" (duh)
    private static final int[][] OITO = {
            {-1, -1}, {0, -1}, {1, -1}, {-1, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}
    };

    // fonte de título (menu_title) do zenkaiextra
    private static final Style FONTE = Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra", "menu_title"));

    private static final List<Numero> NUMEROS = new ArrayList<>();
    // relógio de ticks do cliente
    private static long relogio;

    /**
     * Empurrão recebido quando nasceu um número novo no mesmo alvo: o tick em que
     * aconteceu e o tamanho do número novo.
     */
    private record Empurrao(long tick, float grande) {}

    private static final class Numero {
        final int alvo;
        // true = número em percentual
        final boolean porcento;
        final byte tipo;
        // âncora fixa no mundo (acima do alvo): a altura do número parte daqui
        final double x, y, z;
        // dano plano
        double valor;
        // fração acumulada
        float fracao;
        // tick do acumulo MAIS RECENTE, vida + animação contam do aqui
        long atualizou;
        // tick do primeiro acumulo; passado JUNTA_MAX não soma mais
        final long nasceu;
        // lado e intensidade do desvio lateral
        final float lado;
        // pra não formatar toda hora
        Component texto;
        // texto e cores de PALAVRA
        String palavra;
        int cor, borda;
        // empurrões
        final List<Empurrao> empurroes = new ArrayList<>(2);

        Numero(int alvo, byte tipo, double x, double y, double z,
               double valor, float fracao, long agora, float lado, boolean porcento) {
            this.alvo = alvo;
            this.porcento = porcento;
            this.tipo = tipo;
            this.x = x;
            this.y = y;
            this.z = z;
            this.valor = valor;
            this.fracao = fracao;
            this.atualizou = agora;
            this.nasceu = agora;
            this.lado = lado;
        }

        int vida() {
            // ABATE and PALAVRA last 34 ticks (1.7 s), the other types 25 ticks (1.25 s).
            return (tipo == ABATE || tipo == PALAVRA) ? VIDA_ABATE : VIDA;
        }

        boolean vivo(long agora) {
            // Life counts from the last accumulation, so every hit summed in extends the number's
            // life.
            return agora < atualizou + vida();
        }

        /**
         * Tamanho do número: cresce com a fração acumulada, abate 35% maior (até 1.9)
         * e PALAVRA com tamanho fixo.
         */
        float grande() {
            if (tipo == PALAVRA) return 1.2f;
            // Size grows linearly until the accumulated fraction reaches 0.25 (1.6x). ABATE is
            // 1.35 times that, so 1.6 becomes 2.16, capped at 1.9.
            float g = 1f + 0.6f * Math.min(1f, fracao / 0.25f);
            return Math.min(1.9f, tipo == ABATE ? g * 1.35f : g);
        }

        /**
         * Subida extra acima da âncora, em pixels do glifo, somando todos os
         * empurrões recebidos.
         */
        float erguidoPx(long relogio, float parcial) {
            float px = 0f;
            for (Empurrao e : empurroes) {
                // Each push lifts by 7 px per unit of both sizes plus 2 px, eased over 3 ticks.
                // Two plain hits of size 1 give 16 px, which is 0.4 blocks at k = 1.
                px += (7f * (grande() + e.grande) + 2f) * sai((relogio - e.tick + parcial) / 3f);
            }
            return px;
        }

        Component texto() {
            if (texto == null) {
                texto = Component.m_237113_(palavra != null ? palavra
                        : (porcento ? formatarPorcento(valor) : formatar(valor)))
                        .m_130948_(FONTE);
            }
            return texto;
        }
    }

    // recebe o pacote e soma ou cria os números
    public static void receber(DanoFlutuanteS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (!ZenkaiFeatureOptions.danoFlutuante()) return;

        for (DanoFlutuanteS2C.Acerto a : m.acertos) {
            Entity e = mc.f_91073_.m_6815_(a.entidade());
            //caso não haja mais ou fique alongado muito
            if (e == null || e.m_20280_(mc.f_91074_) > DIST_MAX * DIST_MAX) continue;
            // A kill takes priority over the packet type. Type 1 is KI, and any other value is
            // GOLPE.
            byte tipo = a.abate() ? ABATE : (a.tipo() == 1 ? KI : GOLPE);
            if (somar(a, tipo)) continue;
            nascer(e, a, tipo);
        }
    }

    private static boolean somar(DanoFlutuanteS2C.Acerto a, byte tipo) {
        // ABATE nunca soma: sempre ganha um número próprio
        if (tipo == ABATE) return false;
        // Scans from newest to oldest, so a hit sums into the most recent matching number.
        for (int i = NUMEROS.size() - 1; i >= 0; i--) {
            Numero n = NUMEROS.get(i);
            // mesmo alvo, tipo e formato, dentro das janelas de JUNTA e JUNTA_MAX
            if (n.alvo == a.entidade() && n.tipo == tipo && n.porcento == a.porcento()
                    && relogio - n.atualizou <= JUNTA && relogio - n.nasceu <= JUNTA_MAX) {
                n.valor += a.valor();
                n.fracao += a.fracao();
                // renova a vida e a animação do número
                n.atualizou = relogio;
                // The cached text is dropped so the new total is formatted again.
                n.texto = null;
                return true;
            }
        }
        return false;
    }

    private static void nascer(Entity e, DanoFlutuanteS2C.Acerto a, byte tipo) {
        // The anchor is captured once in final fields, so the number stays put even if the target
        // moves.
        nascer(new Numero(a.entidade(), tipo, e.m_20185_(),
                e.m_20186_() + e.m_20206_() + 0.25, e.m_20189_(),
                a.valor(), a.fracao(), relogio, lado(), a.porcento()));
    }

    private static float lado() {
        // lado do "deslocamento" é aleatório e sem valores bizarros
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // The sign is random and the magnitude falls between 0.08 and 0.2 blocks before scaling by
        // k.
        return (r.nextBoolean() ? 1f : -1f) * (0.08f + 0.12f * r.nextFloat());
    }

    /**
     * Flutuante de PALAVRA em cima do alvo.
     * Mesma física/empurrão do número, com tamanho fixo e as cores recebidas.
     */
    public static void palavra(int alvo, String texto, int cor, int borda) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || texto == null) return;
        if (!ZenkaiFeatureOptions.danoFlutuante()) return;
        Entity e = mc.f_91073_.m_6815_(alvo);
        if (e == null || e.m_20280_(mc.f_91074_) > DIST_MAX * DIST_MAX) return;
        // mesma palavra no mesmo alvo dentro de JUNTA_MAX ticks: ignora
        for (Numero n : NUMEROS) {
            if (n.alvo == alvo && texto.equals(n.palavra) && relogio - n.nasceu <= JUNTA_MAX) return;
        }
        Numero novo = new Numero(alvo, PALAVRA, e.m_20185_(),
                e.m_20186_() + e.m_20206_() + 0.25, e.m_20189_(),
                0.0, 0f, relogio, lado(), false);
        novo.palavra = texto;
        // Only 24 bits are kept because the alpha byte is ORed into bits 24-31 at draw time.
        novo.cor = cor & 0xFFFFFF;
        novo.borda = borda & 0xFFFFFF;
        nascer(novo);
    }

    /** Registra o flutuante (regras de empurrão comum a número e palavra). */
    private static void nascer(Numero novo) {
        float g = novo.grande();
        for (Numero n : NUMEROS) {
            // Only live numbers on the same target are pushed, and each push stores the new
            // number's size and birth tick.
            if (n.alvo == novo.alvo && n.vivo(relogio)) n.empurroes.add(new Empurrao(relogio, g));
        }
        NUMEROS.add(novo);
        // barreira: se estourar o teto, o mais antigo cai fora
        while (NUMEROS.size() > MAX_NUMEROS) NUMEROS.remove(0);
    }

    /** Limpa todos os números (ao entrar/sair do server). */
    public static void limpar() {
        NUMEROS.clear();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        relogio++;
        // The clock advances only in the END phase, once per client tick.
        if (!NUMEROS.isEmpty()) NUMEROS.removeIf(n -> !n.vivo(relogio));
    }

    @SubscribeEvent
    public static void entrou(ClientPlayerNetworkEvent.LoggingIn e) {
        limpar();
    }

    @SubscribeEvent
    public static void saiu(ClientPlayerNetworkEvent.LoggingOut e) {
        limpar();
    }

    @SubscribeEvent
    public static void desenhar(RenderLevelStageEvent e) {
        // só depois das partículas, com mundo carregado e HUD visível
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (NUMEROS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91066_.f_92062_) return;

        /* o desenho é só cosmético: qualquer erro aqui é ignorado pra não
         * derrubar o render do mundo
         */
        try {
            desenharTodos(e, mc);
        } catch (Throwable ignored) {
            // cosmético: para
        }
    }

    private static void desenharTodos(RenderLevelStageEvent e, Minecraft mc) {

        Camera camera = e.getCamera();

        Vec3 cam = camera.m_90583_();
        Vector3f esquerda = camera.m_252775_();
        float parcial = e.getPartialTick();
        Font font = mc.f_91062_;
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        PoseStack pose = e.getPoseStack();

        // primeira passada: calcula matriz e cores de cada número
        List<Desenho> desenhos = new ArrayList<>(NUMEROS.size());
        for (Numero n : NUMEROS) {
            // segundos de vida restantes, contados do ultimo acumulo
            float resta = (n.atualizou + n.vida() - relogio - parcial) / 20f;
            if (resta <= 0f) continue;

            // fade agradavel
            float alfa = resta > 0.35f ? 1f : resta / 0.35f;
            int a8 = (int) (alfa * 255f);
            // Numbers that are almost transparent are skipped without building a matrix.
            if (a8 < 5) continue;

            // distância âncora→câmera: quanto mais longe, maior a escala (até K_MAX)
            double dx0 = n.x - cam.f_82479_, dy0 = n.y - cam.f_82480_, dz0 = n.z - cam.f_82481_;
            float d = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0 + dz0 * dz0);
            // Scale grows with distance so the apparent size stays roughly constant. At 10 blocks
            // k is 2, and from 17.5 blocks it holds at 3.5. Closer than 5 blocks it stays at 1.
            float k = Math.min(K_MAX, Math.max(1f, d / DIST_REF));

            // subida: BRUSCA (exp) do zero, mais o que os empurrões ergueram
            float vidaS = (relogio - n.nasceu + parcial) / 20f;
            // The rise counts from birth, not from the last hit. After 1 s, 1 - e^-2.2 ≈ 0.89, so
            // about 0.49 blocks at k = 1.
            float subida = SUBIDA * k * (1f - (float) Math.exp(-vidaS * 2.2f))
                    + n.erguidoPx(relogio, parcial) * ESCALA * k;

            // desvio lateral que cresce rápido e estabiliza
            float desvio = -n.lado * k * (1f - (float) Math.exp(-vidaS * 3f));

            // POP: o glifo começa menor, passa do tamanho (overshoot) e assenta.
            // A cada golpe somado a animação recomeça
            float aS = (relogio - n.atualizou + parcial) / 20f;
            // Starts at 0.35, reaches 1.32 at 0.1 s (2 ticks), then settles at 1 by 0.25 s (5
            // ticks).
            float pop = aS < 0.1f ? 0.35f + 0.97f * sai(aS / 0.1f)
                    : aS < 0.25f ? 1.32f - 0.32f * sai((aS - 0.1f) / 0.15f) : 1f;

            // nos últimos 0.35s ele encolhe até 85% do tamanho
            float some = resta > 0.35f ? 1f : 0.85f + 0.15f * (resta / 0.35f);

            // escala final do texto
            float s = ESCALA * k * n.grande() * pop * some;

            pose.m_85836_();

            // posiciona relativo à câmera, desviando pela esquerda da câmera
            pose.m_85837_(dx0 + esquerda.x() * desvio,
                    dy0 + subida + esquerda.y() * desvio,
                    dz0 + esquerda.z() * desvio);
            pose.m_252781_(mc.m_91290_().m_253208_());
            // Negative X and Y flip the text upright and facing correctly after the rotation.
            pose.m_85841_(-s, -s, s);

            Component txt = n.texto();

            // determinação de cores e deslocamento do msm...
            int borda = n.tipo == PALAVRA ? n.borda : BORDA[n.tipo];
            int preenche = n.tipo == PALAVRA ? n.cor : PREENCHE[n.tipo];
            // The matrix is copied because the pose is popped right below. The drawing happens
            // after the loop.
            desenhos.add(new Desenho(new Matrix4f(pose.m_85850_().m_252922_()), txt,
                    -font.m_92852_(txt) / 2f,
                    (a8 << 24) | borda, (a8 << 24) | preenche));

            // finaliza
            pose.m_85849_();
        }
        if (desenhos.isEmpty()) return;

        /* contorno: cada texto desenhado nos 8 deslocamentos de OITO com a cor da
         * borda; depois o preenchimento vai por cima, em SEE_THROUGH.
         */
        float y = -4.0f;
        // Every outline is drawn before any fill, so one number's border never covers another
        // number's fill.
        for (Desenho d : desenhos) {
            for (int[] o : OITO) {
                font.m_272077_(d.txt(), d.x() + o[0], y + o[1], d.corBorda(), false,
                        d.mat(), buffers, Font.DisplayMode.SEE_THROUGH, 0, LUZ);
            }
        }
        buffers.m_109911_();
        //--segunda fase---
        for (Desenho d : desenhos) {
            font.m_272077_(d.txt(), d.x(), y, d.corPreenche(), false,
                    d.mat(), buffers, Font.DisplayMode.SEE_THROUGH, 0, LUZ);
        }
        buffers.m_109911_();
    }

    private record Desenho(Matrix4f mat, Component txt, float x, int corBorda, int corPreenche) {
    }

    // EaseOutCubic: sobe RÁPIDO e ASSENTA devagarzinho
    static float sai(float x) {
        // The input is clamped, so values below 0 give 0 and values above 1 give 1.
        x = Math.min(1f, Math.max(0f, x));
        float u = 1f - x;
        // 1 - (1-x)^3
        return 1f - u * u * u;
    }


    // funções de formatação

    private static final String[] SUFIXOS = {"B", "T", "Qa", "Qi", "Sx", "Sp", "Oc", "No", "Dc"};
    private static final NumberFormat INTEIRO = NumberFormat.getIntegerInstance(Locale.US);
    private static final DecimalFormat UMA = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
    private static final DecimalFormat DUAS = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    private static final DecimalFormat CIENTIFICO = new DecimalFormat("0.##E0", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Percentual com uma casa decimal, TRUNCADO (floor).
     */
    static String formatarPorcento(double v) {
        if (!Double.isFinite(v) || v <= 0) return "0%";
        // deixa "0.1%" mínimo
        return UMA.format(Math.max(0.1, Math.floor(v * 10.0) / 10.0)) + "%";
    }

    static String formatar(double v) {
        if (!Double.isFinite(v) || v <= 0) return "0";

        // abaixo de 10: uma casa decimal truncada
        if (v < 10) return UMA.format(Math.floor(v * 10.0) / 10.0);
        // até 1 bilhão: inteiro com separador
        if (v < 1_000_000_000) return INTEIRO.format(Math.floor(v));

        // a partir do bilhão: valor com sufixo
        int i = (int) Math.floor(Math.log10(v) / 3) - 3;
        // além do último sufixo: notação científica
        if (i >= SUFIXOS.length) return CIENTIFICO.format(v);
        double escala = Math.pow(10.0, 9 + 3 * (double) i);
        String t = DUAS.format(v / escala);
        // Two-decimal rounding can reach "1000", e.g. 999.999e9 / 1e9 gives "1000". That case
        // moves up to "1" plus the next suffix, so it shows "1T". Past the last suffix it stays
        // "1000Dc".
        return t.equals("1000") && i + 1 < SUFIXOS.length ? "1" + SUFIXOS[i + 1] : t + SUFIXOS[i];
    }
}
