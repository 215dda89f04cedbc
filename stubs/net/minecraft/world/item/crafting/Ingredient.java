// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient (plain; no game logic).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements java.util.function.Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;
    private Ingredient(ItemStack[] items) { this.items = items; }
    /** getItems */
    public ItemStack[] m_43908_() { return items; }
    /**
     * An ingredient with no items matches nothing here, while Minecraft's empty Ingredient matches
     * empty stacks.
     */
    @Override public boolean test(ItemStack s) { if (s == null) return false; for (ItemStack i : items) if (i.m_150930_(s.m_41720_())) return true; return false; }
}
