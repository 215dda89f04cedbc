// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager (recipes held).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

public class RecipeManager {
    /**
     * Nothing ever adds recipes to this list, unlike Minecraft, which loads them from data packs.
     */
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();
    /** getAllRecipesFor */
    @SuppressWarnings("unchecked")
    public <C extends net.minecraft.world.Container, T extends Recipe<C>> List<RecipeHolder<T>> m_44013_(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> h : recipes) if (h.f_291008_().m_6671_() == type) out.add((RecipeHolder<T>) h);
        return out;
    }
}
