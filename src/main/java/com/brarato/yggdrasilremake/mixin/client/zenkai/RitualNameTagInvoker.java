/*
 * Exposes two protected entity renderer methods so the ritual nametag code can call them on any
 * renderer cast to this interface; the invoker generates the bridging bodies.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Acceso a los métodos protegidos de EntityRenderer que usa el nametag
 * durante el ritual.
 */
@Mixin(EntityRenderer.class)
public interface RitualNameTagInvoker {

    @Invoker("shouldShowName")
    boolean zenkaiextra$shouldShowName(Entity entity);

    /**
     * Callers can check zenkaiextra$shouldShowName first so the ritual tag follows the renderer's
     * own visibility rule.
     */
    @Invoker("renderNameTag")
    void zenkaiextra$renderNameTag(Entity entity,
                                   Component text,
                                   PoseStack poseStack,
                                   MultiBufferSource buffer,
                                   int packedLight);
}
