// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (profile, inventory and abilities held; no game logic).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity implements com.dragonminez.common.combat.util.Player_DMZ {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        // A null profile or a null profile id keeps the entity's default UUID in this stub,
        // whereas Minecraft's Player always takes its UUID from the profile.
        if (profile != null && profile.getId() != null) this.m_20084_(profile.getId());
        this.f_36095_ = new InventoryMenu(this.inventory, false, this);
        this.f_36096_ = this.f_36095_;
        this.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1, pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return gameProfile; }
    /**
     * A null profile gives the name "Player" here, whereas Minecraft's Player reads the profile
     * name with no such fallback.
     */
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile == null ? "Player" : gameProfile.getName()); }
    @Override public Component m_5446_() { return m_7755_(); }
    @Override public String m_6302_() { return gameProfile == null ? "Player" : gameProfile.getName(); }
    /** getInventory */
    public Inventory m_150109_() { return inventory; }
    /** getAbilities */
    public Abilities m_150110_() { return abilities; }
    /** isCreative */
    public boolean m_7500_() { return false; }
    /** isSpectator */
    @Override public boolean m_5833_() { return false; }
    /** displayClientMessage */
    public void m_5661_(Component msg, boolean actionBar) { }
    /** sendSystemMessage */
    public void m_213846_(Component msg) { }
    /** closeContainer */
    public void m_6915_() { this.f_36096_ = this.f_36095_; }
    /** getItemBySlot */
    @Override public ItemStack m_6844_(EquipmentSlot s) {
        if (s == EquipmentSlot.MAINHAND) return inventory.m_36056_();
        if (s == EquipmentSlot.OFFHAND) return inventory.f_35976_.get(0);
        return inventory.f_35975_.get(s.m_20749_());
    }
    /** setItemSlot */
    @Override public void m_8061_(EquipmentSlot s, ItemStack st) {
        // This only stores the stack, whereas Minecraft's Player also runs its equip checks and
        // equip handling for the slot.
        if (s == EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, st);
        else if (s == EquipmentSlot.OFFHAND) inventory.f_35976_.set(0, st);
        else inventory.f_35975_.set(s.m_20749_(), st);
    }
    /** addItem */
    public boolean m_36356_(ItemStack s) { return inventory.m_36054_(s); }
    /** drop */
    public net.minecraft.world.entity.item.ItemEntity m_36176_(ItemStack s, boolean b) { return null; }
    /** getCooldowns */
    public net.minecraft.world.item.ItemCooldowns m_36335_() { return cooldowns; }
    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();
    /** isModelPartShown */
    public boolean m_36170_(PlayerModelPart p) { return true; }
    /** attack */
    public void m_5706_(net.minecraft.world.entity.Entity e) { }
    /** getAttackStrengthScale */
    public float m_36403_(float f) { return 1.0F; }
    /** resetAttackStrengthTicker */
    public void m_36334_() { }
    /** getTabListDisplayName (Forge) */
    public Component getTabListDisplayName() { return null; }
    /** awardStat */
    public void m_36246_(net.minecraft.stats.Stat<?> s) { }
    /** canEat */
    public boolean m_36391_(boolean ignoreHunger) { return ignoreHunger || f_36097_.m_38721_(); }
    /** refreshDisplayName (Forge) */
    public void refreshDisplayName() { }
}
