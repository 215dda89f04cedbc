// Stand-in for Minecraft's net.minecraft.nbt.StringTag (real, in memory).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class StringTag implements Tag {
	private final String data;

	StringTag(String data) {
		this.data = Objects.requireNonNull(data, "Null string not allowed");
	}

	/** valueOf */
	public static StringTag m_129297_(String data) {
		return new StringTag(data);
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		out.writeUTF(this.data);
	}

	@Override
	public byte m_7060_() {
		return TAG_STRING;
	}

	@Override
	public StringTag m_6426_() {
		return this;
	}

	@Override
	public String m_7916_() {
		return this.data;
	}

	/** quoteAndEscape */
	public static String m_129303_(String text) {
		// Always uses double quotes; Minecraft's version uses single quotes for text whose first
		// quote mark is a double quote.
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringTag other && other.data.equals(this.data);
	}

	@Override
	public int hashCode() {
		return this.data.hashCode();
	}

	@Override
	public String toString() {
		return m_129303_(this.data);
	}
}
