// Stand-in for Minecraft's net.minecraft.world.entity.Mob (plain; no game logic).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;

/**
 * getNavigation and getLookControl build a new object on each call; the game keeps one of each per
 * mob, so state set on a returned controller is lost here.
 */
public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private LivingEntity target;
    private boolean noAi, persistenceRequired;
    protected int f_21364_;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.m_5776_()) this.m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() { return LivingEntity.m_21183_(); }
    /** registerGoals */
    protected void m_8099_() { }
    /** getTarget */
    public LivingEntity m_5448_() { return target; }
    /** setTarget */
    public void m_6710_(LivingEntity t) { this.target = t; }
    /** setNoAi */
    public void m_21557_(boolean b) { this.noAi = b; }
    /** setPersistenceRequired */
    public void m_21530_() { this.persistenceRequired = true; }
    /** removeWhenFarAway */
    public boolean m_6785_(double d) { return !persistenceRequired; }
    /** mobInteract */
    protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player p, net.minecraft.world.InteractionHand h) { return net.minecraft.world.InteractionResult.PASS; }
    /** interact: a mob answers a player's click through mobInteract */
    @Override public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player p, net.minecraft.world.InteractionHand h) { return m_6071_(p, h); }
    /** getNavigation */
    public net.minecraft.world.entity.ai.navigation.PathNavigation m_21573_() { return new net.minecraft.world.entity.ai.navigation.PathNavigation(this); }
    /** getLookControl */
    public net.minecraft.world.entity.ai.control.LookControl m_21563_() { return new net.minecraft.world.entity.ai.control.LookControl(this); }
    /** shouldDespawnInPeaceful */
    protected boolean m_8028_() { return false; }
    private final java.util.Map<net.minecraft.world.level.pathfinder.BlockPathTypes, Float> pathfindingMalus = new java.util.EnumMap<>(net.minecraft.world.level.pathfinder.BlockPathTypes.class);
    /** setPathfindingMalus */
    public void m_21441_(net.minecraft.world.level.pathfinder.BlockPathTypes t, float f) { pathfindingMalus.put(t, f); }
    private final java.util.Map<EquipmentSlot, Float> dropChances = new java.util.EnumMap<>(EquipmentSlot.class);
    /** setDropChance */
    public void m_21409_(EquipmentSlot s, float chance) { dropChances.put(s, chance); }
}
