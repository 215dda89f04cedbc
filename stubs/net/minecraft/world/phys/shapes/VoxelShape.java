// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape (plain; no game logic).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;
import java.util.List;

public class VoxelShape {
    /**
     * This holds at most one box, unlike Minecraft's shapes, which can hold many boxes.
     */
    final AABB box;
    VoxelShape(AABB box) { this.box = box; }
    /** isEmpty */
    public boolean m_83281_() { return box == null; }
    /** toAabbs */
    public List<AABB> m_83299_() { return box == null ? List.of() : List.of(box); }
    /** move */
    public VoxelShape m_83216_(double x, double y, double z) { return box == null ? this : new VoxelShape(box.m_82386_(x, y, z)); }
    /** max(Axis) */
    public double m_83297_(net.minecraft.core.Direction.Axis a) { return box == null ? Double.NEGATIVE_INFINITY : box.m_82374_(a); }
}
