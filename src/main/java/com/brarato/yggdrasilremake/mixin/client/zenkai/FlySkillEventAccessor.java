/*
 * Gives other client code a static setter for the flightVector field of FlySkillEvent, so the
 * flight vector can be replaced without reflection.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.events.FlySkillEvent;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acessa o campo de voo controlado pelo cliente.
 */
@Mixin(value = FlySkillEvent.class, remap = false)
public interface FlySkillEventAccessor {
    /**
     * Mixin generates the real body when the accessor is applied; the AssertionError is only
     * reached if the method runs unapplied.
     */
    @Accessor(value = "flightVector", remap = false)
    static void setFlightVector(Vec3 vector) {
        throw new AssertionError();
    }
}
