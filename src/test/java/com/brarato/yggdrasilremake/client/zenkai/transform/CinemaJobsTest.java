package com.brarato.yggdrasilremake.client.zenkai.transform;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaPularS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.Map;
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
 * cinema.md T1/T8 on this host: the local player is a GeckoLib animatable as in the game (DragonMineZ
 * mixes that in), but no clip file is loaded unless a test bakes one into GeckoLib's cache, as the
 * game's resource reload would. Without the clips the client must refuse the scene, tell the server
 * so, and leave the right mouse button to the game even when a skip token arrives; with the SSJ1
 * clips the scene starts, takes the camera, ticks through and gives the camera back.
 */
class CinemaJobsTest extends Hosted {

    /** Each test starts with the server's per-player packet budgets unspent (the whole suite shares one player). */
    @org.junit.jupiter.api.BeforeEach
    void freshRates() {
        com.brarato.yggdrasilremake.common.zenkai.net.PacketRate.esquecer(host.serverPlayer.m_20148_());
    }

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
}
