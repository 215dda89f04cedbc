// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard (objectives held by name).
package net.minecraft.world.scores;


public class Scoreboard {
    public Scoreboard() { }
}
