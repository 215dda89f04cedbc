// Stand-in for Minecraft's net.minecraft.network.chat.contents.LiteralContents (real: literal text).
package net.minecraft.network.chat.contents;

import java.util.Optional;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public record LiteralContents(String f_237368_) implements ComponentContents {
	@Override
	public <T> Optional<T> m_213724_(FormattedText.StyledContentConsumer<T> consumer, Style style) {
		return consumer.m_7164_(style, this.f_237368_);
	}

	@Override
	public <T> Optional<T> m_213874_(FormattedText.ContentConsumer<T> consumer) {
		return consumer.m_130809_(this.f_237368_);
	}

	@Override
	public String toString() {
		return "literal{" + this.f_237368_ + "}";
	}
}
