// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemTransforms (one transform per display context).
package net.minecraft.client.renderer.block.model;

import java.util.Map;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemTransforms {
    private final Map<ItemDisplayContext, ItemTransform> transforms;

    /**
     * This stub takes a map of contexts, unlike the game's constructor, which takes one transform
     * per context.
     */
    public ItemTransforms(Map<ItemDisplayContext, ItemTransform> transforms) {
        this.transforms = transforms;
    }

    /** getTransform */
    public ItemTransform m_269404_(ItemDisplayContext context) {
        ItemTransform t = transforms.get(context);
        return t == null ? ItemTransform.f_111754_ : t;
    }
}
