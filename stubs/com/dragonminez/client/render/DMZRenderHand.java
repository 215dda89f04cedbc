// Stand-in for DragonMineZ's com.dragonminez.client.render.DMZRenderHand (plain; no game logic).
package com.dragonminez.client.render;

public class DMZRenderHand {
    public float[] getKiColor(com.dragonminez.common.stats.StatsData a0) { return null; }

}
