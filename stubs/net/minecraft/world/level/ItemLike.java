// Stand-in for Minecraft's net.minecraft.world.level.ItemLike (plain; no game logic).
package net.minecraft.world.level;

public interface ItemLike {
    /** asItem */
    net.minecraft.world.item.Item m_5456_();
}
