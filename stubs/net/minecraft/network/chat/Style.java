// Stand-in for Minecraft's net.minecraft.network.chat.Style (real: colour, flags, events, insertion, font).
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public class Style {
	/** EMPTY */
	public static final Style f_131099_ = new Style(null, null, null, null, null, null, null, null, null, null);

	final TextColor f_131101_;
	final Boolean f_131102_;
	final Boolean f_131103_;
	final Boolean f_131104_;
	final Boolean f_131105_;
	final Boolean f_131106_;
	final ClickEvent f_131107_;
	final HoverEvent f_131108_;
	final String f_131109_;
	final ResourceLocation f_131110_;

	Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated,
			ClickEvent clickEvent, HoverEvent hoverEvent, String insertion, ResourceLocation font) {
		this.f_131101_ = color;
		this.f_131102_ = bold;
		this.f_131103_ = italic;
		this.f_131104_ = underlined;
		this.f_131105_ = strikethrough;
		this.f_131106_ = obfuscated;
		this.f_131107_ = clickEvent;
		this.f_131108_ = hoverEvent;
		this.f_131109_ = insertion;
		this.f_131110_ = font;
	}

	private Style with(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated,
			ClickEvent clickEvent, HoverEvent hoverEvent, String insertion, ResourceLocation font) {
		return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
	}

	/** getColor */
	public TextColor m_131135_() {
		return this.f_131101_;
	}

	/** isEmpty */
	public boolean m_131179_() {
		return this == f_131099_ || this.equals(f_131099_);
	}

	/** getInsertion */
	public String m_131189_() {
		return this.f_131109_;
	}

	/** withColor(TextColor) */
	public Style m_131148_(TextColor color) {
		return with(color, f_131102_, f_131103_, f_131104_, f_131105_, f_131106_, f_131107_, f_131108_, f_131109_, f_131110_);
	}

	/** withColor(ChatFormatting) */
	public Style m_131140_(ChatFormatting format) {
		return m_131148_(format != null ? TextColor.m_131270_(format) : null);
	}

	/** withColor(int) */
	public Style m_178520_(int rgb) {
		return m_131148_(TextColor.m_131266_(rgb));
	}

	/** withBold */
	public Style m_131136_(Boolean bold) {
		return with(f_131101_, bold, f_131103_, f_131104_, f_131105_, f_131106_, f_131107_, f_131108_, f_131109_, f_131110_);
	}

	/** withItalic */
	public Style m_131155_(Boolean italic) {
		return with(f_131101_, f_131102_, italic, f_131104_, f_131105_, f_131106_, f_131107_, f_131108_, f_131109_, f_131110_);
	}

	/** withFont */
	public Style m_131150_(ResourceLocation font) {
		return with(f_131101_, f_131102_, f_131103_, f_131104_, f_131105_, f_131106_, f_131107_, f_131108_, f_131109_, font);
	}

	/** applyFormat */
	public Style m_131157_(ChatFormatting format) {
		TextColor color = f_131101_;
		Boolean bold = f_131102_;
		Boolean italic = f_131103_;
		Boolean strike = f_131105_;
		Boolean under = f_131104_;
		Boolean obf = f_131106_;
		switch (format) {
			case OBFUSCATED -> obf = true;
			case BOLD -> bold = true;
			case STRIKETHROUGH -> strike = true;
			case UNDERLINE -> under = true;
			case ITALIC -> italic = true;
			case RESET -> {
				return f_131099_;
			}
			default -> color = TextColor.m_131270_(format);
		}
		return with(color, bold, italic, under, strike, obf, f_131107_, f_131108_, f_131109_, f_131110_);
	}

	/** applyFormats */
	public Style m_131152_(ChatFormatting... formats) {
		Style s = this;
		for (ChatFormatting f : formats) {
			s = s.m_131157_(f);
		}
		return s;
	}

	/** applyTo: this style over a parent */
	public Style m_131146_(Style parent) {
		if (this == f_131099_) {
			return parent;
		}
		if (parent == f_131099_) {
			return this;
		}
		return with(f_131101_ != null ? f_131101_ : parent.f_131101_, f_131102_ != null ? f_131102_ : parent.f_131102_,
				f_131103_ != null ? f_131103_ : parent.f_131103_, f_131104_ != null ? f_131104_ : parent.f_131104_,
				f_131105_ != null ? f_131105_ : parent.f_131105_, f_131106_ != null ? f_131106_ : parent.f_131106_,
				f_131107_ != null ? f_131107_ : parent.f_131107_, f_131108_ != null ? f_131108_ : parent.f_131108_,
				f_131109_ != null ? f_131109_ : parent.f_131109_, f_131110_ != null ? f_131110_ : parent.f_131110_);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return o instanceof Style s && Objects.equals(f_131101_, s.f_131101_) && Objects.equals(f_131102_, s.f_131102_)
				&& Objects.equals(f_131103_, s.f_131103_) && Objects.equals(f_131104_, s.f_131104_)
				&& Objects.equals(f_131105_, s.f_131105_) && Objects.equals(f_131106_, s.f_131106_)
				&& Objects.equals(f_131107_, s.f_131107_) && Objects.equals(f_131108_, s.f_131108_)
				&& Objects.equals(f_131109_, s.f_131109_) && Objects.equals(f_131110_, s.f_131110_);
	}

	@Override
	public int hashCode() {
		return Objects.hash(f_131101_, f_131102_, f_131103_, f_131104_, f_131105_, f_131106_, f_131107_, f_131108_, f_131109_, f_131110_);
	}

	@Override
	public String toString() {
		return "Style{color=" + f_131101_ + ", bold=" + f_131102_ + ", italic=" + f_131103_ + ", underlined=" + f_131104_
				+ ", strikethrough=" + f_131105_ + ", obfuscated=" + f_131106_ + ", insertion=" + f_131109_ + ", font=" + f_131110_ + "}";
	}

	/** JSON form of a style inside a component object. */
	public static class Serializer {
		static void write(Style s, JsonObject o) {
			if (s.f_131101_ != null) {
				o.addProperty("color", s.f_131101_.m_131274_());
			}
			if (s.f_131102_ != null) {
				o.addProperty("bold", s.f_131102_);
			}
			if (s.f_131103_ != null) {
				o.addProperty("italic", s.f_131103_);
			}
			if (s.f_131104_ != null) {
				o.addProperty("underlined", s.f_131104_);
			}
			if (s.f_131105_ != null) {
				o.addProperty("strikethrough", s.f_131105_);
			}
			if (s.f_131106_ != null) {
				o.addProperty("obfuscated", s.f_131106_);
			}
			if (s.f_131109_ != null) {
				o.addProperty("insertion", s.f_131109_);
			}
			if (s.f_131110_ != null) {
				o.addProperty("font", s.f_131110_.toString());
			}
			// Hover events are never written, and read below always leaves them null, so a hover
			// event is lost on a JSON round trip; the game's serializer writes and reads
			// hoverEvent.
			if (s.f_131107_ != null) {
				JsonObject click = new JsonObject();
				click.addProperty("action", s.f_131107_.m_130622_().m_130649_());
				click.addProperty("value", s.f_131107_.m_130623_());
				o.add("clickEvent", click);
			}
		}

		static Style read(JsonObject o) {
			Boolean bold = flag(o, "bold");
			Boolean italic = flag(o, "italic");
			Boolean underlined = flag(o, "underlined");
			Boolean strikethrough = flag(o, "strikethrough");
			Boolean obfuscated = flag(o, "obfuscated");
			TextColor color = o.has("color") ? TextColor.m_131268_(o.get("color").getAsString()) : null;
			String insertion = o.has("insertion") ? o.get("insertion").getAsString() : null;
			ResourceLocation font = o.has("font") ? ResourceLocation.m_135820_(o.get("font").getAsString()) : null;
			ClickEvent click = null;
			if (o.has("clickEvent") && o.get("clickEvent").isJsonObject()) {
				JsonObject c = o.getAsJsonObject("clickEvent");
				ClickEvent.Action action = c.has("action") ? ClickEvent.Action.m_130645_(c.get("action").getAsString()) : null;
				// Any known action is accepted here, including open_file, which the game's
				// serializer drops because that action is not allowed from a server.
				if (action != null && c.has("value")) {
					click = new ClickEvent(action, c.get("value").getAsString());
				}
			}
			Style s = new Style(color, bold, italic, underlined, strikethrough, obfuscated, click, null, insertion, font);
			return s.equals(f_131099_) ? f_131099_ : s;
		}

		private static Boolean flag(JsonObject o, String name) {
			return o.has(name) ? o.get(name).getAsBoolean() : null;
		}
	}
}
