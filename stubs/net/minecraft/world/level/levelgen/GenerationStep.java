// Stand-in for Minecraft's net.minecraft.world.level.levelgen.GenerationStep (plain; no game logic).
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Carving { AIR, LIQUID }
}
