// Stand-in for Minecraft's net.minecraft.client.gui.screens.worldselection.SelectWorldScreen (plain; no worlds).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lists no worlds, unlike Minecraft's screen.
 */
public class SelectWorldScreen extends Screen {
    /** lastScreen */
    protected final Screen f_101333_;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.title"));
        this.f_101333_ = lastScreen;
    }

    @Override
    public void m_7379_() { this.f_96541_.m_91152_(f_101333_); }
}
