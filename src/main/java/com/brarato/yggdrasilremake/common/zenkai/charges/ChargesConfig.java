/*
 * Loads the charge settings from a YAML file in the Forge config directory, first copying a
 * bundled default into place when the file is absent, and keeps the parsed result as one shared
 * instance. Until load() succeeds, get() returns null and formStackingAdditive() falls back to
 * additive. The private constructor reads the "settings" and "messages" sections through lenient
 * helpers that put in defaults for missing or unparseable values, so a partial file still yields a
 * complete object. A failed load leaves any earlier instance in place.
 */
package com.brarato.yggdrasilremake.common.zenkai.charges;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

import org.yaml.snakeyaml.Yaml;

/**
 * Charges: le o charges.yml gravado em {@code config/zenkaismpcore/charges.yml}, copiado do resource
 * do jar no primeiro load. API estatica.
 */
public final class ChargesConfig {

    /**
     * Volatile so that a reload on one thread is seen by readers on others; the object is replaced
     * whole and never changed in place.
     */
    private static volatile ChargesConfig instance;

    /** Namespaces dos itens aceitos como armo base do charge (ex.: "dragonminez", "zenkaismp"). */
    public final List<String> armorNamespaces;
    /** True: aceita armo que ja tem charge. False: so o armo limpo. */
    public final boolean allowRestack;
    /** Multiplicador MINIMO aceito. */
    public final double minMult;
    /** Multiplicador MAXIMO aceito. */
    public final double maxMult;
    /**
     * Modo de empilhamento com formas: false so quando form-stacking for "multiplicative"
     * (ignorando caixa); padrao "additive".
     */
    public final boolean formStackingAdditive;

    // ---- mensagens ----
    public final String msgCreated;
    public final String msgAdded;
    public final String msgCleared;
    public final String msgNoItem;
    public final String msgBadMult;

    private static final String DEFAULT_RESOURCE = "/zenkaismp/charges.yml";
    private static final String TARGET_REL = "zenkaismpcore/charges.yml";

    private ChargesConfig(Map<String, Object> root) {
        Map<String, Object> settings = section(root, "settings");
        List<String> ns = new ArrayList<>();
        Object rawNs = settings.get("armor-namespaces");
        // A value that is not a list is ignored; null entries are skipped, and each other entry is
        // trimmed and lowercased before it is stored.
        if (rawNs instanceof List<?> list) {
            for (Object o : list) {
                if (o != null) {
                    ns.add(String.valueOf(o).trim().toLowerCase());
                }
            }
        }
        // A missing or empty list falls back to the two default namespaces, so armorNamespaces is
        // never empty.
        if (ns.isEmpty()) {
            ns.add("dragonminez");
            ns.add("zenkaismp");
        }
        this.armorNamespaces = Collections.unmodifiableList(ns);
        this.allowRestack = asBool(settings.get("allow-restack"), false);
        this.minMult = asDouble(settings.get("min-mult"), 0.1);
        this.maxMult = asDouble(settings.get("max-mult"), 100.0);
        // Only "multiplicative" switches the mode, ignoring case and surrounding spaces; any other
        // text, such as "mult", stays additive.
        this.formStackingAdditive = !"multiplicative".equalsIgnoreCase(
                asString(settings.get("form-stacking"), "additive").trim());

        Map<String, Object> msgs = section(root, "messages");
        // Templates are stored as written, with their & color codes and %...% placeholders left as
        // they are.
        this.msgCreated = asString(msgs.get("created"), "&aCharge set: &c%attr% &f%value%");
        this.msgAdded = asString(msgs.get("added"), "&aCharge attribute added: &c%attr% &f%value%");
        this.msgCleared = asString(msgs.get("cleared"), "&aCharge data cleared from held item.");
        this.msgNoItem = asString(msgs.get("no-item"), "&cHold an item in your main hand.");
        this.msgBadMult = asString(msgs.get("bad-mult"), "&cMultiplier out of range (&f%min% &c- &f%max%&c).");
    }

    public static ChargesConfig get() {
        return instance;
    }

    /** True se o form-stacking do charges.yml eh soma (aditivo). Padrao true se o config nao carregou. */
    public static boolean formStackingAdditive() {
        ChargesConfig cfg = instance;
        return cfg == null || cfg.formStackingAdditive;
    }

    /** Copia o default do jar em config/zenkaismpcore/charges.yml (1a vez) e le o arquivo. True se carregou. */
    public static boolean load() {
        try {
            Path target = FMLPaths.CONFIGDIR.get().resolve(TARGET_REL);
            // An existing file is never overwritten, so user edits survive restarts and reloads.
            if (!Files.exists(target)) {
                Files.createDirectories(target.getParent());
                try (InputStream in = ChargesConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
                    // If the bundled resource is absent, load returns false without creating the
                    // file and without touching the current instance.
                    if (in == null) {
                        ZenkaiCore.LOGGER.error("[Charges] Resource default ausente no jar: {}", DEFAULT_RESOURCE);
                        return false;
                    }
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
                ZenkaiCore.LOGGER.info("[Charges] Config default criada em {}", target);
            }
            Map<String, Object> root;
            try (Reader reader = new InputStreamReader(Files.newInputStream(target), StandardCharsets.UTF_8)) {
                Object parsed = new Yaml().load(reader);
                // An empty file parses to null and fails this check, so it is reported as an
                // invalid map.
                if (!(parsed instanceof Map<?, ?> cast)) {
                    ZenkaiCore.LOGGER.error("[Charges] charges.yml nao e um mapa YAML valido.");
                    return false;
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> cast1 = (Map<String, Object>) cast;
                root = cast1;
            }
            // The instance is assigned only after the whole file has parsed, so readers never see
            // a half-built config.
            instance = new ChargesConfig(root);
            ZenkaiCore.LOGGER.info("[Charges] Config carregada (namespaces {}, restack {}, mult {}-{}).",
                    instance.armorNamespaces, instance.allowRestack, instance.minMult, instance.maxMult);
            return true;
        } catch (Exception e) {
            ZenkaiCore.LOGGER.error("[Charges] Falha ao carregar charges.yml.", e);
            return false;
        }
    }

    // ---- helpers seguros de leitura -----------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> root, String key) {
        Object o = root.get(key);
        // A missing or non-map section becomes an empty map, so every lookup in it falls back to
        // its default.
        return o instanceof Map ? (Map<String, Object>) o : Collections.emptyMap();
    }

    private static double asDouble(Object o, double def) {
        // YAML numbers arrive as Number; a string such as " 2.5 " is parsed after trimming, while
        // "abc" gives the default.
        if (o instanceof Number n) {
            return n.doubleValue();
        }
        try {
            return o != null ? Double.parseDouble(String.valueOf(o).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean asBool(Object o, boolean def) {
        if (o instanceof Boolean b) {
            return b;
        }
        // A non-boolean value goes through Boolean.parseBoolean, so only "true" in any case gives
        // true; other text gives false, not the default.
        return o != null ? Boolean.parseBoolean(String.valueOf(o).trim()) : def;
    }

    private static String asString(Object o, String def) {
        // Any non-null value is turned into text, so the number 5 becomes "5".
        return o != null ? String.valueOf(o) : def;
    }
}
