/*
 * Turns the "vfx" nodes of a finishing-move script into visual effects, plus the puff over tired
 * NPCs. `disparar` runs with the script time `w`: it fires one-shot nodes (those with "t") once
 * each, tracked in the session's `disparados` flags, and keeps continuous stones and jet nodes
 * alive on the DMZ engine. `desenhar` runs for each render stage. `AFTER_ENTITIES` hands
 * continuous nodes and standalone explosions to the DMZ engine, and `AFTER_PARTICLES` draws
 * additive vanilla glows in a single triangle batch. Standalone explosions sit in a static list
 * shared by `estouroDoFolego`, `desenhar` and `limpar`. The index hash `h` keeps particle layouts
 * stable from frame to frame without storing any state.
 */
package com.brarato.yggdrasilremake.client.zenkai.finalizacoes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.reacoes.ReacoesEfeitos;
import com.brarato.yggdrasilremake.common.zenkai.finalizacoes.FinRoteiro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Efeitos visuais dos nós "vfx" das finalizações (e a fumacinha do "cansado").
 * Partículas vanilla sempre; com o DragonMineZ carregado, auras, bolas, raios,
 * pilares, explosões, jato e pedras são entregues ao motor do DMZ, no estágio
 * AFTER_ENTITIES. Os brilhos aditivos vanilla saem no estágio AFTER_PARTICLES.
 */
public final class FinalizacoesVfx {

    private FinalizacoesVfx() { }

    /**
     * Read once when the class loads. Every DMZ engine call is gated on it, so the vanilla paths
     * still work when the mod is absent.
     */
    private static final boolean DMZ = ModList.get().isLoaded("dragonminez");

    /** Explosão avulsa, de vida curta, fora de qualquer sessão. */
    private record Avulsa(Vec3 c, long t0, float raio, float dur, int[] cores) { }
    /**
     * Filled by `estouroDoFolego`, pruned in `desenhar` once an entry outlives its duration, and
     * emptied by `limpar`.
     */
    private static final List<Avulsa> AVULSAS = new ArrayList<>();

    // Cores da explosão do estouro do fôlego: branco-lilás → roxo.
    private static final int[] ROXO = {0xF4E6FF, 0xB45CFF, 0x5A1E8B};

    /**
     * The vanilla spark fires even with no world loaded. The explosion is queued with the current
     * game tick as its start, radius 4 and a 0.6 s duration, and it only shows when DMZ is loaded.
     */
    static void estouroDoFolego(Vec3 peito) {
        ReacoesEfeitos.estouro(peito, true);                        // faísca vanilla
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            // explosão roxa, desenhada pelo motor do DMZ em desenhar()
            AVULSAS.add(new Avulsa(peito, mc.f_91073_.m_46467_(), 4.0f, 0.6f, ROXO));
        }
    }

    /** Dispara uma única vez os vfx pontuais (com "t"); com DMZ, mantém pedras e jato ativos. */
    static void disparar(FinalizacoesClient.Sessao s, double wAntes, double w) {
        JsonArray vfx = s.r.vfx;
        for (int i = 0; i < vfx.size(); i++) {
            JsonObject v = vfx.get(i).getAsJsonObject();
            String tipo = FinRoteiro.str(v, "tipo", "");
            // A node without "t" is a continuous window [t0, t1). It is re-sent on every call
            // while `w` is inside the window, so it is never marked in `disparados`.
            if (!v.has("t")) {
                // contínuos do motor do DMZ: só com DMZ
                if (!DMZ || !v.has("t0")) continue;
                double t0 = FinRoteiro.num(v, "t0", 0), t1 = FinRoteiro.num(v, "t1", 0);
                if (w < t0 || w >= t1) continue;
                if ("pedras".equals(tipo)) {
                    // Stones are anchored where the anchor was at t0, so they stay put, and their
                    // height is snapped to the ground found by `chao`.
                    Vec3 c = FinalizacoesAncoras.resolver(s, v, "em", t0, 0f);
                    FinalizacoesDmzVfx.pedras(new Vec3(c.f_82479_, chao(c), c.f_82481_),
                            FinRoteiro.num(v, "raio", 3.0), 2);
                } else if ("jato".equals(tipo)) {
                    // The jet follows the anchor at the current `w` and points opposite to the
                    // vector `s.q.F`.
                    Vec3 c = FinalizacoesAncoras.resolver(s, v, "em", w, 0f);
                    FinalizacoesDmzVfx.jato(c, s.q.F.m_82490_(-1.0));
                }
                continue;
            }
            double t = FinRoteiro.num(v, "t", 0);
            // `disparados` is indexed like the vfx array, so each one-shot node fires at most once
            // per session.
            if (s.disparados[i]) continue;
            if (w < t) continue;
            // The flag is set before the lateness check, so a node that is skipped is not retried
            // later.
            s.disparados[i] = true;
            // Salto grande no tempo: não monta o VFX muito atrasado.
            if (w > t + 1.0) continue;
            // The anchor is resolved at the scheduled `t`, not at `w`, so a slightly late effect
            // still appears where it was meant to.
            Vec3 p = FinalizacoesAncoras.resolver(s, v, "em", t, 0f);
            switch (tipo) {
                case "faisca":   // grande: estouro maior
                    ReacoesEfeitos.estouro(p, FinRoteiro.bool(v, "grande")); break;
                case "poeira":   // k: intensidade
                    { float k = (float) FinRoteiro.num(v, "k", 1.0);
                      // `cor(p)` tints the dust with the colour of the block under the point.
                      ReacoesEfeitos.poeira(p, cor(p), k);
                      if (DMZ) FinalizacoesDmzVfx.poeira(p, k); } break;
                case "cratera": // k: intensidade
                    { float k = (float) FinRoteiro.num(v, "k", 1.0);
                      ReacoesEfeitos.cratera(p, cor(p), k);
                      if (DMZ) FinalizacoesDmzVfx.poeira(p, k); } break;
                case "sumico":
                    // Uses the big variant when k >= 0.95. Since k defaults to 1.0, a node with no
                    // "k" gets the big variant.
                    ReacoesEfeitos.sumico(p, FinRoteiro.num(v, "k", 1.0) >= 0.95); break;
                default: break;
            }
        }
    }

    static void tick() {
        if (DMZ) FinalizacoesDmzVfx.tick();
    }

    static void limpar() {
        AVULSAS.clear();
        if (DMZ) FinalizacoesDmzVfx.limpar();
    }

    /**
     * `AFTER_ENTITIES` runs only with DMZ. `AFTER_PARTICLES` always runs. Any other stage does
     * nothing.
     */
    static void desenhar(RenderLevelStageEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float parcial = e.getPartialTick();
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES && DMZ) {
            // Any throwable from the DMZ engine is swallowed so the frame carries on. It also
            // skips the remaining sessions and explosions for that frame.
            try {
                for (FinalizacoesClient.Sessao s : FinalizacoesClient.sessoes()) {
                    dmz(e, s, FinalizacoesClient.wDe(s, parcial), parcial);
                }
                // Explosões avulsas (estouro do fôlego), fora de sessão.
                long agora = mc.f_91073_.m_46467_();
                // Age is in seconds, computed as ticks/20. Example: t0=100 and agora=113 gives
                // 0.65 > 0.6, so the entry is removed.
                AVULSAS.removeIf(a -> (agora - a.t0()) / 20.0 > a.dur());
                for (Avulsa a : AVULSAS) {
                    // Progress includes the partial tick. Example: 10 ticks elapsed plus parcial
                    // 0.5 gives (10.5/20)/0.6 = 0.875.
                    float u = (float) ((agora - a.t0() + parcial) / 20.0 / a.dur());
                    FinalizacoesDmzVfx.explosao(e, a.c(), a.raio(), u, a.cores());
                }
            } catch (Throwable ignored) { }
            // Descarrega o que o motor do DMZ deixou pendente nos buffers.
            mc.m_91269_().m_110104_().m_109911_();
        } else if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            aditivo(e, parcial);
        }
    }

    // ──── DMZ: auras/esferas/raios/pilares/explosões via motor DMZ ───

    private static void dmz(RenderLevelStageEvent e, FinalizacoesClient.Sessao s, double w, float parcial) {
        JsonArray vfx = s.r.vfx;
        for (int i = 0; i < vfx.size(); i++) {
            JsonObject v = vfx.get(i).getAsJsonObject();
            String tipo = FinRoteiro.str(v, "tipo", "");
            double t0 = FinRoteiro.num(v, "t0", 0), t1 = FinRoteiro.num(v, "t1", 0);
            switch (tipo) {
                case "aura" -> {
                    if (w < t0 || w >= t1) break;
                    boolean doAlvo = "alvo".equals(FinRoteiro.str(v, "de", "quem"));
                    int id = doAlvo ? s.alvo : s.quem;
                    FinRoteiro.Estado st = s.r.quem(s.q, w);
                    // Only the attacker's aura disappears when the script hides them. The target's
                    // aura is drawn regardless.
                    if (!doAlvo && !st.visivel()) break;                // sumiu de cena: aura some com ele
                    Vec3 pes = doAlvo ? FinalizacoesClient.posAlvo(s, w, parcial) : FinalizacoesClient.posQuem(s, w, parcial);
                    double sai = FinRoteiro.num(v, "sai", 0.3);
                    // Rises over 0.15 s after t0 and fades over `sai` before t1. Example: t0=0,
                    // t1=2, sai=0.3, w=0.05 gives min(1, 0.333, 6.5) = 0.333.
                    double a = Math.min(1.0, Math.min((w - t0) / 0.15, (t1 - w) / sai));
                    // Scales with the entity's height relative to 1.8. An entity 3.6 tall gets
                    // double the size.
                    double esc = FinRoteiro.num(v, "escala", 1.0) * (FinalizacoesClient.alturaDe(id) / 1.8D);
                    // The pulse starts at 1.8× and falls linearly back to 1× by 0.35 s after t0.
                    if (FinRoteiro.bool(v, "pulso") && w - t0 < 0.35) esc *= 1.0 + 0.8 * (1.0 - (w - t0) / 0.35);
                    // Cor dos "raios" ativos do mesmo lado, se houver.
                    int corRaio = raioDe(s, doAlvo ? "alvo" : "quem", w);
                    FinalizacoesDmzVfx.aura(e, pes, st.yaw(),
                            (int) FinRoteiro.num(v, "cor", 0x7FFFFF), (float) (esc * Math.max(0.05, a)),
                            corRaio >= 0, corRaio >= 0 ? corRaio : 0xFFFFFF);
                }
                case "bola" -> {
                    if (w < t0 || w >= t1) break;
                    // The denominator is clamped so that t1 == t0 cannot divide by zero.
                    double k = (w - t0) / Math.max(1e-6, t1 - t0);
                    double r = lerp(FinRoteiro.num(v, "r0", 0.1), FinRoteiro.num(v, "r1", 0.3),
                            FinRoteiro.curva(FinRoteiro.str(v, "curva", "linear"), k));
                    if (FinRoteiro.bool(v, "pisca"))
                        r *= 1 + 0.09 * Math.sin(w * 41) + 0.05 * Math.sin(w * 67);
                    Vec3 c = FinalizacoesAncoras.resolver(s, v, "em", w, parcial);
                    if (v.has("ate")) {                              // desliza de "em" até "ate"
                        // The start is frozen at t0 while the end tracks `w`. Position eases with
                        // the "entra" curve, and the radius uses the node's own curve.
                        Vec3 c0 = FinalizacoesAncoras.resolver(s, v, "em", t0, parcial);
                        Vec3 c1 = FinalizacoesAncoras.resolver(s, v, "ate", w, parcial);
                        c = c0.m_82549_(c1.m_82546_(c0).m_82490_(FinRoteiro.curva("entra", k)));
                    }
                    FinalizacoesDmzVfx.bola(e, c, (float) r, cores(v));
                }
                case "raio" -> {
                    if (w < t0 || w >= t1) break;
                    double sai = FinRoteiro.num(v, "sai", 0.3);
                    // Full opacity until `sai` before t1, then linear to 0. Width starts at 60%
                    // and reaches full over 0.15 s. Example: largura 0.6 at 0.075 s in gives
                    // 0.6·0.8 = 0.48.
                    double a = (w < t1 - sai) ? 1.0 : Math.max(0, (t1 - w) / sai);
                    double larg = FinRoteiro.num(v, "largura", 0.6)
                            * (0.6 + 0.4 * Math.min(1.0, (w - t0) / 0.15)) * a;
                    Vec3 de = FinalizacoesAncoras.resolver(s, v, "de", w, parcial);
                    // Once the "troca" time is reached, the beam's endpoint switches to the "ate2"
                    // anchor.
                    boolean trocou = v.has("troca") && w >= FinRoteiro.num(v, "troca", 0);
                    Vec3 ate = FinalizacoesAncoras.resolver(s, v, trocou ? "ate2" : "ate", w, parcial);
                    FinalizacoesDmzVfx.raio(e, de, ate, (float) larg, cores(v));
                }
                case "pilar" -> {
                    if (w < t0 || w >= t1) break;
                    Vec3 c = FinalizacoesAncoras.resolver(s, v, "em", t0, parcial);
                    // The window check above guarantees t1 > t0, so this division is safe.
                    double k = (w - t0) / (t1 - t0);
                    // Fades in over the first 8% of the window and out over the last 30%.
                    double a = Math.min(1.0, Math.min(k / 0.08, (1 - k) / 0.3));
                    double larg = FinRoteiro.num(v, "largura", 1.0)
                            * (0.5 + 0.5 * Math.min(1.0, k / 0.1)) * a;
                    // Height reaches full by 12% of the window. The minimum of 0.2 below keeps the
                    // beam from collapsing to a point.
                    double alt = FinRoteiro.num(v, "altura", 20.0) * Math.min(1.0, k / 0.12);
                    FinalizacoesDmzVfx.raio(e, c, c.m_82520_(0, Math.max(0.2, alt), 0), (float) larg, cores(v));
                }
                case "explosao" -> {
                    double t = FinRoteiro.num(v, "t", 0), dur = FinRoteiro.num(v, "dur", 1.0);
                    // Uses "t" and "dur" instead of t0/t1. The engine gets u·1.6 capped at 1, so
                    // the animation reaches its end at 62.5% of `dur` and then receives 1.0 for
                    // the rest.
                    double u = (w - t) / dur;
                    if (u < 0 || u >= 1) break;
                    Vec3 c = FinalizacoesAncoras.resolver(s, v, "em", t, parcial);
                    FinalizacoesDmzVfx.explosao(e, c, (float) FinRoteiro.num(v, "raio", 2.0),
                            (float) Math.min(1.0, u * 1.6), cores(v));
                }
                case "dragao" -> {        // cabeça do dragão, desenhada pelo motor do DMZ
                    if (w < t0 || w >= t1) break;
                    // `cabeca` may return null, in which case nothing is drawn.
                    FinalizacoesDragao.Cabeca c = FinalizacoesDragao.cabeca(s, w);
                    if (c != null) FinalizacoesDmzVfx.dragao(e, s, c, w);
                }
                default -> { }
            }
        }
    }

    /** Cor do nó "raios" ativo de {@code de} neste instante, ou -1 se não houver. */
    private static int raioDe(FinalizacoesClient.Sessao s, String de, double w) {
        // Scans the whole vfx array on every call and returns the first active "raios" node for
        // that side.
        for (JsonElement el : s.r.vfx) {
            JsonObject v = el.getAsJsonObject();
            if ("raios".equals(FinRoteiro.str(v, "tipo", "")) && de.equals(FinRoteiro.str(v, "de", "quem"))
                    && w >= FinRoteiro.num(v, "t0", 0) && w < FinRoteiro.num(v, "t1", 0))
                return (int) FinRoteiro.num(v, "cor", 0xFFFFFF);
        }
        return -1;
    }

    // ──── VANILLA: brilhos aditivos no mundo + fumacinha do cansado ───────────

    private static void aditivo(RenderLevelStageEvent e, float parcial) {
        // Additive blending (`SRC_ALPHA`, `ONE`) with depth writes off keeps glows from hiding
        // each other. Culling is off so triangle winding doesn't matter. Translating by the
        // negated camera position lets world coordinates be written directly.
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = e.getCamera();
        Vec3 cam = camera.m_90583_();
        Vector3f esq = camera.m_252775_();
        Vector3f cima = camera.m_253028_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.blendFunc(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        // Records whether the buffer was begun, so the catch only ends a batch that was actually
        // opened.
        boolean aberto = false;
        try {
            pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
            aberto = true;
            long agora = mc.f_91073_.m_46467_();
            // Fôlego: fumacinha sobre os NPCs cansados, passado 1 s.
            for (Map.Entry<Integer, Long> en : FinalizacoesClient.folegos().entrySet()) {
                Entity npc = mc.f_91073_.m_6815_(en.getKey());
                if (npc == null) continue;
                // `folegos` maps an entity id to its start tick. `t` is the seconds since then,
                // and the puff appears only after 1 s.
                double t = (agora - en.getValue() + parcial) / 20.0;
                if (t > 1.0) cansado(b, m, npc.m_20318_(parcial), t, esq, cima);
            }
            for (FinalizacoesClient.Sessao s : FinalizacoesClient.sessoes()) {
                double w = FinalizacoesClient.wDe(s, parcial);
                for (JsonElement el : s.r.vfx) {
                    JsonObject v = el.getAsJsonObject();
                    String tipo = FinRoteiro.str(v, "tipo", "");
                    double t0 = FinRoteiro.num(v, "t0", 0), t1 = FinRoteiro.num(v, "t1", 0);
                    if (!v.has("t0")) continue;        // só nós contínuos
                    // Continuous nodes stay eligible 0.15 s past t1 so lines and flames can fade
                    // out. "cansado" stops exactly at t1.
                    if (w < t0 || w >= t1 + 0.15) continue;
                    switch (tipo) {
                        // Passes w + 3.0 as the animation phase.
                        case "cansado" -> { if (w < t1) cansado(b, m, FinalizacoesClient.posAlvo(s, w, parcial), w + 3.0, esq, cima); }
                        case "chamas" -> chamas(b, m, FinalizacoesAncoras.resolver(s, v, "em", w, parcial), w, t0, t1,
                                FinRoteiro.num(v, "raio", 0.3), cores(v), esq, cima);
                        case "brasas" -> brasas(b, m, FinalizacoesAncoras.resolver(s, v, "em", t0, parcial), w, t0, t1,
                                FinRoteiro.num(v, "raio", 6.0), FinRoteiro.bool(v, "sobe"), esq, cima);
                        case "linhas" -> linhas(b, m, s, v, w, t1, parcial);
                        default -> { }
                    }
                }
            }
            // Cleared before ending, so if ending throws, the catch does not end the batch a
            // second time.
            aberto = false;
            Tesselator.m_85913_().m_85914_();
        } catch (Throwable ignored) {
            // falha no desenho não derruba o resto da tela
            if (aberto) {
                try { Tesselator.m_85913_().m_85914_(); } catch (Throwable ignored2) { }
            }
        } finally {
            // Runs on every path, restoring the pose and the render state changed above.
            pose.m_85849_();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    /** Fumacinha lilás subindo sobre o corpo. */
    private static void cansado(BufferBuilder b, Matrix4f m, Vec3 c, double t,
                                Vector3f esq, Vector3f cima) {
        // Seven puffs, each with its own phase offset, cycling 1.7 times per second (about 0.59
        // s). A puff is visible only in the first half of its cycle, with alpha going from 0.6 to
        // 0, while it rises 0.5 block.
        for (int i = 0; i < 7; i++) {
            double fase = (t * 1.7 + h(i, 3)) % 1.0;
            if (fase > 0.5) continue;
            float a = (float) ((0.5 - fase) * 1.2);
            Vec3 p = c.m_82520_(0.5 * (h(i, 4) - 0.5), 0.4 + 0.9 * h(i, 5) + fase * 0.5,
                    0.5 * (h(i, 6) - 0.5));
            brilho(b, m, p, (float) (0.07 + 0.05 * h(i, 7)), 0.85f, 0.5f, 1.0f, a, esq, cima);
        }
    }

    /** Labaredas: brilhos subindo e sumindo ao redor de um ponto, com núcleo aceso. */
    private static void chamas(BufferBuilder b, Matrix4f m, Vec3 c, double w, double t0, double t1,
                               double raio, int[] cores, Vector3f esq, Vector3f cima) {
        // Fades in over 0.2 s and out over 0.15 s. It is clamped because drawing continues up to
        // 0.15 s after t1, where the ratio turns negative.
        float a = (float) Math.max(0, Math.min(1, Math.min((w - t0) / 0.2, (t1 - w) / 0.15)));
        float[] c1 = rgb(cores[1]), c2 = rgb(cores[2]);
        for (int i = 0; i < 16; i++) {
            double fase = (w * 2.6 + h(i, 101)) % 1.0;            // sobe e some
            double ang = 6.283185307179586 * h(i, 102);
            // Flames draw inward as they rise. At fase 1 the radius is 40% of where it started.
            double rr = raio * (0.4 + 0.6 * h(i, 103)) * (1 - fase * 0.6);
            Vec3 p = c.m_82520_(Math.cos(ang) * rr, fase * 0.7, Math.sin(ang) * rr);
            float[] cc = (i % 2 == 0) ? c1 : c2;                    // mistura cor1↔cor2
            brilho(b, m, p, (float) ((0.16 + 0.12 * h(i, 104)) * (1 - fase)), cc[0], cc[1], cc[2],
                    (float) (0.85 * a * (1 - fase)), esq, cima);
        }
        brilho(b, m, c, 0.55f, c1[0], c1[1], c1[2], 0.5f * a, esq, cima);  // brasa viva no núcleo
    }

    /** Faíscas/cinzas: pontinhos amarelo-âmbar pulsando na ÁREA, subindo ou caindo lentos. */
    private static void brasas(BufferBuilder b, Matrix4f m, Vec3 c, double w, double t0, double t1,
                               double raio, boolean sobe, Vector3f esq, Vector3f cima) {
        double idade = w - t0;
        // Fades in over 0.3 s, and the fade-out starts 0.6 s before t1.
        float fade = (float) Math.max(0, Math.min(1, Math.min(idade / 0.3, (t1 - w) / 0.6))); // surge, some lento
        for (int i = 0; i < 70; i++) {
            double ang = 6.283185307179586 * h(i, 111);
            // The square root spreads the points evenly over the disc's area instead of bunching
            // them at the centre.
            double rr = raio * Math.sqrt(h(i, 112));                 // espalha pela região
            double vel = 0.6 + 0.8 * h(i, 113);
            // The double modulo keeps negative values in range too, giving y in [-2.5, 2.5).
            // Example: a raw -1.2 becomes 3.8 after the modulo, so y = 1.3.
            double y = (((idade * vel * (sobe ? 1 : -1) + h(i, 114) * 4) % 5 + 5) % 5) - 2.5;  // sobe ou cai
            Vec3 p = c.m_82520_(Math.cos(ang) * rr, y, Math.sin(ang) * rr);
            // Pulses between 0.2 and 1.0, offset by index so the points don't blink together.
            float pis = (float) (0.6 + 0.4 * Math.sin(w * 9 + i));  // brilha/pulsa
            brilho(b, m, p, (float) (0.07 + 0.06 * h(i, 115)), 1.0f, 0.82f, 0.35f,
                    0.9f * fade * pis, esq, cima);
        }
    }

    /** Linhas de luz (RISCO fino, nunca retângulo) atrás de quem se move, na direção do movimento. */
    private static void linhas(BufferBuilder b, Matrix4f m, FinalizacoesClient.Sessao s, JsonObject v,
                               double w, double t1, float parcial) {
        boolean doAlvo = "alvo".equals(FinRoteiro.str(v, "de", "quem"));
        Vec3 p1 = doAlvo ? FinalizacoesClient.posAlvo(s, w, parcial) : FinalizacoesClient.posQuem(s, w, parcial);
        // The previous position comes from the script 0.05 s earlier, and the movement direction
        // is p1 − p0.
        Vec3 p0 = doAlvo ? s.r.alvo(s.q, w - 0.05) : s.r.quem(s.q, w - 0.05).pos();
        Vec3 d = p1.m_82546_(p0);
        if (d.m_82556_() < 1e-6) return;                    // movimento nenhum: sem rastro
        d = d.m_82541_();
        // Alpha is 0.7, and after t1 it falls linearly to 0 over 0.15 s.
        float a = (float) (w < t1 ? 0.7 : 0.7 * Math.max(0, 1 - (w - t1) / 0.15)); // some rápido depois de t1
        for (int i = 0; i < 10; i++) {                      // corpo inteiro: 10 riscos
            // Each streak gets a sideways offset of ±0.6 along `s.q.S` and a height between 0.3
            // and 1.7.
            Vec3 off = s.q.S.m_82490_(1.2 * (h(i, 31) - 0.5))
                    .m_82520_(0, 0.3 + 1.4 * h(i, 32), 0);
            Vec3 p = p1.m_82549_(off).m_82546_(d.m_82490_(0.3 + 0.6 * h(i, 35)));  // atrás do corpo
            risco(b, m, p, p.m_82546_(d.m_82490_(1.2 + 1.6 * h(i, 36))),
                    0.035f, 0.95f, 0.97f, 1.0f, a);
        }
    }

    /** Billboard em disco radial (centro opaco → borda transparente): faísca/poeira. */
    private static void brilho(BufferBuilder b, Matrix4f m, Vec3 c, float r,
                               float cr, float cg, float cb, float a, Vector3f esq, Vector3f cima) {
        // Skips near-invisible glows. The rest become an 8-triangle fan with an opaque centre and
        // a transparent rim, laid out in the camera's left/up plane so it always faces the viewer.
        if (a <= 0.005f || r <= 0.001f) return;
        final int lados = 8;
        float cx = (float) c.f_82479_, cy = (float) c.f_82480_, cz = (float) c.f_82481_;
        for (int i = 0; i < lados; i++) {
            double a0 = 2 * Math.PI * i / lados, a1 = 2 * Math.PI * (i + 1) / lados;
            float x0 = (float) Math.cos(a0) * r, y0 = (float) Math.sin(a0) * r;
            float x1 = (float) Math.cos(a1) * r, y1 = (float) Math.sin(a1) * r;
            b.m_252986_(m, cx, cy, cz).m_85950_(cr, cg, cb, a).m_5752_();
            b.m_252986_(m, cx + esq.x() * x0 + cima.x() * y0,
                    cy + esq.y() * x0 + cima.y() * y0, cz + esq.z() * x0 + cima.z() * y0)
                    .m_85950_(cr, cg, cb, 0f).m_5752_();
            b.m_252986_(m, cx + esq.x() * x1 + cima.x() * y1,
                    cy + esq.y() * x1 + cima.y() * y1, cz + esq.z() * x1 + cima.z() * y1)
                    .m_85950_(cr, cg, cb, 0f).m_5752_();
        }
    }

    /** RISCO de luz ao longo da linha de movimento: base opaca, ponta fina e transparente. */
    private static void risco(BufferBuilder b, Matrix4f m, Vec3 ini, Vec3 fim,
                              float larg, float cr, float cg, float cb, float a) {
        Minecraft mc = Minecraft.m_91087_();
        // The camera is read from the game renderer here, not passed in. The result is one
        // triangle: base width 2·larg at `ini`, fading to a point at `fim`.
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        Vec3 d = fim.m_82546_(ini);
        Vec3 olho = ini.m_82546_(cam);
        // The cross product of direction and view vector is perpendicular to both, so the strip
        // faces the camera.
        Vec3 lado = d.m_82537_(olho);       // eixo×olho: a faixa olha pra câmera
        if (lado.m_82556_() < 1e-9) return; // linha apontada direto pra câmera: sem faixa
        lado = lado.m_82541_().m_82490_(larg);
        b.m_252986_(m, (float) (ini.f_82479_ + lado.f_82479_), (float) (ini.f_82480_ + lado.f_82480_),
                (float) (ini.f_82481_ + lado.f_82481_)).m_85950_(cr, cg, cb, a).m_5752_();
        b.m_252986_(m, (float) (ini.f_82479_ - lado.f_82479_), (float) (ini.f_82480_ - lado.f_82480_),
                (float) (ini.f_82481_ - lado.f_82481_)).m_85950_(cr, cg, cb, a).m_5752_();
        b.m_252986_(m, (float) fim.f_82479_, (float) fim.f_82480_, (float) fim.f_82481_)
                .m_85950_(cr, cg, cb, 0f).m_5752_();
    }

    static int[] cores(JsonObject v) {
        // Three default colours. A "cores" array overrides up to the first three entries, and a
        // shorter array leaves the remaining defaults in place.
        int[] c = {0xFFFFFF, 0x7FD0FF, 0x3A5BFF};
        if (v.has("cores") && v.get("cores").isJsonArray()) {
            JsonArray a = v.getAsJsonArray("cores");
            for (int i = 0; i < 3 && i < a.size(); i++) c[i] = a.get(i).getAsInt();
        }
        return c;
    }

    private static float[] rgb(int c) {
        // Unpacks 0xRRGGBB into 0–1 floats and ignores any higher byte. Example: 0x7FD0FF gives
        // 0.498, 0.816, 1.0.
        return new float[]{((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f};
    }

    private static double lerp(double a, double b, double k) { return a + (b - a) * k; }

    private static double h(double a, double b) {
        // A sine-based hash returning a value in [0, 1). The same (index, salt) pair gives the
        // same value every frame. The second argument separates properties such as angle, radius
        // and phase.
        double x = Math.sin(a * 127.1 + b * 311.7) * 43758.5453;
        return x - Math.floor(x);
    }

    /** Y do chão sob uma posição (procura de 2 blocos acima até 6 abaixo). */
    private static double chao(Vec3 c) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return c.f_82480_;
        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();
        // Scans from 2 blocks above down to 6 below and returns the top of the first block whose
        // shape is not empty. If none is found, it falls back to the original Y.
        for (int dy = 2; dy >= -6; dy--) {
            bp.m_122169_(c.f_82479_, c.f_82480_ + dy, c.f_82481_);
            BlockState bs = mc.f_91073_.m_8055_(bp);
            if (!bs.m_60812_(mc.f_91073_, bp).m_83281_()) return bp.m_123342_() + 1.0;
        }
        return c.f_82480_;
    }

    /** Cor do bloco sob um ponto (poeira da cratera combina com o chão). */
    private static int cor(Vec3 p) {
        Minecraft mc = Minecraft.m_91087_();
        try {
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_ - 0.2, p.f_82481_);
            BlockState bs = mc.f_91073_.m_8055_(pos);
            // If the block 0.2 below the point is air, the block beneath it is used instead.
            if (bs.m_60795_()) bs = mc.f_91073_.m_8055_(pos.m_7495_());
            int c = bs.m_284242_(mc.f_91073_, pos).f_283871_;
            // A colour of 0, or any exception such as a missing world, yields the same fixed
            // fallback colour.
            return c == 0 ? 0x7A6A5A : c;
        } catch (Throwable ignored) {
            return 0x7A6A5A;
        }
    }
}
