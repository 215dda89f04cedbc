// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard (objectives held by name).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    public Scoreboard() { }
}
