// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants (key codes and Key values).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    /** UNKNOWN */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** getKey(keyCode, scanCode) */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public static enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();
        final Map<String, Key> map = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** getOrCreate */
        public Key m_84895_(int value) {
            // Names every key prefix.value, so keysym 65 becomes key.keyboard.65, whereas
            // Minecraft pre-registers names such as key.keyboard.a and numbers unnamed mouse
            // buttons from one.
            return keys.computeIfAbsent(value, v -> {
                Key k = new Key(prefix + "." + v, this, v);
                map.put(k.m_84874_(), k);
                return k;
            });
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() { return type; }
        /** getValue */
        public int m_84873_() { return value; }
        /** getName */
        public String m_84874_() { return name; }

        @Override
        public String toString() { return name; }
    }
}
