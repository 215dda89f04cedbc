/*
 * Exercises the client's warp travel flow and the tutorial HUD and guide against the Hosted
 * harness. Server-to-client messages go out through ZenkaiNet or WarpTravelNet to the host's
 * server player, and their effect is read from client state: the current screen, static HUD and
 * guide values, and shown chat messages. What reaches the server is read back as ServerLog entries
 * of member names and arguments. Loopback.errors gathers failures from message handling, and most
 * tests assert that it is empty. Finally blocks end travel, clear the screen or send OFF states,
 * so client statics set here do not carry into later tests.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.WarpTravelClient;
import com.brarato.yggdrasilremake.client.zenkai.gui.WarpsScreen;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialClaimPreview;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialHud;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.Loopback;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Warps and travel, tutorial stage HUD and guide. */
class WarpTutorialHudJobsTest extends Hosted {

    /**
     * Fails with the collected loopback errors as the message, so a decode or handler failure
     * shows up as its own text rather than as a later wrong value.
     */
    static void noErrors() {
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    /**
     * Builds a travel State in which only the attempt, phase and message vary; the other numbers
     * and the overworld destination at 0, 64, 0 stay fixed, so states differ here only by attempt
     * and message.
     */
    static void state(UUID attempt, WarpTravelNet.Phase phase, String message) {
        WarpTravelNet.send(host.serverPlayer, new WarpTravelNet.State(attempt, phase, 20, 60, message, "minecraft:overworld", 0, 64, 0));
    }

    /** The warp list opens; departing watches the attempt and asks for the warp; a cancel ends the travel with its reason. */
    @Test
    void warpsAndTravel() throws Exception {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenWarpsS2C(List.of(new OpenWarpsS2C.Entry("spawn", "Spawn", "Town", false, List.of("home")))));
        // The loopback errors form the failure message, so a decode failure explains a missing
        // screen.
        assertInstanceOf(WarpsScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // Clears the client screen so travel begins with no screen open.
        host.mc.m_91152_(null);
        try {
            WarpTravelClient.begin("spawn", "", "Spawn", false);
            assertTrue(WarpTravelClient.active());
            List<ServerLog.Entry> log = ServerLog.entries();
            // Beginning travel reaches the server as three calls in this order: the watch
            // registration, the warp itself, and the request's result.
            assertEquals(List.of("WarpTravelService.watch", "HomesCommands.warpTo", "WarpTravelService.requestResult"),
                    log.stream().map(ServerLog.Entry::member).toList());
            // Argument 1 of the watch call is the Watch message; its attempt id is what later
            // states must match.
            WarpTravelNet.Watch watch = (WarpTravelNet.Watch) log.get(0).args().get(1);
            assertEquals("spawn", watch.name());
            // The third argument true marks the request as accepted; the rate-limited case below
            // logs false for the refused one.
            assertEquals(List.of(host.serverPlayer, "spawn", true), log.get(2).args());

            // A cancel for an unrelated random attempt comes first; it must not leave its message
            // as the last one shown.
            state(UUID.randomUUID(), WarpTravelNet.Phase.CANCELLED, "not mine");
            state(watch.attempt(), WarpTravelNet.Phase.CANCELLED, "Blocked by combat");
            // The 750 ms wall-clock wait and one tick let the cancel's reveal run before travel is
            // checked as ended.
            Thread.sleep(750);
            host.tick(1);
            assertFalse(WarpTravelClient.active(), "ends once the reveal has run");
            var shown = host.player.shownMessages();
            assertEquals("Blocked by combat", shown.get(shown.size() - 1).getString(), "the reason of this attempt, not the other");
            noErrors();
        } finally {
            // action() ends any travel still active, so a failed assertion does not leave travel
            // running for the next test.
            WarpTravelClient.action();
            host.mc.m_91152_(null);
        }
    }

    /** A warp whose tooltip line runs past the 128-character limit still opens the list. */
    @Test
    void longTooltipLineStillOpensWarps() {
        // This line is longer than 128 characters; the test passes only if encoding, decoding and
        // opening the screen all succeed with it.
        String line = "The old capital of the West, rebuilt after the Saiyan invasion: markets, a training hall and a portal to the Lookout. Mind the guards.";
        ZenkaiNet.sendTo(host.serverPlayer, new OpenWarpsS2C(List.of(new OpenWarpsS2C.Entry("west", "West City", "Town", false, List.of(line)))));
        assertInstanceOf(WarpsScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        noErrors();
    }

    /** Rule: a second departure while one is active sends nothing. */
    @Test
    void oneTravelAtATime() {
        try {
            WarpTravelClient.begin("spawn", "", "Spawn", false);
            int n = ServerLog.size();
            // PacketRate.esquecer runs for the player's id between the two departures; the second
            // begin must still add no log entry.
            PacketRate.esquecer(host.serverPlayer.m_20148_());
            WarpTravelClient.begin("arena", "", "Arena", false);
            assertEquals(n, ServerLog.size(), ServerLog.lines().toString());
        } finally {
            WarpTravelClient.action();
            host.mc.m_91152_(null);
        }
        // Outside the try, after action(), travel must be inactive.
        assertFalse(WarpTravelClient.active());
    }

    /** Branch: during a transfer the client reports its position to resume the attempt. */
    @Test
    void transferResumes() {
        try {
            WarpTravelClient.begin("arena", "", "Arena", true);
            WarpTravelNet.Watch watch = (WarpTravelNet.Watch) ServerLog.entries("WarpTravelService.watch").get(0).args().get(1);
            // A TRANSFERRING state for the watched attempt, carrying the arena dimension and the
            // point 10, 70, -10.
            WarpTravelNet.send(host.serverPlayer, new WarpTravelNet.State(watch.attempt(), WarpTravelNet.Phase.TRANSFERRING, 60, 60, "",
                    "zenkaismp:arena", 10, 70, -10));
            host.tick(1);
            List<ServerLog.Entry> resumes = ServerLog.entries("WarpTravelService.resume");
            assertEquals(1, resumes.size(), ServerLog.lines().toString());
            // The Resume repeats the state's attempt, dimension and coordinates exactly.
            assertEquals(new WarpTravelNet.Resume(watch.attempt(), "zenkaismp:arena", 10, 70, -10), resumes.get(0).args().get(1));
            // A second tick right after must not send another Resume.
            host.tick(1);
            assertEquals(1, ServerLog.entries("WarpTravelService.resume").size(), "at most one a second");
            noErrors();
        } finally {
            WarpTravelClient.action();
            host.mc.m_91152_(null);
        }
    }

    /** Error path: a warp request inside the action window is answered "not accepted" without warping. */
    @Test
    void rateLimitedWarpIsRefused() {
        ZenkaiNet.sendToServer(new WarpTeleportC2S("spawn"));
        // The second request follows at once, inside the action window: it logs a refused result
        // with false and no second warpTo.
        ZenkaiNet.sendToServer(new WarpTeleportC2S("spawn"));
        assertEquals(List.of("HomesCommands.warpTo(player Dev, \"spawn\")",
                "WarpTravelService.requestResult(player Dev, \"spawn\", true)",
                "WarpTravelService.requestResult(player Dev, \"spawn\", false)"), ServerLog.lines());
    }

    /**
     * Reads the private static dados of ZenkaiTutorialClaimPreview by reflection; null means no
     * claim preview is held.
     */
    static Object previewData() throws Exception {
        Field f = ZenkaiTutorialClaimPreview.class.getDeclaredField("dados");
        f.setAccessible(true);
        return f.get(null);
    }

    /** Stage sync drives the HUD, the guide reaches the mobile core, the claim preview shows, close shuts the screen. */
    @Test
    void tutorialHudAndGuide() throws Exception {
        // A fresh random epoch keeps this test's guide apart from guides left by other tests.
        UUID epoch = UUID.randomUUID();
        try {
            // STATE_FIXO with stage claim and 40 percent; the HUD must turn active and report the
            // stage id, the percent and the second component's text as its summary.
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialSyncS2C(TutorialSyncS2C.STATE_FIXO, "claim",
                    Component.m_237113_("Claim land"), Component.m_237113_("Make a claim"), "", 40));
            assertTrue(ZenkaiTutorialHud.isActive(), Loopback.errors().toString());
            assertEquals("claim", ZenkaiTutorialHud.stageId());
            assertEquals(40, ZenkaiTutorialHud.percent());
            assertEquals("Make a claim", ZenkaiTutorialHud.resumo());

            // Guide version 1, this epoch, revision 5; versions and revisions matter for the drop
            // rules tested below.
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialGuideS2C(1, epoch, 5, TutorialGuideS2C.STATE_FIXO, "claim",
                    "CLAIM", "", "", "", 40, "", ""));
            assertEquals(epoch.toString(), ClientTutorialMobile.epochDoGuiaAtivo());

            // An enabled preview fills dados; DESLIGA then empties it.
            TutorialClaimPreviewS2C preview = new TutorialClaimPreviewS2C(true, 0, 0, 15, 15, 0, 0, false, "");
            ZenkaiNet.sendTo(host.serverPlayer, preview);
            assertNotNull(previewData());
            ZenkaiNet.sendTo(host.serverPlayer, TutorialClaimPreviewS2C.DESLIGA);
            assertNull(previewData());

            // An anonymous screen is opened so that TutorialCloseS2C has a screen to shut.
            host.mc.m_91152_(new Screen(Component.m_237113_("any")) {});
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialCloseS2C());
            assertNull(host.mc.f_91080_);
            noErrors();
        } finally {
            // The OFF guide uses revision 6, above the 5 sent earlier, because within one epoch an
            // older revision is dropped and the guide would stay active.
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialGuideS2C(1, epoch, 6, TutorialGuideS2C.STATE_OFF, "", "", "", "", "", -1, "", ""));
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialSyncS2C(TutorialSyncS2C.STATE_OFF, "", Component.m_237113_(""), Component.m_237113_(""), "", 0));
        }
        // Checked after the finally: the OFF sync hides the HUD and the OFF guide clears the
        // active epoch.
        assertFalse(ZenkaiTutorialHud.isActive(), "state 0 hides the HUD");
        assertNull(ClientTutorialMobile.epochDoGuiaAtivo());
    }

    /** Rules: within one epoch an older guide revision is dropped; a guide of another version is ignored. */
    @Test
    void olderGuideRevisionIsDropped() {
        UUID epoch = UUID.randomUUID();
        try {
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialGuideS2C(1, epoch, 9, TutorialGuideS2C.STATE_FIXO, "a", "A", "", "", "", 10, "", ""));
            // Revision 8 after 9 in the same epoch is dropped, so this OFF state has no effect.
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialGuideS2C(1, epoch, 8, TutorialGuideS2C.STATE_OFF, "", "", "", "", "", -1, "", ""));
            assertEquals(epoch.toString(), ClientTutorialMobile.epochDoGuiaAtivo(), "revision 8 after 9 is dropped");
            // Version 2 is ignored even with the higher revision 10.
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialGuideS2C(2, epoch, 10, TutorialGuideS2C.STATE_OFF, "", "", "", "", "", -1, "", ""));
            assertEquals(epoch.toString(), ClientTutorialMobile.epochDoGuiaAtivo(), "version 2 is ignored");
            noErrors();
        } finally {
            // Cleanup uses version 1 and revision 11, above the 9 accepted, so the OFF guide takes
            // effect and the epoch clears.
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialGuideS2C(1, epoch, 11, TutorialGuideS2C.STATE_OFF, "", "", "", "", "", -1, "", ""));
        }
        assertNull(ClientTutorialMobile.epochDoGuiaAtivo());
    }
}
