// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode (game mode held).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    /**
     * Stays SURVIVAL in this stub, as nothing sets it; the game changes it when a player's mode
     * changes.
     */
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    public ServerPlayerGameMode(ServerPlayer p) { this.f_9245_ = p; }
    /** getGameModeForPlayer */
    public GameType m_9290_() { return gameModeForPlayer; }
}
