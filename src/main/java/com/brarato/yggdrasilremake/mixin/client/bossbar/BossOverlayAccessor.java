package com.brarato.yggdrasilremake.mixin.client.bossbar;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acessa o mapa de boss bars ativas do overlay vanilla.
 */
@Mixin(BossHealthOverlay.class)
public interface BossOverlayAccessor {

    /**
     * Keyed by boss event UUID. The accessor hands back the overlay's own map, so changes to it
     * affect what the overlay holds.
     */
    @Accessor("events")
    Map<UUID, LerpingBossEvent> zenkai$events();
}
