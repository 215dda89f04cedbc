/*
 * Wraps every call to getMaxEyesTypes inside the listed screen methods. The eye text, the preview
 * grid clicks and mouse scrolling therefore all see the same raised count for a Glind character.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.character.CharacterCustomizationScreen;
import com.dragonminez.client.util.TextureCounter;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientGlind;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Olho extra da Glind no menu: a contagem de tipos de olho ganha um a mais quando o personagem é
 * da raça Glind.
 */
@Mixin(value = CharacterCustomizationScreen.class, remap = false)
public abstract class GlindRostoMenuMixin {

    @Shadow
    @Final
    private com.dragonminez.common.stats.character.Character character;

    @Redirect(method = {
            "renderEyesText",
            "handlePreviewGridClick",
            "mouseScrolled(DDDD)Z",
            "m_6050_(DDDD)Z"
    },
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/util/TextureCounter;getMaxEyesTypes(Ljava/lang/String;)I"),
            require = 0)
    private int zenkaiglind$olhoGlind(String modelo) {
        int contagem = TextureCounter.getMaxEyesTypes(modelo);
        // For example, a model with 4 eye types reports 5 for a Glind character, which lets each
        // of those methods reach the extra type. Other races get the original count.
        return ClientGlind.ehRaca(this.character) ? contagem + 1 : contagem;
    }
}
