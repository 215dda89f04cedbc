// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlags (plain; no game logic).
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet f_244332_ = FeatureFlagSet.m_246902_();
}
