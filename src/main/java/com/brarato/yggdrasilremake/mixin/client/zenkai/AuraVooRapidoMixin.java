/*
 * Replaces DMZ's 2D shader aura with a custom drawing while AuraVooRapido.aplica accepts the
 * player and view. It hooks the head of executeAuraShaderDraw and reads the use3D flag and the
 * three aura scale values from the core's cached aura snapshot through AuraCacheAccessor. It then
 * hands those scales, the layer and the render state to AuraVooRapido.desenhar and cancels the
 * original. When aplica refuses or the aura is 3D, the core draws as usual.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.aura.AuraVooRapido;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AuraRenderer.class, remap = false)
public abstract class AuraVooRapidoMixin {

    /** {@code dados} é o {@code CachedAuraData} do core, recebido como {@code Object}+{@code @Coerce}
     *  em vez do tipo, lido pelo {@link AuraCacheAccessor}. */
    @Inject(method = "executeAuraShaderDraw", at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$auraDeitadaNoVoo(Player player, @Coerce Object dados, AuraRenderer.AuraLayer camada,
            PoseStack pilha, Minecraft mc, Matrix4f projecao, Vec3 deslocamento, float parcial, float alfa,
            boolean primeiraPessoa, CallbackInfo ci) {
        // The cheapest check runs first, so a refused player never touches the cached data and the
        // original draw runs untouched.
        if (!AuraVooRapido.aplica(player, primeiraPessoa)) return;
        AuraCacheAccessor cache = (AuraCacheAccessor) dados;
        // Com a aura 3D, o desenho original segue.
        if (cache.zenkai$use3D()) return;
        // Only the three scale values come from the cache; the layer, pose stack, projection,
        // partial tick and alpha pass straight through from the original call.
        AuraVooRapido.desenhar(player, cache.zenkai$auraScaleX(), cache.zenkai$auraScaleY(),
                cache.zenkai$auraScaleZ(), camada, pilha, mc, projecao, parcial, alfa);
        // Cancel comes after the custom draw so the aura appears once: skipping it would draw the
        // core's aura on top, and cancelling earlier would draw nothing.
        ci.cancel();
    }
}
