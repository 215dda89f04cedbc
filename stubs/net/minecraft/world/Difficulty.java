// Stand-in for Minecraft's net.minecraft.world.Difficulty (plain; no game logic).
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD;
}
