/*
 * An item whose only behaviour is its tooltip. It appends four translation-key lines, .1 through
 * .4 in that order, then lets the base Item add its own lines.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Removedor de Carga: item com quatro linhas de dica no tooltip. */
public class ChargeRemoverItem extends Item {

    public ChargeRemoverItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.zenkaismp.charge_remover.1"));
        tooltip.add(Component.m_237115_("tooltip.zenkaismp.charge_remover.2"));
        tooltip.add(Component.m_237115_("tooltip.zenkaismp.charge_remover.3"));
        tooltip.add(Component.m_237115_("tooltip.zenkaismp.charge_remover.4"));
        // Called last, so anything the base class adds appears below the four hint lines.
        super.m_7373_(stack, level, tooltip, flag);
    }
}
