// Stand-in for DragonMineZ's com.dragonminez.client.gui.WishesScreen (plain; no game logic).
package com.dragonminez.client.gui;

import net.minecraft.network.chat.Component;

public class WishesScreen extends net.minecraft.client.gui.screens.Screen {
    public WishesScreen() {
        super(Component.m_237115_("gui.dragonminez.wishes"));
    }

}
