// Stand-in for Minecraft's net.minecraft.client.resources.sounds.Sound (plain holder).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public class Sound {
    /**
     * Only the location is kept; Minecraft's Sound also holds volume, pitch, weight and streaming
     * settings.
     */
    private final ResourceLocation location;

    public Sound(ResourceLocation location) {
        this.location = location;
    }
}
