package com.brarato.yggdrasilremake.client.zenkai;

import com.brarato.yggdrasilremake.common.zenkai.net.RequestWishMenuC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Cancela a abertura da tela de desejos do DMZ e pede ao servidor o menu de
 * desejos do Zenkai no lugar.
 */
public final class WishScreenHijack {

    /** Classe da tela de desejos do DMZ. */
    private static final String DMZ_WISHES_SCREEN = "com.dragonminez.client.gui.WishesScreen";

    private WishScreenHijack() {}

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen screen = event.getNewScreen();
        if (screen == null || !DMZ_WISHES_SCREEN.equals(screen.getClass().getName())) {
            return;
        }
        // The DMZ screen is always cancelled, even when the channel is null and no menu is
        // requested.
        event.setCanceled(true);
        // Só pede o menu se o canal de rede existe.
        if (ZenkaiNet.CHANNEL != null) {
            ZenkaiNet.sendToServer(new RequestWishMenuC2S());
        }
    }
}
