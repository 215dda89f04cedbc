/*
 * Changes the native aura renderer in two ways for the legendary form. First, it multiplies the
 * size array from getAuraScale by a factor from TransformacaoLendaria. Second, while
 * TransformacaoLendaria.emSequencia holds for a player, it skips the shader aura preparation, the
 * ghost aura, the first-person aura and the sparks. Sparks drawn outside the sequence are wrapped
 * in a ClientLegendary push at entry and pop at return. Every hook uses require = 0, so a missing
 * target leaves that part native.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.effects.AuraRenderer;
import com.dragonminez.client.render.util.PlayerEffectQueue;
import com.dragonminez.common.stats.StatsData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.legendary.ClientLegendary;
import com.brarato.yggdrasilremake.client.zenkai.legendary.FormaLendaria;
import com.brarato.yggdrasilremake.client.zenkai.legendary.TransformacaoLendaria;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ajusta a escala da aura nativa para a forma lendária e suprime aura e raios
 * durante a sequência de transformação.
 */
@Mixin(value = AuraRenderer.class, remap = false)
public abstract class LegendaryAuraFxMixin {

    /**
     * Runs at RETURN so it can read the native scale and replace it.
     */
    @Inject(method = "getAuraScale", at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$escalaLendaria(Player player, StatsData stats,
                                              CallbackInfoReturnable<float[]> cir) {
        float[] s = cir.getReturnValue();
        // A null array, one with fewer than three components, or missing stats keeps the native
        // scale.
        if (s == null || s.length < 3 || stats == null) return;
        Float[] m = stats.getCharacter().getResolvedModelScaling();
        // Only the first three entries of the model scaling are copied into a primitive array; a
        // null or shorter array passes null to fatorAuraNativa instead.
        float[] escalaModelo = m != null && m.length >= 3
                ? new float[]{m[0], m[1], m[2]} : null;
        float k = TransformacaoLendaria.fatorAuraNativa(
                stats, escalaModelo, Minecraft.m_91087_().m_91296_());
        // A factor within 1.0E-4 of 1 counts as no change, so the native array is returned
        // untouched and nothing is reported; for example, k = 1.00005 returns early.
        if (Math.abs(k - 1f) < 1.0E-4f) return;
        FormaLendaria.recibo("escala da aura");
        // A new array is built, so the native one is not written to; for example, {1, 2, 1} with k
        // = 1.5 becomes {1.5, 3, 1.5}.
        cir.setReturnValue(new float[]{s[0] * k, s[1] * k, s[2] * k});
    }

    /**
     * Setting null at HEAD returns before any native preparation for this entry; a null entry
     * falls through to the native code.
     */
    @Inject(method = "prepareShaderAura", at = @At("HEAD"), cancellable = true,
            require = 0, expect = 1)
    private static void zenkai$auraDaSequencia(PlayerEffectQueue.AuraRenderEntry entrada,
                                               CallbackInfoReturnable<Object> cir) {
        if (entrada != null && TransformacaoLendaria.emSequencia(entrada.player())) {
            cir.setReturnValue(null);
        }
    }

    /** Durante a sequência lendária, a aura fantasma não é desenhada. */
    @Inject(method = "renderShaderGhostAura",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$semFantasmaNaSequencia(Player player, @Coerce Object dados,
                                                      PoseStack pilha, Minecraft mc, float parcial,
                                                      Matrix4f projecao,
                                                      CallbackInfoReturnable<Boolean> cir) {
        // Returning false at HEAD skips the native ghost-aura drawing for this player.
        if (TransformacaoLendaria.emSequencia(player)) cir.setReturnValue(false);
    }

    /** Durante a sequência lendária, a aura em primeira pessoa não é desenhada. */
    @Inject(method = "renderShaderFirstPersonAura",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$semAuraNaLenteNaSequencia(Player player, float parcial,
                                                         PoseStack pilha, Minecraft mc,
                                                         Matrix4f projecao, CallbackInfo ci) {
        if (TransformacaoLendaria.emSequencia(player)) ci.cancel();
    }

    /** Entrada e saída embrulham os raios no contexto lendário; na sequência, os raios são cancelados. */
    @Inject(method = "renderSparksImpl",
            at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private static void zenkai$raiosEntra(Player player, Matrix4f basePose, PoseStack pilha,
                                          Matrix4f projecao, float parcial,
                                          boolean primeiraPessoaLocal, CallbackInfo ci) {
        // The cancel comes before pushCtx, and the cancelled return bypasses the method's own
        // returns, so the RETURN hook below does not pop either and the context stays balanced.
        if (TransformacaoLendaria.emSequencia(player)) { ci.cancel(); return; }
        ClientLegendary.pushCtx(player);
    }

    /**
     * Pops the context pushed on entry on each normal return from renderSparksImpl.
     */
    @Inject(method = "renderSparksImpl",
            at = @At("RETURN"), require = 0, expect = 1)
    private static void zenkai$raiosSai(Player player, Matrix4f basePose, PoseStack pilha,
                                        Matrix4f projecao, float parcial,
                                        boolean primeiraPessoaLocal, CallbackInfo ci) {
        ClientLegendary.popCtx();
    }
}
