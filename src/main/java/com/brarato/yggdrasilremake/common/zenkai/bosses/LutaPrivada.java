package com.brarato.yggdrasilremake.common.zenkai.bosses;

import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiBossEntity;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Luta privada: um boss com dono privado ({@link ZenkaiBossEntity#donoPrivado()}) só troca
 * projéteis com o jogador dono da luta. Roda nos dois lados, dentro do
 * {@code Projectile.canHitEntity}, então é barato e nunca lança exceção.
 */
public final class LutaPrivada {

    private LutaPrivada() {}

    /**
     * true = o projétil de {@code dono} atravessa {@code candidato} sem acertar.
     * <ul>
     *   <li>projétil de um boss privado só acerta o dono da luta (e o próprio boss segue as regras
     *   normais);</li>
     *   <li>um boss privado só é acertado por projéteis do dono da luta ou dele mesmo; projétil
     *   sem dono também atravessa.</li>
     * </ul>
     * Bosses sem dono privado e projéteis comuns entre outras entidades não são tocados.
     */
    public static boolean barra(Entity candidato, @Nullable Entity dono) {
        try {
            if (candidato == null) return false;
            // Projétil do boss privado: só o dono da luta pode ser atingido.
            if (dono instanceof ZenkaiBossEntity boss && candidato != boss) {
                UUID privado = boss.donoPrivado();
                if (privado != null && !privado.equals(candidato.m_20148_())) return true;
            }
            // Boss privado como alvo: só o dono da luta (ou o próprio boss) o atinge.
            if (candidato instanceof ZenkaiBossEntity alvo) {
                UUID privado = alvo.donoPrivado();
                if (privado != null && dono != alvo
                        && (dono == null || !privado.equals(dono.m_20148_()))) return true;
            }
            return false;
        } catch (Throwable t) {
            return false; // privacidade nunca pode derrubar um projétil
        }
    }
}
