// Stand-in for DragonMineZ's com.dragonminez.common.init.MainEffects (a DeferredRegister; holds what is registered into it).
package com.dragonminez.common.init;


import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MainEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "dragonminez");

    public static final RegistryObject<MobEffect> CANDY = MOB_EFFECTS.register("candy", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xFF88CC) { });
    public static final RegistryObject<MobEffect> STUN = MOB_EFFECTS.register("stun", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xFFFF55) { });

    public static void register(IEventBus bus) {
        MOB_EFFECTS.register(bus);
    }
}
