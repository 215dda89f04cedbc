// Stand-in for Minecraft's net.minecraft.world.level.StructureManager (plain; no game logic).
package net.minecraft.world.level;

public class StructureManager { }
