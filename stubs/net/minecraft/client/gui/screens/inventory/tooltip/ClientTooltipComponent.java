// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;

public interface ClientTooltipComponent {
    /** getHeight */
    int m_142103_();
    /** getWidth */
    int m_142069_(Font font);
}
