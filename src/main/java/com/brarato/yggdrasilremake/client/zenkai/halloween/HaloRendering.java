package com.brarato.yggdrasilremake.client.zenkai.halloween;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoObjectRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;
import software.bernie.geckolib.util.GeckoLibUtil;
import software.bernie.geckolib.util.RenderUtils;

/**
 * Desenho das aureolas: um renderer GeckoLib POR id de halo (criado uma
 * vez) + o alinhamento pela cabeça.
 *
 * <p>O alinhamento usa o ponto MAIS ALTO da cabeça medido por
 * {@link HaloMeasure}, quando há medida recente.
 */
public final class HaloRendering {
    private HaloRendering() {}

    /** Folga entre o topo da cabeça e a BASE do aro (em blocos). */
    private static final float CLEARANCE = 0.0625f;

    /**
     * Holds one entry per halo id, made on first render and then kept. reset() does not remove
     * entries.
     */
    private static final Map<String, Entry> ENTRIES = new HashMap<>();
    /** ids cujo render falhou — desligados até o próximo reset. */
    private static final Set<String> BROKEN = new HashSet<>();
    /**
     * Only the first successful draw is logged. reset() does not clear this flag.
     */
    private static boolean recibo;

    private record Entry(Halo animatable, Renderer renderer) {}

    /** Render com o topo de cabeça e a escala padrão. */
    public static void render(String haloId, int entityId, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        render(haloId, entityId, poseStack, buffers, packedLight, 0.5F, 1.0F);
    }

    /**
     * Desenha o halo no ponto atual do {@code poseStack}.
     * Seguro contra halo corrompido: qualquer falha desliga AQUELE id
     * em vez de quebrar o render da entidade a cada quadro.
     *
     * @param topoCabeca altura padrão do topo da cabeça (usada sem medida recente)
     * @param escala multiplicador do tamanho do aro (1f = padrão)
     */
    public static void render(String haloId, int entityId, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight, float topoCabeca, float escala) {
        // A broken id also skips HaloMeasure.lift, so its smoothing is not updated.
        if (BROKEN.contains(haloId)) return;
        try {
            Entry e = ENTRIES.computeIfAbsent(haloId, id -> {
                Halo h = new Halo(id);
                return new Entry(h, new Renderer(new Model()));
            });
            // Alinhamento pelo TOPO da cabeça (maior y de vértice medido por
            // HaloMeasure), e não por uma altura fixa. A base do aro (escalada)
            // sobe até o topo + folga.
            float lift = HaloMeasure.lift(entityId, e.renderer.ringBottom(e.animatable) * escala,
                    CLEARANCE * escala, topoCabeca);
            // Push and pop must stay paired so the lift and scale affect only this halo.
            poseStack.m_85836_();
            try {
                poseStack.m_85837_(0.0, lift, 0.0);
                // Scale comes after the translation, so lift is in unscaled units. That is why
                // ringBottom and CLEARANCE are multiplied by escala before lift is computed.
                if (escala != 1.0F) poseStack.m_85841_(escala, escala, escala);
                e.renderer.render(poseStack, e.animatable, buffers, null, null, packedLight);
            } finally {
                poseStack.m_85849_();
            }
            if (!recibo) {
                recibo = true;
                ZenkaiCore.LOGGER.info("[Halloween] aureola '{}' desenhada (camada no DMZPlayerRenderer ativa).", haloId);
            }
        } catch (Throwable t) {
            // Catching Throwable also covers errors. The id stays off until reset() clears BROKEN.
            BROKEN.add(haloId);
            ZenkaiCore.LOGGER.warn("[Halloween] aureola '{}' falhou ao desenhar e foi desligada ate o proximo reload.", haloId, t);
        }
    }

    public static boolean quebrada(String haloId) {
        return BROKEN.contains(haloId);
    }

    public static void reset() {
        BROKEN.clear();
        // Entries are kept, but NaN makes ringBottom measure the baked model again on the next
        // render.
        for (Entry e : ENTRIES.values()) e.renderer.bottom = Float.NaN;
    }

    /** O «animável» do GeckoLib é só a receita (qual arquivo por id). */
    static final class Halo implements GeoAnimatable {
        final String id;
        private final RawAnimation idle;
        private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

        Halo(String id) {
            this.id = id;
            // The loop name must match the key inside that id's animation file, in the form
            // "animation.<id>.idle".
            this.idle = RawAnimation.begin().thenLoop("animation." + id + ".idle");
        }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            // With a transition time of 0, the idle loop starts without blending.
            controllers.add(new AnimationController<>(this, "halo", 0,
                    state -> state.setAndContinue(idle)));
        }

        @Override
        public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

        /** Tempo da animação pelo relógio de render. */
        @Override
        public double getTick(Object object) { return RenderUtils.getCurrentTick(); }
    }

    static final class Model extends GeoModel<Halo> {
        @Override public ResourceLocation getModelResource(Halo h) {
            // Model, texture and animation all build their path from the same id in the
            // "zenkaismp" namespace.
            return new ResourceLocation("zenkaismp", "geo/halloween/" + h.id + ".geo.json");
        }
        @Override public ResourceLocation getTextureResource(Halo h) {
            return new ResourceLocation("zenkaismp", "textures/entity/halloween/" + h.id + ".png");
        }
        @Override public ResourceLocation getAnimationResource(Halo h) {
            return new ResourceLocation("zenkaismp", "animations/halloween/" + h.id + ".animation.json");
        }
    }

    static final class Renderer extends GeoObjectRenderer<Halo> {
        /** Base do aro (menor Y dos vértices dos bones). {@code NaN} = ainda não medido. */
        float bottom = Float.NaN;

        Renderer(Model model) {
            super(model);
            addRenderLayer(new AutoGlowingGeoLayer<>(this));
        }

        @Override
        public void preRender(PoseStack poseStack, Halo animatable, BakedGeoModel model,
                MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                float partialTick, int packedLight, int packedOverlay,
                float red, float green, float blue, float alpha) {
            // Keeps a copy of the pose matrix, which already holds the lift and escala. Later
            // pose-stack operations do not change the copy.
            this.objectRenderTranslations = new Matrix4f(poseStack.m_85850_().m_252922_());
        }

        /** Cutout: alfa por pixel na textura. */
        @Override
        public RenderType getRenderType(Halo animatable, ResourceLocation texture,
                MultiBufferSource bufferSource, float partialTick) {
            return RenderType.m_110458_(texture);
        }

        /** Base do aro (cache após a 1ª medida; {@link #reset()} apaga). */
        float ringBottom(Halo h) {
            // NaN marks "not measured yet". Any other value is returned as it is.
            if (!Float.isNaN(bottom)) return bottom;
            BakedGeoModel baked = getGeoModel()
                    .getBakedModel(getGeoModel().getModelResource(h));
            float min = Float.POSITIVE_INFINITY;
            for (GeoBone b : baked.topLevelBones()) min = Math.min(min, minY(b));
            // An infinite minimum means no vertex was found (no bones or no cubes), so a fixed
            // 0.875 is used.
            bottom = Float.isInfinite(min) ? 0.875f : min;
            return bottom;
        }

        /** Menor Y entre os cubos do bone e dos descendentes. */
        private static float minY(GeoBone bone) {
            float min = Float.POSITIVE_INFINITY;
            for (GeoCube c : bone.getCubes()) {
                for (GeoQuad q : c.quads()) {
                    // Null quads are skipped.
                    if (q == null) continue;
                    for (GeoVertex v : q.vertices())
                        min = Math.min(min, v.position().y());
                }
            }
            // Recurses through child bones, so the minimum covers the whole hierarchy.
            for (GeoBone child : bone.getChildBones()) min = Math.min(min, minY(child));
            return min;
        }
    }
}
