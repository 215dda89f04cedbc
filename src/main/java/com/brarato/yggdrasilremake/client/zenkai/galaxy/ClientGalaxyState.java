package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.brarato.yggdrasilremake.client.zenkai.gui.GalaxyLandScreen;
import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyDimension;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyStateS2C;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Guarda o {@link GalaxyStateS2C} mais recente e dispara a ATERRISSAGEM:
 * a {@link GalaxyLandScreen} aparece quando o jogador cai dentro do raio
 * de um planeta.
 */
public final class ClientGalaxyState {

    /**
     * Static holder only; every member is static.
     */
    private ClientGalaxyState() {}

    /**
     * Volatile so the tick handler sees the latest packet stored by accept.
     */
    private static volatile GalaxyStateS2C state;
    /** Planetas cuja tela de aterrissagem foi dispensada; voltam a valer ao se afastar. */
    private static final Set<String> DISMISSED = ConcurrentHashMap.newKeySet();

    /**
     * Replaces the whole snapshot; the newest packet always wins.
     */
    public static void accept(GalaxyStateS2C s) {
        state = s;
    }

    public static GalaxyStateS2C get() {
        return state;
    }

    public static void dismiss(String planetId) {
        DISMISSED.add(planetId);
    }

    public static boolean inGalaxy(Minecraft mc) {
        return mc.f_91073_ != null
                && GalaxyDimension.LEVEL_KEY.equals(mc.f_91073_.m_46472_());
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // entrando em outro mundo: estado da galáxia anterior não vale
        state = null;
        // Clears dismissals too, so a planet dismissed in an earlier world can open its screen
        // again.
        DISMISSED.clear();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !inGalaxy(mc)) {
            // fora da galáxia: limpa os estados locais
            DISMISSED.clear();
            AstroNavigation.clear();
            return;
        }
        // Read the volatile once so the whole loop works on one snapshot even if accept runs
        // meanwhile.
        GalaxyStateS2C s = state;
        if (s == null) return;

        Vec3 pos = mc.f_91074_.m_20182_();
        long t = mc.f_91073_.m_46467_();

        for (GalaxyStateS2C.Planet p : s.planets) {
            double dist = pos.m_82554_(p.posAt(s.sunX, s.sunZ, t));
            // Hysteresis: with enterRadius 100 the screen opens within 100, but a dismissal is
            // only lifted beyond 135, so hovering near the edge does not reopen it.
            if (dist > p.enterRadius() * 1.35) { DISMISSED.remove(p.id()); continue; }
            if (dist <= p.enterRadius() && !DISMISSED.contains(p.id())
                    && mc.f_91080_ == null) {
                mc.m_91152_(new GalaxyLandScreen(p));
                // At most one screen per tick; later planets are not checked.
                return;
            }
        }
    }
}
