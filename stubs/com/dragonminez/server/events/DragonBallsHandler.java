// Stand-in for DragonMineZ's com.dragonminez.server.events.DragonBallsHandler (plain; no game logic).
package com.dragonminez.server.events;

public class DragonBallsHandler {
    public static void scatterDragonBalls(net.minecraft.server.level.ServerLevel a0, String a1) { }

}
