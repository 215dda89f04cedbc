// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrides (no overrides: resolve returns the model).
package net.minecraft.client.renderer.block.model;

import com.google.common.collect.ImmutableList;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemOverrides {
    protected ItemOverrides() {
    }

    /** resolve */
    public BakedModel m_173464_(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        // Always the given model; the game may pick an override for the stack.
        return model;
    }

    public ImmutableList<BakedOverride> getOverrides() {
        return ImmutableList.of();
    }

    public static class BakedOverride {
        public BakedOverride() {
        }
    }
}
