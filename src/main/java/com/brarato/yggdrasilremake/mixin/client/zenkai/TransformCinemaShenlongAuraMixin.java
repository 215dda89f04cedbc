/*
 * Adjusts the aura drawn by AuraRenderer while TransformCinemaDaimaShenlong reports an effect for
 * the player. Each returned aura layer gets that class's colour and a scaled alpha, the aura size
 * is multiplied, and spark bolts get a rewritten alpha. Around renderSparksImpl the player is
 * handed to faiscasDe at entry and null at return, so the alpha rewrite on each bolt draw between
 * them runs while that player is set. Every hook uses require = 0, so a missing target only
 * disables that hook.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.common.stats.StatsData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaDaimaShenlong;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AuraRenderer.class, remap = false)
public abstract class TransformCinemaShenlongAuraMixin {

    @Inject(method = "getAuraLayers", at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$shenlongAura(Player player, StatsData stats, float parcial, boolean use3D,
                                            CallbackInfoReturnable<List<AuraRenderer.AuraLayer>> ci) {
        float k = TransformCinemaDaimaShenlong.alfaDaAura(player);
        // A negative factor means no effect for this player, so the original layers stand.
        if (k < 0f) return;
        List<AuraRenderer.AuraLayer> camadas = ci.getReturnValue();
        // A factor at or below 0.001, or a null list, returns an empty list and hides the aura
        // entirely.
        if (k <= 0.001f || camadas == null) {
            ci.setReturnValue(List.of());
            return;
        }
        float[] cor = TransformCinemaDaimaShenlong.COR_DA_AURA;
        ArrayList<AuraRenderer.AuraLayer> result = new ArrayList<>(camadas.size());
        for (AuraRenderer.AuraLayer layer : camadas) {
            // The colour is cloned so the source layer's array is untouched. Only the first three
            // entries are overwritten, so any entries past the third keep their values.
            float[] c = layer.color.clone();
            c[0] = cor[0];
            c[1] = cor[1];
            c[2] = cor[2];
            // Alpha is scaled by the factor. For example, a layer alpha of 0.8 with k = 0.5 gives
            // 0.4.
            AuraRenderer.AuraLayer nova = new AuraRenderer.AuraLayer(layer.type, layer.layerId, c, layer.alpha * k);
            // style is not a constructor argument, so it is copied separately.
            nova.style = layer.style;
            result.add(nova);
        }
        ci.setReturnValue(result);
    }

    @Inject(method = "getAuraScale", at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$shenlongEscala(Player player, StatsData stats, CallbackInfoReturnable<float[]> ci) {
        float k = TransformCinemaDaimaShenlong.escalaDaAura(player);
        float[] s = ci.getReturnValue();
        // A factor of exactly 1, or a null or short array, leaves the scale alone. Otherwise each
        // of the first three entries is multiplied, so {1, 2, 1} with k = 1.5 becomes {1.5, 3,
        // 1.5}.
        if (k == 1f || s == null || s.length < 3) return;
        ci.setReturnValue(new float[]{s[0] * k, s[1] * k, s[2] * k});
    }

    @Inject(method = "renderSparksImpl", at = @At("HEAD"), require = 0, expect = 1)
    private static void zenkai$shenlongRaiosEntra(Player player, Matrix4f base, PoseStack pilha, Matrix4f projecao,
                                                  float parcial, boolean primeiraPessoa, CallbackInfo ci) {
        TransformCinemaDaimaShenlong.faiscasDe(player);
    }

    @Inject(method = "renderSparksImpl", at = @At("RETURN"), require = 0, expect = 1)
    private static void zenkai$shenlongRaiosSai(Player player, Matrix4f base, PoseStack pilha, Matrix4f projecao,
                                                float parcial, boolean primeiraPessoa, CallbackInfo ci) {
        TransformCinemaDaimaShenlong.faiscasDe(null);
    }

    /**
     * Index 9 is the last float parameter of LightningBoltRenderer.draw, per the target
     * descriptor. Its value is replaced by the result of alfaDasFaiscas.
     */
    @ModifyArg(method = "renderSparksImpl",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/render/effects/LightningBoltRenderer;draw(Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;IFFF[FZFF)V"),
            index = 9,
            require = 0, expect = 1)
    private static float zenkai$shenlongAlfaDosRaios(float alfa) {
        return TransformCinemaDaimaShenlong.alfaDasFaiscas(alfa);
    }
}
