// Stand-in for DragonMineZ's com.dragonminez.common.combat.util.Player_DMZ (the combat state mixed into players).
package com.dragonminez.common.combat.util;

import com.dragonminez.common.combat.player.AttackHand;

public interface Player_DMZ {
    default AttackHand getCurrentAttack() { return null; }
}
