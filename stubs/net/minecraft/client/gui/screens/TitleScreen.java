// Stand-in for Minecraft's net.minecraft.client.gui.screens.TitleScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
public class TitleScreen extends Screen {
    /** COPYRIGHT_TEXT */
    public static final Component f_169438_ = Component.m_237113_("Copyright Mojang AB. Do not distribute!");

    public TitleScreen() {
        this(false);
    }

    /**
     * Fading is ignored here; the library's screen fades its logo in.
     */
    public TitleScreen(boolean fading) {
        super(Component.m_237115_("narrator.screen.title"));
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6913_() { return false; }
}
