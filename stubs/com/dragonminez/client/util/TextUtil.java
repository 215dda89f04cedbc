// Stand-in for DragonMineZ's com.dragonminez.client.util.TextUtil (plain; no game logic).
package com.dragonminez.client.util;

public class TextUtil {
    public static void drawStringWithBorder(net.minecraft.client.gui.GuiGraphics a0, net.minecraft.client.gui.Font a1, net.minecraft.network.chat.Component a2, int a3, int a4, int a5, int a6) { }
    public static void drawCenteredStringWithBorder(net.minecraft.client.gui.GuiGraphics a0, net.minecraft.client.gui.Font a1, net.minecraft.network.chat.Component a2, int a3, int a4, int a5, int a6) { }
    public static void renderAdvancedTooltip(net.minecraft.client.gui.GuiGraphics a0, net.minecraft.client.gui.Font a1, int a2, int a3, int a4, int a5, net.minecraft.network.chat.Component a6, java.util.List<net.minecraft.network.chat.Component> a7, java.util.List<net.minecraft.network.chat.Component> a8, int a9) { }
    public static void drawCenteredStringWithBorder(net.minecraft.client.gui.GuiGraphics a0, net.minecraft.client.gui.Font a1, net.minecraft.network.chat.Component a2, int a3, int a4, int a5) { }
    public static void drawStringWithBorder(net.minecraft.client.gui.GuiGraphics a0, net.minecraft.client.gui.Font a1, java.lang.String a2, int a3, int a4, int a5, int a6) { }
    public static void drawStringWithBorder(net.minecraft.client.gui.GuiGraphics a0, net.minecraft.client.gui.Font a1, java.lang.String a2, int a3, int a4, int a5) { }
    public static void drawStringWithBorder(net.minecraft.client.gui.GuiGraphics a0, net.minecraft.client.gui.Font a1, net.minecraft.network.chat.Component a2, int a3, int a4, int a5) { }
    public static void drawCenteredStringWithBorder(net.minecraft.client.gui.GuiGraphics a0, net.minecraft.client.gui.Font a1, java.lang.String a2, int a3, int a4, int a5, int a6) { }
    public static void drawCenteredStringWithBorder(net.minecraft.client.gui.GuiGraphics a0, net.minecraft.client.gui.Font a1, java.lang.String a2, int a3, int a4, int a5) { }

}
