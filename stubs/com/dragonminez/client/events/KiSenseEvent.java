// Stand-in for DragonMineZ's com.dragonminez.client.events.KiSenseEvent (plain; no game logic).
package com.dragonminez.client.events;

public class KiSenseEvent {
    public static void onRenderNameTag(net.minecraftforge.client.event.RenderNameTagEvent a0) { }
    public static void renderBPLabel(com.mojang.blaze3d.vertex.PoseStack a0, net.minecraft.world.entity.LivingEntity a1, float a2) { }
    public static String formatDelta(float a0, boolean a1, float a2) { return null; }

}
