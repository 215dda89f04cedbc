package com.brarato.yggdrasilremake.common.zenkai.galaxy;

import com.dragonminez.common.init.EntityAttributes;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Adiciona o atributo {@code EntityAttributes.FLY_SPEED} ao tipo de entidade
 * do jogador, se ele ainda não o tiver.
 */
public final class PlayerFlySpeedAttribute {

    private PlayerFlySpeedAttribute() {}

    public static void register(IEventBus modEventBus) {
        // Must be given the mod event bus, where Forge posts EntityAttributeModificationEvent.
        modEventBus.addListener(PlayerFlySpeedAttribute::onModify);
    }

    private static void onModify(EntityAttributeModificationEvent event) {
        // Adding only when absent avoids registering FLY_SPEED twice when something else already
        // gave it to this entity type.
        if (!event.has(EntityType.f_20532_, EntityAttributes.FLY_SPEED.get())) {
            event.add(EntityType.f_20532_, EntityAttributes.FLY_SPEED.get());
        }
    }
}
