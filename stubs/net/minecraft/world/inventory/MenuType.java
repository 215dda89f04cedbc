// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType (plain; no game logic).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;
    /**
     * This drops the flag set, which Minecraft's MenuType keeps.
     */
    public MenuType(MenuSupplier<T> c, net.minecraft.world.flag.FeatureFlagSet flags) { this.constructor = c; }
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        /** create */
        T m_39994_(int id, Inventory inv);
    }
}
