/*
 * Checks the loopback packet path for legendary sync, rifts, help, tournaments, server-driven
 * language choice, character slots, bosses and bounties. Each test sends S2C packets and inspects
 * the screen or static client state they set; for C2S packets it compares the server calls
 * recorded by ServerLog. Several tests send the same open packet twice to prove the second one
 * refreshes the open screen instead of building a new one. Client state changed here, such as the
 * language code, is restored in finally blocks.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;
import com.brarato.yggdrasilremake.client.zenkai.gui.BossMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.BountyMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.HelpScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.LanguageScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.RiftMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.SlotsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.TournamentScreen;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;
import com.brarato.yggdrasilremake.client.zenkai.rift.RiftClient;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import java.util.UUID;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/**
 * Legendary sync, time rifts, help, tournament, language (server side), slots,
 * bosses, bounty. The rift QTE keys, the language picker and the crossing prompt are covered by
 * RiftQteJobsTest, ClientLangJobsTest and CrossingJobsTest.
 */
class EventJobsTest extends Hosted {

    @Test
    void legendarySyncMarksHoldersAndGreenForms() {
        // Sends the local player's UUID as the only holder, a colour with an alpha byte, and a
        // form name in mixed case; the lower-case lookup on the next lines still matches that
        // name.
        ZenkaiNet.sendTo(host.serverPlayer, new LegendarySyncS2C(List.of(host.player.m_20148_()), 0xFFA4EC78, List.of("SSJ_Legend")));
        assertTrue(ClientLegendary.isHolder(host.player), Loopback.errors().toString());
        assertTrue(ClientLegendary.isGreenForm("ssj_legend"));
        assertEquals("#A4EC78", ClientLegendary.hex(), "alpha byte dropped");
        // A sync with an empty holder list removes the earlier holder.
        ZenkaiNet.sendTo(host.serverPlayer, new LegendarySyncS2C(List.of(), 0xA4EC78, List.of()));
        assertFalse(ClientLegendary.isHolder(host.player));
    }

    @Test
    void riftMenuEnterReachesServerAndPortalStatusFollows() {
        // Only the id r1 matters here, since it is what the enter request carries to the server.
        OpenRiftMenuS2C.Entry rift = new OpenRiftMenuS2C.Entry("r1", "Rift", "", "", true, true, "", 5, 1, 4, "", false,
                "", "", 0, 0, 0, 0, 0, 1, "S");
        ZenkaiNet.sendTo(host.serverPlayer, new OpenRiftMenuS2C(List.of(rift), 600));
        assertInstanceOf(RiftMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendToServer(new RiftActionC2S("r1"));
        assertEquals(List.of("RiftManager.requestEnter(player Dev, \"r1\")"), ServerLog.lines());
        // With the menu closed, the status packets alone toggle RiftClient.portalOpen.
        host.mc.m_91152_(null);
        ZenkaiNet.sendTo(host.serverPlayer, new RiftStatusS2C(true));
        assertTrue(RiftClient.portalOpen());
        ZenkaiNet.sendTo(host.serverPlayer, new RiftStatusS2C(false));
        assertFalse(RiftClient.portalOpen());
    }

    @Test
    void helpBookOpens() {
        OpenHelpS2C.Pagina page = new OpenHelpS2C.Pagina("p", "Page", List.of());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenHelpS2C(List.of(new OpenHelpS2C.Secao("s", "Start", "", List.of(page))), "Help", "", "s"));
        assertInstanceOf(HelpScreen.class, host.mc.f_91080_, Loopback.errors().toString());
    }

    @Test
    void tournamentPanelRefreshesInPlaceAndJoinReachesServer() {
        OpenTourneyS2C idle = new OpenTourneyS2C(OpenTourneyS2C.STATUS_REG, "Cup", "", "", false, true, false, 8, 0,
                List.of(), List.of(), null);
        ZenkaiNet.sendTo(host.serverPlayer, idle);
        TournamentScreen screen = assertInstanceOf(TournamentScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // Resending the same packet keeps the same TournamentScreen instance.
        ZenkaiNet.sendTo(host.serverPlayer, idle);
        assertSame(screen, host.mc.f_91080_);
        ZenkaiNet.sendToServer(new TourneyActionC2S(1));
        assertEquals(List.of("TournamentManager.handleAction(player Dev, 1)"), ServerLog.lines());
    }

    @Test
    void serverAppliesALanguageOrOpensThePicker() {
        // Saves the current code so the finally block can put it back.
        String before = ClientLang.code();
        try {
            // Mode 1 with a code applies it at once, while mode 0 with an empty code opens the
            // picker.
            ZenkaiNet.sendTo(host.serverPlayer, new LangOpenS2C((byte) 1, "fr"));
            assertEquals("fr", ClientLang.code(), Loopback.errors().toString());
            assertNull(host.mc.f_91080_, "mode 1 applies without a picker");
            ZenkaiNet.sendTo(host.serverPlayer, new LangOpenS2C((byte) 0, ""));
            assertInstanceOf(LanguageScreen.class, host.mc.f_91080_);
        } finally {
            host.mc.m_91152_(null);
            // Closes the picker and clears the rate record left by the language packets, so later
            // tests are not held back.
            PacketRate.esquecer(host.serverPlayer.m_20148_());
            ClientLang.choose(before, false);
        }
    }

    @Test
    void slotsOpenAndSwitchReachesServer() {
        // Slot 0 is active and slot 1 is parked; the switch targets slot 1, and the log shows both
        // the SWITCH code and the slot as 1.
        OpenSlotsS2C.Entry active = new OpenSlotsS2C.Entry(0, OpenSlotsS2C.ST_ACTIVE, "saiyan", "warrior", 10, 1, 1, "", 0, true, 0);
        OpenSlotsS2C.Entry parked = new OpenSlotsS2C.Entry(1, OpenSlotsS2C.ST_PARKED, "namek", "warrior", 5, 1, 1, "", 0, true, 0);
        ZenkaiNet.sendTo(host.serverPlayer, new OpenSlotsS2C(List.of(active, parked), 0));
        SlotsScreen screen = assertInstanceOf(SlotsScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenSlotsS2C(List.of(active, parked), 30));
        assertSame(screen, host.mc.f_91080_);
        ZenkaiNet.sendToServer(new SlotsActionC2S(SlotsActionC2S.SWITCH, 1));
        assertEquals(List.of("SlotsManager.handle(player Dev, 1, 1)"), ServerLog.lines());
    }

    @Test
    void bossMenuSummonAndCinematicReachTheirSides() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenBossMenuS2C(List.of(), 60));
        BossMenuScreen screen = assertInstanceOf(BossMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenBossMenuS2C(List.of(), 30));
        assertSame(screen, host.mc.f_91080_);
        ZenkaiNet.sendToServer(new BossActionC2S(BossActionC2S.SUMMON, "frieza"));
        // Summoning logs action code 0 with the boss id.
        assertEquals(List.of("BossManager.handleAction(player Dev, 0, \"frieza\")"), ServerLog.lines());
        host.mc.m_91152_(null);
        // START targets the local player's entity id; the STOP that follows carries zeroed fields
        // and still ends the cinematic.
        ZenkaiNet.sendTo(host.serverPlayer, new BossCinematicS2C(BossCinematicS2C.START, host.player.m_19879_(), 40, 1f, "", (byte) 0, -1));
        assertTrue(BossCinematicClient.isActive(), Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, new BossCinematicS2C(BossCinematicS2C.STOP, 0, 0, 0f, "", (byte) 0, -1));
        assertFalse(BossCinematicClient.isActive());
        // The shockwave leaves no state to check, so the test asserts only that no loopback errors
        // occurred.
        ZenkaiNet.sendTo(host.serverPlayer, new BossFxS2C(BossFxS2C.SHOCKWAVE, 0, 64, 0, -1, 20, 3f, 0f, 0xFFFFFF, ""));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    @Test
    void bountyOpenAndCancelReachTheServer() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenBountyMenuS2C(List.of(), List.of(), false));
        assertInstanceOf(BountyMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        UUID target = UUID.randomUUID();
        ZenkaiNet.sendToServer(new BountyActionC2S(BountyActionC2S.CANCEL, target));
        // Cancel logs a database readiness check, a database run, the cancel itself and a menu
        // reopen, in that order.
        assertEquals(List.of("Db.ready()", "Db.run()", "BountyManager.cancelar(player Dev, " + target + ")", "BountyManager.abrirMenu(player Dev)"),
                ServerLog.lines());
        ZenkaiNet.sendToServer(new BountyActionC2S(BountyActionC2S.OPEN, null));
        // This OPEN is sent without esquecer right after the cancel, so it is held back and
        // abrirMenu stays logged once.
        assertEquals(1, ServerLog.entries("BountyManager.abrirMenu").size(), "open right after cancel shares the same window");
        // Clearing the log and the rate record lets a fresh OPEN through, and it logs only the
        // readiness check and the menu open.
        ServerLog.clear();
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ZenkaiNet.sendToServer(new BountyActionC2S(BountyActionC2S.OPEN, null));
        assertEquals(List.of("Db.ready()", "BountyManager.abrirMenu(player Dev)"), ServerLog.lines());
    }
}
