// Stand-in for Minecraft's net.minecraft.nbt.ByteArrayTag (real, in memory).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
	private byte[] data;

	public ByteArrayTag(byte[] data) {
		this.data = data;
	}

	public int size() {
		return this.data.length;
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		out.writeInt(this.data.length);
		out.write(this.data);
	}

	@Override
	public byte m_7060_() {
		return TAG_BYTE_ARRAY;
	}

	@Override
	public ByteArrayTag m_6426_() {
		return new ByteArrayTag(this.data.clone());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ByteArrayTag other && Arrays.equals(other.data, this.data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.data);
	}

	@Override
	public String toString() {
		// Prints like [1, 2]; the game's SNBT form is [B;1B,2B].
		return Arrays.toString(this.data);
	}
}
