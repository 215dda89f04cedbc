// Stand-in for Minecraft's net.minecraft.client.sounds.SoundEngine (plain; no audio).
package net.minecraft.client.sounds;

public class SoundEngine {
}
