/*
 * Measures each GeckoLib body bone once and caches a {top, scale, back offset} frame per bone in a
 * weak-keyed map. apply places the torso with the first two values, and backOffset returns the
 * third.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.google.common.collect.MapMaker;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import software.bernie.geckolib.cache.object.GeoBone;

/** Mede uma vez o torso de cada osso animado e guarda o enquadramento resultante. */
final class WearableBodyGeometry {
    private static final float TORSO_HEIGHT = 12.0F / 16.0F;
    private static final float BACK = 2.0F / 16.0F;

    private static final float[] STANDARD = {0.0F, 1.0F, 0.0F};
    private static final Map<GeoBone, float[]> FRAMES = new MapMaker().weakKeys().makeMap();

    private WearableBodyGeometry() {}

    static void apply(PoseStack pose, GeoBone body) {
        float[] frame = FRAMES.computeIfAbsent(body, WearableBodyGeometry::measure);
        WearableFrames.geoBody(pose, frame[0], frame[1]);
    }

    static float backOffset(GeoBone body) {
        return FRAMES.computeIfAbsent(body, WearableBodyGeometry::measure)[2];
    }

    private static float[] measure(GeoBone body) {
        // Cubes under a quarter of the largest cube's volume are ignored. If there is no
        // measurable cube, STANDARD is used: top 0, scale 1, back 0.
        float[] unmirrored = WearableHeadGeometry.bounds(body, 0.25D);
        // All values are in blocks relative to the pivot (pivots are in pixels, hence /16). Top is
        // the highest point, height is the full Y span, and back is the largest Z.
        return unmirrored == null ? STANDARD
                : frame(unmirrored[4] - body.getPivotY() / 16.0F,
                unmirrored[4] - unmirrored[1], unmirrored[5] - body.getPivotZ() / 16.0F);
    }

    /** A escala vem so da altura do torso; a profundidade apenas desloca as costas. */
    static float[] frame(float top, float height, float back) {
        // Height over the 12-pixel torso, clamped to 0.25..8. For example, a 1.5-block torso gives
        // scale 2, and a back of 0.5 becomes 0.5/2 - 0.125 = 0.125.
        float scale = Math.max(0.25F, Math.min(8.0F, height / TORSO_HEIGHT));
        return new float[]{top, scale, back / scale - BACK};
    }
}
