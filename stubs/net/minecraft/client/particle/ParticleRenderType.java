// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType (plain).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    /** TERRAIN_SHEET */
    ParticleRenderType f_107429_ = new Named("TERRAIN_SHEET");
    /** PARTICLE_SHEET_OPAQUE */
    ParticleRenderType f_107430_ = new Named("PARTICLE_SHEET_OPAQUE");
    /** PARTICLE_SHEET_TRANSLUCENT */
    ParticleRenderType f_107431_ = new Named("PARTICLE_SHEET_TRANSLUCENT");
    /** PARTICLE_SHEET_LIT */
    ParticleRenderType f_107432_ = new Named("PARTICLE_SHEET_LIT");
    /** CUSTOM */
    ParticleRenderType f_107433_ = new Named("CUSTOM");
    /** NO_RENDER */
    ParticleRenderType f_107434_ = new Named("NO_RENDER");

    /** begin */
    void m_6505_(BufferBuilder buffer, TextureManager textures);

    /** end */
    void m_6294_(Tesselator tesselator);

    final class Named implements ParticleRenderType {
        private final String name;

        Named(String name) {
            this.name = name;
        }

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
