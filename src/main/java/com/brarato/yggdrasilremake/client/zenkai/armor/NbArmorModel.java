package com.brarato.yggdrasilremake.client.zenkai.armor;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Modelo das armaduras NB ({@code ZenkaiNbArmorItem}): o humanoide de armadura em duas camadas,
 * como a vanilla — INNER (calças) e OUTER (demais peças), cada uma com sua folga.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class NbArmorModel extends HumanoidModel<LivingEntity> {

    public static final ModelLayerLocation INNER =
            new ModelLayerLocation(new ResourceLocation("zenkaismp", "nb_armor"), "inner_armor");
    public static final ModelLayerLocation OUTER =
            new ModelLayerLocation(new ResourceLocation("zenkaismp", "nb_armor"), "outer_armor");

    public NbArmorModel(ModelPart root) {
        super(root);
    }

    /** Registra as duas camadas; sem isso o bake das camadas falha. */
    @SubscribeEvent
    public static void registrarCamadas(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Mesmas folgas da armadura vanilla: 0.5 por dentro, 1.0 por fora; textura 64x32.
        event.registerLayerDefinition(INNER,
                () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0.0F), 64, 32));
        event.registerLayerDefinition(OUTER,
                () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1.0F), 0.0F), 64, 32));
    }
}
