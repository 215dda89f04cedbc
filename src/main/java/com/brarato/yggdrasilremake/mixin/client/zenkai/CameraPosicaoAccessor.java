package com.brarato.yggdrasilremake.mixin.client.zenkai;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Expõe {@code Camera.setPosition} por um invoker, para colocar a câmera na mão.
 *
 * Sem {@code remap = false} de propósito: {@code setPosition} é nome vanilla e passa pelo
 * remapeamento.
 */
@Mixin(Camera.class)
public interface CameraPosicaoAccessor {
    /**
     * The invoker method name differs from the target, so setPosition is named explicitly and
     * remapped as a vanilla name.
     */
    @Invoker("setPosition")
    void zenkai$posicao(double x, double y, double z);
}
