// Stand-in for DragonMineZ's com.dragonminez.server.util.GravityLogic (plain; no game logic).
package com.dragonminez.server.util;

public class GravityLogic {
    public static double getNpcGravity(net.minecraft.world.entity.player.Player a0) { return 0.0; }
    public static double computeGravity(net.minecraft.world.entity.player.Player a0, boolean a1) { return 0.0; }

}
