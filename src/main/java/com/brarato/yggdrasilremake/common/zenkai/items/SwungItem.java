package com.brarato.yggdrasilremake.common.zenkai.items;

import com.dragonminez.common.combat.player.AttackHand;
import com.dragonminez.common.combat.util.Player_DMZ;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves the item actually being swung at an attack event: the item of
 * DMZ's current attack hand, or the main hand item when there is no current
 * attack.
 */
public final class SwungItem {

    private SwungItem() {}

    public static ItemStack of(ServerPlayer player) {
        // Every ServerPlayer must implement Player_DMZ; the cast throws otherwise.
        AttackHand hand = ((Player_DMZ) player).getCurrentAttack();
        return hand != null ? hand.itemStack() : player.m_21205_();
    }
}
