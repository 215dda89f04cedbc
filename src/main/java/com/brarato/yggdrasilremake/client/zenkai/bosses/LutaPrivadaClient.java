package com.brarato.yggdrasilremake.client.zenkai.bosses;

import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiBossEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** 
controle da privacidade no cliente 
guarda o id das estatuas do jogador usadas pelas lutas vivas que sao dele
*/
public final class LutaPrivadaClient {

    /** Tempo maximo (em ticks) que uma luta minha mantem a estatua escondida. */
    private static final long TETO_TICKS = 48_000L;

    private LutaPrivadaClient() {}

    /**
     estatuas (id das entidades) usadas pelas minhas lutas vivas.
     */
    private static final Set<Integer> ESTATUAS = new HashSet<>();

    /** Primeiro tick em que cada luta minha foi vista (base do teto). */
    private static final Map<Integer, Long> DESDE = new HashMap<>();
    /**
     * Identity hash of the client level seen by the last recalculation; esconde only hides statues
     * while the current level has the same hash. limpar sets it to 0.
     */
    private static int mundo;
    private static boolean ligado;

    // ligar o cliente
    static void ligar() {
        // onClientTick calls this every tick, so the flag makes the two hooks get assigned only
        // once.
        if (ligado) return; // idempotente
        ligado = true;
        // informa ao boss quem eh o jogador local
        ZenkaiBossEntity.JOGADOR_LOCAL = () -> {
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            return p == null ? null : p.m_20148_();
        };
        // os npcs consultam esconde() pra saber se somem no cliente
        ZenkaiNpcEntity.ESCONDIDA_NO_CLIENT = LutaPrivadaClient::esconde;
    }

    /**
     culling do client
     o boss privado de outro jogador e os projeteis dele somem, assim como as estatuas das minhas lutas
     */
    public static boolean esconde(Entity e) {
        try {
            if (e instanceof ZenkaiBossEntity boss) return boss.alheioNoClient();
            if (e instanceof Projectile pr && pr.m_19749_() instanceof ZenkaiBossEntity dono) {
                return dono.alheioNoClient();
            }
            // estatuas escondidas pelas minhas lutas, so no mesmo mundo
            if (ESTATUAS.isEmpty()) return false;
            Minecraft mc = Minecraft.m_91087_();
            return mc.f_91073_ != null && System.identityHashCode(mc.f_91073_) == mundo
                    && ESTATUAS.contains(e.m_19879_());
        } catch (Throwable t) {
            return false; // privacidade nunca pode derrubar nada
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ligar(); // por garantia
        try {
            recalcular();
        } catch (Throwable t) {
            // nenhum erro em tick de cliente pode derrubar o jogo
            limpar();
        }
    }

    private static void recalcular() {
        // Rebuilt from scratch each tick, so a statue reappears on the first tick its boss no
        // longer qualifies.
        ESTATUAS.clear();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            DESDE.clear();
            return;
        }
        mundo = System.identityHashCode(mc.f_91073_);
        UUID eu = mc.f_91074_.m_20148_();
        long agora = mc.f_91073_.m_46467_();

        Set<Integer> vivos = new HashSet<>();
        for (Entity e : mc.f_91073_.m_104735_()) {
            // Only bosses that are alive and whose private owner is the local player count.
            if (!(e instanceof ZenkaiBossEntity boss) || !boss.m_6084_() || !eu.equals(boss.donoPrivado())) {
                continue;
            }
            int estatua = boss.estatuaEscondida();
            if (estatua < 0) continue; // nada a esconder
            vivos.add(boss.m_19879_());
            // The first tick a boss is seen is kept per entity id, so the ceiling counts from the
            // first sighting.
            long desde = DESDE.computeIfAbsent(boss.m_19879_(), k -> agora);
            // passado o teto, a estatua volta a aparecer
            boolean expirado = (agora - desde) > TETO_TICKS || agora < desde;
            if (!expirado) ESTATUAS.add(estatua);
        }
        // luta que morreu ou sumiu sai da memoria
        DESDE.keySet().retainAll(vivos);
    }

    private static void limpar() {
        ESTATUAS.clear();
        DESDE.clear();
        mundo = 0;
    }

    /** trocar de mundo/servidor zera tudo */
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        limpar();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        limpar();
    }
}
