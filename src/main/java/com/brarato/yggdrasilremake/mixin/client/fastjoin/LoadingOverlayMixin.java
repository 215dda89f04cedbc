package com.brarato.yggdrasilremake.mixin.client.fastjoin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingOverlay;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Remove a animação de fade-in do overlay de loading e descarta o overlay ao
 * fim do render assim que o tempo de fade-out foi definido.
 */
@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {
    @Shadow
    @Final
    private Minecraft f_96163_;
    @Shadow
    private long f_96168_;

    /**
     * TAIL runs after vanilla render has drawn the frame, so the check sees the value render left
     * in f_96168_.
     */
    @Inject(at = @At("TAIL"), method = "render")
    public void setScreen(GuiGraphics guiGraphics, int i, int j, float f, CallbackInfo ci) {
        // Any value other than -1 makes every later render call m_91150_(null) on f_96163_.
        if (f_96168_ != -1) f_96163_.m_91150_(null);
    }

    /**
     * Redirects every read of fadeIn inside render. The field itself keeps its value.
     */
    @Redirect(method = "render", at = @At(value = "FIELD", target = "Lnet/minecraft/client/gui/screens/LoadingOverlay;fadeIn:Z", opcode = Opcodes.GETFIELD))
    private boolean fadeIn(LoadingOverlay instance) {
        return false;
    }
}
