// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.BlockPathTypes (plain; no game logic).
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes { BLOCKED, OPEN, WALKABLE, WATER, LAVA, DANGER_FIRE, DAMAGE_FIRE;
}
