// Stand-in for DragonMineZ's com.dragonminez.common.combat.util.Minecraft_DMZ (the combat state mixed into the client).
package com.dragonminez.common.combat.util;

public interface Minecraft_DMZ {
    default boolean hasTargetsInReach() { return false; }
}
