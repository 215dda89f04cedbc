// Stand-in for Minecraft's net.minecraft.core.Vec3i (real integer vector arithmetic).
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
	public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);
	private int f_123285_;
	private int f_123286_;
	private int f_123289_;

	public Vec3i(int x, int y, int z) {
		this.f_123285_ = x;
		this.f_123286_ = y;
		this.f_123289_ = z;
	}

	/** getX */
	public int m_123341_() {
		return this.f_123285_;
	}

	/** getY */
	public int m_123342_() {
		return this.f_123286_;
	}

	/** getZ */
	public int m_123343_() {
		return this.f_123289_;
	}

	/** setX */
	protected Vec3i m_142451_(int x) {
		this.f_123285_ = x;
		return this;
	}

	/** setY */
	protected Vec3i m_142448_(int y) {
		this.f_123286_ = y;
		return this;
	}

	/** setZ */
	protected Vec3i m_142443_(int z) {
		this.f_123289_ = z;
		return this;
	}

	/** offset(int,int,int) */
	public Vec3i m_7918_(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
	}

	/** above */
	public Vec3i m_7494_() {
		return m_6630_(1);
	}

	/** above(n) */
	public Vec3i m_6630_(int n) {
		return m_5484_(Direction.UP, n);
	}

	/** below */
	public Vec3i m_7495_() {
		return m_6625_(1);
	}

	/** below(n) */
	public Vec3i m_6625_(int n) {
		return m_5484_(Direction.DOWN, n);
	}

	/** relative(Direction) */
	public Vec3i m_121945_(Direction d) {
		return m_5484_(d, 1);
	}

	/** relative(Direction, int) */
	public Vec3i m_5484_(Direction d, int n) {
		return n == 0 ? this : new Vec3i(m_123341_() + d.m_122429_() * n, m_123342_() + d.m_122430_() * n, m_123343_() + d.m_122431_() * n);
	}

	/** relative(Axis, int) */
	public Vec3i m_7918_(Direction.Axis axis, int n) {
		if (n == 0) {
			return this;
		}
		int x = axis == Direction.Axis.X ? n : 0;
		int y = axis == Direction.Axis.Y ? n : 0;
		int z = axis == Direction.Axis.Z ? n : 0;
		return new Vec3i(m_123341_() + x, m_123342_() + y, m_123343_() + z);
	}

	/** toShortString */
	public String m_123344_() {
		return m_123341_() + ", " + m_123342_() + ", " + m_123343_();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return o instanceof Vec3i v && m_123341_() == v.m_123341_() && m_123342_() == v.m_123342_() && m_123343_() == v.m_123343_();
	}

	@Override
	public int hashCode() {
		return (m_123342_() + m_123343_() * 31) * 31 + m_123341_();
	}

	@Override
	public int compareTo(Vec3i o) {
		if (m_123342_() != o.m_123342_()) {
			return m_123342_() - o.m_123342_();
		}
		return m_123343_() == o.m_123343_() ? m_123341_() - o.m_123341_() : m_123343_() - o.m_123343_();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{x=" + m_123341_() + ", y=" + m_123342_() + ", z=" + m_123343_() + "}";
	}
}
