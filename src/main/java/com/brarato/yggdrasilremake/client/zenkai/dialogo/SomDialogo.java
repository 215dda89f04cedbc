/*
 * Plays the dialog box's sound cues on the client: each public method names one dialog event's
 * sound id under the "zenkaismp" namespace and hands it, with a volume, to a single private helper
 * that builds a UI sound instance and plays it.
 */
package com.brarato.yggdrasilremake.client.zenkai.dialogo;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Sons da janela de diálogo: abrir a caixa, apressar a fala, próxima fala,
 * encerrar a conversa e desistir.
 */
@OnlyIn(Dist.CLIENT)
public final class SomDialogo {

    private SomDialogo() {}

    public static void abrirCaixa() {
        toca("dialogo.window", 1.0f);
    }

    public static void apressar() {
        // This is the only cue given a value below 1.0, so hurrying the typing sounds softer than
        // the other cues.
        toca("dialogo.pageswitch", 0.8f);
    }

    public static void proximaFala() {
        toca("dialogo.message", 1.0f);
    }

    public static void encerrarConversa() {
        toca("dialogo.decide", 1.0f);
    }

    public static void desistir() {
        toca("dialogo.cancel", 1.0f);
    }

    private static void toca(String id, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a sound manager there is nothing to play on, so the cue is dropped silently.
        if (mc.m_91106_() == null) return;
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvent.m_262824_(new ResourceLocation("zenkaismp", id)),
                1.0f, volume));
    }
}
