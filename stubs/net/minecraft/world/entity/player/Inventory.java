// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (36 + 4 + 1 slots held).
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;
    public Inventory(Player p) { this.f_35978_ = p; }
    /** getSelected */
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    /** getFreeSlot */
    public int m_36062_() { for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i; return -1; }
    /** add */
    public boolean m_36054_(ItemStack s) {
        if (s.m_41619_()) return false;
        int i = m_36062_(); if (i < 0) return false;
        // Unlike the game, which first tops up matching stacks and respects max stack size, the
        // whole stack goes into the first empty main slot and the original is emptied.
        f_35974_.set(i, s.m_41777_()); s.m_41764_(0); return true;
    }
    @Override public int m_6643_() { return 41; }
    @Override public boolean m_7983_() { for (List<ItemStack> l : compartments) for (ItemStack x : l) if (!x.m_41619_()) return false; return true; }
    @Override public ItemStack m_8020_(int slot) {
        if (slot < 36) return f_35974_.get(slot); slot -= 36;
        if (slot < 4) return f_35975_.get(slot); slot -= 4;
        return slot < 1 ? f_35976_.get(slot) : ItemStack.f_41583_;
    }
    @Override public ItemStack m_7407_(int slot, int count) { ItemStack s = m_8020_(slot); return s.m_41619_() ? ItemStack.f_41583_ : s.m_41620_(count); }
    @Override public ItemStack m_8016_(int slot) { ItemStack s = m_8020_(slot); m_6836_(slot, ItemStack.f_41583_); return s; }
    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot < 36) { f_35974_.set(slot, stack); return; } slot -= 36;
        if (slot < 4) { f_35975_.set(slot, stack); return; } slot -= 4;
        if (slot < 1) f_35976_.set(slot, stack);
    }
    /**
     * Does nothing; the game counts changes here.
     */
    @Override public void m_6596_() { }
    /** hasAnyOf */
    public boolean m_18949_(java.util.Set<Item> items) { for (List<ItemStack> l : compartments) for (ItemStack x : l) if (!x.m_41619_() && items.contains(x.m_41720_())) return true; return false; }
}
