// Stand-in for Forge's net.minecraftforge.registries.GameData (postRegisterEvents posts RegisterEvent for every registry on the mod bus).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class GameData {
    /** Posts one RegisterEvent per known registry (blocks, fluids, items first) on the mod bus. */
    public static void postRegisterEvents() {
        postRegisterEvents(FMLJavaModLoadingContext.get().getModEventBus());
    }

    public static void postRegisterEvents(IEventBus modBus) {
        for (ResourceLocation name : RegistryManager.ACTIVE.getRegistryNames()) {
            modBus.post(new RegisterEvent(RegistryManager.ACTIVE.getRegistry(name).getRegistryKey()));
        }
    }

    /** Registry snapshots are not kept: nothing to revert. */
    public static void revertToFrozen() {
    }
}
