// Stand-in for Minecraft's net.minecraft.world.phys.Vec3 (immutable 3D vector with real math).
package net.minecraft.world.phys;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import org.joml.Vector3f;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0.0D, 0.0D, 0.0D);
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) { this.f_82479_ = x; this.f_82480_ = y; this.f_82481_ = z; }
    public Vec3(Vector3f v) { this(v.x(), v.y(), v.z()); }

    /** fromRGB24 */
    public static Vec3 m_82501_(int rgb) {
        return new Vec3((rgb >> 16 & 255) / 255.0D, (rgb >> 8 & 255) / 255.0D, (rgb & 255) / 255.0D);
    }
    /** atLowerCornerOf */
    public static Vec3 m_82528_(Vec3i v) { return new Vec3(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    /** atLowerCornerWithOffset */
    public static Vec3 m_272021_(Vec3i v, double dx, double dy, double dz) { return new Vec3(v.m_123341_() + dx, v.m_123342_() + dy, v.m_123343_() + dz); }
    /** atCenterOf */
    public static Vec3 m_82512_(Vec3i v) { return m_272021_(v, 0.5D, 0.5D, 0.5D); }
    /** atBottomCenterOf */
    public static Vec3 m_82539_(Vec3i v) { return m_272021_(v, 0.5D, 0.0D, 0.5D); }
    /** upFromBottomCenterOf */
    public static Vec3 m_82514_(Vec3i v, double dy) { return m_272021_(v, 0.5D, dy, 0.5D); }

    /** vectorTo */
    public Vec3 m_82505_(Vec3 o) { return new Vec3(o.f_82479_ - f_82479_, o.f_82480_ - f_82480_, o.f_82481_ - f_82481_); }
    /** normalize */
    public Vec3 m_82541_() {
        double d = Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_);
        return d < 1.0E-4D ? f_82478_ : new Vec3(f_82479_ / d, f_82480_ / d, f_82481_ / d);
    }
    /** dot */
    public double m_82526_(Vec3 o) { return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_; }
    /** cross */
    public Vec3 m_82537_(Vec3 o) {
        return new Vec3(f_82480_ * o.f_82481_ - f_82481_ * o.f_82480_, f_82481_ * o.f_82479_ - f_82479_ * o.f_82481_, f_82479_ * o.f_82480_ - f_82480_ * o.f_82479_);
    }
    /** subtract(Vec3) */
    public Vec3 m_82546_(Vec3 o) { return m_82492_(o.f_82479_, o.f_82480_, o.f_82481_); }
    /** subtract(x,y,z) */
    public Vec3 m_82492_(double x, double y, double z) { return m_82520_(-x, -y, -z); }
    /** add(Vec3) */
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_); }
    /** add(x,y,z) */
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }
    /** closerThan */
    public boolean m_82509_(Position p, double d) { return m_82531_(p.m_7096_(), p.m_7098_(), p.m_7094_()) < d * d; }
    /** distanceTo */
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }
    /** distanceToSqr(Vec3) */
    public double m_82557_(Vec3 o) { return m_82531_(o.f_82479_, o.f_82480_, o.f_82481_); }
    /** distanceToSqr(x,y,z) */
    public double m_82531_(double x, double y, double z) {
        double dx = x - f_82479_, dy = y - f_82480_, dz = z - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }
    /** scale */
    public Vec3 m_82490_(double f) { return m_82542_(f, f, f); }
    /** reverse */
    public Vec3 m_82548_() { return m_82490_(-1.0D); }
    /** multiply(Vec3) */
    public Vec3 m_82559_(Vec3 o) { return m_82542_(o.f_82479_, o.f_82480_, o.f_82481_); }
    /** multiply(x,y,z) */
    public Vec3 m_82542_(double x, double y, double z) { return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z); }
    /** offsetRandom */
    public Vec3 m_272010_(RandomSource r, float f) {
        return m_82520_((r.m_188501_() - 0.5F) * f, (r.m_188501_() - 0.5F) * f, (r.m_188501_() - 0.5F) * f);
    }
    /** length */
    public double m_82553_() { return Math.sqrt(m_82556_()); }
    /** lengthSqr */
    public double m_82556_() { return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_; }
    /** horizontalDistance */
    public double m_165924_() { return Math.sqrt(m_165925_()); }
    /** horizontalDistanceSqr */
    public double m_165925_() { return f_82479_ * f_82479_ + f_82481_ * f_82481_; }
    /** lerp */
    public Vec3 m_165921_(Vec3 o, double t) {
        return new Vec3(f_82479_ + (o.f_82479_ - f_82479_) * t, f_82480_ + (o.f_82480_ - f_82480_) * t, f_82481_ + (o.f_82481_ - f_82481_) * t);
    }
    /** xRot */
    public Vec3 m_82496_(float a) {
        // Math.cos and Math.sin here are exact, while Minecraft's xRot, yRot and zRot use the
        // table-based Mth.cos and Mth.sin, so results can differ slightly.
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        return new Vec3(f_82479_, f_82480_ * c + f_82481_ * s, f_82481_ * c - f_82480_ * s);
    }
    /** yRot */
    public Vec3 m_82524_(float a) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        return new Vec3(f_82479_ * c + f_82481_ * s, f_82480_, f_82481_ * c - f_82479_ * s);
    }
    /** zRot */
    public Vec3 m_82535_(float a) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        return new Vec3(f_82479_ * c + f_82480_ * s, f_82480_ * c - f_82479_ * s, f_82481_);
    }
    /** directionFromRotation(Vec2) */
    public static Vec3 m_82503_(Vec2 v) { return m_82498_(v.f_82470_, v.f_82471_); }
    /** directionFromRotation(xRot, yRot) */
    public static Vec3 m_82498_(float xRot, float yRot) {
        // This works in double with Math.cos and Math.sin. Minecraft computes these four terms in
        // float with Mth lookups and a float pi, so directions can differ in the last digits.
        double f = Math.cos(-yRot * (Math.PI / 180D) - Math.PI);
        double f1 = Math.sin(-yRot * (Math.PI / 180D) - Math.PI);
        double f2 = -Math.cos(-xRot * (Math.PI / 180D));
        double f3 = Math.sin(-xRot * (Math.PI / 180D));
        return new Vec3(f1 * f2, f3, f * f2);
    }
    /** get(Axis) */
    public double m_82507_(Direction.Axis axis) {
        switch (axis.ordinal()) { case 0: return f_82479_; case 1: return f_82480_; default: return f_82481_; }
    }
    /** with(Axis, value) */
    public Vec3 m_193103_(Direction.Axis axis, double v) {
        switch (axis.ordinal()) { case 0: return new Vec3(v, f_82480_, f_82481_); case 1: return new Vec3(f_82479_, v, f_82481_); default: return new Vec3(f_82479_, f_82480_, v); }
    }
    /** toVector3f */
    public Vector3f m_252839_() { return new Vector3f((float) f_82479_, (float) f_82480_, (float) f_82481_); }

    @Override public double m_7096_() { return f_82479_; }
    @Override public double m_7098_() { return f_82480_; }
    @Override public double m_7094_() { return f_82481_; }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3 v)) return false;
        return Double.compare(v.f_82479_, f_82479_) == 0 && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }
    @Override public int hashCode() { return java.util.Objects.hash(f_82479_, f_82480_, f_82481_); }
    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
