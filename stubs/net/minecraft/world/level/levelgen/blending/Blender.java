// Stand-in for Minecraft's net.minecraft.world.level.levelgen.blending.Blender (plain; no game logic).
package net.minecraft.world.level.levelgen.blending;

public class Blender {
}
