/*
 * Exercises CrossingPrompt, the server's yes/no question before a world crossing, over the
 * loopback network. The client must first advertise the capability with a hello. ask then opens
 * CrossingScreen on the client and marks the player pending. A CrossingReplyC2S that carries the
 * shown token settles the callback exactly once. The answers list records each callback value in
 * order, and the AfterEach cancels any prompt still pending so tests stay independent.
 */
package com.brarato.yggdrasilremake.common.zenkai.crossing;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.CrossingScreen;
import com.brarato.yggdrasilremake.common.zenkai.net.CrossingAskS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CrossingReplyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiHelloV2C2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The server asks before a world crossing; the client answers within 20 s. */
class CrossingJobsTest extends Hosted {
    /**
     * Every callback in these tests appends its boolean here, so the list order is the order in
     * which answers arrived.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @AfterEach
    void noPending() {
        CrossingPrompt.cancel(host.serverPlayer.m_20148_());
    }

    /** The token the open confirmation screen will answer with. */
    private static int shownToken() throws Exception {
        assertTrue(host.mc.f_91080_ instanceof CrossingScreen, String.valueOf(host.mc.f_91080_));
        // The token can only be read through the screen's private data field, which holds the
        // CrossingAskS2C the screen was opened with.
        java.lang.reflect.Field f = CrossingScreen.class.getDeclaredField("data");
        f.setAccessible(true);
        return ((CrossingAskS2C) f.get(host.mc.f_91080_)).token;
    }

    @Test
    void askOpensTheScreenAndEscapeStays() {
        ZenkaiNet.sendToServer(new ZenkaiHelloV2C2S());
        assertTrue(CrossingPrompt.ask(host.serverPlayer, "Namek-2", true, (p, yes) -> answers.add(yes)));
        assertTrue(host.mc.f_91080_ instanceof CrossingScreen, String.valueOf(host.mc.f_91080_));
        assertTrue(CrossingPrompt.pending(host.serverPlayer));
        // host.key(256) closes the screen, which the assertNull after it shows. The callback then
        // receives false and the pending mark is cleared.
        host.key(256);
        assertNull(host.mc.f_91080_);
        assertEquals(List.of(false), answers, "closing without a choice stays");
        assertFalse(CrossingPrompt.pending(host.serverPlayer));
        // Loopback.errors collects failed packets, and it must stay empty through the whole round
        // trip.
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
    }

    @Test
    void tokensAndPendingRules() throws Exception {
        // A hello built with 0 advertises no capability, so ask refuses. The plain hello sent
        // afterwards restores the capability for the rest of the test.
        ZenkaiNet.sendToServer(new ZenkaiHelloV2C2S(0));
        assertFalse(CrossingPrompt.ask(host.serverPlayer, "x", true, (p, yes) -> answers.add(yes)), "a client without the capability");
        ZenkaiNet.sendToServer(new ZenkaiHelloV2C2S());

        assertTrue(CrossingPrompt.ask(host.serverPlayer, "Vegeta", false, (p, yes) -> answers.add(yes)));
        int token = shownToken();
        // Closing the screen directly sends no reply, so the first prompt remains pending when the
        // second ask arrives.
        host.mc.m_91152_(null);
        Loopback.clear();
        // ask still returns true while the earlier prompt is in time, but no second screen opens.
        // This callback negates its answer, so any true it added would show up as false.
        assertTrue(CrossingPrompt.ask(host.serverPlayer, "Other", true, (p, yes) -> answers.add(!yes)), "kept while in time");
        assertNull(host.mc.f_91080_, "not asked twice");

        ZenkaiNet.sendToServer(new CrossingReplyC2S(token + 1000, true));
        assertTrue(answers.isEmpty(), "a wrong token is ignored");
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        // The matching token settles the first prompt's callback with true. The list holding true
        // rather than false shows the second callback was never called.
        ZenkaiNet.sendToServer(new CrossingReplyC2S(token, true));
        assertEquals(List.of(true), answers);
        PacketRate.esquecer(host.serverPlayer.m_20148_());
        // A second reply with the already used token changes nothing, because the prompt has been
        // settled.
        ZenkaiNet.sendToServer(new CrossingReplyC2S(token, false));
        assertEquals(List.of(true), answers, "answered once");
    }
}
