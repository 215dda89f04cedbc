/*
 * Measures a GeckoLib bone's real box from its larger cubes. For each head bone it caches the
 * centre offset from the pivot and the clamped size, in blocks, and WearableFrames.geoHead fits
 * the head wearable to that box. bounds is shared with WearableBodyGeometry, which uses a lower
 * volume share. The weak-keyed cache lets a bone be collected and means each live bone is measured
 * only on first use.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.google.common.collect.MapMaker;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.util.RenderUtils;

/** Mede a caixa real da cabeca a partir dos seus maiores cubos. */
final class WearableHeadGeometry {
    private static final Map<GeoBone, float[]> FRAMES = new MapMaker().weakKeys().makeMap();

    private WearableHeadGeometry() {}

    static void apply(PoseStack pose, GeoBone head) {
        float[] frame = FRAMES.computeIfAbsent(head, WearableHeadGeometry::measure);
        WearableFrames.geoHead(pose, frame[0], frame[1], frame[2], frame[3], frame[4], frame[5]);
    }

    private static float[] measure(GeoBone head) {
        // Only cubes with at least half the largest cube's volume count, so small cubes do not
        // widen the box.
        float[] b = bounds(head, 0.5D);
        // With no cube of nonzero volume, the default is used: a 0.5-block cube centred 0.25 above
        // the pivot.
        if (b == null) return normalHead();
        // For example, bounds Y 0..0.5 with pivot Y 0 give a centre of 0.25 and a height of 0.5,
        // the same as the default head.
        return new float[]{
                (b[0] + b[3]) / 2F - head.getPivotX() / 16F,
                (b[1] + b[4]) / 2F - head.getPivotY() / 16F,
                (b[2] + b[5]) / 2F - head.getPivotZ() / 16F,
                dimension(b[3] - b[0]),
                dimension(b[4] - b[1]),
                dimension(b[5] - b[2])
        };
    }

    static float[] bounds(GeoBone body, double minimumVolumeShare) {
        double maxVolume = 0D;

        // A first pass finds the largest volume, so the share threshold is relative. If every cube
        // is flat, it returns null.
        for (GeoCube cube : body.getCubes()) maxVolume = Math.max(maxVolume, volume(cube));
        if (maxVolume <= 0D) return null;

        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float minZ = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        float maxZ = Float.NEGATIVE_INFINITY;

        // Usa as mesmas transformacoes de cubo do renderizador; cubos pequenos sao ignorados.
        for (GeoCube cube : body.getCubes()) {
            // The largest cube always passes, since the share is at most 1. Each kept cube is
            // posed with the renderer's pivot, rotation and un-pivot steps, so its vertices land
            // where they are drawn in bone space.
            if (volume(cube) < maxVolume * minimumVolumeShare) continue;
            PoseStack cubePose = new PoseStack();
            RenderUtils.translateToPivotPoint(cubePose, cube);
            RenderUtils.rotateMatrixAroundCube(cubePose, cube);
            RenderUtils.translateAwayFromPivotPoint(cubePose, cube);
            for (GeoQuad quad : cube.quads()) {
                if (quad == null) continue;
                for (GeoVertex vertex : quad.vertices()) {
                    Vector3f p = cubePose.m_85850_().m_252922_()
                            .transformPosition(new Vector3f(vertex.position()));
                    minX = Math.min(minX, p.x); minY = Math.min(minY, p.y);
                    minZ = Math.min(minZ, p.z); maxX = Math.max(maxX, p.x);
                    maxY = Math.max(maxY, p.y); maxZ = Math.max(maxZ, p.z);
                }
            }
        }

        // If no vertex was visited (no quads), the bounds stay infinite and null is returned.
        if (!Float.isFinite(minX) || !Float.isFinite(maxX)) return null;
        return new float[]{minX, minY, minZ, maxX, maxY, maxZ};
    }

    private static double volume(GeoCube cube) {
        // The absolute value keeps a negative size on one axis from making the volume negative.
        return Math.abs(cube.size().f_82479_ * cube.size().f_82480_
                * cube.size().f_82481_);
    }

    /** Limita cada dimensao medida a um intervalo seguro. */
    private static float dimension(float value) {
        // Clamped to 0.125..4 blocks. For example, a measured 6-block width becomes 4.
        return Math.max(0.125F, Math.min(4F, value));
    }

    private static float[] normalHead() {
        return new float[]{0F, 0.25F, 0F, 0.5F, 0.5F, 0.5F};
    }
}
