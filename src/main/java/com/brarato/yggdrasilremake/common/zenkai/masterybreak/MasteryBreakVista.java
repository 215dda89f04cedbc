package com.brarato.yggdrasilremake.common.zenkai.masterybreak;

/**
 * Cópia, no {@code StatsData} do cliente, dos valores que o servidor decide
 * para o mastery-break e o mastery-boss.
 */
public interface MasteryBreakVista {

    /** Fator da escada conhecido por este cliente; valores {@code <= 1} não têm efeito. */
    double zenkaismp$masteryBreakFatorVisto();

    /** Mastery-boss (destravado) visto do jogador. */
    int zenkaismp$bossMasteryVisto();
}
