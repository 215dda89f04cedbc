/*
 * Drives Zenkai network messages through a loopback between host.serverPlayer and the client, then
 * checks client state holders, opened screens and the ServerLog lines that server handlers leave.
 * Server-to-client snapshots go through ZenkaiNet.sendTo and client actions through
 * ZenkaiNet.sendToServer, and most tests end by asserting that Loopback recorded no errors. Client
 * galaxy, destructible and Hakai state is static and outlives a test, so the AfterEach hook pushes
 * empty snapshots and clears HakaiPlaneta. Screens are driven by calling their render and click
 * methods directly, with reflection for the private radar targets and conquest canvas.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.colony.ClientColony;
import com.brarato.yggdrasilremake.client.zenkai.colony.ColonyScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.AstroRadarScreen;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.AstroNavigation;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientAstroRadar;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientConquest;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientDestructibles;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState;
import com.brarato.yggdrasilremake.client.zenkai.gui.ConquestScreen;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.HakaiPlaneta;
import com.brarato.yggdrasilremake.client.zenkai.racas.HakaiClient;
import com.brarato.yggdrasilremake.server.ServerLog;
import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.Loopback;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

/** Galaxy state, astro radar, planet conquest, colony, Hakai. */
class GalaxyOrbitJobsTest extends Hosted {

    /**
     * Runs after every test: an empty orbit snapshot, an empty destructible list with both
     * durations 1, and a cleared HakaiPlaneta leave no planet, body or erased mark for the next
     * test to see.
     */
    @org.junit.jupiter.api.AfterEach
    void emptySky() {
        ZenkaiNet.sendTo(host.serverPlayer, new GalaxyStateS2C(List.of(), false, 0, 0, 0, 0));
        ZenkaiNet.sendTo(host.serverPlayer, new GalaxyDestructiblesS2C(List.of(), 1, 1));
        HakaiPlaneta.limpar();
    }

    /**
     * Loopback collects errors raised while encoding, sending or handling, and the same list is
     * printed as the failure message.
     */
    static void noErrors() {
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    /**
     * Entries differ only by id and phase; galaxyState builds its expected list with a second
     * call, so two calls with the same arguments must compare equal.
     */
    static GalaxyDestructiblesS2C.Entry body(String id, byte phase) {
        return new GalaxyDestructiblesS2C.Entry(id, "Planet " + id, "rock", 500, 24000, 0f, 120, 30f,
                1000, 1000, phase, 10L, "model", true, "", "", 0L);
    }

    /** The orbit snapshot and the destructible bodies reach the client state. */
    @Test
    void galaxyState() {
        // The test checks only that this planet and the render distance arrive unchanged, so these
        // numbers just have to survive encoding.
        GalaxyStateS2C.Planet namek = new GalaxyStateS2C.Planet("namek", "Namek", GalaxyStateS2C.STYLE_NAMEK,
                GalaxyStateS2C.MOON_GRAY, 800, 24000, 45f, 100, 1200, 40f, 90f);
        // The last int, 4000, is the value ClientGalaxyState exposes as renderDistance.
        ZenkaiNet.sendTo(host.serverPlayer, new GalaxyStateS2C(List.of(namek), true, 1, 2, 3, 4000));
        assertEquals(List.of(namek), ClientGalaxyState.get().planets);
        assertEquals(4000, ClientGalaxyState.get().renderDistance);
        // The two trailing ints arrive in order as growDurationTicks (200) and
        // respawnDurationTicks (400).
        ZenkaiNet.sendTo(host.serverPlayer, new GalaxyDestructiblesS2C(List.of(body("rock1", GalaxyDestructiblesS2C.PHASE_ALIVE)), 200, 400));
        assertEquals(List.of(body("rock1", GalaxyDestructiblesS2C.PHASE_ALIVE)), ClientDestructibles.entries());
        assertEquals(200, ClientDestructibles.growDurationTicks());
        assertEquals(400, ClientDestructibles.respawnDurationTicks());
        noErrors();
    }

    /** Error path: a snapshot from another payload version is dropped whole, as an empty set. */
    @Test
    void destructiblesFromAnotherBuildAreDropped() {
        // A valid snapshot first, so there is state that the hand-built packet below must wipe.
        ZenkaiNet.sendTo(host.serverPlayer, new GalaxyDestructiblesS2C(List.of(body("rock1", (byte) 0)), 200, 400));
        // The bytes are written by hand because the message class writes the current
        // PAYLOAD_VERSION; the layout is packet id, version, the two duration ints, then a
        // trailing zero.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(49);                                              // GalaxyDestructibles id
        // One below PAYLOAD_VERSION, so the client reads it as another build's format.
        buf.m_130130_(GalaxyDestructiblesS2C.PAYLOAD_VERSION - 1);
        buf.writeInt(200);
        buf.writeInt(400);
        buf.m_130130_(0);
        // Fed straight into the client side of the channel, without going through
        // ZenkaiNet.sendTo.
        Loopback.receive(ZenkaiNet.CHANNEL_NAME, buf, NetworkDirection.PLAY_TO_CLIENT);
        // Dropped whole: rock1 from the earlier snapshot is gone and the grow duration reads 1,
        // not the 200 in the packet.
        assertEquals(List.of(), ClientDestructibles.entries());
        assertEquals(1, ClientDestructibles.growDurationTicks());
        noErrors();
    }

    /** The radar opens with its pins, pin and upgrade actions reach the server. */
    @Test
    void astroRadar() {
        // The pin list repeats namek; pins are held as a set, so it collapses to two entries.
        ZenkaiNet.sendTo(host.serverPlayer, new AstroRadarOpenS2C(true, 2, List.of("namek", "namek", "kaio"),
                List.of(List.of(new AstroRadarOpenS2C.Stack("iron", 4))), List.of()));
        assertInstanceOf(AstroRadarScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertEquals(Set.of("namek", "kaio"), ClientAstroRadar.pins());
        assertEquals(2, ClientAstroRadar.level());
        // The pin action reaches AstroRadar.handleAction as action 0 with its id, the upgrade as
        // action 1 with an empty string.
        ZenkaiNet.sendToServer(new AstroRadarActionC2S(AstroRadarActionC2S.ACTION_PIN, "namek"));
        // PacketRate is reset for this player's id between the two sends, so the second action
        // reaches the server too.
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ZenkaiNet.sendToServer(new AstroRadarActionC2S(AstroRadarActionC2S.ACTION_UPGRADE, ""));
        assertEquals(List.of("AstroRadar.handleAction(player Dev, 0, \"namek\")",
                "AstroRadar.handleAction(player Dev, 1, \"\")"), ServerLog.lines());
        noErrors();
    }

    /** With the decorative solar system on, the radar lists its bodies in the sun's plane as scenic, no landing. */
    @Test
    @SuppressWarnings("unchecked")
    void radarListsTheDecorSolarSystemAsScenic() throws Exception {
        // The 100 here is the height every decor target must sit at in the loop below.
        ZenkaiNet.sendTo(host.serverPlayer, new GalaxyStateS2C(List.of(), true, 0, 100, 0, 4000));
        ZenkaiNet.sendTo(host.serverPlayer, new AstroRadarOpenS2C(true, 1, List.of(), List.of(), List.of()));
        AstroRadarScreen screen = assertInstanceOf(AstroRadarScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // One render at mouse 0,0 comes before the reflective read of the private targets list.
        screen.m_88315_(new GuiGraphics(host.mc, null), 0, 0, 0f);
        java.lang.reflect.Field f = AstroRadarScreen.class.getDeclaredField("targets");
        f.setAccessible(true);
        List<AstroNavigation.Target> targets = (List<AstroNavigation.Target>) f.get(screen);
        assertFalse(targets.isEmpty(), "the decor bodies are listed");
        for (AstroNavigation.Target t : targets) {
            assertEquals(AstroNavigation.Kind.SCENIC, t.kind());
            assertEquals("NO LANDING", t.status());
            assertEquals(100, t.pos().f_82480_, 1e-9);
        }
        noErrors();
    }

    /** Branch: a state push without "open" updates the radar but opens no screen. */
    @Test
    void radarPushWithoutOpen() {
        // With open false and null lists, no screen may appear, level 3 still applies, and the
        // null pins read as an empty set.
        ZenkaiNet.sendTo(host.serverPlayer, new AstroRadarOpenS2C(false, 3, null, null, null));
        assertNull(host.mc.f_91080_);
        assertEquals(3, ClientAstroRadar.level());
        assertEquals(Set.of(), ClientAstroRadar.pins());
        noErrors();
    }

    /**
     * The fifth argument, the owner, is null here; planetConquest expects it to arrive as an empty
     * ownerName.
     */
    static ConquestOpenS2C conquest(boolean open) {
        return new ConquestOpenS2C(open, "namek", "Namek", "namek", null, true, 500, 1000, 100, 1, 5, 1000,
                24, 1, 5, 2000, 100, 12, 0, 0, List.of(), List.of(), 60, 10, 2, 3, 50000, 2, 5,
                List.of(), List.of(), "");
    }

    /** The conquest screen opens for the planet and an action reaches the server. */
    @Test
    void planetConquest() {
        ZenkaiNet.sendTo(host.serverPlayer, conquest(true));
        assertInstanceOf(ConquestScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertEquals("", ClientConquest.get().ownerName, "null owner travels as empty");
        // ClientConquest.send builds the ConquestActionC2S; the server handler logs it as its
        // second argument, so each field is compared after the round trip.
        ClientConquest.send(ConquestActionC2S.START, "namek", "x", 3);
        ServerLog.Entry e = ServerLog.last();
        assertEquals("ConquestNet.handleAction", e.member(), ServerLog.lines().toString());
        ConquestActionC2S got = (ConquestActionC2S) e.args().get(1);
        assertEquals(ConquestActionC2S.START, got.action);
        assertEquals("namek", got.planetId);
        assertEquals("x", got.arg);
        assertEquals(3, got.amount);
        noErrors();
    }

    /**
     * Converts a canvas point to screen coordinates through a 1 by 1 rect, renders with the mouse
     * there, then clicks button 0 at the same spot, as a real frame would.
     */
    static void clickAt(ConquestScreen s, com.brarato.yggdrasilremake.client.kit.KitCanvas c, int x, int y) {
        int[] p = c.screenRect(x, y, 1, 1);
        s.m_88315_(new GuiGraphics(host.mc, null), p[0], p[1], 0f);
        s.m_6375_(p[0], p[1], 0);
    }

    /** Rule: while the rename popup is open, a button behind it takes no click. */
    @Test
    void renamePopupIsModal() throws Exception {
        ZenkaiNet.sendTo(host.serverPlayer, conquest(true));
        ConquestScreen s = (ConquestScreen) host.mc.f_91080_;
        // One render at -1,-1, away from every button, before the private canvas field is read.
        s.m_88315_(new GuiGraphics(host.mc, null), -1, -1, 0f);
        java.lang.reflect.Field f = ConquestScreen.class.getDeclaredField("canvas");
        f.setAccessible(true);
        var c = (com.brarato.yggdrasilremake.client.kit.KitCanvas) f.get(s);
        clickAt(s, c, 439, 77);     // RENAME
        clickAt(s, c, 452, 210);    // the shield's "+24H", under the popup's dimming
        // No handleAction entry means the click under the popup was swallowed.
        assertEquals(List.of(), ServerLog.entries("ConquestNet.handleAction"), "nothing bought");
        s.m_7933_(256, 0, 0);       // Esc closes the popup
        // The same spot after the popup closes must now produce exactly one action.
        clickAt(s, c, 452, 210);
        assertEquals(1, ServerLog.entries("ConquestNet.handleAction").size(), ServerLog.lines().toString());
        noErrors();
    }

    /**
     * The open flag sits near the end of the argument list; colony(true) makes the client open
     * ColonyScreen.
     */
    static ColonyOpenS2C colony(boolean open) {
        return new ColonyOpenS2C("namek", "Namek", 10, 20, 64, ColonyOpenS2C.COM_DONO, 2, 10, 40, "Dev", "clan",
                true, false, 50f, 100L, 200L, 0, 1, 10, 10, "", List.of(), 5, 0, 100,
                List.of(new ColonyOpenS2C.Recurso("iron", 3), new ColonyOpenS2C.Recurso("gold", 2)),
                0, 0, "", "", "", 0L, 0L, List.of(), 0, 4, 5, 1, 0, "", "", open, ColonyOpenS2C.ABA_COFRE, true, false, true);
    }

    /** The colony snapshot arrives and opens its screen; an action reaches the server. */
    @Test
    void colony() {
        // The finally block pushes an empty colony even if an assertion fails, so ClientColony
        // state cannot leak into later tests.
        try {
            ZenkaiNet.sendTo(host.serverPlayer, colony(true));
            assertInstanceOf(ColonyScreen.class, host.mc.f_91080_, Loopback.errors().toString());
            assertTrue(ClientColony.temPlaneta());
            assertEquals(5, ClientColony.get().itensNoCofre());
            assertTrue(ClientColony.domoLigadoHa() >= 0, "a shielded owned planet raises the dome");
            ZenkaiNet.sendToServer(new ColonyActionC2S(ColonyActionC2S.COFRE, "iron", 2));
            ServerLog.Entry e = ServerLog.last();
            assertEquals("ColonyModule.acao", e.member(), ServerLog.lines().toString());
            assertEquals(ColonyActionC2S.COFRE, ((ColonyActionC2S) e.args().get(1)).acao);
            noErrors();
        } finally {
            // After this snapshot the checks below expect no planet and a dome value of -1.
            ZenkaiNet.sendTo(host.serverPlayer, ColonyOpenS2C.nenhuma());
        }
        assertFalse(ClientColony.temPlaneta());
        assertEquals(-1, ClientColony.domoLigadoHa());
    }

    /** Rule: item withdrawals are rate-limited per item, other actions share one window. */
    @Test
    void colonyRateKeys() {
        // No PacketRate reset here: iron and the first gold pass on separate item keys, the second
        // gold is dropped on gold's key, NIVEL passes, and COFRE is dropped in the shared window
        // NIVEL just opened.
        ZenkaiNet.sendToServer(new ColonyActionC2S(ColonyActionC2S.SACA_ITEM, "iron", 1));
        ZenkaiNet.sendToServer(new ColonyActionC2S(ColonyActionC2S.SACA_ITEM, "gold", 1));
        ZenkaiNet.sendToServer(new ColonyActionC2S(ColonyActionC2S.SACA_ITEM, "gold", 1));
        ZenkaiNet.sendToServer(new ColonyActionC2S(ColonyActionC2S.NIVEL, "", 0));
        ZenkaiNet.sendToServer(new ColonyActionC2S(ColonyActionC2S.COFRE, "", 0));
        assertEquals(List.of(ColonyActionC2S.SACA_ITEM, ColonyActionC2S.SACA_ITEM, ColonyActionC2S.NIVEL),
                ServerLog.entries("ColonyModule.acao").stream().map(e -> ((ColonyActionC2S) e.args().get(1)).acao).toList());
    }

    /** A planet Hakai marks it erased until it comes back; an execution starts on a loaded target. */
    @Test
    void hakai() {
        // HakaiS2C.planeta marks rock9 erased before any destructible snapshot names it.
        ZenkaiNet.sendTo(host.serverPlayer, HakaiS2C.planeta("rock9"));
        assertTrue(HakaiPlaneta.apagado("rock9"));
        // A destroyed phase keeps the mark; only the growing phase below clears it.
        ZenkaiNet.sendTo(host.serverPlayer, new GalaxyDestructiblesS2C(List.of(body("rock9", GalaxyDestructiblesS2C.PHASE_DESTROYED)), 200, 400));
        assertTrue(HakaiPlaneta.apagado("rock9"), "still destroyed");
        ZenkaiNet.sendTo(host.serverPlayer, new GalaxyDestructiblesS2C(List.of(body("rock9", GalaxyDestructiblesS2C.PHASE_GROWING)), 200, 400));
        assertFalse(HakaiPlaneta.apagado("rock9"), "regrowing: forgotten");

        // The execution below targets the client player's entity id.
        int id = host.player.m_19879_();
        assertNull(HakaiClient.envolver(host.player, null), "no execution yet");
        ZenkaiNet.sendTo(host.serverPlayer, HakaiS2C.execucao(-5, id));
        net.minecraft.client.renderer.GameRenderer renderer = host.mc.f_91063_;
        // Replaced only for the envolver call and restored in finally, so later tests keep the
        // host's renderer.
        host.mc.f_91063_ = new net.minecraft.client.renderer.GameRenderer();   // the render pass has one
        try {
            assertNotNull(HakaiClient.envolver(host.player, null), "the target's rendering is wrapped");
        } finally {
            host.mc.f_91063_ = renderer;
        }
        noErrors();
    }
}
