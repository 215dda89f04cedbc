// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel (plain; no game logic).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;

public interface BakedModel extends net.minecraftforge.client.extensions.IForgeBakedModel {
    /** getOverrides */
    default ItemOverrides m_7343_() { return null; }
}
