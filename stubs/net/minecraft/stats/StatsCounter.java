// Stand-in for Minecraft's net.minecraft.stats.StatsCounter (plain; no game logic).
package net.minecraft.stats;

public class StatsCounter {
}
