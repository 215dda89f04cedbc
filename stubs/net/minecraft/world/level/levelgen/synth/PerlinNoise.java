// Stand-in for Minecraft's net.minecraft.world.level.levelgen.synth.PerlinNoise (plain; no game logic).
package net.minecraft.world.level.levelgen.synth;

import java.util.List;
import net.minecraft.util.RandomSource;

public class PerlinNoise {
    private final long seed;
    private PerlinNoise(long seed) { this.seed = seed; }
    /** create(random, octaves) */
    public static PerlinNoise m_230529_(RandomSource r, List<Integer> octaves) { return new PerlinNoise(r.m_188505_()); }
    /** getValue */
    public double m_75408_(double x, double y, double z) { return 0.0D; }
}
