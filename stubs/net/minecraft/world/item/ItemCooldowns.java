// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns (cooldowns held).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();
    /** isOnCooldown */
    public boolean m_41519_(Item i) { return cooldowns.containsKey(i); }
}
