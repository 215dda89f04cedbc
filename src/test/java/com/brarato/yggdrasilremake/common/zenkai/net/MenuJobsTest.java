package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.ClientFormGates;
import com.brarato.yggdrasilremake.client.zenkai.gui.CancelQuestScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.CodeRedeemScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DragonWishScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.LimitBreakScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.MissionsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.OrbTradeScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.RegenWarningScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ShadowWishScreen;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiHud;
import com.brarato.yggdrasilremake.client.zenkai.questui.QuestUiDetails;
import com.brarato.yggdrasilremake.common.zenkai.questui.QuestUiMath;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** The server menus of the limit-break family, through the channel. */
class MenuJobsTest extends Hosted {

    static MenuSnapshot snap(boolean canBreak) {
        return new MenuSnapshot(3, false, 1000, 2000, 50, 100, 10, 20, true, canBreak);
    }

    static int field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (int) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void noErrors() {
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    /** The menu opens from OpenMenuS2C, the break request reaches the server, a result updates the screen. */
    @Test
    void limitBreakMenuBreakAndResult() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenMenuS2C(snap(true)));
        Screen s = assertInstanceOf(LimitBreakScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        s.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);   // lays out the break button
        s.m_6375_(field(s, "actionX") + 2, field(s, "actionY") + 2, 0);
        assertEquals(List.of("LimitBreakManager.tryBreak(player Dev)"), ServerLog.lines());
        ZenkaiNet.sendTo(host.serverPlayer, new BreakResultS2C(false, snap(false)));
        assertSame(s, host.mc.f_91080_, "a result goes to the open screen");
        noErrors();
    }

    /** Branches: with no menu open a failure is dropped, a success opens the menu in its result state. */
    @Test
    void breakResultWithoutMenu() {
        ZenkaiNet.sendTo(host.serverPlayer, new BreakResultS2C(false, snap(false)));
        assertNull(host.mc.f_91080_);
        ZenkaiNet.sendTo(host.serverPlayer, new BreakResultS2C(true, snap(false)));
        Screen s = assertInstanceOf(LimitBreakScreen.class, host.mc.f_91080_);
        // During the celebration a click only shortens it: the menu neither closes nor sends.
        s.m_6375_(-100, -100, 0);
        assertSame(s, host.mc.f_91080_);
        assertTrue(ServerLog.entries().isEmpty());
        noErrors();
    }

    /** The orb menu opens, a trade button sells through the server, a second push updates the menu in place. */
    @Test
    void sellOrbs() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenOrbMenuS2C("orb_red", "zenkaismp:orb_red", "Red Orb", 2.5, 40, 1.0, 0.5, 1.0, 100, 1000, false));
        OrbTradeScreen s = assertInstanceOf(OrbTradeScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        int[] b = s.tutorialTradeButtonBounds();   // first affordable: "Trade 1"
        s.m_6375_(b[0] + b[2] / 2.0, b[1] + b[3] / 2.0, 0);
        assertEquals(List.of("OrbManager.sell(player Dev, \"orb_red\", 1)"), ServerLog.lines());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenOrbMenuS2C("orb_red", "zenkaismp:orb_red", "Red Orb", 2.5, 0, 1.0, 0.5, 1.0, 100, 1000, false));
        assertSame(s, host.mc.f_91080_, "refresh keeps the same screen");
        assertNull(s.tutorialTradeButtonBounds(), "no orbs left: every trade button is off");
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        s.m_6375_(b[0] + b[2] / 2.0, b[1] + b[3] / 2.0, 0);
        assertEquals(1, ServerLog.size(), "a disabled button sells nothing");
        noErrors();
    }

    /** A warning opens; later ones queue behind it (at most four) and open as each closes. */
    @Test
    void regenWarningsQueue() {
        for (int i = 0; i < 6; i++) {
            ZenkaiNet.sendTo(host.serverPlayer, new OpenRegenWarningS2C("T" + i, List.of("line", ""), "OK", 3));
        }
        int shown = 0;
        while (host.mc.f_91080_ instanceof RegenWarningScreen s) {
            shown++;
            s.m_7379_();
            assertTrue(shown < 10);
        }
        assertEquals(5, shown, "the current one plus four queued; the sixth is dropped");
        noErrors();
    }

    /** Wire rule: texts are cut to their caps in bytes, without breaking a multi-byte character. */
    @Test
    void regenWarningTextsAreCut() {
        String longTitle = "é".repeat(60);   // 120 bytes, cap 96
        ZenkaiNet.sendTo(host.serverPlayer, new OpenRegenWarningS2C(longTitle, List.of(), "OK", -5));
        assertInstanceOf(RegenWarningScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        host.mc.f_91080_.m_7379_();
        noErrors();
    }

    /** The wish menu request reaches the server, the menu opens (shadow dragon gets its own), a wish goes back. */
    @Test
    void dragonWishes() {
        ZenkaiNet.sendToServer(new RequestWishMenuC2S());
        List<OpenWishMenuS2C.Entry> entries = List.of(new OpenWishMenuS2C.Entry("power", "Power", "More power", true));
        ZenkaiNet.sendTo(host.serverPlayer, new OpenWishMenuS2C("shenron", "Shenron", "Speak", 1, entries));
        assertInstanceOf(DragonWishScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenWishMenuS2C("black_smoke_shenron", "Shadow", "Speak", 1, entries));
        assertInstanceOf(ShadowWishScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendToServer(new MakeWishC2S("shenron", List.of("power", "zeni")));
        assertEquals(List.of("ZenkaiWishes.openMenu(player Dev)",
                "ZenkaiWishes.makeWish(player Dev, \"shenron\", [power, zeni])"), ServerLog.lines());
        noErrors();
    }

    static Object obj(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Rules on the wish screen: locked wishes can't be picked, picks stop at the wish count, a single wish is replaced; picks go out in order. */
    @Test
    void wishPicking() {
        var a = new OpenWishMenuS2C.Entry("a", "A", "", true);
        var b = new OpenWishMenuS2C.Entry("b", "B", "", false);
        var c = new OpenWishMenuS2C.Entry("c", "C", "", true);
        var d = new OpenWishMenuS2C.Entry("d", "D", "", true);
        pickAndConfirm(new OpenWishMenuS2C("shenron", "Shenron", "Speak", 2, List.of(a, c, d)), 2, 1, 0);   // d, c, a
        pickAndConfirm(new OpenWishMenuS2C("shenron", "Shenron", "Speak", 1, List.of(b, a, c)), 1, 0, 2);   // a, b (locked), c
        assertEquals(List.of("ZenkaiWishes.makeWish(player Dev, \"shenron\", [d, c])",
                "ZenkaiWishes.makeWish(player Dev, \"shenron\", [c])"), ServerLog.lines());
        noErrors();
    }

    static void pickAndConfirm(OpenWishMenuS2C menu, int... rowIndexes) {
        ZenkaiNet.sendTo(host.serverPlayer, menu);
        Screen s = host.mc.f_91080_;
        s.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        @SuppressWarnings("unchecked")
        List<int[]> rows = (List<int[]>) obj(s, "rowRects");
        for (int i : rowIndexes) {
            int[] r = rows.stream().filter(x -> x[4] == i).findFirst().orElseThrow(() -> new AssertionError("row " + i + " not shown"));
            s.m_6375_(r[0] + 1, r[1] + 1, 0);
        }
        s.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        s.m_6375_(field(s, "confirmX") + 1, field(s, "confirmY") + 1, 0);
        assertNull(host.mc.f_91080_, "confirm closes the screen");
        PacketRate.esquecer(host.serverPlayer.m_20148_());
    }

    /** Error path: more than 32 wish keys is refused by the decoder and never reaches the server. */
    @Test
    void tooManyWishKeysAreRefused() {
        List<String> keys = new java.util.ArrayList<>();
        for (int i = 0; i < 33; i++) keys.add("k" + i);
        ZenkaiNet.sendToServer(new MakeWishC2S("shenron", keys));
        assertTrue(ServerLog.entries("ZenkaiWishes.makeWish").isEmpty());
        assertFalse(Loopback.errors().isEmpty(), "decode fails");
    }

    /** The retired check-in packets still travel and do nothing. */
    @Test
    void retiredCheckinDoesNothing() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCheckinS2C());
        ZenkaiNet.sendToServer(new RequestCheckinMonthC2S());
        ZenkaiNet.sendToServer(new ClaimCheckinC2S());
        assertNull(host.mc.f_91080_);
        assertTrue(ServerLog.entries().isEmpty(), ServerLog.lines().toString());
        assertEquals(3, Loopback.sent().size(), Loopback.sent().toString());
        noErrors();
    }

    /** A HUD push sets the money, claims and TP the HUD shows. */
    @Test
    void hudSync() throws Exception {
        ZenkaiNet.sendTo(host.serverPlayer, new HudSyncS2C(123456789012L, 7, 42.5));
        assertEquals(123456789012L, hud("money"));
        assertEquals(7, hud("claims"));
        assertEquals(42.5, hud("tp"));
        noErrors();
    }

    /** A balance just under a million shows on the HUD as 1.0M, not 1000k. */
    @Test
    void hudChipsRoundUpToTheNextUnit() {
        ZenkaiNet.sendTo(host.serverPlayer, new HudSyncS2C(999_600L, 7, 999_999.0));
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        host.modBus.post(overlays);
        List<String> texts = new ArrayList<>();
        GuiGraphics g = new GuiGraphics(host.mc, null) {
            @Override
            public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
                texts.add(text);
                return super.m_280056_(font, text, x, y, color, shadow);
            }
        };
        overlays.getOverlays().stream().filter(o -> o.id().m_135815_().equals("zenkai_hud")).findFirst().orElseThrow()
                .overlay().render(null, g, 0f, 480, 270);
        assertTrue(texts.containsAll(List.of("1.0M$", "1.0M TP")), texts.toString());
        noErrors();
    }

    static Object hud(String name) throws Exception {
        Field f = ZenkaiHud.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The code screen opens, Enter sends the upper-cased code, the answer lands on the screen or in chat. */
    @Test
    void redeemCode() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCodesS2C());
        Screen s = assertInstanceOf(CodeRedeemScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        s.m_5534_('a', 0);
        s.m_5534_('b', 0);
        s.m_5534_('!', 0);   // filtered out
        s.m_5534_('1', 0);
        s.m_7933_(257, 0, 0);
        assertEquals(List.of("CodesManager.redeem(player Dev, \"AB1\")"), ServerLog.lines());
        ZenkaiNet.sendTo(host.serverPlayer, new CodeResultS2C(true, "ok!"));
        assertSame(s, host.mc.f_91080_);
        host.mc.m_91152_(null);
        int before = host.player.shownMessages().size();
        ZenkaiNet.sendTo(host.serverPlayer, new CodeResultS2C(false, "no such code"));
        assertEquals(before + 1, host.player.shownMessages().size(), "no screen: the answer goes to chat");
        assertEquals("no such code", host.player.shownMessages().get(before).getString());
        noErrors();
    }

    /** Rule: an empty code is not sent. */
    @Test
    void emptyCodeIsNotSent() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCodesS2C());
        host.mc.f_91080_.m_7933_(257, 0, 0);
        assertTrue(ServerLog.entries().isEmpty());
    }

    static OpenMissionsS2C missions() {
        OpenMissionsS2C.Entry e = new OpenMissionsS2C.Entry("kill10", "Kill 10", Component.m_237113_("Kill ten"), 3, 10, false, false);
        OpenMissionsS2C.Group g = new OpenMissionsS2C.Group("5h", List.of(e));
        return new OpenMissionsS2C(g, new OpenMissionsS2C.Group("2d", List.of()), new OpenMissionsS2C.Group("20d", List.of()), 3);
    }

    /** The missions key asks the server, the menu opens and takes goals/extras, claims and tracking go back. */
    @Test
    void missionsAndGoals() {
        host.key(79);   // O (ZenkaiKeys.OPEN_MISSIONS)
        host.tick(1);
        ZenkaiNet.sendTo(host.serverPlayer, missions());
        Screen s = assertInstanceOf(MissionsScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenGoalsS2C(List.of(), false, true));
        ZenkaiNet.sendTo(host.serverPlayer, new MenuExtrasS2C(List.of(new MenuExtrasS2C.MissionExtra((byte) 0, "kill10", false, List.of("100 zeni")))));
        ZenkaiNet.sendTo(host.serverPlayer, missions());
        assertSame(s, host.mc.f_91080_, "pushes fill the open menu");
        ZenkaiNet.sendToServer(new ToggleTrackC2S((byte) 0, "kill10"));
        ZenkaiNet.sendToServer(new ClaimRewardC2S(ClaimRewardC2S.KIND_MISSION, (byte) 1, "kill10"));
        ZenkaiNet.sendToServer(new ClaimRewardC2S(ClaimRewardC2S.KIND_GOAL, (byte) 0, "goal7"));
        List<String> missionCalls = ServerLog.lines().stream().filter(l -> l.startsWith("MissionsManager") || l.startsWith("GoalsManager")).toList();
        // The second claim within the action window is dropped by the rate limit.
        assertEquals(List.of("MissionsManager.openMenu(player Dev)",
                "MissionsManager.toggleTrack(player Dev, 0, \"kill10\")",
                "MissionsManager.claim(player Dev, 1, \"kill10\")"), missionCalls);
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ZenkaiNet.sendToServer(new ClaimRewardC2S(ClaimRewardC2S.KIND_GOAL, (byte) 0, "goal7"));
        assertEquals("GoalsManager.claim(player Dev, \"goal7\")", ServerLog.last().toString());
        noErrors();
    }

    /** Branch: goals and extras with no missions menu open open nothing. */
    @Test
    void goalsWithoutMenuOpenNothing() {
        ZenkaiNet.sendTo(host.serverPlayer, new OpenGoalsS2C(List.of(), false, false));
        ZenkaiNet.sendTo(host.serverPlayer, new MenuExtrasS2C(List.of()));
        assertNull(host.mc.f_91080_);
        noErrors();
    }

    /** An empty key asks for the cancel menu, which opens; a key cancels that quest. */
    @Test
    void cancelQuest() {
        ZenkaiNet.sendToServer(new CancelQuestC2S(""));
        OpenCancelQuestS2C.Entry e = new OpenCancelQuestS2C.Entry("saga:1", Component.m_237113_("Raditz"), Component.m_237113_("Saiyan"), true);
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCancelQuestS2C(List.of(e), 2));
        Screen s = assertInstanceOf(CancelQuestScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCancelQuestS2C(List.of(), 1));
        assertSame(s, host.mc.f_91080_, "a refresh updates the open screen");
        ZenkaiNet.sendToServer(new CancelQuestC2S("saga:1"));
        assertEquals(1, ServerLog.size(), "opening and cancelling share one rate key");
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        ZenkaiNet.sendToServer(new CancelQuestC2S("saga:1"));
        assertEquals(List.of("SagaCancel.abrir(player Dev)", "SagaCancel.cancelar(player Dev, \"saga:1\")"), ServerLog.lines());
        noErrors();
    }

    /** Rule: dropping a quest takes two clicks on its row; the arming lapses after 60 ticks. */
    @Test
    void cancelNeedsTwoClicks() throws Exception {
        OpenCancelQuestS2C.Entry e = new OpenCancelQuestS2C.Entry("saga:2", Component.m_237113_("Nappa"), Component.m_237113_("Saiyan"), true);
        ZenkaiNet.sendTo(host.serverPlayer, new OpenCancelQuestS2C(List.of(e), 1));
        Screen s = host.mc.f_91080_;
        s.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        java.lang.reflect.Method box = s.getClass().getDeclaredMethod("buttonBox", int.class);
        box.setAccessible(true);
        int[] b = (int[]) box.invoke(s, 0);
        Field scale = s.getClass().getDeclaredField("uiScale");
        scale.setAccessible(true);
        float k = (float) scale.get(s);
        double x = (b[0] + b[2] / 2.0) * k, y = (b[1] + b[3] / 2.0) * k;
        s.m_6375_(x, y, 0);
        assertTrue(ServerLog.entries().isEmpty(), "the first click only arms");
        host.tick(61);
        s.m_6375_(x, y, 0);
        assertTrue(ServerLog.entries("SagaCancel.cancelar").isEmpty(), "armed again after it lapsed");
        s.m_6375_(x, y, 0);
        assertEquals(List.of("SagaCancel.cancelar(player Dev, \"saga:2\")"),
                ServerLog.lines().stream().filter(l -> l.startsWith("SagaCancel")).toList());
        noErrors();
    }

    /** A detail request goes out and, off a dedicated server, an empty detail comes back into the cache. */
    @Test
    void questDetail() {
        String key = "quest-" + System.nanoTime();
        QuestUiNet.Detail d = QuestUiDetails.get(key);
        assertNotNull(d, "the reply arrives during the send: " + Loopback.sent() + " " + Loopback.errors());
        assertSame(d, QuestUiDetails.get(key));
        assertEquals(key, d.questKey());
        assertFalse(d.present());
        assertTrue(ServerLog.entries("SagaOverlay.questDetail").isEmpty(), "not a dedicated server");
        assertEquals(2, Loopback.sent().size(), "one request, one reply; the second get uses the cache");
        noErrors();
    }

    /** Wire rule: non-positive and non-finite reference stats are dropped on decode. */
    @Test
    void questDetailDropsBadStats() {
        var stats = QuestUiMath.STATS;
        QuestUiDetails.get("q-bad");   // the one request of the next 5 s
        QuestUiNet.CHANNEL.send(new QuestUiNet.Detail("q-bad", true,
                Map.of(stats.get(0), 5.0, stats.get(1), -2.0, stats.get(2), Double.NaN), "desc"),
                net.minecraftforge.network.PacketDistributor.PLAYER.with(host.serverPlayer));
        QuestUiNet.Detail d = QuestUiDetails.get("q-bad");
        assertEquals(Map.of(stats.get(0), 5.0), d.reference());
        assertEquals("desc", d.description());
    }

    /** Form gates arrive and the client answers lookups case-insensitively. */
    @Test
    void formGates() {
        ZenkaiNet.sendTo(host.serverPlayer, new FormGatesS2C(
                List.of(new FormGatesS2C.Entry("Saiyan", "SSJ", "SuperSaiyan", 2, List.of("Beat Frieza"))),
                Map.of("saiyan:ssj", "Frieza saga")));
        try {
            assertEquals(List.of("Beat Frieza"), ClientFormGates.denyFor("saiyan", "ssj"));
            assertEquals("Frieza saga", ClientFormGates.unlockedByFor("SAIYAN", "Ssj"));
            assertTrue(ClientFormGates.isDenied("supersaiyan", 2));
            assertFalse(ClientFormGates.isDenied("supersaiyan", 3));
            noErrors();
        } finally {
            ClientFormGates.clear();
        }
    }
}
