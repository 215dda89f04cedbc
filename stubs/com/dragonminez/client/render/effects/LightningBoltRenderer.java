// Stand-in for DragonMineZ's com.dragonminez.client.render.effects.LightningBoltRenderer (plain; no game logic).
package com.dragonminez.client.render.effects;

public class LightningBoltRenderer {
    public static boolean bloomPass;

    public static void draw(org.joml.Matrix4f a0, org.joml.Matrix4f a1, int a2, float a3, float a4, float a5, float[] a6, boolean a7, float a8, float a9) { }

}
