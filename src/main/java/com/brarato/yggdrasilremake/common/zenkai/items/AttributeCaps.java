package com.brarato.yggdrasilremake.common.zenkai.items;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.slf4j.Logger;

/**
 * Levanta o teto do ATTACK_DAMAGE (vanilla 2048) por reflexao: procura o campo {@code double} de
 * {@link RangedAttribute} por VALOR (2048.0), nao por nome do campo, entao resiste a renomeio.
 */
public final class AttributeCaps {

    private AttributeCaps() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Novo maximo do attack_damage. */
    public static final double NEW_MAX = 1.0e11;
    private static final double VANILLA_MAX = 2048.0;

    public static void raiseAttackDamage() {
        // The attack damage attribute is patched in place, so the change reaches everything that
        // shares it.
        Attribute attribute = Attributes.f_22281_;
        // Without RangedAttribute there is no maximum field to change, so the attribute is left
        // untouched.
        if (!(attribute instanceof RangedAttribute ranged)) {
            LOGGER.warn("[ZenkaiExtra] attack_damage is not a RangedAttribute ({}) - cap not raised",
                    attribute.getClass().getName());
            return;
        }
        try {
            // Fields are checked in declaration order. Only the first field matching one of the
            // branches below is acted on, then the method returns.
            for (Field field : RangedAttribute.class.getDeclaredFields()) {
                if (field.getType() != double.class) continue;
                // Required to read and write fields that are not public.
                field.setAccessible(true);
                double value = field.getDouble(ranged);
                // An exact comparison is sound here because 2048.0 is exactly representable as a
                // double.
                if (value == VANILLA_MAX) {
                    field.setDouble(ranged, NEW_MAX);
                    LOGGER.info("[ZenkaiExtra] attack_damage max raised 2048 -> {}", NEW_MAX);
                    return;
                }
                if (value > VANILLA_MAX && value < NEW_MAX) {
                    // Outro mod ja tinha tirado o clamp - subimos ao nosso teto, sem regredir.
                    field.setDouble(ranged, NEW_MAX);
                    LOGGER.info("[ZenkaiExtra] attack_damage max raised {} -> {} (another mod had raised it less)", value, NEW_MAX);
                    return;
                }
                // A higher cap is never lowered.
                if (value >= NEW_MAX) {
                    // Outro mod ja levantou o teto o suficiente: so loga.
                    LOGGER.info("[ZenkaiExtra] attack_damage max already {} (another mod raised it) - ok", value);
                    return;
                }
            }
            LOGGER.warn("[ZenkaiExtra] attack_damage max field not found - crate swords above {} WILL clamp!", (long) VANILLA_MAX);
        } catch (Throwable failure) {
            LOGGER.warn("[ZenkaiExtra] failed to raise attack_damage cap - crate swords above {} WILL clamp!", (long) VANILLA_MAX, failure);
        }
    }
}
