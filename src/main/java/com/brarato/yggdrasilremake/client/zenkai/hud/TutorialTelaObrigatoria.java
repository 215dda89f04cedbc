package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.fastjoin.JoiningWorldBridgeScreen;
import com.brarato.yggdrasilremake.client.fastjoin.ReconfigBridgeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Detecta telas que devem suprimir o HUD do mod: o prompt de resource pack do servidor
 * (obrigatório ou opcional), telas de conexão/carregamento/morte e as pontes de entrada do
 * fast-join.
 *
 * <p>O prompt de pack é reconhecido pela chave de tradução do título do {@code ConfirmScreen}.
 */
@OnlyIn(Dist.CLIENT)
public final class TutorialTelaObrigatoria {

    private static final String PACOTE_OBRIGATORIO = "multiplayer.requiredTexturePrompt";
    private static final String PACOTE_OPCIONAL = "multiplayer.texturePrompt";

    private TutorialTelaObrigatoria() {}

    /** true se um overlay está aberto ou a tela atual é uma das que suprimem o HUD do mod. */
    public static boolean ativa() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            // Qualquer overlay aberto (ex.: carregamento de recursos) também conta.
            if (mc.m_91265_() != null) return true;
            return obrigatoria(mc.f_91080_);
        } catch (Throwable t) {
            return false;
        }
    }

    /** A tela dada suprime o HUD do mod? null → false. */
    public static boolean obrigatoria(Screen s) {
        if (s == null) return false;
        // Other ConfirmScreens return here without reaching the list below, so they never suppress
        // the HUD.
        if (s instanceof ConfirmScreen) return doPacoteDeRecursos(s);
        // Telas de conexão, carregamento e morte.
        if (s instanceof ProgressScreen
                || s instanceof GenericDirtMessageScreen
                || s instanceof ReceivingLevelScreen
                || s instanceof LevelLoadingScreen
                || s instanceof ConnectScreen
                || s instanceof DeathScreen) return true;
        // Pontes de entrada do fast-join.
        return s instanceof JoiningWorldBridgeScreen
            || s instanceof ReconfigBridgeScreen;
    }

    /** O ConfirmScreen tem título com a chave de um prompt de resource pack (obrigatório ou opcional)? */
    static boolean doPacoteDeRecursos(Screen s) {
        try {
            if (s.m_96636_() == null) return false;
            // A title built from plain text, not a translation key, never counts as a pack prompt.
            if (!(s.m_96636_().m_214077_() instanceof TranslatableContents tc)) return false;
            String chave = tc.m_237508_();
            return chave != null
                && (chave.startsWith(PACOTE_OBRIGATORIO) || chave.startsWith(PACOTE_OPCIONAL));
        } catch (Throwable t) {
            return false;
        }
    }
}
