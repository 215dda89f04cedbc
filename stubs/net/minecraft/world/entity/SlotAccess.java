// Stand-in for Minecraft's net.minecraft.world.entity.SlotAccess (plain; no game logic).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    /** get */
    ItemStack m_142196_();
    /** set */
    boolean m_142104_(ItemStack s);
}
