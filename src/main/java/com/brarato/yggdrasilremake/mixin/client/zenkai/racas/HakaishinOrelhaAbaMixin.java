package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.buttons.TexturedTextButton;
import com.dragonminez.client.gui.character.CharacterCustomizationScreen;
import com.dragonminez.client.gui.character.util.ScaledScreen;
import com.dragonminez.client.util.TextUtil;
import com.brarato.yggdrasilremake.client.zenkai.racas.OrelhasHakaishin;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mostra as orelhas do Hakaishin na aba do rosto da tela de customização.
 *
 * <p>Para o Hakaishin, o primeiro rótulo da aba passa a ser o das orelhas, o
 * nome da orelha escolhida (guardada no {@code noseType}) aparece abaixo do
 * slot, e a aba ganha um botão de cor para o brinco ({@code bodyColor3}).
 */
@Mixin(value = CharacterCustomizationScreen.class, remap = false)
public abstract class HakaishinOrelhaAbaMixin extends ScaledScreen {

    @Unique
    private static final int PAINEL_X = 12;
    @Unique
    private static final int PAINEL_PAD = 12;
    // Altura do painel da aba; o topo fica a meia altura dele acima do centro da tela.
    @Unique
    private static final int PAINEL_ALTURA = 213;

    @Shadow
    @Final
    private com.dragonminez.common.stats.character.Character character;

    @Shadow
    @Final
    private List<?> activeTabs;

    @Shadow
    private int currentTabIndex;

    protected HakaishinOrelhaAbaMixin(Component title) {
        super(title);
    }

    /**
     * This body never runs. Mixin binds calls to the target's own createColorButton.
     */
    @Shadow
    private TexturedTextButton createColorButton(int x, int y, String fieldName) {
        throw new AssertionError();
    }

    @Unique
    private boolean zenkairacas$ehHakaishin() {
        return this.character != null && "hakaishin".equalsIgnoreCase(this.character.getRace());
    }

    @Unique
    private boolean zenkairacas$abaRosto() {
        // The bounds check keeps get from throwing when the index is out of range.
        if (this.currentTabIndex < 0 || this.currentTabIndex >= this.activeTabs.size()) return false;
        // String.valueOf turns a null entry into "null", which is never the face tab.
        return "FACE".equals(String.valueOf(this.activeTabs.get(this.currentTabIndex)));
    }

    /**
     * require = 1: loading fails if initTabWidgets is not found. At TAIL, the button is added
     * after the tab's own widgets, and only while the face tab is current.
     */
    @Inject(method = "initTabWidgets", at = @At("TAIL"), require = 1)
    private void zenkairacas$corDoBrinco(CallbackInfo ci) {
        if (!zenkairacas$ehHakaishin() || !zenkairacas$abaRosto()) return;
        // Integer division: with getUiHeight() 480 this gives 240 - 106 + 12 = 146, so the button
        // sits at y 142.
        int panelY = getUiHeight() / 2 - PAINEL_ALTURA / 2 + PAINEL_PAD;
        // Botão de cor do brinco, no campo bodyColor3, na coluna dos outros botões de cor (x = 16).
        this.m_142416_(createColorButton(16, panelY - 4, "bodyColor3"));
    }

    /**
     * Rebatiza o primeiro rótulo da aba do rosto como o das orelhas do Hakaishin.
     */
    @Redirect(method = "renderFaceText",
            at = @At(value = "INVOKE", ordinal = 0,
                     target = "Lcom/dragonminez/client/util/TextUtil;drawCenteredStringWithBorder(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V"),
            require = 1)
    private void zenkairacas$rotuloDoSlot(GuiGraphics g, Font font, Component texto, int centerX, int y, int cor) {
        // Only the first drawCenteredStringWithBorder call in renderFaceText (ordinal 0) comes
        // here. Other races get DMZ's text unchanged.
        if (zenkairacas$ehHakaishin()) texto = Component.m_237115_("gui.warriors.hakaishin.orelhas");
        TextUtil.drawCenteredStringWithBorder(g, font, texto, centerX, y, cor);
    }

    /**
     * At TAIL, so it draws after DMZ's face text. top + 65 puts it under the slot.
     */
    @Inject(method = "renderFaceText", at = @At("TAIL"), require = 1)
    private void zenkairacas$nomeDaOrelha(GuiGraphics g, int centerX, int top, CallbackInfo ci) {
        if (!zenkairacas$ehHakaishin()) return;
        // Nome da orelha escolhida, por baixo do slot.
        TextUtil.drawCenteredStringWithBorder(g, f_96547_,
                Component.m_237115_(OrelhasHakaishin.chaveLang(character.getNoseType())),
                centerX, top + 65, 0xFFFFFF);
    }
}
