// Stand-in for Minecraft's net.minecraft.network.chat.Component (real: literal/translatable text, style, siblings, JSON form).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message, FormattedText {
	/** getStyle */
	Style m_7383_();

	/** getContents */
	ComponentContents m_214077_();

	/** getSiblings */
	List<Component> m_7360_();

	/** getVisualOrderText */
	FormattedCharSequence m_7532_();

	@Override
	default String getString() {
		return FormattedText.super.getString();
	}

	/** copy */
	default MutableComponent m_6881_() {
		return new MutableComponent(m_214077_(), new ArrayList<>(m_7360_()), m_7383_());
	}

	@Override
	default <T> Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
		Style style = m_7383_().m_131146_(parent);
		Optional<T> r = m_214077_().m_213724_(consumer, style);
		if (r.isPresent()) {
			return r;
		}
		for (Component sibling : m_7360_()) {
			r = sibling.m_7451_(consumer, style);
			if (r.isPresent()) {
				return r;
			}
		}
		return Optional.empty();
	}

	@Override
	default <T> Optional<T> m_5651_(FormattedText.ContentConsumer<T> consumer) {
		Optional<T> r = m_214077_().m_213874_(consumer);
		if (r.isPresent()) {
			return r;
		}
		for (Component sibling : m_7360_()) {
			r = sibling.m_5651_(consumer);
			if (r.isPresent()) {
				return r;
			}
		}
		return Optional.empty();
	}

	/** literal */
	static MutableComponent m_237113_(String text) {
		return MutableComponent.m_237204_(new LiteralContents(text));
	}

	/** translatable */
	static MutableComponent m_237115_(String key) {
		return MutableComponent.m_237204_(new TranslatableContents(key, null, TranslatableContents.f_237494_));
	}

	/** translatable(key, args) */
	static MutableComponent m_237110_(String key, Object... args) {
		return MutableComponent.m_237204_(new TranslatableContents(key, null, args));
	}

	/** empty */
	static MutableComponent m_237119_() {
		return MutableComponent.m_237204_(ComponentContents.f_237124_);
	}

	/** JSON form of components, as the game writes it (text, translate/with, colour and flags, extra). */
	class Serializer {
		private Serializer() {
		}

		/** toJson */
		public static String m_130703_(Component component) {
			return m_130716_(component).toString();
		}

		/** toJsonTree */
		public static JsonElement m_130716_(Component component) {
			JsonObject o = new JsonObject();
			Style s = component.m_7383_();
			if (!s.m_131179_()) {
				Style.Serializer.write(s, o);
			}
			ComponentContents c = component.m_214077_();
			if (c instanceof LiteralContents l) {
				o.addProperty("text", l.f_237368_());
			} else if (c instanceof TranslatableContents t) {
				o.addProperty("translate", t.m_237508_());
				if (t.m_264577_() != null) {
					o.addProperty("fallback", t.m_264577_());
				}
				if (t.m_237523_().length > 0) {
					JsonArray with = new JsonArray();
					for (Object arg : t.m_237523_()) {
						if (arg instanceof Component ac) {
							with.add(m_130716_(ac));
						} else if (arg instanceof Number n) {
							with.add(new JsonPrimitive(n));
						} else if (arg instanceof Boolean b) {
							with.add(new JsonPrimitive(b));
						} else {
							with.add(new JsonPrimitive(String.valueOf(arg)));
						}
					}
					o.add("with", with);
				}
			} else {
				// Contents other than literal or translatable are written as an empty text field
				// here, unlike the game's serializer, which writes score, selector, keybind and
				// nbt contents under their own keys.
				o.addProperty("text", "");
			}
			if (!component.m_7360_().isEmpty()) {
				JsonArray extra = new JsonArray();
				for (Component sibling : component.m_7360_()) {
					extra.add(m_130716_(sibling));
				}
				o.add("extra", extra);
			}
			return o;
		}

		/** fromJson(String) */
		public static MutableComponent m_130701_(String json) {
			if (json == null) {
				return null;
			}
			return m_130691_(JsonParser.parseString(json));
		}

		/** fromJson(JsonElement) */
		public static MutableComponent m_130691_(JsonElement json) {
			if (json == null || json.isJsonNull()) {
				return null;
			}
			if (json.isJsonPrimitive()) {
				return m_237113_(json.getAsString());
			}
			if (json.isJsonArray()) {
				MutableComponent out = null;
				for (JsonElement e : json.getAsJsonArray()) {
					MutableComponent c = m_130691_(e);
					if (out == null) {
						out = c;
					} else {
						out.m_7220_(c);
					}
				}
				return out;
			}
			JsonObject o = json.getAsJsonObject();
			MutableComponent out;
			if (o.has("text")) {
				out = m_237113_(o.get("text").getAsString());
			} else if (o.has("translate")) {
				String key = o.get("translate").getAsString();
				String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
				Object[] args = TranslatableContents.f_237494_;
				if (o.has("with")) {
					JsonArray with = o.getAsJsonArray("with");
					args = new Object[with.size()];
					for (int i = 0; i < args.length; i++) {
						JsonElement e = with.get(i);
						args[i] = e.isJsonPrimitive() ? e.getAsString() : m_130691_(e);
					}
				}
				out = MutableComponent.m_237204_(new TranslatableContents(key, fallback, args));
			} else {
				// An object with neither text nor translate becomes an empty component here,
				// whereas the game's serializer throws a JsonParseException for it.
				out = m_237119_();
			}
			if (o.has("extra")) {
				for (JsonElement e : o.getAsJsonArray("extra")) {
					out.m_7220_(m_130691_(e));
				}
			}
			out.m_6270_(Style.Serializer.read(o));
			return out;
		}
	}
}
