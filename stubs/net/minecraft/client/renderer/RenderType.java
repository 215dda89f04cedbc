// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (named no-op types; factories cache by texture).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds named render types on top of the shard class. Setting up or clearing any type runs empty
 * runnables, and end does nothing, so nothing is ever uploaded or drawn, whereas Minecraft applies
 * every state shard and draws the buffer.
 */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    /** create */
    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /**
     * Every factory goes through here and shares one vertex format, quads mode, buffer size 256
     * and a default composite state, so types differ only by name. The cache key is the kind plus
     * the texture in brackets, for example "text[path]". Each distinct texture is built once, and
     * the kinds that take no texture get one cached instance keyed with empty brackets. Minecraft
     * instead gives each kind its own shader, transparency and texture state, and its names carry
     * no key.
     */
    private static RenderType named(String kind, Object key) {
        return CACHE.computeIfAbsent(kind + "[" + key + "]", n -> m_173215_(n, DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, true, false, CompositeState.m_110628_().m_110691_(false)));
    }

    /** gui */
    public static RenderType m_285907_() { return named("gui", ""); }
    /** guiOverlay */
    public static RenderType m_286086_() { return named("gui_overlay", ""); }
    /** lightning */
    public static RenderType m_110502_() { return named("lightning", ""); }
    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation t) { return named("entity_cutout_no_cull", t); }
    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation t) { return named("entity_translucent", t); }
    /** text */
    public static RenderType m_110497_(ResourceLocation t) { return named("text", t); }
    /** entityTranslucentEmissive */
    public static RenderType m_234338_(ResourceLocation t) { return named("entity_translucent_emissive", t); }

    /** end */
    public void m_276775_(BufferBuilder buffer, VertexSorting sorting) {
    }

    /** bufferSize */
    public int m_110507_() { return bufferSize; }
    /** format */
    public VertexFormat m_110508_() { return format; }
    /** mode */
    public VertexFormat.Mode m_173186_() { return mode; }

    /**
     * The composite state is stored but never applied, because the runnables passed up are empty.
     */
    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
            this.state = state;
        }
    }

    public static enum OutlineProperty {
        NONE("none"), IS_OUTLINE("is_outline"), AFFECTS_OUTLINE("affects_outline");

        private final String name;

        OutlineProperty(String name) {
            this.name = name;
        }

        @Override
        public String toString() { return name; }
    }

    public static final class CompositeState {
        final EmptyTextureStateShard textureState;
        final ShaderStateShard shaderState;
        final TransparencyStateShard transparencyState;
        final DepthTestStateShard depthTestState;
        final CullStateShard cullState;
        final LightmapStateShard lightmapState;
        final OverlayStateShard overlayState;
        final LayeringStateShard layeringState;
        final OutputStateShard outputState;
        final TexturingStateShard texturingState;
        final WriteMaskStateShard writeMaskState;
        final LineStateShard lineState;
        final ColorLogicStateShard colorLogicState;
        final OutlineProperty outlineProperty;

        CompositeState(CompositeStateBuilder b, OutlineProperty outline) {
            this.textureState = b.textureState;
            this.shaderState = b.shaderState;
            this.transparencyState = b.transparencyState;
            this.depthTestState = b.depthTestState;
            this.cullState = b.cullState;
            this.lightmapState = b.lightmapState;
            this.overlayState = b.overlayState;
            this.layeringState = b.layeringState;
            this.outputState = b.outputState;
            this.texturingState = b.texturingState;
            this.writeMaskState = b.writeMaskState;
            this.lineState = b.lineState;
            this.colorLogicState = b.colorLogicState;
            this.outlineProperty = outline;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        /**
         * Only nine setters exist; Minecraft also has setters for layering, texturing, line and
         * colour logic.
         */
        public static class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = RenderStateShard.f_110147_;
            private ShaderStateShard shaderState = RenderStateShard.f_173096_;
            private TransparencyStateShard transparencyState = RenderStateShard.f_110134_;
            private DepthTestStateShard depthTestState = RenderStateShard.f_110113_;
            private CullStateShard cullState = RenderStateShard.f_110158_;
            private LightmapStateShard lightmapState = RenderStateShard.f_110153_;
            private OverlayStateShard overlayState = RenderStateShard.f_110155_;
            private LayeringStateShard layeringState = RenderStateShard.f_110117_;
            private OutputStateShard outputState = RenderStateShard.f_110123_;
            private TexturingStateShard texturingState = RenderStateShard.f_110148_;
            private WriteMaskStateShard writeMaskState = RenderStateShard.f_110114_;
            private LineStateShard lineState = RenderStateShard.f_110130_;
            /**
             * This is left null, whereas Minecraft defaults it to a no-colour-logic shard.
             */
            private ColorLogicStateShard colorLogicState = null;

            CompositeStateBuilder() {
            }

            /** setTextureState */
            public CompositeStateBuilder m_173290_(EmptyTextureStateShard s) { textureState = s; return this; }
            /** setShaderState */
            public CompositeStateBuilder m_173292_(ShaderStateShard s) { shaderState = s; return this; }
            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(TransparencyStateShard s) { transparencyState = s; return this; }
            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(DepthTestStateShard s) { depthTestState = s; return this; }
            /** setCullState */
            public CompositeStateBuilder m_110661_(CullStateShard s) { cullState = s; return this; }
            /** setLightmapState */
            public CompositeStateBuilder m_110671_(LightmapStateShard s) { lightmapState = s; return this; }
            /** setOverlayState */
            public CompositeStateBuilder m_110677_(OverlayStateShard s) { overlayState = s; return this; }
            /** setOutputState */
            public CompositeStateBuilder m_110675_(OutputStateShard s) { outputState = s; return this; }
            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(WriteMaskStateShard s) { writeMaskState = s; return this; }

            /** createCompositeState(boolean outline) */
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(this, outline ? OutlineProperty.AFFECTS_OUTLINE : OutlineProperty.NONE);
            }
        }
    }
}
