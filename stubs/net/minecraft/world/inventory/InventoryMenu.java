// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu (plain; no game logic).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inv, boolean active, Player owner) {
        super(null, 0);
        // Only 36 main slots here, whereas Minecraft's inventory menu has 46.
        for (int i = 0; i < 36; i++) m_38897_(new Slot(inv, i, 0, 0));
    }
    @Override public boolean m_6875_(Player p) { return true; }
    @Override public ItemStack m_7648_(Player p, int index) { return ItemStack.f_41583_; }
}
