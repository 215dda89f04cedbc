// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.AvoidEntityGoal (plain; no game logic).
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    public AvoidEntityGoal(PathfinderMob mob, Class<T> type, float dist, double walk, double sprint) { }
    public AvoidEntityGoal(PathfinderMob mob, Class<T> type, float dist, double walk, double sprint, Predicate<LivingEntity> p) { }
    public AvoidEntityGoal(PathfinderMob mob, Class<T> type, Predicate<LivingEntity> avoid, float dist, double walk, double sprint, Predicate<LivingEntity> p) { }
    /**
     * Always false, so the mob never flees as it would in the game.
     */
    @Override public boolean m_8036_() { return false; }
}
