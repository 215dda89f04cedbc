/*
 * Draws the one-digit bind slot buttons of SkillsMenuScreen as flat orange squares instead of
 * their texture, unless legacyDmzGui() is on. The head injection checks the screen in f_91080_,
 * then the six shadowed texture fields, then the button's size, then its label. If any check fails
 * it returns and the original rendering runs unchanged. When every check passes it draws the slot
 * itself and cancels.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.buttons.TexturedTextButton;
import com.dragonminez.client.gui.character.SkillsMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TexturedTextButton.class, remap = false)
public abstract class TexturedTextButtonBindSlotsMixin {

    @Shadow @Final private ResourceLocation texture;
    @Shadow @Final private int textureWidth;
    @Shadow @Final private int textureHeight;
    @Shadow @Final private int normalU;
    @Shadow @Final private int normalV;

    @Inject(
            method = {
                    "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
                    "m_87963_(Lnet/minecraft/client/gui/GuiGraphics;IIF)V"
            },
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 1,
            expect = 1
    )
    private void zenkai$orangeBindSlot(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick,
                                       CallbackInfo ci) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!(minecraft.f_91080_ instanceof SkillsMenuScreen) || ZenkaiFeatureOptions.legacyDmzGui()) {
            return;
        }
        // Only buttons whose texture fields match these exact values are restyled; any other
        // TexturedTextButton keeps its texture.
        if (!"dragonminez".equals(texture.m_135827_())
                || !"textures/gui/buttons/characterbuttons.png".equals(texture.m_135815_())
                || textureWidth != 10
                || textureHeight != 10
                || normalU != 152
                || normalV != 0) {
            return;
        }

        // The cast goes through Object because this mixin class is not declared as a Button.
        Button button = (Button) (Object) this;
        if (button.m_5711_() != 10 || button.m_93694_() != 10) {
            return;
        }
        String digit = button.m_6035_().getString();
        // A label that is not a single character from 1 to 8, such as "9", "10" or an empty
        // string, is left to the original rendering.
        if (digit.length() != 1 || digit.charAt(0) < '1' || digit.charAt(0) > '8') {
            return;
        }

        int x = button.m_252754_();
        int y = button.m_252907_();
        boolean active = button.f_93623_;
        // A disabled button never counts as hovered, so it always takes the inactive colours.
        boolean hovered = active && button.m_198029_();

        int outline = 0xFF0C0B0A;
        int fill = active ? (hovered ? 0xFFFFB833 : 0xFFFC9C00) : 0xFF26211A;
        int highlight = active ? (hovered ? 0xFFFFE2A0 : 0xFFFFAA60) : 0xFF5B4C34;
        int shadow = active ? 0xFF9A4800 : 0xFF1A1815;

        guiGraphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        // Later calls paint over earlier ones: the 10 by 10 outline, then an 8 by 8 fill inset by
        // one, a top row at y+1, a bottom row at y+8, and a right column from y+2 to y+8 in the
        // shadow colour.
        guiGraphics.m_280509_(x, y, x + 10, y + 10, outline);
        guiGraphics.m_280509_(x + 1, y + 1, x + 9, y + 9, fill);
        guiGraphics.m_280509_(x + 1, y + 1, x + 9, y + 2, highlight);
        guiGraphics.m_280509_(x + 1, y + 8, x + 9, y + 9, shadow);
        guiGraphics.m_280509_(x + 8, y + 2, x + 9, y + 8, shadow);
        // The label is centred by integer division: a text width of 6 gives x + 2, and a width of
        // 5 also gives x + 2.
        guiGraphics.m_280614_(minecraft.f_91062_, button.m_6035_(),
                x + (10 - minecraft.f_91062_.m_92852_(button.m_6035_())) / 2,
                y + 1,
                active ? 0x12110F : 0xA0A0A0, false);
        // Cancelling stops the original method, so the texture is not drawn on top of this slot.
        ci.cancel();
    }
}
