// Stand-in for DragonMineZ's com.dragonminez.client.render.util.RenderUtil (plain; no game logic).
package com.dragonminez.client.render.util;

public class RenderUtil {
    public static void animateHand(net.minecraft.client.player.AbstractClientPlayer a0, software.bernie.geckolib.core.animatable.model.CoreGeoBone a1, float a2, float a3) { }

}
