// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory (plain; no game logic).
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
