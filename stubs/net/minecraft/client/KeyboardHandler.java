// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler (clipboard in memory; key input goes to the open screen, else to the key mappings, then InputEvent.Key).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";
    private final java.util.Set<Integer> keysDown = new java.util.HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getClipboard */
    public String m_90876_() { return clipboard; }
    /** setClipboard */
    public void m_90911_(String text) { this.clipboard = text == null ? "" : text; }

    /**
     * keyPress(window, key, scancode, action, modifiers); action 1 = press, 0 = release, 2 = repeat.
     * With a screen open the screen gets keyPressed/keyReleased (Escape closes it); otherwise the
     * key mappings bound to the key are set down/up and counted as clicked.
     */
    public void m_90893_(long window, int key, int scancode, int action, int modifiers) {
        if (action == 0) keysDown.remove(key); else keysDown.add(key);
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            if (action == 1 || action == 2) screen.m_7933_(key, scancode, modifiers);
            else if (action == 0) screen.m_7920_(key, scancode, modifiers);
        } else {
            InputConstants.Key k = InputConstants.m_84827_(key, scancode);
            if (action == 0) {
                KeyMapping.m_90837_(k, false);
            } else {
                KeyMapping.m_90837_(k, true);
                KeyMapping.m_90835_(k);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scancode, action, modifiers));
    }

    /** Stand-in: whether a key (GLFW code) is held, from the key events seen (Screen.hasShiftDown etc. read this). */
    public boolean isKeyDown(int key) { return keysDown.contains(key); }
}
