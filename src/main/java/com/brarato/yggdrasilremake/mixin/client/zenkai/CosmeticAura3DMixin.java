package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.AuraCosmetica3D;

import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cosméticos de aura em 3D.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class CosmeticAura3DMixin {

    /**
     * Nas células Smooth, God e Aura3D: quando {@link AuraCosmetica3D#desenhar} desenha a aura
     * cosmética, o desenho original é pulado.
     */
    @Inject(method = {"executeSmoothDraw", "executeGodDraw", "executeAura3DDraw"},
            at = @At("HEAD"), cancellable = true, require = 0, expect = 3)
    private static void zenkai$auraCosmetica3D(Player player, @Coerce Object dados, AuraRenderer.AuraLayer camada,
            PoseStack pilha, Matrix4f projecao, float parcial, boolean primeiraPessoa, boolean emPe,
            CallbackInfo ci) {
        // One injector serves three methods, so all three must share this parameter list; expect =
        // 3 counts one hit each. On true the cosmetic aura replaces the core draw; on false the
        // core draws as usual.
        if (AuraCosmetica3D.desenhar(player, dados, camada, pilha, projecao, parcial, primeiraPessoa, emPe)) {
            ci.cancel();
        }
    }

    /**
     * Troca o desenho entregue a {@code captureBloom} pela versão embrulhada por
     * {@link AuraCosmetica3D#embrulharBloom}.
     */
    @ModifyVariable(method = "captureBloom", at = @At("HEAD"), argsOnly = true, require = 0, expect = 1)
    private static Runnable zenkai$bloomDaAuraCosmetica(Runnable redesenho) {
        // argsOnly at HEAD swaps the Runnable parameter before captureBloom reads it, so the bloom
        // pass redraws through the wrapper.
        return AuraCosmetica3D.embrulharBloom(redesenho);
    }
}
