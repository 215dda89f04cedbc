package com.brarato.yggdrasilremake.common.zenkai.rebirth;

import java.util.List;

/**
 * Regras do Rebirth: a matemática pura (sem Forge/Mojang). Os valores por nível vêm como
 * parâmetros; este código só aplica.
 *
 * Por NÍVEL (0–5): pontos de atributo, bônus escalares (TP, dinheiro, dano, maestria) e lista
 * de sagas puladas, todos cumulativos — nível maior nunca dá menos.
 */
public final class RebirthRegras {

    /** Nível-teto. */
    public static final int MAX_NIVEL = 5;

    /** Cópias de um cristal que somam; mais que isso não empilha. */
    public static final int MAX_COPIAS = 2;

    /** Bônus de TP por nível. */
    public static final double TP_POR_NIVEL = 0.15;

    /** % de bônus de dinheiro por nível. */
    public static final int MONEY_PERCENT_POR_NIVEL = 10;

    /** Bônus de dano por nível (3%). */
    public static final double DANO_POR_NIVEL = 0.03;

    /** Bônus de maestria por nível. */
    public static final double MAESTRIA_POR_NIVEL = 0.2;

    private RebirthRegras() {
    }

    /** Pontos de atributo de cada nível, índice 0 = nível 1. */
    public static final List<Integer> PONTOS_PADRAO = List.of(300, 400, 450, 500, 550);

    // Preços da primeira e da segunda compra.
    public static final int PRECO_PRIMEIRA = 200;
    public static final int PRECO_SEGUNDA = 350;

    public static int clampNivel(int nivel) {
        // Negative levels become 0 and anything above 5 becomes 5, so every level bonus stops
        // growing at MAX_NIVEL.
        return Math.max(0, Math.min(MAX_NIVEL, nivel));
    }

    /** Pontos de atributo de um nível (0 para nível fora da tabela). */
    public static int pontosDoNivel(List<Integer> pontos, int nivel) {
        // Levels start at 1: with PONTOS_PADRAO, level 1 gives 300 and level 5 gives 550. Level 0,
        // levels past the end and a null list give 0.
        if (pontos == null || nivel < 1 || nivel > pontos.size()) return 0;
        Integer p = pontos.get(nivel - 1);
        // Null entries and negative values count as 0.
        return p == null ? 0 : Math.max(0, p);
    }

    /** Bônus de TP acumulado de um nível (nível 0 = 0, cumulativo até o nível). */
    public static double bonusTp(int nivel, double porNivel) {
        // Level 3 at 0.15 gives 0.45. Level 9 is clamped to 5 and gives 0.75. A negative rate
        // counts as 0.
        return clampNivel(nivel) * Math.max(0.0, porNivel);
    }

    /**
     * Aplica o % de bônus de dinheiro acumulado para um nível (nível 0 = 0%). Ex.: nível 4 com
     * 10%/nível = 40% a mais. Divide antes de multiplicar para evitar overflow.
     */
    public static long dinheiro(long valor, int nivel, int percentPorNivel) {
        int n = clampNivel(nivel);
        // A zero or negative amount, level 0 or a non-positive rate returns the amount unchanged.
        if (valor <= 0 || n == 0 || percentPorNivel <= 0) return valor;
        long fator = 100L + (long) percentPorNivel * n;
        // valor is split into hundreds and remainder so it is never multiplied by fator whole.
        // Example: 1234 at level 4 and 10% gives fator 140, then 12 × 140 + 34 × 140 / 100 = 1680
        // + 47 = 1727 (the exact value is 1727.6, rounded down).
        return (valor / 100L) * fator + (valor % 100L) * fator / 100L;
    }

    /** Fator de dano acumulado para um nível: 1 + nível × fator/nível. */
    public static double fatorDano(int nivel, double porNivel) {
        // Level 5 at 0.03 gives 1.15. The factor is never below 1.0.
        return 1.0 + clampNivel(nivel) * Math.max(0.0, porNivel);
    }

    /** Fator de maestria acumulado para um nível: 1 + nível × fator/nível. */
    public static double fatorMaestria(int nivel, double porNivel) {
        return 1.0 + clampNivel(nivel) * Math.max(0.0, porNivel);
    }

    /**
     * Lista padrão das sagas puladas por nível: a partir do nível 2, Saiyan, Frieza, Android e
     * Future; a partir do nível 4, também Buu.
     */
    public static List<String> sagasPuladasPadrao(int nivel) {
        // The level is not clamped: any level from 4 up, e.g. 9, gets the Buu list. Levels below 2
        // skip nothing.
        if (nivel >= 4) return List.of("saiyan_saga", "frieza_saga", "android_saga", "future_saga", "buu_saga");
        if (nivel >= 2) return List.of("saiyan_saga", "frieza_saga", "android_saga", "future_saga");
        return List.of();
    }

    // ==== Cristais de Rebirth Charge ====
    // Contra mobs valem cheios; contra jogadores o ganho por cópia cai à metade.

    /** Cópias que efetivamente valem na conta (cap em {@link #MAX_COPIAS}; mais não empilha mais). */
    public static int copiasQueValem(int equipadas) {
        // 3 equipped copies give 2. Negative counts give 0.
        return Math.max(0, Math.min(MAX_COPIAS, equipadas));
    }

    // Efeito CRÍTICO: chance e multiplicador base, mais um ganho por cópia.
    public static final double CRIT_CHANCE_BASE = 0.05;
    public static final double CRIT_MULT_BASE = 1.5;
    public static final double CRIT_CHANCE_POR_COPIA = 0.08;
    public static final double CRIT_MULT_POR_COPIA = 0.15;

    /** Crit chance total do stack (0 com zero cópias). contraJogador = metade do ganho por cópia. */
    public static double critChance(int equipadas, boolean contraJogador) {
        int n = copiasQueValem(equipadas);
        // With no copies there is no crit at all, not the 5% base.
        if (n == 0) return 0.0;
        // 2 copies against mobs give 0.05 + 0.16 = 0.21; against players they give 0.05 + 0.08 =
        // 0.13.
        return CRIT_CHANCE_BASE + n * CRIT_CHANCE_POR_COPIA * (contraJogador ? 0.5 : 1.0);
    }

    /** Multiplicador de dano do crítico (1.0 sem cópia). contraJogador = metade do ganho por cópia. */
    public static double critMult(int equipadas, boolean contraJogador) {
        int n = copiasQueValem(equipadas);
        if (n == 0) return 1.0;
        // 2 copies give 1.5 + 0.30 = 1.8 against mobs and 1.65 against players.
        return CRIT_MULT_BASE + n * CRIT_MULT_POR_COPIA * (contraJogador ? 0.5 : 1.0);
    }

    /** Fator médio multiplicativo de dano do crítico. */
    public static double critMedio(int equipadas, boolean contraJogador) {
        // This is the expected damage factor: 2 copies against mobs give 1 + 0.21 × 0.8 = 1.168.
        return 1.0 + critChance(equipadas, contraJogador) * (critMult(equipadas, contraJogador) - 1.0);
    }

    // Efeito VAMPIRO: fração de cura por cópia, com recarga.
    public static final double VAMPIRO_POR_COPIA = 0.01;
    /**
     * vampiro() does not read this, so the once-per-second limit is left to its caller.
     */
    public static final long VAMPIRO_RECARGA_MS = 1000;       // 1 cura por segundo, no máximo

    /** Fração de cura (0 sem cópia). contraJogador = metade. */
    public static double vampiro(int equipadas, boolean contraJogador) {
        int n = copiasQueValem(equipadas);
        // 2 copies heal 0.02 of max HP against mobs and 0.01 against players.
        return n * VAMPIRO_POR_COPIA * (contraJogador ? 0.5 : 1.0);
    }

    // Efeito MURALHA: redução multiplicativa por cópia.
    public static final double MURALHA_POR_COPIA = 0.05; // -5% do dano recebido por cópia que vale

    /** Fração do dano recebido que sobra (1.0 sem cópia). deJogador = metade do efeito. */
    public static double muralha(int equipadas, boolean deJogador) {
        int n = copiasQueValem(equipadas);
        double porCopia = MURALHA_POR_COPIA * (deJogador ? 0.5 : 1.0);
        double f = 1.0;
        // The reduction is multiplicative, not additive: 2 copies give 0.95² = 0.9025 against mobs
        // and 0.975² ≈ 0.9506 against players.
        for (int i = 0; i < n; i++) f *= 1.0 - porCopia;
        return f;
    }

    // Efeito KI ETERNO: +25% de regen de ki e -10% de custo por cópia, sem redução contra jogadores.
    /** % de regen de ki por cópia (0.25 = +25%). */
    public static final double KI_REGEN_POR_COPIA = 0.25;
    /** % de desconto no custo de ki por cópia (0.1 = -10%). */
    public static final double KI_CUSTO_POR_COPIA = 0.1;

    /** Multiplicador de regen de ki do stack (1.0 sem cópia, 1.25 com 1, 1.5 com 2). */
    public static double kiRegen(int equipadas) {
        // This is additive per copy, unlike kiCusto.
        return 1.0 + KI_REGEN_POR_COPIA * copiasQueValem(equipadas);
    }

    /** Multiplicador do custo de ki das técnicas (1.0 sem cópia, 0.9 por cópia, multiplicativo). */
    public static double kiCusto(int equipadas) {
        int n = copiasQueValem(equipadas);
        double f = 1.0;
        // The literal 0.9 is used rather than KI_CUSTO_POR_COPIA, so changing the constant does
        // not change the cost. 2 copies give 0.81.
        for (int i = 0; i < n; i++) f *= 0.9;
        return f;
    }

    /** Custo da próxima compra dado quantas já teve, ou -1 se esgotado. */
    public static int precoDaProxima(int jaComprou, int precoPrimeira, int precoSegunda) {
        // Negative counts are priced as the first purchase.
        if (jaComprou <= 0) return precoPrimeira;
        if (jaComprou == 1) return precoSegunda;
        // -1 marks sold out after two purchases and must not be used as a price.
        return -1;
    }
}
