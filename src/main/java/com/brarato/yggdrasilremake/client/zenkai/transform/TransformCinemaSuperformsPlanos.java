package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSuperformsScript;

/**
 * Tabelas das cinemáticas "superforms" (40 variantes, fase 15..54). As tabelas por variante têm
 * 40 linhas, na ordem de {@link TransformCinemaSuperformsScript#FORMAS}; os tempos de troca e de
 * fim vêm do roteiro do servidor ({@code T_TROCA}/{@code T_FIM}), para cliente e servidor
 * concordarem.
 *
 * <p>Forma simples: marcas de tempo espaçadas por igual antes da troca de cada variante, uma
 * câmera fixa por variante, pontos do corpo parados na altura do peito e listas de efeitos
 * vazias. Quadros de pontos são amostrados a 20 por segundo; coordenadas em unidades de modelo
 * (16 = 1 bloco).
 */
final class TransformCinemaSuperformsPlanos {

    private TransformCinemaSuperformsPlanos() {}

    private static final int N = TransformCinemaSuperformsScript.FORMAS.length;

    // =========================================================================
    //  Ajudantes
    // =========================================================================

    private static float troca(int v) {
        return TransformCinemaSuperformsScript.T_TROCA[v];
    }

    private static float fimDe(int v) {
        return TransformCinemaSuperformsScript.T_FIM[v];
    }

    /** {@code n} marcas espaçadas por igual entre 0 e a troca da variante {@code v}. */
    private static float[] marcas(int v, int n) {
        float[] r = new float[n];
        for (int i = 0; i < n; i++) r[i] = troca(v) * (i + 1) / (n + 1);
        return r;
    }

    /** Pontos do corpo (12 pontos x/y/z) parados na altura do peito, dois quadros. */
    private static float[][] pontos() {
        float[] q = new float[36];
        for (int i = 0; i < 12; i++) q[3 * i + 1] = 19.2f;
        return new float[][] {q, q.clone()};
    }

    /** Quadro parado (tudo em zero), dois quadros. */
    private static float[][] parado() {
        return new float[][] {new float[36], new float[36]};
    }

    // =========================================================================
    //  Por variante
    // =========================================================================

    /** {troca, tFinal, fim} por variante; tFinal fica no meio entre a troca e o fim. */
    static final float[][] TEMPOS = new float[N][];
    /** Marcos da cena (carga, impactos...); 12 por variante. */
    static final float[][] MARCOS = new float[N][];
    /** Planos de câmera: {tempo, lente x/y/z, alvo x/y/z, fov, roll, escala fixa (<= 0 usa a visual)}. */
    static final float[][][][] PLANOS = new float[N][][][];
    /** Pulsos de força (segundos). */
    static final float[][] PULSOS = new float[N][];
    /** Passos (segundos). */
    static final float[][] PASSOS = new float[N][];
    /** Curva de passagem, uma amostra por tick; vazia = sem passagem. */
    static final float[][] PASSAGEM = new float[N][];
    /** Prefixo dos clipes de animação da variante. */
    static final String[] CLIPE = new String[N];
    /** Trilha sonora: sufixo depois de {@code cinema_}. */
    static final String[] TRILHA = new String[N];

    static {
        for (int v = 0; v < N; v++) {
            float tr = troca(v), fim = fimDe(v);
            TEMPOS[v] = new float[] {tr, tr + (fim - tr) / 2f, fim};
            MARCOS[v] = marcas(v, 12);
            PULSOS[v] = marcas(v, 4);
            PASSOS[v] = marcas(v, 6);
            PASSAGEM[v] = new float[0];
            PLANOS[v] = new float[][][] {{
                    {0f,  0f, 24f, 60f,  0f, 20f, 0f,  50f, 0f, 0f},
                    {fim, 0f, 24f, 56f,  0f, 20f, 0f,  50f, 0f, 0f},
            }};
            String forma = TransformCinemaSuperformsScript.FORMAS[v];
            CLIPE[v] = "cinema.superforms." + forma + ".";
            TRILHA[v] = TransformCinemaSuperformsScript.RACAS[v] + "_" + forma;
        }
    }

    // =========================================================================
    //  Saiyajin: SSJ1 (18), SSJ2 (19), SSJ3 (20..22), SSJ4 (10..12)
    // =========================================================================

    static final float[] PISCAS_SSJ1 = marcas(18, 4);
    static final float[] SURTOS_SSJ2 = marcas(19, 4);
    static final float[] RASGOS_SSJ2 = marcas(19, 3);
    /** Marcas das três variantes SSJ3. */
    static final float[][] SSJ3_MARCAS = {marcas(20, 12), marcas(21, 12), marcas(22, 12)};
    /** Onde a faixa de áudio de cada SSJ3 começa. */
    static final float[] SSJ3_INICIO_FAIXA = {0f, 0f, 0f};
    /** Falas do SSJ3: {início, fim, máscara de variantes}; sem falas. */
    static final float[][] FALAS_SSJ3 = {};
    static final String[] FALAS_SSJ3_TEXTO = {};
    /** Crescimento do cabelo SSJ3, um valor por quadro; vazio = sem crescimento. */
    static final float[][][] CRESCE_SSJ3 = {{}, {}, {}};
    static final float[] SSJ4_CRESCE = marcas(10, 4);
    /** Gigante do SSJ4 por versão (curva de encolher); vazia = tamanho cheio. */
    static final float[][][] GIGANTE_SSJ4 = {{}, {}, {}};
    /** Coração do SSJ4 por versão: inícios da faixa e batidas {tempo, força}. */
    static final float[][] CORACAO_INICIO_SSJ4 = {{}, {}, {}};
    static final float[][][] CORACAO_SSJ4 = {{}, {}, {}};
    static final float[][][] PONTOS_SSJ4 = {pontos(), pontos(), pontos()};
    static final float[][][] PONTOS_SAIYAJIN = {pontos(), pontos(), pontos(), pontos(), pontos()};

    // =========================================================================
    //  GT (13..17), majin (7..9), hakaishin (23..26), anjo (27..30)
    // =========================================================================

    static final float[][][] PONTOS_GT = {pontos(), pontos(), pontos(), pontos(), pontos()};
    static final float[] SOPROS_MAJIN = marcas(9, 3);
    /** Bocas do sopro majin; vazia = posições padrão. */
    static final float[][] RESPIROS_MAJIN = {};
    static final float[][] MAO_DIVINO = parado();
    static final float[][] PEITO_COSMICO = parado();
    /** Olhos hakaishin por variante (23..26): início negativo = sem olhos. */
    static final float[] OLHOS_INI = {-1f, -1f, -1f, -1f};
    static final float[][][] OLHOS = {{}, {}, {}, {}};
    static final float[][] COSTAS_SERAFIM = parado();
    static final float[][] MAO_ARCANJO = parado();
    static final float[][] AUREOLA_CAIDO = parado();

    // =========================================================================
    //  Daima (31..39)
    // =========================================================================

    /** Marcas das nove variantes Daima. */
    static final float[][] DAIMA_MARCAS = new float[9][];
    /** Pontos do corpo das nove variantes Daima. */
    static final float[][][] PONTOS_DAIMA = new float[9][][];

    static {
        for (int k = 0; k < 9; k++) {
            DAIMA_MARCAS[k] = marcas(31 + k, 12);
            PONTOS_DAIMA[k] = pontos();
        }
    }

    // ---- Daima SSJ4 (31): palco de blocos e cristais ----
    /** Nomes de blocos do atlas usados pelas rochas. */
    static final String[] BLOCOS_D4 = {"stone"};
    /** Rochas {x, y, z, tamanho, giro, bloco}; cristais e espinhos {x, y, z, ...}; sem palco. */
    static final float[][] ROCHA_D4 = {};
    static final float[][] CRISTAIS_D4 = {};
    static final float[][] ESPINHOS_D4 = {};
    static final float[][] PES_D4 = parado();
    static final float[][] OLHOS_D4 = parado();

    // ---- shenlong (32) ----
    /** Quando cada uma das sete esferas acende. */
    static final float[] DSH_ESFERAS = marcas(32, 7);
    static final float[] DSH_RELAMPAGOS = marcas(32, 3);
    /** Para onde o dragão e o espírito olham (local do ator, blocos). */
    static final float[] DSH_ALVO_OLHAR = {0f, 1.6f, 0f};
    static final float[] DSH_ALVO_ESPIRITO = {0f, 1.6f, 0f};
    /** Poses do dragão e do espírito (quadros por osso); paradas. */
    static final float[][] DSH_TAB = parado();
    static final float[][] DSH_TAB_G = parado();
    /** Posição da cabeça no caminho, por quadro (coluna 0). */
    static final float[][] DSH_CABECA = parado();
    /** Caminho do dragão: pontos {x, y, z} em blocos. */
    static final float[][] DSH_CAMINHO = {{0f, 0f, 0f}, {0f, 0f, 0f}};
    static final float[][] DSH_RAIZ = parado();
    static final float[][] DSH_OLHOS_B = parado();

    // ---- crimsonfrost (35) ----
    static final float[] CF_ANEIS = marcas(35, 4);
    static final float[] CF_LUZES = marcas(35, 3);
    static final float[] CF_PLACAS_ABREM = marcas(35, 3);
    static final float[] CF_CROSTA = marcas(35, 3);
    static final float[] CF_DEGRAUS = marcas(35, 4);
    static final float[] CF_RACHAS = marcas(35, 3);
    static final float[] CF_VEIAS = marcas(35, 3);
    static final float[] CF_MURALHAS = marcas(35, 2);
    static final float[] CF_CRESCE_MAO = marcas(35, 2);
    /** Listas do gelo {grupo, ...}; vazias = sem peças. */
    static final float[][] BROTOS_CF = {};
    static final float[][] ESPINHOS_CF = {};
    static final float[][] CASULO_CF = {};
    static final float[][] MURALHA_CF = {};
    static final float[][] RACHADURAS_CF = {};

    // ---- crimsonseal (36) ----
    /** Altura de referência das cenas 0 e 1 (16 = escala 1). */
    static final float[] CS_ALTURA = {16f, 16f};
    /** Lua: {azimute, elevação, diâmetro aparente} em graus. */
    static final float[] CS_LUA = {180f, 25f, 10f};
    /** Cores médias do chão da periferia (quatro tons). */
    static final float[][] CS_MEDIAS = {
{0.35f, 0.33f, 0.36f}, {0.30f, 0.29f, 0.31f}, {0.40f, 0.38f, 0.41f}, {0.33f, 0.31f, 0.33f},
    };
    /** Obeliscos {ângulo, ...} e os cortes de cada um; sem obeliscos. */
    static final float[][] CS_OBELISCOS = {};
    static final float[][] CS_CORTES = {};
    /** Selo no chão: {anel de fora, de dentro, ouro, raio 0, raio 1} em blocos. */
    static final float[] CS_SELO_CHAO = {6f, 4.5f, 5.2f, 1.5f, 3f};
    /** Traços dos glifos {x0, y0, x1, y1} (0..1): o traço-base e os sorteáveis. */
    static final float[][][] CS_TRACOS = {
{{0.5f, 0f, 0.5f, 1f}},
{{0f, 0.5f, 1f, 0.5f}},
    };
    static final float[] CS_RUNAS = marcas(36, 1);
    static final int[] CS_ORDEM_RUNAS = {};
    static final float[] CS_PULSOS = marcas(36, 3);
    /** Tremores e aberrações {tempo, duração, força}; nenhum. */
    static final float[][] CS_TREMORES = {};
    static final float[][] CS_ABERRA = {};
    static final float[][] CS_ANCORAS = parado();
    static final float[][] CS_ALGEMA_B = parado();
    static final float[][] CS_CORPO = parado();
    static final float[][] CS_OLHOS_PONTOS = parado();

    // ---- carmesim (37) ----
    /** Lua: {elevação, azimute (graus), distância, raio} em blocos. */
    static final float[] CA_LUA = {25f, 180f, 300f, 40f};
    /** Níveis do eclipse em cada marca. */
    static final float[] CA_NIVEIS = {0.4f, 0.6f, 0.8f, 1f};
    /** Umbra: {raio, início u/v, fim u/v, borda} em raios da lua. */
    static final float[] CA_UMBRA = {1.4f, -2.5f, 0.2f, 0f, 0f, 0.15f};
    static final float[][] OLHOS_CA = parado();
    static final float[][] PES_CA = parado();
    static final float[][] PONTAS_CA = parado();

    // ---- darkking (39) ----
    /** Direção do sol no palco. */
    static final float[] DK_SOL = {0.6f, 0.5f, -0.6f};
    static final float[] DK_BATIDAS_A = marcas(39, 8);
    static final float[] DK_INUNDA = marcas(39, 5);
    static final float[] DK_IRIS = marcas(39, 2);
    static final float[][] PES_DK = parado();
    static final float[][] OLHOS_DK = parado();
}
