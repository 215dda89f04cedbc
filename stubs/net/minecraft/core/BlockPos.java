// Stand-in for Minecraft's net.minecraft.core.BlockPos (real integer position arithmetic).
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
	public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
	private static final int PACKED_X_LENGTH = 26;
	private static final int PACKED_Z_LENGTH = 26;
	private static final int PACKED_Y_LENGTH = 12;
	private static final long PACKED_X_MASK = (1L << PACKED_X_LENGTH) - 1L;
	private static final long PACKED_Y_MASK = (1L << PACKED_Y_LENGTH) - 1L;
	private static final long PACKED_Z_MASK = (1L << PACKED_Z_LENGTH) - 1L;
	private static final int Z_OFFSET = PACKED_Y_LENGTH;
	private static final int X_OFFSET = PACKED_Y_LENGTH + PACKED_Z_LENGTH;

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	public BlockPos(Vec3i v) {
		this(v.m_123341_(), v.m_123342_(), v.m_123343_());
	}

	/** containing(double,double,double) */
	public static BlockPos m_274561_(double x, double y, double z) {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	/** containing(Position) */
	public static BlockPos m_274446_(Position p) {
		return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_());
	}

	/** getX(long) */
	public static int m_121983_(long packed) {
		return (int) (packed << 64 - X_OFFSET - PACKED_X_LENGTH >> 64 - PACKED_X_LENGTH);
	}

	/** getY(long) */
	public static int m_122008_(long packed) {
		return (int) (packed << 64 - PACKED_Y_LENGTH >> 64 - PACKED_Y_LENGTH);
	}

	/** getZ(long) */
	public static int m_122015_(long packed) {
		return (int) (packed << 64 - Z_OFFSET - PACKED_Z_LENGTH >> 64 - PACKED_Z_LENGTH);
	}

	/** of(long) */
	public static BlockPos m_122022_(long packed) {
		return new BlockPos(m_121983_(packed), m_122008_(packed), m_122015_(packed));
	}

	/** asLong */
	public long m_121878_() {
		return m_121882_(m_123341_(), m_123342_(), m_123343_());
	}

	/** asLong(int,int,int) */
	public static long m_121882_(int x, int y, int z) {
		long l = 0L;
		l |= ((long) x & PACKED_X_MASK) << X_OFFSET;
		l |= ((long) y & PACKED_Y_MASK);
		return l | ((long) z & PACKED_Z_MASK) << Z_OFFSET;
	}

	@Override
	public BlockPos m_7918_(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
	}

	@Override
	public BlockPos m_7494_() {
		return m_121945_(Direction.UP);
	}

	@Override
	public BlockPos m_6630_(int n) {
		return m_5484_(Direction.UP, n);
	}

	@Override
	public BlockPos m_7495_() {
		return m_121945_(Direction.DOWN);
	}

	@Override
	public BlockPos m_6625_(int n) {
		return m_5484_(Direction.DOWN, n);
	}

	/** north */
	public BlockPos m_122012_() {
		return m_121945_(Direction.NORTH);
	}

	/** south */
	public BlockPos m_122019_() {
		return m_121945_(Direction.SOUTH);
	}

	/** west */
	public BlockPos m_122024_() {
		return m_121945_(Direction.WEST);
	}

	/** east */
	public BlockPos m_122029_() {
		return m_121945_(Direction.EAST);
	}

	@Override
	public BlockPos m_121945_(Direction d) {
		return new BlockPos(m_123341_() + d.m_122429_(), m_123342_() + d.m_122430_(), m_123343_() + d.m_122431_());
	}

	@Override
	public BlockPos m_5484_(Direction d, int n) {
		return n == 0 ? this : new BlockPos(m_123341_() + d.m_122429_() * n, m_123342_() + d.m_122430_() * n, m_123343_() + d.m_122431_() * n);
	}

	@Override
	public BlockPos m_7918_(Direction.Axis axis, int n) {
		return new BlockPos(super.m_7918_(axis, n));
	}

	/** immutable */
	public BlockPos m_7949_() {
		return this;
	}

	/** betweenClosed(BlockPos, BlockPos) */
	public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
		return m_121976_(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()),
				Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
	}

	/** betweenClosed(int...) : one mutable position walked through the box, as in the game */
	public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
		return () -> new Iterator<>() {
			private final MutableBlockPos cursor = new MutableBlockPos();
			private long index;
			private final int w = x1 - x0 + 1;
			private final int h = y1 - y0 + 1;
			private final long total = (long) w * h * (z1 - z0 + 1);

			@Override
			public boolean hasNext() {
				return this.index < this.total;
			}

			@Override
			public BlockPos next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				int i = (int) (this.index % this.w);
				long rest = this.index / this.w;
				int j = (int) (rest % this.h);
				int k = (int) (rest / this.h);
				this.index++;
				return this.cursor.m_122178_(x0 + i, y0 + j, z0 + k);
			}
		};
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			this(0, 0, 0);
		}

		public MutableBlockPos(int x, int y, int z) {
			super(x, y, z);
		}

		public MutableBlockPos(double x, double y, double z) {
			this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
		}

		@Override
		public BlockPos m_7918_(int dx, int dy, int dz) {
			return super.m_7918_(dx, dy, dz).m_7949_();
		}

		@Override
		public BlockPos m_5484_(Direction d, int n) {
			return super.m_5484_(d, n).m_7949_();
		}

		/** set(int,int,int) */
		public MutableBlockPos m_122178_(int x, int y, int z) {
			this.m_142451_(x);
			this.m_142448_(y);
			this.m_142443_(z);
			return this;
		}

		/** set(double,double,double) */
		public MutableBlockPos m_122169_(double x, double y, double z) {
			return m_122178_((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
		}

		@Override
		public MutableBlockPos m_142451_(int x) {
			super.m_142451_(x);
			return this;
		}

		@Override
		public MutableBlockPos m_142448_(int y) {
			super.m_142448_(y);
			return this;
		}

		@Override
		public MutableBlockPos m_142443_(int z) {
			super.m_142443_(z);
			return this;
		}

		@Override
		public BlockPos m_7949_() {
			return new BlockPos(this);
		}
	}
}
