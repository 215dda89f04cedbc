// Stand-in for Minecraft's net.minecraft.world.entity.Entity (keeps id, UUID, type, level, position, rotation, motion, name; no game logic).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stores identity, position, rotation, motion, bounding box, flags and removal state and hands
 * them back. Tick, hurt, sound and interaction methods do nothing or return fixed values. Nothing
 * here moves the entity on its own or registers it with a level.
 */
public class Entity extends net.minecraftforge.common.capabilities.CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    /**
     * Drawn from UUID.randomUUID, whereas the game derives it from the entity's own random source.
     */
    protected UUID f_19820_ = UUID.randomUUID();
    protected String f_19821_ = f_19820_.toString();
    private Level level;
    private double x, y, z;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    public float f_19859_;
    public float f_19860_;
    public double f_19854_, f_19855_, f_19856_;
    public double f_19790_, f_19791_, f_19792_;
    public int f_19797_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19862_;
    public boolean f_19864_;
    public int f_19802_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean onGround;
    private Component customName;
    private boolean customNameVisible;
    /**
     * These are plain fields, as are the custom name and its visibility above; the game keeps all
     * of them except invulnerable in synced entity data.
     */
    private boolean invisible, invulnerable, noGravity, silent, sprinting, shiftKeyDown;
    private RemovalReason removalReason;
    private Entity vehicle;
    private CompoundTag persistentData;
    private Pose pose = Pose.STANDING;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        // A null type falls back to 0.6 by 1.8 here; the game's constructor reads the type's
        // dimensions and has no null case.
        this.dimensions = type != null ? type.m_20680_() : EntityDimensions.m_20395_(0.6F, 1.8F);
        // Neither this constructor nor m_6210_ calls m_6380_, so overriding it does not change eye
        // height here, unlike the game.
        this.eyeHeight = this.dimensions.f_20378_ * 0.85F;
        this.f_19804_ = new SynchedEntityData(this);
        // The game registers base entries, such as flags, air and custom name, before this call;
        // here synced data starts empty and only subclass overrides add entries.
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    /** defineSynchedData */
    protected void m_8097_() { }
    /** onSyncedDataUpdated */
    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) { }
    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) { }
    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) { }
    /** tick */
    public void m_8119_() { }
    /** baseTick */
    public void m_6075_() { }

    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** getId */
    public int m_19879_() { return id; }
    /** setId */
    public void m_20234_(int id) { this.id = id; }
    /** getUUID */
    public UUID m_20148_() { return f_19820_; }
    /** setUUID */
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; this.f_19821_ = uuid.toString(); }
    /** level */
    public Level m_9236_() { return level; }

    /** getX */
    public final double m_20185_() { return x; }
    /** getY */
    public final double m_20186_() { return y; }
    /** getZ */
    public final double m_20189_() { return z; }
    /** getEyeY */
    public final double m_20188_() { return y + eyeHeight; }
    /** position */
    public final Vec3 m_20182_() { return position; }
    /** blockPosition */
    public BlockPos m_20183_() { return blockPosition; }
    /** setPos(x,y,z) */
    public void m_6034_(double x, double y, double z) { this.m_20343_(x, y, z); this.m_20011_(dimensions.m_20384_(x, y, z)); }
    /** setPos(Vec3) */
    public final void m_146884_(Vec3 v) { m_6034_(v.f_82479_, v.f_82480_, v.f_82481_); }
    /** setPosRaw */
    public final void m_20343_(double x, double y, double z) {
        // Always overwrites the position and rebuilds the block position; the game's version also
        // tracks chunk position and tells its level callback about moves.
        this.x = x; this.y = y; this.z = z; this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.m_274561_(x, y, z);
    }
    /** moveTo(x,y,z,yRot,xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z); m_146922_(yRot); m_146926_(xRot);
        this.f_19854_ = this.f_19790_ = x; this.f_19855_ = this.f_19791_ = y; this.f_19856_ = this.f_19792_ = z;
        this.f_19859_ = yRot; this.f_19860_ = xRot;
    }
    /** setOldPosAndRot */
    public void m_146867_() { f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z; f_19859_ = yRot; f_19860_ = xRot; }

    /** getYRot */
    public float m_146908_() { return yRot; }
    /** setYRot */
    public void m_146922_(float r) { this.yRot = r; }
    /** getXRot */
    public float m_146909_() { return xRot; }
    /** setXRot */
    public void m_146926_(float r) { this.xRot = r; }
    /** getYHeadRot */
    public float m_6080_() { return 0.0F; }
    /** setYHeadRot */
    public void m_5616_(float r) { }
    /** getViewYRot */
    public float m_5675_(float pt) { return yRot; }
    /** getViewXRot */
    public float m_5686_(float pt) { return xRot; }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }
    /** setDeltaMovement(Vec3) */
    public void m_20256_(Vec3 v) { this.deltaMovement = v; }
    /** setDeltaMovement(x,y,z) */
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    /** getBoundingBox */
    public final AABB m_20191_() { return bb; }
    /** setBoundingBox */
    public final void m_20011_(AABB bb) { this.bb = bb; }
    /** getBbWidth */
    public float m_20205_() { return dimensions.f_20377_; }
    /** getBbHeight */
    public float m_20206_() { return dimensions.f_20378_; }
    /** getDimensions */
    public EntityDimensions m_6972_(Pose pose) { return type != null ? type.m_20680_() : dimensions; }
    /** refreshDimensions */
    public void m_6210_() { this.dimensions = m_6972_(pose); this.eyeHeight = dimensions.f_20378_ * 0.85F; m_20011_(dimensions.m_20384_(x, y, z)); }
    /** getEyeHeight */
    public final float m_20192_() { return eyeHeight; }
    /** getEyePosition */
    public final Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }
    /** getEyePosition(partialTick) */
    public final Vec3 m_20299_(float pt) { return m_146892_(); }
    /** getPosition(partialTick) */
    public final Vec3 m_20318_(float pt) {
        return new Vec3(f_19790_ + (x - f_19790_) * pt, f_19791_ + (y - f_19791_) * pt, f_19792_ + (z - f_19792_) * pt);
    }
    /** getLookAngle */
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    /** getViewVector */
    public Vec3 m_20252_(float pt) { return Vec3.m_82498_(m_5686_(pt), m_5675_(pt)); }
    /** distanceTo */
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    /** distanceToSqr(Entity) */
    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }
    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 v) { return position.m_82557_(v); }
    /** distanceToSqr(x,y,z) */
    public double m_20275_(double x, double y, double z) { return position.m_82531_(x, y, z); }

    /** onGround */
    public boolean m_20096_() { return onGround; }
    /** setOnGround */
    public void m_6853_(boolean b) { this.onGround = b; }

    /** getName */
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type != null ? type.toString() : "entity"); }
    /** getDisplayName */
    public Component m_5446_() { return m_7755_(); }
    /** getCustomName */
    public Component m_7770_() { return customName; }
    /** getScoreboardName */
    public String m_6302_() { return f_19821_; }

    /** isAlive */
    public boolean m_6084_() { return !m_213877_(); }
    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }
    /** remove */
    public void m_142687_(RemovalReason r) { this.removalReason = r; }
    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** isInvisible */
    public boolean m_20145_() { return invisible; }
    /** isInvisibleTo */
    public boolean m_20177_(net.minecraft.world.entity.player.Player p) { return invisible; }
    /** setInvulnerable */
    public void m_20331_(boolean b) { this.invulnerable = b; }
    /** isNoGravity */
    public boolean m_20068_() { return noGravity; }
    /** setNoGravity */
    public void m_20242_(boolean b) { this.noGravity = b; }
    /** isSilent */
    public boolean m_20067_() { return silent; }
    /** setSilent */
    public void m_20225_(boolean b) { this.silent = b; }
    /** isSprinting */
    public boolean m_20142_() { return sprinting; }
    /** setSprinting */
    public void m_6858_(boolean b) { this.sprinting = b; }
    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    /** setShiftKeyDown */
    public void m_20260_(boolean b) { this.shiftKeyDown = b; }
    /** isSpectator */
    public boolean m_5833_() { return false; }
    /** isInWater */
    public boolean m_20069_() { return false; }
    /** fireImmune */
    public boolean m_5825_() { return false; }
    /** getPickRadius */
    public float m_6143_() { return 0.0F; }
    /** isPickable */
    public boolean m_6087_() { return false; }
    /** isPushable */
    public boolean m_6094_() { return false; }
    /** canBeCollidedWith */
    public boolean m_5829_() { return false; }
    /** isAttackable */
    public boolean m_6097_() { return true; }
    /** hurt */
    public boolean m_6469_(DamageSource src, float amount) { return false; }
    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource src) { return invulnerable; }
    /** shouldRender */
    public boolean m_6000_(double x, double y, double z) { return true; }
    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double d) { return true; }
    /** damageSources */
    public net.minecraft.world.damagesource.DamageSources m_269291_() { return level == null ? new net.minecraft.world.damagesource.DamageSources() : level.m_269111_(); }

    /** getVehicle */
    public Entity m_20202_() { return vehicle; }
    /** isPassenger */
    public boolean m_20159_() { return vehicle != null; }
    /** getRootVehicle */
    public Entity m_20201_() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }


    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) { m_7380_(tag); return tag; }
    /** load */
    public void m_20258_(CompoundTag tag) { m_7378_(tag); }

    /** playSound */
    public void m_5496_(net.minecraft.sounds.SoundEvent s, float vol, float pitch) { }
    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }
    /** getPersistentData (Forge) */
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    @Override public String toString() { return getClass().getSimpleName() + "[" + m_7755_().getString() + "/" + id + ", " + x + ", " + y + ", " + z + "]"; }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
    }
    public boolean f_19812_;
    /**
     * Starts at 300, and nothing here lowers it; the game keeps air in synced data and drains it
     * underwater.
     */
    private int airSupply = 300;
    /** chunkPosition */
    public net.minecraft.world.level.ChunkPos m_146902_() { return new net.minecraft.world.level.ChunkPos(blockPosition); }
    /** getMaxAirSupply */
    public int m_6062_() { return 300; }
    /** getAirSupply */
    public int m_20146_() { return airSupply; }
    /** isAlliedTo */
    public boolean m_7307_(Entity e) { return false; }
    /** getBoundingBoxForCulling */
    public AABB m_6921_() { return m_20191_(); }
    /** getNameTagOffsetY */
    public float m_278726_() { return m_20206_() + 0.5F; }
    /** shouldShowName */
    public boolean m_6052_() { return customNameVisible && customName != null; }
    /** isPushedByFluid */
    public boolean m_6063_() { return true; }
    /** shouldBeSaved */
    public boolean m_142391_() { return !m_213877_(); }
    /** canCollideWith */
    public boolean m_7337_(Entity e) { return e.m_5829_() && !m_20365_(e); }
    /** isPassengerOfSameVehicle */
    public boolean m_20365_(Entity e) { return vehicle != null && vehicle == e.vehicle; }
    /** canBeHitByProjectile */
    public boolean m_271807_() { return m_6084_() && m_6087_(); }
    /** push(Entity) */
    public void m_7334_(Entity e) { }
    /** isInWall */
    public boolean m_5830_() { return false; }
    /** handleEntityEvent */
    public void m_7822_(byte id) { }
    /** canRide */
    protected boolean m_7341_(Entity e) { return true; }
    /** interact */
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player p, net.minecraft.world.InteractionHand h) { return net.minecraft.world.InteractionResult.PASS; }
    /** isIgnoringBlockTriggers */
    public boolean m_6051_() { return false; }
    /** getEyeHeight(pose, dimensions) */
    protected float m_6380_(Pose p, EntityDimensions d) { return d.f_20378_ * 0.85F; }
    public boolean f_19811_;
    private static double viewScale = 1.0D;
    /** getViewScale */
    public static double m_20150_() { return viewScale; }
    public boolean f_19850_;
    /** getSoundSource */
    public net.minecraft.sounds.SoundSource m_5720_() { return net.minecraft.sounds.SoundSource.NEUTRAL; }
}
