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

	/** codepoint */
	static FormattedCharSequence m_13693_(int codePoint, Style style) {
		return sink -> sink.m_6411_(0, style, codePoint);
	}

	/** forward */
	static FormattedCharSequence m_13714_(String text, Style style) {
		return text.isEmpty() ? f_13691_ : sink -> {
			for (int i = 0; i < text.length(); ) {
				int cp = text.codePointAt(i);
				if (!sink.m_6411_(i, style, cp)) {
					return false;
				}
				i += Character.charCount(cp);
			}
			return true;
		};
	}

	/** backward */
	static FormattedCharSequence m_144817_(String text, Style style) {
		return m_13714_(new StringBuilder(text).reverse().toString(), style);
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

	/** composite(FormattedCharSequence...) */
	static FormattedCharSequence m_13702_(FormattedCharSequence... parts) {
		return m_13722_(List.of(parts));
	}

	/** composite(a, b) */
	static FormattedCharSequence m_13696_(FormattedCharSequence a, FormattedCharSequence b) {
		return m_13702_(a, b);
	}
}
