package com.brarato.yggdrasilremake.client.zenkai;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Texto de dano das técnicas nas telas do DMZ, recomputado a partir das
 * estatísticas quando o valor do DMZ satura.
 */
public final class TechniqueDamageText {

    /** Abaixo disso o número é mostrado exato. */
    public static final int COMPACT_FROM = 1000;

    /** Até aqui o número sai inteiro e agrupado; acima, abreviado com sufixo. */
    private static final double COMPACT_BP_FROM = 9_999_999.0;

    private TechniqueDamageText() {}

    /**
     * Dano recomputado para o menu de habilidades, ou {@code -1} quando não
     * há como calcular (sem stats ou categoria desconhecida).
     */
    public static double skillsMenu(StatsData stats, TechniqueData tech) {
        if (stats == null) return -1;
        if (tech instanceof KiAttackData ki) {
            // The ki damage is the product of the base ki damage and four technique multipliers.
            return stats.getKiDamage()
                    * ki.getActualDamageMultiplier() * ki.getConfiguredDamageMultiplier()
                    * ki.getOutputMultiplier();
        }
        if (tech instanceof StrikeAttackData st) {
            return stats.getStrikeDamage() * st.getDamageMultiplier();
        }
        return -1;
    }

    /** Dano de ki recomputado para a tela de mestres ({@code -1} sem dados). */
    public static double mastersKi(StatsData stats, KiAttackData tech) {
        if (stats == null || tech == null) return -1;
        return stats.getKiDamage() * tech.getDamageMultiplier()
                * tech.getOutputMultiplier();
    }

    /** Dano de golpe recomputado para a tela de mestres ({@code -1} sem dados). */
    public static double mastersStrike(StatsData stats, StrikeAttackData tech) {
        if (stats == null || tech == null) return -1;
        return stats.getStrikeDamage() * tech.getDamageMultiplier();
    }

    /**
     * Texto exibido: o valor do DMZ abaixo do limiar; acima, a notação
     * compacta, usando o recomputado quando o valor do DMZ saturou.
     */
    public static String text(int vanilla, double recomputado) {
        // Integer.MAX_VALUE from DMZ is treated as saturated. Only then is the recomputed value
        // used, and only if it is not -1.
        boolean saturou = vanilla == Integer.MAX_VALUE;
        double v = (saturou && recomputado >= 0) ? recomputado : (double) vanilla;
        // Values under COMPACT_FROM show the DMZ integer unchanged.
        if (v < COMPACT_FROM) return String.valueOf(vanilla);
        return compact(v);
    }

    /**
     * These are parallel arrays: each suffix pairs with the scale at the same index, so both must
     * keep the same length and order.
     */
    private static final String[] SUFFIXES = {"M", "B", "T", "Qa", "Qi"};
    private static final double[] SCALES = {1e6, 1e9, 1e12, 1e15, 1e18};
    /**
     * Locale.US fixes the separators to comma grouping and a dot decimal on every system.
     */
    private static final NumberFormat GROUPED = NumberFormat.getInstance(Locale.US);
    private static final DecimalFormat TWO_DECIMALS =
            new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Número agrupado até {@link #COMPACT_BP_FROM}; acima, abreviado com
     * M/B/T/Qa/Qi e até duas casas decimais.
     */
    public static String compact(double v) {
        // NaN and infinity are shown as the digits of Integer.MAX_VALUE.
        if (!Double.isFinite(v)) return String.valueOf(Integer.MAX_VALUE);
        // For example, 1234567.8 is floored and grouped as "1,234,567".
        if (v <= COMPACT_BP_FROM) return GROUPED.format(Math.floor(v));
        int i = SCALES.length - 1;
        while (i > 0 && v < SCALES[i]) i--; // maior escala que não passa de v
        return TWO_DECIMALS.format(v / SCALES[i]) + SUFFIXES[i];
    }
}
