// Stand-in for Minecraft's net.minecraft.nbt.FloatTag (real, in memory).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
	private final float data;

	FloatTag(float data) {
		this.data = data;
	}

	/** valueOf */
	public static FloatTag m_128566_(float data) {
		return new FloatTag(data);
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		out.writeFloat(this.data);
	}

	@Override
	public byte m_7060_() {
		return TAG_FLOAT;
	}

	@Override
	public FloatTag m_6426_() {
		return this;
	}

	@Override
	public int m_7047_() {
		// Truncates, so -1.5F gives -1 here; the game floors it to -2.
		return (int) this.data;
	}

	@Override
	public double m_7061_() {
		return this.data;
	}

	@Override
	public float m_7057_() {
		return this.data;
	}

	@Override
	public Number m_8103_() {
		return this.data;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FloatTag other && other.data == this.data;
	}

	@Override
	public int hashCode() {
		// The game hashes with Float.floatToIntBits instead.
		return Double.hashCode(this.data);
	}

	@Override
	public String toString() {
		return this.data + "f";
	}
}
