/*
 * Drives the X1 screens the way a player would. Server-to-client messages open or update
 * X1MenuScreen and X1MatchScreen. Clicks land on window-local positions read from the screen's
 * fields and mapped through its viewport. The actions that reach the server are read back from the
 * last ServerLog entry. Helpers read private fields and call private no-argument methods by
 * reflection. clickLocal renders before each click and calls PacketRate.esquecer after it, so that
 * call runs between consecutive actions in a test.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.X1MatchScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.X1MenuScreen;
import com.brarato.yggdrasilremake.server.ServerLog;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/** X1 ranked queue and match, direct challenges, target info. */
class X1JobsTest extends Hosted {

    /**
     * One fixed rival id links match sides, challenge rows and info messages.
     */
    static final UUID RIVAL = UUID.fromString("11111111-2222-3333-4444-555555555555");

    static void noErrors() {
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    /**
     * A menu with the first flag false: with this flag false the queue button joins, and with it
     * true the same button leaves, as the ranked test shows.
     */
    static OpenX1MenuS2C menu() {
        return new OpenX1MenuS2C(false, 3, 0, 2, 5, 1, List.of(new OpenX1MenuS2C.Entry("Goku", 10, 2)));
    }

    /**
     * The first side carries the local player's own id and the second carries RIVAL; both share
     * one stats array.
     */
    static X1MatchFoundS2C match(String id) {
        int[] stats = {1, 2, 3, 4, 5, 6};
        return new X1MatchFoundS2C(id, 15,
                new X1MatchFoundS2C.Side(host.player.m_20148_(), "Dev", "", "", "1M", stats, "Base", 1f),
                new X1MatchFoundS2C.Side(RIVAL, "Rival", "", "", "2M", stats, "SSJ", 1.5f));
    }

    static Object field(Class<?> c, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The last log entry must be X1Manager.handleAction; its argument 1 is the decoded action
     * message.
     */
    static X1ActionC2S lastAction() {
        ServerLog.Entry e = ServerLog.last();
        assertEquals("X1Manager.handleAction", e.member(), ServerLog.lines().toString());
        return (X1ActionC2S) e.args().get(1);
    }

    /** The menu opens, joining the queue reaches the server behind the run guard, a found match opens, closing declines it. */
    @Test
    void rankedQueueAndMatch() {
        ZenkaiNet.sendTo(host.serverPlayer, menu());
        Screen m = assertInstanceOf(X1MenuScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // Sending the menu again while it is open keeps the same screen instance.
        ZenkaiNet.sendTo(host.serverPlayer, menu());
        assertSame(m, host.mc.f_91080_);
        m.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        // btnX and btnY are read as arguments before clickLocal renders, so they reflect the
        // screen after the render above.
        clickLocal(m, num(m, "btnX"), num(m, "btnY"));
        // The first server entry is the run guard, ahead of the handleAction entry that lastAction
        // reads.
        assertEquals("TeleportGuard.byRun", ServerLog.entries().get(0).member());
        assertEquals(X1ActionC2S.ACTION_JOIN_QUEUE, lastAction().action);
        // A menu with the first flag true updates the open screen in place; clicking the same spot
        // then sends the leave action.
        ZenkaiNet.sendTo(host.serverPlayer, new OpenX1MenuS2C(true, 4, 5, 2, 5, 1, List.of()));
        clickLocal(m, num(m, "btnX"), num(m, "btnY"));
        assertEquals(X1ActionC2S.ACTION_LEAVE_QUEUE, lastAction().action, "in the queue the same button leaves it");

        ZenkaiNet.sendTo(host.serverPlayer, match("m1"));
        Screen s = assertInstanceOf(X1MatchScreen.class, host.mc.f_91080_, Loopback.errors().toString());
        // A cancelled state for match id other leaves the m1 screen open.
        ZenkaiNet.sendTo(host.serverPlayer, new X1StateS2C("other", X1StateS2C.STATE_CANCELLED, false, false, 5));
        assertSame(s, host.mc.f_91080_, "another match's state is ignored");
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        // Closing the match screen sends a decline carrying the screen's match id m1.
        s.m_7379_();
        X1ActionC2S decline = lastAction();
        assertEquals(X1ActionC2S.ACTION_DECLINE, decline.action);
        assertEquals("m1", decline.matchId);
        noErrors();
    }

    /** Branches: a starting match closes the screen without a decline; a state with no match screen is dropped. */
    @Test
    void matchResolvedByServer() {
        ZenkaiNet.sendTo(host.serverPlayer, match("m2"));
        // A ready-phase state for the same match keeps the match screen open.
        ZenkaiNet.sendTo(host.serverPlayer, new X1StateS2C("m2", X1StateS2C.STATE_READY_PHASE, false, true, 10));
        assertInstanceOf(X1MatchScreen.class, host.mc.f_91080_);
        // Starting closes the screen without sending anything; the later state finds no match
        // screen and is dropped, and the empty log shows no decline went out.
        ZenkaiNet.sendTo(host.serverPlayer, new X1StateS2C("m2", X1StateS2C.STATE_STARTING, true, true, 0));
        assertNull(host.mc.f_91080_);
        ZenkaiNet.sendTo(host.serverPlayer, new X1StateS2C("m2", X1StateS2C.STATE_READY_PHASE, false, false, 3));
        assertNull(host.mc.f_91080_);
        assertTrue(ServerLog.entries().isEmpty(), ServerLog.lines().toString());
        noErrors();
    }

    /** Rule: a match screen left without an update for 300 ticks closes without a decline. */
    @Test
    void matchTimesOut() {
        ZenkaiNet.sendTo(host.serverPlayer, match("m3"));
        // 301 ticks is one past the 300-tick limit.
        host.tick(301);
        assertNull(host.mc.f_91080_);
        assertTrue(ServerLog.entries("X1Manager.handleAction").isEmpty(), ServerLog.lines().toString());
    }

    /**
     * Calls a no-argument method declared on the object's runtime class, private ones included.
     */
    static Object call(Object o, String method) {
        try {
            java.lang.reflect.Method m = o.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a field declared on the runtime class and returns it as an int through Number.
     */
    static int num(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return ((Number) f.get(o)).intValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the window-local point (x, y) of an X1 menu, through its viewport. */
    static void clickLocal(Screen s, int x, int y) {
        s.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        Object vp = call(s, "viewport");
        float k = ((Number) call(vp, "scale")).floatValue();
        // Maps the local point to window coordinates as viewport x + (x + 0.5) * scale, aiming at
        // the middle of the local pixel; for viewport x 100, scale 2 and x 10, the click lands at
        // 121.
        s.m_6375_(((Number) call(vp, "x")).intValue() + (x + 0.5) * k, ((Number) call(vp, "y")).intValue() + (y + 0.5) * k, 0);
        // PacketRate.esquecer runs for the player's id after every click made here.
        PacketRate.esquecer(host.serverPlayer.m_20148_());
    }

    /**
     * Like lastAction, but for challenge actions logged by X1Manager.handleChallengeAction.
     */
    static X1ChallengeActionC2S lastChallenge() {
        ServerLog.Entry e = ServerLog.last();
        assertEquals("X1Manager.handleChallengeAction", e.member(), ServerLog.lines().toString());
        return (X1ChallengeActionC2S) e.args().get(1);
    }

    /** On the challenge tab the list is asked for, a row asks for that player's profile, the stake cycles, the challenge goes out with it. */
    @Test
    void directChallenge() {
        // A challenge list with no menu open is dropped and opens no screen.
        ZenkaiNet.sendTo(host.serverPlayer, new X1ChallengeListS2C(List.of(new X1ChallengeListS2C.Row(RIVAL, "Rival", X1ChallengeListS2C.STATUS_FREE))));
        assertNull(host.mc.f_91080_, "no menu open: dropped");
        ZenkaiNet.sendTo(host.serverPlayer, menu());
        Screen m = host.mc.f_91080_;
        m.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        // Clicking the challenge tab asks the server for the list.
        clickLocal(m, num(m, "tabChalX"), num(m, "tabY"));
        assertEquals(X1ChallengeActionC2S.ACTION_LIST, lastChallenge().action);
        // This list also carries the stakes 100 and 500, which the stake button steps through.
        ZenkaiNet.sendTo(host.serverPlayer, new X1ChallengeListS2C(List.of(new X1ChallengeListS2C.Row(RIVAL, "Rival", X1ChallengeListS2C.STATUS_FREE)), List.of(100L, 500L)));
        m.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        // Clicking at the list position asks for the rival's profile.
        clickLocal(m, num(m, "listX"), num(m, "listY"));
        assertEquals(X1ChallengeActionC2S.ACTION_VIEW, lastChallenge().action);
        assertEquals(RIVAL, lastChallenge().target);
        // The info answer updates the menu in place rather than opening another screen.
        ZenkaiNet.sendTo(host.serverPlayer, new X1ChallengeInfoS2C(RIVAL, "Rival", "2M", new int[]{1, 2, 3, 4, 5, 6}, "SSJ", 1.5f, 4, 4, X1ChallengeListS2C.STATUS_FREE));
        assertSame(m, host.mc.f_91080_);
        m.m_88315_(new net.minecraft.client.gui.GuiGraphics(host.mc, null), 0, 0, 0f);
        clickLocal(m, num(m, "wagerX"), num(m, "wagerY"));   // 100
        clickLocal(m, num(m, "wagerX"), num(m, "wagerY"));   // 500
        // The challenge goes out with the rival as target and the last selected stake, 500.
        clickLocal(m, num(m, "chBtnX"), num(m, "chBtnY"));
        X1ChallengeActionC2S got = lastChallenge();
        assertEquals(X1ChallengeActionC2S.ACTION_CHALLENGE, got.action);
        assertEquals(RIVAL, got.target);
        assertEquals(500L, got.wager);
        noErrors();
    }

    /** Wire rule: a negative stake is clamped to 0. */
    @Test
    void negativeStakeIsClamped() {
        // A challenge with stake -50 is sent straight from the client channel; the server's copy
        // arrives with 0.
        ZenkaiNet.sendToServer(new X1ChallengeActionC2S(X1ChallengeActionC2S.ACTION_CHALLENGE, RIVAL, -50));
        assertEquals(0L, lastChallenge().wager);
    }

    /** A target info request reaches the server; the answer is taken by the target HUD. */
    @Test
    void targetInfo() {
        // Entity id 42 reaches TargetHudModule.handleRequest together with the player.
        ZenkaiNet.sendToServer(new TargetInfoC2S(42));
        assertEquals(List.of("TargetHudModule.handleRequest(player Dev, 42)"), ServerLog.lines());
        // Two HUDs take the answer: TargetHud records the entity id, and ScouterBpHud keeps the
        // whole message, whose battle power is checked.
        ZenkaiNet.sendTo(host.serverPlayer, new TargetInfoS2C(42, 9.5e6, 3));
        assertEquals(42, field(com.brarato.yggdrasilremake.client.zenkai.hud.TargetHud.class, "infoEntityId"));
        TargetInfoS2C scouter = (TargetInfoS2C) field(com.brarato.yggdrasilremake.client.zenkai.hud.ScouterBpHud.class, "info");
        assertEquals(9.5e6, scouter.battlePower);
        noErrors();
    }
}
