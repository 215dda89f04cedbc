// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (plain; no game logic).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSources() { }
    /**
     * Wraps a new type in a direct holder on each call instead of looking it up in a registry.
     */
    private DamageSource src(String id, Entity direct, Entity causing) { return new DamageSource(net.minecraft.core.Holder.m_205709_(new DamageType(id, 0.1F)), direct, causing); }
    /** mobAttack */
    public DamageSource m_269333_(LivingEntity e) { return src("mob", e, e); }
}
