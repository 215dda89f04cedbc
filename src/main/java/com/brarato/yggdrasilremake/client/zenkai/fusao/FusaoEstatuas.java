package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Estátuas de Fusão no cliente: cada uma é um FusaoAtor parado.
 *
 * A lista de estátuas vem do servidor (FusaoNet.Estatuas); os atores só existem
 * no cliente e são montados para as estátuas do mundo atual (FusaoEstatuas.montar).
 * Clicar numa estátua envia FusaoNet.Clique ao servidor.
 */
public final class FusaoEstatuas {
    private FusaoEstatuas() {}

    private static List<FusaoNet.Estatua> lista = List.of();
    // Atores montados para as estátuas do mundo atual.
    private static final List<Parada> PARADAS = new ArrayList<>();
    private static ClientLevel montadas;

    /** A lista chegou/atualizou. */
    public static void receber(FusaoNet.Estatuas msg) {
        lista = List.copyOf(msg.lista());
        // Setting montadas to null makes the next tick's montar() rebuild the actors from the new
        // list, even when the world is unchanged.
        limparAtores(); // força remontar com a lista nova
    }

    private static void limparAtores() {
        for (Parada p : PARADAS) p.ator().limpar();
        PARADAS.clear();
        montadas = null;
    }

    /**
     * (Re)monta os atores quando o MUNDO muda — só as entradas do mundo atual.
     */
    private static void montar(Minecraft mc) {
        // This compares by identity, so a new ClientLevel object (a dimension change or a rejoin)
        // always triggers a rebuild.
        if (mc.f_91073_ == montadas) return;        // mesmo mundo já montado
        limparAtores();
        if (mc.f_91073_ == null) return;
        montadas = mc.f_91073_;
        // Only entries whose mundo text equals this identifier get an actor; others wait until
        // that world is loaded.
        String mundo = mc.f_91073_.m_46472_().m_135782_().toString();
        for (FusaoNet.Estatua e : lista) {
            if (!e.mundo().equals(mundo)) continue;
            PARADAS.add(new Parada(e, FusaoAtor.criar(mc.f_91073_, e.aparencia(),
                    new Vec3(e.x(), e.y(), e.z()), e.yaw())));
        }
    }

    // ───────────────────────── tick (animação) ─────────────────────────

    @SubscribeEvent
    public static void aoTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Evita montar() em todo tick quando não há estátua nenhuma. PARADAS cobre
        // o caso de esvaziar, lista cobre o de remontar.
        if (lista.isEmpty() && PARADAS.isEmpty()) return;
        montar(mc);
        for (Parada p : PARADAS) p.ator().tick(0.0);
    }

    // ───────────────────────── render ─────────────────────────

    @SubscribeEvent
    public static void aoDesenhar(RenderLevelStageEvent e) {
        // Depois das entidades do jogo: desenha os atores parados.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || PARADAS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Between a world change and the next tick, PARADAS still holds the old world's actors, so
        // they are skipped here.
        if (mc.f_91073_ != montadas) return; // só no mundo em que foram montadas

        Vec3 cam = e.getCamera().m_90583_();
        for (Parada p : PARADAS) {
            // NPC desta estátua já em cena: não desenha a estátua por cima.
            if (ClientFusao.npcEmCena(p.def().id())) continue;
            // Squared distances are compared, so 64 * 64 = 4096 means a 64-block draw range.
            if (p.ator().pos().m_82557_(cam) > VISTA * VISTA) continue;
            // Culling box is 2.4 wide and spans 0.2 below to 2.8 above the feet, looser than the
            // click box.
            if (!e.getFrustum().m_113029_(new AABB(p.ator().pos().f_82479_ - 1.2, p.ator().pos().f_82480_ - 0.2, p.ator().pos().f_82481_ - 1.2,
                    p.ator().pos().f_82479_ + 1.2, p.ator().pos().f_82480_ + 2.8, p.ator().pos().f_82481_ + 1.2))) continue;
            p.ator().desenharParado(e);
        }
    }

    // ───────────────────────── clique ─────────────────────────

    private static final double ALCANCE = 4.5;
    private static final double VISTA = 64.0;

    /** Usar (botão de usar item) numa estátua ao alcance envia o clique ao servidor. */
    @SubscribeEvent
    public static void aoClicar(InputEvent.InteractionKeyMappingTriggered e) {
        Minecraft mc = Minecraft.m_91087_();
        if (!e.isUseItem() || PARADAS.isEmpty()) return;
        if (mc.f_91074_ == null || mc.f_91073_ != montadas || mc.f_91080_ != null) return;

        Vec3 olho = mc.f_91074_.m_146892_();
        // The ray ends ALCANCE (4.5) blocks along the look direction from the eye.
        Vec3 fim = olho.m_82549_(mc.f_91074_.m_20252_(1.0F).m_82490_(ALCANCE));
        Parada melhor = null;
        double dist = Double.MAX_VALUE;
        for (Parada p : PARADAS) {
            if (ClientFusao.npcEmCena(p.def().id())) continue;
            Vec3 c = p.ator().pos();
            // Click box is 0.8 wide and 2 tall from the feet.
            AABB box = new AABB(c.f_82479_ - 0.4, c.f_82480_, c.f_82481_ - 0.4, c.f_82479_ + 0.4, c.f_82480_ + 2.0, c.f_82481_ + 0.4);
            Optional<Vec3> hit = box.m_82371_(olho, fim);
            // Keeps the nearest statue hit; dist stays squared, like the vanilla target check
            // below.
            if (hit.isPresent() && hit.get().m_82557_(olho) < dist) {
                dist = hit.get().m_82557_(olho);
                melhor = p;
            }
        }
        if (melhor == null) return;
        // Não interceptar quando algo mais perto que a estátua foi acertado.
        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() != HitResult.Type.MISS
                && mc.f_91077_.m_82450_().m_82557_(olho) < dist) return;

        // Canceling stops the normal use action, and turning off the swing hides the hand
        // animation.
        e.setCanceled(true);
        e.setSwingHand(false);
        FusaoNet.aoServidor(new FusaoNet.Clique(melhor.def().id()));
    }

    /** Limpa ao sair do servidor. */
    @SubscribeEvent
    public static void aoSair(ClientPlayerNetworkEvent.LoggingOut e) {
        lista = List.of();
        limparAtores();
    }

    private record Parada(FusaoNet.Estatua def, FusaoAtor ator) {}
}
