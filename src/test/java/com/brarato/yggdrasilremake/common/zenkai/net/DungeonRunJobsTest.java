/*
 * Drives dungeon, dungeon-shop, update-notice and server-switch packets end to end over the
 * loopback network of the Hosted fixture. Each test sends an S2C packet to the server player and
 * checks which screen or HUD state the client now shows. It then clicks or sends a C2S packet and
 * reads the server calls that ServerLog recorded. Helpers click the centre of a laid-out button
 * rectangle and read private screen fields by reflection. Tests call PacketRate.esquecer on the
 * player's UUID before a follow-up action that must reach the server, because a repeat sent too
 * soon is held back.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.switchreconnect.ReconnectHandler;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonBossPromptScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonBuyScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonShopScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonVictoryScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.UpdateScreen;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiDungeonHud;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** Dungeons, dungeon shop, update notice, server switch. */
class DungeonRunJobsTest extends Hosted {

    /**
     * Fails when any packet handling recorded an error, using the collected loopback errors as the
     * failure message.
     */
    static void noErrors() {
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    /**
     * Builds a one-room menu packet in which only the local flag varies; that flag decides whether
     * a join carries the server name lobby2 or an empty string.
     */
    static OpenDungeonMenuS2C menu(boolean local) {
        return new OpenDungeonMenuS2C(List.of(new OpenDungeonMenuS2C.Entry("lobby2", local, "dungeonredribbon", 2,
                "Red Ribbon", "Base", "icon", OpenDungeonMenuS2C.ST_JOINABLE, 1, 4, 300, true)));
    }

    /**
     * r is {x, y, width, height} and the press lands at its centre, so {10, 20, 40, 16} gives
     * (30.0, 28.0). A null rectangle means the button was never laid out, and it fails here with
     * that message.
     */
    static void clickCentre(Screen s, int[] r) {
        assertNotNull(r, "button laid out");
        s.m_6375_(r[0] + r[2] / 2.0, r[1] + r[3] / 2.0, 0);
    }

    /**
     * Draws the screen once with zero mouse position and partial tick, so its button rectangles
     * exist before a test reads them.
     */
    static void render(Screen s) {
        s.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
    }

    /**
     * Requires the newest log entry to be the dungeon action handler, listing every logged line if
     * it is not, and returns the handler's second argument as the received packet.
     */
    static DungeonActionC2S lastAction() {
        ServerLog.Entry e = ServerLog.last();
        assertEquals("DungeonManager.handleAction", e.member(), ServerLog.lines().toString());
        return (DungeonActionC2S) e.args().get(1);
    }

    /** Browse rooms and join one (a room on another server names it); open a raid from its card; the boss prompt; all behind the duel guard. */
    @Test
    void dungeonBrowseJoinBoss() {
        // The first menu packet opens the menu; the second must refill that same screen instance
        // rather than replace it.
        ZenkaiNet.sendTo(host.serverPlayer, menu(false));
        DungeonMenuScreen m = assertInstanceOf(DungeonMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, menu(false));
        assertSame(m, host.mc.f_91080_, "a refresh fills the open menu");
        render(m);
        clickCentre(m, m.tutorialJoinButtonBounds());
        assertNull(host.mc.f_91080_, "closes after joining");
        // Joining passes the duel teleport guard first, and only then reaches the action handler
        // with room id, room number 2 and server.
        assertEquals("TeleportGuard.byDuel", ServerLog.entries().get(0).member());
        DungeonActionC2S got = lastAction();
        assertEquals(DungeonActionC2S.ACTION_JOIN, got.action);
        assertEquals("dungeonredribbon", got.dungeonId);
        assertEquals(2, got.sala);
        assertFalse(got.pvp, "joining never asks for PvP");
        assertEquals("lobby2", got.server);

        // Clears the player's rate record so this second join is not held back as too soon after
        // the first.
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ZenkaiNet.sendTo(host.serverPlayer, menu(true));
        render(host.mc.f_91080_);
        clickCentre(host.mc.f_91080_, ((DungeonMenuScreen) host.mc.f_91080_).tutorialJoinButtonBounds());
        assertEquals("", lastAction().server, "a local room names no server");

        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenDungeonBuyS2C("dungeonredribbon", "Red Ribbon", "Base", "icon", "Key", true, 2, 4));
        DungeonBuyScreen b = assertInstanceOf(DungeonBuyScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        render(b);
        clickCentre(b, b.tutorialStartButtonBounds());
        got = lastAction();
        assertEquals(DungeonActionC2S.ACTION_OPEN, got.action);
        assertEquals("dungeonredribbon", got.dungeonId);

        ZenkaiNet.sendTo(host.serverPlayer, new DungeonPromptS2C("dungeonredribbon", "Boss", "Fight?"));
        assertInstanceOf(DungeonBossPromptScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        // Sends the boss answer straight to the server rather than clicking the prompt screen.
        ZenkaiNet.sendToServer(new DungeonActionC2S(DungeonActionC2S.ACTION_BOSS, "dungeonredribbon", 0, false, ""));
        assertEquals(DungeonActionC2S.ACTION_BOSS, lastAction().action);
        noErrors();
    }

    /** Rule: a raid card without a key has no start button. */
    @Test
    void noKeyNoStart() {
        // Same card as the buy test above, but with the key flag false; after rendering, the start
        // rectangle stays null.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenDungeonBuyS2C("dungeonredribbon", "Red Ribbon", "Base", "icon", "Key", false, 2, 4));
        DungeonBuyScreen b = (DungeonBuyScreen) host.mc.f_91080_;
        render(b);
        assertNull(b.tutorialStartButtonBounds());
        noErrors();
    }

    /** Rule: a free-entry raid starts without a key. */
    @Test
    void freeEntryStartsWithoutKey() {
        // Uses the longer constructor; its final true lets the start button exist even though the
        // key flag is false, and the click sends an open action.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenDungeonBuyS2C("dungeonredribbon", "Red Ribbon", "Base", "icon", "Key", false, 2, 4,
                List.of(), List.of(), List.of(), 0.0, -1.0, List.of(), "", true));
        DungeonBuyScreen b = (DungeonBuyScreen) host.mc.f_91080_;
        render(b);
        clickCentre(b, b.tutorialStartButtonBounds());
        assertEquals(DungeonActionC2S.ACTION_OPEN, lastAction().action);
        noErrors();
    }

    /** The run HUD turns on and off, the victory screen opens, leaving reaches the server. */
    @Test
    void dungeonHudVictoryLeave() {
        // The finally block sends mode NONE, so a failed assertion cannot leave the HUD active for
        // later tests.
        try {
            ZenkaiNet.sendTo(host.serverPlayer, new DungeonHudS2C(DungeonHudS2C.MODE_BOSS, 30, 60, "Boss", 0.5f, "50/100", 77, 2.0f,
                    List.of(new DungeonHudS2C.Line(DungeonHudS2C.LINE_OK, "Kill minions")),
                    List.of(new DungeonHudS2C.Giant(88, 3.0f))));
            assertTrue(ZenkaiDungeonHud.isActive(), Loopback.errors().toString());
            // giantScale looks up entity ids: 77 is the boss id from the packet (scale 2.0), 88
            // comes from the Giant list (3.0), and an unknown id such as 99 falls back to 1.0.
            assertEquals(2.0f, ZenkaiDungeonHud.giantScale(77), "the boss scale");
            assertEquals(3.0f, ZenkaiDungeonHud.giantScale(88), "a giant's scale");
            assertEquals(1.0f, ZenkaiDungeonHud.giantScale(99));
            ZenkaiNet.sendTo(host.serverPlayer, new DungeonVictoryS2C(List.of(new DungeonVictoryS2C.TopEntry("Dev", 1234)), List.of(), 100, 5, "coins", 30));
            assertInstanceOf(DungeonVictoryScreen.class, host.mc.f_91080_, Loopback.errors().toString());
            ZenkaiNet.sendToServer(new DungeonLeaveC2S());
            // Leaving logs exactly one call, the exit, with the player's name.
            assertEquals(List.of("DungeonManager.exit(player Dev)"), ServerLog.lines());
        } finally {
            ZenkaiNet.sendTo(host.serverPlayer, new DungeonHudS2C(DungeonHudS2C.MODE_NONE, 0, 0, "", 0f, "", -1, 1f, List.of()));
        }
        assertFalse(ZenkaiDungeonHud.isActive(), "mode 0 turns the HUD off");
        // After the NONE packet, id 88 is back at 1.0, so switching the HUD off also empties the
        // giant list.
        assertEquals(1.0f, ZenkaiDungeonHud.giantScale(88), "and forgets the giants");
        noErrors();
    }

    /**
     * Builds a one-offer shop; the id selects the server module that handles purchases, and the
     * refresh flag decides whether an already open screen is updated in place.
     */
    static OpenDungeonShopS2C shop(String id, boolean refresh) {
        return new OpenDungeonShopS2C(500, 1000, List.of(new OpenDungeonShopS2C.Entry("sword", "weapons", "rare", "Sword", "icon", 100, true, List.of("sharp"), "")),
                List.of(), refresh, id, "SHOP");
    }

    /** The shop opens, a refresh updates it in place, purchases go to the coins or the Xeno module. */
    @Test
    void dungeonAndXenoShop() {
        ZenkaiNet.sendTo(host.serverPlayer, shop("dungeonshop", false));
        Screen s = assertInstanceOf(DungeonShopScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, shop("dungeonshop", true));
        assertSame(s, host.mc.f_91080_);
        ZenkaiNet.sendToServer(new DungeonShopBuyC2S("dungeonshop", "sword"));
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        // The shop id routes the purchase: dungeonshop goes to the coin buyer, and xenoshop goes
        // to the Xeno module with the id passed along.
        ZenkaiNet.sendToServer(new DungeonShopBuyC2S("xenoshop", "sword"));
        assertEquals(List.of("DungeonCoins.buy(player Dev, \"sword\")", "XenoShopModule.comprar(player Dev, \"xenoshop\", \"sword\")"), ServerLog.lines());
        noErrors();
    }

    /** Branches: an unknown shop id buys nothing; a refresh opens no screen; "halloweenshop" asks the Halloween module instead. */
    @Test
    void shopIdsAndRefresh() {
        // Ids match case-sensitively, so DungeonShop with a capital D logs nothing at all.
        ZenkaiNet.sendToServer(new DungeonShopBuyC2S("DungeonShop", "sword"));
        assertTrue(ServerLog.entries().isEmpty(), ServerLog.lines().toString());
        // With no shop open, a refresh packet opens nothing.
        ZenkaiNet.sendTo(host.serverPlayer, shop("dungeonshop", true));
        assertNull(host.mc.f_91080_);
        // halloweenshop opens no screen; the only logged call is HalloweenModule.handle.
        ZenkaiNet.sendTo(host.serverPlayer, shop("halloweenshop", false));
        assertNull(host.mc.f_91080_);
        assertEquals(List.of("HalloweenModule.handle"), ServerLog.entries().stream().map(ServerLog.Entry::member).toList());
        noErrors();
    }

    /** An offer whose lore line runs past the shop's 120-character limit still opens the shop, the line cut. */
    @Test
    void longLoreLineIsCut() throws Exception {
        // This line runs past 120 characters, so the stored offer keeps only its first 120.
        String line = "Forged by the Z-Fighters after the Cell Games, this blade holds the memory of every battle fought at the Lookout. Handle with care.";
        ZenkaiNet.sendTo(host.serverPlayer, new OpenDungeonShopS2C(500, 1000, List.of(new OpenDungeonShopS2C.Entry("sword", "weapons", "rare",
                "Sword", "icon", 100, true, List.of(line), "")), List.of(), false, "dungeonshop", "SHOP"));
        Screen s = assertInstanceOf(DungeonShopScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // Reads the screen's private data field, which holds the packet, to see the cut lore.
        assertEquals(line.substring(0, 120), ((OpenDungeonShopS2C) field(s, "data")).entries.get(0).lore().get(0));
        noErrors();
    }

    /**
     * getDeclaredField searches only the object's own runtime class, so the field must be declared
     * there and not inherited.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Rule: a buy click waits for the server's refresh before another purchase goes out. */
    @Test
    void oneShopPurchaseAtATime() throws Exception {
        ZenkaiNet.sendTo(host.serverPlayer, shop("dungeonshop", true));   // settles any earlier purchase
        Thread.sleep(320);
        ZenkaiNet.sendTo(host.serverPlayer, shop("dungeonshop", false));
        DungeonShopScreen s = (DungeonShopScreen) host.mc.f_91080_;
        s.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        com.brarato.yggdrasilremake.client.zenkai.gui.ShopLayout.Rect r =
                ((com.brarato.yggdrasilremake.client.zenkai.gui.ShopLayout) field(s, "layout")).visibleBuy(0, 0);
        float k = (float) field(s, "uiScale");
        double x = (r.x() + r.w() / 2.0) * k, y = (r.y() + r.h() / 2.0) * k;
        s.m_6375_(x, y, 0);
        Thread.sleep(320);
        s.m_6375_(x, y, 0);
        // The second click comes before any refresh and must not produce a second purchase, even
        // after the pause.
        assertEquals(1, ServerLog.entries("DungeonCoins.buy").size(), "the second click waits for the answer");
        // The refresh releases the pending purchase and esquecer clears the rate record, so the
        // third click goes out.
        ZenkaiNet.sendTo(host.serverPlayer, shop("dungeonshop", true));
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        s.m_6375_(x, y, 0);
        assertEquals(2, ServerLog.entries("DungeonCoins.buy").size(), "the refresh let the next one out");
        // A final refresh leaves no purchase pending for later tests.
        ZenkaiNet.sendTo(host.serverPlayer, shop("dungeonshop", true));
        noErrors();
    }

    /** A notice opens and marks its version seen; an automatic one waits until no screen is open. */
    @Test
    void updateNotice() {
        // A non-automatic notice opens at once and reports its version as seen.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenUpdateS2C("New!", 0xFFFFFF, "footer", List.of("a", "b"), false, "1.2.3"));
        assertInstanceOf(UpdateScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertEquals(List.of("UpdateModule.markSeen(player Dev, \"1.2.3\")"), ServerLog.lines());
        // Opens an unrelated screen so the automatic notice has something to wait behind.
        Screen other = new Screen(net.minecraft.network.chat.Component.m_237113_("other")) {};
        host.mc.m_91152_(other);
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        // The automatic flag queues the notice while a screen is open. It appears on the first
        // tick after the screen closes, and its version is then also logged as seen.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenUpdateS2C("Auto", 0xFFFFFF, "footer", List.of("c"), true, "1.2.4"));
        assertSame(other, host.mc.f_91080_, "waits behind the open screen");
        host.tick(1);
        assertSame(other, host.mc.f_91080_);
        host.mc.m_91152_(null);
        host.tick(1);
        assertInstanceOf(UpdateScreen.class, host.mc.f_91080_, "shown once nothing is open");
        assertEquals(List.of("UpdateModule.markSeen(player Dev, \"1.2.3\")", "UpdateModule.markSeen(player Dev, \"1.2.4\")"),
                ServerLog.lines().stream().filter(l -> l.startsWith("UpdateModule")).toList());
        noErrors();
    }

    /** Rule: an empty version shows the notice but marks nothing seen. */
    @Test
    void updateWithoutVersionMarksNothing() {
        // An empty version string still opens the notice but logs no mark-seen call.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenUpdateS2C("New!", 0xFFFFFF, "footer", List.of(), false, ""));
        assertInstanceOf(UpdateScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        assertTrue(ServerLog.entries().isEmpty());
    }

    /** An announced switch arms the reconnect window for the target (name cut to 64). */
    @Test
    void switchArmsReconnect() throws Exception {
        // Both fields are static, which is why get and set below pass null as the instance.
        Field until = ReconnectHandler.class.getDeclaredField("switchArmedUntil");
        Field target = ReconnectHandler.class.getDeclaredField("switchTarget");
        until.setAccessible(true);
        target.setAccessible(true);
        try {
            String longName = "s".repeat(70);
            ZenkaiNet.sendTo(host.serverPlayer, new SwitchExpectS2C(longName, false));
            // The check uses 15 s rather than the full 20 s, so time spent during the test cannot
            // make it fail.
            assertTrue((long) until.get(null) > System.currentTimeMillis() + 15_000, "armed for 20 s");
            // The 70-character target name is stored cut to its first 64 characters.
            assertEquals("s".repeat(64), target.get(null));
            noErrors();
        } finally {
            // Disarms the window again so later tests start with no switch expected.
            until.set(null, 0L);
        }
    }
}
