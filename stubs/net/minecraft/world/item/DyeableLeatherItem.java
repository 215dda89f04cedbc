// Stand-in for Minecraft's net.minecraft.world.item.DyeableLeatherItem (plain; no game logic).
package net.minecraft.world.item;

public interface DyeableLeatherItem {
}
