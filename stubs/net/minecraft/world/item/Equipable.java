// Stand-in for Minecraft's net.minecraft.world.item.Equipable (plain; no game logic).
package net.minecraft.world.item;

public interface Equipable {
    /** getEquipmentSlot */
    net.minecraft.world.entity.EquipmentSlot m_40402_();
}
