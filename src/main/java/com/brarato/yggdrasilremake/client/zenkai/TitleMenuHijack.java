package com.brarato.yggdrasilremake.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.gui.ZenkaiTitleScreen;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Troca a tela inicial pelo menu Zenkai por dois caminhos:
 *
 * <ul>
 *   <li>{@code ScreenEvent.Opening} pega a troca normal, na abertura da tela.
 *   <li>{@code ScreenEvent.Render.Pre} pega a tela vanilla já residente que o
 *       evento de abertura não pegou: cancela o desenho dela e abre o menu Zenkai.
 * </ul>
 */
public final class TitleMenuHijack {

    private TitleMenuHijack() {}

    /**
     * Each path logs only its first swap per session.
     */
    private static boolean avisouEvento;
    private static boolean avisouFrame;

    /** Registra no log que a troca está armada. */
    public static void armar() {
        ZenkaiCore.LOGGER.info("[TitleMenu] Troca da tela inicial armada (enabled={}).",
                TitleMenuConfig.ENABLED.get());
    }

    // ===== Caminho 1: troca na ação de abrir (vanilla → trocada) =====
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen nova = event.getNewScreen();
        // With the option off, the vanilla title screen is left alone.
        if (!(nova instanceof TitleScreen)
                || !TitleMenuConfig.ENABLED.get()) {
            return;
        }
        if (!avisouEvento) {
            avisouEvento = true;
            ZenkaiCore.LOGGER.info("[TitleMenu] Trocando pelo evento de abertura ({}).",
                    nova.getClass().getName());
        }
        // The replacement is made before the vanilla screen is shown, so it is never drawn.
        event.setNewScreen(new ZenkaiTitleScreen());
    }

    // ===== Caminho 2: tira a tela vanilla RESIDENTE (no frame) =====
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        Screen tela = event.getScreen();
        if (!(tela instanceof TitleScreen) || !TitleMenuConfig.ENABLED.get()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Só troca se ESTA é a tela atualmente exibida.
        if (mc.f_91080_ != tela) {
            return;
        }
        if (!avisouFrame) {
            avisouFrame = true;
            ZenkaiCore.LOGGER.info("[TitleMenu] Tela vanilla residente trocada no frame ({}). " +
                    "O evento de abertura nao pegou esta, e e por isso que esta rede existe.",
                    tela.getClass().getName());
        }
        // The vanilla frame is cancelled so it is not drawn for even one frame before the switch.
        event.setCanceled(true); // não renderiza a tela vanilla
        mc.m_91152_(new ZenkaiTitleScreen()); // troca pelo menu Zenkai
    }

}
