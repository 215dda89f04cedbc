/*
 * Renders the tree boss entity with GeckoLib. The nested Model returns fixed geo, texture and
 * animation files, and before each frame's animation it shows or hides fruit bones from the
 * entity's fruitMask bits. The renderer scales the pose by the entity's m_6134_ value and draws
 * with a fixed packed light. Its two light overrides sample the super value at the base and at two
 * heights derived from that same scale, and keep the largest.
 */
package com.brarato.yggdrasilremake.client.zenkai.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.common.zenkai.bosses.BossEntities;
import com.brarato.yggdrasilremake.common.zenkai.bosses.TreeOfMightEntity;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.registries.RegistryObject;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Desenha a Árvore do Poder. */
public class TreeOfMightRenderer extends GeoEntityRenderer<TreeOfMightEntity> {
    public TreeOfMightRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Model());
        // Raio da sombra.
        this.f_114477_ = 3.0F;
    }

    /**
     * A árvore é escalada, então a luz é lida na base, no meio e no topo dela e vale a maior.
     * Estas são as alturas (em blocos) do meio e do topo para a escala atual.
     */
    private static int alturaMeio(TreeOfMightEntity e) {
        // Rounds 16 times the scale, with a floor of 1. Scale 1 gives 16 and scale 0.05 gives
        // round(0.8)=1. Scale 0.01 rounds to 0 and is lifted to 1, so this sample never falls back
        // onto the base position.
        return Math.max(1, Math.round(16f * e.m_6134_()));
    }
    private static int alturaTopo(TreeOfMightEntity e) {
        // Same rule with 31 and a floor of 2. Scale 1 gives 31, and scale 0.02 gives
        // round(0.62)=1, which is lifted to 2. At tiny scales this keeps the top sample one block
        // above the middle one.
        return Math.max(2, Math.round(31f * e.m_6134_()));
    }

    @Override
    protected int m_6086_(TreeOfMightEntity e, BlockPos pos) {
        // Keeps the brightest of three samples. For example, 4 at the base, 12 at the middle and 9
        // at the top yields 12, so a tall tree with a shaded base still gets the higher value.
        return Math.max(super.m_6086_(e, pos), Math.max(
                super.m_6086_(e, pos.m_6630_(alturaMeio(e))),
                super.m_6086_(e, pos.m_6630_(alturaTopo(e)))));
    }

    @Override
    protected int m_114508_(TreeOfMightEntity e, BlockPos pos) {
        // Applies the same three-point maximum to the m_114508_ value.
        return Math.max(super.m_114508_(e, pos),
                Math.max(super.m_114508_(e, pos.m_6630_(alturaMeio(e))),
                        super.m_114508_(e, pos.m_6630_(alturaTopo(e)))));
    }

    @Override
    public void m_7392_(TreeOfMightEntity entity, float ey, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        float s = entity.m_6134_();
        // This push, with the pop after super, confines the m_6134_ scale to this entity. Without
        // the pop, later draws would inherit the scale.
        ps.m_85836_();
        ps.m_85841_(s, s, s);
        // A árvore sempre é desenhada com luz máxima.
        light = 0xF000F0;
        super.m_7392_(entity, ey, pt, ps, buf, light);
        ps.m_85849_();
    }

    @Override public RenderType getRenderType(
            TreeOfMightEntity a, ResourceLocation t, @Nullable MultiBufferSource b, float pt) {
        return RenderType.m_110458_(t);
    }

    /** Esconde/mostra cada bone de fruto conforme a {@link TreeOfMightEntity#fruitMask() fruitMask}. */
    public static final class Model extends GeoModel<TreeOfMightEntity> {
        private static final ResourceLocation GEO = new ResourceLocation("dragonminez", "geo/entity/tree/tree_of_might.geo.json");
        private static final ResourceLocation TEX = new ResourceLocation("dragonminez", "textures/entity/tree/tree_of_might.png");
        private static final ResourceLocation ANIM = new ResourceLocation("dragonminez", "animations/entity/tree/tree_of_might.animation.json");

        @Override public ResourceLocation getModelResource(TreeOfMightEntity a) { return GEO; }
        @Override public ResourceLocation getTextureResource(TreeOfMightEntity a) { return TEX; }
        @Override public ResourceLocation getAnimationResource(TreeOfMightEntity a) { return ANIM; }

        @Override
        public void setCustomAnimations(TreeOfMightEntity e, long id, AnimationState<TreeOfMightEntity> st) {
            // Bits 0..23 da máscara mostram fruit_00..fruit_23; o bit 24 mostra fruit_big.
            int mask = e.fruitMask();
            // Every call sets each bone's hidden flag both ways, so a fruit whose bit clears
            // disappears on the next frame. A mask of 0b101 shows only fruit_00 and fruit_02.
            // Bones missing from the geo file come back null and are skipped.
            for (int i = 0; i < 24; i++) {
                CoreGeoBone b =
                        this.getAnimationProcessor().getBone(String.format("fruit_%02d", i));
                if (b != null) b.setHidden((mask & (1 << i)) == 0);
            }
            CoreGeoBone big =
                    this.getAnimationProcessor().getBone("fruit_big");
            // 0x1000000 equals 1 << 24, the bit just past the 24 small fruits.
            if (big != null) big.setHidden((mask & 0x1000000) == 0);
        }
    }

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers e) {
        RegistryObject<EntityType<TreeOfMightEntity>> ro = BossEntities.TREE_OF_MIGHT;
        // When the registry object is absent, no renderer is bound and the call does nothing.
        if (ro.isPresent()) e.registerEntityRenderer(ro.get(), TreeOfMightRenderer::new);
    }
}
