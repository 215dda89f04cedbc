// Stand-in for DragonMineZ's com.dragonminez.client.gui.character.CharacterCustomizationScreen (plain; no game logic).
package com.dragonminez.client.gui.character;

import net.minecraft.network.chat.Component;

public class CharacterCustomizationScreen extends com.dragonminez.client.gui.character.util.ScaledScreen {
    protected com.dragonminez.common.stats.character.Character character;

    public CharacterCustomizationScreen(com.dragonminez.common.stats.character.Character character) {
        super(Component.m_237115_("gui.dragonminez.customization"));
        this.character = character;
    }

    public java.util.List<Object> activeTabs = new java.util.ArrayList<>();
    public int currentTabIndex;
    public void refreshScreenWidgets() { }
    public com.dragonminez.client.gui.buttons.CustomTextureButton createArrowButton(int a0, int a1, boolean a2, net.minecraft.client.gui.components.Button.OnPress a3) { return null; }
    public void initTabWidgets() { }
    public void renderBodyText(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }
    public void renderPlayerModel() { }
    public net.minecraft.client.renderer.PanoramaRenderer getPanorama(String a0) { return null; }
    public void renderEyesText() { }
    public void handlePreviewGridClick() { }
    public boolean m_6050_(double a0, double a1, double a2, double a3) { return false; }
    public void initAuraPreferenceButtons(int a0) { }
    public String auraTypeKey() { return null; }
    public com.dragonminez.client.gui.buttons.TexturedTextButton createColorButton(int a0, int a1, String a2) { return null; }
    public void renderFaceText(net.minecraft.client.gui.GuiGraphics a0, int a1, int a2) { }

}
