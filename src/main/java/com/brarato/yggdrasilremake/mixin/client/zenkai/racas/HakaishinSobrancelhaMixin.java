package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.util.BoneVisibilityHandler;
import com.brarato.yggdrasilremake.client.zenkai.racas.ArmaduraHakaishin;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientHakaishin;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Esconde as sobrancelhas do Hakaishin quando ele usa o olho 6, e as mostra
 * com qualquer outro olho.
 */
@Mixin(value = BoneVisibilityHandler.class, remap = false)
public abstract class HakaishinSobrancelhaMixin {

    /** O único olho que não tem sobrancelha. */
    @Unique
    private static final int WARRIORS$OLHO_DESENHADO = 6;

    /**
     * No fim do método, para que a visibilidade decidida aqui prevaleça sobre a
     * que a DMZ acabou de pôr.
     */
    @Inject(method = "updateVisibility(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lnet/minecraft/client/player/AbstractClientPlayer;Lsoftware/bernie/geckolib/renderer/layer/GeoRenderLayer;)V",
            at = @At("TAIL"), require = 1)
    private static void zenkairacas$sobrancelhaDoOlho6(BakedGeoModel model, AbstractClientPlayer player,
                                                       GeoRenderLayer<?> camada, CallbackInfo ci) {
        // Brows of any other race are left as DMZ set them.
        if (model == null || !ClientHakaishin.ehRaca(player)) return;

        com.dragonminez.common.stats.character.Character c = ArmaduraHakaishin.personagem(player);
        // If no character is found, esconder is false and the brows are shown.
        boolean esconder = c != null && c.getEyesType() == WARRIORS$OLHO_DESENHADO;

        for (String nome : new String[] {"right_brow", "left_brow"}) {
            // A model without a brow bone is skipped.
            GeoBone osso = model.getBone(nome).orElse(null);
            if (osso != null) osso.setHidden(esconder);
        }
    }
}
