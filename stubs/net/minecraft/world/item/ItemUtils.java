// Stand-in for Minecraft's net.minecraft.world.item.ItemUtils (plain; no game logic).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ItemUtils {
    /** onContainerDestroyed */
    public static void m_150952_(net.minecraft.world.entity.item.ItemEntity e, java.util.stream.Stream<ItemStack> items) { }
}
