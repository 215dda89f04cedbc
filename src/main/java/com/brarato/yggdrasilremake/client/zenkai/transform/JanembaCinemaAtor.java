/*
 * Builds and draws the client-side actors of a Janemba cutscene: the fat Janemba in every scene
 * and, in scene 2, the Super Janemba. iniciar builds the two captive renderers once and keeps them
 * across scenes, but creates fresh actor entities for each scene. tick pins the actors to
 * JanembaCinema's anchor and yaw. Each frame, render switches the DMZ ki and lightning effects by
 * time, then desenhar draws each actor offset along its JanembaCinemaPlanos track, measured in the
 * actor's own height. All state is static and shared, so iniciar must run before render; a failure
 * there or while drawing clears the actors and later frames skip them.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.SagaMoviesEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Atores da cutscene: Janemba Gordo e, na cena de transformacao, o Super Janemba. */
final class JanembaCinemaAtor {
    private static final ResourceLocation ANIM = new ResourceLocation("zenkaismp",
            "animations/cinema/janemba.animation.json");
    private static final ResourceLocation GEO_GORDO =
            new ResourceLocation("dragonminez", "geo/entity/sagas/saga_janemba_fat.geo.json");
    private static final ResourceLocation TEX_GORDO =
            new ResourceLocation("dragonminez", "textures/entity/sagas/saga_janemba_fat.png");
    private static final ResourceLocation GEO_SUPER =
            new ResourceLocation("dragonminez", "geo/entity/sagas/saga_super_janemba.geo.json");
    private static final ResourceLocation TEX_SUPER =
            new ResourceLocation("dragonminez", "textures/entity/sagas/saga_super_janemba.png");
    /** Altura de cada modelo em pixels de modelo (16 por bloco) na escala 1. */
    private static final double PX_GORDO = 26.15;
    private static final double PX_SUPER = 35.89;

    /**
     * Null outside a scene or after a failure; tick and desenhar skip null actors.
     */
    private static Gordo gordo;
    private static Super superJ;
    /**
     * Created lazily in iniciar and never reset by limpar, so later scenes reuse them.
     */
    private static DBSagasRenderer<DBSagasEntity> rGordo;
    private static DBSagasRenderer<DBSagasEntity> rSuper;
    /** Altura visual (blocos) de cada modelo; os deslocamentos das trilhas sao medidos nela. */
    private static double hGordo = 13;
    private static double hSuper = 2.24;

    static final class Gordo extends SagaMoviesEntity.JanembaGordoEntity {
        final RawAnimation clipe;

        /**
         * The clip name comes from iniciar; thenPlayAndHold keeps the clip's last frame once it
         * ends.
         */
        Gordo(Level level, String clipe) {
            super(MainEntities.SAGA_JANEMBA_FAT.get(), level);
            this.clipe = RawAnimation.begin().thenPlayAndHold(clipe);
        }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            // A transition length of 0 starts the clip at once, and setAndContinue returns the
            // same clip on every poll, so nothing else can replace it.
            controllers.add(new AnimationController<>(this, "zenkai_cinema_janemba", 0,
                    estado -> estado.setAndContinue(clipe)));
        }
    }

    static final class Super extends SagaMoviesEntity.SuperJanembaEntity {
        Super(Level level) {
            super(MainEntities.SAGA_SUPER_JANEMBA.get(), level);
        }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            // Unlike Gordo, the Super always plays the transformation clip.
            RawAnimation clipe = RawAnimation.begin().thenPlayAndHold("cinema.janemba.transf.super");
            controllers.add(new AnimationController<>(this, "zenkai_cinema_janemba", 0,
                    estado -> estado.setAndContinue(clipe)));
        }
    }

    /** Modelo cativo parametrizado pelos recursos da fase do boss (gordo/super). */
    private static final class Modelo extends GeoModel<DBSagasEntity> {
        private final ResourceLocation geo;
        private final ResourceLocation tex;

        Modelo(ResourceLocation geo, ResourceLocation tex) {
            this.geo = geo;
            this.tex = tex;
        }

        @Override
        public ResourceLocation getModelResource(DBSagasEntity entity) {
            return geo;
        }

        @Override
        public ResourceLocation getTextureResource(DBSagasEntity entity) {
            return tex;
        }

        @Override
        public ResourceLocation getAnimationResource(DBSagasEntity entity) {
            // Both models share this one animation file, so every clip name passed to Gordo or
            // Super must exist in it.
            return ANIM;
        }
    }

    /** Renderer cativo: injeta o modelo do ator e, com silhueta, pinta o ator escuro ate o flash. */
    private static final class RendererDmz extends DBSagasRenderer<DBSagasEntity> {
        private final GeoModel<DBSagasEntity> modelo;
        private final boolean silhueta;

        RendererDmz(EntityRendererProvider.Context ctx, GeoModel<DBSagasEntity> modelo, boolean silhueta) {
            super(ctx);
            this.modelo = modelo;
            this.silhueta = silhueta;
            // super(ctx) installs DBSagasRenderer's own model, so reflection overwrites
            // GeoEntityRenderer's private field with this actor's model. On failure an
            // IllegalStateException is thrown, which iniciar catches as a RuntimeException.
            try {
                Field f = GeoEntityRenderer.class.getDeclaredField("model");
                f.setAccessible(true);
                f.set(this, modelo);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("GeoEntityRenderer.model indisponivel", ex);
            }
        }

        public GeoModel<DBSagasEntity> getGeoModel() {
            return modelo;
        }

        @Override
        public Color getRenderColor(DBSagasEntity entity, float pt, int luz) {
            // Silhueta escura ate o flash em 12.83s
            if (silhueta && JanembaCinema.tempo(pt) >= 12.83f) return Color.WHITE;
            return silhueta ? Color.ofRGB(0.16f, 0.03f, 0.09f) : Color.WHITE;
        }

        @Override
        public void m_7392_(Entity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                MultiBufferSource bufferSource, int packedLight) {
            // The cast means any entity that is not a DBSagasEntity throws ClassCastException
            // here.
            super.render((DBSagasEntity) entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
        }

        public ResourceLocation m_5478_(Entity entity) {
            return super.getTextureLocation((DBSagasEntity) entity);
        }
    }

    private JanembaCinemaAtor() {
    }

    static boolean iniciar(byte cena) {
        // Clearing first keeps the previous scene's actors from surviving into this one, even when
        // start-up fails.
        limpar();
        Minecraft mc = Minecraft.m_91087_();
        // Without a client level, nothing is created and the caller gets false.
        if (mc.f_91073_ == null) return false;
        try {
            var ctx = new EntityRendererProvider.Context(
                    mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                    mc.m_91290_().m_234586_(), mc.m_91098_(),
                    mc.m_167973_(), mc.f_91062_);
            // The fat Janemba is drawn in normal colour, while the Super starts as a dark
            // silhouette until the flash.
            if (rGordo == null) rGordo = new RendererDmz(ctx, new Modelo(GEO_GORDO, TEX_GORDO), false);
            if (rSuper == null) rSuper = new RendererDmz(ctx, new Modelo(GEO_SUPER, TEX_SUPER), true);
            // Scene 1 plays the intro clip; any other value plays the fat half of the
            // transformation.
            gordo = new Gordo(mc.f_91073_, cena == 1
                    ? "cinema.janemba.intro" : "cinema.janemba.transf.gordo");
            gordo.m_20234_(-200000101);
            gordo.m_21557_(true);
            // Height in blocks is model pixels times scale (at least 0.1), divided by 16: scale 1
            // gives 26.15/16 ≈ 1.63 blocks, scale 8 gives ≈ 13.08.
            hGordo = PX_GORDO * Math.max(0.1f, gordo.m_6134_()) / 16.0;
            // Only scene 2 creates the Super; in other scenes superJ stays null from limpar and
            // hSuper keeps its previous value.
            if (cena == 2) {
                superJ = new Super(mc.f_91073_);
                superJ.m_20234_(-200000102);
                superJ.m_21557_(true);
                hSuper = PX_SUPER * Math.max(0.1f, superJ.m_6134_()) / 16.0;
            }
            // One tick right away places the actors at the anchor before the first frame is drawn.
            tick();
            return true;
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Janemba da cutscene indisponivel; cena cancelada.", ex);
            limpar();
            return false;
        }
    }

    static double alturaGordo() {
        return hGordo;
    }

    static double alturaSuper() {
        return hSuper;
    }

    /** Altura visual (blocos) de um Super Janemba pela escala dele. */
    static double alturaSuper(DBSagasEntity entity) {
        // Same formula as in iniciar, but for any entity: a scale of 0.05 is raised to 0.1, giving
        // 35.89 × 0.1 / 16 ≈ 0.22 blocks.
        return PX_SUPER * Math.max(0.1f, entity.m_6134_()) / 16.0;
    }

    /** Renderer novo do modelo do Super, sem silhueta. */
    static DBSagasRenderer<DBSagasEntity> novoRendererSuper() {
        Minecraft mc = Minecraft.m_91087_();
        var ctx = new EntityRendererProvider.Context(
                mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                mc.m_91290_().m_234586_(), mc.m_91098_(),
                mc.m_167973_(), mc.f_91062_);
        // Builds a new renderer on every call, with no cache and no silhouette, unlike the captive
        // rSuper.
        return new RendererDmz(ctx, new Modelo(GEO_SUPER, TEX_SUPER), false);
    }

    static boolean ator(Object o) {
        // Lets other code recognise the cutscene actors by their type alone.
        return o instanceof Gordo || o instanceof Super;
    }

    static void tick() {
        float yaw = JanembaCinema.yaw();
        for (DBSagasEntity entity : new DBSagasEntity[]{gordo, superJ}) {
            if (entity == null) continue;
            entity.f_19797_++;
            // Both actors sit on the same anchor with the same yaw; their separate offsets along
            // the tracks are applied only in desenhar.
            Vec3 pos = JanembaCinema.ancora();
            entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0.0f);
            entity.m_146867_();
            entity.f_20886_ = yaw;
            entity.f_20885_ = yaw;
            entity.f_20884_ = yaw;
            entity.f_20883_ = yaw;
            entity.f_19860_ = 0.0f;
            entity.m_146926_(0.0f);
            entity.m_6853_(true);
        }
    }

    /** Liga a carga de Ki e os raios do DMZ nos instantes da cena. */
    static void efeitosDoDmz(float t) {
        if (gordo != null) {
            boolean carga;
            boolean raio;
            if (JanembaCinema.entrada()) {
                // In the entry cut, charge runs from 11.28 to 12.48 s and again from 18.76 s, and
                // lightning from 21.07 s; at t=12 charge is on and lightning off.
                carga = (t >= 11.28f && t < 12.48f) || t >= 18.76f;
                raio = t >= 21.07f;
            } else {
                // carga 0.17..4.78, raio 0.6..4.78
                carga = t >= 0.17f && t < 4.78f;
                raio = t >= 0.6f && t < 4.78f;
            }
            gordo.setKiCharge(carga);
            gordo.setLightning(raio);
        }
        if (superJ != null) {
            // Charge starts at the 12.83 s flash. Since && binds tighter than ||, lightning runs
            // 12.83–15.33 s, stays off until 16.8 s, then stays on.
            float e0 = 12.83f;
            superJ.setKiCharge(t >= e0);
            superJ.setLightning(t >= e0 && t < e0 + 2.5f || t >= 16.8f);
        }
    }

    /** Renderiza o ator vivo na pose da trilha (delta de entity-local -> mundo via ancoragem). */
    static void render(RenderLevelStageEvent e, float t) {
        // Effects are set before drawing, so this same frame already shows them.
        efeitosDoDmz(t);
        // The fat track is chosen by JanembaCinema.entrada(), not by the scene byte given to
        // iniciar.
        float[][] trilhaG = JanembaCinema.entrada() ? JanembaCinemaPlanos.GORDO_INTRO : JanembaCinemaPlanos.GORDO_TRANSF;
        desenhar(e, gordo, rGordo, trilhaG, t, hGordo);
        if (superJ != null) {
            desenhar(e, superJ, rSuper, JanembaCinemaPlanos.SUPER_TRANSF, t, hSuper);
        }
    }

    private static void desenhar(RenderLevelStageEvent e, DBSagasEntity entity,
                                 DBSagasRenderer<DBSagasEntity> r, float[][] trilha, float t, double h) {
        if (entity == null || r == null) return;
        // Track columns 1–3 are right, up and forward offsets in units of the actor's height: with
        // h ≈ 1.63, a sample of 0.5 moves it ≈ 0.82 blocks. Column 4 is extra yaw, and column 5 is
        // scale.
        double dir = TransformCinemaSsj2Motion.sample(trilha, t, 1) * h;
        double cima = TransformCinemaSsj2Motion.sample(trilha, t, 2) * h;
        double fre = TransformCinemaSsj2Motion.sample(trilha, t, 3) * h;
        float yawExtra = TransformCinemaSsj2Motion.sample(trilha, t, 4);
        // The floor of 0.001 keeps a zero or negative track scale from collapsing or mirroring the
        // model.
        float scale = Math.max(0.001f, TransformCinemaSsj2Motion.sample(trilha, t, 5));
        // Subtracting the camera position puts the point in the camera-relative space of the
        // event's pose stack.
        Vec3 pos = JanembaCinema.mundo(dir, cima, fre).m_82546_(e.getCamera().m_90583_());
        float yaw = JanembaCinema.yaw() + yawExtra;
        entity.f_20886_ = yaw;
        entity.f_20885_ = yaw;
        entity.f_20884_ = yaw;
        entity.f_20883_ = yaw;
        entity.m_146922_(yaw);
        entity.f_19859_ = yaw;

        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // The finally block pops this push even when drawing throws, so the shared pose stack
        // stays balanced.
        pose.m_85836_();
        try {
            pose.m_85837_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            pose.m_85841_(scale, scale, scale);
            // The render call runs inside IrisGrupoDeEntidade.desenhar with the same buffer source
            // it is given.
            IrisGrupoDeEntidade.desenhar(buffers,
                    () -> r.render(entity, yaw, e.getPartialTick(), pose, buffers, 15728880));
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Janemba da cutscene nao pode ser desenhado; seguindo sem ele.", ex);
            // A failed draw drops both actors, so later frames skip them; the renderers are kept.
            limpar();
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Only the actors are dropped; renderers and the last computed heights stay for reuse.
     */
    static void limpar() {
        gordo = null;
        superJ = null;
    }
}
