// Stand-in for Minecraft's net.minecraft.world.inventory.ClickAction (plain; no game logic).
package net.minecraft.world.inventory;

public enum ClickAction { PRIMARY, SECONDARY }
