// Stand-in for Forge's net.minecraftforge.client.event.sound.PlaySoundEvent (the sound to play can be replaced or nulled).
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

public class PlaySoundEvent extends SoundEvent {
    private final String name;
    /**
     * Forge returns this from getOriginalSound, a getter this stub lacks.
     */
    private final SoundInstance originalSound;
    private SoundInstance sound;

    public PlaySoundEvent(SoundEngine manager, SoundInstance sound) {
        super(manager);
        this.sound = sound;
        this.originalSound = sound;
        this.name = sound == null || sound.m_7904_() == null ? "" : sound.m_7904_().m_135815_();
    }

    public String getName() {
        return name;
    }

    public SoundInstance getSound() {
        return sound;
    }

    public void setSound(SoundInstance newSound) {
        this.sound = newSound;
    }
}
