// Stand-in for DragonMineZ's com.dragonminez.common.combat.logic.player.TargetHelper.
package com.dragonminez.common.combat.logic.player;

import net.minecraft.world.entity.Entity;

public class TargetHelper {
    public enum Relation { FRIENDLY, NEUTRAL, HOSTILE }

    public static Relation getRelation(Entity attacker, Entity target) {
        return attacker == target ? Relation.FRIENDLY : Relation.HOSTILE;
    }

    public static Entity resolveHittable(Entity entity) {
        return entity;
    }
}
