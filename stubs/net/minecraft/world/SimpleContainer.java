// Stand-in for Minecraft's net.minecraft.world.SimpleContainer (item list held).
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    public final NonNullList<ItemStack> f_19147_;
    public SimpleContainer(int size) { this.size = size; this.f_19147_ = NonNullList.m_122780_(size, ItemStack.f_41583_); }
    public SimpleContainer(ItemStack... items) { this.size = items.length; this.f_19147_ = NonNullList.m_122783_(ItemStack.f_41583_, items); }
    @Override public int m_6643_() { return size; }
    @Override public boolean m_7983_() { for (ItemStack s : f_19147_) if (!s.m_41619_()) return false; return true; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < f_19147_.size() ? f_19147_.get(slot) : ItemStack.f_41583_; }
    @Override public ItemStack m_7407_(int slot, int count) { ItemStack s = m_8020_(slot); if (s.m_41619_()) return ItemStack.f_41583_; ItemStack r = s.m_41620_(count); return r; }
    @Override public ItemStack m_8016_(int slot) { ItemStack s = m_8020_(slot); f_19147_.set(slot, ItemStack.f_41583_); return s; }
    /**
     * Unlike the game's SimpleContainer, setting a slot neither caps the stack to the maximum size
     * nor calls setChanged, and setChanged here is empty.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { f_19147_.set(slot, stack); }
    @Override public void m_6596_() { }
}
