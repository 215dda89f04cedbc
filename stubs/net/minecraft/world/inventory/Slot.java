// Stand-in for Minecraft's net.minecraft.world.inventory.Slot (container slot).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * onQuickCraft has an empty body here; Minecraft's passes on the count gained between the two
 * stacks.
 */
public class Slot {
    private final int slot;
    public final Container f_40218_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;
    public Slot(Container c, int slot, int x, int y) { this.f_40218_ = c; this.slot = slot; this.f_40220_ = x; this.f_40221_ = y; }
    /** mayPlace */
    public boolean m_5857_(ItemStack s) { return true; }
    /** mayPickup */
    public boolean m_8010_(Player p) { return true; }
    /** getItem */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    /** hasItem */
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    /** set */
    public void m_5852_(ItemStack s) { f_40218_.m_6836_(slot, s); m_6654_(); }
    /** setChanged */
    public void m_6654_() { f_40218_.m_6596_(); }
    /** getMaxStackSize */
    public int m_6641_() { return f_40218_.m_6893_(); }
    /** getMaxStackSize(stack) */
    public int m_5866_(ItemStack s) { return Math.min(m_6641_(), s.m_41741_()); }
    /** remove */
    public ItemStack m_6201_(int n) { return f_40218_.m_7407_(slot, n); }
    /** onTake */
    public void m_142406_(Player p, ItemStack s) { m_6654_(); }
    /** safeInsert */
    public ItemStack m_150656_(ItemStack s) { if (!s.m_41619_() && m_5857_(s) && !m_6657_()) { m_5852_(s.m_41620_(m_5866_(s))); } return s; }
    /** onQuickCraft */
    public void m_40234_(ItemStack a, ItemStack b) { }
    /** safeInsert(stack) */
    public ItemStack m_150659_(ItemStack s) { return m_150656_(s, s.m_41613_()); }
    /** safeInsert(stack, count) */
    public ItemStack m_150656_(ItemStack s, int n) {
        if (s.m_41619_() || !m_5857_(s)) return s;
        ItemStack in = m_7993_();
        int k = Math.min(Math.min(n, s.m_41613_()), m_5866_(s) - in.m_41613_());
        if (k <= 0) return s;
        if (in.m_41619_()) m_5852_(s.m_41620_(k));
        else if (ItemStack.m_150942_(in, s)) { s.m_41774_(k); in.m_41769_(k); m_5852_(in); }
        return s;
    }
    /** safeTake */
    public ItemStack m_150647_(int count, int max, Player p) { if (!m_8010_(p)) return ItemStack.f_41583_; ItemStack r = m_6201_(Math.min(count, max)); if (!r.m_41619_()) m_142406_(p, r); return r; }
    /** allowModification */
    public boolean m_150651_(Player p) { return m_8010_(p) && m_5857_(m_7993_()); }
}
