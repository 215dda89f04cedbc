// Stand-in for Minecraft's net.minecraft.world.level.GameType (plain; no game logic).
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
}
