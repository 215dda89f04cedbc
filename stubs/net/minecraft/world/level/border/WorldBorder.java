// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder (center and size held).
package net.minecraft.world.level.border;

public class WorldBorder {
    private double centerX, centerZ, size = 5.9999968E7D;
    /** getCenterX */
    public double m_6347_() { return centerX; }
    /** getCenterZ */
    public double m_6345_() { return centerZ; }
    /** getSize */
    public double m_61959_() { return size; }
    /** isWithinBounds */
    public boolean m_61937_(net.minecraft.core.BlockPos p) { return Math.abs(p.m_123341_() + 0.5 - centerX) < size / 2 && Math.abs(p.m_123343_() + 0.5 - centerZ) < size / 2; }
}
