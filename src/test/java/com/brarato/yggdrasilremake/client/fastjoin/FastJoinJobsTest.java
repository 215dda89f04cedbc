/*
 * Drives two fast-join pieces without a real server. ReconfigBridgeScreen is shown through the
 * game's screen setter and advanced with host ticks. The resource-pack handler injected by
 * ClientCommonPacketListenerKeepPackMixin is called by reflection with hand-made packets. Fakes
 * record what the code under test calls back: an anonymous Connection counts calls to two
 * overridden methods, and an anonymous listener collects outgoing pack replies. The pack test
 * changes static state shared with other tests, FastJoin.lastResourcePackHash and the selected
 * pack collection, so it restores both in a finally block.
 */
package com.brarato.yggdrasilremake.client.fastjoin;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.mixin.client.fastjoin.ClientCommonPacketListenerKeepPackMixin;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundResourcePackPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The server-switch bridge screen keeps the connection ticking and hands on its end; a rejoin keeps the server pack. */
class FastJoinJobsTest extends Hosted {

    @Test
    void reconfigBridgeTicksTheConnectionUntilItDrops() {
        // Single-element arrays let the anonymous Connection's overrides increment counters that
        // the test reads afterwards.
        int[] ticks = {0}, drops = {0};
        Connection conn = new Connection() {
            @Override public void m_129483_() { ticks[0]++; }
            @Override public void m_129541_() { drops[0]++; }
        };
        host.mc.m_91152_(new ReconfigBridgeScreen(conn));
        // Two ticks must give two calls to the overridden m_129483_ and none to m_129541_ while
        // the connection is still up.
        host.tick(2);
        assertEquals(2, ticks[0]);
        assertEquals(0, drops[0]);
        conn.m_129507_(net.minecraft.network.chat.Component.m_237113_("gone"));
        // After m_129507_ the next tick must call m_129541_ once and stop calling m_129483_, so
        // the tick count stays at 2.
        host.tick(1);
        assertEquals(2, ticks[0]);
        assertEquals(1, drops[0], "a dropped connection is handed on");
    }

    @Test
    void rejoinWithTheSamePackHashIsAnsweredFromTheKeptPack() throws Exception {
        List<ServerboundResourcePackPacket.Action> replies = new ArrayList<>();
        ClientCommonPacketListenerKeepPackMixin listener = new ClientCommonPacketListenerKeepPackMixin() {
            @Override protected void m_294472_(ServerboundResourcePackPacket.Action action) { replies.add(action); }
        };
        // The injected handler is private, so it is looked up by name and parameter types; if it
        // is renamed, this line throws NoSuchMethodException.
        Method handle = ClientCommonPacketListenerKeepPackMixin.class.getDeclaredMethod("clearServerPack", ClientboundResourcePackPacket.class, CallbackInfo.class);
        handle.setAccessible(true);
        Collection<String> selected = host.mc.m_91099_().m_10523_();
        try {
            // The CallbackInfo is cancellable because cancelling it is how the handler makes the
            // game skip its own pack handling.
            CallbackInfo first = new CallbackInfo("handleResourcePack", true);
            handle.invoke(listener, new ClientboundResourcePackPacket("http://pack/a.zip", "h1", true, Component.m_237113_("")), first);
            assertFalse(first.isCancelled(), "first join: vanilla downloads the pack");
            selected.add("server");   // vanilla applied it; MinecraftKeepPackMixin keeps it after leaving

            CallbackInfo rejoin = new CallbackInfo("handleResourcePack", true);
            // This packet has the same hash h1 as the first join, and "server" is now selected, so
            // the handler must cancel and send exactly one SUCCESSFULLY_LOADED reply.
            handle.invoke(listener, new ClientboundResourcePackPacket("http://pack/a.zip", "h1", true, Component.m_237113_("")), rejoin);
            assertTrue(rejoin.isCancelled(), "same hash: no download, no reload");
            assertEquals(List.of(ServerboundResourcePackPacket.Action.SUCCESSFULLY_LOADED), replies);

            CallbackInfo changed = new CallbackInfo("handleResourcePack", true);
            handle.invoke(listener, new ClientboundResourcePackPacket("http://pack/b.zip", "h2", true, Component.m_237113_("")), changed);
            assertFalse(changed.isCancelled(), "a new pack is downloaded");
            // The new hash replaces the remembered one, so only a later rejoin with h2 would be
            // answered from the kept pack.
            assertEquals("h2", FastJoin.lastResourcePackHash);
        } finally {
            selected.remove("server");
            FastJoin.lastResourcePackHash = null;
        }
    }
}
