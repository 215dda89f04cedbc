// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor (plain; no game logic).
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
    /** getLevel */
    net.minecraft.server.level.ServerLevel m_6018_();
}
