// Stand-in for DragonMineZ's com.dragonminez.client.gui.buttons.IconButton (plain; no game logic).
package com.dragonminez.client.gui.buttons;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.components.Button;
import net.minecraft.resources.ResourceLocation;

public class IconButton extends net.minecraft.client.gui.components.Button {
    private final ResourceLocation icon;
    private final int iconWidth;
    private final int iconHeight;

    public IconButton(int x, int y, int width, int height, ResourceLocation icon, int iconWidth, int iconHeight, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
        this.icon = icon;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

}
