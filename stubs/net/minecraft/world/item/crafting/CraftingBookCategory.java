// Stand-in for Minecraft's net.minecraft.world.item.crafting.CraftingBookCategory (plain; no game logic).
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory { BUILDING, REDSTONE, EQUIPMENT, MISC }
