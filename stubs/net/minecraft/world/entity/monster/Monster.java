// Stand-in for Minecraft's net.minecraft.world.entity.monster.Monster (plain; no game logic).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * createMonsterAttributes adds no attack damage, unlike the game.
 */
public class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }
    /** createMonsterAttributes */
    public static AttributeSupplier.Builder m_33035_() { return net.minecraft.world.entity.Mob.m_21552_(); }
}
