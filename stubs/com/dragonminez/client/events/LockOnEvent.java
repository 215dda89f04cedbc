// Stand-in for DragonMineZ's com.dragonminez.client.events.LockOnEvent (holds the locked target).
package com.dragonminez.client.events;

import net.minecraft.world.entity.LivingEntity;

public class LockOnEvent {
    private static LivingEntity lockedTarget;

    public static LivingEntity getLockedTarget() { return lockedTarget; }
}
