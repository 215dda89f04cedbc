// Stand-in for Minecraft's net.minecraft.world.phys.AABB (axis-aligned box with real math).
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2); this.f_82289_ = Math.min(y1, y2); this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2); this.f_82292_ = Math.max(y1, y2); this.f_82293_ = Math.max(z1, z2);
    }
    public AABB(BlockPos p) { this(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1); }
    public AABB(BlockPos a, BlockPos b) { this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_()); }
    public AABB(Vec3 a, Vec3 b) { this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_); }

    /** unitCubeFromLowerCorner */
    public static AABB m_82333_(Vec3 v) { return new AABB(v.f_82479_, v.f_82480_, v.f_82481_, v.f_82479_ + 1, v.f_82480_ + 1, v.f_82481_ + 1); }
    /** ofSize */
    public static AABB m_165882_(Vec3 c, double w, double h, double d) {
        return new AABB(c.f_82479_ - w / 2, c.f_82480_ - h / 2, c.f_82481_ - d / 2, c.f_82479_ + w / 2, c.f_82480_ + h / 2, c.f_82481_ + d / 2);
    }
    /** setMinX etc */
    public AABB m_165887_(double v) { return new AABB(v, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_); }
    public AABB m_165889_(double v) { return new AABB(f_82288_, v, f_82290_, f_82291_, f_82292_, f_82293_); }
    public AABB m_165891_(double v) { return new AABB(f_82288_, f_82289_, v, f_82291_, f_82292_, f_82293_); }
    public AABB m_165893_(double v) { return new AABB(f_82288_, f_82289_, f_82290_, v, f_82292_, f_82293_); }
    public AABB m_165895_(double v) { return new AABB(f_82288_, f_82289_, f_82290_, f_82291_, v, f_82293_); }
    public AABB m_165897_(double v) { return new AABB(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, v); }

    /** min(Axis) */
    public double m_82340_(Direction.Axis a) { switch (a.ordinal()) { case 0: return f_82288_; case 1: return f_82289_; default: return f_82290_; } }
    /** max(Axis) */
    public double m_82374_(Direction.Axis a) { switch (a.ordinal()) { case 0: return f_82291_; case 1: return f_82292_; default: return f_82293_; } }

    /** contract */
    public AABB m_82310_(double x, double y, double z) {
        double a = f_82288_, b = f_82289_, c = f_82290_, d = f_82291_, e = f_82292_, f = f_82293_;
        if (x < 0) a -= x; else if (x > 0) d -= x;
        if (y < 0) b -= y; else if (y > 0) e -= y;
        if (z < 0) c -= z; else if (z > 0) f -= z;
        return new AABB(a, b, c, d, e, f);
    }
    /** expandTowards(Vec3) */
    public AABB m_82369_(Vec3 v) { return m_82363_(v.f_82479_, v.f_82480_, v.f_82481_); }
    /** expandTowards */
    public AABB m_82363_(double x, double y, double z) {
        double a = f_82288_, b = f_82289_, c = f_82290_, d = f_82291_, e = f_82292_, f = f_82293_;
        if (x < 0) a += x; else if (x > 0) d += x;
        if (y < 0) b += y; else if (y > 0) e += y;
        if (z < 0) c += z; else if (z > 0) f += z;
        return new AABB(a, b, c, d, e, f);
    }
    /** inflate(x,y,z) */
    public AABB m_82377_(double x, double y, double z) { return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z); }
    /** inflate(d) */
    public AABB m_82400_(double d) { return m_82377_(d, d, d); }
    /** deflate(d) */
    public AABB m_82406_(double d) { return m_82400_(-d); }
    /** intersect */
    public AABB m_82323_(AABB o) {
        return new AABB(Math.max(f_82288_, o.f_82288_), Math.max(f_82289_, o.f_82289_), Math.max(f_82290_, o.f_82290_), Math.min(f_82291_, o.f_82291_), Math.min(f_82292_, o.f_82292_), Math.min(f_82293_, o.f_82293_));
    }
    /** minmax */
    public AABB m_82367_(AABB o) {
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_), Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }
    /** move(x,y,z) */
    public AABB m_82386_(double x, double y, double z) { return m_82383_(new Vec3(x, y, z)); }
    /** move(Vec3) */
    public AABB m_82383_(Vec3 v) { return new AABB(f_82288_ + v.f_82479_, f_82289_ + v.f_82480_, f_82290_ + v.f_82481_, f_82291_ + v.f_82479_, f_82292_ + v.f_82480_, f_82293_ + v.f_82481_); }
    /** move(BlockPos) */
    public AABB m_82338_(BlockPos p) { return m_82383_(new Vec3(p.m_123341_(), p.m_123342_(), p.m_123343_())); }
    /** intersects(AABB) */
    public boolean m_82381_(AABB o) { return m_82314_(o.f_82288_, o.f_82289_, o.f_82290_, o.f_82291_, o.f_82292_, o.f_82293_); }
    /** intersects(6 doubles) */
    public boolean m_82314_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return f_82288_ < x2 && f_82291_ > x1 && f_82289_ < y2 && f_82292_ > y1 && f_82290_ < z2 && f_82293_ > z1;
    }
    /** intersects(Vec3, Vec3) */
    public boolean m_82335_(Vec3 a, Vec3 b) {
        return m_82314_(Math.min(a.f_82479_, b.f_82479_), Math.min(a.f_82480_, b.f_82480_), Math.min(a.f_82481_, b.f_82481_), Math.max(a.f_82479_, b.f_82479_), Math.max(a.f_82480_, b.f_82480_), Math.max(a.f_82481_, b.f_82481_));
    }
    /** contains(Vec3) */
    public boolean m_82390_(Vec3 v) { return m_82393_(v.f_82479_, v.f_82480_, v.f_82481_); }
    /** contains(x,y,z) */
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }
    /** getSize */
    public double m_82309_() { return (m_82362_() + m_82376_() + m_82385_()) / 3.0D; }
    /** getXsize */
    public double m_82362_() { return f_82291_ - f_82288_; }
    /** getYsize */
    public double m_82376_() { return f_82292_ - f_82289_; }
    /** getZsize */
    public double m_82385_() { return f_82293_ - f_82290_; }
    /** getCenter */
    public Vec3 m_82399_() { return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2); }
    /** getMinPosition */
    public Vec3 m_252807_() { return new Vec3(f_82288_, f_82289_, f_82290_); }
    /** getMaxPosition */
    public Vec3 m_247026_() { return new Vec3(f_82291_, f_82292_, f_82293_); }
    /** distanceToSqr(Vec3) */
    public double m_272282_(Vec3 v) {
        double dx = Math.max(Math.max(f_82288_ - v.f_82479_, v.f_82479_ - f_82291_), 0);
        double dy = Math.max(Math.max(f_82289_ - v.f_82480_, v.f_82480_ - f_82292_), 0);
        double dz = Math.max(Math.max(f_82290_ - v.f_82481_, v.f_82481_ - f_82293_), 0);
        return dx * dx + dy * dy + dz * dz;
    }
    /** hasNaN */
    public boolean m_82392_() { return Double.isNaN(f_82288_) || Double.isNaN(f_82289_) || Double.isNaN(f_82290_) || Double.isNaN(f_82291_) || Double.isNaN(f_82292_) || Double.isNaN(f_82293_); }
    /** clip: slab test along the segment */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        // A segment that starts inside the box yields its own start point here, since t0 stays 0.
        // Minecraft's clip yields empty in that case, because it only counts faces the segment
        // crosses ahead of its start.
        double t0 = 0.0D, t1 = 1.0D;
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] mn = {f_82288_, f_82289_, f_82290_}, mx = {f_82291_, f_82292_, f_82293_};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < mn[i] || o[i] > mx[i]) return Optional.empty();
            } else {
                double a = (mn[i] - o[i]) / d[i], b = (mx[i] - o[i]) / d[i];
                if (a > b) { double t = a; a = b; b = t; }
                t0 = Math.max(t0, a); t1 = Math.min(t1, b);
                if (t0 > t1) return Optional.empty();
            }
        }
        return Optional.of(from.m_165921_(to, t0));
    }
    /**
     * Fields are compared with == here, with no identity shortcut, so 0.0 equals -0.0 and a box
     * with a NaN coordinate is not even equal to itself. Minecraft's equals uses Double.compare
     * instead.
     */
    @Override public boolean equals(Object o) {
        return o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_ && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_;
    }
    @Override public int hashCode() { return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_); }
    @Override public String toString() { return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]"; }
}
