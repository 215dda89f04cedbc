package com.brarato.yggdrasilremake.client.zenkai.transform;

/**
 * Planos das animacoes angulosas da cinematica de transformacao.
 *
 * Cada plano e uma lista de keyframes de 9 floats. Formato: {tempo, central,
 * esq, dir, abd, aboDedo, cotuD, braco, cote}.
 */
final class TransformCinemaArcosPlanos {
    /**
     * Each sequence starts at time 0, and times rise within a segment. The first keyframe of every
     * segment repeats the last time of the segment before it. For example, in PRE one segment ends
     * at 0.22f and the next opens at 0.22f, and the same holds at 0.63f, 1.4f and 1.65f. Keep this
     * chain when moving or inserting a segment, or the sequence gains a gap or runs backwards.
     */
    private TransformCinemaArcosPlanos() {}

    // PRE - segura o orb no peito (mao B no peito; A e D agitando = energia)
    static final float[][][] PRE = {
        { // APROXIMAÇÃO (0s)
            {0f,     12,10,34,  0,16,  0,52,0},
            {0.22f,  11,10,32,  0,16,  0,51,0},
        },
        { // AGITA MÃO D
            {0.22f,  20,10,20,  0,22,  2,48,0},
            {0.42f,  17,10,19,  0,22,  2,47,0},
            {0.63f,  16,10,18,  0,22,  2,46,0},
        },
        { // LEVANTA MÃO E
            {0.63f,   1, 9,30,  0,21,  2,48,0},
            {1.02f,   0, 8,34,  0,21,  2,48,0},
            {1.4f,    0,6.5f,38, 0,20,  1,49,0},
        },
        { // LEVANTA MÃO B AO PEITO
            {1.4f,    0, 6,36,  0,17,  0,52,0},
            {1.65f,   0, 6,38,  0,17,  0,52,0},
        },
        { // AMBAS PERTO
            {1.65f, 0,27.5f,22.5f, 0,25, 7.3f,34,0},
            {2.7f,  0,27.3f,21.7f, 0,24.9f,7.5f,32,0},
            {3.78f, 0,27.1f,20.9f, 0,24.7f,7.6f,30,0},
        },
    };

    // POS - fistada (braco direito estende p tras)
    static final float[][][] POS = {
        { // PREPARO 1 (0s)
            {0f,    0, 38,22,   0,28,  7,55,0},
            {0.25f, 0, 37,22.5f, 0,28,  7,54,0},
        },
        { // PREPARO 2
            {0.25f, 4, 38,22,   0,27,  4,58,0},
            {0.33f, 3, 37,22.5f, 0,27,  4,58,0},
        },
        { // PREPARA SOCO
            {0.33f, 3, 13,10,   0,19.5f,1,55,-12},
            {0.46f, 3, 13,9.5f,  0,19.5f,1,54,-12},
        },
        { // SOCO (D solta p tras)
            {0.46f,-5,  8,22,   0,26,  2,56,0},
            {0.63f,-5,  8,22,   0,26,  2,56,0},
        },
        { // RETORNA POSIÇÃO (A solta)
            {0.63f,-5,    8,22,    0,26,    2,56,0},
            {1.05f,-1.5f, 8,22.2f, 0,26,    2,54,0},
            {1.48f, 2.0f,  8,22.5f, 0,26,    2,52,0},
        },
        { // PREPARA OUTRO SOCO (D agita)
            {1.48f,-11, 20,19,  -0.5f,27,  3,46,0},
            {1.68f,-10, 21,19,  -0.5f,26.5f,4,44,0},
        },
        { // SOCO COM A
            {1.68f,-4, 27,21,   -1.0f,25.5f,6.5f,44,0},
            {1.83f,-4, 27,21.5f, -1.0f,25.5f,6.5f,44,0},
        },
        { // RETORNA SEGURA ORBE
            {1.83f,-4,  22,28,   -0.5f,22,  8,46,0},
            {1.95f,-5,  13,36,   -0.5f,17,  5,48,0},
            {3.4f, -4,  13,34,   -0.5f,17,  5,47,0},
        },
    };

    // TERCEIRA - finta + GA+son de batida + explosao em cruz (a mais longa)
    static final float[][][] TERCEIRA = {
        { // PREPARA (0s)
            {0f,    -16,14,-40,  0,18,   0,50,0},
            {0.7f,  -24,13,-34,  0,18,   0,50,0},
        },
        { // AGITA MÃO B (em cima) - vira D/A
            {0.7f,   22,9,22,   0,22,   0,48,0},
            {1.1f,   20,9,21,   0,23,   0,48,0},
        },
        { // AGITA MÃO A - retorna D/A
            {1.1f,    1,7,21,   0,25,   0,54,0},
            {1.4f,    1,7,20,   0,25,   0,54,0},
        },
        { // BASE
            {1.4f,    -1, 5.5f,15,  0,27,  -2,66,0},
            {2.5f,  -0.5f, 5.5f,14,  0,27,  -2,64,0},
            {3.6f,   0,   5.5f,13,  0,27,  -2,62,0},
        },
        { // INICIO DA CENA - encara o C
            {3.6f,   -24,8,6,    0,26,  -1,50,0},
            {3.85f,  -23,8,7,    0,26,  -1,50,0},
        },
        { // APROXIMA
            {3.85f,  -20,16,6,   0,20,   1,56,0},
            {4f,     -19,16,7,   0,20,   1,56,0},
        },
        { // IMPACTO E AGACHA
            {4f,     2,38,-6,    0,28,   3,56,0},
            {5.2f,   1.5f,38,-6.5f, 0,28,  2.5f,55,0},
            {6.4f,   1,38,-7,    0,28,   2,54,0},
        },
        { // LEVANTA
            {6.4f,   30,30,4,    0,27,   0,50,0},
            {7.6f,   28,30,2,    0,27,   -1,48,0},
        },
        { // ROTACIONA A MAO - larga o orbe de leve POR BAIXO do pulso girado
          // (lancado p tras e subindo), omo do impulso. Abd pra fora, aboD p cima.
            {7.6f,   2,48,-18,  0,29,  -2,56,0},
            {8.8f,    1,47,-17, 0,29,  -3,54,0},
        },
        { // CONCENTRA (so a mao D sobe ate o topo da cabeca, segurando o orbe)
            {8.8f,   -18,30,-6,  0,26,  0,70,12},
            {9.1f,   14,12,12,   0,28,  1,58,0},
        },
        { // FICA LOUCO ESQUERDO - gira revirando o orbe (A pra fora, B pro centro, toca)
            {9.1f,   14,12,12,   0,28,  1,58,0},
            {10f,    13,12,11.5f, 0,28,  1,56,0},
        },
        { // INTERMEDIO - braco A pra fora (carrega pro outro lado, sobre a cabeca)
            {10f,   -12,24,16,   -2,27,  4.5f,42,0},
            {11.8f, -11,24,15.5f, -2,27,  4.5f,40,0},
        },
        { // VOLTA PRO CENTRO - braco A vem PRA BAIXO e pro centro (encontra o C), B agacha
            {11.8f,-24,22,2,     0,24,   0,52,0},
            {12.1f,-23,22,3,     0,24,   0,52,0},
        },
        { // DISPARA (A ataca o C) - parte rasteirando agachado
            {12.1f, -6,10,20,    0,23,   2,56,0},
            {13f,   -5,10,19,    0,23,   2,54,0},
        },
        { // PAUSA - continua agachado (deslize)
            {13f,   -5,10,19,    0,23,   2,54,0},
            {13.4f, -5,10,19,    0,23,   2,54,0},
        },
        { // EXPLOSAO (pula pro orbe): sobe e EXTENDE as DUAS maos
            {13.4f, 3,56,0,      0,28,   4,60,-14},
            {14.6f, 2,55,1,      0,28,   4,58,-10},
        },
        { // EXPLOSAO (segue - braco B estende pra cima tambem, rompe o impacto)
            {14.6f, 1,42,-2,     0,29,   6,52,-6},
            {14.75f,1,41,-1,     0,29,   6,52,-6},
        },
        { // EXPLOSAO RODANDO pro outro lado, braco A pra fora, agachando
            {14.75f,-2,32,19,    -1.5f,23.5f, 9,44,0},
            {15.6f, -2,31.5f,19.5f, -1.5f,24, 9,44,0},
        },
        { // EXPLOSAO 2 (levanta de novo)
            {15.6f, -6,34,38,    0,18,   6,52,0},
            {16.2f, -6,33,37,    0,18,   6,52,0},
            {16.7f, -5,33,36,    0,18,   6,51,0},
        },
        { // PRE-FINAL - eixo B abaixa pra posicao de orbe
          // (braco vai pro centro entre as maos)
            {16.7f, -26,9,28,    0,18,   0,54,0},
            {17.2f, -30,9,32,    0,18,   0,56,0},
        },
    };

    // FINAL - juntar as maos, carregar e largar o orbe
    static final float[][][] FINAL = {
        { // BRAÇOS PERTO
            {0f,    -14,14,-54,  0,17,  0,50,0},
            {0.55f, -18,14,-50,  0,17,  0,50,0},
        },
        { // LEVANTA BRAÇOS
            {0.55f,  24,6,8,     0,10,  2,55,0},
            {0.85f,  24,6,14,    0,11,  2,55,0},
        },
        { // AUMENTA O ORB (1)
            {0.85f,    8,11,32,   0,21,  6,54,0},
            {1.9f,     7,11.5f,30, 0,21,  6,52,0},
            {2.76f,    6,12,28,   0,21,  6,50,0},
        },
        { // AUMENTA O ORB (2)
            {2.76f,    0,17,21,    0,23,  9,40,0},
            {2.88f,    0,17,21,    0,23,  9,40,0},
        },
        { // AUMENTA O ORB (3)
            {2.88f,    0,17,21,    0,23,  9,40,0},
            {3.95f,    0,17.5f,20,  0,23,  9,38,0},
        },
        { // LARGA O ORB - aboD p cima (carrega), lado p baixo (impulso lateral)
            {3.95f,  12,6,40,    0,16,  0,52,0},
            {5.35f,  14,6,44,    0,16,  0,54,0},
        },
        { // AGacha apos o lancamento - recolhe os bracos, curva o corpo
            {5.35f,  14,6,44,    0,16,  0,54,0},
            {5.5f,    4,14,16,   0,16,  2,70,0},
        },
        { // PREPARA O ORBE - levanta os bracos, calmo, mirando o centro
            {5.5f,    4,14,16,   0,16,  2,70,0},
            {5.7f,    4,14,16,   0,16,  2,70,0},
        },
        { // FICA PREPARADO - belisca/monta o orbe
            {5.7f,    6,14,18,   0,14,  4,62,0},
            {5.9f,    6,14,17,   0,14,  4,62,0},
        },
        { // MONTA
            {5.9f,  10,5.5f,30,   0,7,  11,52,0},
            {6.8f,   9,5.5f,29,   0,7,  11,50,0},
            {7.6f,   8,5.5f,28,   0,7,  11,48,0},
        },
        { // AGACHA
            {7.6f,   0,37,17,    0,23.5f,8,46,0},
            {8.66f,  0,36,16,    0,23.5f,8,44,0},
        },
        { // SEGURA - fica p tras a partir daqui
            {8.66f,  0,36,16,    0,23.5f,8,44,0},
            {9.45f,  0,36,16,    0,23.5f,8,44,0},
        },
        { // LANCA
            {9.45f,  0,17,22,    0,19,  0,64,0},
            {9.62f,  0,17,21,    0,19,  0,64,0},
        },
        { // FALA 2 (1)
            {9.62f,  0,10,70,    0,16,  0,50,0},
            {9.83f,  0,10,68,    0,16,  0,50,0},
        },
        { // FALA 2 (2)
            {9.83f,  0,8,56,     0,16,  0,58,0},
            {10.25f, 0,8,50,     0,16,  0,56,0},
        },
        { // FALA 2 (3)
            {10.25f, 10,7.5f,48,  0,16,  0,50,0},
            {10.6f,  9,7.5f,46,   0,16,  0,50,0},
        },
        { // DESCE A CABEÇA - olha pro chao
            {10.6f, 30, 20,30,   0,22,  0,70,0},
            {11f,     4, 26,16,  0,26,  3,50,0},
        },
        { // BAIXA BRAÇOS
            {11f,   0,23,20,     0,26,  4,42,0},
            {11.77f,0,23,19.5f,   0,26,  4,40,0},
        },
        { // REVERENCIA
            {11.77f,10,11,24,    1,22,  6,54,0},
            {12.5f, 9.5f,11,23.5f, 1,22,  6,54,0},
            {13.3f, 9,11,23,     1,22,  6,53,0},
        },
    };

    // FULLPOWER - contagem de mana, o poder vaza e a energia fica dentro dele
    static final float[][][] FULLPOWER = {
        { // MANA (contando)
            {0f,    -16,16,-48,  0,17,  0,50,0},
            {1.3f,  -22,15,-40,  0,17,  0,50,0},
        },
        { // MANA 2
            {1.3f,   18,9,26,   0,18,  0,52,0},
            {2.39f,  16,9,24,   0,17,  0,50,0},
        },
        { // MANA 3 (corpo forma o orbe)
            {2.39f,   0,21,28,  0,22,  2,46,0},
            {3.4f,    0,21.3f,26.5f,0,22, 2,45,0},
            {4.39f,   0,21.5f,25,0,22,  2,44,0},
        },
        { // MANA 4
            {4.39f, -20,7,-34, 0,18,  0,60,0},
            {5.0f,  -18,7,-31, 0,18,  0,60,0},
        },
        { // MANA 5
            {5.0f,   14,12,16, 7,13,  2,50,0},
            {5.59f,  13,12,15, 7,13,  2,48,0},
        },
        { // PRUDENCIA
            {5.59f,   0,22,24, 0,23, 2,44,0},
            {6.6f,    0,22.5f,21.5f,0,23.5f,2,41,0},
            {7.55f,   0,23,19, 0,24, 2,38,0},
        },
        { // hmmm (mana is draining) - pos
            {7.55f, 10,60,50,  0,14,  0,60,0},
            {8.36f,  8,58,46,  0,14,  0,60,0},
        },
        { // é energia
            {8.36f,  0,19,14,  0,21,  0,66,0},
            {8.56f,  0,19,13.5f,0,21,  0,66,0},
        },
        { // Dentro dele
            {8.56f,  0,20,13,  0,26,  2,44,0},
            {9.75f,  0,20.5f,12,0,26,  2,42,0},
        },
        { // hmmm (pos)
            {9.75f,  0,10,60,  0,16,  0,50,0},
            {9.95f,  0,10,58,  0,16,  0,50,0},
        },
        { // hmmm (pos)
            {9.95f, 14,6,56,   0,12,  0,60,0},
            {10.8f, 12,6,50,   0,13,  0,58,0},
        },
        { // é energia
            {10.8f,  0,8,54,   0,16,  0,52,0},
            {11.52f, 0,8,50,   0,16,  0,52,0},
        },
        { // e dentro dele (final)
            {11.52f,12,8,30,  -1,18,  4,52,0},
            {13.5f, 11,8,28,  -1,18,  4,50,0},
            {15.6f, 10,8,26,  -1,18,  4,48,0},
        },
    };
}
