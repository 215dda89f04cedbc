// Stand-in for Minecraft's net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise (plain; no game logic).
package net.minecraft.world.level.levelgen.synth;

import java.util.List;
import net.minecraft.util.RandomSource;

public class PerlinSimplexNoise {
    public PerlinSimplexNoise(RandomSource r, List<Integer> octaves) { }
    /** getValue */
    public double m_75449_(double x, double y, boolean useOrigin) { return 0.0D; }
}
