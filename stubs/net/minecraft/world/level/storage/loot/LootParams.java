// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootParams (plain; no game logic).
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public class LootParams {
    private final ServerLevel level;
    LootParams(ServerLevel l) { this.level = l; }
    /** getLevel */
    public ServerLevel m_287258_() { return level; }
    public static class Builder {
        private final ServerLevel level;
        public Builder(ServerLevel l) { this.level = l; }
        /** getLevel */
        public ServerLevel m_287258_() { return level; }
    }
}
