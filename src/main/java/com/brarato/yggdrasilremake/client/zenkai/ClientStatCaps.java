package com.brarato.yggdrasilremake.client.zenkai;

import com.dragonminez.common.init.MainAttributes;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Sobe no cliente o teto dos atributos de stat do DragonMinez para
 * {@code Integer.MAX_VALUE}, uma vez, no primeiro login.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientStatCaps {

    private ClientStatCaps() {}

    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Integer.MAX_VALUE as a double, 2147483647.0.
     */
    private static final double TETO = Integer.MAX_VALUE;
    private static boolean feito = false;

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Checking the mod first keeps Dmz, and with it MainAttributes, from loading without the
        // jar.
        if (feito || !ModList.get().isLoaded("dragonminez")) return;
        // subir() returns true even after a failure, so the raise is tried only once per game run,
        // not on every login.
        feito = Dmz.subir();
    }

    /** Toca na API do DMZ só com o jar presente (pra não carregar classes dele sem ele). */
    private static final class Dmz {

        static boolean subir() {
            try {
                int subidos = 0;
                subidos += subir(MainAttributes.STRENGTH.get());
                subidos += subir(MainAttributes.STRIKE_POWER.get());
                subidos += subir(MainAttributes.RESISTANCE.get());
                subidos += subir(MainAttributes.VITALITY.get());
                subidos += subir(MainAttributes.KI_POWER.get());
                subidos += subir(MainAttributes.ENERGY.get());
                if (subidos > 0) LOG.info("[ZenkaiExtra] client: teto de {} stat(s) do DMZ subiu pra {}", subidos, TETO);
                return true;
            } catch (Throwable t) {
                LOG.warn("[ZenkaiExtra] client: nao deu pra subir o teto dos stats do DMZ", t);
                return true;
            }
        }

        /** Troca, por reflexão, o campo double do RangedAttribute que guarda o máximo atual
         *  pelo TETO. Retorna 1 se subiu, 0 se não. */
        private static int subir(Attribute attribute) throws IllegalAccessException {
            if (!(attribute instanceof RangedAttribute ranged)) return 0; // só RangedAttribute tem teto
            double atual = ranged.m_147362_();
            // Already at or above the ceiling, so the attribute counts as not raised and nothing
            // is written.
            if (atual >= TETO) return 0;

            // The field is found by value. The first declared double equal to the current max is
            // the one overwritten.
            for (Field field : RangedAttribute.class.getDeclaredFields()) {
                if (field.getType() != double.class) continue;
                // Needed because the fields of RangedAttribute are not public.
                field.setAccessible(true);
                if (field.getDouble(ranged) != atual) continue;
                field.setDouble(ranged, TETO);
                return 1;
            }
            return 0;
        }
    }
}
