/*
 * Collects three mob effects in one deferred register under the zenkaismp namespace. The
 * RegistryObject handles only resolve once that register has been attached to the mod event bus
 * through register and the registry has been filled at startup.
 */
package com.brarato.yggdrasilremake.common.zenkai.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ZenkaiEffects {
    private ZenkaiEffects() {}

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "zenkaismp");

    public static final RegistryObject<MobEffect> LEGENDARY = EFFECTS.register("legendary", LegendaryMobEffect::new);
    public static final RegistryObject<MobEffect> DIVINE_KI = EFFECTS.register("divine_ki", DivineKiMobEffect::new);
    public static final RegistryObject<MobEffect> MEDI_SHELL = EFFECTS.register("medi_shell", MediShellMobEffect::new);

    /**
     * Call once with the mod event bus during setup; without this call none of the three effects
     * is registered.
     */
    public static void register(IEventBus modBus) { EFFECTS.register(modBus); }
}
