/*
 * Tests the scripted cinematics on the client. ClientCena runs a camera shot from a CenaS2C for
 * its tick length, moves the camera entity away and then restores the entity and the camera type.
 * ClientCinema applies letterbox bars that cancel the hotbar overlay, a shake that changes the
 * camera yaw in the angles event, and a soundtrack played on the music source. Each test ends the
 * shot or clears cinema state in finally, since both are static.
 */
package com.brarato.yggdrasilremake.client.zenkai.palco;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.net.CenaS2C;
import net.minecraft.client.CameraType;
import org.junit.jupiter.api.Test;

/** A scripted camera shot takes the view for its length, then gives the player back their own camera. */
class PalcoJobsTest extends Hosted {

    @Test
    void playerShotRunsItsLengthAndRestoresCamera() {
        CameraType before = host.mc.f_91066_.m_92176_();
        try {
            // The last argument, 40, is the shot's length in ticks.
            ClientCena.aceitar(CenaS2C.jogador(6.8f, 2.4f, 30f, 40));
            assertTrue(ClientCena.ativa());
            assertNotSame(host.player, host.mc.m_91288_(), "view moved to the camera anchor");
            // Still active after 38 ticks; after 42 in total the 40-tick shot must have ended.
            host.tick(38);
            assertTrue(ClientCena.ativa());
            host.tick(4);
            assertFalse(ClientCena.ativa(), "shot ended after its 40 ticks");
            assertSame(host.player, host.mc.m_91288_());
            assertEquals(before, host.mc.f_91066_.m_92176_());

            // A NaN component is rejected on arrival, so no shot starts.
            ClientCena.aceitar(CenaS2C.jogador(Float.NaN, 2.4f, 30f, 40));
            assertFalse(ClientCena.ativa(), "a malformed shot never starts");
        } finally {
            ClientCena.encerrar();
        }
    }

    private static boolean hotbarHidden() {
        var e = new net.minecraftforge.client.event.RenderGuiOverlayEvent.Pre(host.mc.m_91268_(), null, 0f,
                net.minecraftforge.client.gui.overlay.VanillaGuiOverlay.HOTBAR.type());
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(e);
        return e.isCanceled();
    }

    private static float shakenYaw() {
        // Starts the yaw at 10, so any other returned yaw means the shake moved it.
        var e = new net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles(null, null, 0, 10f, 0f, 0f);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(e);
        return e.getYaw();
    }

    @Test
    void letterboxHidesHudAndShakeFadesOut() {
        try {
            ClientCinema.aceitar(com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C.letterbox(true));
            assertTrue(hotbarHidden(), "HUD hidden behind the bars");
            ClientCinema.aceitar(com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C.tremor(0, 0f));
            boolean moved = false;
            // Up to eight samples are taken, because a single jittered sample can come out at
            // exactly 10.
            for (int i = 0; i < 8 && !moved; i++) moved = shakenYaw() != 10f;
            assertTrue(moved, "default shake jitters the camera");
            // The tremor was sent with zero arguments, and after 20 ticks it must no longer move
            // the camera.
            host.tick(20);
            assertEquals(10f, shakenYaw(), "default shake lasts 20 ticks");
            ClientCinema.aceitar(com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C.limpar());
            assertFalse(hotbarHidden(), "clear brings the HUD back at once");
        } finally {
            ClientCinema.limpar();
        }
    }

    @Test
    void soundtrackPlaysOnTheMusicChannel() {
        // The sound manager's history only grows, so the new entry is found at the size recorded
        // before sending.
        var tocados = host.mc.m_91106_().history();
        int antes = tocados.size();
        try {
            com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet.sendTo(host.serverPlayer,
                    com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C.trilha("dragonminez:ki_charge_loop"));
            assertEquals(antes + 1, tocados.size(), "track started");
            // The started track must use SoundSource.MUSIC, so the music volume slider controls
            // it.
            assertEquals(net.minecraft.sounds.SoundSource.MUSIC, tocados.get(antes).m_8070_(), "the music volume controls it");
        } finally {
            ClientCinema.limpar();
        }
    }
}
