/*
 * Exercises handshake messages: the tutorial receipt sent when the missions screen shows its goals
 * tab, the mobile opt-in gated by two system properties, the capability hellos sent at login, the
 * protocol hello and the client feature prefs. Client events are posted on the Forge event bus to
 * trigger the client senders, and results are read from server-side lookups keyed by player or
 * from ServerLog. Tests that change system properties or feature options save the old values and
 * restore them in finally.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.gui.MissionsScreen;
import com.brarato.yggdrasilremake.common.zenkai.BuildInfo;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Tutorial menu receipts, mobile opt-in, login hellos, protocol check, feature prefs. */
class LoginHelloJobsTest extends Hosted {

    /**
     * Posts the client LoggingIn event with the host's controller, player and connection, which
     * triggers the client's hellos.
     */
    private static void login() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(host.mc.f_91072_, host.player, host.mc.m_91403_().m_104910_()));
    }

    /**
     * The receipt needs an open MissionsScreen and an offered session nonce, and must be sent once
     * even across repeated renders of the goals tab.
     */
    @Test
    void goalsTabShownWithOfferedSessionSendsReceiptOnce() throws Exception {
        OpenMissionsS2C.Group empty = new OpenMissionsS2C.Group("1h", List.of());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenMissionsS2C(empty, empty, empty, 3));
        MissionsScreen screen = assertInstanceOf(MissionsScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenGoalsS2C(List.of(), false, false));
        UUID nonce = UUID.randomUUID();
        ZenkaiNet.sendTo(host.serverPlayer, new TutorialMenuSessionS2C(nonce));
        GuiGraphics g = new GuiGraphics(host.mc, null);
        // The first render is on the default tab, so no receipt may be sent yet.
        screen.m_88315_(g, 0, 0, 0f);
        assertTrue(ServerLog.entries("TutorialMenuReceipts.goalsShown").isEmpty(), "not on the DAILY tab");
        Field f = MissionsScreen.class.getDeclaredField("tabRects");
        f.setAccessible(true);
        // Row 3 of tabRects is the goals tab; its rect is in unscaled units, so the click point 2
        // in from its corner is multiplied by uiScale.
        int[] goals = ((int[][]) f.get(screen))[3];
        Field sc = MissionsScreen.class.getDeclaredField("uiScale");
        sc.setAccessible(true);
        float scale = sc.getFloat(screen);
        screen.m_6375_((goals[0] + 2) * scale, (goals[1] + 2) * scale, 0);
        // Two renders after the click must still give one receipt, whose second argument is the
        // offered nonce.
        screen.m_88315_(g, 0, 0, 0f);
        screen.m_88315_(g, 0, 0, 0f);
        List<ServerLog.Entry> shown = ServerLog.entries("TutorialMenuReceipts.goalsShown");
        assertEquals(1, shown.size(), ServerLog.lines() + " " + Loopback.errors());
        assertEquals(nonce, shown.get(0).args().get(1));
    }

    @Test
    void sessionOfferedWithoutMissionsScreenIsDropped() {
        // With no MissionsScreen open, the session is discarded without error and opens nothing.
        ZenkaiNet.sendTo(host.serverPlayer, new TutorialMenuSessionS2C(UUID.randomUUID()));
        assertNull(host.mc.f_91080_);
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    @Test
    void mobileOptInOnCloneOnlyWithBothProperties() {
        // Both properties are saved here and restored in finally, clearing any that were unset
        // before.
        String mobile = System.getProperty("zenkai.mobile"), contract = System.getProperty("zenkai.mobile.contract");
        try {
            System.setProperty("zenkai.mobile", "true");
            System.setProperty("zenkai.mobile.contract", "1");
            // With mobile true and contract 1, the Clone event makes the client register with the
            // server.
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(host.mc.f_91072_, host.player, host.player, host.mc.m_91403_().m_104910_()));
            assertTrue(TutorialMobileHelloC2S.enabled(host.serverPlayer), Loopback.sent().toString());
            // a hello without the full preview claim clears the registration
            TutorialMobileNet.sendToServer(new TutorialMobileHelloC2S(1, true, false));
            assertFalse(TutorialMobileHelloC2S.enabled(host.serverPlayer));
            // A contract other than 1 must send nothing; the sent log is cleared first so only
            // this event's traffic counts.
            System.setProperty("zenkai.mobile.contract", "2");
            Loopback.clear();
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(host.mc.f_91072_, host.player, host.player, host.mc.m_91403_().m_104910_()));
            assertTrue(Loopback.sent().isEmpty(), "contract must be exactly 1: " + Loopback.sent());
        } finally {
            if (mobile == null) System.clearProperty("zenkai.mobile"); else System.setProperty("zenkai.mobile", mobile);
            if (contract == null) System.clearProperty("zenkai.mobile.contract"); else System.setProperty("zenkai.mobile.contract", contract);
        }
    }

    @Test
    void loginAnnouncesCapabilitiesToTheServer() {
        // One login must leave exactly one wearables hello and one protocol check on the server.
        login();
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        assertTrue(ZenkaiHelloV2C2S.tem(host.serverPlayer, ZenkaiHelloV2C2S.CAP_VOVO), "sign bit survives the varint");
        assertFalse(ZenkaiHelloV2C2S.tem(host.serverPlayer, ZenkaiHelloV2C2S.CAP_TRANSFORM_CINEMA_GT_FROST));
        assertTrue(ZenkaiHelloV3C2S.tem(host.serverPlayer, ZenkaiHelloV3C2S.MARK_SHOP), "the V3 hello names this build's features");
        assertTrue(DivinoHelloC2S.suporta(host.serverPlayer, DivinoHelloC2S.CAP_TREINO));
        assertFalse(DivinoHelloC2S.suporta(host.serverPlayer, DivinoHelloC2S.CAP_CLASSE));
        assertTrue(PreviewHelloC2S.supports(host.serverPlayer));
        assertEquals(1, ServerLog.entries("WearablesModule.hello").size(), ServerLog.lines().toString());
        assertEquals(1, ServerLog.entries("ProtocolCheck.receber").size(), ServerLog.lines().toString());
    }

    @Test
    void divineHelloHookRunsOnlyWhenTheMaskChanges() throws Exception {
        // PacketRate is reset between sends so each hello reaches the handler; a missing second
        // hook entry is then due to the unchanged mask, not the rate limit.
        ZenkaiNet.sendToServer(new DivinoHelloC2S(1));
        assertEquals(1, ServerLog.entries("DivinoHelloC2S.aoAnunciar.accept").size(), ServerLog.lines().toString());
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ZenkaiNet.sendToServer(new DivinoHelloC2S(1));
        assertEquals(1, ServerLog.entries("DivinoHelloC2S.aoAnunciar.accept").size(), "same mask: no hook");
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ZenkaiNet.sendToServer(new DivinoHelloC2S(3));
        assertEquals(2, ServerLog.entries("DivinoHelloC2S.aoAnunciar.accept").size());
        assertTrue(DivinoHelloC2S.suporta(host.serverPlayer, DivinoHelloC2S.CAP_RACAS | DivinoHelloC2S.CAP_CLASSE), "either bit");
    }

    @Test
    void protocolHelloReachesTheCheckAsBuilt() {
        // ProtocolHelloC2S.local() must reach the server with version, commit and protocol equal
        // to BuildInfo's.
        ProtocolCheckNet.sendToServer(ProtocolHelloC2S.local());
        List<ServerLog.Entry> got = ServerLog.entries("ProtocolCheck.receber");
        assertEquals(1, got.size(), ServerLog.lines() + " " + Loopback.errors());
        ProtocolHelloC2S m = (ProtocolHelloC2S) got.get(0).args().get(1);
        assertEquals(List.of(BuildInfo.VERSION, BuildInfo.COMMIT, BuildInfo.PROTOCOL), List.of(m.version, m.commit, m.protocol));
    }

    @Test
    void featureToggleReachesTheServerAsFlags() {
        // The player's current options are saved and put back in finally.
        boolean dash = ZenkaiFeatureOptions.superDash(), cinema = ZenkaiFeatureOptions.transformCinema();
        try {
            // Each setter sends the prefs right away, so the server flags can be read on the next
            // line.
            ZenkaiFeatureOptions.setSuperDash(false);
            assertTrue(ClientPrefsC2S.isOff(host.serverPlayer, ClientPrefsC2S.OFF_SUPER_DASH), Loopback.errors().toString());
            ZenkaiFeatureOptions.setTransformCinema(true);
            // isOff is the bit test for every flag, including ALWAYS_TRANSFORM_CINEMA, which turns
            // on when transformCinema is set true.
            assertTrue(ClientPrefsC2S.isOff(host.serverPlayer, ClientPrefsC2S.ALWAYS_TRANSFORM_CINEMA));
            assertTrue(ClientPrefsC2S.isOff(host.serverPlayer, ClientPrefsC2S.OFF_SUPER_DASH), "whole mask resent");
            assertFalse(ClientPrefsC2S.isOff(host.serverPlayer, ClientPrefsC2S.OFF_FURY));
            ZenkaiFeatureOptions.setSuperDash(true);
            assertFalse(ClientPrefsC2S.isOff(host.serverPlayer, ClientPrefsC2S.OFF_SUPER_DASH));
        } finally {
            ZenkaiFeatureOptions.setSuperDash(dash);
            ZenkaiFeatureOptions.setTransformCinema(cinema);
        }
    }
}
