/*
 * Checks that server-sent camera packets reach ClientCena. A JOGADOR scene activates, and FIM ends
 * it and puts the camera back on the local player. An ORBITA target with a NaN coordinate is
 * refused. Letterbox and clear overlay packets arrive without errors. The finally block ends any
 * scene still running, so a failed assertion cannot leave the camera taken for later cases.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server takes the camera for a scene and gives it back; overlays (letterbox etc.) arrive too. */
class ServerCameraJobsTest extends Hosted {

    @Test
    void sceneTakesCameraAndEndGivesItBack() {
        try {
            // The target is (0.5, 65, 0.5), followed by two float parameters and 60 as the last
            // field.
            ZenkaiNet.sendTo(host.serverPlayer, new CenaS2C(CenaS2C.JOGADOR, 0.5, 65, 0.5, 2f, 1f, 60));
            assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
            assertTrue(ClientCena.ativa(), "scene running");
            ZenkaiNet.sendTo(host.serverPlayer, new CenaS2C(CenaS2C.FIM, 0, 0, 0, 0f, 0f, 0));
            assertFalse(ClientCena.ativa(), "FIM ends the scene");
            assertSame(host.player, host.mc.m_91288_(), "camera back on the player");
            // A NaN x coordinate is enough for the whole scene to be refused, so no scene becomes
            // active.
            ZenkaiNet.sendTo(host.serverPlayer, new CenaS2C(CenaS2C.ORBITA, Double.NaN, 65, 0, 1f, 1f, 60));
            assertFalse(ClientCena.ativa(), "a non-finite target is refused");
            ZenkaiNet.sendTo(host.serverPlayer, new CinemaS2C(CinemaS2C.LETTERBOX, "", "", 1, 0f));
            ZenkaiNet.sendTo(host.serverPlayer, new CinemaS2C(CinemaS2C.LIMPAR, "", "", 0, 0f));
            assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
            // Loopback.sent() logs each packet as direction, channel, index and class name.
            // Pinning 171 and 172 shows these packets keep their registered slots.
            assertTrue(Loopback.sent().contains("S2C zenkaismp:limitbreak #171 CenaS2C"), Loopback.sent().toString());
            assertTrue(Loopback.sent().contains("S2C zenkaismp:limitbreak #172 CinemaS2C"), Loopback.sent().toString());
        } finally {
            ClientCena.encerrar();
        }
    }
}
