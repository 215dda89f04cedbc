// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil (drawing is a no-op).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.GuiGraphics;

public class TooltipRenderUtil {
    /** renderTooltipBackground */
    public static void m_280205_(GuiGraphics graphics, int x, int y, int width, int height, int z) { }
}
