// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext (plain; no game logic).
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

/**
 * getResolver's lookups always give the empty table here, even for ids Minecraft would resolve.
 */
public class LootContext {
    private final ServerLevel level;
    public LootContext(ServerLevel l) { this.level = l; }
    /** getResolver */
    public net.minecraft.world.level.storage.loot.LootDataResolver m_278643_() { return new net.minecraft.world.level.storage.loot.LootDataResolver(); }
    private net.minecraft.resources.ResourceLocation queriedLootTableId;
    /** getQueriedLootTableId (Forge) */
    public net.minecraft.resources.ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
    /** setQueriedLootTableId (Forge) */
    public void setQueriedLootTableId(net.minecraft.resources.ResourceLocation id) { this.queriedLootTableId = id; }
}
