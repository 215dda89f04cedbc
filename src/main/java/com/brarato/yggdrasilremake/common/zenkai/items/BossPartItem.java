/*
 * A crafting item whose tooltip adds two translated lines, both keyed from the id given when the
 * item is built.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Peça de crafting do chefe. {@code id} forma a chave das tooltips
 * (tooltip.zenkaismp.&lt;id&gt;.1 e .2).
 */
public class BossPartItem extends Item {

    private final String key;

    public BossPartItem(String id, Properties properties) {
        super(properties);
        // The key prefix is built once here. The tooltip then appends .1 and .2, so an id of core
        // gives tooltip.zenkaismp.core.1 and tooltip.zenkaismp.core.2.
        this.key = "tooltip.zenkaismp." + id;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(key + ".1"));
        tooltip.add(Component.m_237115_(key + ".2"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
