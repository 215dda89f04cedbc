// Stand-in for DragonMineZ's com.dragonminez.client.render.layer.AuraTintTracker (plain; no game logic).
package com.dragonminez.client.render.layer;

public class AuraTintTracker {
    public static java.util.Map<Integer, Object> PROGRESS = new java.util.HashMap<>();
    public static java.util.Map<Integer, Object> LAST_UPDATE = new java.util.HashMap<>();
    public static java.util.Map<Integer, Object> LAST_SEEN = new java.util.HashMap<>();
    public static float update(int a0, long a1, boolean a2) { return 0.0F; }
    public static float get(int a0) { return 0.0F; }

}
