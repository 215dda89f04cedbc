/*
 * Keeps the target panel's on/off flag and scale in memory, backed by a JSON file in the Forge
 * config directory. Every getter and setter first calls load, which reads the file at most once
 * per session; setters then rewrite the whole file through save. A missing file, unreadable JSON
 * or absent keys leave the defaults (enabled, scale 1.0).
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.client.zenkai.DmzConfigOption;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.util.Mth;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Config CLIENT-SIDE do {@link TargetHud}, num arquivo próprio.
 * Expõe ligar/desligar o painel e a escala dele.
 *
 * <p>Arquivo: {@code config/zenkaiextra-targethud.json}, lido preguiçosamente no primeiro acesso.
 */
public final class TargetHudClientConfig {

    private TargetHudClientConfig() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * These bounds apply both on set and on load, so a hand-edited scale of 3.0 reads back as 1.5.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 1.5f;

    private static boolean enabled = true;
    private static float scale = 1.0f;
    private static boolean loaded;

    // ==================== leitura ====================

    public static boolean enabled() {
        load();
        return enabled;
    }

    public static float scale() {
        load();
        return scale;
    }

    // ==================== escrita ====================

    public static void setEnabled(boolean value) {
        load();
        enabled = value;
        save();
    }

    public static void setScale(float value) {
        load();
        // Out-of-range input is clamped, not rejected: 0.2 is stored and saved as 0.5.
        scale = Mth.m_14036_(value, MIN_SCALE, MAX_SCALE);
        save();
    }

    // Fábricas de opções de config; delegam ao DmzConfigOption.
    public static Object newBooleanOption(String key, boolean value, Consumer<Boolean> setter) {
        return DmzConfigOption.newBoolean(key, value, setter);
    }

    public static Object newFloatOption(String key, float value, float min, float max, Consumer<Float> setter) {
        return DmzConfigOption.newFloat(key, value, min, max, setter);
    }

    // ==================== persistência ====================

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("zenkaiextra-targethud.json");
    }

    /**
     * Synchronized so that callers racing on first access do the file read only once.
     */
    private static synchronized void load() {
        if (loaded) return;
        // Set before the read, so a missing or broken file is not retried later and the defaults
        // stay for the session.
        loaded = true;
        try {
            Path path = file();
            if (!Files.exists(path)) return;
            JsonObject json = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), JsonObject.class);
            // Gson yields null for an empty file, which keeps the defaults.
            if (json == null) return;
            if (json.has("enabled")) enabled = json.get("enabled").getAsBoolean();
            if (json.has("scale")) scale = Mth.m_14036_(json.get("scale").getAsFloat(), MIN_SCALE, MAX_SCALE);
        } catch (Exception e) {
            ZenkaiCore.LOGGER.warn("[TargetHud] Falha lendo zenkaiextra-targethud.json — usando defaults.", e);
        }
    }

    private static void save() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("enabled", enabled);
            json.addProperty("scale", scale);
            // Both keys are always written together; if the write fails, only a warning is logged
            // and the in-memory value still applies until restart.
            Files.writeString(file(), GSON.toJson(json), StandardCharsets.UTF_8);
        } catch (Exception e) {
            ZenkaiCore.LOGGER.warn("[TargetHud] Falha salvando zenkaiextra-targethud.json.", e);
        }
    }
}
