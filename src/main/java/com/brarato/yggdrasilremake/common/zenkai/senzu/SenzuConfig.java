/*
 * Loads senzu.yml from the Forge config directory into an immutable snapshot that is published
 * through a volatile static field. load copies the jar default on first run, parses it with
 * SnakeYAML, and builds an instance whose constructor applies tolerant coercion, clamping and
 * defaults. get returns null until a load succeeds, and a failed reload keeps the previous
 * snapshot.
 */
package com.brarato.yggdrasilremake.common.zenkai.senzu;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

import org.yaml.snakeyaml.Yaml;

/**
 * senzu.yml — tunáveis de chance/tempo e a mensagem do sprout.
 * Na primeira carga, copia o default do jar para a pasta de config.
 */
public final class SenzuConfig {
    private static volatile SenzuConfig instance;

    /**
     * Callers should read fields from one returned snapshot, because a later load replaces the
     * whole object.
     */
    public static SenzuConfig get() { return instance; }

    // ─── Tunáveis ───────────────────────────────────────────────────────────
    public final double karinSproutChance;   // % de o Karin dar um sprout
    public final double harvestSproutChance; // % de a colheita render um sprout
    public final int    growthTicks;         // ticks para o sprout amadurecer
    public final boolean allowBonemeal;      // permite osso pra adiantar o crescimento
    /** Uma linha: sprout dropado junto do senzu. */
    public final String sproutDropMsg;

    private static final String DEFAULT_RESOURCE = "/zenkaismp/senzu.yml";
    private static final String TARGET_REL       = "zenkaismpcore/senzu.yml";

    /** Lê/cria o yml. Retorna true se carregou. */
    @SuppressWarnings("unchecked")
    public static boolean load() {
        try {
            Path target = FMLPaths.CONFIGDIR.get().resolve(TARGET_REL);
            // The default is copied only when the file is absent, so an existing file, even a
            // broken one, is never overwritten.
            if (!Files.exists(target)) {
                Files.createDirectories(target.getParent());
                try (InputStream in = SenzuConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
                    if (in == null) {
                        ZenkaiCore.LOGGER.error("[Senzu] Resource default ausente no jar: {}", DEFAULT_RESOURCE);
                        return false;
                    }
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
                ZenkaiCore.LOGGER.info("[Senzu] Config default criada em {}", target);
            }
            Map<String, Object> root;
            try (Reader reader = new InputStreamReader(Files.newInputStream(target), StandardCharsets.UTF_8)) {
                Object parsed = new Yaml().load(reader);
                // An empty file parses to null, and a scalar or list is not a Map; both are
                // rejected rather than silently yielding all defaults.
                if (!(parsed instanceof Map<?, ?>)) {
                    ZenkaiCore.LOGGER.error("[Senzu] senzu.yml nao e um mapa YAML valido.");
                    return false;
                }
                root = (Map<String, Object>) parsed; // Yaml.load devolve Object; o cast não-verificável é esperado
            }
            // The instance is fully built before it is assigned, so readers see either the old
            // snapshot or the new complete one.
            instance = new SenzuConfig(root);
            ZenkaiCore.LOGGER.info("[Senzu] Config carregada (chance {}%, crescimento {} ticks, sprout na colheita {}%).",
                    instance.karinSproutChance, instance.growthTicks, instance.harvestSproutChance);
            return true;
        } catch (Exception e) {
            ZenkaiCore.LOGGER.error("[Senzu] Falha ao carregar senzu.yml.", e);
            return false;
        }
    }

    private SenzuConfig(Map<String, Object> root) {
        // A missing or non-map section becomes an empty map, so every key below falls back to its
        // default.
        Map<String, Object> settings = section(root, "settings");
        // Percentages are clamped to 0..100, so 150 becomes 100, -5 becomes 0, and unparsable text
        // gives 15.
        this.karinSproutChance   = Math.max(0, Math.min(100, asDouble(settings.get("karin-sprout-chance"), 15)));
        this.harvestSproutChance = Math.max(0, Math.min(100, asDouble(settings.get("harvest-sprout-chance"), 30)));
        // A value of 0 or 5 becomes 20, while a missing key gives 24000.
        this.growthTicks         = Math.max(20, asInt(settings.get("growth-ticks"), 24000)); // mínimo 1s
        this.allowBonemeal       = asBool(settings.get("allow-bonemeal"), false);

        Map<String, Object> msgs = section(root, "messages");
        this.sproutDropMsg = asString(msgs.get("sprout-drop"),
                "&aKorin also handed you a &2Senzu Sprout&a! Plant it on farmland.");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> root, String key) {
        Object o = root.get(key);
        return o instanceof Map ? (Map<String, Object>) o : Collections.emptyMap();
    }

    // ── Coerção tolerante (aceita número/booleano nativo ou texto) ──
    private static int asInt(Object o, int def) {
        // intValue truncates native numbers, so 12.9 gives 12; text such as " 300 " is trimmed and
        // parsed.
        if (o instanceof Number n) return n.intValue();
        try { return (o != null) ? Integer.parseInt(String.valueOf(o).trim()) : def; }
        catch (NumberFormatException e) { return def; }
    }
    private static double asDouble(Object o, double def) {
        if (o instanceof Number n) return n.doubleValue();
        try { return (o != null) ? Double.parseDouble(String.valueOf(o).trim()) : def; }
        catch (NumberFormatException e) { return def; }
    }
    private static boolean asBool(Object o, boolean def) {
        if (o instanceof Boolean b) return b;
        // Text other than "true" in any case yields false rather than the default, so a quoted
        // "yes" gives false.
        return (o != null) ? Boolean.parseBoolean(String.valueOf(o).trim()) : def;
    }
    /**
     * Any non-null value, including a number, is stringified, and only a missing key uses the
     * default.
     */
    private static String asString(Object o, String def) { return (o != null) ? String.valueOf(o) : def; }
}
