// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile (plain; no game logic).
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Projectile extends Entity implements TraceableEntity {
    /**
     * This is never read here, whereas Minecraft's Projectile looks the owner up by this UUID when
     * it has no live cached owner.
     */
    private UUID ownerUUID;
    private Entity cachedOwner;
    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    /** setOwner */
    public void m_5602_(Entity owner) { this.cachedOwner = owner; this.ownerUUID = owner == null ? null : owner.m_20148_(); }
    /** getOwner */
    @Override public Entity m_19749_() { return cachedOwner; }
    /** onHitEntity */
    protected void m_5790_(EntityHitResult r) { }
    /** onHitBlock */
    protected void m_8060_(BlockHitResult r) { }
    /** canHitEntity */
    protected boolean m_5603_(Entity e) { return e != cachedOwner; }
}
