// Stand-in for Minecraft's net.minecraft.nbt.ShortTag (real, in memory).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
	private final short data;

	ShortTag(short data) {
		this.data = data;
	}

	/** valueOf */
	public static ShortTag m_129258_(short data) {
		// Always allocates a new tag; Minecraft's valueOf reuses cached tags for small values.
		return new ShortTag(data);
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		out.writeShort(this.data);
	}

	@Override
	public byte m_7060_() {
		return TAG_SHORT;
	}

	@Override
	public ShortTag m_6426_() {
		return this;
	}

	@Override
	public int m_7047_() {
		return (int) this.data;
	}

	@Override
	public double m_7061_() {
		return this.data;
	}

	@Override
	public float m_7057_() {
		return (float) this.data;
	}

	@Override
	public Number m_8103_() {
		return this.data;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ShortTag other && other.data == this.data;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(this.data);
	}

	@Override
	public String toString() {
		return this.data + "s";
	}
}
