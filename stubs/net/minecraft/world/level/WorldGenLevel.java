// Stand-in for Minecraft's net.minecraft.world.level.WorldGenLevel (plain; no game logic).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    /** getSeed */
    long m_7328_();
}
