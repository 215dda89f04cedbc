// Stand-in for Minecraft's net.minecraft.world.level.LevelHeightAccessor (plain; no game logic).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** getHeight */
    default int m_141928_() { return 384; }
    /** getMinBuildHeight */
    default int m_141937_() { return -64; }
    /** getMaxBuildHeight */
    default int m_151558_() { return m_141937_() + m_141928_(); }
}
