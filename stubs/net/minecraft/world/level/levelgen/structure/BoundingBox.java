// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.BoundingBox (real box math).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

public class BoundingBox {
    private int minX, minY, minZ, maxX, maxY, maxZ;
    public BoundingBox(BlockPos p) { this(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_(), p.m_123342_(), p.m_123343_()); }
    /**
     * Inverted corners are sorted silently here; Minecraft's constructor sorts them too but first
     * logs an error.
     */
    public BoundingBox(int x1, int y1, int z1, int x2, int y2, int z2) {
        this.minX = Math.min(x1, x2); this.minY = Math.min(y1, y2); this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2); this.maxY = Math.max(y1, y2); this.maxZ = Math.max(z1, z2);
    }
    /** minX */ public int m_162395_() { return minX; }
    /** minY */ public int m_162396_() { return minY; }
    /** minZ */ public int m_162398_() { return minZ; }
    /** maxX */ public int m_162399_() { return maxX; }
    /** maxY */ public int m_162400_() { return maxY; }
    /** maxZ */ public int m_162401_() { return maxZ; }
    /** intersects */
    public boolean m_71049_(BoundingBox o) { return maxX >= o.minX && minX <= o.maxX && maxZ >= o.minZ && minZ <= o.maxZ && maxY >= o.minY && minY <= o.maxY; }
    /** isInside */
    public boolean m_71051_(net.minecraft.core.Vec3i p) { return p.m_123341_() >= minX && p.m_123341_() <= maxX && p.m_123343_() >= minZ && p.m_123343_() <= maxZ && p.m_123342_() >= minY && p.m_123342_() <= maxY; }
    @Override public boolean equals(Object o) { return o instanceof BoundingBox b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ; }
    @Override public int hashCode() { return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ); }
}
