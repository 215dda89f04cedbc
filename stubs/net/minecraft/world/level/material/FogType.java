// Stand-in for Minecraft's net.minecraft.world.level.material.FogType (plain; no game logic).
package net.minecraft.world.level.material;

public enum FogType { LAVA, WATER, POWDER_SNOW, NONE }
