// Stand-in for Minecraft's net.minecraft.world.level.LightLayer (plain; no game logic).
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
