// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (named no-op types; factories cache by texture).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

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

    /** create */
    public static CompositeRenderType m_173209_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                                CompositeState state) {
        return m_173215_(name, format, mode, bufferSize, false, false, state);
    }

    private static RenderType named(String kind, Object key) {
        return CACHE.computeIfAbsent(kind + "[" + key + "]", n -> m_173215_(n, DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, true, false, CompositeState.m_110628_().m_110691_(false)));
    }

    /** solid */
    public static RenderType m_110451_() { return named("solid", ""); }
    /** cutoutMipped */
    public static RenderType m_110457_() { return named("cutout_mipped", ""); }
    /** cutout */
    public static RenderType m_110463_() { return named("cutout", ""); }
    /** translucent */
    public static RenderType m_110466_() { return named("translucent", ""); }
    /** lines */
    public static RenderType m_110504_() { return named("lines", ""); }
    /** lineStrip */
    public static RenderType m_269166_() { return named("line_strip", ""); }
    /** gui */
    public static RenderType m_285907_() { return named("gui", ""); }
    /** guiOverlay */
    public static RenderType m_286086_() { return named("gui_overlay", ""); }
    /** lightning */
    public static RenderType m_110502_() { return named("lightning", ""); }
    /** leash */
    public static RenderType m_110475_() { return named("leash", ""); }
    /** entitySolid */
    public static RenderType m_110446_(ResourceLocation t) { return named("entity_solid", t); }
    /** entityCutout */
    public static RenderType m_110452_(ResourceLocation t) { return named("entity_cutout", t); }
    /** entityCutoutNoCull */
    public static RenderType m_110443_(ResourceLocation t, boolean outline) { return named("entity_cutout_no_cull", t); }
    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation t) { return named("entity_cutout_no_cull", t); }
    /** entityTranslucent */
    public static RenderType m_110454_(ResourceLocation t, boolean outline) { return named("entity_translucent", t); }
    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation t) { return named("entity_translucent", t); }
    /** entityTranslucentCull */
    public static RenderType m_110467_(ResourceLocation t) { return named("item_entity_translucent_cull", t); }
    /** entityTranslucentCull */
    public static RenderType m_110470_(ResourceLocation t) { return named("entity_translucent_cull", t); }
    /** entitySmoothCutout */
    public static RenderType m_110476_(ResourceLocation t) { return named("entity_smooth_cutout", t); }
    /** entityDecal */
    public static RenderType m_110479_(ResourceLocation t) { return named("entity_decal", t); }
    /** entityNoOutline */
    public static RenderType m_110482_(ResourceLocation t) { return named("entity_no_outline", t); }
    /** eyes */
    public static RenderType m_110488_(ResourceLocation t) { return named("eyes", t); }
    /** energySwirl */
    public static RenderType m_110436_(ResourceLocation t, float u, float v) { return named("energy_swirl", t + "," + u + "," + v); }
    /** text */
    public static RenderType m_110497_(ResourceLocation t) { return named("text", t); }
    /** textSeeThrough */
    public static RenderType m_110500_(ResourceLocation t) { return named("text_see_through", t); }
    /** entityTranslucentEmissive */
    public static RenderType m_234338_(ResourceLocation t) { return named("entity_translucent_emissive", t); }
    /** entityTranslucentEmissive */
    public static RenderType m_234335_(ResourceLocation t, boolean outline) { return named("entity_translucent_emissive", t); }
    /** armorCutoutNoCull */
    public static RenderType m_110431_(ResourceLocation t) { return named("armor_cutout_no_cull", t); }
    /** beaconBeam */
    public static RenderType m_110460_(ResourceLocation t, boolean translucent) { return named("beacon_beam", t + "," + translucent); }

    /** end */
    public void m_276775_(BufferBuilder buffer, VertexSorting sorting) {
    }

    /** bufferSize */
    public int m_110507_() { return bufferSize; }
    /** format */
    public VertexFormat m_110508_() { return format; }
    /** mode */
    public VertexFormat.Mode m_173186_() { return mode; }
    /** affectsCrumbling */
    public boolean m_110405_() { return affectsCrumbling; }
    /** sortOnUpload */
    public boolean m_173187_() { return sortOnUpload; }
    /** outline */
    public Optional<RenderType> m_7280_() { return Optional.empty(); }
    /** isOutline */
    public boolean m_5492_() { return false; }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
            this.state = state;
        }

        /** state */
        public CompositeState m_173265_() { return state; }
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
            /** setLayeringState */
            public CompositeStateBuilder m_110669_(LayeringStateShard s) { layeringState = s; return this; }
            /** setOutputState */
            public CompositeStateBuilder m_110675_(OutputStateShard s) { outputState = s; return this; }
            /** setTexturingState */
            public CompositeStateBuilder m_110683_(TexturingStateShard s) { texturingState = s; return this; }
            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(WriteMaskStateShard s) { writeMaskState = s; return this; }
            /** setLineState */
            public CompositeStateBuilder m_110673_(LineStateShard s) { lineState = s; return this; }
            /** setColorLogicState */
            public CompositeStateBuilder m_286027_(ColorLogicStateShard s) { colorLogicState = s; return this; }

            /** createCompositeState(boolean outline) */
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(this, outline ? OutlineProperty.AFFECTS_OUTLINE : OutlineProperty.NONE);
            }

            /** createCompositeState(OutlineProperty) */
            public CompositeState m_110689_(OutlineProperty outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
