// Stand-in for Minecraft's net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer (plain; no game logic).
package net.minecraft.world.item.crafting;

/**
 * Keeps the factory but never reads or writes recipes, unlike Minecraft's serializer.
 */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;
    public SimpleCraftingRecipeSerializer(Factory<T> f) { this.constructor = f; }
    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        /** create */
        T m_246527_(CraftingBookCategory category);
    }
}
