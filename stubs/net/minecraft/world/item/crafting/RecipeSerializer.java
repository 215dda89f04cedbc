// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer (plain; no game logic).
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
