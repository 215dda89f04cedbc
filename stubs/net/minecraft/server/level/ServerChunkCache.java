// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache (plain; no game logic).
package net.minecraft.server.level;

public class ServerChunkCache extends net.minecraft.world.level.chunk.ChunkSource {
    private final ServerLevel level;
    /**
     * Never assigned, so getGenerator always gives null here, unlike the game.
     */
    private net.minecraft.world.level.chunk.ChunkGenerator generator;
    public ServerChunkCache(ServerLevel level) { this.level = level; }
    /** getGenerator */
    public net.minecraft.world.level.chunk.ChunkGenerator m_8481_() { return generator; }
}
