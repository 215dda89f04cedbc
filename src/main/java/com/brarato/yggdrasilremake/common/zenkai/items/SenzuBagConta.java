package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * Conta de quantos Senzu Beans a bolsa carrega.
 *
 * Fica guardado num inteiro só no NBT, limitado a {@link #MAX}.
 */
public final class SenzuBagConta {

    /** Chave em que o total mora no NBT da pilha. */
    public static final String TAG = "ZenkaiSenzuBag";

    /** Máximo de Senzu que a bolsa guarda. */
    public static final int MAX = 64;

    private SenzuBagConta() {}

    /** Contagem da bolsa. Fora do intervalo é ruído do NBT, posto em sanidade aqui. */
    public static int quantidade(@Nullable CompoundTag tag) {
        if (tag == null) return 0;
        // The stored value is clamped to 0..64. A stored 100 reads as 64 and -5 reads as 0.
        return Math.max(0, Math.min(MAX, tag.m_128451_(TAG)));
    }

    /** O NBT da bolsa carregando {@code quantos} Senzu. Contar zero remove a chave:
     * a devolução é {@code null} (sem NBT nenhum) quando não sobra nada no NBT,
     * e o próprio {@code tag} (ou um novo) senão. */
    @Nullable
    public static CompoundTag comQuantidade(@Nullable CompoundTag tag, int quantos) {
        // The value is clamped before writing, so zero or a negative count removes the key.
        int limpo = Math.max(0, Math.min(MAX, quantos));
        if (limpo <= 0) {
            if (tag == null) return null;
            tag.m_128473_(TAG);
            // Null means nothing else remained in the tag, so the stack is left with no NBT at
            // all.
            return tag.m_128456_() ? null : tag;
        }
        // The tag passed in is modified in place, not copied.
        CompoundTag destino = tag == null ? new CompoundTag() : tag;
        destino.m_128405_(TAG, limpo);
        return destino;
    }

    /** Quanto do oferecido cabe na bolsa que já guarda {@code naBolsa}. */
    public static int quantoCabe(int naBolsa, int oferecido) {
        // The current count is clamped first. With 60 in the bag and 10 offered, 4 fit; a negative
        // offer gives 0.
        return Math.max(0, Math.min(MAX - Math.max(0, Math.min(MAX, naBolsa)), oferecido));
    }
}
