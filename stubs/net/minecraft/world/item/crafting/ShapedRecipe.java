// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipe (plain; no game logic).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width, height; private final NonNullList<Ingredient> ingredients; private final ItemStack result; private final CraftingBookCategory category;
    public ShapedRecipe(String group, CraftingBookCategory c, int w, int h, NonNullList<Ingredient> ing, ItemStack result) { this.category = c; this.width = w; this.height = h; this.ingredients = ing; this.result = result; }
    /**
     * Never matches any grid here, while Minecraft checks the pattern against the grid.
     */
    @Override public boolean m_5818_(CraftingContainer inv, Level level) { return false; }
    @Override public ItemStack m_5874_(CraftingContainer inv, RegistryAccess a) { return result.m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return w >= width && h >= height; }
    @Override public ItemStack m_8043_(RegistryAccess a) { return result; }
    /**
     * Null here, whereas Minecraft returns the shaped-recipe serializer.
     */
    @Override public RecipeSerializer<?> m_7707_() { return null; }
    @Override public CraftingBookCategory m_245232_() { return category; }
    /** getIngredients */
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
    /** getWidth */
    public int m_44220_() { return width; }
    /** getHeight */
    public int m_44221_() { return height; }
}
