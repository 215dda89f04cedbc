// Stand-in for Minecraft's net.minecraft.client.gui.screens.ProgressScreen (plain; no game logic).
package net.minecraft.client.gui.screens;


public class ProgressScreen extends Screen {
    public ProgressScreen(boolean clearScreenAfterStop) {
        super(net.minecraft.network.chat.CommonComponents.f_237098_);
    }
}
