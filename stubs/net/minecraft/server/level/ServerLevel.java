// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (the server level: players and entities held).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;

/**
 * Unlike the game, getSeed always gives 0, and sendParticles sends nothing and returns 0.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(dimension, false); this.server = server; }
    @Override public MinecraftServer m_7654_() { return server; }
    /** players */
    @Override public List<ServerPlayer> m_6907_() { return players; }
    /** addNewPlayer */
    public void m_8834_(ServerPlayer p) { if (!players.contains(p)) players.add(p); m_7967_(p); }
    /** getEntity(UUID) */
    public Entity m_8791_(UUID id) { for (Entity e : entities) if (id.equals(e.m_20148_())) return e; return null; }
    /** getLevel */
    @Override public ServerLevel m_6018_() { return this; }
    /** getSeed */
    @Override public long m_7328_() { return 0L; }
    /** sendParticles */
    public <T extends net.minecraft.core.particles.ParticleOptions> int m_8767_(T p, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }
    /** getStructureManager */
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager m_215082_() { return templates; }
    private final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager templates = new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager();
    private final net.minecraft.world.ticks.LevelTicks<net.minecraft.world.level.block.Block> blockTicks = new net.minecraft.world.ticks.LevelTicks<>();
    /** getBlockTicks */
    public net.minecraft.world.ticks.LevelTicks<net.minecraft.world.level.block.Block> m_183326_() { return blockTicks; }
    private final ServerChunkCache serverChunkCache = new ServerChunkCache(this);
    @Override public ServerChunkCache m_7726_() { return serverChunkCache; }
}
