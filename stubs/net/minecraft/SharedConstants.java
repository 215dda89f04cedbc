// Stand-in for Minecraft's net.minecraft.SharedConstants (game version 1.20.2; chat character rules real).
package net.minecraft;

import net.minecraft.server.packs.PackType;

public class SharedConstants {
	/**
	 * Gives a fixed version here, whereas Minecraft detects it from the game's version data.
	 */
	private static final WorldVersion CURRENT = new WorldVersion() {
		@Override
		public String m_132493_() {
			return "1.20.2";
		}

		@Override
		public int m_264084_(PackType type) {
			return 18;
		}
	};

	/** getCurrentVersion */
	public static WorldVersion m_183709_() {
		return CURRENT;
	}

	/** isAllowedChatCharacter */
	public static boolean m_136188_(char c) {
		return c != '\u00a7' && c >= ' ' && c != 127;
	}

	/** filterText(String, boolean allowLineBreaks) */
	public static String m_239657_(String text, boolean allowLineBreaks) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (m_136188_(c)) {
				sb.append(c);
			} else if (allowLineBreaks && c == '\n') {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
