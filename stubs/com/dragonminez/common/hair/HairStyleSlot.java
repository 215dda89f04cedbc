// Stand-in for DragonMineZ's com.dragonminez.common.hair.HairStyleSlot.
package com.dragonminez.common.hair;

public enum HairStyleSlot {
    BASE, SSJ, SSJ2, SSJ3, FORM
}
