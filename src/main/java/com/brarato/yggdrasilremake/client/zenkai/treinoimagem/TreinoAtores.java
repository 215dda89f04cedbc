package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Os "shows" do treino no proprio mundo: bonecos criados so no cliente via
 * {@link MomentoBoneco} (id negativo), animados por loops e gestos, e helices de VFX.
 *
 * O servidor manda eventos de mostrar/gesto/ocultar ator e de helice; aqui os atores sao
 * posicionados com interpolacao por partial-tick e desenhados. Sem o DragonMineZ carregado
 * os eventos sao ignorados.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TreinoAtores {

    private TreinoAtores() { }

    /** Um ator em cena + estado de interpolacao (antes/atual, travado a cada tick). */
    private static final class Atuante {
        final String id;
        final String tipo;
        final MomentoBoneco.Ator ator;
        Vec3 pos, posAntes;
        float yaw, yawAntes;
        float escala, escalaAntes;
        String loop = "idle";

        Atuante(String id, String tipo, MomentoBoneco.Ator ator, Vec3 pos, float yaw, float escala) {
            this.id = id;     this.tipo = tipo;   this.ator = ator;
            this.posAntes = pos;    this.pos = pos;
            this.yawAntes = yaw;    this.yaw = yaw;
            this.escalaAntes = escala; this.escala = escala;
        }
    }

    /** Helice de VFX entre dois pontos, com cor, largura, tick de inicio e duracao. */
    private record Helice(Vec3 de, Vec3 para, int cor, float largura, int t0, int ticks) { }

    private static final Map<String, Atuante> ATORES = new HashMap<>();
    private static final List<Helice> HELICES = new ArrayList<>();
    /** Relogio proprio do show (ticks do cliente). */
    private static int relogio;
    /** Ids client-only bem negativos, longe dos ids normais das entidades. */
    private static int proximoId = -96_000;

    /** Processa um evento S2C de ator/helice. */
    static void evento(TreinoImagemPacotes.EventoS2C e) {
        // Without the dragonminez mod, every actor and helix event is dropped.
        if (!ModList.get().isLoaded("dragonminez")) return; // sem DMZ, eventos ignorados
        switch (e.tipo()) {
            case 21 -> mostrar(e);
            case 22 -> gesto(e.a(), e.b());
            case 23 -> ATORES.remove(e.a());
            case 24 -> {
                // At most 8 helices are kept, and the oldest is dropped first.
                if (HELICES.size() >= 8) HELICES.remove(0);
                HELICES.add(new Helice(
                        new Vec3(e.f(0), e.f(1), e.f(2)), new Vec3(e.f(3), e.f(4), e.f(5)),
                        e.i(0), Math.max(0.2f, e.f(6)), relogio, Math.max(1, e.i(1))));
            }
            default -> { }
        }
    }

    private static void mostrar(TreinoImagemPacotes.EventoS2C e) {
        // a = "id|tipo|loopInicial". f = x,y,z, yaw, escala.
        String[] p = e.a().split("\\|", -1);
        if (p.length < 2 || p[0].isEmpty()) return;
        String id = p[0], tipo = p[1];
        String loop = p.length > 2 ? p[2] : "";
        Vec3 pos = new Vec3(e.f(0), e.f(1), e.f(2));
        float yaw = e.f(3);
        // Scale is clamped to 0.05..8.
        float escala = Mth.m_14036_(e.f(4), 0.05f, 8f);
        Atuante a = ATORES.get(id);
        // The same id and type only update the target values. posAntes is kept, so the change is
        // interpolated over the next tick. A different type recreates the puppet.
        if (a != null && a.tipo.equals(tipo)) {
            a.pos = pos; a.yaw = yaw; a.escala = escala;
            if (!loop.isEmpty() && !loop.equals(a.loop)) definirLoop(a, loop);
            return;
        }
        // Ids count down from -96000 and are never reused.
        MomentoBoneco.Ator ator = MomentoBoneco.criar(tipo, proximoId--, pos, yaw);
        // If creation fails, any previous actor with this id, which had a different type, is
        // removed too.
        if (ator == null) { ATORES.remove(id); return; }
        a = new Atuante(id, tipo, ator, pos, yaw, escala);
        ATORES.put(id, a);
        definirLoop(a, loop);
    }

    /** Aplica um loop ao boneco; sem clipe correspondente, fica em "idle". */
    private static void definirLoop(Atuante a, String loop) {
        String c = MomentoBoneco.clipe(a.ator, loop, "idle");
        a.loop = c.isEmpty() ? "idle" : c;
        a.ator.tocar(a.loop, false);
    }

    private static void gesto(String id, String gesto) {
        Atuante a = ATORES.get(id);
        if (a == null || gesto == null || gesto.isEmpty()) return;
        // Prefixo "clip:" e removido; nome sem ponto tenta tambem "dialogue.<nome>".
        String nome = gesto.startsWith("clip:") ? gesto.substring(5) : gesto;
        // For example, "wave" tries "wave" and then "dialogue.wave". A name like "a.wave" gets no
        // fallback. After the gesture, the current loop resumes.
        String c = MomentoBoneco.clipe(a.ator, nome, nome.contains(".") ? "" : "dialogue." + nome);
        if (!c.isEmpty()) a.ator.gesto(c, a.loop);
    }

    /** Entidade do boneco por id do show. */
    public static Entity entidade(String id) {
        Atuante a = ATORES.get(id);
        return a == null ? null : a.ator;
    }

    /** Limpa tudo (fim do show / troca de mundo). */
    static void limpar() {
        ATORES.clear();
        HELICES.clear();
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        relogio++;
        for (Atuante a : ATORES.values()) {
            // At tick end the current values become the previous ones, so rendering interpolates
            // from the last tick toward the newest event values.
            a.posAntes = a.pos; a.yawAntes = a.yaw; a.escalaAntes = a.escala;
        }
        // Helices vencidas saem da lista.
        HELICES.removeIf(h -> relogio - h.t0 > h.ticks + 2);
        // Sem mundo (logout/troca) → solta as referencias.
        if (Minecraft.m_91087_().f_91073_ == null) limpar();
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        if (ATORES.isEmpty() && HELICES.isEmpty()) return;
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            float parcial = e.getPartialTick();
            Iterator<Atuante> it = ATORES.values().iterator();
            while (it.hasNext()) {
                Atuante a = it.next();
                // Broken actors are removed during rendering through the iterator, which is safe
                // while iterating.
                if (a.ator.quebrou) { it.remove(); continue; } // quebrou = sai de cena
                // The animation clock gets the fractional partial tick so motion is smooth between
                // ticks.
                a.ator.relogio = relogio + parcial; // relogio fluido para as animacoes
                Vec3 pes = a.posAntes.m_165921_(a.pos, parcial); // Vec3.lerp
                float yaw = Mth.m_14189_(parcial, a.yawAntes, a.yaw); // yaw wrap-aware
                float escala = Mth.m_14179_(parcial, a.escalaAntes, a.escala);
                MomentoBoneco.posicionar(a.ator, pes, yaw);
                MomentoBoneco.desenhar(e, a.ator, pes, yaw, escala);
            }
        } else if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES
                && !HELICES.isEmpty()) {
            helices(e);
        }
    }

    /** Desenha as helices em blend aditivo, da origem ate a ponta que avanca. */
    private static void helices(RenderLevelStageEvent e) {
        float parcial = e.getPartialTick();
        Vec3 cam = e.getCamera().m_90583_();
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        // Subtracting the camera position makes the vertices camera-relative.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE is additive blending, so overlapping helices brighten.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.enableDepthTest();
        // Depth is tested but not written, so helices are hidden by geometry yet do not hide each
        // other.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (Helice h : HELICES) {
            float t = (relogio - h.t0) + parcial;
            // A ponta vai da origem ao destino em 6 ticks; some no ultimo quarto da duracao.
            float vai = MeditacaoClient.faixa(t, 0f, 6f);
            float sai = 1f - MeditacaoClient.faixa(t, h.ticks * 0.75f, h.ticks);
            Vec3 ponta = h.de.m_165921_(h.para, vai);
            MomentoVfx.helice(b, m, cam, h.de, ponta, h.largura * 0.25f, t * 0.45f, Math.max(0f, sai));
        }
        Tesselator.m_85913_().m_85914_();
        // Depth writes, blending and culling are restored for the rest of the frame.
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        pose.m_85849_();
    }
}
