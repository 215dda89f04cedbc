// Stand-in for DragonMineZ's com.dragonminez.client.render.compat.CosmeticArmorCompat (plain; no game logic).
package com.dragonminez.client.render.compat;

public class CosmeticArmorCompat {
    public static net.minecraft.world.item.ItemStack getCosmeticStack(net.minecraft.world.entity.player.Player a0, net.minecraft.world.entity.EquipmentSlot a1) { return null; }
    public static boolean isLoaded() { return false; }

}
