// Stand-in for Minecraft's net.minecraft.locale.Language (real: a key -> text map; keys come back when absent).
package net.minecraft.locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
	private static volatile Language instance = withTable(new ConcurrentHashMap<>());

	/** getInstance */
	public static Language m_128107_() {
		return instance;
	}

	/** inject */
	public static void m_128114_(Language language) {
		instance = language;
	}

	/** A language over a plain key -> text table (the game's default builds one from en_us.json). */
	public static Language withTable(Map<String, String> table) {
		return new Language() {
			@Override
			public String m_118919_(String key, String fallback) {
				return table.getOrDefault(key, fallback);
			}

			@Override
			public boolean m_6722_(String key) {
				return table.containsKey(key);
			}

			@Override
			public boolean m_6627_() {
				return false;
			}

			@Override
			public FormattedCharSequence m_5536_(FormattedText text) {
				List<FormattedCharSequence> parts = new ArrayList<>();
				text.m_7451_((style, s) -> {
					parts.add(FormattedCharSequence.m_13714_(s, style));
					return Optional.empty();
				}, net.minecraft.network.chat.Style.f_131099_);
				return FormattedCharSequence.m_13722_(parts);
			}

			@Override
			public Map<String, String> m_6642_() {
				return table;
			}
		};
	}

	/** getOrDefault(key) */
	public String m_6834_(String key) {
		return m_118919_(key, key);
	}

	/** getOrDefault(key, fallback) */
	public abstract String m_118919_(String key, String fallback);

	/** has */
	public abstract boolean m_6722_(String key);

	/** isDefaultRightToLeft */
	public abstract boolean m_6627_();

	/** getVisualOrder(FormattedText) */
	public abstract FormattedCharSequence m_5536_(FormattedText text);

	/** getLanguageData (Forge) */
	public Map<String, String> m_6642_() {
		return Map.of();
	}
}
