/*
 * Keeps the latest conquest message and opens the conquest screen for its planet when the server
 * marks it open; actions go back through send. State is cleared only on logout.
 */
package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.brarato.yggdrasilremake.client.zenkai.gui.ConquestScreen;
import com.brarato.yggdrasilremake.common.zenkai.net.ConquestActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ConquestOpenS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientConquest {
    private ClientConquest() {}

    private static volatile ConquestOpenS2C state;

    public static void accept(ConquestOpenS2C msg) {
        state = msg;
        var mc = Minecraft.m_91087_();
        // No new screen opens while a conquest screen is showing, even when msg names a different
        // planet.
        if (msg.open && !(mc.f_91080_ instanceof ConquestScreen)) mc.m_91152_(new ConquestScreen(msg.planetId));
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) { state = null; }

    public static ConquestOpenS2C get() { return state; }

    /**
     * Passes all four arguments unchanged into a single action packet.
     */
    public static void send(byte action, String planetId, String arg, int amount) {
        ZenkaiNet.sendToServer(new ConquestActionC2S(action, planetId, arg, amount));
    }
}
