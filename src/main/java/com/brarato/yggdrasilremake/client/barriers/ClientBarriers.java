/*
 * Stores the most recent wall list from the server for the renderer to read. init() sets
 * BarriersNet's client handler to swap in each payload's walls, and registers this class and
 * BarrierRenderer on the Forge bus. The field is volatile, so a list set on one thread is seen by
 * the thread that renders.
 */
package com.brarato.yggdrasilremake.client.barriers;

import com.brarato.yggdrasilremake.common.barriers.BarriersNet;

import java.util.List;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Holds the wall set received from the server and registers its renderer. */
public final class ClientBarriers {
    private static volatile List<BarriersNet.Wall> walls = List.of();

    private ClientBarriers() {}

    public static void init() {
        // Each payload replaces the whole list. Nothing is merged.
        BarriersNet.clientHandler = payload -> walls = payload.walls();
        MinecraftForge.EVENT_BUS.register(ClientBarriers.class);
        MinecraftForge.EVENT_BUS.register(BarrierRenderer.class);
    }

    public static List<BarriersNet.Wall> walls() {
        return walls;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Empties the list so walls from the last server aren't drawn after reconnecting.
        walls = List.of();
    }
}
