// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (no-op buffers).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Hands out builders by render type as Minecraft's buffer source does, but never begins, ends or
 * draws them. The end-batch methods only reset the last type, and the full end-batch also clears
 * the started set, where Minecraft uploads and draws each batch.
 */
public interface MultiBufferSource {
    /** immediate */
    static BufferSource m_109898_(BufferBuilder builder) {
        return m_109900_(Map.of(), builder);
    }

    /** immediateWithBuffers */
    static BufferSource m_109900_(Map<RenderType, BufferBuilder> fixed, BufferBuilder builder) {
        return new BufferSource(builder, fixed);
    }

    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    public static class BufferSource implements MultiBufferSource {
        /** builder */
        protected final BufferBuilder f_109904_;
        /** fixedBuffers */
        protected final Map<RenderType, BufferBuilder> f_109905_;
        /** lastState */
        protected Optional<RenderType> f_109906_ = Optional.empty();
        /** startedBuffers */
        protected final Set<BufferBuilder> f_109907_ = new HashSet<>();

        public BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.f_109904_ = builder;
            this.f_109905_ = fixedBuffers;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            f_109906_ = Optional.of(type);
            BufferBuilder b = f_109905_.getOrDefault(type, f_109904_);
            f_109907_.add(b);
            return b;
        }

        /** endLastBatch */
        public void m_173043_() {
            f_109906_ = Optional.empty();
        }

        /** endBatch */
        public void m_109911_() {
            f_109906_ = Optional.empty();
            f_109907_.clear();
        }

        /** endBatch(RenderType) */
        public void m_109912_(RenderType type) {
            if (f_109906_.isPresent() && f_109906_.get() == type) f_109906_ = Optional.empty();
        }
    }
}
