// Stand-in for Minecraft's net.minecraft.world.item.crafting.CustomRecipe (plain; no game logic).
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;
    public CustomRecipe(CraftingBookCategory c) { this.category = c; }
    @Override public CraftingBookCategory m_245232_() { return category; }
}
