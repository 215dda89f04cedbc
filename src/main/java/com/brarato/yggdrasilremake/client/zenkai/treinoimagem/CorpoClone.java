package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.Status;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Cópia do corpo de um jogador meditando: um {@link RemotePlayer} com o
 * perfil do dono e um {@code StatsData} próprio, desenhado pelo render
 * normal de entidades.
 */
@OnlyIn(Dist.CLIENT)
final class CorpoClone {

    private CorpoClone() {}

    /** Nome do controlador de animação posto no corpo. */
    static final String CONTROLADOR = "zenkai_treino_corpo";

    private static final RawAnimation MEDITA = RawAnimation.begin()
            .thenLoop("base.meditation");

    /**
     * Shared by nova and render, so only the first failure of either kind is logged for the life
     * of the class.
     */
    private static boolean avisou;

    /** Põe, uma vez só, o controlador de meditação numa entidade da GeckoLib. */
    static void pose(Entity e) {
        if (!(e instanceof GeoAnimatable animavel)) return;
        // The manager is looked up per entity id, and the name check keeps repeat calls from
        // stacking controllers.
        AnimatableManager<GeoAnimatable> manager = animavel.getAnimatableInstanceCache()
                .getManagerForId(e.m_19879_());
        if (manager.getAnimationControllers().containsKey(CONTROLADOR)) return;
        // The 6 is the GeckoLib transition time in ticks for blending into the animation.
        manager.addController(new AnimationController<>(animavel, CONTROLADOR, 6,
                CorpoClone::predicado));
    }

    private static PlayState predicado(
            AnimationState<GeoAnimatable> st) {
        // Keeps looping the meditation only while the entity still counts as meditating; otherwise
        // the controller stops.
        if (st.getAnimatable() instanceof Entity e
                && CorposMeditando.meditando(e)) {
            return st.setAndContinue(MEDITA);
        }
        return PlayState.STOP;
    }

    /**
     * Returns null on any failure, so callers must handle a missing copy. The result is typed
     * Object so the private subclass never leaks.
     */
    static Object nova(ClientLevel mundo, CorposMeditando.Corpo c) {
        try {
            Clone k = new Clone(mundo, perfil(c));
            // Aparência do dono, com aura e cargas desligadas
            k.stats.load(c.aparencia.m_6426_());
            k.m_20234_(c.copiaId);
            Status st = k.stats.getStatus();
            st.setAuraActive(false);
            st.setChargingKi(false);
            st.setActionCharging(false);
            // Body and head rotations are also set to the same yaw, and with pitch 0 the copy
            // faces exactly where the owner did.
            k.m_7678_(c.pos.f_82479_, c.pos.f_82480_, c.pos.f_82481_, c.yaw, 0f);
            k.m_146867_();
            k.f_20883_ = k.f_20884_ = c.yaw;
            k.f_20885_ = k.f_20886_ = c.yaw;
            k.m_6853_(true);
            pose(k);
            return k;
        } catch (Throwable t) {
            if (!avisou) {
                avisou = true;
                ZenkaiCore.LOGGER.warn("[TreinoImagem] a cópia do corpo de {} não deu (o corpo não aparece): {}",
                        c.nome, t.toString());
            }
            return null;
        }
    }

    private static GameProfile perfil(CorposMeditando.Corpo c) {
        // Perfil da lista de jogadores, se houver; senão um só com id e nome.
        ClientPacketListener con = Minecraft.m_91087_().m_91403_();
        // Falls back to a bare profile when there is no connection or the owner is not in the
        // player list.
        PlayerInfo info = con == null ? null : con.m_104949_(c.dono);
        return info != null ? info.m_105312_() : new GameProfile(c.dono, c.nome);
    }

    static boolean vale(Object copia, ClientLevel mundo) {
        // A copy belongs to one level instance; after a level change it is reported invalid.
        return copia instanceof Clone k && k.m_9236_() == mundo;
    }

    static void tick(Object copia, CorposMeditando.Corpo c) {
        if (!(copia instanceof Clone k)) return;
        // Previous position is set to current before moving, so interpolation does not slide the
        // body between frames.
        k.f_19854_ = k.m_20185_();
        k.f_19855_ = k.m_20186_();
        k.f_19856_ = k.m_20189_();
        // Moves only if the squared distance exceeds 1e-4 (0.01 blocks), which avoids rewriting
        // position on float noise.
        if (k.m_20182_().m_82557_(c.pos) > 1.0E-4) {
            k.m_6034_(c.pos.f_82479_, c.pos.f_82480_, c.pos.f_82481_);
        }
        // The tick count is advanced by hand, since the copy is not ticked by the level.
        k.f_19797_++;
    }

    static void render(RenderLevelStageEvent e, Object copia, CorposMeditando.Corpo c) {
        if (!(copia instanceof Clone k)) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Vec3 cam = e.getCamera().m_90583_();
        // Skipped beyond 96 blocks from the camera (squared 9216).
        if (cam.m_82557_(c.pos) > 96.0 * 96.0) return;
        float parcial = e.getPartialTick();
        // Light is sampled 0.6 above the feet, so the block at the body's base does not darken it.
        int luz = LevelRenderer.m_109541_(mc.f_91073_,
                BlockPos.m_274446_(c.pos.m_82520_(0, 0.6, 0)));
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        try {
            // The position is passed relative to the camera, as the level render stage expects.
            mc.m_91290_().m_114384_(k,
                    c.pos.f_82479_ - cam.f_82479_,
                    c.pos.f_82480_ - cam.f_82480_,
                    c.pos.f_82481_ - cam.f_82481_,
                    c.yaw, parcial, pose,
                    mc.m_91269_().m_110104_(), luz);
        } catch (Throwable t) {
            if (!avisou) {
                avisou = true;
                ZenkaiCore.LOGGER.warn("[TreinoImagem] a cópia do corpo de {} não desenhou: {}",
                        c.nome, t.toString());
            }
        } finally {
            // The pop runs in finally, so the pose stack stays balanced even when drawing throws.
            pose.m_85849_();
        }
    }

    static void soltar(Object copia) {
        // Invalidating the capability lets anything holding the stats optional see it as gone once
        // the copy is dropped.
        if (copia instanceof Clone k) k.cap.invalidate();
    }

    /** {@code RemotePlayer} cujo {@code StatsData} vive aqui. */
    private static final class Clone extends RemotePlayer {
        final StatsData stats;
        final LazyOptional<StatsData> cap;

        Clone(ClientLevel mundo, GameProfile perfil) {
            super(mundo, perfil);
            stats = new StatsData(this);
            cap = LazyOptional.of(() -> stats);
        }

        @Override
        public <T> LazyOptional<T> getCapability(
                Capability<T> capability,
                Direction lado) {
            // cap ainda é null se o construtor de RemotePlayer perguntar
            return capability == StatsCapability.INSTANCE && cap != null
                    ? cap.cast() : super.getCapability(capability, lado);
        }
    }
}
