/*
 * Plays a short cutscene actor: a semi-perfect Cell entity drawn through a GeckoLib renderer with
 * a fixed model, texture and animation that holds the "cinema.super.balao" clip. iniciar must run
 * first: it drops any earlier actor, builds the renderer if needed and keeps it, then creates the
 * actor in the client's current level at the origin and yaw taken from TransformCinemaArcosActor.
 * tick re-places the actor on each call and advances its counter only while the scene is on.
 * render draws it for scene time t below a cutoff, shrunk to near nothing before a threshold. All
 * state is static and shared, and a runtime failure in iniciar or render drops the actor so later
 * calls do nothing until iniciar runs again.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.SagaCellEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

final class TransformCinemaCellBalao {
    private static final ResourceLocation GEO = new ResourceLocation("zenkaismp", "geo/cinema/cell_explosao.geo.json");
    private static final ResourceLocation TEX = new ResourceLocation("zenkaismp", "textures/cinema/cell_explosao.png");
    private static final ResourceLocation ANIM = new ResourceLocation("zenkaismp", "animations/transform/cell_super.animation.json");
    /**
     * Play-and-hold keeps the last frame after the clip ends, so the pose stays until render stops
     * drawing.
     */
    private static final RawAnimation CLIPE = RawAnimation.begin().thenPlayAndHold("cinema.super.balao");
    private static DBSagasEntity ator;
    private static GeoEntityRenderer<DBSagasEntity> renderer;
    private static float escala = 1f;

    private TransformCinemaCellBalao() { }

    /**
     * Exists only to swap in a single cinema controller that always sets CLIPE.
     */
    static final class Ator extends SagaCellEntity.SagaSemiPerfectCellEntity {
        Ator(Level nivel) { super(MainEntities.SAGA_CELL_SEMIPERFECT.get(), nivel); }
        @Override public void registerControllers(AnimatableManager.ControllerRegistrar fabrica) {
            fabrica.add(new TransformCinemaRitmo.Controle<DBSagasEntity>(this, "zenkai_cinema_cell_balao", 0,
                    estado -> estado.setAndContinue(CLIPE)));
        }
    }

    private static final class Modelo extends GeoModel<DBSagasEntity> {
        @Override public ResourceLocation getModelResource(DBSagasEntity cell) { return GEO; }
        @Override public ResourceLocation getTextureResource(DBSagasEntity cell) { return TEX; }
        @Override public ResourceLocation getAnimationResource(DBSagasEntity cell) { return ANIM; }
    }

    /**
     * Returns false, leaving no actor, when no client level is loaded or construction throws.
     */
    static boolean iniciar(float escalaSemi) {
        limpar();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return false;
        try {
            // The renderer survives limpar and is reused by later scenes; only the actor is
            // rebuilt.
            if (renderer == null) {
                EntityRendererProvider.Context contexto = new EntityRendererProvider.Context(mc.m_91290_(),
                        mc.m_91291_(), mc.m_91289_(), mc.m_91290_().m_234586_(),
                        mc.m_91098_(), mc.m_167973_(), mc.f_91062_);
                renderer = new GeoEntityRenderer<>(contexto, new Modelo());
            }
            // For example, an escalaSemi of 2.6 gives a balloon scale of 2.0.
            escala = escalaSemi / 1.3f;
            ator = new Ator(mc.f_91073_);
            ator.m_20234_(-200000005);
            ator.m_21557_(true);
            posicionar();
            return true;
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Balão do Cell indisponível; cena cancelada.", ex);
            ator = null;
            return false;
        }
    }

    static float escala() { return escala; }

    private static void posicionar() {
        Vec3 p = TransformCinemaArcosActor.origem();
        // The actor is left where it is when there is no actor or no origin.
        if (ator == null || p == null) return;
        float yaw = TransformCinemaArcosActor.yaw();
        ator.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, yaw, 0f);
        ator.m_146867_();
        // The chained assignment copies the same yaw into all four fields.
        ator.f_20883_ = ator.f_20884_ = ator.f_20885_ = ator.f_20886_ = yaw;
        ator.m_6853_(true);
    }

    static void tick(boolean emCena) {
        if (ator == null) return;
        // Outside the scene the actor still follows the origin but its counter stays frozen.
        if (emCena) { ator.f_19797_++; }
        posicionar();
        ator.f_19860_ = 0f;
        ator.m_146926_(0f);
    }

    static void render(RenderLevelStageEvent ev, float t) {
        // Nothing is drawn once t reaches 14.9279995; from 9.889 up to that point the actor is
        // drawn at full scale.
        if (ator == null || renderer == null || t >= 14.9279995f) return;
        boolean visivel = t >= 9.889f;
        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = ev.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Vec3 camera = ev.getCamera().m_90583_();
        Vec3 p = TransformCinemaArcosActor.origem().m_82546_(camera);
        float yaw = TransformCinemaArcosActor.yaw();
        // escala quase nula mantém o ator oculto até o balão aparecer
        float s = visivel ? escala : 0.0001f;
        // Popping in finally keeps the shared pose stack balanced even when drawing throws.
        pose.m_85836_();
        try {
            pose.m_85837_(p.f_82479_, p.f_82480_, p.f_82481_);
            pose.m_252781_(Axis.f_252436_.m_252977_(180f - yaw));
            pose.m_85841_(s, s, s);
            pose.m_252781_(Axis.f_252436_.m_252977_(yaw - 180f));
            IrisGrupoDeEntidade.desenhar(buffers, () ->
                    renderer.m_7392_(ator, yaw, ev.getPartialTick(), pose, buffers, 15728880));
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Balão do Cell não pôde ser desenhado; seguindo sem ele.", ex);
            // Dropping the actor makes every later frame and tick return early instead of failing
            // again.
            ator = null;
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Only the actor is cleared; the renderer and the last scale are kept.
     */
    static void limpar() { ator = null; }
}
