// Stand-in for Minecraft's net.minecraft.world.item.Item (properties held; no game logic).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    /** BY_BLOCK: each block's item (filled by BlockItem) */
    public static final java.util.Map<net.minecraft.world.level.block.Block, Item> f_41373_ = new java.util.HashMap<>();
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;
    private final net.minecraft.world.food.FoodProperties foodProperties;
    private final Item craftingRemainingItem;
    private String descriptionId;

    public Item(Properties p) {
        this.maxStackSize = p.maxStackSize; this.maxDamage = p.maxDamage; this.rarity = p.rarity;
        this.fireResistant = p.fireResistant; this.foodProperties = p.foodProperties; this.craftingRemainingItem = p.craftingRemainingItem;
    }
    @Override public Item m_5456_() { return this; }
    /** appendHoverText */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) { }
    /** use */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }
    /** finishUsingItem */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity e) { return stack; }
    /** getUseDuration */
    public int m_8105_(ItemStack stack) { return 0; }
    /** isFoil */
    public boolean m_5812_(ItemStack stack) { return stack.m_41790_(); }
    /** getDescriptionId */
    public String m_5524_() {
        if (descriptionId == null) {
            net.minecraft.resources.ResourceLocation id = null;
            try { id = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(this); } catch (RuntimeException ignored) { }
            // An item with no registry id falls back to "item." plus its lowercased class name,
            // uncached so that a later registration is picked up, whereas Minecraft's Item has no
            // such fallback.
            if (id == null) return "item." + getClass().getSimpleName().toLowerCase();
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    /** getName */
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }
    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }
    /** getCraftingRemainingItem */
    public Item m_41469_() { return craftingRemainingItem; }
    /** overrideStackedOnOther */
    public boolean m_142207_(ItemStack stack, Slot slot, ClickAction action, Player player) { return false; }
    /** overrideOtherStackedOnMe */
    public boolean m_142305_(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) { return false; }
    /** isBarVisible */
    public boolean m_142522_(ItemStack stack) { return false; }
    /** getBarWidth */
    public int m_142158_(ItemStack stack) { return 13; }
    /** getBarColor */
    public int m_142159_(ItemStack stack) { return 0xFFFFFF; }
    /** isEnchantable */
    public boolean m_8120_(ItemStack stack) { return false; }
    /**
     * This gives the description id, whereas Minecraft's Item prints its registry path.
     */
    @Override public String toString() { return m_5524_(); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        net.minecraft.world.food.FoodProperties foodProperties;
        Item craftingRemainingItem;
        public Properties() { }
        /** stacksTo */
        public Properties m_41487_(int n) { this.maxStackSize = n; return this; }
        /** durability */
        public Properties m_41503_(int d) { this.maxDamage = d; this.maxStackSize = 1; return this; }
        /** defaultDurability */
        public Properties m_41499_(int d) { return maxDamage == 0 ? m_41503_(d) : this; }
        /** rarity */
        public Properties m_41497_(Rarity r) { this.rarity = r; return this; }
        /** fireResistant */
        public Properties m_41486_() { this.fireResistant = true; return this; }
        /** food */
        public Properties m_41489_(net.minecraft.world.food.FoodProperties f) { this.foodProperties = f; return this; }
        /** setNoRepair (Forge) */
        public Properties setNoRepair() { return this; }
    }
    /** canFitInsideContainerItems */
    public boolean m_142095_() { return true; }
    /** onDestroyed */
    public void m_142023_(net.minecraft.world.entity.item.ItemEntity e) { }
    /** getEntityLifespan (Forge) */
    public int getEntityLifespan(ItemStack stack, Level level) { return 6000; }
    /** initializeClient (Forge) */
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) { }
}
