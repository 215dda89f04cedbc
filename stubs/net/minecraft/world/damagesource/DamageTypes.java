// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes (plain; no game logic).
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Each key pairs the damage type registry with a location built from a bare path.
 */
public interface DamageTypes {
    ResourceKey<DamageType> f_268724_ = k("generic");
    ResourceKey<DamageType> f_268565_ = k("magic");
    private static ResourceKey<DamageType> k(String n) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(n)); }
    ResourceKey<DamageType> f_286979_ = k("player_attack_");
}
