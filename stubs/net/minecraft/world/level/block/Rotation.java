// Stand-in for Minecraft's net.minecraft.world.level.block.Rotation (plain; no game logic).
package net.minecraft.world.level.block;

public enum Rotation { NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;
    /** rotate(Direction) */
    public net.minecraft.core.Direction m_55954_(net.minecraft.core.Direction d) {
        if (d.m_122434_() == net.minecraft.core.Direction.Axis.Y) return d;
        switch (this) { case CLOCKWISE_90: return d.m_122427_(); case CLOCKWISE_180: return d.m_122424_(); case COUNTERCLOCKWISE_90: return d.m_122428_(); default: return d; }
    }
}
