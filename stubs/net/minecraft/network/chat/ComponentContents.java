// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents (real: the text of one component).
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
	ComponentContents f_237124_ = new ComponentContents() {
		@Override
		public String toString() {
			return "empty";
		}
	};

	/** visit(StyledContentConsumer, Style) */
	default <T> Optional<T> m_213724_(FormattedText.StyledContentConsumer<T> consumer, Style style) {
		return Optional.empty();
	}

	/** visit(ContentConsumer) */
	default <T> Optional<T> m_213874_(FormattedText.ContentConsumer<T> consumer) {
		return Optional.empty();
	}
}
