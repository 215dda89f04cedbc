package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.character.RaceSelectionScreen;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientGlind;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Padrão de cabeça da Glind: depois de {@code applyRaceDefaults} com a raça Glind, se a peça ativa
 * da cabeça for só {@code hair}, ela vira {@code ears1+hair}; outras escolhas ficam intocadas.
 */
@Mixin(value = RaceSelectionScreen.class, remap = false)
public abstract class GlindOrelhaPadraoMixin {

    @Shadow
    @Final
    private com.dragonminez.common.stats.character.Character character;

    /**
     * At RETURN the race defaults are already applied, so this adjusts their result. It runs at
     * every return of the method.
     */
    @Inject(method = "applyRaceDefaults(Ljava/lang/String;)V",
            at = @At("RETURN"),
            require = 0,
            expect = 1)
    private void zenkaiglind$orelhaPadrao(String raca, CallbackInfo ci) {
        // The race tested is the argument passed to applyRaceDefaults, not the character's stored
        // race.
        if (!ClientGlind.ehRaca(raca) || character == null) return;
        // Exact match only. An existing "ears1+hair" or any other choice is left as is, so
        // repeated calls don't change it again.
        if ("hair".equals(character.getActiveHeadBone())) {
            character.setActiveHeadBone("ears1+hair");
        }
    }
}
