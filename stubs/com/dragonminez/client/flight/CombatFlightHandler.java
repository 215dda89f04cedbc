// Stand-in for DragonMineZ's com.dragonminez.client.flight.CombatFlightHandler (plain; no game logic).
package com.dragonminez.client.flight;

public class CombatFlightHandler {
    public static void handle() { }
    public static void handleDoubleTaps(net.minecraft.client.player.LocalPlayer a0, boolean[] a1, net.minecraft.world.phys.Vec3 a2, net.minecraft.world.phys.Vec3 a3, com.dragonminez.common.config.CombatConfig a4, float a5, int a6) { }

}
