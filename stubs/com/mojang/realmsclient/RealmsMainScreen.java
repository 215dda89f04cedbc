// Stand-in for Minecraft's com.mojang.realmsclient.RealmsMainScreen (plain; no Realms).
package com.mojang.realmsclient;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's, this stub loads and lists no Realms.
 */
public class RealmsMainScreen extends Screen {
    private final Screen lastScreen;

    public RealmsMainScreen(Screen lastScreen) {
        super(Component.m_237113_("Realms"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void m_7379_() { this.f_96541_.m_91152_(lastScreen); }
}
