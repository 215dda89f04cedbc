// Stand-in for DragonMineZ's com.dragonminez.client.util.SkinGathererProvider (plain; no game logic).
package com.dragonminez.client.util;

public class SkinGathererProvider {
    public void gatherBodyLayers(net.minecraft.client.player.AbstractClientPlayer a0, com.dragonminez.common.stats.StatsData a1, float a2, java.util.function.BiConsumer<net.minecraft.resources.ResourceLocation, float[]> a3) { }
    public void resolveBodyOozaru(float[] a0, float[] a1, java.util.function.BiConsumer<net.minecraft.resources.ResourceLocation, float[]> a2) { }
    public static String modelFamily(String a0) { return a0 == null ? "human" : a0.toLowerCase(java.util.Locale.ROOT); }
    public static final SkinGathererProvider INSTANCE = new SkinGathererProvider();
    private static final java.util.Map<String, net.minecraft.resources.ResourceLocation> TEXTURES = new java.util.HashMap<>();

    /** The dragonminez texture for a path, made once and cached. */
    public static net.minecraft.resources.ResourceLocation getCachedTexture(String path) {
        return TEXTURES.computeIfAbsent(path, p -> new net.minecraft.resources.ResourceLocation("dragonminez", p));
    }

}
