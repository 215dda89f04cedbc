// Stand-in for DragonMineZ's com.dragonminez.common.combat.player.AttackHand.
package com.dragonminez.common.combat.player;

import net.minecraft.world.item.ItemStack;

public record AttackHand(ItemStack itemStack, boolean isOffHand) { }
