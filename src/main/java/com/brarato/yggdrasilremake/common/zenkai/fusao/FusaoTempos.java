package com.brarato.yggdrasilremake.common.zenkai.fusao;

import java.util.Locale;

import net.minecraft.world.phys.Vec3;

/**
 * Temporizacao da Danca da Fusao, derivada da duracao da animacao. Os instantes POT_* sao em
 * segundos no tempo da animacao da potara.
 */
public final class FusaoTempos {
    /**
     * Holds only constants and static helpers, so it is never instantiated.
     */
    private FusaoTempos() {}

    // Duracao real da animacao: comprimento 5.25s, velocidade 0.583.
    public static final double DANCA_ANIM = 5.25;
    public static final double DANCA_VELOCIDADE = 0.583;
    /** Duracao efetiva da danca (5.25 / 0.583) ~ 9.0s, arredondada para cima em ticks (181). */
    public static final int DANCA_TICKS = (int) Math.ceil((DANCA_ANIM / DANCA_VELOCIDADE) * 20.0);

    public static final double POT_PEGA     = 1.9;
    public static final double POT_ENCAIXE  = 2.62;
    public static final double POT_NPC_DISTANCIA = 3.0;
    public static final double POT_PUXAO = 3.3;
    public static final double POT_FIM = 4.45;
    // O peso do puxao entra em POT_PUXA_DE e fecha em POT_FIM.
    public static final double POT_PUXA_DE   = 3.38;
    public static final double POT_ENCONTRO  = 0.3;                     // distancia em que o puxao para antes do meio
    public static final int POT_FUSAO = (int) Math.round(89.0);
    public static final double POT_CLARAO    = 4.33;
    public static final double POT_TROCA     = 5.03;

    public static final float  HA = 6.9f;
    public static final int   NPC_ANTES   = 8;
    /**
     * Example: 8 + 181 = 189 ticks.
     */
    public static final int   NPC_FUSAO   = NPC_ANTES + DANCA_TICKS;

    /**
     * Example: 181 / 20 = 9.05 s, slightly longer than the raw 9.005 s because the tick count was
     * rounded up.
     */
    public static final float FUSAO  = DANCA_TICKS / 20.0f; // duracao da Danca em segundos

    public static final int QTE_ABRE   = 15;
    public static final int QTE_PRAZO  = 135;
    public static final int QTE_FOLGA  = 10;
    public static final int QTE_TECLAS = 6;
    public static final float  KI_ACENDE = 0.5f;

    public static final float  INSERTO_FIM  = 2.45f;
    public static final float  ESTOURO      = 2.3f;
    public static final float  CAMERA_SOLTA = 5.5f;

    /** Fracao da duracao: 0.5 + 0.1*nivel, com nivel limitado a 0..5. */
    public static double fracaoDuracao(double nivel) {
        // Examples: level 3 gives 0.8, level 7 gives 1.0 and level -2 gives 0.5.
        return 0.5 + 0.1 * Math.max(0.0, Math.min(5.0, nivel));
    }

    /** Duracao em minutos, com uma casa quando fracionaria: 60s = "1", 30s = "0.5". */
    public static String minutos(int segundos) {
        // Multiples of 60 print with no decimals, so -60 gives "-1".
        if (segundos % 60 == 0) return Integer.toString(segundos / 60);
        // Locale.ROOT keeps the "." separator under any default locale. Example: 90 gives "1.5"
        // and 20 gives "0.3".
        return String.format(Locale.ROOT, "%.1f", segundos / 60.0);
    }

    /** Ponto da potara no instante s: os passos para frente (perfil CORPO) mais o puxao em direcao
     * ao meio, que para a POT_ENCONTRO dele. */
    public static Vec3 potaraPonto(Vec3 origem, Vec3 meio, float yaw, double s) {
        double r = Math.toRadians(yaw);
        // Horizontal facing from the yaw: yaw 0 gives (0,0,1) and yaw 90 gives (-1,0,0).
        Vec3 frente = new Vec3(-Math.sin(r), 0, Math.cos(r));

        // The time is clamped to 0..POT_PASSOS_FIM, so after 1.7 s the steps hold their final 1.25
        // blocks.
        Vec3 passos = origem.m_82549_(frente.m_82490_(potaraFrente(Math.max(0, Math.min(s, POT_PASSOS_FIM)))));
        // Only X and Z are used, so the pull never changes height.
        Vec3 ate = new Vec3(meio.f_82479_ - origem.f_82479_, 0, meio.f_82481_ - origem.f_82481_);
        double d = ate.m_82553_();
        // With the origin on the middle there is no pull direction, and this also avoids dividing
        // by zero.
        if (d < 1.0E-6) return passos;

        // The pull covers d - POT_ENCONTRO. Example: d = 2 gives a full-weight pull of 1.7 blocks.
        // When d is below 0.3 there is no pull at all.
        return passos.m_82549_(ate.m_82490_(Math.max(0, d - POT_ENCONTRO) / d * potaraPuxaoFracao(s)));
    }

    /** Peso cubico do puxao da potara: 0 ate POT_PUXA_DE, 1 a partir de POT_FIM. */
    public static double potaraPuxaoFracao(double s) {
        // u runs from 0 at 3.38 s to 1 at 4.45 s. Example: s = 3.915 gives u = 0.5 and a weight of
        // 0.125.
        double u = Math.max(0, Math.min(1, (s - POT_PUXA_DE) / (POT_FIM - POT_PUXA_DE)));
        return u * u * u;
    }

    public static final double POT_PASSOS_FIM = 1.7;
    /**
     * Matches the last displacement in CORPO: 20 px / 16 = 1.25 blocks.
     */
    public static final double POT_ANDA_PX = 20.0;

    /** Perfil dos passos: pares (tempo em s, deslocamento em px). */
    private static final double[][] CORPO = {{0.0, 0.0}, {0.1, 0.0}, {0.45, -3.333}, {0.8, -10.0}, {1.15, -16.667},
            {1.5, -20.0}, {1.7, -20.0}};

    /** Avanco para frente (em blocos) no instante s: Hermite cubico pelos pontos de CORPO, constante
     * fora da tabela. */
    public static double potaraFrente(double s) {
        if (s <= CORPO[0][0]) {
            return 0.0;
        }
        if (s >= CORPO[CORPO.length - 1][0]) {
            // Example: -(-20) / 16 = 1.25 blocks.
            return -CORPO[CORPO.length - 1][1] / 16.0;
        }
        int i;
        // Picks the segment with CORPO[i][0] < s <= CORPO[i+1][0]. Stopping at length - 2 keeps i
        // + 1 in range.
        for (i = 0; i < CORPO.length - 2 && s > CORPO[i + 1][0]; i++) {}
        double t0 = CORPO[i][0];
        double t1 = CORPO[i + 1][0];
        double a = CORPO[i][1];
        double b = CORPO[i + 1][1];
        double h = t1 - t0;
        // The times in CORPO must be strictly increasing, otherwise h is 0 here.
        double u = (s - t0) / h;
        double ma = tangente(i);
        double mb = tangente(i + 1);
        // Cubic Hermite basis over the segment, with the tangents scaled by the segment length h.
        double v = (2.0 * u * u * u - 3.0 * u * u + 1.0) * a + (u * u * u - 2.0 * u * u + u) * h * ma
                + (-2.0 * u * u * u + 3.0 * u * u) * b + (u * u * u - u * u) * h * mb;
        // The table holds negative px, so the sign is flipped and the value divided by 16 px per
        // block.
        return -v / 16.0;
    }

    // Tangente do ponto k: diferenca central, zerada nas pontas e onde o ponto repete um vizinho.
    private static double tangente(int k) {
        if (k > 0 && k < CORPO.length - 1) {
            // A zero tangent at flat points keeps the curve from overshooting the plateaus at
            // 0..0.1 s and 1.5..1.7 s. Example: k = 2 gives (-10 - 0) / (0.8 - 0.1) = -14.29 px/s.
            if (CORPO[k][1] != CORPO[k - 1][1] && CORPO[k][1] != CORPO[k + 1][1]) {
                return (CORPO[k + 1][1] - CORPO[k - 1][1]) / (CORPO[k + 1][0] - CORPO[k - 1][0]);
            }
            return 0.0;
        }
        return 0.0;
    }
}
