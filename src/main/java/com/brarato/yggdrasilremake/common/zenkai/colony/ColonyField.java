package com.brarato.yggdrasilremake.common.zenkai.colony;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

/**
 * Hook de proteção do campo da colônia, com duas camadas registráveis:
 * uma por coluna (x, z) e uma extra por {@link BlockPos}. Sem registro, ou
 * se um gancho lançar erro, a posição conta como não protegida.
 */
public final class ColonyField {

    private ColonyField() {}

    /** Camada base: consulta por coluna (x, z). */
    @FunctionalInterface
    public interface Guarda { boolean protegido(LevelAccessor mundo, int x, int z); }

    /** Camada extra: consulta por posição de bloco. */
    @FunctionalInterface
    public interface GuardaExtra { boolean protegido(LevelAccessor mundo, BlockPos pos); }

    /**
     * Both hooks start as "protect nothing" and are never null, so the queries call them without a
     * null check.
     */
    private static volatile Guarda guarda = (mundo, x, z) -> false;
    private static volatile GuardaExtra extra = (mundo, pos) -> false;

    /** Registra a camada extra ({@code null} volta a não proteger nada). */
    public static void guardaExtra(GuardaExtra nova) {
        extra = nova == null ? (mundo, pos) -> false : nova;
    }

    /** Registra a camada base ({@code null} volta a não proteger nada). */
    public static void guarda(Guarda nova) {
        guarda = nova == null ? (mundo, x, z) -> false : nova;
    }

    public static boolean protegido(LevelAccessor mundo, int x, int z) {
        // Any Throwable from the hook, Errors included, is swallowed and counts as unprotected.
        try { return guarda.protegido(mundo, x, z); } catch (Throwable ignore) { return false; }
    }

    /** Por BlockPos: camada base (x, z) e depois a extra. */
    public static boolean protegido(LevelAccessor mundo, BlockPos pos) {
        // A null position counts as unprotected without consulting either layer.
        if (pos == null) return false;
        // The base layer short-circuits, so the extra layer runs only when the column is not
        // protected.
        if (protegido(mundo, pos.m_123341_(), pos.m_123343_())) return true;
        try { return extra.protegido(mundo, pos); } catch (Throwable ignore) { return false; }
    }
}
