// Stand-in for Minecraft's net.minecraft.world.level.ClipContext (plain; no game logic).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to; private final Block block; private final Fluid fluid; private final Entity entity;
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity e) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = e; }
    /** getTo */
    public Vec3 m_45693_() { return to; }
    /** getFrom */
    public Vec3 m_45702_() { return from; }
    /** getTo (alias used by clip) */
    Vec3 m_45694_() { return to; }
    /**
     * Bare constants here; Minecraft's also carry each one's shape or fluid test.
     */
    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
