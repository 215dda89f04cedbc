// Stand-in for Minecraft's net.minecraft.world.level.LevelReader (plain; no game logic).
package net.minecraft.world.level;

/**
 * Here getHeight gives 64 and getBiome null, unlike Minecraft, which reads the world.
 */
public interface LevelReader extends BlockAndTintGetter, EntityGetter {
    /** isClientSide */
    boolean m_5776_();
    /** getBiome */
    default net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_204166_(net.minecraft.core.BlockPos pos) { return null; }
    /** getHeight(type, x, z) */
    default int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types t, int x, int z) { return 64; }
    /** hasChunk: every chunk counts as loaded */
    default boolean m_7232_(int x, int z) { return true; }
    /** registryAccess */
    net.minecraft.core.RegistryAccess m_9598_();
    /** getBlockCollisions */
    default Iterable<net.minecraft.world.phys.shapes.VoxelShape> m_186434_(net.minecraft.world.entity.Entity e, net.minecraft.world.phys.AABB box) {
        java.util.List<net.minecraft.world.phys.shapes.VoxelShape> out = new java.util.ArrayList<>();
        // Ignores the entity, unlike Minecraft, which bases the collision context on it.
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    net.minecraft.core.BlockPos p = new net.minecraft.core.BlockPos(x, y, z);
                    net.minecraft.world.phys.shapes.VoxelShape s = m_8055_(p).m_60812_(this, p);
                    if (!s.m_83281_()) out.add(s.m_83216_(x, y, z));
                }
        return out;
    }
}
