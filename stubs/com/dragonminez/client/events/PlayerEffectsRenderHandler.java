// Stand-in for DragonMineZ's com.dragonminez.client.events.PlayerEffectsRenderHandler (plain; no game logic).
package com.dragonminez.client.events;

public class PlayerEffectsRenderHandler {
    public static void renderEffects(net.minecraft.client.Minecraft a0, net.minecraftforge.client.event.RenderLevelStageEvent a1) { }

}
