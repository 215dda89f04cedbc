// Stand-in for Minecraft's net.minecraft.world.level.levelgen.RandomState (plain; no game logic).
package net.minecraft.world.level.levelgen;

public final class RandomState { }
