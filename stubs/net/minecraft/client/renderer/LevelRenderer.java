// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer (plain; no drawing).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer implements AutoCloseable {
    public LevelRenderer() {
    }

    /** isSectionCompiled (chunks are always ready here) */
    public boolean m_292727_(BlockPos pos) {
        return true;
    }

    /** getLightColor */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return 15728880;
    }

    @Override
    public void close() {
    }

    /** renderSectionLayer (no drawing) */
    protected void m_293111_(RenderType type, com.mojang.blaze3d.vertex.PoseStack pose, double camX, double camY, double camZ, org.joml.Matrix4f projection) {
    }
}
