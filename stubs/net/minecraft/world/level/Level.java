// Stand-in for Minecraft's net.minecraft.world.level.Level (block states, entities and time held; no game logic).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Keeps block states, block entities and entities in plain in-memory maps and a list, with no
 * chunks or ticking; sound, particle and sky-flash calls do nothing.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation("overworld"));
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();
    /**
     * Only gameTime moves, through tickTime; dayTime never changes here, while Minecraft also
     * advances it each tick when the daylight cycle runs.
     */
    private long gameTime, dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension == null ? f_46428_ : dimension; this.f_46443_ = clientSide; }

    @Override public boolean m_5776_() { return f_46443_; }
    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public BlockState m_8055_(BlockPos pos) { BlockState s = blocks.get(pos); return s != null ? s : Blocks.f_50016_.m_49966_(); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    /**
     * Ignores flags and always returns true, with no neighbor or client updates, unlike
     * Minecraft's setBlock.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { blocks.put(pos.m_7949_(), state); return true; }
    /** getGameTime */
    public long m_46467_() { return gameTime; }
    /** One tick of the level's clock, as the client and server level ticks advance it (called by the host). */
    public void tickTime() { gameTime++; }
    /** getDayTime */
    public long m_46468_() { return dayTime; }
    /** isRaining */
    public boolean m_46471_() { return false; }
    /** isThundering */
    public boolean m_46470_() { return false; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    @Override public MinecraftServer m_7654_() { return null; }
    /**
     * Null here, while Minecraft's Level always has a registry access.
     */
    @Override public RegistryAccess m_9598_() { return null; }
    /** damageSources */
    public DamageSources m_269111_() { return damageSources; }
    /** getWorldBorder */
    public net.minecraft.world.level.border.WorldBorder m_6857_() { return worldBorder; }

    /** addFreshEntity */
    public boolean m_7967_(Entity e) { if (!entities.contains(e)) entities.add(e); return true; }
    /** getEntity(id) */
    public Entity m_6815_(int id) { for (Entity e : entities) if (e.m_19879_() == id) return e; return null; }
    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && e.m_20191_().m_82381_(box) && (filter == null || filter.test(e))) out.add(e);
        return out;
    }
    @Override public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (cls.isInstance(e) && e.m_20191_().m_82381_(box) && (filter == null || filter.test(cls.cast(e)))) out.add(cls.cast(e));
        return out;
    }
    @Override public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    /** playSound(player, x,y,z, sound, source, vol, pitch) */
    public void m_6263_(Player p, double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch) { }
    /** playSound(player, pos, sound, source, vol, pitch) */
    public void m_5594_(Player p, BlockPos pos, SoundEvent s, SoundSource src, float vol, float pitch) { }
    /** playLocalSound */
    public void m_7785_(double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch, boolean distanceDelay) { }
    /** addParticle */
    public void m_7106_(net.minecraft.core.particles.ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) { }
    /** isLoaded */
    public boolean m_46805_(BlockPos pos) { return true; }
    /**
     * Does nothing here, whereas Minecraft's Level closes its chunk source.
     */
    @Override public void close() { }
    /**
     * isRaining and isThundering ignore these levels and always return false, unlike Minecraft,
     * which compares them to a threshold.
     */
    private float rainLevel, thunderLevel;
    /** sendBlockUpdated */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { }
    /** addParticle(force) */
    public void m_6485_(net.minecraft.core.particles.ParticleOptions p, boolean force, double x, double y, double z, double dx, double dy, double dz) { }
    /** getRainLevel */
    public float m_46722_(float pt) { return rainLevel; }
    /** setRainLevel */
    public void m_46734_(float f) { this.rainLevel = f; }
    /** getThunderLevel */
    public float m_46661_(float pt) { return thunderLevel; }
    /** setThunderLevel */
    public void m_46707_(float f) { this.thunderLevel = f; }
    /** setSkyFlashTime */
    public void m_6580_(int t) { }
    /** disconnect */
    public void m_7462_() { }
    /** getChunkSource */
    public net.minecraft.world.level.chunk.ChunkSource m_7726_() { return chunkSource; }
    private final net.minecraft.world.level.chunk.ChunkSource chunkSource = new net.minecraft.world.level.chunk.ChunkSource();
    /** getLevelData */
    public net.minecraft.world.level.storage.LevelData m_6106_() { return levelData; }
    private final net.minecraft.world.level.storage.LevelData levelData = new net.minecraft.world.level.storage.LevelData();
    /** getRecipeManager */
    public net.minecraft.world.item.crafting.RecipeManager m_7465_() { return recipeManager; }
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
}
