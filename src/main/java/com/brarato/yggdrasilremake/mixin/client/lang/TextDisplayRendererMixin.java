package com.brarato.yggdrasilremake.mixin.client.lang;

import com.brarato.yggdrasilremake.client.zenkai.lang.HoloTranslate;

import net.minecraft.client.renderer.entity.DisplayRenderer;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Traduz o texto do TextDisplay (holograma) logo antes de ele ser quebrado em
 * linhas (splitLines), trocando o componente recebido pelo resultado de
 * HoloTranslate.
 */
@Mixin(DisplayRenderer.TextDisplayRenderer.class)
public abstract class TextDisplayRendererMixin {

    /**
     * The argument is swapped at HEAD, so every later step of splitLines, including line wrapping
     * and width measurement, works on the translated component rather than the received one.
     */
    @ModifyVariable(method = "splitLines", at = @At("HEAD"), argsOnly = true)
    private Component zenkaiextra$translateHolo(Component text) {
        return HoloTranslate.translate(text);
    }
}
