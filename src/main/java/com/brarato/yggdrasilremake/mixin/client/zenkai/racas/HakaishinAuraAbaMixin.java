package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.buttons.CustomTextureButton;
import com.dragonminez.client.gui.character.CharacterCustomizationScreen;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.common.zenkai.net.AuraHakaishinC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.racas.AuraEstilos;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A aba de aura: para racas com seletor, as preferencias de aura viram um seletor de estilo com setas.
 */
@Mixin(value = CharacterCustomizationScreen.class, remap = false)
public abstract class HakaishinAuraAbaMixin extends Screen {

    /**
     * Required only because the mixin extends Screen; it never runs, since the mixin is merged
     * into the target class.
     */
    protected HakaishinAuraAbaMixin(Component title) {
        super(title);
    }

    @Unique
    private static final int PAINEL_X = 12;
    @Unique
    private static final int PAINEL_W = 141;

    @Shadow
    @Final
    private com.dragonminez.common.stats.character.Character character;

    @Shadow
    protected abstract void refreshScreenWidgets();

    /**
     * The body is never executed: the shadow resolves to the target's own createArrowButton.
     */
    @Shadow
    private CustomTextureButton createArrowButton(int x, int y, boolean isLeft, Button.OnPress onPress) {
        throw new AssertionError();
    }

    /** Nas outras racas este mixin nao faz nada. */
    @Unique
    private boolean zenkairacas$temSeletor() {
        return character != null && AuraEstilos.temSeletor(character.getRace());
    }

    /** O estilo atual sai do {@link ClientAuraHakaishin}; 0 sem jogador local. */
    @Unique
    private int zenkairacas$estilo() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? 0 : ClientAuraHakaishin.estiloDe(mc.f_91074_);
    }

    /** Grava o estilo localmente em {@code ClientAuraHakaishin} e o envia ao servidor. */
    @Unique
    private void zenkairacas$enviar(int estilo) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // The style is stored locally as well as sent, so the refreshScreenWidgets call right
            // after can show it without waiting for the server.
            ClientAuraHakaishin.definirLocal(mc.f_91074_.m_20148_(), estilo);
        }
        ZenkaiNet.sendToServer(new AuraHakaishinC2S(estilo, -1));
    }

    /**
     * Entra antes do metodo original: para racas com seletor cancela os botoes de preferencia de aura e,
     * havendo mais de um estilo, adiciona duas setas que ciclam o estilo.
     */
    @Inject(method = "initAuraPreferenceButtons", at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkairacas$widgetsDoEstilo(int top, CallbackInfo ci) {
        if (!zenkairacas$temSeletor()) {
            return;
        }
        // Cancelled before checking the total, so a race with zero or one style gets no aura
        // preference buttons and no arrows.
        ci.cancel();

        int total = AuraEstilos.total(character.getRace());
        if (total <= 1) {
            return;
        }

        // Arrows sit at x 30 and 125, both at top + 149.
        final int ax = 30;

        int y = top + 149;
        m_142416_(createArrowButton(ax, y, true, b -> {
            // floorMod wraps around at both ends. With total 3, going back from style 0 gives 2
            // rather than -1, and going forward from 2 gives 0.
            zenkairacas$enviar(Math.floorMod(zenkairacas$estilo() - 1, total));
            refreshScreenWidgets();
        }));

        m_142416_(createArrowButton(125, y, false, b -> {
            zenkairacas$enviar(Math.floorMod(zenkairacas$estilo() + 1, total));
            refreshScreenWidgets();
        }));
    }

    /**
     * Para racas com seletor, o texto do botao passa a ser a chave de lang do estilo atual.
     */
    @Inject(method = "auraTypeKey", at = @At("HEAD"), cancellable = true, require = 0, expect = 1)
    private void zenkairacas$textoDoEstilo(CallbackInfoReturnable<String> cir) {
        if (!zenkairacas$temSeletor()) {
            return;
        }
        // setReturnValue cancels the original, so its own key is never computed for these races.
        cir.setReturnValue(AuraEstilos.chaveLang(character.getRace(), zenkairacas$estilo()));
    }

}
