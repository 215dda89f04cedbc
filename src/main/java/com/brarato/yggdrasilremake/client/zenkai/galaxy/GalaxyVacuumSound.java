package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Silences DragonMineZ's sounds while the player is in the galaxy, by matching the sound's
 * resource namespace ({@code dragonminez}) rather than muting a whole sound category.
 */
public final class GalaxyVacuumSound {
    private GalaxyVacuumSound() {}

    /** Namespace of the sounds muted in the galaxy. */
    private static final String DMZ_NAMESPACE = "dragonminez";

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        // Outside the galaxy every sound passes unchanged. Inside, only the namespace is compared,
        // so every sound under it is muted, whatever its path or category.
        if (!ClientGalaxyState.inGalaxy(Minecraft.m_91087_())) return;
        final SoundInstance inFlight = event.getSound();
        if (inFlight == null) return;                             // nothing in flight to suppress
        final ResourceLocation id = inFlight.m_7904_();
        if (!DMZ_NAMESPACE.equals(id.m_135827_())) return;
        event.setSound(null); // a null result cancels this sound's playback
    }

}
