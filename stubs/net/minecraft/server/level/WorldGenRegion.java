// Stand-in for Minecraft's net.minecraft.server.level.WorldGenRegion (plain; no game logic).
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    public WorldGenRegion(ServerLevel level) { this.level = level; }
    @Override public ServerLevel m_6018_() { return level; }
    /**
     * Fixed at 0 in this stub; the game's region returns the world seed.
     */
    @Override public long m_7328_() { return 0L; }
    /**
     * Block reads and writes go straight to the whole level here, while the game's region works
     * only on its own chunks.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return level.m_7731_(pos, state, flags); }
    @Override public net.minecraft.util.RandomSource m_213780_() { return level.m_213780_(); }
    @Override public net.minecraft.server.MinecraftServer m_7654_() { return level.m_7654_(); }
    @Override public boolean m_5776_() { return false; }
    @Override public net.minecraft.core.RegistryAccess m_9598_() { return level.m_9598_(); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return level.m_7702_(pos); }
    @Override public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { return level.m_6249_(except, box, filter); }
    @Override public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) { return level.m_6443_(cls, box, filter); }
    @Override public List<? extends Player> m_6907_() { return level.m_6907_(); }
}
