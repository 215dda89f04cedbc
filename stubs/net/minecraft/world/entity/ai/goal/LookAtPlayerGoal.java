// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.LookAtPlayerGoal (plain; no game logic).
package net.minecraft.world.entity.ai.goal;

public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal(net.minecraft.world.entity.Mob mob, Class<? extends net.minecraft.world.entity.LivingEntity> type, float dist) { }
    public LookAtPlayerGoal(net.minecraft.world.entity.Mob mob, Class<? extends net.minecraft.world.entity.LivingEntity> type, float dist, float prob) { }
    /**
     * Always false, so the mob never turns to watch.
     */
    @Override public boolean m_8036_() { return false; }
}
