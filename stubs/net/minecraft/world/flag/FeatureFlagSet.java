// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet (plain; no game logic).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();
    /** of */
    public static FeatureFlagSet m_246902_() { return EMPTY; }
}
