// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MeleeAttackGoal (plain; no game logic).
package net.minecraft.world.entity.ai.goal;

public class MeleeAttackGoal extends Goal {
    protected final net.minecraft.world.entity.PathfinderMob f_25540_;
    public MeleeAttackGoal(net.minecraft.world.entity.PathfinderMob mob, double speed, boolean follow) { this.f_25540_ = mob; }
    /**
     * Never starts, so no attacks.
     */
    @Override public boolean m_8036_() { return false; }
}
