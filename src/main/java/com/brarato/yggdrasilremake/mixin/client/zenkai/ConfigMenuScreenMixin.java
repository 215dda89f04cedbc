/*
 * Adds Zenkai's options to the DMZ settings screen once the screen has built its own list. Each
 * option comes from a factory (DmzConfigOption or TargetHudClientConfig) that takes a translation
 * key, the current value read at build time, and a setter called on change; integer and float
 * options also take a minimum and maximum. Factory results are opaque Objects and are added only
 * when not null. The legacy GUI toggle goes to the top and every other option is appended, so the
 * on-screen order follows the order of these blocks.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.ConfigMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.DmzConfigOption;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.hud.TargetHudClientConfig;

import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injeta as opções do Zenkai na própria tela de configurações do DMZ
 * ({@code ConfigMenuScreen.initializeConfigOptions()}). Cada opção só entra na lista se a
 * fábrica a criar (retorno não nulo).
 */
@Mixin(value = ConfigMenuScreen.class, remap = false)
public class ConfigMenuScreenMixin {

    @Shadow @Final private List configOptions;

    /**
     * TAIL means the core has already filled configOptions, so appending puts Zenkai options after
     * the core's and the insert at index 0 lands above them.
     */
    @Inject(method = "initializeConfigOptions", at = @At("TAIL"))
    private void zenkaismp$addTargetHudOptions(CallbackInfo ci) {
        // A GUI antiga do DMZ, inserida no TOPO da lista
        Object legacyOpt = DmzConfigOption.newBoolean(
                "config.legacyDmzGui",
                ZenkaiFeatureOptions.legacyDmzGui(),
                ZenkaiFeatureOptions::setLegacyDmzGui);
        if (legacyOpt != null) {
            // Inserting at index 0 pushes every core entry down one place; the later adds are
            // unaffected because they append at the end.
            configOptions.add(0, legacyOpt);
        }

        // The target HUD options use TargetHudClientConfig's own factories, not DmzConfigOption,
        // while still following the same null check.
        Object opt = TargetHudClientConfig.newBooleanOption(
                "config.zenkaiTargetHud",
                TargetHudClientConfig.enabled(),
                TargetHudClientConfig::setEnabled
        );
        // A null here leaves the list as it was and the following options still go in.
        if (opt != null) {
            configOptions.add(opt);
        }

        // Tamanho do HUD de alvo (0.50x..1.50x)
        Object scaleOpt = TargetHudClientConfig.newFloatOption(
                "config.zenkaiTargetHudScale",
                TargetHudClientConfig.scale(),
                0.5F,
                1.5F,
                TargetHudClientConfig::setScale);
        // The slider's bounds are 0.5F and 1.5F, and the setter receives the value the slider
        // reports.
        if (scaleOpt != null) {
            configOptions.add(scaleOpt);
        }

        Object superDash = DmzConfigOption.newBoolean(
                "config.zenkaiSuperDash",
                ZenkaiFeatureOptions.superDash(),
                ZenkaiFeatureOptions::setSuperDash);
        // From here on every option is a DmzConfigOption boolean, appended below the target HUD
        // scale slider.
        if (superDash != null) {
            configOptions.add(superDash);
        }

        Object danoFlutuante = DmzConfigOption.newBoolean(
                "config.zenkaiDanoFlutuante",
                ZenkaiFeatureOptions.danoFlutuante(),
                ZenkaiFeatureOptions::setDanoFlutuante);
        if (danoFlutuante != null) {
            configOptions.add(danoFlutuante);
        }

        Object reacoesGolpe = DmzConfigOption.newBoolean(
                "config.zenkaiReacoesGolpe",
                ZenkaiFeatureOptions.reacoesGolpe(),
                ZenkaiFeatureOptions::setReacoesGolpe);
        if (reacoesGolpe != null) {
            configOptions.add(reacoesGolpe);
        }

        Object tremor = DmzConfigOption.newBoolean(
                "config.zenkaiTremorImpacto",
                ZenkaiFeatureOptions.tremorImpacto(),
                ZenkaiFeatureOptions::setTremorImpacto);
        if (tremor != null) {
            configOptions.add(tremor);
        }

        Object mira = DmzConfigOption.newBoolean(
                "config.zenkaiMiraTerceira",
                ZenkaiFeatureOptions.miraTerceira(),
                ZenkaiFeatureOptions::setMiraTerceira);
        if (mira != null) {
            configOptions.add(mira);
        }

        Object cinema = DmzConfigOption.newBoolean(
                "config.zenkaiTransformCinema",
                ZenkaiFeatureOptions.transformCinema(),
                ZenkaiFeatureOptions::setTransformCinema);
        if (cinema != null) {
            configOptions.add(cinema);
        }

        Object altMusic = DmzConfigOption.newBoolean(
                "config.zenkaiAltCinemaMusic",
                ZenkaiFeatureOptions.altCinemaMusic(),
                ZenkaiFeatureOptions::setAltCinemaMusic);
        if (altMusic != null) {
            configOptions.add(altMusic);
        }

        Object kiBloom = DmzConfigOption.newBoolean(
                "config.zenkaiKiBloom",
                ZenkaiFeatureOptions.kiBloom(),
                ZenkaiFeatureOptions::setKiBloom);
        if (kiBloom != null) {
            configOptions.add(kiBloom);
        }

        Object outlineGlow = DmzConfigOption.newBoolean(
                "config.zenkaiOutlineGlow",
                ZenkaiFeatureOptions.outlineGlow(),
                ZenkaiFeatureOptions::setOutlineGlow);
        if (outlineGlow != null) {
            configOptions.add(outlineGlow);
        }

        Object kiEmbers = DmzConfigOption.newBoolean(
                "config.zenkaiKiEmbers",
                ZenkaiFeatureOptions.kiEmbers(),
                ZenkaiFeatureOptions::setKiEmbers);
        if (kiEmbers != null) {
            configOptions.add(kiEmbers);
        }

        Object reserva = DmzConfigOption.newBoolean(
                "config.zenkaiReserveFirstSlot",
                ZenkaiFeatureOptions.reserveFirstSlot(),
                ZenkaiFeatureOptions::setReserveFirstSlot);
        if (reserva != null) {
            configOptions.add(reserva);
        }

        // Volume dos sons do Ki, em percentual (0..100)
        Object volumeKi = DmzConfigOption.newInt(
                "config.zenkaiKiSoundVolume",
                ZenkaiFeatureOptions.kiSoundVolume(),
                0,
                100,
                v -> ZenkaiFeatureOptions.setKiSoundVolume(Math.round(v.floatValue())));
        // The slider reports a Number; floatValue then Math.round turns it into an int before it
        // is stored, so 49.5 becomes 50 and 49.4 becomes 49.
        if (volumeKi != null) {
            configOptions.add(volumeKi);
        }

    }
}
