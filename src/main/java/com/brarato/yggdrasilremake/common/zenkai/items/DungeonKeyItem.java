package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A chave de uma dungeon: carrega o ID da dungeon no NBT.
 */
public class DungeonKeyItem extends Item {

    /** Chave do ID da dungeon no NBT. */
    public static final String TAG = "ZenkaiDungeon";

    public DungeonKeyItem(Properties properties) {
        super(properties);
    }

    /** ID da dungeon gravado no stack, ou null se não tem. */
    public static String dungeonId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        // A stack of another item returns null even if it carries the same tag.
        if (!(stack.m_41720_() instanceof DungeonKeyItem)) return null;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG)) return null;
        String id = tag.m_128461_(TAG);
        // An empty stored id counts as having no dungeon, so callers only need to check for null.
        return id.isEmpty() ? null : id;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // sempre com brilho de encantamento
    }
}
