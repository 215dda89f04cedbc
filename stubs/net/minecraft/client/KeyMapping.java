// Stand-in for Minecraft's net.minecraft.client.KeyMapping (holds its key, down state and click count; Forge's constructor with a conflict context).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    private static final List<KeyMapping> LIST = new ArrayList<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final String category;
    private InputConstants.Key key;
    private IKeyConflictContext conflictContext = KeyConflictContext.UNIVERSAL;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        this.defaultKey = this.key;
        this.category = category;
        ALL.put(name, this);
        LIST.add(this);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this(name, type, keyCode, category);
        this.conflictContext = context;
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Key key, String category) {
        this(name, key.m_84868_(), key.m_84873_(), category);
        this.conflictContext = context;
    }

    /** click: a press of this key counts one click on each mapping bound to it. */
    public static void m_90835_(InputConstants.Key key) {
        // Every mapping bound to the key gets a click here, whatever its conflict context; the
        // game, under Forge, counts the click on only the one mapping that is active for that key.
        for (KeyMapping k : LIST) {
            if (k.key.equals(key)) ++k.clickCount;
        }
    }

    /** set: marks each mapping bound to the key down or up. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping k : LIST) {
            if (k.key.equals(key)) k.m_7249_(down);
        }
    }

    /** releaseAll */
    public static void m_90847_() {
        for (KeyMapping k : LIST) k.m_90866_();
    }

    /** isDown */
    public boolean m_90857_() { return isDown; }
    /** setDown */
    public void m_7249_(boolean down) { this.isDown = down; }
    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }
    /** release */
    private void m_90866_() { clickCount = 0; m_7249_(false); }

    /** getName */
    public String m_90860_() { return name; }
    /** isUnbound */
    public boolean m_90862_() { return key.equals(InputConstants.f_84822_); }
    /** getTranslatedKeyMessage */
    public Component m_90863_() { return Component.m_237113_(key.m_84874_()); }
    /** matches(keyCode, scanCode) */
    public boolean m_90832_(int keyCode, int scanCode) {
        if (keyCode == InputConstants.f_84822_.m_84873_()) {
            return key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode;
        }
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }
    /** matchesMouse */
    public boolean m_90830_(int button) {
        return key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button;
    }

    /** Forge: getKey */
    public InputConstants.Key getKey() { return key; }
    /** Forge: getKeyConflictContext */
    public IKeyConflictContext getKeyConflictContext() { return conflictContext; }
    /** Forge: setKeyConflictContext */
    public void setKeyConflictContext(IKeyConflictContext c) { this.conflictContext = c; }
    /** Forge: isActiveAndMatches */
    public boolean isActiveAndMatches(InputConstants.Key k) { return k != null && k.equals(key) && conflictContext.isActive(); }

    /**
     * Orders by raw name only, whereas the game sorts by category first and then by translated
     * name.
     */
    @Override
    public int compareTo(KeyMapping o) { return name.compareTo(o.name); }
}
