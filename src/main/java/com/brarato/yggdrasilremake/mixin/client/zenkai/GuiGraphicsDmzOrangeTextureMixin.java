package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.gui.DmzOrangeTextures;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZonasHud;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Recolore as GUI da DMZ para laranja, aplicando o mapeamento de texturas no ponto comum das chamadas
 * {@code blit}, salvo quando a GUI legada está ligada.
 */
@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsDmzOrangeTextureMixin {

    /**
     * require = 2 makes startup fail unless both innerBlit overloads are found. Local 0 is this,
     * so index 1 is the texture argument.
     */
    @ModifyVariable(method = {
            "innerBlit(Lnet/minecraft/resources/ResourceLocation;IIIIIFFFF)V",
            "innerBlit(Lnet/minecraft/resources/ResourceLocation;IIIIIFFFFFFFF)V"
    }, at = @At("HEAD"), argsOnly = true, index = 1, require = 2, expect = 2)
    private ResourceLocation zenkai$orangeDmzAtlas(ResourceLocation texture) {
        // The option is read on every blit, so switching the legacy GUI takes effect on the next
        // frame drawn.
        return ZenkaiFeatureOptions.legacyDmzGui() ? texture : DmzOrangeTextures.resolve(texture);
    }

    /**
     * While a DMZ HUD overlay draws, ZonasHud measures each fill and blit rectangle (fill's
     * corners may come in any order). innerBlit takes x1, x2, y1, y2.
     */
    @Inject(method = "fill(Lnet/minecraft/client/renderer/RenderType;IIIIII)V", at = @At("HEAD"))
    private void zenkai$medirFill(RenderType tipo, int x1, int y1, int x2, int y2, int z, int cor, CallbackInfo ci) {
        if (ZonasHud.medindo) ZonasHud.medir(((GuiGraphics) (Object) this).m_280168_().m_85850_().m_252922_(), x1, y1, x2, y2);
    }

    @Inject(method = "innerBlit(Lnet/minecraft/resources/ResourceLocation;IIIIIFFFF)V", at = @At("HEAD"))
    private void zenkai$medirBlit(ResourceLocation textura, int x1, int x2, int y1, int y2, int z,
                                  float u0, float u1, float v0, float v1, CallbackInfo ci) {
        if (ZonasHud.medindo) ZonasHud.medir(((GuiGraphics) (Object) this).m_280168_().m_85850_().m_252922_(), x1, y1, x2, y2);
    }

    @Inject(method = "innerBlit(Lnet/minecraft/resources/ResourceLocation;IIIIIFFFFFFFF)V", at = @At("HEAD"))
    private void zenkai$medirBlitCor(ResourceLocation textura, int x1, int x2, int y1, int y2, int z,
                                     float u0, float u1, float v0, float v1, float r, float g, float b, float a, CallbackInfo ci) {
        if (ZonasHud.medindo) ZonasHud.medir(((GuiGraphics) (Object) this).m_280168_().m_85850_().m_252922_(), x1, y1, x2, y2);
    }
}
