/*
 * Lets EscTabletRenderContext save, restore and force the state of a
 * TransformationMaskBufferSource through the MaskBufferAccess interface. The current fields are
 * snapshotted before wrap and setEntityColors run, and before setMaskCaptureBlocked runs while the
 * context is active. Under an active context, the mask is blocked after wrap returns and every
 * later blocked request is forced to true. The save and restore methods copy the same eight fields
 * in opposite directions, so a MaskState round-trips those fields exactly.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.shader.TransformationMaskBufferSource;
import com.brarato.yggdrasilremake.client.zenkai.esc.EscTabletRenderContext;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Guarda o estado do buffer de máscara de transformação antes de
 * alterá-lo e, com a câmera de menu ativa, mantém a captura da máscara
 * bloqueada.
 */
@Mixin(value = TransformationMaskBufferSource.class, remap = false)
public abstract class EscTransformationMaskIsolationMixin
        implements EscTabletRenderContext.MaskBufferAccess {

    /**
     * These eight shadowed fields are the whole state that the save and restore methods copy.
     */
    @Shadow private MultiBufferSource delegate;
    @Shadow private boolean maskCaptureEnabled;
    @Shadow private boolean forceCaptureAll;
    @Shadow private boolean maskCaptureBlocked;
    @Shadow private boolean includeOriginal;
    @Shadow private int packedR;
    @Shadow private int packedG;
    @Shadow private int packedB;

    @Inject(method = "wrap",
            at = @At("HEAD"),
            remap = false, require = 0)
    private void zenkai$preservarDelegate(MultiBufferSource originalBuffer,
                                          CallbackInfoReturnable<
                                                  TransformationMaskBufferSource> cir) {
        // Taking the snapshot at HEAD means the saved state predates anything wrap changes.
        EscTabletRenderContext.snapshotMask(this);
    }

    /**
     * Captura o estado antes que as cores da entidade sejam trocadas.
     */
    @Inject(method = "setEntityColors",
            at = @At("HEAD"), remap = false, require = 0)
    private void zenkai$preservarCores(float firstRed, float firstGreen,
                                       float firstBlue, float secondRed,
                                       float secondGreen,
                                       float secondBlue, CallbackInfo ci) {
        // This is the same snapshot as in wrap, taken before setEntityColors makes its changes.
        EscTabletRenderContext.snapshotMask(this);
    }

    @Inject(method = "wrap",
            at = @At("RETURN"),
            remap = false, require = 0)
    private void zenkai$bloquearDesdePrimeiroBuffer(
            MultiBufferSource originalBuffer,
            CallbackInfoReturnable<TransformationMaskBufferSource> cir) {
        // Outside the context, the buffer is left as wrap produced it.
        if (!EscTabletRenderContext.active()) return;
        // Blocking right after wrap means even the first buffer wrapped while the context is
        // active skips mask capture.
        zenkai$blockEscMask();
    }

    @ModifyVariable(method = "setMaskCaptureBlocked",
            at = @At("HEAD"), argsOnly = true, remap = false,
            require = 0)
    private boolean zenkai$escSempreBloqueia(boolean requested) {
        // Outside the context, the requested value passes through and no snapshot is taken. Inside
        // it, the snapshot is taken before the forced value applies, so a later restore brings
        // back the previous flag.
        if (!EscTabletRenderContext.active()) return requested;
        EscTabletRenderContext.snapshotMask(this);
        // Com o contexto ativo, o bloqueio nunca é desfeito.
        return true;
    }

    @Override
    public void zenkai$saveMaskState(EscTabletRenderContext.MaskState state) {
        // Copies every shadowed field into the caller's state object. Some names differ between
        // the two sides, for example forceCaptureAll is stored as forceAll.
        state.delegate = this.delegate;
        state.captureEnabled = this.maskCaptureEnabled;
        state.includeOriginal = this.includeOriginal;
        state.forceAll = this.forceCaptureAll;
        state.blocked = this.maskCaptureBlocked;
        state.red = this.packedR;
        state.green = this.packedG;
        state.blue = this.packedB;
    }

    @Override
    public void zenkai$restoreMaskState(EscTabletRenderContext.MaskState state) {
        // This mirrors the save method field for field. A field added to one side but not the
        // other would be left unrestored.
        this.delegate = state.delegate;
        this.maskCaptureEnabled = state.captureEnabled;
        this.includeOriginal = state.includeOriginal;
        this.forceCaptureAll = state.forceAll;
        this.maskCaptureBlocked = state.blocked;
        this.packedR = state.red;
        this.packedG = state.green;
        this.packedB = state.blue;
    }

    @Override
    public void zenkai$blockEscMask() {
        // Turning off both capture switches and setting the blocked flag keeps this buffer from
        // adding anything to the mask.
        this.maskCaptureEnabled = false;
        this.forceCaptureAll = false;
        this.maskCaptureBlocked = true;
        // A parte continua sendo desenhada, sem entrar na máscara.
        this.includeOriginal = true;
    }
}
