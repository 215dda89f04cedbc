/*
 * Decides whether the worn helmet hides hair. It takes the head-slot stack and, when DragonMineZ
 * is loaded, swaps in that mod's cosmetic head stack. The stack's ZenkaiSkin catalog entry, its
 * CustomModelData and whether the item is armor then go to WearableCoverage.helmetCoversHair.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.dragonminez.client.render.compat.CosmeticArmorCompat;
import com.brarato.yggdrasilremake.common.zenkai.cosmetics.WardrobeCatalog;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/** Le o capacete equipado, vanilla ou cosmetico do DragonMineZ. */
final class WearableArmorCoverage {
    private WearableArmorCoverage() {}

    static boolean hidesHair(Player player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // The mod check comes first so the nested class, and the optional API it uses, is only
        // reached when dragonminez is loaded.
        if (ModList.get().isLoaded("dragonminez")) helmet = DmzHeadStack.resolve(player, helmet);
        // A stack without a tag has no skin to look up, so it never hides hair.
        if (helmet.m_41619_() || helmet.m_41783_() == null) return false;

        WardrobeCatalog.Entry entry = WardrobeCatalog.find(
                helmet.m_41783_().m_128461_("ZenkaiSkin"));
        return WearableCoverage.helmetCoversHair(
                entry, helmet.m_41783_().m_128451_("CustomModelData"), helmet.m_41720_() instanceof ArmorItem);
    }

    /** Acessa a API opcional apenas quando a integracao esta carregada. */
    private static final class DmzHeadStack {
        static ItemStack resolve(Player player, ItemStack helmet) {
            if (CosmeticArmorCompat.isLoaded()) {
                ItemStack cosmetic = CosmeticArmorCompat.getCosmeticStack(player, EquipmentSlot.HEAD);
                // A null cosmetic keeps the real helmet. A non-null one wins even when it is
                // empty, and an empty stack then makes hidesHair return false.
                if (cosmetic != null) return cosmetic;
            }
            return helmet;
        }
    }
}
