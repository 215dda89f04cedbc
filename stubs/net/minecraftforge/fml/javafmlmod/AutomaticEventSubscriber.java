// Stand-in for FML's net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber (registers @Mod.EventBusSubscriber classes the host hands it).
package net.minecraftforge.fml.javafmlmod;

import java.util.Arrays;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    /**
     * Registers each class carrying @Mod.EventBusSubscriber (for this mod id, or no mod id) on its bus
     * when FMLEnvironment.dist is among its dists, as FML does from its scan. Returns how many were registered.
     */
    public static int inject(String modId, Class<?>... classes) {
        int n = 0;
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            sub.bus().bus().get().register(c);
            n++;
        }
        return n;
    }
}
