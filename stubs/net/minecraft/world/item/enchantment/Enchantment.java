// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment (plain; no game logic).
package net.minecraft.world.item.enchantment;

public class Enchantment {
    /** getDescriptionId */
    public String m_44704_() { return "enchantment"; }
    /** getFullname */
    public net.minecraft.network.chat.Component m_44700_(int level) { return net.minecraft.network.chat.Component.m_237115_(m_44704_()); }
}
