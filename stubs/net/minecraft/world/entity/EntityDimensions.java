// Stand-in for Minecraft's net.minecraft.world.entity.EntityDimensions (width and height held).
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;
    public EntityDimensions(float w, float h, boolean fixed) { this.f_20377_ = w; this.f_20378_ = h; this.f_20379_ = fixed; }
    /** scalable */
    public static EntityDimensions m_20395_(float w, float h) { return new EntityDimensions(w, h, false); }
    /** scale */
    public EntityDimensions m_20388_(float f) { return m_20390_(f, f); }
    /** scale(w,h) */
    public EntityDimensions m_20390_(float w, float h) { return f_20379_ || (w == 1.0F && h == 1.0F) ? this : m_20395_(f_20377_ * w, f_20378_ * h); }
    /** makeBoundingBox(x,y,z) */
    public AABB m_20384_(double x, double y, double z) { float w = f_20377_ / 2.0F; return new AABB(x - w, y, z - w, x + w, y + f_20378_, z + w); }
}
