// Stand-in for Minecraft's net.minecraft.world.entity.MoverType (plain; no game logic).
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
