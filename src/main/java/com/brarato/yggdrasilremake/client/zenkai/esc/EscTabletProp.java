/*
 * Draws a GeckoLib tablet prop attached to an already posed waist bone, and answers geometric
 * questions about it: its mount matrix, the screen light point and normal, hand grip and contact
 * points, world bounds, and a per-vertex face-light weight. mesh() loads the baked model and a
 * vertex envelope lazily and keeps them in static fields until the resource manager instance
 * changes or invalidate() is called. render() and the matrix helpers build the same transform: the
 * waist's bone chain replayed from the root, then the profile's mount offset, rotations and scale.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.loading.FileLoader;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.GeometryTree;
import software.bernie.geckolib.util.RenderUtils;

public final class EscTabletProp {
    /**
     * Geometry, base texture and emissive overlay. TEXTURE is shared by the solid pass and the
     * first screen pass.
     */
    private static final ResourceLocation MODEL = new ResourceLocation(
            "zenkaiextra", "esc/tablet/tablet-zenkai.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "zenkaiextra", "esc/tablet/tablet-zenkai.png");
    private static final ResourceLocation EMISSIVE = new ResourceLocation(
            "zenkaiextra", "esc/tablet/tablet-zenkai-emissive.png");

    /**
     * Light value given to the two screen-face passes in place of the caller's light.
     */
    public static final int FULL_BRIGHT = 15_728_880;
    /**
     * Scale factor for lightWeight's result. The colour constants are fractions of 255, e.g. red
     * is 106/255 ≈ 0.416.
     */
    public static final float FACE_LIGHT_INTENSITY = 0.03F;
    public static final float LIGHT_RED = 106F / 255F;
    public static final float LIGHT_GREEN = 174F / 255F;
    public static final float LIGHT_BLUE = 187F / 255F;

    /**
     * Cache key: the manager the cached model was built from. mesh() rebuilds when the client's
     * current manager is a different instance.
     */
    private static ResourceManager resources;
    private static BakedGeoModel model;
    /**
     * Model-space positions of every cube vertex, hidden bones included; bounds() reads them.
     */
    private static List<Vector3f> envelopeVertices;

    private EscTabletProp() {}

    /**
     * Does nothing for the NONE profile or a null waist. Otherwise it draws the mesh three times.
     * The first pass uses the caller's light and draws every quad except the screen bone's south
     * face. That face alone is then drawn full-bright with the base texture, and again with the
     * emissive texture at 0.18 alpha on top.
     */
    public static void render(EscTabletPose.Profile profile, GeoBone waist, PoseStack modelOrigin,
            MultiBufferSource buffers, int light) {
        if (profile == EscTabletPose.Profile.NONE || waist == null) return;
        BakedGeoModel mesh = mesh();
        // Balanced by the call in finally, so the caller's stack is left as found even if a pass
        // throws.
        modelOrigin.m_85836_();
        try {
            // Reconstrói a cadeia já avaliada de GeckoLib sem atualizar ossos.
            prepareChain(modelOrigin, waist);
            // Applied after the waist chain, so the mount offset is measured in the waist bone's
            // space.
            mount(modelOrigin, EscTabletPose.mount(profile));
            VertexConsumer solid = buffers.m_6299_(RenderType.m_110458_(TEXTURE));
            for (GeoBone root : mesh.topLevelBones()) drawBone(root, modelOrigin, solid, light, false, 1F);
            VertexConsumer unlit = buffers.m_6299_(
                    EscTabletRenderTypes.screen(TEXTURE));
            for (GeoBone root : mesh.topLevelBones())
                drawBone(root, modelOrigin, unlit, FULL_BRIGHT, true, 1F);
            VertexConsumer screen = buffers.m_6299_(
                    EscTabletRenderTypes.screen(EMISSIVE));
            for (GeoBone root : mesh.topLevelBones())
                drawBone(root, modelOrigin, screen, FULL_BRIGHT, true, 0.18F);
        } finally {
            modelOrigin.m_85849_();
        }
    }

    /**
     * Returns the cached model when the client's resource manager is the same instance as at the
     * last build. Otherwise it loads and bakes the geo file and recollects the envelope from an
     * empty stack, so the envelope points carry no waist or mount transform.
     */
    public static BakedGeoModel mesh() {
        ResourceManager manager = Minecraft.m_91087_().m_91098_();
        if (model != null && manager == resources) return model;
        model = BakedModelFactory.DEFAULT_FACTORY.constructGeoModel(
                GeometryTree.fromModel(FileLoader.loadModelFile(MODEL, manager)));
        List<Vector3f> points = new ArrayList<>();
        PoseStack stack = new PoseStack();
        for (GeoBone root : model.topLevelBones()) collect(root, stack, points);
        envelopeVertices = List.copyOf(points);
        resources = manager;
        return model;
    }

    /**
     * Forces the next mesh() call to rebuild even when the manager is unchanged.
     */
    public static void invalidate() { model = null; resources = null; envelopeVertices = null; }

    /**
     * Replays the chain from root to the given bone on a fresh stack and returns a copy of the
     * resulting matrix.
     */
    public static Matrix4f waistMatrix(GeoBone waist) {
        PoseStack stack = new PoseStack();
        prepareChain(stack, waist);
        return new Matrix4f(stack.m_85850_().m_252922_());
    }

    /**
     * Mirrors mount() step for step, so bounds(), screenLight() and screenNormal() agree with what
     * render() draws. Offsets are model pixels divided by 16, e.g. x = 8 gives 0.5, followed by Z,
     * Y and X rotations, then uniform scale.
     */
    public static Matrix4f mountMatrix(EscTabletPose.Profile profile, Matrix4f finalWaist) {
        EscTabletPose.Mount mount = EscTabletPose.mount(profile);
        return new Matrix4f(finalWaist)
                .translate((float) (mount.x() / 16D), (float) (mount.y() / 16D),
                        (float) (mount.z() / 16D))
                .rotateZ((float) mount.rotZ()).rotateY((float) mount.rotY())
                .rotateX((float) mount.rotX()).scale((float) mount.scale());
    }

    // Ponto de emissão logo à frente do plano da tela, no espaço do tablet montado.
    public static Vector3f screenLight(EscTabletPose.Profile profile, Matrix4f finalWaist) {
        // The offset lies along local +Z before the mount scale, so at scale 0.5 the point ends up
        // 0.0165625 from the tablet origin in waist units.
        return mountMatrix(profile, finalWaist).transformPosition(new Vector3f(0F, 0F, 0.033125F));
    }

    public static Vector3f screenNormal(EscTabletPose.Profile profile, Matrix4f finalWaist) {
        // transformDirection ignores translation, and normalize removes the mount scale, so the
        // result is a unit vector.
        return mountMatrix(profile, finalWaist).transformDirection(new Vector3f(0F, 0F, 1F)).normalize();
    }

    /**
     * Grip points use only the waist transform, without the mount. Writing into a new vector
     * leaves finalWaist unchanged.
     */
    public static Vector3f grip(EscTabletPose.Profile profile, Matrix4f finalWaist, boolean right) {
        EscTabletMotion.Vector grip = EscTabletPose.grip(profile, right);
        return finalWaist.transformPosition(new Vector3f(
                (float) grip.x() / 16F, (float) grip.y() / 16F, (float) grip.z() / 16F), new Vector3f());
    }

    // Ancora no espaço nativo da skin e depois na cadeia final do corpo estendido.
    public static Vector3f nativeContact(EscTabletPose.Profile profile, GeoBone waist, boolean right) {
        // The Oozaru profile anchors to the arm bone and other profiles to the hand item bone;
        // e.g. the right side of a non-Oozaru profile looks for "right_hand_item". Only the waist
        // and its descendants are searched.
        String side = right ? "right" : "left";
        String name = profile == EscTabletPose.Profile.OOZARU
                ? side + "_arm" : side + "_hand_item";
        GeoBone anchor = find(waist, name);
        if (anchor == null)
            throw new IllegalStateException("Anchor nativo indisponível para o perfil do ESC: " + name);
        EscTabletMotion.Vector p = EscTabletPose.armContactPoint(profile, right);
        // waistMatrix accepts any bone, because it replays the whole chain from the root down to
        // the anchor.
        return waistMatrix(anchor).transformPosition(new Vector3f(
                (float) p.x() / 16F, (float) p.y() / 16F, (float) p.z() / 16F));
    }

    /**
     * Calls mesh() first so envelopeVertices is filled, then keeps the per-axis minimum and
     * maximum of every envelope point after the waist-plus-mount transform.
     */
    public static AABB bounds(EscTabletPose.Profile profile, GeoBone waist) {
        mesh();
        Matrix4f m = mountMatrix(profile, waistMatrix(waist));
        double x0 = Double.POSITIVE_INFINITY, y0 = x0, z0 = x0;
        double x1 = Double.NEGATIVE_INFINITY, y1 = x1, z1 = x1;
        Vector3f point = new Vector3f();
        for (Vector3f v : envelopeVertices) {
            m.transformPosition(v, point);
            x0 = Math.min(x0, point.x); y0 = Math.min(y0, point.y); z0 = Math.min(z0, point.z);
            x1 = Math.max(x1, point.x); y1 = Math.max(y1, point.y); z1 = Math.max(z1, point.z);
        }
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    // Peso determinístico avaliado por vértice final, sem sombra global baked.
    public static float lightWeight(EscTabletPose.Profile profile, Vector3f source,
            Vector3f screenNormal, Vector3f vertex, Vector3f vertexNormal) {
        // d points from the vertex toward the source. The weight is zero at the source itself and
        // at or beyond radius, which keeps the falloff below from going negative.
        double dx = source.x - vertex.x, dy = source.y - vertex.y, dz = source.z - vertex.z;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double radius = 1.75D * EscTabletPose.mount(profile).scale();
        if (distance < 1.0E-6D || distance >= radius) return 0F;
        // Cosine between the vertex normal and the direction to the light, clamped to zero for
        // vertices facing away.
        double lit = Math.max(0D, (vertexNormal.x * dx + vertexNormal.y * dy + vertexNormal.z * dz)
                / distance);
        // Negated because a lit vertex lies in front of the screen, where the vector toward the
        // source runs against the screen normal.
        double emitted = Math.max(0D, -(screenNormal.x * dx + screenNormal.y * dy
                + screenNormal.z * dz) / distance);
        // Example: scale 1 gives a radius of 1.75. At distance 0.875 the falloff is 0.5, squared
        // 0.25, so with both cosines at 1 the weight is 0.03 × 0.25 = 0.0075.
        double falloff = 1D - distance / radius;
        return (float) (FACE_LIGHT_INTENSITY * lit * emitted * falloff * falloff);
    }

    /**
     * Recurses up to the root before applying this bone, so transforms are applied in root-to-bone
     * order.
     */
    private static void prepareChain(PoseStack stack, GeoBone bone) {
        if (bone.getParent() != null) prepareChain(stack, bone.getParent());
        RenderUtils.prepMatrixForBone(stack, bone);
    }

    /**
     * Depth-first search by exact name. Returns the first match in child order, or null.
     */
    private static GeoBone find(GeoBone bone, String name) {
        if (bone.getName().equals(name)) return bone;
        for (GeoBone child : bone.getChildBones()) {
            GeoBone found = find(child, name);
            if (found != null) return found;
        }
        return null;
    }

    private static void mount(PoseStack stack, EscTabletPose.Mount mount) {
        stack.m_85837_(mount.x() / 16D, mount.y() / 16D, mount.z() / 16D);
        stack.m_252781_(Axis.f_252403_.m_252961_((float) mount.rotZ()));
        stack.m_252781_(Axis.f_252436_.m_252961_((float) mount.rotY()));
        stack.m_252781_(Axis.f_252529_.m_252961_((float) mount.rotX()));
        stack.m_85841_((float) mount.scale(), (float) mount.scale(), (float) mount.scale());
    }

    /**
     * The screenOnly flag splits the quads into exactly two disjoint sets: true keeps only
     * south-facing quads of the bone named screen, and false keeps every other quad.
     */
    private static void drawBone(GeoBone bone, PoseStack stack, VertexConsumer output,
            int light, boolean screenOnly, float alpha) {
        stack.m_85836_();
        try {
            RenderUtils.prepMatrixForBone(stack, bone);
            // A hidden bone skips its own cubes, but its children are still drawn unless it also
            // hides them.
            if (!bone.isHidden() && (!screenOnly || "screen".equals(bone.getName()))) {
                for (GeoCube cube : bone.getCubes()) {
                    stack.m_85836_();
                    try {
                        // Each cube rotates about its own pivot in a nested scope, so one cube's
                        // rotation does not carry over to the next.
                        RenderUtils.translateToPivotPoint(stack, cube);
                        RenderUtils.rotateMatrixAroundCube(stack, cube);
                        RenderUtils.translateAwayFromPivotPoint(stack, cube);
                        for (GeoQuad quad : cube.quads()) {
                            if (quad == null) continue;
                            boolean screenFace = "screen".equals(bone.getName())
                                    && quad.direction() == Direction.SOUTH;
                            if (screenOnly != screenFace) continue;
                            // The transform is applied to a new vector built from the quad normal,
                            // leaving the quad's own vector as it was.
                            Vector3f normal = stack.m_85850_().m_252943_()
                                    .transform(new Vector3f(quad.normal()));
                            RenderUtils.fixInvertedFlatCube(cube, normal);
                            for (GeoVertex vertex : quad.vertices()) {
                                Vector3f p = vertex.position();
                                output.m_252986_(stack.m_85850_().m_252922_(), p.x, p.y, p.z)
                                        .m_85950_(1F, 1F, 1F, alpha)
                                        .m_7421_(vertex.texU(), vertex.texV())
                                        .m_86008_(OverlayTexture.f_118083_)
                                        .m_85969_(light)
                                        .m_5601_(normal.x, normal.y, normal.z)
                                        .m_5752_();
                            }
                        }
                    } finally {
                        stack.m_85849_();
                    }
                }
            }
            if (!bone.isHidingChildren())
                for (GeoBone child : bone.getChildBones())
                    drawBone(child, stack, output, light, screenOnly, alpha);
        } finally {
            stack.m_85849_();
        }
    }

    /**
     * Unlike drawBone, this ignores the hidden and hide-children flags and the screen selection,
     * so the envelope covers all geometry.
     */
    private static void collect(GeoBone bone, PoseStack stack, List<Vector3f> output) {
        stack.m_85836_();
        try {
            RenderUtils.prepMatrixForBone(stack, bone);
            for (GeoCube cube : bone.getCubes()) {
                stack.m_85836_();
                try {
                    RenderUtils.translateToPivotPoint(stack, cube);
                    RenderUtils.rotateMatrixAroundCube(stack, cube);
                    RenderUtils.translateAwayFromPivotPoint(stack, cube);
                    for (GeoQuad quad : cube.quads()) {
                        if (quad == null) continue;
                        for (GeoVertex vertex : quad.vertices())
                            output.add(stack.m_85850_().m_252922_()
                                    .transformPosition(vertex.position(), new Vector3f()));
                    }
                } finally {
                    stack.m_85849_();
                }
            }
            for (GeoBone child : bone.getChildBones()) collect(child, stack, output);
        } finally {
            stack.m_85849_();
        }
    }
}
