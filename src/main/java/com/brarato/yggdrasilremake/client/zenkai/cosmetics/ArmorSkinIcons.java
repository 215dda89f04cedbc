/*
 * Asks the client mod bus, during model loading, to load every icon model location that
 * ArmorSkinArt.iconModels() returns, so those icons are baked and available for rendering.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registra os modelos de icone das skins de armadura (ArmorSkinArt) no
 * ModelEvent.RegisterAdditional.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ArmorSkinIcons {

    private ArmorSkinIcons() {}

    @SubscribeEvent
    public static void onRegisterModels(ModelEvent.RegisterAdditional event) {
        // Models registered here are loaded even when no item or block model refers to them; a
        // location left out of iconModels() is never baked.
        for (ResourceLocation model : ArmorSkinArt.iconModels()) {
            event.register(model);
        }
    }
}
