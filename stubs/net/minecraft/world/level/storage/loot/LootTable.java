// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable (plain; no game logic).
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable();
    /** getRandomItemsRaw */
    public void m_79131_(LootContext c, java.util.function.Consumer<ItemStack> out) { }
}
