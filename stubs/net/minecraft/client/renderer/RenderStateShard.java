// Stand-in for Minecraft's net.minecraft.client.renderer.RenderStateShard (named no-op states).
package net.minecraft.client.renderer;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    /** name */
    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    /** NO_TRANSPARENCY */
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency", () -> { }, () -> { });
    /** ADDITIVE_TRANSPARENCY */
    protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency", () -> { }, () -> { });
    /** LIGHTNING_TRANSPARENCY */
    protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency", () -> { }, () -> { });
    /** GLINT_TRANSPARENCY */
    protected static final TransparencyStateShard f_110137_ = new TransparencyStateShard("glint_transparency", () -> { }, () -> { });
    /** CRUMBLING_TRANSPARENCY */
    protected static final TransparencyStateShard f_110138_ = new TransparencyStateShard("crumbling_transparency", () -> { }, () -> { });
    /** TRANSLUCENT_TRANSPARENCY */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> { }, () -> { });

    /** NO_SHADER */
    protected static final ShaderStateShard f_173096_ = new ShaderStateShard();
    /** POSITION_COLOR_LIGHTMAP_SHADER */
    protected static final ShaderStateShard f_173097_ = new ShaderStateShard();
    /** POSITION_SHADER */
    protected static final ShaderStateShard f_173098_ = new ShaderStateShard();
    /** POSITION_COLOR_TEX_SHADER */
    protected static final ShaderStateShard f_173099_ = new ShaderStateShard();
    /** POSITION_TEX_SHADER */
    protected static final ShaderStateShard f_173100_ = new ShaderStateShard();
    /** POSITION_COLOR_TEX_LIGHTMAP_SHADER */
    protected static final ShaderStateShard f_173101_ = new ShaderStateShard();
    /** POSITION_COLOR_SHADER */
    protected static final ShaderStateShard f_173102_ = new ShaderStateShard();
    /** RENDERTYPE_SOLID_SHADER */
    protected static final ShaderStateShard f_173103_ = new ShaderStateShard();
    /** RENDERTYPE_CUTOUT_MIPPED_SHADER */
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard();
    /** RENDERTYPE_CUTOUT_SHADER */
    protected static final ShaderStateShard f_173105_ = new ShaderStateShard();
    /** RENDERTYPE_TRANSLUCENT_SHADER */
    protected static final ShaderStateShard f_173106_ = new ShaderStateShard();
    /** RENDERTYPE_TRANSLUCENT_MOVING_BLOCK_SHADER */
    protected static final ShaderStateShard f_173107_ = new ShaderStateShard();
    /** RENDERTYPE_TRANSLUCENT_NO_CRUMBLING_SHADER */
    protected static final ShaderStateShard f_173108_ = new ShaderStateShard();
    /** RENDERTYPE_ARMOR_CUTOUT_NO_CULL_SHADER */
    protected static final ShaderStateShard f_173109_ = new ShaderStateShard();
    /** RENDERTYPE_ENTITY_SOLID_SHADER */
    protected static final ShaderStateShard f_173110_ = new ShaderStateShard();
    /** RENDERTYPE_ENTITY_CUTOUT_SHADER */
    protected static final ShaderStateShard f_173111_ = new ShaderStateShard();
    /** RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER */
    protected static final ShaderStateShard f_173112_ = new ShaderStateShard();
    /** RENDERTYPE_ENTITY_CUTOUT_NO_CULL_Z_OFFSET_SHADER */
    protected static final ShaderStateShard f_173113_ = new ShaderStateShard();
    /** RENDERTYPE_ITEM_ENTITY_TRANSLUCENT_CULL_SHADER */
    protected static final ShaderStateShard f_173114_ = new ShaderStateShard();
    /** RENDERTYPE_ENTITY_TRANSLUCENT_CULL_SHADER */
    protected static final ShaderStateShard f_173115_ = new ShaderStateShard();
    /** RENDERTYPE_ENTITY_TRANSLUCENT_SHADER */
    protected static final ShaderStateShard f_173116_ = new ShaderStateShard();
    /** RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER */
    protected static final ShaderStateShard f_234323_ = new ShaderStateShard();
    /** RENDERTYPE_EYES_SHADER */
    protected static final ShaderStateShard f_173069_ = new ShaderStateShard();
    /** RENDERTYPE_ENERGY_SWIRL_SHADER */
    protected static final ShaderStateShard f_173071_ = new ShaderStateShard();
    /** RENDERTYPE_LINES_SHADER */
    protected static final ShaderStateShard f_173095_ = new ShaderStateShard();
    /** RENDERTYPE_TEXT_SHADER */
    protected static final ShaderStateShard f_173086_ = new ShaderStateShard();
    /** RENDERTYPE_GUI_SHADER */
    protected static final ShaderStateShard f_285573_ = new ShaderStateShard();
    /** RENDERTYPE_GUI_OVERLAY_SHADER */
    protected static final ShaderStateShard f_285619_ = new ShaderStateShard();

    /** BLOCK_SHEET_MIPPED */
    protected static final TextureStateShard f_110145_ = new TextureStateShard(new ResourceLocation("textures/atlas/blocks.png"), false, true);
    /** BLOCK_SHEET */
    protected static final TextureStateShard f_110146_ = new TextureStateShard(new ResourceLocation("textures/atlas/blocks.png"), false, false);
    /** NO_TEXTURE */
    protected static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard();
    /** DEFAULT_TEXTURING */
    protected static final TexturingStateShard f_110148_ = new TexturingStateShard("default_texturing", () -> { }, () -> { });
    /** GLINT_TEXTURING */
    protected static final TexturingStateShard f_110149_ = new TexturingStateShard("glint_texturing", () -> { }, () -> { });
    /** ENTITY_GLINT_TEXTURING */
    protected static final TexturingStateShard f_110150_ = new TexturingStateShard("entity_glint_texturing", () -> { }, () -> { });
    /** LIGHTMAP */
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    /** NO_LIGHTMAP */
    protected static final LightmapStateShard f_110153_ = new LightmapStateShard(false);
    /** OVERLAY */
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
    /** NO_OVERLAY */
    protected static final OverlayStateShard f_110155_ = new OverlayStateShard(false);
    /** CULL */
    protected static final CullStateShard f_110158_ = new CullStateShard(true);
    /** NO_CULL */
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    /** NO_DEPTH_TEST */
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always", 519);
    /** EQUAL_DEPTH_TEST */
    protected static final DepthTestStateShard f_110112_ = new DepthTestStateShard("==", 514);
    /** LEQUAL_DEPTH_TEST */
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
    /** GREATER_DEPTH_TEST */
    protected static final DepthTestStateShard f_285579_ = new DepthTestStateShard(">", 516);
    /** COLOR_DEPTH_WRITE */
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    /** COLOR_WRITE */
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    /** DEPTH_WRITE */
    protected static final WriteMaskStateShard f_110116_ = new WriteMaskStateShard(false, true);
    /** NO_LAYERING */
    protected static final LayeringStateShard f_110117_ = new LayeringStateShard("no_layering", () -> { }, () -> { });
    /** POLYGON_OFFSET_LAYERING */
    protected static final LayeringStateShard f_110118_ = new LayeringStateShard("polygon_offset_layering", () -> { }, () -> { });
    /** VIEW_OFFSET_Z_LAYERING */
    protected static final LayeringStateShard f_110119_ = new LayeringStateShard("view_offset_z_layering", () -> { }, () -> { });
    /** MAIN_TARGET */
    protected static final OutputStateShard f_110123_ = new OutputStateShard("main_target", () -> { }, () -> { });
    /** OUTLINE_TARGET */
    protected static final OutputStateShard f_110124_ = new OutputStateShard("outline_target", () -> { }, () -> { });
    /** TRANSLUCENT_TARGET */
    protected static final OutputStateShard f_110125_ = new OutputStateShard("translucent_target", () -> { }, () -> { });
    /** PARTICLES_TARGET */
    protected static final OutputStateShard f_110126_ = new OutputStateShard("particles_target", () -> { }, () -> { });
    /** WEATHER_TARGET */
    protected static final OutputStateShard f_110127_ = new OutputStateShard("weather_target", () -> { }, () -> { });
    /** CLOUDS_TARGET */
    protected static final OutputStateShard f_110128_ = new OutputStateShard("clouds_target", () -> { }, () -> { });
    /** ITEM_ENTITY_TARGET */
    protected static final OutputStateShard f_110129_ = new OutputStateShard("item_entity_target", () -> { }, () -> { });
    /** DEFAULT_LINE */
    protected static final LineStateShard f_110130_ = new LineStateShard(OptionalDouble.of(1.0D));

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    /** setupRenderState */
    public void m_110185_() {
        setupState.run();
    }

    /** clearRenderState */
    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class BooleanStateShard extends RenderStateShard {
        protected final boolean f_110226_;

        public BooleanStateShard(String name, Runnable setup, Runnable clear, boolean enabled) {
            super(name, setup, clear);
            this.f_110226_ = enabled;
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) {
            super(name, setup, clear);
        }
    }

    public static class ShaderStateShard extends RenderStateShard {
        private final Optional<Supplier<ShaderInstance>> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> { }, () -> { });
            this.shader = Optional.of(shader);
        }

        public ShaderStateShard() {
            super("shader", () -> { }, () -> { });
            this.shader = Optional.empty();
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setup, Runnable clear) {
            super("texture", setup, clear);
        }

        EmptyTextureStateShard() {
            super("texture", () -> { }, () -> { });
        }

        /** cutoutTexture */
        protected Optional<ResourceLocation> m_142706_() {
            return Optional.empty();
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final Optional<ResourceLocation> texture;
        protected boolean f_110329_;
        protected boolean f_110330_;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super(() -> { }, () -> { });
            this.texture = Optional.of(texture);
            this.f_110329_ = blur;
            this.f_110330_ = mipmap;
        }

        @Override
        protected Optional<ResourceLocation> m_142706_() {
            return texture;
        }
    }

    public static class MultiTextureStateShard extends EmptyTextureStateShard {
        MultiTextureStateShard() {
            super(() -> { }, () -> { });
        }
    }

    public static class TexturingStateShard extends RenderStateShard {
        public TexturingStateShard(String name, Runnable setup, Runnable clear) {
            super(name, setup, clear);
        }
    }

    public static final class OffsetTexturingStateShard extends TexturingStateShard {
        public OffsetTexturingStateShard(float u, float v) {
            super("offset_texturing", () -> { }, () -> { });
        }
    }

    public static class LightmapStateShard extends BooleanStateShard {
        public LightmapStateShard(boolean enabled) {
            super("lightmap", () -> { }, () -> { }, enabled);
        }
    }

    public static class OverlayStateShard extends BooleanStateShard {
        public OverlayStateShard(boolean enabled) {
            super("overlay", () -> { }, () -> { }, enabled);
        }
    }

    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean enabled) {
            super("cull", () -> { }, () -> { }, enabled);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name, int func) {
            super("depth_test", () -> { }, () -> { });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) {
            super("write_mask_state", () -> { }, () -> { });
        }
    }

    public static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name, Runnable setup, Runnable clear) {
            super(name, setup, clear);
        }
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name, Runnable setup, Runnable clear) {
            super(name, setup, clear);
        }
    }

    public static class LineStateShard extends RenderStateShard {
        public LineStateShard(OptionalDouble width) {
            super("line_width", () -> { }, () -> { });
        }
    }

    public static class ColorLogicStateShard extends RenderStateShard {
        public ColorLogicStateShard(String name, Runnable setup, Runnable clear) {
            super(name, setup, clear);
        }
    }
}
