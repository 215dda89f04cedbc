/*
 * Tracks other players' meditating bodies on the client, keyed by owner UUID and updated from
 * server packets through receber. Each client tick ages out entries that no packet has refreshed
 * for more than VALIDADE ticks. When the dragonminez mod is loaded, a tick either poses the live
 * entity (phase 1) or keeps a stand-alone copy built from the sent appearance, and phase 2 copies
 * are drawn after entities. MEDITANDO caches the entity ids that meditando reports, and it is
 * rebuilt whenever entries change. All state is dropped on login, on logout, and when no level
 * exists.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CorposMeditando {

    private CorposMeditando() {}

    /**
     * Age limit in counted ticks: an entry seen at relogio 100 is still kept at 130 and removed at
     * 131, because 31 is greater than 30.
     */
    private static final int VALIDADE = 30;

    /**
     * entidade is -1 until a packet gives a real id, and copiaId is a synthetic id fixed when the
     * entry is created.
     */
    static final class Corpo {
        UUID dono;
        String nome = "";
        int entidade = -1;
        byte fase;
        Vec3 pos = Vec3.f_82478_;
        float yaw;
        CompoundTag aparencia;
        int visto;
        /**
         * Only CorpoClone handles this copy, and soltarCopia must release it before it is replaced
         * or dropped.
         */
        Object copia;
        int copiaId;
    }

    private static final Map<UUID, Corpo> CORPOS = new HashMap<>();
    private static final Set<Integer> MEDITANDO = new HashSet<>();
    private static int relogio;
    /**
     * Ids count down, so entries get -200000300, then -200000301, and so on, and never repeat
     * within a session.
     */
    private static int proximoId = -200_000_300;

    public static void receber(TreinoImagemPacotes.CorpoS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // Packets about the local player are ignored.
        if (m.dono().equals(mc.f_91074_.m_20148_())) return;

        // computeIfAbsent keeps the same copiaId across updates for the same owner.
        Corpo c = CORPOS.computeIfAbsent(m.dono(), k -> {
            Corpo n = new Corpo();
            n.dono = k;
            n.copiaId = proximoId--;
            return n;
        });
        c.nome = m.nome();
        c.entidade = m.entidade();
        c.fase = m.fase();
        c.pos = new Vec3(m.x(), m.y(), m.z());
        c.yaw = m.yaw();
        // A null appearance keeps the old appearance and copy. A new appearance drops the copy so
        // the next tick rebuilds it.
        if (m.aparencia() != null) {
            c.aparencia = m.aparencia();
            soltarCopia(c);
        }
        // Stamping the current tick keeps the entry alive through the next expiry check.
        c.visto = relogio;
        refazerIds();
    }

    public static boolean meditando(Entity e) {
        return e != null && !MEDITANDO.isEmpty() && MEDITANDO.contains(e.m_19879_());
    }

    /**
     * A phase 1 entry adds its entity id only when it is known. A phase 2 entry adds its copy's
     * id. Other phases add nothing.
     */
    private static void refazerIds() {
        MEDITANDO.clear();
        for (Corpo c : CORPOS.values()) {
            if (c.fase == 1 && c.entidade >= 0) MEDITANDO.add(c.entidade);
            if (c.fase == 2) MEDITANDO.add(c.copiaId);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // The clock advances only while entries exist, so expiry counts only those ticks.
        if (e.phase != TickEvent.Phase.END || CORPOS.isEmpty()) return;
        relogio++;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) { limpar(); return; }

        boolean dmz = ModList.get().isLoaded("dragonminez");
        boolean mudou = false;

        Iterator<Corpo> it = CORPOS.values().iterator();
        while (it.hasNext()) {
            Corpo c = it.next();
            if (relogio - c.visto > VALIDADE) {
                soltarCopia(c);
                it.remove();
                mudou = true;
                continue;
            }
            // Without dragonminez, entries still expire, but no posing or copy work runs.
            if (!dmz) continue;

            if (c.fase == 1) {
                soltarCopia(c);
                Entity ent = c.entidade >= 0 ? mc.f_91073_.m_6815_(c.entidade) : null;
                if (ent != null) CorpoClone.pose(ent);
            } else if (c.aparencia != null) {
                // The copy is rebuilt when it is missing or CorpoClone.vale rejects it for the
                // current level. If nova returns null, the tick is skipped and another build is
                // tried next tick.
                if (c.copia == null || !CorpoClone.vale(c.copia, mc.f_91073_)) {
                    soltarCopia(c);
                    c.copia = CorpoClone.nova(mc.f_91073_, c);
                }
                if (c.copia != null) CorpoClone.tick(c.copia, c);
            }
        }
        // Ids are rebuilt here only after a removal, because receber already rebuilds them on each
        // update.
        if (mudou) refazerIds();
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (CORPOS.isEmpty()) return;
        if (!ModList.get().isLoaded("dragonminez")) return;
        for (Corpo c : CORPOS.values()) {
            if (c.fase == 2 && c.copia != null) CorpoClone.render(e, c.copia, c);
        }
    }

    private static void soltarCopia(Corpo c) {
        // The release runs only with dragonminez loaded, but the reference is cleared either way.
        if (c.copia != null && ModList.get().isLoaded("dragonminez")) CorpoClone.soltar(c.copia);
        c.copia = null;
    }

    public static void limpar() {
        for (Corpo c : CORPOS.values()) soltarCopia(c);
        CORPOS.clear();
        MEDITANDO.clear();
    }

    @SubscribeEvent
    public static void onEntrar(ClientPlayerNetworkEvent.LoggingIn e) { limpar(); }

    @SubscribeEvent
    public static void onSair(ClientPlayerNetworkEvent.LoggingOut e) { limpar(); }
}
