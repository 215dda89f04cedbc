/*
 * Draws Arma Tamagami items with GeckoLib, using a nested model that builds the geometry and
 * texture paths in the zenkaismp namespace from each item's nome(). The renderer only overrides
 * the render type, which it builds from the texture location.
 */
package com.brarato.yggdrasilremake.client.zenkai.render;

import com.brarato.yggdrasilremake.common.zenkai.items.ArmaTamagamiItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Renderer dos Arma Tamagami. Usa o GeoModel em
 * {@code assets/zenkaismp/geo/weapons/<nome>.geo.json} com textura em
 * {@code assets/zenkaismp/textures/item/weapons/<nome>.png}, sem animacao.
 */
public class ArmaTamagamiRenderer extends GeoItemRenderer<ArmaTamagamiItem> {

    public ArmaTamagamiRenderer() {
        super(new Modelo());
    }

    @Override
    public RenderType getRenderType(ArmaTamagamiItem animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110458_(texture);
    }

    private static final class Modelo extends GeoModel<ArmaTamagamiItem> {
        @Override
        public ResourceLocation getModelResource(ArmaTamagamiItem arma) {
            // For example, an item whose nome() returns "katana" loads
            // zenkaismp:geo/weapons/katana.geo.json, and its texture follows the same pattern
            // under textures/item/weapons/katana.png.
            return new ResourceLocation("zenkaismp", "geo/weapons/" + arma.nome() + ".geo.json");
        }
        @Override
        public ResourceLocation getTextureResource(ArmaTamagamiItem arma) {
            return new ResourceLocation("zenkaismp", "textures/item/weapons/" + arma.nome() + ".png");
        }
        @Override
        public ResourceLocation getAnimationResource(ArmaTamagamiItem arma) {
            // Returning null here declares no animation file, so only geometry and texture are
            // looked up per item.
            return null;
        }
    }
}
