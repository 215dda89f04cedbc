/*
 * Hooks the eight drawStringWithBorder and drawCenteredStringWithBorder overloads of TextUtil and
 * passes each text to GokuTutorialCapture.texto just before TextUtil draws it. The overloads
 * differ only in whether the text is a String or a Component and whether a border colour is given.
 * Each handler forwards the graphics context, font, text, x and y, and drops the colours. The
 * final flag is true for the centered family and false for the plain one. No handler cancels, so
 * the original drawing always runs afterwards.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.tutorial;

import com.dragonminez.client.util.TextUtil;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialCapture;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Repassa à captura do tutorial os textos desenhados pelo {@code TextUtil}
 * (drawStringWithBorder/drawCenteredStringWithBorder, com String ou Component, com ou sem a cor
 * da borda). Todos {@code require=0}: sem o alvo, o texto só não é capturado.
 */
@Mixin(value = TextUtil.class, remap = false)
public class GokuTutorialTextUtilMixin {

    /**
     * The descriptor ending in IIII selects the seven-argument String overload: x, y, text colour
     * and border colour.
     */
    @Inject(method = "drawStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;"
            + "Ljava/lang/String;IIII)V", at = @At("HEAD"), require = 0)
    private static void zenkai$texto7s(GuiGraphics g, Font font, String s, int x, int y, int cor, int borda,
                                       CallbackInfo ci) {
        // The false flag marks this as a plain draw, while the centered handlers below pass true.
        GokuTutorialCapture.texto(g, font, s, x, y, false);
    }

    /**
     * This is the same seven-argument overload, but with a Component instead of a String, so
     * capture receives the styled text object.
     */
    @Inject(method = "drawStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;"
            + "Lnet/minecraft/network/chat/Component;IIII)V", at = @At("HEAD"), require = 0)
    private static void zenkai$texto7c(GuiGraphics g, Font font, Component c, int x, int y, int cor, int borda,
                                       CallbackInfo ci) {
        GokuTutorialCapture.texto(g, font, c, x, y, false);
    }

    /**
     * The descriptor ending in III is the six-argument overload with no border colour, which is
     * still captured the same way.
     */
    @Inject(method = "drawStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;"
            + "Ljava/lang/String;III)V", at = @At("HEAD"), require = 0)
    private static void zenkai$texto6s(GuiGraphics g, Font font, String s, int x, int y, int cor,
                                       CallbackInfo ci) {
        GokuTutorialCapture.texto(g, font, s, x, y, false);
    }

    /**
     * This is the Component version of the six-argument plain overload.
     */
    @Inject(method = "drawStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;"
            + "Lnet/minecraft/network/chat/Component;III)V", at = @At("HEAD"), require = 0)
    private static void zenkai$texto6c(GuiGraphics g, Font font, Component c, int x, int y, int cor,
                                       CallbackInfo ci) {
        GokuTutorialCapture.texto(g, font, c, x, y, false);
    }

    /**
     * The centered family mirrors the four plain signatures one for one, and only the method name
     * in the descriptor changes.
     */
    @Inject(method = "drawCenteredStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;"
            + "Ljava/lang/String;IIII)V", at = @At("HEAD"), require = 0)
    private static void zenkai$centro7s(GuiGraphics g, Font font, String s, int x, int y, int cor, int borda,
                                        CallbackInfo ci) {
        // The true flag is the only thing that tells capture this text came from a centered draw,
        // because x and y are forwarded as the caller gave them.
        GokuTutorialCapture.texto(g, font, s, x, y, true);
    }

    @Inject(method = "drawCenteredStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;"
            + "Lnet/minecraft/network/chat/Component;IIII)V", at = @At("HEAD"), require = 0)
    private static void zenkai$centro7c(GuiGraphics g, Font font, Component c, int x, int y, int cor, int borda,
                                        CallbackInfo ci) {
        GokuTutorialCapture.texto(g, font, c, x, y, true);
    }

    /**
     * This is the six-argument centered String overload, without a border colour.
     */
    @Inject(method = "drawCenteredStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;"
            + "Ljava/lang/String;III)V", at = @At("HEAD"), require = 0)
    private static void zenkai$centro6s(GuiGraphics g, Font font, String s, int x, int y, int cor,
                                        CallbackInfo ci) {
        GokuTutorialCapture.texto(g, font, s, x, y, true);
    }

    @Inject(method = "drawCenteredStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;"
            + "Lnet/minecraft/network/chat/Component;III)V", at = @At("HEAD"), require = 0)
    private static void zenkai$centro6c(GuiGraphics g, Font font, Component c, int x, int y, int cor,
                                        CallbackInfo ci) {
        // This is the last of the eight handlers, and like the others it has require = 0, so a
        // missing overload just means its text is not captured.
        GokuTutorialCapture.texto(g, font, c, x, y, true);
    }
}
