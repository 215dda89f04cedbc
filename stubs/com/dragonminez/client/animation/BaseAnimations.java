// Stand-in for DragonMineZ's com.dragonminez.client.animation.BaseAnimations.
package com.dragonminez.client.animation;

import software.bernie.geckolib.core.animation.RawAnimation;

public class BaseAnimations {
    public static final RawAnimation IDLE_OOZARU = RawAnimation.begin().thenLoop("animation.oozaru.idle");
    public static final RawAnimation WALK_OOZARU = RawAnimation.begin().thenLoop("animation.oozaru.walk");
}
