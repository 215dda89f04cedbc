/*
 * Covers the client side of the fury bar, the spin wheel, daily rewards, rush clashes, the gem
 * shop, server-driven shop menus and crates. Each case pushes an S2C packet through ZenkaiNet,
 * then interacts with the resulting screen or state. It checks what reached the server through
 * ServerLog's recorded handler calls. Several cases send more than one C2S packet, so again() is
 * called between them to reset the per-player packet rate. Without it, later sends could be
 * throttled and missing log lines would not mean what the assertions assume.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.fury.ClientFury;
import com.brarato.yggdrasilremake.client.zenkai.gui.CrateScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DailyRewardLayout;
import com.brarato.yggdrasilremake.client.zenkai.gui.DailyScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.GemShopScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ShopMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.SpinScreen;
import com.brarato.yggdrasilremake.client.zenkai.rush.RushClient;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.Loopback;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Fury bar, spin wheel, daily rewards, rush/clash, gem shop, server shop menus, crates. */
class ShopSpinJobsTest extends Hosted {

    /**
     * PacketRate.esquecer forgets the rate record kept under this player's id, so the next client
     * packet is counted as if none had been sent before.
     */
    private static void again() {
        PacketRate.esquecer(host.serverPlayer.m_20148_());
    }

    @Test
    void furyPushFillsTheBarState() {
        // This sends charge 0.75, a byte field of 40 and a total of 100 ticks for the local
        // player's id, which starts an activation.
        ZenkaiNet.sendTo(host.serverPlayer, new FuryS2C(host.player.m_20148_(), 0.75f, (byte) 40, 100));
        ClientFury.Entry e = ClientFury.self();
        assertNotNull(e, Loopback.errors().toString());
        assertEquals(0.75f, e.charge);
        assertEquals(100, e.activeTotalTicks);
        assertTrue(ClientFury.isActive(host.player));
        ZenkaiNet.sendTo(host.serverPlayer, new FuryS2C(host.player.m_20148_(), 0.5f, (byte) 40, 20));
        assertEquals(100, ClientFury.self().activeTotalTicks, "update during an activation keeps the total");
        // Zero charge, zero byte and zero ticks end the activation.
        ZenkaiNet.sendTo(host.serverPlayer, new FuryS2C(host.player.m_20148_(), 0f, (byte) 0, 0));
        assertFalse(ClientFury.isActive(host.player));
    }

    @Test
    void spinOpensRollsOnceAndResultFallsBackToChat() {
        List<OpenSpinS2C.Entry> entries = List.of(new OpenSpinS2C.Entry("a", "Alpha", "", "common", 50f, false),
                new OpenSpinS2C.Entry("b", "Beta", "", "rare", 50f, false));
        ZenkaiNet.sendTo(host.serverPlayer, new OpenSpinS2C("Spin", "sub", 77L, 2, 500, true, "", entries));
        SpinScreen screen = assertInstanceOf(SpinScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // The spin button is picked out of the screen's widgets by its label starting with "SPIN".
        Button spin = (Button) screen.m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().startsWith("SPIN")).findFirst().orElseThrow();
        spin.m_5691_();
        // The second press comes while the first roll is unanswered, and only one roll reaches
        // SpinManager.
        spin.m_5691_();
        assertEquals(List.of("SpinManager.roll(player Dev, 77)"), ServerLog.lines(), "one roll while waiting");
        ZenkaiNet.sendTo(host.serverPlayer, new SpinResultS2C(true, "won", 1, "b", "Beta", "", "rare", false, 1));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        // This leaves no screen open, so the following results have no spin screen to go to.
        host.mc.m_91152_(null);
        int before = host.player.shownMessages().size();
        ZenkaiNet.sendTo(host.serverPlayer, new SpinResultS2C(false, "no tickets", -1, "", "", "", "", false, 0));
        // A failed result with no screen open shows its message in chat once.
        assertEquals(before + 1, host.player.shownMessages().size());
        ZenkaiNet.sendTo(host.serverPlayer, new SpinResultS2C(false, "", -1, "", "", "", "", false, 0));
        // The same result with an empty message adds nothing to chat.
        assertEquals(before + 1, host.player.shownMessages().size(), "empty message dropped");
    }

    @Test
    void dailyClaimsOnlyAnAvailableDay() {
        // Days carry states 3, 2 and 1. Clicking all three leads to a claim for day 2 only, so
        // only the day with state 2 is treated as claimable.
        List<OpenDailyS2C.Entry> days = List.of(new OpenDailyS2C.Entry(1, "", "Day 1", (byte) 3, List.of()),
                new OpenDailyS2C.Entry(2, "", "Day 2", (byte) 2, List.of()), new OpenDailyS2C.Entry(3, "", "Day 3", (byte) 1, List.of()));
        ZenkaiNet.sendTo(host.serverPlayer, new OpenDailyS2C("May", 10, 30, false, "", days));
        DailyScreen screen = assertInstanceOf(DailyScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // fit computes the window origin and scale for a three-day grid from the screen size,
        // using the same layout as the screen.
        DailyRewardLayout.Window w = DailyRewardLayout.fit(screen.f_96543_, screen.f_96544_, 3);
        for (int i = 0; i < 3; i++) {
            // Resetting the rate before each click means a missing claim is down to the day's
            // state, not to throttling.
            again();
            // Each click goes 5 layout units into its cell, then is scaled and offset into screen
            // pixels, so it lands inside the cell rather than on its border.
            screen.m_6375_(w.x() + (DailyRewardLayout.cellX(i) + 5) * w.scale(), w.y() + (DailyRewardLayout.cellY(i) + 5) * w.scale(), 0);
        }
        assertEquals(List.of("DailyManager.claim(player Dev, 2)"), ServerLog.lines());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenDailyS2C("May", 30, 30, false, "", days));
        // The second push, with 30 of 30, updates the screen already open instead of replacing it.
        assertSame(screen, host.mc.f_91080_, "a refresh updates the open screen");
    }

    @Test
    void rushStatesFollowTheServerAndClashClickReachesIt() {
        ZenkaiNet.sendTo(host.serverPlayer, new RushS2C(RushS2C.CLASH_START, 40, 12, (byte) 0));
        // CLASH_START puts the client in a clash and blocks ki use.
        assertTrue(RushClient.isClashing() && RushClient.blocksKi(), Loopback.errors().toString());
        InputEvent.MouseButton.Pre click = new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        MinecraftForge.EVENT_BUS.post(click);
        // The posted left press is cancelled, and it turns into a CLASH_CLICK packet that
        // RushModule.accept receives.
        assertTrue(click.isCanceled(), "the clash takes the click");
        assertEquals(1, ServerLog.entries("RushModule.accept").size(), ServerLog.lines().toString());
        RushC2S got = (RushC2S) ServerLog.entries("RushModule.accept").get(0).args().get(1);
        assertEquals(RushC2S.CLASH_CLICK, got.action);
        ZenkaiNet.sendTo(host.serverPlayer, RushS2C.simple(RushS2C.CLASH_END));
        ZenkaiNet.sendTo(host.serverPlayer, new RushS2C(RushS2C.STUNNED, 0, -1, (byte) 0));
        // After CLASH_END and then a STUNNED state, ki is no longer blocked.
        assertFalse(RushClient.blocksKi());
    }

    @Test
    void gemShopOpensTakesBalanceAndRoutesBuysByCategory() {
        OpenGemShopS2C.Prod prod = new OpenGemShopS2C.Prod("vip", "gold", Component.m_237113_("Gold"), List.of(), 100, "", true);
        ZenkaiNet.sendTo(host.serverPlayer, new OpenGemShopS2C(500, "gems", List.of(new OpenGemShopS2C.Cat("vip", Component.m_237113_("VIP"), "")), List.of(prod)));
        assertInstanceOf(GemShopScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // A balance-only update arrives while the shop screen is open and must not raise a
        // loopback error.
        ZenkaiNet.sendTo(host.serverPlayer, new GemShopSaldoS2C(420));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        ZenkaiNet.sendToServer(new GemShopBuyC2S("vip", "gold", 2));
        again();
        ZenkaiNet.sendToServer(new GemShopBuyC2S("cozinha", "bread", 3));
        again();
        // A limitbreak buy is routed only for product "break". The "other" request reaches no
        // handler, so the log holds exactly three calls.
        ZenkaiNet.sendToServer(new GemShopBuyC2S("limitbreak", "other", 1));
        again();
        ZenkaiNet.sendToServer(new GemShopBuyC2S("limitbreak", "break", 1));
        // The category decides the handler: vip goes to GemShopHooks.comprar, cozinha goes to
        // CozinhaModule.vender with its quantity, and limitbreak goes to
        // LimitBreakManager.tryBreak.
        assertEquals(List.of("GemShopHooks.comprar(player Dev, \"vip\", \"gold\", 2)", "CozinhaModule.vender(player Dev, \"bread\", 3)",
                "LimitBreakManager.tryBreak(player Dev)"), ServerLog.lines());
    }

    @Test
    void shopMenuServerButtonClosesAndBuys() {
        // The button sits at (10, 10), is 40 by 20 in size, and carries the action
        // "servidor:rtpmenu:north".
        OpenShopMenuS2C.Botao buy = new OpenShopMenuS2C.Botao("b", 10, 10, 40, 20, "", "", "", "servidor:rtpmenu:north", "Go", List.of(), "");
        OpenShopMenuS2C.Menu menu = new OpenShopMenuS2C.Menu("main", "", 200, 150, "Shop", OpenShopMenuS2C.Grade.NENHUMA,
                List.of(), List.of(), List.of(), List.of(buy));
        ZenkaiNet.sendTo(host.serverPlayer, new OpenShopMenuS2C(List.of(menu), "main", 50));
        ShopMenuScreen screen = assertInstanceOf(ShopMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // The 200 by 150 menu is centred, so adding 15 lands inside the button. On an 854 by 480
        // screen, for example, that gives x = 327 + 15 = 342 and y = 165 + 15 = 180.
        double x = (screen.f_96543_ - 200) / 2 + 15, y = (screen.f_96544_ - 150) / 2 + 15;
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
        // The press and release on a server button close the screen.
        assertNull(host.mc.f_91080_);
        assertEquals(1, ServerLog.entries("RtpMenuModule.clicar").size(), ServerLog.lines().toString());
        // The part after "rtpmenu:" is passed to RtpMenuModule.clicar as its argument.
        assertEquals("north", ServerLog.entries("RtpMenuModule.clicar").get(0).args().get(1));
        assertFalse(ServerLog.entries("ShopMenuModule.metrica").isEmpty(), "metrics reach the server");
    }

    @Test
    void shopMenuOpeningAnUnknownMenuShowsTheNotice() {
        // "abrir:ghost" names a menu that is not among the menus sent.
        OpenShopMenuS2C.Botao ghost = new OpenShopMenuS2C.Botao("b", 10, 10, 40, 20, "", "", "", "abrir:ghost", "Go", List.of(), "");
        OpenShopMenuS2C.Menu menu = new OpenShopMenuS2C.Menu("main", "", 200, 150, "Shop", OpenShopMenuS2C.Grade.NENHUMA,
                List.of(), List.of(), List.of(), List.of(ghost));
        ZenkaiNet.sendTo(host.serverPlayer, new OpenShopMenuS2C(List.of(menu), "main", 50));
        ShopMenuScreen screen = assertInstanceOf(ShopMenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        int before = host.player.shownMessages().size();
        double x = (screen.f_96543_ - 200) / 2 + 15, y = (screen.f_96544_ - 150) / 2 + 15;
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
        assertEquals(before + 1, host.player.shownMessages().size(), "the unknown-menu notice");
        // The notice names the missing menu.
        assertTrue(host.player.shownMessages().get(before).getString().contains("ghost"));
        screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        // The failed open pushed nothing onto the back history, so a single Esc closes the screen.
        assertNull(host.mc.f_91080_, "Esc closes: nothing went onto the back history");
    }

    @Test
    void crateSessionUpdatesInPlaceAndClosingTellsTheServer() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCrateS2C("Box", 7L, 500, false, 10, 2, ItemStack.f_41583_, List.of()));
        CrateScreen screen = assertInstanceOf(CrateScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // The same session id 7 arriving again updates the open screen in place.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCrateS2C("Box", 7L, 500, false, 10, 1, ItemStack.f_41583_, List.of()));
        assertSame(screen, host.mc.f_91080_);
        // A different session id replaces the screen, and the client reports the replaced session
        // 7 to CrateHooks.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCrateS2C("Box", 8L, 500, false, 10, 1, ItemStack.f_41583_, List.of()));
        assertNotSame(screen, host.mc.f_91080_);
        assertEquals(7L, ServerLog.entries("CrateHooks.acao").get(0).args().get(1), "replaced session is closed");
        ServerLog.clear();
        again();
        host.mc.m_91152_(null);
        // Closing the screen yourself sends the current session 8 with action 2 to the server.
        assertEquals(List.of("CrateHooks.acao(player Dev, 8, 2)"), ServerLog.lines());
        // a close ordered by the server is not echoed back; its message goes to chat
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCrateS2C("Box", 9L, 500, false, 10, 1, ItemStack.f_41583_, List.of()));
        ServerLog.clear();
        again();
        int before = host.player.shownMessages().size();
        ZenkaiNet.sendTo(host.serverPlayer, new CrateResultS2C(9L, true, "Claimed!", CrateActionC2S.CLAIM, true, ItemStack.f_41583_, 10, 1, 500));
        assertNull(host.mc.f_91080_, Loopback.errors().toString());
        assertEquals(before + 1, host.player.shownMessages().size());
        // The server-ordered close leaves CrateHooks.acao with nothing logged after the clear.
        assertTrue(ServerLog.entries("CrateHooks.acao").isEmpty(), ServerLog.lines().toString());
    }
}
