/*
 * Adds halo controls to the character customization screen when the character's race passes
 * ClientAngel.ehRaca. After the tab widgets are built, two arrow buttons are added, but only on
 * the body tab. Each click reads the local player's halo index and steps it. The new value is
 * stored locally, sent to the server together with the current aura style, and then the widgets
 * are refreshed. After the body text is drawn, a line with the translated halo name is drawn under
 * it.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai.racas;

import com.dragonminez.client.gui.buttons.CustomTextureButton;
import com.dragonminez.client.gui.character.CharacterCustomizationScreen;
import com.dragonminez.client.gui.character.util.ScaledScreen;
import com.dragonminez.client.util.TextUtil;
import com.brarato.yggdrasilremake.client.zenkai.racas.ArgolasAngel;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAngel;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.common.zenkai.net.AuraHakaishinC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CharacterCustomizationScreen.class, remap = false)
public abstract class AnjoArgolaAbaMixin extends ScaledScreen {

    /**
     * Geometry of the left panel in GUI units: x offset, width, height and inner padding. The
     * arrow positions are computed from these values.
     */
    @Unique
    private static final int PAINEL_X = 12;
    @Unique
    private static final int PAINEL_W = 141;
    @Unique
    private static final int PAINEL_ALTURA = 213;
    @Unique
    private static final int PAINEL_PAD = 12;

    /**
     * Shadowed fields of the target screen are read to decide whether the halo controls apply.
     */
    @Shadow
    @Final
    private com.dragonminez.common.stats.character.Character character;

    @Shadow
    @Final
    private List<?> activeTabs;

    @Shadow
    private int currentTabIndex;

    protected AnjoArgolaAbaMixin(Component title) {
        super(title);
    }

    @Shadow
    protected abstract void refreshScreenWidgets();

    @Shadow
    private CustomTextureButton createArrowButton(int x, int y, boolean isLeft, Button.OnPress onPress) {
        throw new AssertionError();
    }

    @Unique
    private boolean zenkairacas$ehAnjo() {
        return character != null && ClientAngel.ehRaca(character.getRace());
    }

    @Unique
    private boolean zenkairacas$abaCorpo() {
        // Guards indices outside the list, such as -1 or one equal to the list size, because get
        // would throw on them.
        if (currentTabIndex < 0 || currentTabIndex >= activeTabs.size()) {
            return false;
        }
        // The tab is matched by its string form. String.valueOf turns a null tab into "null", so a
        // null tab is never taken for the body tab.
        return "BODY".equals(String.valueOf(activeTabs.get(currentTabIndex)));
    }

    @Unique
    private int zenkairacas$argola() {
        // With no local player, for example before a world is loaded, the halo reads as 0.
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? 0 : ClientAuraHakaishin.argolaDe(mc.f_91074_);
    }

    @Unique
    private void zenkairacas$enviar(int argola) {
        Minecraft mc = Minecraft.m_91087_();
        // The current style is read and sent back unchanged, so the packet only moves the halo.
        // The packet is still sent with style 0 when there is no player.
        int estilo = mc.f_91074_ == null ? 0 : ClientAuraHakaishin.estiloDe(mc.f_91074_);
        if (mc.f_91074_ != null) {
            // The new halo is stored locally under the player's UUID before the packet goes out.
            ClientAuraHakaishin.definirArgolaLocal(mc.f_91074_.m_20148_(), argola);
        }
        ZenkaiNet.sendToServer(new AuraHakaishinC2S(estilo, argola));
    }

    @Inject(method = "initTabWidgets", at = @At("TAIL"), require = 1)
    private void zenkairacas$setasDaArgola(CallbackInfo ci) {
        if (!zenkairacas$ehAnjo() || !zenkairacas$abaCorpo()) {
            return;
        }

        // Integer division gives 213 / 2 = 106. For a UI height of 400 this is 200 - 106 + 12 =
        // 106, so the arrows sit at y = 279.
        int top = getUiHeight() / 2 - PAINEL_ALTURA / 2 + PAINEL_PAD;
        int y = top + 173;

        // Six halo styles, cycled in both directions
        m_142416_(createArrowButton(PAINEL_X + 18, y, true, b -> {
            // floorMod keeps the index in 0..5, so stepping back from 0 gives 5, not -1. The left
            // arrow is drawn at x 30; the right one, at 12 + 141 - 28 = 125, steps forward from 5
            // to 0.
            zenkairacas$enviar(Math.floorMod(zenkairacas$argola() - 1, 6));
            // The widgets are rebuilt right after the new value is sent.
            refreshScreenWidgets();
        }));

        m_142416_(createArrowButton(PAINEL_X + PAINEL_W - 28, y, false, b -> {
            zenkairacas$enviar(Math.floorMod(zenkairacas$argola() + 1, 6));
            refreshScreenWidgets();
        }));
    }

    @Inject(method = "renderBodyText", at = @At("TAIL"), require = 1)
    private void zenkairacas$textoDaArgola(GuiGraphics graphics, int centerX, int top, CallbackInfo ci) {
        // Only the race is checked here, not the active tab.
        if (!zenkairacas$ehAnjo()) {
            return;
        }

        // The label joins the translated "gui.warriors.anjo.argola" text, ": " and the translated
        // key of the current halo. It is centred on centerX at top + 177 in white with a border.
        TextUtil.drawCenteredStringWithBorder(graphics, this.f_96547_,
                Component.m_237115_("gui.warriors.anjo.argola")
                        .m_7220_(Component.m_237113_(": "))
                        .m_7220_(Component.m_237115_(ArgolasAngel.chaveLang(zenkairacas$argola()))),
                centerX,
                top + 177, 0xFFFFFF);
    }
}
