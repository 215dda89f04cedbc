package com.brarato.yggdrasilremake.client.zenkai.render;

import com.brarato.yggdrasilremake.common.zenkai.fauna.AranhaVampaEntity;
import com.brarato.yggdrasilremake.common.zenkai.fauna.FeraVampaEntity;
import com.brarato.yggdrasilremake.common.zenkai.fauna.VampaFauna;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Renderers da fauna Vampa. Geo/animação/textura vêm do id de cada entidade. */
public final class VampaFaunaRenderers {
    private VampaFaunaRenderers() {}

    private static ResourceLocation caminho(String pasta, String id, String ext) {
        // Example: ("geo", "aranha_vampa", ".geo.json") gives "geo/aranha_vampa.geo.json" in the
        // fixed namespace. The id must be a valid resource path, or ResourceLocation throws.
        return new ResourceLocation("zenkaismp", pasta + "/" + id + ext);
    }

    /** Modelo genérico cujo prefixo de recurso vem do {@code id} da entidade. */
    private static class ModeloVampa<T extends Entity & GeoAnimatable> extends GeoModel<T> {
        private final String id;
        ModeloVampa(String id) { this.id = id; }
        /**
         * The locations are rebuilt on every call, but the same id always yields the same paths.
         */
        @Override public ResourceLocation getModelResource(T o) { return caminho("geo", id, ".geo.json"); }
        @Override public ResourceLocation getTextureResource(T o) { return caminho("textures/entity/vampa", id, ".png"); }
        @Override public ResourceLocation getAnimationResource(T o) { return caminho("animations", id, ".animation.json"); }
    }

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers e) {
        // Aranha do Vampa.
        e.registerEntityRenderer((EntityType) VampaFauna.ARANHA.get(),
                ctx -> new GeoEntityRenderer<AranhaVampaEntity>(ctx, new ModeloVampa<>("aranha_vampa")) {{ this.f_114477_ = 0.6F; }});
        // Fera do Vampa, desenhada 2,6x maior.
        e.registerEntityRenderer((EntityType) VampaFauna.FERA.get(),
                ctx -> new GeoEntityRenderer<FeraVampaEntity>(ctx, new ModeloVampa<>("fera_vampa")) {{
                    // scaleWidth and scaleHeight enlarge only the drawing. The shadow value is set
                    // to the same 2.6 so it matches the drawn size.
                    this.scaleWidth = 2.6F; this.scaleHeight = 2.6F; this.f_114477_ = 2.6F; }});
    }

    /** Ganchos por entidade (hoje tudo vai pela fábrica genérica acima). */
    public static void registrar(EntityRendererProvider.Context ctx) {
        // sem renderers customizados — a fábrica genérica cobre as duas entidades.
    }
}
