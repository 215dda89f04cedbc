// Stand-in for Minecraft's net.minecraft.nbt.ByteTag (real, in memory).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
	public static final ByteTag f_128259_ = new ByteTag((byte) 0);
	public static final ByteTag f_128260_ = new ByteTag((byte) 1);

	/** valueOf(boolean) */
	public static ByteTag m_128273_(boolean value) {
		return value ? f_128260_ : f_128259_;
	}

	private final byte data;

	ByteTag(byte data) {
		this.data = data;
	}

	/** valueOf */
	public static ByteTag m_128266_(byte data) {
		// New tag on each call; the game caches one tag per value.
		return new ByteTag(data);
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		out.writeByte(this.data);
	}

	@Override
	public byte m_7060_() {
		return TAG_BYTE;
	}

	@Override
	public ByteTag m_6426_() {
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
		return o instanceof ByteTag other && other.data == this.data;
	}

	@Override
	public int hashCode() {
		// The game's hash is the byte itself, not Double.hashCode.
		return Double.hashCode(this.data);
	}

	@Override
	public String toString() {
		return this.data + "b";
	}
}
