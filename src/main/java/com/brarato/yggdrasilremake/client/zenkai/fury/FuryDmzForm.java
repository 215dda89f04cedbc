/*
 * Builds a form-data object that turns on lightning and an outline shader, both in the player's
 * aura color, by writing its fields through reflection. The color is the active form's aura color
 * if set, else the base aura color, else FALLBACK. Results are cached per color string. After the
 * first failed build, every later call returns null.
 */
package com.brarato.yggdrasilremake.client.zenkai.fury;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Character;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public final class FuryDmzForm {
    private FuryDmzForm() {}

    private static final Map<String, FormConfig.FormData> CACHE = new HashMap<>();
    /**
     * Set only by a failed build and never reset, so one failure disables the effects for the rest
     * of the session.
     */
    private static boolean broken;
    private static final String FALLBACK = "#1E3A8A";

    /**
     * Objeto de forma com os efeitos do Fury (raios e contorno na cor da aura).
     * <b>null</b> se os campos do FormData não puderem ser preenchidos por reflexão.
     */
    public static FormConfig.FormData get(Player player) {
        if (broken) return null;
        // Kept when stats are absent, reading them throws, or both aura colors are null or empty.
        String hex = FALLBACK;
        try {
            Optional<StatsData> opt = StatsProvider.get(StatsCapability.INSTANCE, player).resolve();
            if (opt.isPresent()) {
                Character c = opt.get().getCharacter();
                // Cor: a da forma que está ativa, senão a do estado base.
                String h = c.getAuraColor();
                if (c.hasActiveForm() && c.getActiveFormData() != null) {
                    String formHex = c.getActiveFormData().getAuraColor();
                    if (formHex != null && !formHex.isEmpty()) h = formHex;
                }
                // Lowercasing makes differently cased spellings of one color share a cache entry.
                if (h != null && !h.isEmpty()) hex = h.toLowerCase(Locale.ROOT);
            }
        } catch (Throwable ignored) {}

        // The whole cache is dropped once it holds more than 16 colors; a later miss just rebuilds
        // the object.
        if (CACHE.size() > 16) CACHE.clear();
        FormConfig.FormData cached = CACHE.get(hex);
        if (cached != null) return cached;
        try {
            FormConfig.FormData data = new FormConfig.FormData();
            set(FormConfig.FormData.class, data, "hasLightnings", Boolean.TRUE);
            set(FormConfig.FormData.class, data, "lightningColor", hex);

            // The shader object hangs off the new FormData, so its fields are looked up on its
            // runtime class.
            Object shader = data.getOutlineShader();
            set(shader.getClass(), shader, "enabled", Boolean.TRUE);
            set(shader.getClass(), shader, "primaryColor", hex);
            set(shader.getClass(), shader, "secondaryColor", hex);

            CACHE.put(hex, data);
            return data;
        } catch (Throwable t) {
            broken = true;
            ZenkaiCore.LOGGER.warn("[Fury] Efeitos visuais indisponiveis (FormData do fork mudou?): {}", t.toString());
            return null;
        }
    }

    /**
     * Looks only at fields declared on cls itself, not inherited ones; a missing field throws and
     * get treats that as the broken state.
     */
    private static void set(Class<?> cls, Object target, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
