// Stand-in for Minecraft's net.minecraft.world.item.SwordItem (plain; no game logic).
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    protected SwordItem() { this(Tiers.IRON, 3, -2.4F, new Item.Properties()); }
    public SwordItem(Tier tier, int damage, float speed, Item.Properties p) { super(tier, p); this.attackDamage = damage + tier.m_6631_(); }
}
