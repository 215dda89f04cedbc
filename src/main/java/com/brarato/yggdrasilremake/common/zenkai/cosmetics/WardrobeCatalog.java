/*
 * Parses a bundled JSON resource into an ordered, read-only map of accessories keyed by id,
 * checking every entry as it goes. The map is built once by the Holder class, on the first call to
 * entries, whether that call is direct or comes through find or wearable. A missing resource gives
 * an empty map. Any malformed entry, out-of-range value or duplicate makes load log an error and
 * return an empty map, never a partial one.
 */
package com.brarato.yggdrasilremake.common.zenkai.cosmetics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Wearable accessories loaded from the bundled wardrobe resource, keyed by id. */
public final class WardrobeCatalog {
    /**
     * Placement of an accessory model: position, scale and rotation; number keeps each of these
     * within 360 in magnitude, and load further keeps scale within (0, 8].
     */
    public record Anchor(float x, float y, float z, float scale, float rx, float ry, float rz) {}
    public record Entry(String id, String name, String type, int cmd, String model, Anchor anchor,
                        String armorLayer1, String armorLayer2, boolean hideHair, boolean floating) {
        /**
         * Armor types pass load's checks but are not in SLOTS, so armor entries are never
         * wearable.
         */
        public boolean wearable() { return SLOTS.contains(this.type); }
    }
    public static final Set<String> SLOTS = Set.of("head", "back", "shoulder");
    private static final String RESOURCE = "/assets/zenkaismp/halloween/wardrobe.json";
    /**
     * Lazy holder: load runs when Holder is first touched through entries, and JVM class
     * initialization runs it only once even under concurrent first calls.
     */
    private static final class Holder { static final Map<String, Entry> ENTRIES = load(); }
    private WardrobeCatalog() {}
    public static java.util.Map<String, Entry> entries() { return Holder.ENTRIES; }
    public static Entry find(String id) { return id == null ? null : entries().get(id); }
    /**
     * False for a null id, an id not in the catalog, and any armor entry.
     */
    public static boolean wearable(String id) { Entry e = find(id); return e != null && e.wearable(); }

    private static java.util.Map<String, Entry> load() {
        java.util.Map<String, Entry> result = new java.util.LinkedHashMap<>();
        try (var in = WardrobeCatalog.class.getResourceAsStream(RESOURCE)) {
            // A missing resource gives an empty catalog without logging.
            if (in == null) return java.util.Map.of();
            JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            // The root may be a bare array or an object with an entries array; an object without
            // that key gives null, which is rejected below, and any other root throws and is
            // caught.
            JsonArray list = root.isJsonArray() ? root.getAsJsonArray()
                    : root.getAsJsonObject().getAsJsonArray("entries");
            // More than 128 entries rejects the whole file.
            if (list == null || list.size() > 128) throw new IllegalArgumentException("Invalid wardrobe size");
            Set<String> armor = Set.of("helmet", "chestplate", "leggings", "boots");
            Set<Integer> cmds = new HashSet<>();
            for (JsonElement element : list) {
                JsonObject o = element.getAsJsonObject();
                // Ids and types are lowercased with Locale.ROOT before the checks, so Hat and hat
                // collide as duplicates.
                String id = string(o, "id", "").toLowerCase(Locale.ROOT);
                String type = string(o, "type", "").toLowerCase(Locale.ROOT);
                // A missing cmd becomes 0, which fails the 731000 to 731999 range check, so every
                // entry needs one; cmds.add also rejects a cmd already used by an earlier entry.
                int cmd = o.has("cmd") ? o.get("cmd").getAsInt() : 0;
                if (!id.matches("[a-z0-9_]{1,48}") || !(SLOTS.contains(type) || armor.contains(type))
                        || cmd < 731000 || cmd > 731999 || result.containsKey(id) || !cmds.add(cmd))
                    throw new IllegalArgumentException("Invalid wardrobe entry: " + id);
                // A missing or non-object anchor falls back to an empty object, giving position 0,
                // scale 1 and rotation 0.
                JsonObject a = o.has("anchor") && o.get("anchor").isJsonObject() ? o.getAsJsonObject("anchor") : new JsonObject();
                Anchor anchor = new Anchor(number(a, "x", 0), number(a, "y", 0), number(a, "z", 0),
                        number(a, "scale", 1), number(a, "rx", 0), number(a, "ry", 0), number(a, "rz", 0));
                // Scale must be above 0 and at most 8; for example 0 or 9 rejects the whole
                // catalog.
                if (anchor.scale() <= 0 || anchor.scale() > 8)
                    throw new IllegalArgumentException("Invalid scale: " + id);
                boolean hideHair = bool(o, "hide_hair", false);
                // hide_hair is allowed only on head entries and floating only on shoulder entries;
                // either flag on another type fails the load.
                if (hideHair && !"head".equals(type))
                    throw new IllegalArgumentException("Hair coverage requires a head accessory: " + id);
                boolean floating = bool(o, "floating", false);
                if (floating && !"shoulder".equals(type))
                    throw new IllegalArgumentException("Floating requires a shoulder accessory: " + id);
                // The name falls back to the id when absent or JSON null.
                result.put(id, new Entry(id, string(o, "name", id), type, cmd, string(o, "model", ""),
                        anchor, string(o, "armor_layer_1", ""), string(o, "armor_layer_2", ""), hideHair, floating));
            }
            return java.util.Collections.unmodifiableMap(result);
        } catch (Exception e) {
            // Any exception, whether a parse error or one of the validation throws above, is
            // logged and replaced by an empty catalog.
            ZenkaiCore.LOGGER.error("[Wardrobe] Could not load bundled wearable catalog", e);
            return java.util.Map.of();
        }
    }

    private static String string(JsonObject o, String key, String fallback) {
        // A key present with a JSON null value counts as absent.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }
    private static boolean bool(JsonObject o, String key, boolean fallback) {
        if (!o.has(key)) return fallback;
        JsonElement value = o.get(key);
        // Only a real JSON boolean is accepted; a string such as "true" or a number fails the
        // load.
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) return value.getAsBoolean();
        throw new IllegalArgumentException("Invalid wardrobe flag: " + key);
    }
    private static float number(JsonObject o, String key, float fallback) {
        float n = o.has(key) ? o.get(key).getAsFloat() : fallback;
        // The value must be finite and within 360 in magnitude, so a position of 400 is rejected
        // just like a rotation of 400.
        if (!Float.isFinite(n) || Math.abs(n) > 360) throw new IllegalArgumentException("Invalid anchor: " + key);
        return n;
    }
}
