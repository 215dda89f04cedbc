// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType (plain).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    /** begin */
    void m_6505_(BufferBuilder buffer, TextureManager textures);

    /** end */
    void m_6294_(Tesselator tesselator);

    final class Named implements ParticleRenderType {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        /**
         * Sets up no render state, unlike Minecraft's particle render types.
         */
        @Override
        public void m_6505_(BufferBuilder buffer, TextureManager textures) {
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
