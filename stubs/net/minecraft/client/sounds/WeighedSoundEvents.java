// Stand-in for Minecraft's net.minecraft.client.sounds.WeighedSoundEvents (plain; no game logic).
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
