// Stand-in for Minecraft's net.minecraft.world.item.crafting.Recipe (plain; the default remainder is each slot's crafting remainder).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** matches */
    boolean m_5818_(C inv, Level level);
    /** assemble */
    ItemStack m_5874_(C inv, RegistryAccess access);
    /** canCraftInDimensions */
    boolean m_8004_(int w, int h);
    /** getResultItem */
    default ItemStack m_8043_(RegistryAccess access) { return ItemStack.f_41583_; }
    /** getRemainingItems: each slot's crafting remainder */
    default NonNullList<ItemStack> m_7457_(C inv) {
        NonNullList<ItemStack> out = NonNullList.m_122780_(inv.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < out.size(); i++) { net.minecraft.world.item.Item r = inv.m_8020_(i).m_41720_().m_41469_(); if (r != null) out.set(i, new ItemStack(r)); }
        return out;
    }
    /** getIngredients */
    default NonNullList<Ingredient> m_7527_() { return NonNullList.m_122779_(); }
    /** getSerializer */
    RecipeSerializer<?> m_7707_();
    /** getType */
    RecipeType<?> m_6671_();
}
