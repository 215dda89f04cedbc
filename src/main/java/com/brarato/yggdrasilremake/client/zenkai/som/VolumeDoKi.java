/*
 * Lowers the volume of ki sounds as they start to play, by the percentage that
 * ZenkaiFeatureOptions.kiSoundVolume returns. aoTocar picks sounds by id and passes the id's path
 * to ehSomDeKi. It then writes the scaled value straight into the raw volume field through a mixin
 * accessor. JA_AJUSTADOS remembers each instance already scaled, so a repeated event cannot
 * compound the cut.
 */
package com.brarato.yggdrasilremake.client.zenkai.som;

import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;
import com.brarato.yggdrasilremake.mixin.client.som.AbstractSoundInstanceVolumeAccessor;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class VolumeDoKi {

    private static final String DMZ = "dragonminez";

    private VolumeDoKi() {}

    /**
     * Weak keys let finished sound instances be dropped from the set, and the synchronized wrapper
     * guards add.
     */
    private static final Set<SoundInstance> JA_AJUSTADOS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    @SubscribeEvent
    public static void aoTocar(PlaySoundEvent event) {
        SoundInstance som = event.getSound();
        if (som == null) return;

        int volume = ZenkaiFeatureOptions.kiSoundVolume();
        // A setting of 100 or more means no change, so this code can only lower volumes.
        if (volume >= 100) return;

        ResourceLocation id = som.m_7904_();
        if (id == null || !DMZ.equals(id.m_135827_()) || !ehSomDeKi(id.m_135815_())) return;

        // Cada instancia e ajustada uma so vez, direto no volume cru.
        if (som instanceof AbstractSoundInstance abstrato && JA_AJUSTADOS.add(som)) {
            AbstractSoundInstanceVolumeAccessor campo = (AbstractSoundInstanceVolumeAccessor) abstrato;
            // Negative settings clamp to zero. With a setting of 40, a raw volume of 1.0 becomes
            // 1.0 * 40 / 100 = 0.4.
            campo.zenkai$definirVolumeCru(campo.zenkai$volumeCru() * Math.max(0, volume) / 100.0f);
        }
    }

    public static boolean ehSomDeKi(String caminho) {
        return caminho != null && (caminho.startsWith("ki_")
                || caminho.equals("kiblast_shoot")
                || caminho.equals("laserbeam"));
    }
}
