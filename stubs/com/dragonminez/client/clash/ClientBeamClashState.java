// Stand-in for DragonMineZ's com.dragonminez.client.clash.ClientBeamClashState.
package com.dragonminez.client.clash;

public class ClientBeamClashState {
    private static boolean active;

    public static boolean isActive() { return active; }
}
