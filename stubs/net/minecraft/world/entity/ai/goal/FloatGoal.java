// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.FloatGoal (plain; no game logic).
package net.minecraft.world.entity.ai.goal;

public class FloatGoal extends Goal {
    public FloatGoal(net.minecraft.world.entity.Mob mob) { }
    @Override public boolean m_8036_() { return false; }
}
