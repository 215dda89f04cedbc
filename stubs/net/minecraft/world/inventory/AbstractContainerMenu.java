// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (slots held).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final MenuType<?> menuType;
    public final int f_38840_;
    protected AbstractContainerMenu(MenuType<?> type, int id) { this.menuType = type; this.f_38840_ = id; }
    /** addSlot */
    protected Slot m_38897_(Slot s) { s.f_40219_ = f_38839_.size(); f_38839_.add(s); return s; }
    /** stillValid */
    public abstract boolean m_6875_(Player p);
    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player p, int index);
    /** clickMenuButton */
    public boolean m_6366_(Player p, int id) { return false; }
    /** removed */
    public void m_6877_(Player p) { }
    /** slotsChanged */
    public void m_6199_(Container c) { m_38946_(); }
    /** broadcastChanges */
    public void m_38946_() { }
    /** moveItemStackTo */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            int i = reverse ? end - 1 - k : start + k;
            Slot s = f_38839_.get(i);
            ItemStack in = s.m_7993_();
            if (!in.m_41619_() && ItemStack.m_150942_(stack, in)) {
                int max = s.m_5866_(in); int room = max - in.m_41613_();
                if (room > 0) { int n = Math.min(room, stack.m_41613_()); in.m_41769_(n); stack.m_41774_(n); s.m_6654_(); moved = true; }
            }
        }
        // This pass keeps filling empty slots until the stack runs out, whereas Minecraft's
        // moveItemStackTo stops after the first empty slot it fills.
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            int i = reverse ? end - 1 - k : start + k;
            Slot s = f_38839_.get(i);
            if (!s.m_6657_() && s.m_5857_(stack)) { int n = Math.min(s.m_5866_(stack), stack.m_41613_()); s.m_5852_(stack.m_41620_(n)); moved = true; }
        }
        return moved;
    }
}
