// Stand-in for Minecraft's net.minecraft.client.gui.screens.PauseScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
/**
 * Adds no menu buttons, unlike the library's screen.
 */
public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.m_237115_(showPauseMenu ? "menu.game" : "menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    /** showsPauseMenu */
    public boolean m_294488_() { return showPauseMenu; }
}
