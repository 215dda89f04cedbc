// Stand-in for DragonMineZ's com.dragonminez.common.stats.extras.ActionMode.
package com.dragonminez.common.stats.extras;

public enum ActionMode {
    FORM, STACK, RELEASE, TECHNIQUE
}
