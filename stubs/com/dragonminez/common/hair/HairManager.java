// Stand-in for DragonMineZ's com.dragonminez.common.hair.HairManager.
package com.dragonminez.common.hair;

import com.dragonminez.common.stats.character.Character;

public class HairManager {
    public static boolean canUseHair(Character character) {
        return character != null;
    }
}
