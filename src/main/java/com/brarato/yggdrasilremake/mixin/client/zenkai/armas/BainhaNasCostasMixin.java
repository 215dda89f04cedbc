/*
 * Replaces the back weapon shown by DMZRacePartsLayer with a per-draw choice from BainhaNasCostas,
 * and hides and restores the blade around each anchored weapon draw. Each renderSword call runs
 * HEAD, then at most one BainhaNasCostas.calcular at the first getBackWeapon read, then RETURN,
 * which clears the per-draw fields. renderWeaponFromBodyAnchor reads the state left by that
 * sequence and gives it to antesDeDesenhar, then calls devolver on return. With require = 0, a
 * missing target method makes the matching hook not apply instead of failing to load.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.armas;

import com.dragonminez.client.render.layer.DMZRacePartsLayer;
import com.dragonminez.common.stats.character.Status;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.armas.BainhaNasCostas;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Bainha da v2.2 nas costas. Em renderSword a arma das costas, lida por
 * Status.getBackWeapon(), é trocada pela calculada em BainhaNasCostas uma vez
 * por desenho; em renderWeaponFromBodyAnchor a lâmina é escondida antes do
 * desenho e devolvida no fim.
 */
@Mixin(value = DMZRacePartsLayer.class, remap = false)
public abstract class BainhaNasCostasMixin {

    /**
     * Player passed to the current renderSword call; it is non-null only between that call's HEAD
     * and RETURN hooks.
     */
    @Unique
    private AbstractClientPlayer zenkai$jogadorDoDesenho;

    /**
     * State computed for the current draw; it stays null until the redirected getBackWeapon first
     * runs in that call.
     */
    @Unique
    private BainhaNasCostas.Estado zenkai$estadoDoDesenho;

    /**
     * Static, so it is shared by every layer instance: the activation message is logged at most
     * once while this class stays loaded.
     */
    @Unique
    private static boolean zenkai$recibo;

    @Inject(method = "renderSword", at = @At("HEAD"), require = 0)
    private void zenkai$inicioDasCostas(PoseStack pose, AbstractClientPlayer jogador, GeoBone corpo,
                                        MultiBufferSource buffers, float parcial, int luz,
                                        CallbackInfo ci) {
        this.zenkai$jogadorDoDesenho = jogador;
        this.zenkai$estadoDoDesenho = null;
        // devolver runs here as well as at RETURN, so a blade still hidden from an earlier draw is
        // given back before a new draw starts.
        BainhaNasCostas.devolver();
    }

    @Redirect(method = "renderSword", at = @At(value = "INVOKE",
            target = "Lcom/dragonminez/common/stats/character/Status;getBackWeapon()Ljava/lang/String;"),
            require = 0)
    private String zenkai$armaNasCostas(Status status) {
        // Lazy and once per draw: if renderSword reads getBackWeapon more than once, later reads
        // reuse the first result.
        if (this.zenkai$estadoDoDesenho == null) {
            this.zenkai$estadoDoDesenho = BainhaNasCostas.calcular(
                    this.zenkai$jogadorDoDesenho, status.getBackWeapon());

            if (this.zenkai$estadoDoDesenho.soBainha() && !BainhaNasCostasMixin.zenkai$recibo) {
                BainhaNasCostasMixin.zenkai$recibo = true;
                ZenkaiCore.LOGGER.info("[Bainha] Bainha da v2.2 nas costas com a arma na mao ativa");
            }
        }
        // Whatever BainhaNasCostas decided replaces the string renderSword would have read from
        // Status.
        return this.zenkai$estadoDoDesenho.armaNasCostas();
    }

    @Inject(method = "renderSword", at = @At("RETURN"), require = 0)
    private void zenkai$fimDasCostas(PoseStack pose, AbstractClientPlayer jogador, GeoBone corpo,
                                     MultiBufferSource buffers, float parcial, int luz,
                                     CallbackInfo ci) {
        this.zenkai$jogadorDoDesenho = null;
        this.zenkai$estadoDoDesenho = null;
        BainhaNasCostas.devolver();
    }

    /**
     * The state can be null here when this method runs outside renderSword, or before the redirect
     * ran in the current draw.
     */
    @Inject(method = "renderWeaponFromBodyAnchor", at = @At("HEAD"), require = 0)
    private void zenkai$escondeLamina(BakedGeoModel modelo, String ancora, GeoBone corpo,
                                      PoseStack pose, MultiBufferSource buffers, AbstractClientPlayer jogador,
                                      RenderType tipo, float parcial, int luz,
                                      float escala, CallbackInfo ci) {
        BainhaNasCostas.antesDeDesenhar(this.zenkai$estadoDoDesenho, modelo, ancora);
    }

    @Inject(method = "renderWeaponFromBodyAnchor", at = @At("RETURN"), require = 0)
    private void zenkai$devolveLamina(BakedGeoModel modelo, String ancora, GeoBone corpo,
                                      PoseStack pose, MultiBufferSource buffers, AbstractClientPlayer jogador,
                                      RenderType tipo, float parcial, int luz,
                                      float escala, CallbackInfo ci) {
        BainhaNasCostas.devolver();
    }
}
