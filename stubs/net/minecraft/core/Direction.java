// Stand-in for Minecraft's net.minecraft.core.Direction (real: the six directions and their steps).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
	DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
	UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
	NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
	SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
	WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
	EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

	private static final Direction[] BY_3D = {DOWN, UP, NORTH, SOUTH, WEST, EAST};

	private final int data3d;
	private final int oppositeIndex;
	private final int data2d;
	private final String name;
	private final Axis axis;
	private final AxisDirection axisDirection;
	private final Vec3i normal;

	Direction(int data3d, int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, Vec3i normal) {
		this.data3d = data3d;
		this.oppositeIndex = oppositeIndex;
		this.data2d = data2d;
		this.name = name;
		this.axis = axis;
		this.axisDirection = axisDirection;
		this.normal = normal;
	}

	/** getStepX */
	public int m_122429_() {
		return this.normal.m_123341_();
	}

	/** getStepY */
	public int m_122430_() {
		return this.normal.m_123342_();
	}

	/** getStepZ */
	public int m_122431_() {
		return this.normal.m_123343_();
	}

	/** getAxis */
	public Axis m_122434_() {
		return this.axis;
	}

	/** from3DDataValue */
	public static Direction m_122376_(int value) {
		return BY_3D[Math.abs(value % BY_3D.length)];
	}

	/** getNearest(float...) */
	public static Direction m_122372_(float x, float y, float z) {
		Direction best = NORTH;
		float max = Float.MIN_VALUE;
		for (Direction d : BY_3D) {
			float f = x * d.normal.m_123341_() + y * d.normal.m_123342_() + z * d.normal.m_123343_();
			if (f > max) {
				max = f;
				best = d;
			}
		}
		return best;
	}

	/** getNearest(double...) */
	public static Direction m_122366_(double x, double y, double z) {
		return m_122372_((float) x, (float) y, (float) z);
	}

	@Override
	public String m_7912_() {
		return this.name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public enum Axis implements StringRepresentable, Predicate<Direction> {
		X("x") {
		},
		Y("y") {
		},
		Z("z") {
		};

		private final String name;

		Axis(String name) {
			this.name = name;
		}

		@Override
		public boolean test(Direction d) {
			return d != null && d.m_122434_() == this;
		}

		@Override
		public String m_7912_() {
			return this.name;
		}
	}

	public enum AxisDirection {
		POSITIVE(1, "Towards positive"),
		NEGATIVE(-1, "Towards negative");

		private final int step;
		private final String name;

		AxisDirection(int step, String name) {
			this.step = step;
			this.name = name;
		}

		/** getStep */
		/** opposite */
		@Override
		public String toString() {
			return this.name;
		}
	}

	public enum Plane implements Iterable<Direction>, Predicate<Direction> {
		HORIZONTAL(new Direction[] {NORTH, EAST, SOUTH, WEST}),
		VERTICAL(new Direction[] {UP, DOWN});

		private final Direction[] faces;

		Plane(Direction[] faces) {
			this.faces = faces;
		}

		/** getRandomDirection */
		@Override
		public boolean test(Direction d) {
			return d != null && List.of(this.faces).contains(d);
		}

		@Override
		public Iterator<Direction> iterator() {
			return List.of(this.faces).iterator();
		}
	}
}
