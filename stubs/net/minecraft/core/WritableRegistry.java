// Stand-in for Minecraft's net.minecraft.core.WritableRegistry (plain marker of a registry that takes entries).
package net.minecraft.core;

public interface WritableRegistry<T> extends Registry<T> {
}
