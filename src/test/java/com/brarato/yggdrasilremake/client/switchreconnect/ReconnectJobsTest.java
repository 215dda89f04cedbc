/*
 * Exercises the auto-reconnect client. Disconnects are fed to the private handler that
 * ClientPacketListenerMixin injects, and a cancelled CallbackInfo means the mod took the
 * disconnect over and scheduled a reconnect. Each test starts from a simulated login to a cached
 * proxy entry, with a 20 ms delay and no backoff, so the scheduled ConnectScreen appears quickly
 * and awaitConnectScreen can poll for it. Config values, the current server, world, player and
 * screen are shared with other tests. They are put back after each test, following a pause that
 * lets pending reconnects finish.
 */
package com.brarato.yggdrasilremake.client.switchreconnect;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.net.SwitchExpectS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.mixin.client.switchreconnect.ClientPacketListenerMixin;
import java.lang.reflect.Method;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Server switch (SwitchExpectS2C) and auto-reconnect on disconnect. */
class ReconnectJobsTest extends Hosted {
    private static final ServerData PROXY = new ServerData("Zenkai", "proxy.zenkai.test", ServerData.Type.OTHER);
    private ClientLevel level;
    private LocalPlayer player;

    @BeforeEach
    void joinProxy() {
        level = host.mc.f_91073_;
        player = host.mc.f_91074_;
        // A 20 ms delay and zero backoff keep each scheduled reconnect well inside
        // awaitConnectScreen's polling window.
        Config.DELAY_MS.set(20);
        Config.BACKOFF_MS.set(0);
        host.mc.setCurrentServer(PROXY);
        // Logging in caches the address, zeroes the attempts and disarms any switch window.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(host.mc.f_91072_, player, null));
    }

    @AfterEach
    void restore() throws InterruptedException {
        Thread.sleep(150); // let scheduled reconnects run before the next test
        // Puts back 1500 and 1000 ms and re-enables the feature, because triggersAttemptsAndSwitch
        // turns it off.
        Config.DELAY_MS.set(1500);
        Config.BACKOFF_MS.set(1000);
        Config.ENABLED.set(true);
        host.mc.setCurrentServer(null);
        // The self-disconnect test clears the world, so the level and player saved in joinProxy
        // are put back.
        host.mc.f_91073_ = level;
        host.mc.f_91074_ = player;
        host.mc.m_91152_(null);
    }

    /** The disconnect as the game reports it, through the mixin; true if the mod took it over. */
    private static boolean disconnect(String reason) throws Exception {
        Method m = ClientPacketListenerMixin.class.getDeclaredMethod("zenkaiextra$autoReconnect", Component.class, CallbackInfo.class);
        m.setAccessible(true);
        // The CallbackInfo is cancellable so the handler can cancel it; isCancelled then shows
        // whether the game's own disconnect handling was skipped.
        CallbackInfo info = new CallbackInfo("onDisconnect", true);
        m.invoke(new ClientPacketListenerMixin(), Component.m_237113_(reason), info);
        return info.isCancelled();
    }

    private static boolean awaitConnectScreen() throws InterruptedException {
        // Polls every 20 ms for up to 100 rounds, about two seconds, because the reconnect runs
        // later as a scheduled task, not inside disconnect.
        for (int i = 0; i < 100 && !(host.mc.f_91080_ instanceof ConnectScreen); i++) Thread.sleep(20);
        return host.mc.f_91080_ instanceof ConnectScreen;
    }

    @Test
    void announcedSwitchReconnectsOnTheNextDisconnect() throws Exception {
        // With false as the second argument, the client waits for the server to drop it instead of
        // leaving by itself.
        ZenkaiNet.sendTo(host.serverPlayer, new SwitchExpectS2C("survival", false));
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        assertTrue(disconnect("Server closed"), "armed: any reason reconnects");
        assertTrue(awaitConnectScreen(), "reconnects to the cached proxy");
        host.mc.m_91152_(null);
        // "Server closed" has no trigger word, so once the window is spent the disconnect falls
        // through to the game.
        assertFalse(disconnect("Server closed"), "the window is used up by the first disconnect");
    }

    /** A login without a current server keeps the proxy cached before; the reconnect goes there. */
    @Test
    void reconnectGoesToTheProxyCachedAtLogin() throws Exception {
        // With no current server, the login keeps the proxy that joinProxy cached.
        host.mc.setCurrentServer(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(host.mc.f_91072_, player, null));
        assertTrue(disconnect("please reconnect"));
        assertTrue(awaitConnectScreen());
        // The cached entry gives no port, so the address string shows the default port appended.
        assertEquals("proxy.zenkai.test:25565", ((ConnectScreen) host.mc.f_91080_).address().toString());
        assertSame(PROXY, ((ConnectScreen) host.mc.f_91080_).serverData());
    }

    @Test
    void selfDisconnectSwitchLeavesAndReconnects() throws Exception {
        // With true as the second argument, the client leaves by itself, so no disconnect call is
        // needed.
        ZenkaiNet.sendTo(host.serverPlayer, new SwitchExpectS2C("lobby", true));
        assertTrue(awaitConnectScreen(), "leaves the world and opens the connection to the proxy");
        assertNull(host.mc.f_91073_, "left the current world first");
    }

    @Test
    void triggersAttemptsAndSwitch() throws Exception {
        assertFalse(disconnect("Kicked for spamming"), "no trigger in the reason");
        assertFalse(disconnect("   "), "an empty reason never reconnects");
        // This is the first of three counted attempts; the two rejected reasons above did not
        // count.
        assertTrue(disconnect("§cPlease &lReconnect§r now"), "colour codes and case are ignored");
        assertTrue(disconnect("please reconnect"));
        assertTrue(disconnect("please reconnect"));
        assertFalse(disconnect("please reconnect"), "maxAttempts 3 reached: normal screen");
        // The fourth trigger was refused and the count went back to zero, so this one counts as
        // attempt one again.
        assertTrue(disconnect("please reconnect"), "the counter starts over");
        Config.ENABLED.set(false);
        // Even an announced switch is ignored while the feature is disabled.
        ZenkaiNet.sendTo(host.serverPlayer, new SwitchExpectS2C("survival", false));
        assertFalse(disconnect("please reconnect"), "disabled");
    }
}
