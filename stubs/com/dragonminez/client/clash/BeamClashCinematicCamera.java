// Stand-in for DragonMineZ's com.dragonminez.client.clash.BeamClashCinematicCamera.
package com.dragonminez.client.clash;

public class BeamClashCinematicCamera {
    private static boolean active;

    public static boolean isActive() { return active; }
}
