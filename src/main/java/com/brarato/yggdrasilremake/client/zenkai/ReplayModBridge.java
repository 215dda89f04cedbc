package com.brarato.yggdrasilremake.client.zenkai;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.fml.ModList;

/**
 * Ligação com o Replay Mod pro botão REPLAY do menu inicial. Usa a API do mod
 * só por reflexão, nunca import, pra não dar NoClassDefFoundError sem o jar.
 */
public final class ReplayModBridge {

    private ReplayModBridge() {}

    private static final String MOD_ID = "replaymod";
    private static final String CLASSE_MOD = "com.replaymod.replay.ReplayModReplay";
    private static final String CLASSE_VIEWER = "com.replaymod.replay.gui.screen.GuiReplayViewer";

    /** Tem o Replay Mod carregado? */
    public static boolean presente() {
        // Callers check this before offering the button. abrirViewer falls back on its own if the
        // mod is absent anyway.
        return ModList.get().isLoaded(MOD_ID);
    }

    /** Abre o viewer do Replay Mod. Qualquer falha cai na tela inicial vanilla
     *  em vez de derrubar o jogo. */
    public static void abrirViewer(Screen pai) {
        try {
            Class<?> modClass = Class.forName(CLASSE_MOD);
            // Reads the static "instance" field. Null means the mod is not set up yet and counts
            // as a failure.
            Object instancia = modClass.getField("instance").get(null);
            if (instancia == null) {
                throw new IllegalStateException("ReplayModReplay.instance ainda e null");
            }
            Class<?> viewer = Class.forName(CLASSE_VIEWER);
            // getConstructor only finds a public constructor taking exactly the mod class.
            Object gui = viewer.getConstructor(modClass).newInstance(instancia);
            viewer.getMethod("display").invoke(gui);
        } catch (Throwable t) {
            ZenkaiCore.LOGGER.error("[TitleMenu] Nao consegui abrir o Replay Viewer por reflexao; "
                    + "caindo na tela inicial vanilla (o Replay Mod poe o botao dele la).", t);
            // The fallback always opens a fresh TitleScreen.
            Minecraft.m_91087_().m_91152_(new TitleScreen());
        }
    }
}
