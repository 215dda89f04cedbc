// Stand-in for the game server's side of this mod (absent from this code base): the one log in which every server stand-in records the calls and messages that reach it.
package com.brarato.yggdrasilremake.server;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One process-wide log. Each entry is a member name ("DungeonManager.exit",
 * "ClaimNet.serverHandler.handle", ...) with the arguments that reached it. Runs and tests read it
 * with {@link #entries()} / {@link #lines()} and empty it with {@link #clear()}.
 */
public final class ServerLog {
    /** One recorded call: the member's name and the arguments as received. */
    public record Entry(String member, List<Object> args) {
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(member).append('(');
            for (int i = 0; i < args.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(describe(args.get(i)));
            }
            return sb.append(')').toString();
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();

    private ServerLog() {}

    /** Records one call. */
    public static synchronized void record(String member, Object... args) {
        List<Object> list = new ArrayList<>();
        if (args != null) Collections.addAll(list, args);
        ENTRIES.add(new Entry(member, Collections.unmodifiableList(list)));
    }

    /** A copy of the entries so far, oldest first. */
    public static synchronized List<Entry> entries() {
        return new ArrayList<>(ENTRIES);
    }

    /** The entries as text, e.g. {@code DungeonManager.exit(Dev)}. */
    public static synchronized List<String> lines() {
        List<String> out = new ArrayList<>(ENTRIES.size());
        for (Entry e : ENTRIES) out.add(e.toString());
        return out;
    }

    /** The entries whose member name equals {@code member}. */
    public static synchronized List<Entry> entries(String member) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : ENTRIES) if (e.member().equals(member)) out.add(e);
        return out;
    }

    /** The most recent entry, or null. */
    public static synchronized Entry last() {
        return ENTRIES.isEmpty() ? null : ENTRIES.get(ENTRIES.size() - 1);
    }

    public static synchronized int size() {
        return ENTRIES.size();
    }

    /** Empties the log. */
    public static synchronized void clear() {
        ENTRIES.clear();
    }

    /** Text for one argument: strings quoted, arrays listed, players by name when one can be had. */
    public static String describe(Object o) {
        if (o == null) return "null";
        if (o instanceof CharSequence s) return "\"" + s + "\"";
        if (o.getClass().isArray()) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0, n = Array.getLength(o); i < n; i++) {
                if (i > 0) sb.append(", ");
                sb.append(describe(Array.get(o, i)));
            }
            return sb.append(']').toString();
        }
        if (o.getClass().getName().startsWith("net.minecraft.") && o.getClass().getSimpleName().contains("Player")) {
            // Entity.getScoreboardName (SRG m_6302_), when the player stand-in has it.
            try {
                Method m = o.getClass().getMethod("m_6302_");
                Object name = m.invoke(o);
                if (name != null) return "player " + name;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // fall through to toString
            }
        }
        try {
            String n = o.getClass().getName();
            boolean game = n.startsWith("net.minecraft") || n.startsWith("com.mojang") || n.startsWith("net.minecraftforge");
            if (!game && o.getClass().getMethod("toString").getDeclaringClass() == Object.class) return fields(o);
        } catch (NoSuchMethodException | RuntimeException ignored) {
            // fall through
        }
        return String.valueOf(o);
    }

    /** {@code Name{field=value, ...}} for objects without their own toString (e.g. decoded packets). */
    private static String fields(Object o) {
        StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(o);
                    if (!first) sb.append(", ");
                    first = false;
                    sb.append(f.getName()).append('=').append(v instanceof CharSequence || (v != null && v.getClass().isArray()) ? describe(v) : String.valueOf(v));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // skip fields that can't be read
                }
            }
        }
        return sb.append('}').toString();
    }
}
