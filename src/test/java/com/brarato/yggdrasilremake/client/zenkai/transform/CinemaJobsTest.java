package com.brarato.yggdrasilremake.client.zenkai.transform;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.common.zenkai.net.BossFxS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaPularS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.server.ServerLog;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoNet;
import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.player.RemotePlayer;
import net.minecraftforge.network.Loopback;
import net.minecraftforge.network.PacketDistributor;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.keyframe.BoneAnimation;
import software.bernie.geckolib.loading.object.BakedAnimations;

/**
 * Transformation cinematics on this host: the local player is a GeckoLib animatable as in the game (DragonMineZ
 * mixes that in), but no clip file is loaded unless a test bakes one into GeckoLib's cache, as the
 * game's resource reload would. Without the clips the client must refuse the scene, tell the server
 * so, and leave the right mouse button to the game even when a skip token arrives; with the SSJ1
 * clips the scene starts, takes the camera, ticks through and gives the camera back.
 */
class CinemaJobsTest extends Hosted {

    private static boolean rightClick(int action) {
        InputEvent.MouseButton.Pre e = new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_RIGHT, action, 0);
        MinecraftForge.EVENT_BUS.post(e);
        return e.isCanceled();
    }

    @Test
    void sceneThatCannotPlayIsRefusedAndCannotBeSkipped() {
        ZenkaiNet.sendTo(host.serverPlayer, new TransformCinemaS2C(1));
        assertFalse(TransformCinemaClient.ativa());
        var ready = ServerLog.entries("TransformCinemaReadyC2S.tratador.tratar");
        assertEquals(1, ready.size(), ServerLog.lines().toString());
        assertEquals(false, ready.get(0).args().get(1), "server told the scene is not ready");

        ZenkaiNet.sendTo(host.serverPlayer, new TransformCinemaPularS2C(42));
        assertFalse(TransformCinemaPular.podePular());
        assertFalse(rightClick(GLFW.GLFW_PRESS), "the click stays the game's");
        assertFalse(rightClick(GLFW.GLFW_RELEASE));
        assertTrue(ServerLog.entries("TransformCinemaPularC2S.tratador.tratar").isEmpty());
        host.tick(1);
    }

    /** The SSJ1 scene (phase 1, reveal on phase 2) with its two clips baked: ready(true), camera taken, ticks to the end. */
    @Test
    void ssj1SceneStartsTicksAndGivesTheCameraBack() {
        ResourceLocation arquivo = new ResourceLocation("zenkaismp", "animations/transform/ssj1.animation.json");
        GeckoLibCache.getBakedAnimations().put(arquivo, new BakedAnimations(Map.of(
                "cinema.ssj1.preparo", clip("cinema.ssj1.preparo"), "cinema.ssj1.explosao", clip("cinema.ssj1.explosao"))));
        try {
            ZenkaiNet.sendTo(host.serverPlayer, new TransformCinemaS2C(1));
            assertTrue(TransformCinemaClient.ativa());
            var ready = ServerLog.entries("TransformCinemaReadyC2S.tratador.tratar");
            assertEquals(1, ready.size(), ServerLog.lines().toString());
            assertEquals(true, ready.get(0).args().get(1), "server told the scene is ready");
            assertTrue(((GeoAnimatable) host.player).getAnimatableInstanceCache().getManagerForId(host.player.m_19879_())
                    .getAnimationControllers().containsKey("zenkai_transform_cinema"), "cinema controller on the player");
            assertTrue(ClientCena.ativa());
            assertNotSame(host.player, host.mc.m_91288_(), "the scene holds the camera");

            host.tick(20);
            assertTrue(TransformCinemaClient.ativa(), "the scene runs on through the ticks");
            ZenkaiNet.sendTo(host.serverPlayer, new TransformCinemaS2C(2));
            assertTrue(TransformCinemaClient.explosao() >= 0.0f, "phase 2 reveals");
            host.tick(700);
            assertFalse(TransformCinemaClient.ativa(), "the scene ended");
            assertFalse(ClientCena.ativa());
            assertSame(host.player, host.mc.m_91288_(), "camera back on the player");
            ready = ServerLog.entries("TransformCinemaReadyC2S.tratador.tratar");
            assertEquals(false, ready.get(ready.size() - 1).args().get(1), "the end is told to the server");
        } finally {
            GeckoLibCache.getBakedAnimations().remove(arquivo);
            TransformCinemaClient.encerrar();
        }
    }

    /** A superform phase (15, variant 0 "buffed") with its two clips baked under cinema.superforms.: ready(true). */
    @Test
    void superformPhaseWithItsClipsStarts() {
        ResourceLocation arquivo = new ResourceLocation("zenkaismp", "animations/transform/superforms.animation.json");
        GeckoLibCache.getBakedAnimations().put(arquivo, new BakedAnimations(Map.of(
                "cinema.superforms.buffed.a", clip("cinema.superforms.buffed.a"), "cinema.superforms.buffed.b", clip("cinema.superforms.buffed.b"))));
        try {
            ZenkaiNet.sendTo(host.serverPlayer, new TransformCinemaS2C(15));
            assertTrue(TransformCinemaClient.ativa());
            var ready = ServerLog.entries("TransformCinemaReadyC2S.tratador.tratar");
            assertEquals(true, ready.get(0).args().get(1), ServerLog.lines().toString());
        } finally {
            GeckoLibCache.getBakedAnimations().remove(arquivo);
            TransformCinemaClient.encerrar();
        }
    }

    private static Animation clip(String nome) {
        return new Animation(nome, 20, Animation.LoopType.HOLD_ON_LAST_FRAME, new BoneAnimation[0], new Animation.Keyframes());
    }

    /** The Janemba intro (BossFxS2C JANEMBA_CINE, scene 1) builds its actor, takes the camera and runs to its end. */
    @Test
    void janembaIntroRunsToItsEnd() {
        var before = host.mc.f_91066_.m_92176_();
        ZenkaiNet.sendTo(host.serverPlayer, new BossFxS2C(BossFxS2C.JANEMBA_CINE, 0, 64, 0, 0, 0, 0f, 1f, 0, ""));
        assertTrue(JanembaCinema.ativa(), "the intro runs");
        assertNotEquals(before, host.mc.f_91066_.m_92176_(), "third-person camera for the scene");
        host.tick(500);
        assertFalse(JanembaCinema.ativa(), "the intro ended");
        assertEquals(before, host.mc.f_91066_.m_92176_(), "camera mode given back");
    }

    /** Another player's arc transformation (FusaoNet CinemaDono, phase 8, its two clips baked) is watched on a clone of that player; no "ready" goes out for it. */
    @Test
    void anotherPlayersTransformationCanBeWatched() {
        ResourceLocation arquivo = new ResourceLocation("zenkaismp", "animations/transform/arcosiano.animation.json");
        GeckoLibCache.getBakedAnimations().put(arquivo, new BakedAnimations(Map.of(
                "cinema.arcos.second.preparo", clip("cinema.arcos.second.preparo"), "cinema.arcos.second.revelacao", clip("cinema.arcos.second.revelacao"))));
        RemotePlayer other = new RemotePlayer(host.mc.f_91073_, new GameProfile(UUID.randomUUID(), "Other"));
        host.mc.f_91073_.m_7967_(other);
        try {
            FusaoNet.CHANNEL.send(new FusaoNet.CinemaDono(8, other.m_19879_()), PacketDistributor.PLAYER.with(host.serverPlayer));
            assertTrue(TransformCinemaClient.ativa(), Loopback.errors().toString());
            assertTrue(TransformCinemaClient.assistindo());
            assertSame(other, TransformCinemaClient.dono());
            assertTrue(ServerLog.entries("TransformCinemaReadyC2S.tratador.tratar").isEmpty(), "a spectator is not the one who starts");
            FusaoNet.CHANNEL.send(new FusaoNet.CinemaDono(0, other.m_19879_()), PacketDistributor.PLAYER.with(host.serverPlayer));
            assertFalse(TransformCinemaClient.ativa(), "phase 0 ends the watched scene");
        } finally {
            GeckoLibCache.getBakedAnimations().remove(arquivo);
            TransformCinemaClient.encerrar();
            host.mc.f_91073_.m_171642_(other.m_19879_(), net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        }
    }
}
