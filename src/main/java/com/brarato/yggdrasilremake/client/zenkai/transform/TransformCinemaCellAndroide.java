/*
 * Shows Android 17 or 18 as a GeckoLib entity that is never added to the world, drawn by hand
 * inside the Cell cutscene. iniciar builds the shared renderer once, then creates the actor for
 * the chosen scene. tick advances the actor's clock only when asked and pins it to its stage spot
 * and yaw. render draws it relative to the camera until fim(). Any runtime failure while starting
 * or drawing logs a warning and drops the actor, which turns later tick and render calls into
 * no-ops.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.SagaAndroidsEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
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

/** Androides do DragonMineZ, animados por GeckoLib dentro do mesmo palco. */
final class TransformCinemaCellAndroide {

    /**
     * Geometry and textures come from the dragonminez namespace; the two animation files come from
     * zenkaismp.
     */
    private static final ResourceLocation GEO_17 = new ResourceLocation("dragonminez", "geo/entity/sagas/saga_a17.geo.json");
    private static final ResourceLocation TEX_17 = new ResourceLocation("dragonminez", "textures/entity/sagas/saga_a17.png");
    private static final ResourceLocation GEO_18 = new ResourceLocation("dragonminez", "geo/entity/sagas/saga_a18.geo.json");
    private static final ResourceLocation TEX_18 = new ResourceLocation("dragonminez", "textures/entity/sagas/saga_a18.png");
    private static final ResourceLocation ANIM_17 = new ResourceLocation("zenkaismp", "animations/transform/cell.animation.json");
    private static final ResourceLocation ANIM_18 = new ResourceLocation("zenkaismp", "animations/transform/cell_perfeito.animation.json");
    /**
     * Each actor plays its single clip and holds the last frame.
     */
    private static final RawAnimation CLIPE_17 = RawAnimation.begin().thenPlayAndHold("cinema.cell.a17");
    private static final RawAnimation CLIPE_18 = RawAnimation.begin().thenPlayAndHold("cinema.perfeito.a18");

    /**
     * The single live actor; null means nothing is ticked or drawn.
     */
    private static DBSagasEntity ator;
    private static GeoEntityRenderer<DBSagasEntity> renderer;
    private static boolean dezoito;

    private TransformCinemaCellAndroide() {}

    /**
     * The controller always sets the same clip, with a transition of 0.
     */
    static final class Ator17 extends SagaAndroidsEntity.SagaA17Entity {
        Ator17(Level level) { super(MainEntities.SAGA_A17.get(), level); }

        @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            controllers.add(new TransformCinemaRitmo.Controle<>(this, "zenkai_cinema_cell_17", 0,
                    estado -> estado.setAndContinue(CLIPE_17)));
        }
    }

    static final class Ator18 extends SagaAndroidsEntity.SagaA18Entity {
        Ator18(Level level) { super(MainEntities.SAGA_A18.get(), level); }

        @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            controllers.add(new TransformCinemaRitmo.Controle<>(this, "zenkai_cinema_cell_18", 0,
                    estado -> estado.setAndContinue(CLIPE_18)));
        }
    }

    /**
     * Picks all three resources by whether the entity is an Ator18, so one renderer serves both
     * androids.
     */
    private static final class Modelo extends GeoModel<DBSagasEntity> {
        @Override public ResourceLocation getModelResource(DBSagasEntity entidade) { return entidade instanceof Ator18 ? GEO_18 : GEO_17; }
        @Override public ResourceLocation getTextureResource(DBSagasEntity entidade) { return entidade instanceof Ator18 ? TEX_18 : TEX_17; }
        @Override public ResourceLocation getAnimationResource(DBSagasEntity entidade) { return entidade instanceof Ator18 ? ANIM_18 : ANIM_17; }
    }

    /**
     * Returns false without a client level or when building fails; true means an actor exists and
     * has been placed.
     */
    static boolean iniciar(AbstractClientPlayer owner, int cena) {
        limpar();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return false;
        try {
            // The renderer is built once and reused across scenes, unlike the actor.
            if (renderer == null) {
                EntityRendererProvider.Context contexto = new EntityRendererProvider.Context(
                        mc.m_91290_(), mc.m_91291_(), mc.m_91289_(), mc.m_91290_().m_234586_(),
                        mc.m_91098_(), mc.m_167973_(), mc.f_91062_);
                renderer = new GeoEntityRenderer<>(contexto, new Modelo());
            }
            // Scene 7 selects A18; any other value selects A17.
            dezoito = cena == 7;
            ator = dezoito ? new Ator18(mc.f_91073_) : new Ator17(mc.f_91073_);
            ator.m_20234_(-200000004);
            ator.m_21557_(true);
            posicionar();
            return true;
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Androide da cena do Cell indisponível; cena cancelada.", ex);
            ator = null;
            return false;
        }
    }

    /**
     * Offsets are in stage units of base scale / 16, e.g. with a base of 16 the A17 stands 27.307
     * units along the local z axis.
     */
    static Vec3 posicao() {
        float k = TransformCinemaArcosActor.escalaBase() / 16.0F;
        return dezoito
                ? TransformCinemaArcosActor.local(12.308F * k, 0.0, 19.938F * k)
                : TransformCinemaArcosActor.local(0.0, 0.0, 27.307F * k);
    }

    /** O A18 fica menor que o A17 em relacao a escala base. */
    static float escala() { return TransformCinemaArcosActor.escalaBase() / (dezoito ? 1.30F : 15.0F / 16.0F); }

    /**
     * A18 stays on screen until 7.80 s, A17 only until the T_FECHA mark at 5.90 s.
     */
    static float fim() { return dezoito ? 7.80F : TransformCinemaCell.T_FECHA; }

    private static void posicionar() {
        // Without a stage origin the actor is left where it was.
        if (ator == null || TransformCinemaArcosActor.origem() == null) return;
        Vec3 p = posicao(); float yaw = TransformCinemaArcosActor.yaw();
        ator.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, yaw, 0.0F);
        // The same yaw is written into every rotation field set here, so no turn is interpolated
        // between frames.
        ator.m_146867_(); ator.f_20885_ = ator.f_20886_ = ator.f_20884_ = ator.f_20883_ = yaw;
        ator.m_6853_(true);
    }

    static void tick(boolean andar) {
        if (ator == null) return;
        // O ator nao esta no mundo; seu relogio so avanca quando pedido.
        if (andar) ator.f_19797_++;
        // Repositioning every tick keeps the actor on its mark even as the stage origin or yaw
        // changes.
        posicionar(); ator.f_19860_ = 0.0F; ator.m_146926_(0.0F);
    }

    static void render(RenderLevelStageEvent e, float t) {
        if (ator == null || renderer == null || t >= fim()) return;
        Minecraft mc = Minecraft.m_91087_(); PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // Position is made camera-relative because the pose stack is in camera space.
        Vec3 p = posicao().m_82546_(e.getCamera().m_90583_()); float yaw = TransformCinemaArcosActor.yaw(); float s = escala();
        pose.m_85836_();
        try {
            pose.m_85837_(p.f_82479_, p.f_82480_, p.f_82481_);
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
            pose.m_85841_(s, s, s);
            pose.m_252781_(Axis.f_252436_.m_252977_(yaw - 180.0F));
            // Drawn with a fixed full-bright packed light, so world lighting does not shade it.
            IrisGrupoDeEntidade.desenhar(buffers, () -> renderer.m_7392_(ator, yaw, e.getPartialTick(), pose, buffers, 15728880));
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Cinema] Androide da cena do Cell não pôde ser desenhado; seguindo sem ele.", ex);
            ator = null;
            return;
        } finally {
            pose.m_85849_();
        }
    }

    static void limpar() { ator = null; }
}
