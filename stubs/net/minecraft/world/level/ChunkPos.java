// Stand-in for Minecraft's net.minecraft.world.level.ChunkPos (plain; no game logic).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;
    public ChunkPos(int x, int z) { this.f_45578_ = x; this.f_45579_ = z; }
    public ChunkPos(BlockPos p) { this(p.m_123341_() >> 4, p.m_123343_() >> 4); }
    /** getMinBlockX */
    public int m_45604_() { return f_45578_ << 4; }
    /** getMinBlockZ */
    public int m_45605_() { return f_45579_ << 4; }
    /** getMaxBlockX */
    public int m_45608_() { return (f_45578_ << 4) + 15; }
    /** getMaxBlockZ */
    public int m_45609_() { return (f_45579_ << 4) + 15; }
    /** getBlockX */
    public int m_151382_(int x) { return m_45604_() + x; }
    /** getBlockZ */
    public int m_151391_(int z) { return m_45605_() + z; }
    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }
    /**
     * This hash differs from Minecraft's ChunkPos hash, so hash values won't match the game's.
     */
    @Override public int hashCode() { return 31 * f_45578_ + f_45579_; }
    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
    /** getMiddleBlockX */
    public int m_151390_() { return m_151382_(8); }
    /** getMiddleBlockZ */
    public int m_151393_() { return m_151391_(8); }
}
