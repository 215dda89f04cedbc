/*
 * Keeps a short-lived list of combat effects on the client and, each frame, draws them as
 * camera-facing triangles in world space, together with effects whose state sits in ChoqueClient,
 * DefesaClient, CarregadoClient, ArremessoClient and AgarraoClient. The item-effect entry points
 * stamp the current time and append to a shared list capped at 40 entries. quadro picks when to
 * draw: right after translucent blocks, or, when DepoisDoShaderpack.ligado() is true, through
 * DepoisDoShaderpack.noFim at the end of the level stage. desenhar prunes expired effects and
 * fills two triangle batches, first normal alpha blending for dust and shards, then additive
 * blending for light. Each effect turns its elapsed time into sizes and alphas and emits geometry
 * through one Pincel, which carries the camera axes, the pose matrix and the buffer for that pass.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Efeitos visuais de combate: onda de choque, defesa, impacto, corte,
 * estilhaços, arma perdida e fisgada.
 *
 * Todos entram na lista geral e compartilham o mesmo "pincel" e a mesma
 * passada de desenho.
 */
public final class CombateEfeitos {

    /**
     * Only static members are used; the constructor is private so no instance is made.
     */
    private CombateEfeitos() {}

    // tipos
    private static final int CHOQUE = 1;   // onda de choque
    private static final int DEFESA = 2;   // brilho azul de defesa
    private static final int IMPACTO = 3;  // impacto com raios
    private static final int CORTE = 4;    // arco do corte
    /**
     * Only QUEBRA and the dust of CHOQUE go into the normal-blend pass; every other type, and the
     * light of CHOQUE, goes into the additive pass.
     */
    private static final int QUEBRA = 5;   // estilhaços
    private static final int PERDEU = 6;   // faíscas que somem
    private static final int FISGOU = 7;   // riscos da fisgada

    /**
     * One live effect. grande scales CHOQUE by 1.35 and selects three strokes for FISGOU, and no
     * other type reads it. cor2 is null for every type except CHOQUE, which uses it as a second
     * color, and CORTE, which stores its reach in it.
     */
    private static final class Fx {
        final int tipo;
        final Vec3 c;
        final Vec3 eixo;
        final float[] cor1;
        final float[] cor2;
        final boolean grande;
        /**
         * Set from ReacoesClient.agora() in the constructor; each effect measures dt from it and
         * also seeds hash with it, so effects born at different moments scatter their jitter
         * differently.
         */
        final float t0;
        /**
         * Age past which desenhar drops the entry; some drawing functions stop on their own
         * earlier, e.g. the CHOQUE light ends at dt 0.45 while vida is 0.6.
         */
        final float vida;

        Fx(int tipo, Vec3 c, Vec3 eixo, float[] cor1, float[] cor2, boolean grande, float vida) {
            this.tipo = tipo;
            this.c = c;
            this.eixo = eixo;
            this.cor1 = cor1;
            this.cor2 = cor2;
            this.grande = grande;
            this.t0 = ReacoesClient.agora();
            this.vida = vida;
        }
    }

    /**
     * Shared by the entry points and the render pass; entries stay in insertion order, so index 0
     * is always the oldest.
     */
    private static final List<Fx> FX = new ArrayList<>();
    private static final int MAX = 40;

    // --- API chamada pelos efeitos dos itens ---------------------------------

    /** Onda de choque em raios, com as duas cores. */
    static void choque(Vec3 c, Vec3 eixo, float[] corA, float[] corB, boolean grande) {
        add(new Fx(CHOQUE, c, eixo, corA, corB, grande, 0.6f));
    }

    /** Brilho azul de defesa. */
    static void defesa(Vec3 c, Vec3 eixo) {
        // Fixed light blue with no second color; defesaLuz reads only cor1.
        add(new Fx(DEFESA, c, eixo, new float[] {0.72f, 0.90f, 1.0f}, null, false, 0.45f));
    }

    /** Impacto com raios; se quebrou, também os estilhaços. */
    static void impacto(Vec3 c, Vec3 eixo, float[] cor, boolean quebrou) {
        add(new Fx(IMPACTO, c, eixo, cor, null, true, 0.70f));
        // The shards reuse the same point and axis with their own fixed color and the same 0.70
        // lifetime as the impact.
        if (quebrou) add(new Fx(QUEBRA, c, eixo, new float[] {0.55f, 0.85f, 1.0f}, null, true, 0.70f));
    }

    /** Arco do corte; alcance é o raio externo do arco. */
    static void corte(Vec3 c, Vec3 eixo, float[] cor, float alcance) {
        // The reach travels as a one-element array in the second color slot; corteLuz reads
        // cor2[0] and falls back to 4.0 when it is null.
        add(new Fx(CORTE, c, eixo, cor, new float[] {alcance}, false, 0.50f));
    }

    /** Faíscas que se espalham e somem. */
    static void perdeu(Vec3 c, float[] cor) {
        // perdeuLuz never reads the axis, so the upward vector only fills the slot.
        add(new Fx(PERDEU, c, new Vec3(0, 1, 0), cor, null, false, 0.40f));
    }

    /** Fisgada acertada. garras = três riscos em vez de um. */
    static void fisgou(Vec3 c, Vec3 eixo, float[] cor, boolean garras) {
        // garras goes into grande, which fisgouLuz turns into three parallel strokes instead of
        // one.
        add(new Fx(FISGOU, c, eixo, cor, null, garras, 0.35f));
    }

    /**
     * Empties only this list; the state drawn through the other client classes is left untouched.
     */
    static void limpar() {
        FX.clear();
    }

    /**
     * Appends and then trims from the front, so once 40 effects are live each new one evicts the
     * oldest: the 41st add removes index 0.
     */
    private static void add(Fx f) {
        FX.add(f);
        while (FX.size() > MAX) FX.remove(0);
    }

    // --- o quadro ----------------------------------------------------------

    @SubscribeEvent
    public static void quadro(RenderLevelStageEvent e) {
        // Com shaderpack: no fim do quadro, agenda o desenho para depois do transparente.
        if (DepoisDoShaderpack.ligado()) {
            // The scheduling happens once per frame at AFTER_LEVEL, and only when temAlgo()
            // reports something to draw, which avoids handing work over on empty frames.
            if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL && temAlgo()) {
                DepoisDoShaderpack.noFim(e, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, CombateEfeitos::desenhar);
            }
            // Returning here keeps the direct path below from also drawing, so nothing is drawn
            // twice in the same frame.
            return;
        }
        // Sem shaderpack: desenha logo após os blocos translúcidos.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS && temAlgo()) {
            // Without a shaderpack, drawing after translucent blocks lets the effects blend over
            // water and glass.
            desenhar(e);
        }
    }

    /** Há qualquer coisa viva para ser desenhada neste quadro. */
    private static boolean temAlgo() {
        // The other client classes are checked too, because desenhar also draws their geometry; if
        // only this list were checked, their effects would vanish whenever FX is empty.
        return !FX.isEmpty()
                || ChoqueClient.temDisputa() || DefesaClient.temPegada()
                || CarregadoClient.temCarga() || ArremessoClient.temArma()
                || AgarraoClient.temFisgada();
    }

    /** Monta os triângulos de todos os efeitos numa passada e os desenha. */
    private static void desenhar(RenderLevelStageEvent e) {
        // Bails out when mc.f_91073_ is null, before any render state is changed, so the finally
        // block has nothing to restore.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float t = ReacoesClient.agora();
        // Expired entries are removed here rather than when they are added, so the list shrinks
        // only while frames are being drawn.
        FX.removeIf(f -> t - f.t0 > f.vida);

        Camera camera = e.getCamera();
        Vec3 cam = camera.m_90583_();
        // One Pincel serves the whole pass; every helper reads the same camera vectors and
        // position from it.
        Pincel p = new Pincel(camera.m_252775_(), camera.m_253028_(), camera.m_253058_(), cam);

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // Depth writes are off so overlapping translucent layers do not hide each other, and
        // culling is off so triangles show whatever their winding, which for espinho and fita
        // depends on where the camera is.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        try {
            // Translating by minus the camera position lets every effect pass plain world
            // coordinates to Pincel.v.
            pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
            // The matrix is captured after the translation and is used by v for every vertex in
            // both batches.
            p.m = pose.m_85850_().m_252922_();
            Tesselator tess = Tesselator.m_85913_();
            BufferBuilder buf = tess.m_85915_();

            // primeiro a matéria (poeira/estilhaços): blend normal
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            // The matter batch is opened before blendFunc takes effect for it, and it is submitted
            // before the blend function changes, so dust and shards are composited with ordinary
            // alpha.
            buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
            p.buf = buf;
            // Dust and shards go first so the additive light drawn afterwards brightens them
            // instead of being covered by them.
            for (Fx f : FX) {
                float dt = t - f.t0;
                if (f.tipo == CHOQUE) poeiraChoque(p, f, dt);
                else if (f.tipo == QUEBRA) cacos(p, f, dt);
            }
            // false asks these classes for their matter geometry; the true calls below ask for
            // their light.
            ChoqueClient.desenhar(p, t, false);
            CarregadoClient.desenhar(p, t, false);
            tess.m_85914_();

            // depois a luz (aditiva)
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE);
            // The same buffer is reopened after the first submission, so p.buf stays valid for the
            // second pass.
            buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
            for (Fx f : FX) {
                float dt = t - f.t0;
                switch (f.tipo) {
                    case CHOQUE -> choqueLuz(p, f, dt);
                    case DEFESA -> defesaLuz(p, f, dt);
                    case IMPACTO -> impactoLuz(p, f, dt);
                    case CORTE -> corteLuz(p, f, dt);
                    case PERDEU -> perdeuLuz(p, f, dt);
                    case FISGOU -> fisgouLuz(p, f, dt);
                    default -> {}
                }
            }
            // Additive light from the other client classes is appended to the same batch, so it is
            // submitted in the single draw call below.
            ChoqueClient.desenhar(p, t, true);
            DefesaClient.desenhar(p, t);
            CarregadoClient.desenhar(p, t, true);
            ArremessoClient.desenhar(p, t);
            AgarraoClient.desenharFisgada(p, t);
            tess.m_85914_();
        } catch (Throwable ignored) {
        } finally {
            // The pose pop and every state reset sit in finally, so culling, depth writes and
            // blending are restored even when drawing stops partway.
            pose.m_85849_();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    // --- os efeitos ----------------------------------------------------------

    /** Onda de choque: clarão, estrela girando, anéis nas duas cores e faíscas. */
    private static void choqueLuz(Pincel p, Fx f, float dt) {
        // Big shocks scale every size by 1.35. With k = 1.35 and dt = 0.2, u is 0.5 and
        // sai(0.5/0.6) is about 0.995, so the ring radius is (0.25 + 1.55 × 0.995) × 1.35, about
        // 2.42.
        float k = f.grande ? 1.35f : 1.0f;
        float u = dt / 0.4f;
        Vec3 c = f.c;
        // The white flash lasts 0.08: its radius grows from 0.45k while its alpha falls linearly
        // to zero.
        if (dt < 0.08f) p.brilho(c, (0.45f + 2.5f * dt) * k, 1, 1, 1, 0.95f * (1 - dt / 0.08f));
        if (u < 1) {
            // The star shrinks as u rises: at u = 0.5, sai gives 0.875, and 0.125^0.8 is about
            // 0.19, so with k = 1 the long spokes are about 0.16 long.
            float tam = 0.85f * k * (float) Math.pow(1 - sai(u), 0.8);
            double giro = Math.toRadians(96) * u;
            for (int i = 0; i < 8; i++) {
                // The eight spokes alternate: even ones are long and warm white, odd ones are half
                // as long and take their color from which side of the axis they point to.
                boolean longa = (i & 1) == 0;
                double a = giro + Math.PI / 4 * i;
                Vec3 d = p.naTela(a);
                // A negative dot product with the axis means the spoke points to the minus side,
                // so it takes cor1, matching the cor1 ring that sits 0.06 toward that side.
                boolean ladoA = d.m_82526_(f.eixo) < 0;
                float[] cor = longa ? BRANCO_QUENTE : ladoA ? f.cor1 : f.cor2;
                float comp = tam * (longa ? 1.0f : 0.5f);
                p.espinho(c, c.m_82549_(d.m_82490_(comp)), tam * (longa ? 0.09f : 0.06f), cor, 0.95f * (1 - u));
            }
            p.brilho(c, 0.18f * k * (1 - u) + 0.05f, 1, 1, 1, 0.9f * (1 - u));
            float r = (0.25f + 1.55f * sai(u / 0.6f)) * k;
            float al = 0.85f * (float) Math.pow(1 - u, 1.4);
            // The two rings sit 0.06 apart along the axis, the second at 92% of the radius, so
            // both colors stay visible side by side.
            p.anel(c.m_82546_(f.eixo.m_82490_(0.06)), f.eixo, r, 0.1f * (1 - u) + 0.03f, f.cor1, al);
            p.anel(c.m_82549_(f.eixo.m_82490_(0.06)), f.eixo, r * 0.92f, 0.1f * (1 - u) + 0.03f, f.cor2, al);
            float cresce = sai(dt / 0.1f);
            for (int i = 0; i < 12; i++) {
                // Twelve sparks sit at slots offset by up to 0.3 of a slot through hash, and the
                // pattern turns 48° over the light's life; their length grows over the first 0.1
                // through cresce.
                double a = 2 * Math.PI * (i + 0.3 * hash(i, f.t0)) / 12.0 + Math.toRadians(48) * u;
                Vec3 d = p.naTela(a);
                float r0 = 0.35f * k;
                float r1 = r0 + (0.7f + 0.9f * hash(i + 3, f.t0)) * k * cresce;
                p.risco(c.m_82549_(d.m_82490_(r0)), c.m_82549_(d.m_82490_(r1)), 0.018f, AZUL_CLARO, 0.75f * (1 - u));
            }
        }
        // A burst of 10 spikes, or 14 when grande, flies outward during the first 0.27 while each
        // spike shortens and thins.
        if (dt < 0.27f) {
            float v = dt / 0.27f;
            int n = f.grande ? 14 : 10;
            for (int i = 0; i < n; i++) {
                double a = 2 * Math.PI * (i + 0.5 * hash(i, f.t0 + 1)) / n;
                Vec3 d = p.naTela(a);
                boolean ladoA = d.m_82526_(f.eixo) < 0;
                float r0 = (0.15f + 1.3f * sai(v)) * k;
                float comp = 0.32f * k * (1 - v);
                p.espinho(c.m_82549_(d.m_82490_(r0)), c.m_82549_(d.m_82490_(r0 + comp)), 0.05f * k * (1 - v) + 0.01f,
                        ladoA ? f.cor1 : f.cor2, 0.95f * (1 - v));
            }
        }
        // A late, faint, wide glow and a camera-facing ring fill the span from 0.15 to 0.45, with
        // q running from 0 to 1 across it.
        if (dt >= 0.15f && dt < 0.45f) {
            float q = (dt - 0.15f) / 0.3f;
            p.brilho(c, (0.6f + 2.2f * sai(q)) * k, 0.9f, 0.95f, 1.0f, 0.14f * (1 - q));
            p.anel(c, p.frente(), (0.5f + 2.1f * sai(q)) * k, 0.05f, AZUL_CLARO, 0.42f * (1 - q));
        }
    }

    /** Poeira da onda de choque: anel no chão e nuvens se afastando. */
    private static void poeiraChoque(Pincel p, Fx f, float dt) {
        // The dust lasts 0.5 of the 0.6 lifetime.
        float u = dt / 0.5f;
        if (u >= 1) return;
        // The dust sits on the ground found under the impact point, not at the point itself.
        Vec3 g = chao(f.c);
        float k = f.grande ? 1.35f : 1.0f;
        // A horizontal ring just above the ground grows from 0.3 to 2.9 times k in radius.
        p.anelMisto(g.m_82520_(0, 0.06, 0), new Vec3(0, 1, 0), (0.3f + 2.6f * sai(u)) * k, 0.28f, POEIRA,
                0.4f * (1 - u));
        for (int i = 0; i < 10; i++) {
            double a = 2 * Math.PI * i / 10.0;
            // Ten clouds at even angles move outward to 2.7k by u = 0.9 and rise slowly, starting
            // 0.25 above the ground.
            Vec3 q = g.m_82520_(Math.cos(a) * (0.5 + 2.2 * sai(u / 0.9f)) * k, 0.25 + 0.3 * dt,
                    Math.sin(a) * (0.5 + 2.2 * sai(u / 0.9f)) * k);
            p.nuvem(q, (0.35f + 0.5f * dt) * k, POEIRA, 0.45f * (1 - u));
        }
    }

    /** Defesa: clarão, anéis azuis e espinhos curtos. */
    private static void defesaLuz(Pincel p, Fx f, float dt) {
        // Every defense layer uses a center moved 0.15 back along frente().
        Vec3 c = f.c.m_82546_(p.frente().m_82490_(0.15));
        float[] azul = f.cor1;
        if (dt < 0.16f) {
            // A piecewise pulse: k rises to 1.3 by dt 0.035, falls to 0.5 by 0.09, and reaches 0
            // at 0.16. For dt = 0.06, k is 1.3 − 0.8 × 0.025 / 0.055, about 0.94.
            float k = dt < 0.035f ? 1.3f * sai(dt / 0.035f)
                    : dt < 0.09f ? 1.3f - 0.8f * (dt - 0.035f) / 0.055f : 0.5f * (1 - (dt - 0.09f) / 0.07f);
            p.brilho(c, 0.32f * k + 0.02f, 1, 1, 1, 0.95f);
            p.brilho(c, 0.6f * k, azul[0], azul[1], azul[2], 0.6f);
        }
        if (dt < 0.33f) {
            float u = dt / 0.33f;
            p.anel(c, f.eixo, 0.12f + 0.95f * sai(u), 0.07f * (1 - u) + 0.015f, azul, 0.9f * (1 - u));
        }
        // The camera-facing ring starts 0.055 later, so it trails the axis ring instead of
        // appearing together with it.
        if (dt >= 0.055f && dt < 0.4f) {
            float u = (dt - 0.055f) / 0.345f;
            p.anel(c, p.frente(), 0.25f + 1.2f * sai(u), 0.035f, AZUL_CLARO, 0.6f * (1 - u));
        }
        if (dt < 0.27f) {
            float u = dt / 0.27f;
            for (int i = 0; i < 6; i++) {
                Vec3 d = p.naTela(Math.PI / 3 * i + 0.3);
                // The spikes' start radius is eased over 0.25 but they fade over 0.27, so they
                // reach their full distance just before vanishing.
                float r0 = 0.1f + 0.85f * sai(Math.min(1f, dt / 0.25f));
                p.espinho(c.m_82549_(d.m_82490_(r0)), c.m_82549_(d.m_82490_(r0 + 0.3f * (1 - u))),
                        0.05f * (1 - u) + 0.01f, azul, 0.95f * (1 - u));
            }
        }
    }

    /** Impacto: clarão, anéis ao longo do eixo, riscos e estrela branca. */
    private static void impactoLuz(Pincel p, Fx f, float dt) {
        // The flash and the star use a point moved 0.2 back along frente(); the rings and rays use
        // the original point pushed along the axis.
        Vec3 c = f.c.m_82546_(p.frente().m_82490_(0.2));
        if (dt < 0.1f) p.brilho(c, 0.5f + 2.0f * dt, 1, 1, 1, 0.9f * (1 - dt / 0.1f));
        float u = dt / 0.45f;
        if (u < 1) {
            p.anel(f.c.m_82549_(f.eixo.m_82490_(0.2)), f.eixo, 0.3f + 1.9f * sai(u), 0.12f * (1 - u) + 0.02f, f.cor1,
                    0.85f * (1 - u));
            p.anel(f.c.m_82549_(f.eixo.m_82490_(0.5)), f.eixo, 0.2f + 1.3f * sai(u), 0.06f, BRANCO, 0.6f * (1 - u));
            // lado1 and world up span the plane that the rays fan out in, across the axis.
            Vec3 lado1 = f.eixo.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            Vec3 cima = new Vec3(0, 1, 0);
            for (int i = 0; i < 14; i++) {
                double a = 2 * Math.PI * i / 14.0 + hash(i, f.t0);
                Vec3 lado = lado1.m_82490_(Math.cos(a)).m_82549_(cima.m_82490_(Math.sin(a)))
                        .m_82490_(0.25 + 0.35 * hash(i + 3, f.t0));
                // Each ray starts at 0.6 of its radial offset and ends at 2.0 of it, with its far
                // end carried 1.4 to 2.6 along the axis as u eases in.
                Vec3 p0 = f.c.m_82549_(lado.m_82490_(0.6)).m_82549_(f.eixo.m_82490_(0.2));
                Vec3 p1 = f.c.m_82549_(lado.m_82490_(2.0))
                        .m_82549_(f.eixo.m_82490_((1.4 + 1.2 * hash(i + 9, f.t0)) * sai(u)));
                p.risco(p0, p1, 0.03f, f.cor1, 0.8f * (1 - u));
            }
        }
        if (dt < 0.26f) {
            float abre = sai(dt / 0.05f);
            // For dt/0.26 up to 0.3 the argument of sai is negative and clamps to 0, so fecha
            // holds at 1; after that it fades. At dt = 0.13 the argument is about 0.286 and fecha
            // is about 0.36.
            float fecha = 1 - sai((dt / 0.26f - 0.3f) / 0.7f);
            float tam = 0.8f * abre * fecha;
            for (int i = 0; i < 8; i++) {
                boolean longa = (i & 1) == 0;
                Vec3 d = p.naTela(0.6 * dt / 0.26 + Math.PI / 4 * i);
                p.espinho(c, c.m_82549_(d.m_82490_(tam * (longa ? 1.0f : 0.45f))), tam * (longa ? 0.07f : 0.05f),
                        BRANCO_QUENTE, 0.95f * fecha);
            }
        }
    }

    /** Estilhaços: triângulos girando que voam e caem com a gravidade. */
    private static void cacos(Pincel p, Fx f, float dt) {
        // Shards last exactly the 0.7 lifetime.
        float q = dt / 0.7f;
        if (q >= 1) return;
        Vec3 lado = f.eixo.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        for (int i = 0; i < 10; i++) {
            double a = 2 * Math.PI * (i + 0.4 * hash(i, f.t0)) / 10.0;
            // The launch velocity combines a sideways and upward part scaled by 1.6 to 3.0 with a
            // push along the axis of 1.5 to 2.5.
            Vec3 v = lado.m_82490_(Math.cos(a)).m_82520_(0, Math.sin(a) * 0.8 + 0.6, 0)
                    .m_82490_(1.6 + 1.4 * hash(i + 2, f.t0)).m_82549_(f.eixo.m_82490_(1.5 + hash(i + 4, f.t0)));
            // The position is the start plus velocity times dt plus a fall of 4.9·dt², so the
            // shards follow a parabola; at dt = 0.5 the fall is 1.225.
            Vec3 c = f.c.m_82549_(f.eixo.m_82490_(0.15)).m_82549_(v.m_82490_(dt)).m_82520_(0, -4.9 * dt * dt, 0);
            // Each shard spins at its own rate, from 8 to 14 radians per time unit.
            double gir = dt * (8f + 6f * hash(i + 6, f.t0));
            Vec3 e1 = lado.m_82490_(Math.cos(gir)).m_82520_(0, Math.sin(gir), 0);
            Vec3 e2 = e1.m_82537_(f.eixo).m_82541_().m_82490_(0.5).m_82549_(f.eixo.m_82490_(0.5));
            float tam = 0.13f + 0.08f * hash(i + 8, f.t0);
            // The apex vertex takes the higher alpha and the other two the lower one, both fading
            // to zero at q = 1.
            p.tri(c, c.m_82549_(e1.m_82490_(tam)), c.m_82549_(e2.m_82490_(tam)), f.cor1, 0.75f * (1 - q),
                    0.3f * (1 - q));
        }
    }

    /** Corte: arco horizontal que varre de -70° a 70° e depois apaga. */
    private static void corteLuz(Pincel p, Fx f, float dt) {
        float varre = 0.14f;
        // The arc stays fully bright during the 0.14 sweep and then fades linearly to zero at dt
        // 0.5.
        float apaga = dt < varre ? 1f : Math.max(0f, 1f - (dt - varre) / 0.36f);
        if (apaga <= 0) return;
        // fim is the fraction of the arc drawn so far; at dt = 0.07 it is 0.5, so the arc spans
        // −70° to 0°.
        float fim = Math.min(1f, dt / varre);
        float alcance = f.cor2 != null ? f.cor2[0] : 4.0f;
        // The axis is flattened to horizontal, so the arc always lies level at one block above the
        // point.
        Vec3 frente = new Vec3(f.eixo.f_82479_, 0, f.eixo.f_82481_).m_82541_();
        Vec3 direita = frente.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        Vec3 base = f.c.m_82520_(0, 1, 0);
        double a0 = Math.toRadians(-70);
        double a1 = Math.toRadians(70);
        int n = 18;
        Vec3 antE = null;
        Vec3 antI = null;
        for (int i = 0; i <= n; i++) {
            // The sweep starts on the direita side, since −sin(−70°) is positive in the direction
            // below, and moves across to the other side.
            double a = a0 + (a1 - a0) * fim * i / n;
            Vec3 d = frente.m_82490_(Math.cos(a)).m_82549_(direita.m_82490_(-Math.sin(a)));
            // The outer edge climbs from −0.15 to +0.15 across the arc; the inner edge stays level
            // at 35% of the reach.
            Vec3 ext = base.m_82549_(d.m_82490_(alcance)).m_82520_(0, -0.15 + 0.3 * i / n, 0);
            Vec3 in = base.m_82549_(d.m_82490_(alcance * 0.35));
            // The first step only records the edge points; from then on each step joins the
            // previous points to the current ones with two fill triangles and a white edge strip
            // whose alpha grows from 0.15 to 1 toward the leading end.
            if (antE != null) {
                float al = apaga * (0.15f + 0.85f * i / n);
                p.tri(antI, antE, ext, f.cor1, 0.3f * al, 0.3f * al);
                p.tri(antI, ext, in, f.cor1, 0.3f * al, 0.3f * al);
                p.fita(antE, ext, 0.07f * al + 0.01f, 0.07f * al + 0.01f, BRANCO, 0.9f * al, 0.9f * al);
            }
            antE = ext;
            antI = in;
        }
    }

    /** Fisgada: clarão e riscos diagonais que se estendem. */
    private static void fisgouLuz(Pincel p, Fx f, float dt) {
        float u = dt / 0.35f;
        if (u >= 1) return;
        Vec3 c = f.c.m_82546_(p.frente().m_82490_(0.2));
        if (dt < 0.08f) p.brilho(c, 0.35f + 2.0f * dt, 1, 1, 1, 0.85f * (1 - dt / 0.08f));
        p.brilho(c, 0.45f * (1 - u) + 0.05f, f.cor1[0], f.cor1[1], f.cor1[2], 0.55f * (1 - u));
        // With three strokes, (i − 1) × 0.16 gives offsets −0.16, 0 and 0.16; with one stroke the
        // offset is 0.
        int n = f.grande ? 3 : 1;
        float risca = sai(Math.min(1f, dt / 0.07f));
        for (int i = 0; i < n; i++) {
            // The offset runs along the 45° screen direction, perpendicular to the stroke, which
            // runs from 135° to −45°, so the strokes are parallel.
            Vec3 desl = p.naTela(Math.PI / 4).m_82490_((i - (n - 1) * 0.5) * 0.16);
            Vec3 a0 = c.m_82549_(p.naTela(3 * Math.PI / 4).m_82490_(0.55)).m_82549_(desl);
            Vec3 a1 = c.m_82549_(p.naTela(-Math.PI / 4).m_82490_(0.55)).m_82549_(desl);
            // The stroke grows from a0 toward a1 and reaches full length after 0.07.
            Vec3 fim = a0.m_82549_(a1.m_82546_(a0).m_82490_(risca));
            // A thin white core is drawn over a wider, fainter colored strip; both widen toward
            // the tip and fade as u rises.
            p.fita(a0, fim, 0.012f, 0.05f * (1 - u) + 0.01f, BRANCO, 0.95f * (1 - u), 0.95f * (1 - u));
            p.fita(a0, fim, 0.03f, 0.11f * (1 - u) + 0.02f, f.cor1, 0.5f * (1 - u), 0.5f * (1 - u));
        }
    }

    /** Arma perdida: faíscas que se espalham e um brilho que some. */
    private static void perdeuLuz(Pincel p, Fx f, float dt) {
        float u = dt / 0.4f;
        if (u >= 1) return;
        for (int i = 0; i < 10; i++) {
            Vec3 d = p.naTela(2 * Math.PI * i / 10.0 + 0.4);
            // Every spark shares the same start radius, which eases out from 0.1 to 0.9 while the
            // spark shortens to nothing.
            float r0 = 0.1f + 0.8f * sai(u);
            p.risco(f.c.m_82549_(d.m_82490_(r0)), f.c.m_82549_(d.m_82490_(r0 + 0.2f * (1 - u))), 0.02f, f.cor1,
                    0.7f * (1 - u));
        }
        p.brilho(f.c, 0.3f * (1 - u), f.cor1[0], f.cor1[1], f.cor1[2], 0.6f * (1 - u));
    }

    // --- o pincel: triângulos em espaço de mundo -----------------------------

    static final float[] BRANCO = {1.0f, 1.0f, 1.0f};
    /**
     * Shared colors; the other client classes can read them because they are package-visible.
     */
    static final float[] BRANCO_QUENTE = {1.0f, 0.97f, 0.88f};
    static final float[] AZUL_CLARO = {0.92f, 0.96f, 1.0f};
    static final float[] POEIRA = {0.86f, 0.74f, 0.58f};

    /**
     * O "conjurador" de geometria: recebe os eixos da câmera (em espaço de
     * mundo) e monta triângulos 3D ao redor do ponto, virados para a câmera.
     */
    static final class Pincel {
        /**
         * esq and cima span the screen plane for naTela; cam is used to turn strips and spikes
         * toward the viewer.
         */
        final org.joml.Vector3f esq;
        final org.joml.Vector3f cima;
        final Vec3 cam;
        final Vec3 olhar;
        /**
         * Set by desenhar before any vertex is emitted; v reads it for every vertex.
         */
        Matrix4f m;
        BufferBuilder buf;

        Pincel(org.joml.Vector3f esq, org.joml.Vector3f cima, org.joml.Vector3f olhar, Vec3 cam) {
            this.esq = esq;
            this.cima = cima;
            this.olhar = new Vec3(olhar.x(), olhar.y(), olhar.z());
            this.cam = cam;
        }

        Vec3 frente() { return olhar; }

        /**
         * Gives esq·cos a + cima·sin a, a direction in the screen plane: 0 points along esq and
         * π/2 along cima.
         */
        Vec3 naTela(double a) {
            return new Vec3(
                    esq.x() * Math.cos(a) + cima.x() * Math.sin(a),
                    esq.y() * Math.cos(a) + cima.y() * Math.sin(a),
                    esq.z() * Math.cos(a) + cima.z() * Math.sin(a));
        }

        /** Emite um vértice com a matriz da pose aplicada e o alfa limitado a [0, 1]. */
        void v(Vec3 p, float r, float g, float b, float a) {
            // Alpha is clamped because callers pass expressions such as 0.95 × (1 − u) that can go
            // out of range, as in brilho's callers with larger dt.
            buf.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                    .m_85950_(r, g, b, Math.max(0, Math.min(1, a))).m_5752_();
        }

        /** Emite um triângulo de 1 cor: os dois primeiros vértices com al1, o terceiro com al2. */
        void tri(Vec3 a, Vec3 b, Vec3 c, float[] cor, float al1, float al2) {
            v(a, cor[0], cor[1], cor[2], al1);
            v(b, cor[0], cor[1], cor[2], al1);
            v(c, cor[0], cor[1], cor[2], al2);
        }

        /** Disco virado para a câmera, cheio no centro e transparente na borda. */
        void brilho(Vec3 c, float raio, float r, float g, float b, float a) {
            // Tiny or nearly invisible glows are skipped. A glow is a fan of 14 triangles with
            // alpha a at the center and 0 at the rim, so it fades radially.
            if (raio <= 0.01f || a <= 0.003f) return;
            int n = 14;
            for (int i = 0; i < n; i++) {
                Vec3 p0 = c.m_82549_(naTela(2 * Math.PI * i / n).m_82490_(raio));
                Vec3 p1 = c.m_82549_(naTela(2 * Math.PI * (i + 1) / n).m_82490_(raio));
                v(c, r, g, b, a);
                v(p0, r, g, b, 0);
                v(p1, r, g, b, 0);
            }
        }

        /** Nuvem redonda com centro denso e borda transparente (fumaça/poeira). */
        void nuvem(Vec3 c, float raio, float[] cor, float a) {
            brilho(c, raio, cor[0], cor[1], cor[2], a);
        }

        /** Anel achatado (normal n), centro cheio e bordas em fade (onda de choque). */
        void anel(Vec3 c, Vec3 n, float raio, float larg, float[] cor, float a) {
            if (raio <= 0.01f || a <= 0.003f) return;
            Vec3 nn = n.m_82541_();
            // The helper axis switches to X when the normal is close to vertical, so the cross
            // product below never collapses to zero.
            Vec3 aux = Math.abs(nn.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            Vec3 e1 = nn.m_82537_(aux).m_82541_();
            Vec3 e2 = nn.m_82537_(e1);
            int k = 40;
            // Forty segments of four triangles each: 160 triangles and 480 vertices per ring.
            for (int i = 0; i < k; i++) {
                double a0 = 2 * Math.PI * i / k, a1 = 2 * Math.PI * (i + 1) / k;
                Vec3 d0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
                Vec3 d1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));
                // The inner, middle and outer points sit at raio − larg, raio and raio + larg, so
                // alpha peaks on the middle circle and fades to zero on both edges.
                Vec3 i0 = c.m_82549_(d0.m_82490_(raio - larg)), o0 = c.m_82549_(d0.m_82490_(raio + larg)), m0 = c.m_82549_(d0.m_82490_(raio));
                Vec3 i1 = c.m_82549_(d1.m_82490_(raio - larg)), o1 = c.m_82549_(d1.m_82490_(raio + larg)), m1 = c.m_82549_(d1.m_82490_(raio));
                // faixa interna (transparente fora → cheio dentro)
                v(i0, cor[0], cor[1], cor[2], 0); v(m0, cor[0], cor[1], cor[2], a); v(m1, cor[0], cor[1], cor[2], a);
                v(i0, cor[0], cor[1], cor[2], 0); v(m1, cor[0], cor[1], cor[2], a); v(i1, cor[0], cor[1], cor[2], 0);
                // faixa externa (cheio dentro → transparente fora)
                v(m0, cor[0], cor[1], cor[2], a); v(o0, cor[0], cor[1], cor[2], 0); v(o1, cor[0], cor[1], cor[2], 0);
                v(m0, cor[0], cor[1], cor[2], a); v(o1, cor[0], cor[1], cor[2], 0); v(m1, cor[0], cor[1], cor[2], a);
            }
        }

        /** Anel com fade nas duas bordas; o mesmo desenho de anel. */
        void anelMisto(Vec3 c, Vec3 n, float raio, float larg, float[] cor, float a) {
            anel(c, n, raio, larg, cor, a);
        }

        /** Espinho: largo na base, núcleo branco, fade até a ponta. */
        void espinho(Vec3 base, Vec3 ponta, float larg, float[] cor, float a) {
            Vec3 d = ponta.m_82546_(base);
            // The side vector is perpendicular to both the spike and the line to the camera, so
            // the spike's width faces the viewer.
            Vec3 s = d.m_82537_(cam.m_82546_(base));
            double n = s.m_82553_();
            // This returns when the spike has zero length or points straight at the camera.
            if (n < 1e-6) return;
            s = s.m_82490_(larg / n);
            v(base.m_82549_(s), cor[0], cor[1], cor[2], a);
            v(base.m_82546_(s), cor[0], cor[1], cor[2], a);
            v(ponta, cor[0], cor[1], cor[2], 0f);
            // The white core is 35% of the base width and reaches 60% of the way to the tip.
            v(base.m_82549_(s.m_82490_(0.35)), 1, 1, 1, a * 0.8f);
            v(base.m_82546_(s.m_82490_(0.35)), 1, 1, 1, a * 0.8f);
            v(base.m_82549_(d.m_82490_(0.6)), 1, 1, 1, 0f);
        }

        /**
         * A camera-facing strip from p0 to p1 with half-widths l0 and l1 and alphas a0 and a1 at
         * the two ends, drawn as two triangles; its facing is computed from the midpoint.
         */
        void fita(Vec3 p0, Vec3 p1, float l0, float l1, float[] cor, float a0, float a1) {
            Vec3 d = p1.m_82546_(p0);
            Vec3 olho = cam.m_82546_(p0.m_82549_(p1).m_82490_(0.5));
            Vec3 s = d.m_82537_(olho);
            double n = s.m_82553_();
            if (n < 1e-6) return;
            // Unlike espinho, the side vector is normalized to length 1 here, so l0 and l1 are
            // absolute half-widths.
            s = s.m_82490_(1.0 / n);
            Vec3 a = p0.m_82549_(s.m_82490_(l0)), b = p0.m_82546_(s.m_82490_(l0));
            Vec3 c = p1.m_82546_(s.m_82490_(l1)), e = p1.m_82549_(s.m_82490_(l1));
            v(a, cor[0], cor[1], cor[2], a0);
            v(b, cor[0], cor[1], cor[2], a0);
            v(c, cor[0], cor[1], cor[2], a1);
            v(a, cor[0], cor[1], cor[2], a0);
            v(c, cor[0], cor[1], cor[2], a1);
            v(e, cor[0], cor[1], cor[2], a1);
        }

        /** Uma faísca/raio riscado: poucas fitas fininhas com um brilho de núcleo. */
        void risco(Vec3 p0, Vec3 p1, float larg, float[] cor, float a) {
            Vec3 meio = p0.m_82549_(p1).m_82490_(0.5);
            // Each half tapers from 0.2 of the width at its outer end to the full width in the
            // middle, and its alpha goes from 0 at the ends to a in the middle; the white core
            // repeats this at 8% to 35% of the width.
            fita(p0, meio, larg * 0.2f, larg, cor, 0f, a);
            fita(meio, p1, larg, larg * 0.2f, cor, a, 0f);
            fita(p0, meio, larg * 0.08f, larg * 0.35f, BRANCO, 0f, a);
            fita(meio, p1, larg * 0.35f, larg * 0.08f, BRANCO, a, 0f);
        }

        /** Cubo (6 faces) com luz fixa por face. */
        void cubo(Vec3 c, float tam, float giro, float[] cor, float a) {
            // h is the half-size. Corners start at ±h on each axis, are turned around Y by giro,
            // and then get a half-strength mix between x and y.
            float h = tam / 2;
            // rotaciona os 8 cantos
            double co = Math.cos(giro), si = Math.sin(giro);
            Vec3[] q = new Vec3[8];
            int k = 0;
            for (int ix = -1; ix <= 1; ix += 2) for (int iy = -1; iy <= 1; iy += 2) for (int iz = -1; iz <= 1; iz += 2) {
                double x = ix * h, y = iy * h, z = iz * h;
                double x2 = x * co - z * si, z2 = x * si + z * co;
                double y2 = y * co - x2 * si * 0.5, x3 = x2 * co + y * si * 0.5;
                q[k++] = c.m_82520_(x3, y2, z2);
            }
            // Corner index = 4 × (x positive) + 2 × (y positive) + (z positive), so these faces
            // are x−, x+, y−, y+, z− and z+, in that order.
            int[][] faces = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
            // The shade per face follows that order: the top face (y+) is brightest at 1.0 and the
            // bottom (y−) darkest at 0.6.
            float[] luz = {0.75f, 0.75f, 0.6f, 1.0f, 0.85f, 0.85f};
            for (int f = 0; f < 6; f++) {
                int[] fc = faces[f];
                float l = luz[f];
                v(q[fc[0]], cor[0] * l, cor[1] * l, cor[2] * l, a);
                v(q[fc[1]], cor[0] * l, cor[1] * l, cor[2] * l, a);
                v(q[fc[2]], cor[0] * l, cor[1] * l, cor[2] * l, a);
                v(q[fc[0]], cor[0] * l, cor[1] * l, cor[2] * l, a);
                v(q[fc[2]], cor[0] * l, cor[1] * l, cor[2] * l, a);
                v(q[fc[3]], cor[0] * l, cor[1] * l, cor[2] * l, a);
            }
        }

    }

    /** Superfície do chão logo abaixo do ponto (até 5 blocos para baixo). */
    static Vec3 chao(Vec3 c) {
        Minecraft mc = Minecraft.m_91087_();
        // With mc.f_91073_ null, no search is done and the result is 1.1 below the point.
        if (mc.f_91073_ == null) return c.m_82520_(0, -1.1, 0);
        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();
        // Checks six blocks, from the one containing the point down to five below it.
        for (int dy = 0; dy <= 5; dy++) {
            bp.m_122178_(Mth.m_14107_(c.f_82479_), Mth.m_14107_(c.f_82480_) - dy,
                    Mth.m_14107_(c.f_82481_));
            // The first block whose shape is not empty counts as ground, and the result is its top
            // face. For a point at y 64.3 with blocks 64 and 63 empty and block 62 not, this
            // returns y 63.0.
            if (!mc.f_91073_.m_8055_(bp).m_60812_(mc.f_91073_, bp).m_83281_()) {
                return new Vec3(c.f_82479_, bp.m_123342_() + 1.0, c.f_82481_);
            }
        }
        // If the search finds nothing, the result is the same fixed 1.1 drop used when there is no
        // world.
        return c.m_82520_(0, -1.1, 0);
    }

    /** Curva que sobe depressa e assenta (ease-out cúbico, entrada limitada a [0, 1]). */
    static float sai(float x) {
        // Clamping lets callers pass raw ratios: sai(−1) is 0, sai(2) is 1, and sai(0.5) is 1 −
        // 0.125, which is 0.875.
        x = Math.max(0f, Math.min(1f, x));
        return 1f - (1f - x) * (1f - x) * (1f - x);
    }

    /**
     * Deterministic pseudo-random value in [0, 1), the fractional part of a scaled sine of i and
     * s; the same (i, f.t0) gives the same value on every frame, so jittered angles and lengths
     * stay fixed for an effect's whole life.
     */
    static float hash(int i, float s) {
        double v = Math.sin(i * 12.9898 + s * 78.233) * 43758.5453;
        return (float) (v - Math.floor(v));
    }

}
