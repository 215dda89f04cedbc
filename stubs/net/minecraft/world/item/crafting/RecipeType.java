// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType (plain; no game logic).
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    /** simple */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) { return new RecipeType<T>() { @Override public String toString() { return id; } }; }
}
