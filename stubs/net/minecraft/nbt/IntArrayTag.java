// Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag (real, in memory).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
	private int[] data;

	public IntArrayTag(int[] data) {
		this.data = data;
	}

	public int size() {
		return this.data.length;
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		out.writeInt(this.data.length);
		for (int v : this.data) out.writeInt(v);
	}

	@Override
	public byte m_7060_() {
		return TAG_INT_ARRAY;
	}

	@Override
	public IntArrayTag m_6426_() {
		return new IntArrayTag(this.data.clone());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IntArrayTag other && Arrays.equals(other.data, this.data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.data);
	}

	@Override
	public String toString() {
		// Prints like [1, 2]; the game's SNBT form is [I;1,2].
		return Arrays.toString(this.data);
	}
}
