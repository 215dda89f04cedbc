// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureSet (plain; no game logic).
package net.minecraft.world.level.levelgen.structure;

public record StructureSet(java.util.List<Object> f_210003_) { }
