// Stand-in for Minecraft's net.minecraft.nbt.LongArrayTag (real, in memory).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
	private long[] data;

	public LongArrayTag(long[] data) {
		this.data = data;
	}

	public int size() {
		return this.data.length;
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		out.writeInt(this.data.length);
		for (long v : this.data) out.writeLong(v);
	}

	@Override
	public byte m_7060_() {
		return TAG_LONG_ARRAY;
	}

	@Override
	public LongArrayTag m_6426_() {
		return new LongArrayTag(this.data.clone());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LongArrayTag other && Arrays.equals(other.data, this.data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.data);
	}

	@Override
	public String toString() {
		// Prints plain Arrays.toString text; Minecraft's LongArrayTag prints SNBT such as
		// [L;1L,2L].
		return Arrays.toString(this.data);
	}
}
