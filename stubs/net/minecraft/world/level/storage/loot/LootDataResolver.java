// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootDataResolver (plain; no game logic).
package net.minecraft.world.level.storage.loot;

public class LootDataResolver {
    /** getLootTable */
    public LootTable m_278676_(net.minecraft.resources.ResourceLocation id) { return LootTable.f_79105_; }
}
