// Stand-in for Minecraft's net.minecraft.client.gui.screens.OptionsSubScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;
/**
 * Never saves options on removal, unlike Minecraft's sub-screen.
 */
public class OptionsSubScreen extends Screen {
    /** lastScreen */
    protected final Screen f_96281_;
    /** options */
    protected final Options f_96282_;

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.f_96281_ = lastScreen;
        this.f_96282_ = options;
    }

    @Override
    public void m_7379_() { this.f_96541_.m_91152_(f_96281_); }
}
