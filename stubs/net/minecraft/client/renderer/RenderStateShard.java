// Stand-in for Minecraft's net.minecraft.client.renderer.RenderStateShard (named no-op states).
package net.minecraft.client.renderer;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/**
 * Each shard carries a name plus setup and clear runnables. Every predefined shard here passes
 * empty runnables and only some of Minecraft's constants exist, so setting up or clearing a shard
 * changes no render state, unlike Minecraft, whose shards set blending, depth, culling, textures
 * and shaders.
 */
public abstract class RenderStateShard {
    /** name */
    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    /** NO_TRANSPARENCY */
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency", () -> { }, () -> { });
    /** TRANSLUCENT_TRANSPARENCY */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> { }, () -> { });

    /** NO_SHADER */
    protected static final ShaderStateShard f_173096_ = new ShaderStateShard();
    /** POSITION_COLOR_TEX_LIGHTMAP_SHADER */
    protected static final ShaderStateShard f_173101_ = new ShaderStateShard();
    /** RENDERTYPE_CUTOUT_MIPPED_SHADER */
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard();
    /** RENDERTYPE_ITEM_ENTITY_TRANSLUCENT_CULL_SHADER */
    protected static final ShaderStateShard f_173114_ = new ShaderStateShard();

    /** BLOCK_SHEET_MIPPED */
    protected static final TextureStateShard f_110145_ = new TextureStateShard(new ResourceLocation("textures/atlas/blocks.png"), false, true);
    /** NO_TEXTURE */
    protected static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard();
    /** DEFAULT_TEXTURING */
    protected static final TexturingStateShard f_110148_ = new TexturingStateShard("default_texturing", () -> { }, () -> { });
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
    /** LEQUAL_DEPTH_TEST */
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
    /** COLOR_DEPTH_WRITE */
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    /** COLOR_WRITE */
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    /** NO_LAYERING */
    protected static final LayeringStateShard f_110117_ = new LayeringStateShard("no_layering", () -> { }, () -> { });
    /** MAIN_TARGET */
    protected static final OutputStateShard f_110123_ = new OutputStateShard("main_target", () -> { }, () -> { });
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

    /**
     * toString gives only the name, where Minecraft also appends the enabled flag in brackets.
     */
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

        /**
         * The supplier is kept but never called, whereas Minecraft's setup installs the supplied
         * shader on the render system.
         */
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
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final Optional<ResourceLocation> texture;
        protected boolean f_110329_;
        protected boolean f_110330_;

        /**
         * No texture is bound on setup, and the blur and mipmap flags are stored but never
         * applied, as they are in Minecraft.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super(() -> { }, () -> { });
            this.texture = Optional.of(texture);
            this.f_110329_ = blur;
            this.f_110330_ = mipmap;
        }
    }

    public static class TexturingStateShard extends RenderStateShard {
        public TexturingStateShard(String name, Runnable setup, Runnable clear) {
            super(name, setup, clear);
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
        /**
         * The comparison name and function value are both ignored, whereas Minecraft sets the
         * depth function and shows the name in toString.
         */
        public DepthTestStateShard(String name, int func) {
            super("depth_test", () -> { }, () -> { });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        /**
         * Both flags are ignored, whereas Minecraft sets the colour and depth write masks from
         * them.
         */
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
        /**
         * The width is ignored, whereas Minecraft sets the line width from it.
         */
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
