package com.brarato.yggdrasilremake.mixin.client.zenkai;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Lê a fotografia da aura que o DMZ guarda enquanto desenha
 * ({@code AuraRenderer$CachedAuraData}).
 *
 * {@code remap = false} nos campos também: são nomes do próprio DMZ, sem tradução.
 */
@Mixin(targets = "com.dragonminez.client.render.effects.AuraRenderer$CachedAuraData", remap = false)
public interface AuraCacheAccessor {

    /**
     * Getters only, so nothing here changes the core's cache. The cast in AuraVooRapidoMixin works
     * only because this interface is mixed into CachedAuraData.
     */
    @Accessor(value = "use3D", remap = false)
    boolean zenkai$use3D();

    @Accessor(value = "auraScaleX", remap = false)
    float zenkai$auraScaleX();

    @Accessor(value = "auraScaleY", remap = false)
    float zenkai$auraScaleY();

    @Accessor(value = "auraScaleZ", remap = false)
    float zenkai$auraScaleZ();
}
