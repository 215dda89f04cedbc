// Stand-in for DragonMineZ's com.dragonminez.client.systems.impactframes.ImpactFramesHandler (keeps the queued frames; drawing is a no-op).
package com.dragonminez.client.systems.impactframes;

import java.util.ArrayList;
import java.util.List;

public class ImpactFramesHandler {
    private static final List<ImpactFrame> FRAMES = new ArrayList<>();

    public static void addImpactFrame(ImpactFrame frame) { FRAMES.add(frame); }
}
