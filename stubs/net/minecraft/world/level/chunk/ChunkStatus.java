// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkStatus (plain; no game logic).
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus("full");
    private final String name;
    private ChunkStatus(String n) { this.name = n; }
    @Override public String toString() { return name; }
}
