package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.gui.DmzOrangeTextures;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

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
}
