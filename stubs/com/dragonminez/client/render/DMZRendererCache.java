// Stand-in for DragonMineZ's com.dragonminez.client.render.DMZRendererCache (plain; no game logic).
package com.dragonminez.client.render;

public class DMZRendererCache {
    public static java.util.Map<java.util.UUID, Object> TP_RENDERERS = new java.util.HashMap<>();
    public static java.util.Map<java.util.UUID, Object> POV_RENDERERS = new java.util.HashMap<>();

}
