// Stand-in for DragonMineZ's com.dragonminez.client.gui.buttons.DiscordTitleButton (plain; no game logic).
package com.dragonminez.client.gui.buttons;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.components.Button;

public class DiscordTitleButton extends net.minecraft.client.gui.components.Button {
    public DiscordTitleButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
    }

}
