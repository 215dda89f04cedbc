// Stand-in for DragonMineZ's com.dragonminez.client.events.FlySkillEvent (flight state; no movement logic).
package com.dragonminez.client.events;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class FlySkillEvent {
    private static final FlySkillEvent INSTANCE = new FlySkillEvent();
    private static Vec3 flightVector;
    private boolean flyingFast;

    public static FlySkillEvent getInstance() { return INSTANCE; }

    public boolean isFlyingFast(Player player) { return flyingFast; }

    public static float getFlySpeedScale(LocalPlayer player) { return 1.0F; }
}
