// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (item, count and tag held).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item, count, null); }
    public ItemStack(ItemLike item, int count, CompoundTag tag) {
        this.item = item == null ? null : item.m_5456_(); this.count = item == null ? 0 : count; this.tag = tag;
    }
    public ItemStack(net.minecraft.core.Holder<Item> h) { this(h.m_203334_()); }

    /** of(CompoundTag) */
    public static ItemStack m_41712_(CompoundTag t) {
        Item i = null;
        try { i = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(new net.minecraft.resources.ResourceLocation(t.m_128461_("id"))); } catch (RuntimeException ignored) { }
        ItemStack s = new ItemStack(i, t.m_128445_("Count"));
        // This stores a copy of the nested tag, whereas Minecraft's ItemStack keeps the loaded
        // compound itself.
        if (t.m_128425_("tag", 10)) s.tag = t.m_128469_("tag").m_6426_();
        return s;
    }
    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** isEmpty */
    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** setCount */
    public void m_41764_(int c) { this.count = c; }
    /** grow */
    public void m_41769_(int n) { this.count += n; }
    /** shrink */
    public void m_41774_(int n) { this.count -= n; }
    /** split */
    public ItemStack m_41620_(int n) { int k = Math.min(n, count); ItemStack s = m_255036_(k); this.count -= k; return s; }
    /** copy */
    public ItemStack m_41777_() { if (m_41619_()) return f_41583_; return new ItemStack(item, count, tag == null ? null : tag.m_6426_()); }
    /** copyWithCount */
    public ItemStack m_255036_(int n) { if (m_41619_()) return f_41583_; ItemStack s = m_41777_(); s.count = n; return s; }
    /** is(Item) */
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    /** hasTag */
    public boolean m_41782_() { return tag != null && !tag.m_128456_(); }
    /** getTag */
    public CompoundTag m_41783_() { return tag; }
    /** getOrCreateTag */
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    /** setTag */
    public void m_41751_(CompoundTag t) { this.tag = t; }
    /** getTagElement */
    public CompoundTag m_41737_(String k) { return tag != null && tag.m_128425_(k, 10) ? tag.m_128469_(k) : null; }
    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String k) { CompoundTag t = m_41784_(); if (!t.m_128425_(k, 10)) t.m_128365_(k, new CompoundTag()); return t.m_128469_(k); }
    /** getHoverName */
    public Component m_41786_() {
        CompoundTag d = m_41737_("display");
        // A Name that does not parse just falls back to the item's name here, whereas Minecraft's
        // ItemStack also deletes that Name from the display tag.
        if (d != null && d.m_128425_("Name", 8)) { Component c = Component.Serializer.m_130701_(d.m_128461_("Name")); if (c != null) return c; }
        return m_41720_().m_7626_(this);
    }
    /** setHoverName */
    public ItemStack m_41714_(Component c) {
        CompoundTag d = m_41698_("display");
        if (c != null) d.m_128359_("Name", Component.Serializer.m_130703_(c)); else d.m_128473_("Name");
        return this;
    }
    /** hasCustomHoverName */
    public boolean m_41788_() { CompoundTag d = m_41737_("display"); return d != null && d.m_128425_("Name", 8); }
    /** getDescriptionId */
    public String m_41778_() { return m_41720_().m_5671_(this); }
    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }
    /** isEnchanted */
    public boolean m_41790_() { return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty(); }
    /** getTooltipLines */
    public List<Component> m_41651_(Player p, TooltipFlag f) { List<Component> l = new ArrayList<>(); l.add(m_41786_()); m_41720_().m_7373_(this, p == null ? null : p.m_9236_(), l, f); return l; }
    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag)); }
    /** matches */
    public static boolean m_41728_(ItemStack a, ItemStack b) { return a == b || a.m_41613_() == b.m_41613_() && m_150942_(a, b); }
    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
    /** getUseDuration */
    public int m_41779_() { return m_41720_().m_8105_(this); }
    /** finishUsingItem */
    public ItemStack m_41671_(net.minecraft.world.level.Level l, net.minecraft.world.entity.LivingEntity e) { return m_41720_().m_5922_(this, l, e); }
}
