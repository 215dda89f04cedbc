// Stand-in for DragonMineZ's com.dragonminez.common.stats.StatsProvider (one StatsData per entity, kept in a map).
package com.dragonminez.common.stats;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class StatsProvider {
    private static final Map<Entity, StatsData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    /** The entity's own capability if it answers one (clones do); else the player's StatsData from the map. */
    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> get(Capability<T> cap, Entity entity) {
        if (entity == null || cap == null) return LazyOptional.empty();
        LazyOptional<T> own = entity.getCapability(cap, null);
        if (own != null && own.isPresent()) return own;
        if (cap != StatsCapability.INSTANCE || !(entity instanceof Player player)) return LazyOptional.empty();
        StatsData data = DATA.computeIfAbsent(entity, e -> new StatsData(player));
        return LazyOptional.of(() -> data).cast();
    }

    /** The player's StatsData (created on first use). */
    public static StatsData of(Player player) {
        return DATA.computeIfAbsent(player, e -> new StatsData(player));
    }

    /** Drops the data kept for an entity (logout / death without keep). */
    public static void remove(Entity entity) {
        DATA.remove(entity);
    }
}
