// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerTabOverlay (header/footer; drawing is a no-op).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * The name lookup returns null here; Minecraft returns the player's tab-list or team-styled name.
 */
public class PlayerTabOverlay {
    /** minecraft */
    private final Minecraft f_94519_;
    private final Gui gui;
    /** footer */
    private Component f_94521_;
    /** header */
    private Component f_94522_;

    public PlayerTabOverlay(Minecraft minecraft, Gui gui) {
        this.f_94519_ = minecraft;
        this.gui = gui;
    }

    /** getNameForDisplay */
    public Component m_94549_(PlayerInfo info) { return null; }
    /** renderPingIcon */
    protected void m_280020_(GuiGraphics graphics, int width, int x, int y, PlayerInfo info) { }
}
