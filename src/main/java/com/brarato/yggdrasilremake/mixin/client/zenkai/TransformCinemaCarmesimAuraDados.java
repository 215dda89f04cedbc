package com.brarato.yggdrasilremake.mixin.client.zenkai;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Acesso ao estado privado do CachedAuraData do DragonMinez, usado na transformacao carmesim. */
@Mixin(targets = "com.dragonminez.client.render.effects.AuraRenderer$CachedAuraData", remap = false)
public interface TransformCinemaCarmesimAuraDados {

    /** Progresso do alfa e crescimento da aura. */
    @Accessor(value = "alphaProgress", remap = false) void zenkai$carmesimAlfa(float valor);
    @Accessor(value = "growth", remap = false) void zenkai$carmesimCrescimento(float valor);

    /** Escala x/y/z da aura. */
    @Accessor(value = "auraScaleX", remap = false) void zenkai$carmesimTamanhoX(float valor);
    @Accessor(value = "auraScaleY", remap = false) void zenkai$carmesimTamanhoY(float valor);
    @Accessor(value = "auraScaleZ", remap = false) void zenkai$carmesimTamanhoZ(float valor);

    /** Escala do corpo x/y/z. So leitura. */
    @Accessor(value = "bodyScaleX", remap = false) float zenkai$carmesimCorpoX();
    /**
     * The aura mixin reads these to build auraScale as the scene scale times the body scale.
     */
    @Accessor(value = "bodyScaleY", remap = false) float zenkai$carmesimCorpoY();
    @Accessor(value = "bodyScaleZ", remap = false) float zenkai$carmesimCorpoZ();
}
