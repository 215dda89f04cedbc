// Stand-in for Minecraft's net.minecraft.client.gui.components.DebugScreenOverlay (the F3 flag).
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    private boolean renderDebug;

    /** showDebugScreen */
    public boolean m_294516_() { return renderDebug; }
}
