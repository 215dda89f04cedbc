/*
 * Keeps a counter that rises by one on every client resource reload, so callers can tell whether a
 * reload has happened since they last read it.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Bumps on every client resource reload. */
@Mod.EventBusSubscriber(modid = "zenkaiextra", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class HalloweenCratePreviewResources {
    /**
     * volatile lets reads on other threads see the latest count.
     */
    private static volatile int generation;

    private HalloweenCratePreviewResources() {}

    public static int generation() {
        return generation;
    }

    @SubscribeEvent
    public static void register(RegisterClientReloadListenersEvent event) {
        // The listener does no loading; it only bumps the counter.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> generation++);
    }
}
