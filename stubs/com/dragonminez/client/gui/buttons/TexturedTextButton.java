// Stand-in for DragonMineZ's com.dragonminez.client.gui.buttons.TexturedTextButton (plain; no game logic).
package com.dragonminez.client.gui.buttons;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.components.Button;

public class TexturedTextButton extends net.minecraft.client.gui.components.Button {
    public TexturedTextButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
    }

    public net.minecraft.resources.ResourceLocation texture;
    public int textureWidth;
    public int textureHeight;
    public int normalU;
    public int normalV;
    public void m_87963_(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2, float a3) { }

}
