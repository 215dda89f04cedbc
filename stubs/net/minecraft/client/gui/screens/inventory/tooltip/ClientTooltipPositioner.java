// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2ic;

public interface ClientTooltipPositioner {
    /** positionTooltip */
    Vector2ic m_262814_(int screenWidth, int screenHeight, int x, int y, int width, int height);
}
