// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParam (plain; no game logic).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParam<T> {
    private final net.minecraft.resources.ResourceLocation name;
    public LootContextParam(net.minecraft.resources.ResourceLocation n) { this.name = n; }
}
