// Stand-in for Minecraft's net.minecraft.world.ticks.LevelTicks (scheduled ticks held).
package net.minecraft.world.ticks;

import java.util.HashSet;
import java.util.Set;

public class LevelTicks<T> {
    private final Set<Object> scheduled = new HashSet<>();
    /** hasScheduledTick */
    public boolean m_183582_(net.minecraft.core.BlockPos pos, T type) { return scheduled.contains(java.util.List.of(pos, type)); }
    /** records a scheduled tick */
    public void schedule(net.minecraft.core.BlockPos pos, T type) { scheduled.add(java.util.List.of(pos, type)); }
}
