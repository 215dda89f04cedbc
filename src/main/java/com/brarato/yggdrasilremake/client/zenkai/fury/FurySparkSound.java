/*
 * Plays a quiet ki-sparks sound at each loaded player whose Fury is active, at most once every 60
 * ticks per player. TIMERS holds, per player UUID, the tick count before which no new sound may
 * play. An entry is removed as soon as that player's Fury ends, so the next activation sounds at
 * once.
 */
package com.brarato.yggdrasilremake.client.zenkai.fury;

import com.dragonminez.common.init.MainSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class FurySparkSound {
    private FurySparkSound() {}

    private static final Map<UUID, Long> TIMERS = new HashMap<>();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.m_91104_()) return;
        // Clearing only makes each active player play again immediately.
        if (TIMERS.size() > 64) TIMERS.clear();

        long now = mc.f_91073_.m_46467_();
        for (Player player : mc.f_91073_.m_6907_()) {
            if (!ClientFury.isActive(player)) {
                TIMERS.remove(player.m_20148_());
                continue;
            }
            // No entry gives 0, so the first active tick always plays.
            long next = TIMERS.getOrDefault(player.m_20148_(), 0L);
            if (now < next) continue;
            // Random pitch in 0.9 to 1.1.
            float pitch = 0.9f + player.m_217043_().m_188501_() * 0.2f;
            mc.f_91073_.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    MainSounds.KI_SPARKS.get(), SoundSource.PLAYERS, 0.3f, pitch, false);
            // 60 ticks = 3 segundos
            TIMERS.put(player.m_20148_(), now + 60L);
        }
    }
}
