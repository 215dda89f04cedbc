// Stand-in for DragonMineZ's com.dragonminez.common.init.MainParticles (a DeferredRegister; holds what is registered into it).
package com.dragonminez.common.init;


import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MainParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "dragonminez");

    public static final RegistryObject<SimpleParticleType> AURA = PARTICLE_TYPES.register("aura", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> DUST = PARTICLE_TYPES.register("dust", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> KI_EXPLOSION = PARTICLE_TYPES.register("ki_explosion", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> KI_SPLASH_WAVE = PARTICLE_TYPES.register("ki_splash_wave", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> ROCK = PARTICLE_TYPES.register("rock", () -> new SimpleParticleType(true));

    public static void register(IEventBus bus) {
        PARTICLE_TYPES.register(bus);
    }
}
