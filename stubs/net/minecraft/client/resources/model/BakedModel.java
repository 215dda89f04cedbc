// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel (plain; no game logic).
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel extends net.minecraftforge.client.extensions.IForgeBakedModel {
    /** getQuads */
    default List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) { return List.of(); }
    /** useAmbientOcclusion */
    default boolean m_7541_() { return false; }
    /** isGui3d */
    default boolean m_7539_() { return false; }
    /** usesBlockLight */
    default boolean m_7547_() { return false; }
    /** isCustomRenderer */
    default boolean m_7521_() { return false; }
    /** getParticleIcon */
    default TextureAtlasSprite m_6160_() { return null; }
    /** getTransforms */
    default ItemTransforms m_7442_() { return null; }
    /** getOverrides */
    default ItemOverrides m_7343_() { return null; }
}
