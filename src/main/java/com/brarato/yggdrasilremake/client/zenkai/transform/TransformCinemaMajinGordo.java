/*
 * Runs a client-only Buu Fat actor for the Super Buu scene, drawn through a GeckoLib renderer with
 * the DragonMineZ model and the scene's clip. iniciar must come first: it clears the old actor,
 * builds the renderer once and creates and places the actor; it returns false when there is no
 * world or scene midpoint. tick then keeps the actor at TransformCinemaArcosActor.metade(), facing
 * away from the scene yaw, and render draws it there, shrinking it away after a set time. The
 * static ator and renderer are shared by every method, and limpar drops only the actor.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.SagaBuuEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * O Buu gordo da cena do Super Buu: ator próprio, com o modelo BuuFat do DragonMineZ e o
 * clipe da cena, posicionado na metade do caminho entre os atores da cena.
 */
final class TransformCinemaMajinGordo
{
    private static final ResourceLocation GEO = new ResourceLocation(
            "dragonminez", "geo/entity/sagas/saga_buufat.geo.json");
    private static final ResourceLocation TEX = new ResourceLocation(
            "dragonminez", "textures/entity/sagas/saga_buufat.png");
    private static final ResourceLocation ANIM = new ResourceLocation(
            "zenkaismp", "animations/transform/superforms.animation.json");
    /**
     * The clip plays once and holds its last frame until the scene ends.
     */
    private static final RawAnimation CLIPE = RawAnimation.begin()
            .thenPlayAndHold("cinema.superforms.majin.super.c");
    /** A escala parte desta altura acima da origem do ator. */
    static final double PEITO = 1.15;

    private TransformCinemaMajinGordo() {}

    static final class Ator extends SagaBuuEntity.BuuFatEntity
    {
        Ator(Level level) { super((EntityType) MainEntities.SAGA_BUU_FAT.get(), level); }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
        {
            // The clip uses TransformCinemaRitmo.Controle, so it follows the scene clock when the
            // alternative rhythm is on, and it starts with no blend-in.
            controllers.add(new TransformCinemaRitmo.Controle<>(this, "zenkai_cinema_majin_gordo", 0,
                    estado -> estado.setAndContinue(CLIPE)));
        }
    }

    private static DBSagasEntity ator;
    /**
     * Built on the first successful iniciar and kept for later scenes.
     */
    private static GeoEntityRenderer<DBSagasEntity> renderer;

    private static final class Modelo extends GeoModel<DBSagasEntity>
    {
        @Override public ResourceLocation getModelResource(DBSagasEntity animatable) { return GEO; }
        @Override public ResourceLocation getTextureResource(DBSagasEntity animatable) { return TEX; }
        @Override public ResourceLocation getAnimationResource(DBSagasEntity animatable) { return ANIM; }
    }

    static boolean iniciar()
    {
        // Clearing first means a failed start never leaves the previous scene's actor in place.
        limpar();
        var minecraft = Minecraft.m_91087_();
        // Sem mundo ou sem a posição da cena, não há onde pôr o ator.
        if(minecraft.f_91073_ == null || TransformCinemaArcosActor.metade() == null) return false;
        try
        {
            if(renderer == null)
            {
                var context = new EntityRendererProvider.Context(minecraft.m_91290_(),
                        minecraft.m_91291_(), minecraft.m_91289_(),
                        minecraft.m_91290_().m_234586_(),
                        minecraft.m_91098_(), minecraft.m_167973_(), minecraft.f_91062_);
                renderer = new GeoEntityRenderer<>(context, new Modelo());
            }
            ator = new Ator(minecraft.f_91073_);
            ator.m_20234_(-200000007);
            ator.m_21557_(true);
            // Placed at once so the first frame drawn is already at the midpoint.
            posicionar();
            return true;
        }
        catch(RuntimeException exception)
        {
            ZenkaiCore.LOGGER.warn("[Cinema] Buu gordo da cena do Super Buu indisponível; cena cancelada.", exception);
            // With ator null, tick and render do nothing, so a failed start draws nothing.
            ator = null;
            return false;
        }
    }

    /**
     * Turns the scene yaw around: a yaw of 30 gives 210.
     */
    private static float olhar() { return TransformCinemaArcosActor.yaw() + 180f; }

    private static void posicionar()
    {
        Vec3 p = TransformCinemaArcosActor.metade();
        if(ator == null || p == null) return;
        // Runs on every tick, so the actor follows the midpoint whenever it moves.
        ator.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, olhar(), 0f);
        ator.m_146867_();
        // All four fields get the same facing, so no part of the model turns on its own.
        ator.f_20884_ = ator.f_20883_ = ator.f_20885_ = ator.f_20886_ = olhar();
        ator.m_6853_(true);
    }

    /** andar=false: o ator fica parado. */
    static void tick(boolean andar)
    {
        if(ator == null) return;
        // The counter only moves when andar is true; with false the actor stays frozen in place.
        if(andar) ator.f_19797_++;
        posicionar();
        ator.f_19860_ = 0f; ator.m_146926_(0f);
    }

    /** Desenha o ator; encolhe e some depois de 3.69s de cena. */
    static void render(RenderLevelStageEvent event, float t)
    {
        // Tamanho cheio até 3.69s; depois encolhe em 0.3s até sumir.
        final float INFLADO_ATE = 3.69f;
        if(ator == null || renderer == null || TransformCinemaArcosActor.metade() == null) return;
        // Full size up to 3.69s, then a linear fall over 0.30s: at t = 3.84 fade is 1 - 0.15/0.30
        // = 0.5, which smoothstep keeps at 0.5; from t = 3.99 it is 0 and nothing is drawn.
        float fade = t < INFLADO_ATE ? 1f : Math.max(0f, 1f - (t - INFLADO_ATE) / 0.30f);
        if(fade <= 0f) return;
        // Curva suave (smoothstep) na escala.
        fade = fade * fade * (3f - 2f * fade);
        var minecraft = Minecraft.m_91087_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Vec3 cam = event.getCamera().m_90583_();
        Vec3 p = TransformCinemaArcosActor.metade();
        Vec3 relative = p.m_82546_(cam);
        float yaw = olhar();
        // Pushed here and popped in finally, so a failed render still leaves the pose stack
        // balanced.
        pose.m_85836_();
        try
        {
            // A escala parte da altura PEITO, não da base do modelo.
            pose.m_85837_(relative.f_82479_, relative.f_82480_ + PEITO * (1f - fade), relative.f_82481_);
            pose.m_252781_(Axis.f_252436_.m_252977_(180f - yaw));
            pose.m_85841_(fade, fade, fade);
            pose.m_252781_(Axis.f_252436_.m_252977_(yaw - 180f));
            // Drawn inside IrisGrupoDeEntidade.desenhar with a fixed light value, so the actor's
            // brightness does not depend on where it stands.
            IrisGrupoDeEntidade.desenhar(buffers,
                    () -> renderer.m_7392_(ator, yaw, event.getPartialTick(), pose, buffers, 0xF0F0F0));
        }
        catch(RuntimeException exception)
        {
            // Uma falha de render não derruba a cena: segue sem o ator.
            ZenkaiCore.LOGGER.warn("[Cinema] Buu gordo da cena do Super Buu não pôde ser desenhado; seguindo sem ele.", exception);
            // Dropping the actor means later frames and ticks skip it, not fail again.
            ator = null;
        }
        finally { pose.m_85849_(); }
    }

    static void limpar()
    {
        // The renderer is kept so the next iniciar can reuse it.
        ator = null;
    }
}
