// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionUtils (plain; no game logic).
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    /** setPotion */
    public static ItemStack m_43549_(ItemStack s, Potion p) { s.m_41784_().m_128359_("Potion", p.m_43492_("")); return s; }
}
