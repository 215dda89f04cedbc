// Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy (plain; no game logic).
package net.minecraft.world.entity.monster;

public interface Enemy { }
