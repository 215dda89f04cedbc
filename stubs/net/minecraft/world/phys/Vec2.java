// Stand-in for Minecraft's net.minecraft.world.phys.Vec2 (immutable 2D vector with real math).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 f_82462_ = new Vec2(0.0F, 0.0F);
    public final float f_82470_;
    public final float f_82471_;

    public Vec2(float x, float y) { this.f_82470_ = x; this.f_82471_ = y; }

    /** scale */
    public Vec2 m_165903_(float f) { return new Vec2(f_82470_ * f, f_82471_ * f); }
    /** dot */
    public float m_165905_(Vec2 o) { return f_82470_ * o.f_82470_ + f_82471_ * o.f_82471_; }
    /** add */
    public Vec2 m_165910_(Vec2 o) { return new Vec2(f_82470_ + o.f_82470_, f_82471_ + o.f_82471_); }
    /** add(float) */
    public Vec2 m_165906_(float f) { return new Vec2(f_82470_ + f, f_82471_ + f); }
    /** normalized */
    public Vec2 m_165902_() {
        float d = (float) Math.sqrt(f_82470_ * f_82470_ + f_82471_ * f_82471_);
        return d < 1.0E-4F ? f_82462_ : new Vec2(f_82470_ / d, f_82471_ / d);
    }
    /** length */
    public float m_165907_() { return (float) Math.sqrt(m_165908_()); }
    /** lengthSquared */
    public float m_165908_() { return f_82470_ * f_82470_ + f_82471_ * f_82471_; }
    /** distanceToSqr */
    public float m_165914_(Vec2 o) { float dx = o.f_82470_ - f_82470_, dy = o.f_82471_ - f_82471_; return dx * dx + dy * dy; }
    /** negated */
    public Vec2 m_165913_() { return new Vec2(-f_82470_, -f_82471_); }
    @Override public boolean equals(Object o) { return o instanceof Vec2 v && v.f_82470_ == f_82470_ && v.f_82471_ == f_82471_; }
    @Override public int hashCode() { return Float.hashCode(f_82470_) * 31 + Float.hashCode(f_82471_); }
}
