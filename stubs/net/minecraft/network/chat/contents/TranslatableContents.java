// Stand-in for Minecraft's net.minecraft.network.chat.contents.TranslatableContents (real: a key, args and %s/%1$s filling from Language).
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
	public static final Object[] f_237494_ = new Object[0];
	private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
	private final String key;
	private final String fallback;
	private final Object[] args;

	public TranslatableContents(String key, String fallback, Object[] args) {
		this.key = key;
		this.fallback = fallback;
		this.args = args;
	}

	private List<FormattedText> decompose() {
		Language lang = Language.m_128107_();
		String format = this.fallback != null ? lang.m_118919_(this.key, this.fallback) : lang.m_6834_(this.key);
		List<FormattedText> parts = new ArrayList<>();
		try {
			Matcher m = FORMAT.matcher(format);
			int pos = 0;
			int next = 0;
			while (m.find(pos)) {
				int start = m.start();
				int end = m.end();
				if (start > pos) {
					parts.add(FormattedText.m_130775_(format.substring(pos, start)));
				}
				String type = m.group(2);
				String whole = format.substring(start, end);
				if ("%".equals(type) && "%%".equals(whole)) {
					parts.add(FormattedText.m_130775_("%"));
				} else if ("s".equals(type)) {
					String index = m.group(1);
					int i = index != null ? Integer.parseInt(index) - 1 : next++;
					parts.add(arg(i));
				} else {
					// Unsupported conversions such as %d stay here as literal text; the game
					// counts them as a format error and shows the whole raw format string.
					parts.add(FormattedText.m_130775_(whole));
				}
				pos = end;
			}
			if (pos < format.length()) {
				parts.add(FormattedText.m_130775_(format.substring(pos)));
			}
		} catch (RuntimeException e) {
			parts.clear();
			parts.add(FormattedText.m_130775_(format));
		}
		return parts;
	}

	private FormattedText arg(int i) {
		if (i < 0 || i >= this.args.length) {
			// An index outside args gives empty text here, while the game throws a format error
			// and shows the whole format string as is.
			return FormattedText.m_130775_("");
		}
		Object o = this.args[i];
		return o instanceof Component c ? c : FormattedText.m_130775_(o == null ? "null" : o.toString());
	}

	@Override
	public <T> Optional<T> m_213724_(FormattedText.StyledContentConsumer<T> consumer, Style style) {
		// Decomposes again on every visit, while the game caches the parts per language.
		for (FormattedText part : decompose()) {
			Optional<T> r = part.m_7451_(consumer, style);
			if (r.isPresent()) {
				return r;
			}
		}
		return Optional.empty();
	}

	@Override
	public <T> Optional<T> m_213874_(FormattedText.ContentConsumer<T> consumer) {
		for (FormattedText part : decompose()) {
			Optional<T> r = part.m_5651_(consumer);
			if (r.isPresent()) {
				return r;
			}
		}
		return Optional.empty();
	}

	/** getKey */
	public String m_237508_() {
		return this.key;
	}

	/** getFallback */
	public String m_264577_() {
		return this.fallback;
	}

	/** getArgs */
	public Object[] m_237523_() {
		return this.args;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof TranslatableContents t && Objects.equals(this.key, t.key)
				&& Objects.equals(this.fallback, t.fallback) && Arrays.equals(this.args, t.args));
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.key, this.fallback) * 31 + Arrays.hashCode(this.args);
	}

	@Override
	public String toString() {
		return "translation{key='" + this.key + "', args=" + Arrays.toString(this.args) + "}";
	}
}
