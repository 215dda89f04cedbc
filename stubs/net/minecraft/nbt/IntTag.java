// Stand-in for Minecraft's net.minecraft.nbt.IntTag (real, in memory).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
	private final int data;

	IntTag(int data) {
		this.data = data;
	}

	/** valueOf */
	public static IntTag m_128679_(int data) {
		// Always allocates; the game caches values -128 to 1024.
		return new IntTag(data);
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		out.writeInt(this.data);
	}

	@Override
	public byte m_7060_() {
		return TAG_INT;
	}

	@Override
	public IntTag m_6426_() {
		return this;
	}

	@Override
	public int m_7047_() {
		return this.data;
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
		return o instanceof IntTag other && other.data == this.data;
	}

	@Override
	public int hashCode() {
		// The game's hash is the int itself.
		return Double.hashCode(this.data);
	}

	@Override
	public String toString() {
		return this.data + "";
	}
}
