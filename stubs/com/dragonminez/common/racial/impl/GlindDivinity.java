// Stand-in for DragonMineZ's com.dragonminez.common.racial.impl.GlindDivinity.
package com.dragonminez.common.racial.impl;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class GlindDivinity {
    public static boolean grantsGodAura(String race) { return "glind".equalsIgnoreCase(race); }

    public static boolean isHiddenFrom(Entity target, Player viewer) { return false; }
}
