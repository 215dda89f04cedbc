// Stand-in for Minecraft's net.minecraft.client.gui.screens.GenericDirtMessageScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
public class GenericDirtMessageScreen extends Screen {
    public GenericDirtMessageScreen(Component title) {
        super(title);
    }
}
