// Stand-in for Minecraft's net.minecraft.world.inventory.tooltip.TooltipComponent (plain; no game logic).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent { }
