// Stand-in for DragonMineZ's com.dragonminez.client.gui.buttons.CustomTextureButton (plain; no game logic).
package com.dragonminez.client.gui.buttons;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.components.Button;

public class CustomTextureButton extends net.minecraft.client.gui.components.Button {
    public CustomTextureButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
    }

}
