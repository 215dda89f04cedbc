// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam (plain; no game logic).
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
    private final String name;
    public PlayerTeam(Scoreboard s, String name) { this.name = name; }
    @Override public String m_5758_() { return name; }
}
