// Stand-in for DragonMineZ's com.dragonminez.client.render.layer.BodyLayerFadeTracker (plain; no game logic).
package com.dragonminez.client.render.layer;

public class BodyLayerFadeTracker {
    public static java.util.Map<Integer, Object> LAYERS = new java.util.HashMap<>();
    public static java.util.Map<Integer, Object> LAST_UPDATE = new java.util.HashMap<>();
    public static java.util.Map<Integer, Object> LAST_SEEN = new java.util.HashMap<>();

}
