package com.brarato.yggdrasilremake.client.zenkai.rift;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.rift.RiftPortalEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Renders the portal as a set of Blockbench-style cuboids: a static frame,
 * two spinning rings and four lightning rods, each drawn as its front and
 * back face only.
 *
 * <p>Geometry is kept in Blockbench's own numbers (pixels) and converted to
 * block space by dividing by 16. The whole model is scaled by {@link #SCALE},
 * and all UVs are mapped onto a {@link #TEX}-pixel texture.
 */
public class RiftPortalRenderer extends EntityRenderer<RiftPortalEntity> {

    /** The portal model's declared texture size (pixels per side). */
    private static final float TEX = 128f;
    /** Ticks per full spin loop. */
    private static final float LOOP_TICKS = 80f;

    /**
     * Per-tier portal skins. Tier 3 picks its own entry; otherwise the
     * {@link #FIXED_TIER} skin is shown while the rift is open.
     */
    private static final net.minecraft.resources.ResourceLocation[] TEXTURES = {
            tex("blue"), tex("purple"), tex("red"), tex("orange") };

    /**
     * Index into TEXTURES for every tier other than 3. It must stay below TEXTURES.length.
     */
    private static final int FIXED_TIER = 1;

    /**
     * Example: "blue" gives zenkaismp:textures/entity/rift_portal_blue.png.
     */
    private static net.minecraft.resources.ResourceLocation tex(String tier) {
        return new net.minecraft.resources.ResourceLocation(
                "zenkaismp",
                "textures/entity/rift_portal_" + tier + ".png");
    }
    /** Uniform scale applied to the whole model. */
    private static final float SCALE = 1.6f;

    /** The skin a shut rift wears. */
    private static final net.minecraft.resources.ResourceLocation GRAY = tex("gray");

    /**
     * A shadow radius of zero means no shadow is drawn.
     */
    public RiftPortalRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // no shadow
        this.f_114477_ = 0.0f;
    }

    @Override
    public net.minecraft.resources.ResourceLocation m_5478_(RiftPortalEntity entity) {
        // tier 3 has its own skin
        byte tier = entity.tier();
        // Tier 3 gives TEXTURES[3]. Math.min only matters if the array is shortened.
        if (tier == 3) return TEXTURES[Math.min(TEXTURES.length - 1, tier)];
        // otherwise the skin follows whether the portal is open
        return RiftClient.portalOpen() ? TEXTURES[FIXED_TIER] : GRAY;
    }

    @Override
    public void m_7392_(RiftPortalEntity entity, float yaw, float partialTicks,
                      PoseStack pose, MultiBufferSource source, int packedLight) {
        // cutout so the texture's alpha holes show through
        VertexConsumer vc = source.m_6299_(
                RenderType.m_110458_(m_5478_(entity)));
        // fullbright regardless of the world light around the portal
        int light = 15728880;

        // one clock feeds every spin; loop() wraps it
        float age = entity.f_19797_ + partialTicks;

        // Matched by the pop at the end of the method, so the name tag drawn by super sees an
        // untransformed pose.
        pose.m_85836_();
        // face the entity's yaw
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(-yaw));
        // Scaling after the yaw turn scales about the entity's origin. For example, the 48 px
        // frame spans 3 blocks times 1.6, which is 4.8 blocks.
        pose.m_85841_(SCALE, SCALE, SCALE);

        // static frame
        cube(pose, vc, light, -24, 5, -0.25f, 48, 48, 0.5f, 64, 0, -64, 64, 0, 0, 64, 64);

        // spinner 1: one full turn per loop
        pose.m_85836_();
        // The pivot (0, 29) px is the frame's centre (y 5..53). Each spinner is centred on it too,
        // so they turn in place.
        rotateZAround(pose, 0, 29, loop(age, 360f));
        // A negative UV width mirrors the face horizontally: u runs from 58 down to 6.
        cube(pose, vc, light, -19.5f, 9.5f, -0.75f, 39, 39, 1.5f, 58, 70, -52, 52, 6, 70, 52, 52);
        pose.m_85849_();

        // spinner 2: half a turn backwards per loop
        pose.m_85836_();
        // Each part is centred on z=0 with a different depth (0.5, 1.5, 2, 4 px). This keeps front
        // and back faces of nested parts off the same plane.
        rotateZAround(pose, 0, 29, loop(age, -180f));
        cube(pose, vc, light, -16, 13, -1, 32, 32, 2, 128, 0, -42.66667f, 42.66667f, 85.33333f, 0, 42.66667f, 42.66667f);
        pose.m_85849_();

        // four lightning rods, one per diagonal
        lightning(pose, vc, light, -33.17157f, 32.79899f, -17.17157f, 44.79899f, -45f);
        // Each pivot is its rod's centre: origin plus half of 32x24. For example, -33.17 + 16 =
        // -17.17 and 32.80 + 12 = 44.80.
        lightning(pose, vc, light,  1.17157f, 32.79899f,  17.17157f, 44.79899f,  45f);
        lightning(pose, vc, light,  1.17157f,  2.20101f,  17.17157f, 14.20101f, 135f);
        lightning(pose, vc, light, -33.17157f, 2.20101f, -17.17157f, 14.20101f, -135f);

        pose.m_85849_();

        // Called after the pop so vanilla extras use the caller's pose.
        super.m_7392_(entity, yaw, partialTicks, pose, source, packedLight);
    }

    /**
     * Raises the name tag above the model.
     */
    @Override
    protected void m_7649_(RiftPortalEntity entity,
                         net.minecraft.network.chat.Component name,
                         PoseStack pose, MultiBufferSource source, int packedLight) {
        pose.m_85836_();
        // Offset is 2.1 blocks in world space, because the model's scale has already been popped.
        // Push/pop keeps it out of the caller's pose.
        pose.m_85837_(0.0, 2.1f, 0.0);
        super.m_7649_(entity, name, pose, source, packedLight);
        pose.m_85849_();
    }

    /** Spin angle for the given age, wrapped to one loop of {@link #LOOP_TICKS}. */
    private static float loop(float age, float degreesPerLoop) {
        // Example: age 20 gives 20/80 × 360 = 90°. The fractional partialTicks part keeps the turn
        // smooth between ticks.
        return (age % LOOP_TICKS) / LOOP_TICKS * degreesPerLoop;
    }

    /**
     * One lightning rod: a 32x24x4 slab rotated about (px, py) by {@code rot}
     * degrees.
     */
    private static void lightning(PoseStack pose, VertexConsumer vc, int light,
                                  float ox, float oy, float px, float py, float rot) {
        pose.m_85836_();
        rotateZAround(pose, px, py, rot);
        // z runs from -2 to +2 px, the deepest part, so rods sit in front of both spinners.
        cube(pose, vc, light, ox, oy, -2, 32, 24, 4, 128, 64, -64, 48, 128, 64, -64, 48);
        pose.m_85849_();
    }

    /**
     * Rotates the current space about the Z axis around a pivot given in
     * model pixels.
     */
    private static void rotateZAround(PoseStack pose, float pivotX, float pivotY,
                                      float degrees) {
        // PoseStack applies the last call first to vertices: move pivot to origin, rotate, move
        // back. Swapping the translations orbits the part instead.
        float px = pivotX / 16f, py = pivotY / 16f;
        pose.m_252880_(px, py, 0f);
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(degrees));
        pose.m_252880_(-px, -py, 0f);
    }

    /**
     * One cuboid: origin and size in pixels, plus the UV rectangles in pixels
     * for the -Z face ({@code n*}) and the +Z face ({@code s*}).
     */
    private static void cube(PoseStack pose, VertexConsumer vc, int light,
                             float ox, float oy, float oz,
                             float sx, float sy, float sz,
                             float nu, float nv, float nw, float nh,
                             float su, float sv, float sw, float sh) {
        // Pixels to blocks: 16 px = 1 block.
        float ax = ox / 16f, ay = oy / 16f, az = oz / 16f;
        float bx = (ox + sx) / 16f, by = (oy + sy) / 16f, bz = (oz + sz) / 16f;
        // Read once per cube, so any pose change must come before the call.
        PoseStack.Pose last = pose.m_85850_();
        org.joml.Matrix4f mat = last.m_252922_();
        org.joml.Matrix3f norm = last.m_252943_();
        // +Z and -Z faces only
        quad(vc, mat, norm, light, 0, 0, 1, bx, by, bz, ax, by, bz, ax, ay, bz, bx, ay, bz,
                su / TEX, sv / TEX, (su + sw) / TEX, (sv + sh) / TEX);
        // Also counter-clockwise seen from -Z, so both faces show from outside.
        quad(vc, mat, norm, light, 0, 0, -1, ax, by, az, bx, by, az, bx, ay, az, ax, ay, az,
                nu / TEX, nv / TEX, (nu + nw) / TEX, (nv + nh) / TEX);
    }

    /**
     * Vertices 0 and 3 take u0, 1 and 2 take u1. v0 is the top edge, v1 the bottom.
     */
    private static void quad(VertexConsumer vc, org.joml.Matrix4f mat, org.joml.Matrix3f norm,
                             int light, float nx, float ny, float nz,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3,
                             float u0, float v0, float u1, float v1) {
        vertex(vc, mat, norm, light, nx, ny, nz, x0, y0, z0, u0, v0);
        vertex(vc, mat, norm, light, nx, ny, nz, x1, y1, z1, u1, v0);
        vertex(vc, mat, norm, light, nx, ny, nz, x2, y2, z2, u1, v1);
        vertex(vc, mat, norm, light, nx, ny, nz, x3, y3, z3, u0, v1);
    }

    private static void vertex(VertexConsumer vc, org.joml.Matrix4f mat, org.joml.Matrix3f norm,
                               int light, float nx, float ny, float nz,
                               float x, float y, float z, float u, float v) {
        // Elements follow the entity vertex format's order: position, colour, UV, overlay, light,
        // normal.
        vc.m_252986_(mat, x, y, z).m_6122_(255, 255, 255, 255)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }


    /**
     * Besides the vanilla frustum check, the portal always renders within 96
     * blocks of the camera.
     */
    @Override
    public boolean m_5523_(RiftPortalEntity entity,
            net.minecraft.client.renderer.culling.Frustum frustum,
            double x, double y, double z) {
        // Compares squared distance with 96² (9216), which avoids a square root.
        return super.m_5523_(entity, frustum, x, y, z)
                || entity.m_20275_(x, y, z) < Mth.m_144952_(96.0D);
    }

}
