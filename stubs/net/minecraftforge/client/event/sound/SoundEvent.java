// Stand-in for Forge's net.minecraftforge.client.event.sound.SoundEvent (base of sound events; holds the engine).
package net.minecraftforge.client.event.sound;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraftforge.eventbus.api.Event;

public abstract class SoundEvent extends Event {
    private final SoundEngine engine;

    protected SoundEvent(SoundEngine engine) {
        this.engine = engine;
    }
}
