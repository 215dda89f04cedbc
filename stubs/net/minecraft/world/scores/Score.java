// Stand-in for Minecraft's net.minecraft.world.scores.Score (plain; no game logic).
package net.minecraft.world.scores;

public class Score {
    private final String owner; private int count;
    public Score(Scoreboard s, Objective o, String owner) { this.owner = owner; }
}
