package com.brarato.yggdrasilremake.client.zenkai.pets;

import com.brarato.yggdrasilremake.common.zenkai.net.PetSyncS2C;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Estado do cliente: a foto do servidor aplicada e um visual por pet do DoV. Roda no fim do tick e posiciona; o
 * desenho e o {@link PetRenderer}, no estagio AFTER_ENTITIES.
 */
public final class PetClient {

    /** Distancia maxima da camera para desenhar um pet. */
    private static final double ALCANCE = 64.0;

    /** Alem disto do jogador, os pets do dono saem de posicao e param de seguir. */
    private static final double ALCANCE_TICK = 80.0;

    /** Teto de pets desenhados por quadro; ficam os mais perto da camera. */
    private static final int LIMITE = 40;

    private PetClient() {}

    /**
     * Scratch list reused by each render pass. It is cleared before and after, so it never holds
     * visuals between frames.
     */
    private static final List<PetVisual> NA_TELA = new ArrayList<>();

    /** Estado recebido do servidor. DonoUUID -> pets em ordem de vaga. */
    private static final Map<UUID, List<PetSyncS2C.Pet>> ESTADO = new HashMap<>();

    /** Visuais vivos por dono; um visual por vaga, na ordem recebida. Sobrevive ao re-sync que troca forma. */
    private static final Map<UUID, List<PetVisual>> VISUAIS = new HashMap<>();

    private static ClientLevel ultimoMundo;

    public static void aplicar(PetSyncS2C msg) {
        if (msg.todos) ESTADO.clear();
        for (PetSyncS2C.Dono d : msg.donos) {
            if (d.pets().isEmpty()) ESTADO.remove(d.uuid());                // esvaziado
            else ESTADO.put(d.uuid(), List.copyOf(d.pets()));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Checked before the null and pause return, so leaving a world also clears the visuals.
        if (mc.f_91073_ != ultimoMundo) {                          // mundo novo: visuais do anterior nao valem
            VISUAIS.clear();
            ultimoMundo = mc.f_91073_;
        }
        if (mc.f_91073_ == null || mc.m_91104_()) return;
        Vec3 olho = mc.f_91074_ == null ? null : mc.f_91074_.m_20182_();
        // Squared, to compare against the squared distance below: 80 blocks becomes 6400.
        double longe = ALCANCE_TICK * ALCANCE_TICK;

        // Donos que sairam do estado saem do mapa.
        Iterator<Map.Entry<UUID, List<PetVisual>>> it = VISUAIS.entrySet().iterator();
        while (it.hasNext()) {
            if (!ESTADO.containsKey(it.next().getKey())) it.remove();
        }

        for (Map.Entry<UUID, List<PetSyncS2C.Pet>> e : ESTADO.entrySet()) {
            Player dono = mc.f_91073_.m_46003_(e.getKey());                  // so quem esta carregado em volta
            // Owners that are not found or that fail these checks lose their visuals. They are
            // rebuilt from the state when they show up again.
            if (dono == null || dono.m_213877_() || dono.m_5833_() || dono.m_20145_()) {
                VISUAIS.remove(e.getKey());
                continue;
            }
            // Sync runs even for distant owners, so their list already matches the state when they
            // come back in range.
            List<PetVisual> lista = sincronizar(VISUAIS.computeIfAbsent(e.getKey(), k -> new ArrayList<>()), e.getValue());
            // With no local player there is no distance check, and every loaded owner's pets
            // follow.
            if (olho != null && dono.m_20238_(olho) > longe) {
                for (PetVisual v : lista) v.desposicionar(); // longe: sai de posicao
                continue;
            }
            for (PetVisual v : lista) v.seguir(dono, mc.f_91073_);
        }
    }

    /** Aplica o estado recebido sobre a lista viva, na mesma ordem, sem recriar o que nao mudou. */
    private static List<PetVisual> sincronizar(List<PetVisual> atuais, List<PetSyncS2C.Pet> pets) {
        for (int i = 0; i < pets.size(); i++) {
            PetSyncS2C.Pet p = pets.get(i);
            PetVisual v = i < atuais.size() ? atuais.get(i) : null;
            // A different id gets a fresh visual. The same id with other fields changed keeps its
            // visual and position, and definir updates it.
            if (v == null || !v.pet().id().equals(p.id())) {
                // Outro pet na vaga: visual novo, para nao herdar o desenho do anterior.
                if (v != null) atuais.set(i, new PetVisual(i, p));
                else atuais.add(new PetVisual(i, p));
            } else if (!v.pet().equals(p)) {
                v.definir(p);   // muda o que e, mantem a posicao
            }
        }
        while (atuais.size() > pets.size()) atuais.remove(atuais.size() - 1);
        // The trailing visuals were removed above, so the list size now equals pets.size().
        return atuais;
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Runs only at AFTER_ENTITIES. With no visuals there is nothing to cull or draw.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || VISUAIS.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = event.getCamera().m_90583_();
        Frustum frustum = event.getFrustum();
        // Squared: 64 blocks compares as 4096.
        double max = ALCANCE * ALCANCE;

        NA_TELA.clear();
        for (List<PetVisual> lista : VISUAIS.values()) for (PetVisual v : lista) {
            if (!v.posicionado()) continue;                                             // ainda sem posicao
            double dx = v.pos.x - cam.f_82479_, dy = v.pos.y - cam.f_82480_, dz = v.pos.z - cam.f_82481_;
            double d = dx * dx + dy * dy + dz * dz;
            if (d > max) continue;
            // A caixa da silhueta entre a posicao anterior e a atual, conferida contra o recorte da camera.
            double r = 0.75 * v.escala(), h = 1.9 * v.escala();
            if (frustum != null && !frustum.m_113029_(new AABB(
                    Math.min(v.pos.x, v.pos.xo) - r, Math.min(v.pos.y, v.pos.yo),     Math.min(v.pos.z, v.pos.zo) - r,
                    Math.max(v.pos.x, v.pos.xo) + r, Math.max(v.pos.y, v.pos.yo) + h, Math.max(v.pos.z, v.pos.zo) + r)))
                continue;   // fora do cone de visao
            v.distCam = d;
            NA_TELA.add(v);
        }
        if (NA_TELA.isEmpty()) return;
        // The sort runs only above 40 candidates. Below that, every candidate is drawn in map
        // order.
        if (NA_TELA.size() > LIMITE) NA_TELA.sort(Comparator.<PetVisual>comparingDouble(v -> v.distCam)); // os mais longe ficam de fora

        // All pets write into one shared buffer source, which is flushed once after the loop.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        for (int i = 0; i < Math.min(LIMITE, NA_TELA.size()); i++) {
            PetRenderer.desenhar(event, NA_TELA.get(i), buffers);
        }
        buffers.m_109911_(); // desenha o lote
        NA_TELA.clear();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Drops everything tied to the server being left, including the warning and broken sets
        // and the screen's last reply. The next server starts fresh.
        ESTADO.clear();
        VISUAIS.clear();
        ultimoMundo = null;
        PetRenderer.esquecerAvisos();
        ClientPets.esquecer();
    }
}
