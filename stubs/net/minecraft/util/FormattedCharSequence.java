// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (real: styled code points fed to a sink).
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
	/** EMPTY */
	FormattedCharSequence f_13691_ = sink -> true;

	/** accept */
	boolean m_13731_(FormattedCharSink sink);

	/** forward */
	static FormattedCharSequence m_13714_(String text, Style style) {
		return text.isEmpty() ? f_13691_ : sink -> {
			for (int i = 0; i < text.length(); ) {
				// Lone surrogates reach the sink as they are; the game's decomposer sends U+FFFD
				// instead.
				int cp = text.codePointAt(i);
				if (!sink.m_6411_(i, style, cp)) {
					return false;
				}
				i += Character.charCount(cp);
			}
			return true;
		};
	}

	/** composite(List) */
	static FormattedCharSequence m_13722_(List<FormattedCharSequence> parts) {
		return sink -> {
			for (FormattedCharSequence p : parts) {
				if (!p.m_13731_(sink)) {
					return false;
				}
			}
			return true;
		};
	}
}
