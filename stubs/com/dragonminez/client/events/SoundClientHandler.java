// Stand-in for DragonMineZ's com.dragonminez.client.events.SoundClientHandler (plain; no game logic).
package com.dragonminez.client.events;

public class SoundClientHandler {
    public static void updatePlayerAuraSound(net.minecraft.world.entity.player.Player a0, net.minecraft.client.Minecraft a1) { }

}
