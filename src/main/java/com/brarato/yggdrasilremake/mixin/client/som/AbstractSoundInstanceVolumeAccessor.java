/*
 * Mixin accessor that reads and writes the stored volume field of AbstractSoundInstance directly,
 * not through any getter.
 */
package com.brarato.yggdrasilremake.mixin.client.som;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acessor do volume CRU da {@link AbstractSoundInstance} vanilla.
 */
@Mixin(AbstractSoundInstance.class)
public interface AbstractSoundInstanceVolumeAccessor {

    @Accessor("volume")
    float zenkai$volumeCru();

    /**
     * Overwrites that stored field.
     */
    @Accessor("volume")
    void zenkai$definirVolumeCru(float valor);
}
