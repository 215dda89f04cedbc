// Stand-in for Forge's net.minecraftforge.client.model.BakedModelWrapper (delegates to the wrapped model).
package net.minecraftforge.client.model;

import net.minecraft.client.resources.model.BakedModel;

/**
 * Forwards only applyTransform, unlike Forge's wrapper, which delegates every BakedModel method.
 */
public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
    protected final T originalModel;

    public BakedModelWrapper(T originalModel) {
        this.originalModel = originalModel;
    }

    @Override
    public BakedModel applyTransform(net.minecraft.world.item.ItemDisplayContext context,
                                     com.mojang.blaze3d.vertex.PoseStack poseStack, boolean applyLeftHandTransform) {
        return originalModel.applyTransform(context, poseStack, applyLeftHandTransform);
    }
}
