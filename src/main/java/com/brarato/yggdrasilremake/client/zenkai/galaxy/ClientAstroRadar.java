/*
 * Holds the last radar state the server sent and answers client queries from it, opening the radar
 * screen when the server asks. accept replaces the state and the pin cache together. Login and
 * logout both reset them and the tracked navigation target. The send methods push pin and upgrade
 * actions back to the server.
 */
package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.brarato.yggdrasilremake.client.zenkai.gui.AstroRadarScreen;
import com.brarato.yggdrasilremake.common.zenkai.net.AstroRadarActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.AstroRadarOpenS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientAstroRadar {
    private ClientAstroRadar() {}

    private static volatile AstroRadarOpenS2C state;

    /** Immutable copy of the pins from the last radar state, cached for frequent reads. */
    private static Set<String> cachedPins = Set.of();

    public static void accept(AstroRadarOpenS2C msg) {
        state = msg;
        // Set.copyOf drops duplicate pins and throws if the pin collection or any pin is null.
        cachedPins = Set.copyOf(msg.pins);
        var mc = Minecraft.m_91087_();
        // Skips opening when a radar screen is already showing, so repeated updates refresh the
        // data without rebuilding the screen.
        if (msg.open && !(mc.f_91080_ instanceof AstroRadarScreen)) mc.m_91152_(new AstroRadarScreen());
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) { state = null; cachedPins = Set.of(); AstroNavigation.clear(); }
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) { state = null; cachedPins = Set.of(); AstroNavigation.clear(); }

    public static AstroRadarOpenS2C get() { return state; }
    public static int level() { AstroRadarOpenS2C s = state; return s == null ? 0 : s.level; }
    public static Set<String> pins() { return cachedPins; }
    public static List<AstroRadarOpenS2C.Stack> upgradeCost(int level) {
        // Level 1 maps to upgrades index 0, so level 3 reads index 2; any level outside the list,
        // or no state at all, gives an empty list.
        AstroRadarOpenS2C s = state; int i = level - 1;
        return s == null || i < 0 || i >= s.upgrades.size() ? List.of() : s.upgrades.get(i);
    }
    public static List<AstroRadarOpenS2C.Stack> dropOf(String planetId) {
        AstroRadarOpenS2C s = state; if (s == null) return List.of();
        for (AstroRadarOpenS2C.Drop d : s.drops) if (d.planetId().equals(planetId)) return d.items();
        return List.of();
    }

    public static void sendPin(String planetId) { ZenkaiNet.sendToServer(new AstroRadarActionC2S((byte) 0, planetId)); }
    public static void sendUpgrade() { ZenkaiNet.sendToServer(new AstroRadarActionC2S((byte) 1, "")); }
}
