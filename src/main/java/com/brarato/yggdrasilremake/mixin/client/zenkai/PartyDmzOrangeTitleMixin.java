/*
 * Recolours the first centered bordered text drawn by renderRightPanelDetails by passing argument
 * index 5 of drawCenteredStringWithBorder through DmzOrangeTitleColors.placeholderColor. When the
 * legacy DMZ GUI option is on, the original value is kept instead.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.character.PartyMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.client.zenkai.gui.DmzOrangeTitleColors;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = PartyMenuScreen.class, remap = false)
public abstract class PartyDmzOrangeTitleMixin {

    /**
     * ordinal = 0 limits this to the first matching draw call in the method, and require = 1 makes
     * a missing target an error instead of a silent skip.
     */
    @ModifyArg(
            method = "renderRightPanelDetails(Lnet/minecraft/client/gui/GuiGraphics;II)V",
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/dragonminez/client/util/TextUtil;drawCenteredStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIII)V",
                    ordinal = 0),
            index = 5, remap = false, require = 1)
    private int zenkai$whiteEmptyPartyTitle(int originalColor) {
        return ZenkaiFeatureOptions.legacyDmzGui()
                ? originalColor
                : DmzOrangeTitleColors.placeholderColor(originalColor);
    }
}
