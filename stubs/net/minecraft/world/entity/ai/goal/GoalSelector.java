// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector (goals held by priority).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<Object[]> goals = new ArrayList<>();
    public GoalSelector() { }
    /** addGoal */
    public void m_25352_(int priority, Goal g) { goals.add(new Object[] { priority, g }); }
}
