// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher (no drawing).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws nothing; renderSingleBlock ignores all its arguments.
 */
public class BlockRenderDispatcher {
    public BlockRenderDispatcher() {
    }

    /** renderSingleBlock */
    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
    }
}
