package com.brarato.yggdrasilremake.client.zenkai.transform;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaPularS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.server.ServerLog;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * cinema.md T1/T8 as far as this host can play them: the player here is no GeckoLib animatable and
 * the cinema clips are absent, so the client must refuse the scene, tell the server so, and leave
 * the right mouse button to the game even when a skip token arrives.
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
}
