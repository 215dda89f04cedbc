// Stand-in for Minecraft's net.minecraft.world.scores.Objective (plain; no game logic).
package net.minecraft.world.scores;

public class Objective {
    private final Scoreboard scoreboard; private final String name;
    public Objective(Scoreboard s, String name) { this.scoreboard = s; this.name = name; }
}
