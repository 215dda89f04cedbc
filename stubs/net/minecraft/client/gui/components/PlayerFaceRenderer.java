// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceRenderer (drawing is a no-op).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {
    /** draw(texture) */
    public static void m_280354_(GuiGraphics graphics, ResourceLocation texture, int x, int y, int size) { }
    /** draw(texture, hat, upsideDown) */
    public static void m_280029_(GuiGraphics graphics, ResourceLocation texture, int x, int y, int size, boolean hat, boolean upsideDown) { }
}
