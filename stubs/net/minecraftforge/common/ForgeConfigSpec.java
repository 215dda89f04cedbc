// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec (builder and values with defaults, get/set; a small "key = value" file format).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Keeps values in a flat in-memory map and reads and writes its own small key = value file format,
 * in place of the NightConfig TOML handling and ModConfig tracking of Forge's spec.
 */
public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private Path file;

    ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> v : values.values()) v.spec = this;
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** Values by dotted path ("section.key"). */
    public Map<String, ConfigValue<?>> getValues() {
        return Collections.unmodifiableMap(values);
    }

    public void save() {
        // Does nothing before loadFrom has set a file, where Forge's save throws when no config
        // object is attached.
        if (file != null) saveTo(file);
    }

    /** Reads the file if present (unknown or invalid entries keep the default), then writes it back. */
    public void loadFrom(Path path) {
        this.file = path;
        if (Files.exists(path)) {
            try {
                String section = "";
                for (String raw : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                    String line = raw.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    if (line.startsWith("[") && line.endsWith("]")) {
                        section = line.substring(1, line.length() - 1).trim();
                        continue;
                    }
                    int eq = line.indexOf('=');
                    if (eq < 0) continue;
                    String key = line.substring(0, eq).trim();
                    String full = section.isEmpty() ? key : section + "." + key;
                    ConfigValue<?> v = values.get(full);
                    if (v != null) v.parse(line.substring(eq + 1).trim());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        saveTo(path);
    }

    public void saveTo(Path path) {
        StringBuilder sb = new StringBuilder();
        String section = null;
        for (Map.Entry<String, ConfigValue<?>> e : values.entrySet()) {
            String full = e.getKey();
            int dot = full.lastIndexOf('.');
            String sec = dot < 0 ? "" : full.substring(0, dot);
            String key = dot < 0 ? full : full.substring(dot + 1);
            if (!sec.equals(section)) {
                if (!sec.isEmpty()) sb.append('\n').append('[').append(sec).append("]\n");
                section = sec;
            }
            for (String c : e.getValue().comment) sb.append("#").append(c).append('\n');
            sb.append(key).append(" = ").append(format(e.getValue().get())).append('\n');
        }
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            Files.writeString(path, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String format(Object o) {
        if (o instanceof String s) return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        if (o instanceof Enum<?> en) return "\"" + en.name() + "\"";
        if (o instanceof List<?> l) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(format(l.get(i)));
            }
            return sb.append(']').toString();
        }
        return String.valueOf(o);
    }

    static Object parseRaw(String s) {
        s = s.trim();
        if (s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2) {
            return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        if (s.startsWith("[") && s.endsWith("]")) {
            List<Object> out = new ArrayList<>();
            String body = s.substring(1, s.length() - 1);
            StringBuilder cur = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < body.length(); i++) {
                char ch = body.charAt(i);
                if (ch == '\\' && quoted && i + 1 < body.length()) {
                    cur.append(ch).append(body.charAt(++i));
                    continue;
                }
                if (ch == '"') quoted = !quoted;
                if (ch == ',' && !quoted) {
                    if (!cur.toString().isBlank()) out.add(parseRaw(cur.toString()));
                    cur.setLength(0);
                } else {
                    cur.append(ch);
                }
            }
            if (!cur.toString().isBlank()) out.add(parseRaw(cur.toString()));
            return out;
        }
        if (s.equals("true") || s.equals("false")) return Boolean.parseBoolean(s);
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException ignored) {
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException ignored) {
        }
        return s;
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder() {
        }

        public Builder comment(String comment) {
            this.comment = new String[] {comment};
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        /**
         * The translation key is dropped here, while Forge keeps it on the value's spec.
         */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String p) {
            path.addAll(Arrays.asList(p.split("\\.")));
            return this;
        }

        public Builder push(List<String> p) {
            path.addAll(p);
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V v) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(name.split("\\.")));
            v.path = full;
            v.comment = comment;
            comment = new String[0];
            values.put(String.join(".", full), v);
            return v;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(path, new ConfigValue<>(() -> defaultValue, o -> o != null && defaultValue.getClass().isInstance(o)));
        }

        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return add(path, new ConfigValue<>(defaultSupplier, validator));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(path, new ConfigValue<>(() -> defaultValue, validator));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(() -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(() -> defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(path, new LongValue(() -> defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(() -> defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<List<? extends T>>(() -> defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        List<String> path = List.of();
        String[] comment = new String[0];
        ForgeConfigSpec spec;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private T value;
        private boolean set;

        ConfigValue(Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            // Before any set or file value, this gives the default, where Forge throws
            // IllegalStateException until the config is loaded.
            return set ? value : defaultSupplier.get();
        }

        public void set(T value) {
            this.value = value;
            this.set = true;
        }

        public void save() {
            if (spec != null) spec.save();
        }

        /**
         * Empty here because get reads the stored value on each call, so no cached value exists to
         * drop as in Forge.
         */
        public void clearCache() {
        }

        /** Value read from a file, kept when the validator accepts it. */
        @SuppressWarnings("unchecked")
        void parse(String raw) {
            Object o = convert(parseRaw(raw));
            // A rejected value leaves the earlier one in place, where Forge corrects it, clamping
            // out-of-range numbers to the nearest bound.
            if (o != null && (validator == null || validator.test(o))) set((T) o);
        }

        Object convert(Object raw) {
            return raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Supplier<Boolean> d) {
            super(d, o -> o instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Supplier<Integer> d, int min, int max) {
            super(d, o -> o instanceof Integer i && i >= min && i <= max);
        }

        @Override
        Object convert(Object raw) {
            return raw instanceof Number n ? Integer.valueOf(n.intValue()) : null;
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Supplier<Long> d, long min, long max) {
            super(d, o -> o instanceof Long l && l >= min && l <= max);
        }

        @Override
        Object convert(Object raw) {
            return raw instanceof Number n ? Long.valueOf(n.longValue()) : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Supplier<Double> d, double min, double max) {
            super(d, o -> o instanceof Double v && v >= min && v <= max);
        }

        @Override
        Object convert(Object raw) {
            return raw instanceof Number n ? Double.valueOf(n.doubleValue()) : null;
        }
    }
}
