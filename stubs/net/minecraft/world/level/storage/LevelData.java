// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelData (time held).
package net.minecraft.world.level.storage;

public class LevelData {
}
