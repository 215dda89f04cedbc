// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeHolder (plain; no game logic).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation f_291676_, T f_291008_) {
    /** id */
    public ResourceLocation f_291676_() { return f_291676_; }
    /** value */
    public T f_291008_() { return f_291008_; }
}
