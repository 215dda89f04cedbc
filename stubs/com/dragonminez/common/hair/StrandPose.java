// Stand-in for DragonMineZ's com.dragonminez.common.hair.StrandPose.
package com.dragonminez.common.hair;

public class StrandPose {
    public int segments;

    public int resolveColor(int segment, int globalFrom, int globalTo, boolean forceFrom, boolean forceTo) { return 0xFFFFFF; }
}
