// Stand-in for Minecraft's net.minecraft.client.gui.screens.OptionsScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;
public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    /**
     * Never saved here; the library's screen saves options when removed.
     */
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.m_237115_("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    public void m_7379_() { this.f_96541_.m_91152_(lastScreen); }
}
