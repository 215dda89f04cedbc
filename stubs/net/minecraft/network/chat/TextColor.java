// Stand-in for Minecraft's net.minecraft.network.chat.TextColor (real: an RGB value with an optional legacy name).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * fromLegacyFormat builds a new instance on each call, while the game returns a shared instance
 * from a fixed table.
 */
public final class TextColor {
	private final int value;
	private final String name;

	private TextColor(int value, String name) {
		this.value = value & 0xFFFFFF;
		this.name = name;
	}

	private TextColor(int value) {
		this(value, null);
	}

	/** getValue */
	public int m_131265_() {
		return this.value;
	}

	/** serialize */
	public String m_131274_() {
		return this.name != null ? this.name : String.format("#%06X", this.value);
	}

	/** fromLegacyFormat */
	public static TextColor m_131270_(ChatFormatting format) {
		Integer c = format.m_126665_();
		return c == null ? null : new TextColor(c, format.m_126666_());
	}

	/** fromRgb */
	public static TextColor m_131266_(int rgb) {
		return new TextColor(rgb);
	}

	/** parseColor */
	public static TextColor m_131268_(String text) {
		if (text == null) {
			return null;
		}
		if (text.startsWith("#")) {
			try {
				return m_131266_(Integer.parseInt(text.substring(1), 16));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		ChatFormatting f = ChatFormatting.m_126657_(text);
		return f == null ? null : m_131270_(f);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof TextColor t && t.value == this.value);
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(this.value);
	}

	@Override
	public String toString() {
		return m_131274_();
	}
}
