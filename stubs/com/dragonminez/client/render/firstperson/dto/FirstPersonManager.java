// Stand-in for DragonMineZ's com.dragonminez.client.render.firstperson.dto.FirstPersonManager (plain; no game logic).
package com.dragonminez.client.render.firstperson.dto;

public class FirstPersonManager {
    public static boolean shouldRenderFirstPerson(net.minecraft.world.entity.player.Player a0) { return false; }

}
