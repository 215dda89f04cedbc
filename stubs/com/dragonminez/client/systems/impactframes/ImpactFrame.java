// Stand-in for DragonMineZ's com.dragonminez.client.systems.impactframes.ImpactFrame (an impact flash's settings).
package com.dragonminez.client.systems.impactframes;

public class ImpactFrame {
    public final float intensity;
    public final float duration;
    public final int frames;
    public final boolean inverted;

    public ImpactFrame(float intensity, float duration, int frames, boolean inverted) {
        this.intensity = intensity;
        this.duration = duration;
        this.frames = frames;
        this.inverted = inverted;
    }
}
