// Stand-in for Minecraft's net.minecraft.world.item.BlockItem (plain; no game logic).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block b, Item.Properties p) { super(p); this.block = b; if (b != null) Item.f_41373_.putIfAbsent(b, this); }
}
