// Stand-in for Minecraft's net.minecraft.world.item.ItemNameBlockItem (plain; no game logic).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class ItemNameBlockItem extends BlockItem {
    public ItemNameBlockItem(Block b, Item.Properties p) { super(b, p); }
}
