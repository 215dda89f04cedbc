// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition (plain; no game logic).
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition extends java.util.function.Predicate<net.minecraft.world.level.storage.loot.LootContext> { }
