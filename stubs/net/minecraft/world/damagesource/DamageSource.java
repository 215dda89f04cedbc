// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (plain; no game logic).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game, a null type or msgId gives the id generic, and is(key) also matches when the
 * key's path equals the msgId.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;
    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing, Vec3 pos) { this.type = type; this.directEntity = direct; this.causingEntity = causing; this.damageSourcePosition = pos; }
    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) { this(type, direct, causing, null); }
    public DamageSource(Holder<DamageType> type, Entity e) { this(type, e, e); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }
    /** getMsgId */
    public String m_19385_() { return type == null || type.m_203334_() == null ? "generic" : type.m_203334_().f_268677_(); }
    /** is(ResourceKey) */
    public boolean m_276093_(net.minecraft.resources.ResourceKey<DamageType> k) { return type != null && type.m_203543_().map(k::equals).orElse(false) || (type != null && k.m_135782_().m_135815_().equals(m_19385_())); }
}
