/*
 * Trims the base menu's navigation row and blocks the minigames screen. At the head of
 * initNavigationButtons it snapshots the screen's listeners from m_6702_; at its return it
 * compares against that snapshot to find the CustomTextureButtons just added. When there are
 * exactly six, it drops the fifth and spaces the rest evenly. Separately, switchMenu is cancelled
 * whenever its target is a MinigamesScreen.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.gui.buttons.CustomTextureButton;
import com.dragonminez.client.gui.character.MinigamesScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.dragonminez.client.gui.character.util.ScaledScreen;

import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BaseMenuScreen.class, remap = false)
public abstract class BaseMenuNavigationMixin extends ScaledScreen {

    /**
     * Snapshot shared by the two initNavigationButtons hooks; it is reset to empty after each use.
     */
    @Unique private List<? extends GuiEventListener> zenkai$beforeNavigation = List.of();

    protected BaseMenuNavigationMixin(Component title) { super(title); }

    @Inject(method = "initNavigationButtons()V", at = @At("HEAD"), require = 1)
    private void zenkai$captureNavigation(CallbackInfo ci) { zenkai$beforeNavigation = List.copyOf(this.m_6702_()); }

    @Inject(method = "initNavigationButtons()V", at = @At("RETURN"), require = 1)
    private void zenkai$removeMinigames(CallbackInfo ci) {
        List<CustomTextureButton> buttons = this.m_6702_().stream()
                .filter(w -> !zenkai$beforeNavigation.contains(w))
                .filter(CustomTextureButton.class::isInstance)
                .map(CustomTextureButton.class::cast).toList();
        zenkai$beforeNavigation = List.of();
        // Any other count means the row isn't the expected layout, so it is left untouched.
        if (buttons.size() != 6) return;
        // Drop the fifth navigation button and re-space the remaining ones.
        this.m_169411_(buttons.get(4));
        int column = 0;
        for (int i = 0; i < buttons.size(); i++) {
            // Kept buttons are spaced 40 apart, starting 90 left of centre. With getUiWidth() 400,
            // the five get 110, 150, 190, 230 and 270 through m_252865_.
            if (i != 4) buttons.get(i).m_252865_(this.getUiWidth() / 2 - 90 + 40 * column++);
        }
    }

    @Inject(method = "switchMenu(Lnet/minecraft/client/gui/screens/Screen;)V", at = @At("HEAD"),
            cancellable = true, require = 1)
    private void zenkai$ignoreMinigamesShortcut(Screen next, CallbackInfo ci) {
        if (next instanceof MinigamesScreen) ci.cancel();
    }
}
