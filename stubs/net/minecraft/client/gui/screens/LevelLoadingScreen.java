// Stand-in for Minecraft's net.minecraft.client.gui.screens.LevelLoadingScreen (plain; no game logic).
package net.minecraft.client.gui.screens;


public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen() {
        super(net.minecraft.network.chat.CommonComponents.f_237098_);
    }
}
