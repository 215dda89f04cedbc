// Stand-in for Forge's net.minecraftforge.client.ForgeHooksClient (mixin target; armor model/texture hooks, plain).
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Both hooks return the given default here, whereas Forge first lets the item override it.
 */
public class ForgeHooksClient {
    public static Model getArmorModel(LivingEntity entityLiving, ItemStack itemStack, EquipmentSlot slot,
            HumanoidModel<?> _default) {
        return _default;
    }

    public static String getArmorTexture(net.minecraft.world.entity.Entity entity, ItemStack armor, String _default,
            EquipmentSlot slot, String type) {
        return _default;
    }
}
