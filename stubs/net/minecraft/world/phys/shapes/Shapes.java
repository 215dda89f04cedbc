// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes (plain; no game logic).
package net.minecraft.world.phys.shapes;

public final class Shapes {
    /**
     * An empty shape is marked by a null box in this stub, unlike Minecraft, which builds a real
     * empty shape.
     */
    private static final VoxelShape EMPTY = new VoxelShape(null);
    private static final VoxelShape BLOCK = new VoxelShape(new net.minecraft.world.phys.AABB(0, 0, 0, 1, 1, 1));
    /** empty */
    public static VoxelShape m_83040_() { return EMPTY; }
    /** block */
    public static VoxelShape m_83144_() { return BLOCK; }
    /** box */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) { return new VoxelShape(new net.minecraft.world.phys.AABB(x1, y1, z1, x2, y2, z2)); }
}
