// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText (real: text pieces visited with their style).
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface FormattedText {
	/** visit(ContentConsumer) */
	<T> Optional<T> m_5651_(ContentConsumer<T> consumer);

	/** visit(StyledContentConsumer, Style) */
	<T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

	/** of(String) */
	static FormattedText m_130775_(String text) {
		return m_130762_(text, Style.f_131099_);
	}

	/** of(String, Style) */
	static FormattedText m_130762_(String text, Style style) {
		return new FormattedText() {
			@Override
			public <T> Optional<T> m_5651_(ContentConsumer<T> consumer) {
				return consumer.m_130809_(text);
			}

			@Override
			public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) {
				return consumer.m_7164_(style.m_131146_(parent), text);
			}
		};
	}

	/** composite(FormattedText...) */
	static FormattedText m_130773_(FormattedText... parts) {
		return m_130768_(List.of(parts));
	}

	/** composite(List) */
	static FormattedText m_130768_(List<? extends FormattedText> parts) {
		return new FormattedText() {
			@Override
			public <T> Optional<T> m_5651_(ContentConsumer<T> consumer) {
				for (FormattedText part : parts) {
					Optional<T> r = part.m_5651_(consumer);
					if (r.isPresent()) {
						return r;
					}
				}
				return Optional.empty();
			}

			@Override
			public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style) {
				for (FormattedText part : parts) {
					Optional<T> r = part.m_7451_(consumer, style);
					if (r.isPresent()) {
						return r;
					}
				}
				return Optional.empty();
			}
		};
	}

	default String getString() {
		StringBuilder sb = new StringBuilder();
		m_5651_(text -> {
			sb.append(text);
			return Optional.empty();
		});
		return sb.toString();
	}

	interface ContentConsumer<T> {
		/** accept */
		Optional<T> m_130809_(String text);
	}

	interface StyledContentConsumer<T> {
		/** accept */
		Optional<T> m_7164_(Style style, String text);
	}
}
