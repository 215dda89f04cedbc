// Stand-in for Forge's net.minecraftforge.client.extensions.IForgeBakedModel (plain; no rendering).
package net.minecraftforge.client.extensions;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;

public interface IForgeBakedModel {
    /** Applies the display transform of the context to the pose; returns the model to render. */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
        return (BakedModel) this;
    }
}
