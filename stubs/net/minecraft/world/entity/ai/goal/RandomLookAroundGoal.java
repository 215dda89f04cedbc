// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RandomLookAroundGoal (plain; no game logic).
package net.minecraft.world.entity.ai.goal;

public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(net.minecraft.world.entity.Mob mob) { }
    @Override public boolean m_8036_() { return false; }
}
