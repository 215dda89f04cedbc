/*
 * Turns selected texts of another mod's GUI white, choosing them by component structure:
 * argument-free translation keys with no siblings from fixed key sets, a literal ": " separator,
 * or party tab titles built as "< " + key + " >". Callers either pass a colour int, which comes
 * back white with its alpha kept, or a Component, which comes back as a white copy or unchanged.
 * Anything that does not match exactly is passed through as given.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class DmzOrangeTitleColors {

    private static final Set<String> PLAQUE_KEYS = Set.of(
            "gui.dragonminez.character_stats.info",
            "gui.dragonminez.character_stats.stats",
            "gui.dragonminez.character_stats.statistics",
            "gui.dragonminez.skills.tab.skills",
            "gui.dragonminez.skills.tab.kiattacks",
            "gui.dragonminez.skills.tab.forms",
            "gui.dragonminez.skills.tab.strikeattacks",
            "gui.dragonminez.skills.tab.evasionattacks",
            "gui.dragonminez.config.options",
            "gui.dragonminez.config.values");

    private static final Set<String> PARTY_TAB_KEYS = Set.of(
            "gui.dragonminez.party.server",
            "gui.dragonminez.party.party");

    private static final Set<String> STAT_LABEL_KEYS = Set.of(
            "gui.dragonminez.character_stats.level",
            "gui.dragonminez.character_stats.tps",
            "gui.dragonminez.character_stats.form",
            "gui.dragonminez.character_stats.class",
            "gui.dragonminez.character_stats.str",
            "gui.dragonminez.character_stats.skp",
            "gui.dragonminez.character_stats.res",
            "gui.dragonminez.character_stats.vit",
            "gui.dragonminez.character_stats.pwr",
            "gui.dragonminez.character_stats.ene",
            "gui.dragonminez.character_stats.tpc",
            "gui.dragonminez.character_stats.ap",
            "gui.dragonminez.character_stats.melee_damage",
            "gui.dragonminez.character_stats.strike_damage",
            "gui.dragonminez.character_stats.stamina",
            "gui.dragonminez.character_stats.defense",
            "gui.dragonminez.character_stats.health",
            "gui.dragonminez.character_stats.ki_damage",
            "gui.dragonminez.character_stats.max_energy",
            "gui.dragonminez.character_stats.power_level",
            "gui.dragonminez.character_stats.gravity",
            "gui.dragonminez.character_stats.tp_multiplier");

    private DmzOrangeTitleColors() {
    }

    /**
     * Plaque keys and party tab titles get white; everything else keeps the caller's colour.
     */
    public static int titleColor(Component title, int originalColor) {
        return isPlainTranslation(title, PLAQUE_KEYS) || isPartyTabTitle(title)
                ? white(originalColor)
                : originalColor;
    }

    public static Component title(Component text) {
        if (isPlainTranslation(text, PLAQUE_KEYS)) {
            return whiteCopy(text);
        }
        if (isPartyTabTitle(text)) {
            MutableComponent copy = whiteCopy(text);
            // The copy's siblings are also replaced with white copies, so a colour set on a
            // sibling cannot override the parent's white.
            copy.m_7360_().replaceAll(DmzOrangeTitleColors::whiteCopy);
            return copy;
        }
        return text;
    }

    public static Component label(Component text) {
        // The separator must be exactly the literal ": " with no siblings; a null text is returned
        // unchanged.
        boolean separator = text != null
                && text.m_7360_().isEmpty()
                && text.m_214077_() instanceof LiteralContents literal
                && literal.f_237368_().equals(": ");
        return separator || isPlainTranslation(text, STAT_LABEL_KEYS) ? whiteCopy(text) : text;
    }

    private static MutableComponent whiteCopy(Component text) {
        // Only the style colour is set to white; the other style fields are kept, and the caller's
        // component is not restyled.
        return text.m_6881_().m_130938_(style -> style.m_178520_(0xFFFFFF));
    }

    public static int placeholderColor(int originalColor) {
        return white(originalColor);
    }

    private static int white(int originalColor) {
        // Keeps the alpha byte and forces RGB to white, e.g. 0x80FF9900 becomes 0x80FFFFFF.
        return (originalColor & 0xFF000000) | 0x00FFFFFF;
    }

    private static boolean isPlainTranslation(Component title, Set<String> keys) {
        // Requires no siblings and no format arguments, so the same key used with arguments or
        // appended text is not matched; null gives false.
        return title != null
                && title.m_7360_().isEmpty()
                && title.m_214077_() instanceof TranslatableContents translated
                && translated.m_237523_().length == 0
                && keys.contains(translated.m_237508_());
    }

    private static boolean isPartyTabTitle(Component title) {
        // Matches only the exact shape: literal "< " with two siblings, a party key translation
        // and a sibling-free literal " >"; any extra part or other brackets fails.
        return title != null
                && title.m_214077_() instanceof LiteralContents literal
                && literal.f_237368_().equals("< ")
                && title.m_7360_().size() == 2
                && isPlainTranslation(title.m_7360_().get(0), PARTY_TAB_KEYS)
                && title.m_7360_().get(1).m_7360_().isEmpty()
                && title.m_7360_().get(1).m_214077_() instanceof LiteralContents suffix
                && suffix.f_237368_().equals(" >");
    }
}
