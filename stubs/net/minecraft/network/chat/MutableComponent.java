// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (real: contents, siblings and a style).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
	private final ComponentContents contents;
	private final List<Component> siblings;
	private Style style;

	MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
		this.contents = contents;
		this.siblings = siblings;
		this.style = style;
	}

	/** create */
	public static MutableComponent m_237204_(ComponentContents contents) {
		return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_);
	}

	@Override
	public ComponentContents m_214077_() {
		return this.contents;
	}

	@Override
	public List<Component> m_7360_() {
		return this.siblings;
	}

	@Override
	public Style m_7383_() {
		return this.style;
	}

	/** setStyle */
	public MutableComponent m_6270_(Style style) {
		this.style = style;
		return this;
	}

	/** append(Component) */
	public MutableComponent m_7220_(Component sibling) {
		this.siblings.add(sibling);
		return this;
	}

	/** withStyle(UnaryOperator) */
	public MutableComponent m_130938_(UnaryOperator<Style> op) {
		return m_6270_(op.apply(this.style));
	}

	/** withStyle(Style) */
	public MutableComponent m_130948_(Style style) {
		return m_6270_(style.m_131146_(this.style));
	}

	/** withStyle(ChatFormatting...) */
	public MutableComponent m_130944_(ChatFormatting... formats) {
		return m_6270_(this.style.m_131152_(formats));
	}

	/** withStyle(ChatFormatting) */
	public MutableComponent m_130940_(ChatFormatting format) {
		return m_6270_(this.style.m_131157_(format));
	}

	@Override
	public FormattedCharSequence m_7532_() {
		// Recomputed on every call, unlike the game's class, which caches it until the language
		// changes.
		return Language.m_128107_().m_5536_(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return o instanceof MutableComponent m && this.contents.equals(m.contents) && this.style.equals(m.style) && this.siblings.equals(m.siblings);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.contents, this.style, this.siblings);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(this.contents.toString());
		if (!this.style.m_131179_()) {
			sb.append(", style=").append(this.style);
		}
		if (!this.siblings.isEmpty()) {
			sb.append(", siblings=").append(this.siblings);
		}
		return sb.toString();
	}
}
