/*
 * Turns effect messages into short-lived client-side visuals drawn into the world. aceitar
 * validates each message into an Fx record and appends it to the shared ATIVOS list, tick ages
 * every record and drops expired ones, and limpar empties the list. On each frame onRender picks
 * one render stage and draws the list in two batches: an opaque one for stones and crack floors,
 * then an additive one for every glowing layer. Every shape is built from the
 * vert/quad/faixa/brilho/cubo primitives, and its randomness comes from hash keyed by index and
 * seed, so a given effect keeps the same layout from frame to frame.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem.kit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.ClientTreinoImagem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Os efeitos golpe a golpe do kit de cena, desenhados no mundo con RenderLevelStage.
 * Téñense 8: rachaduras, pedras, anel, raio do ceu, fiapos, faiscas, pilar e clarao.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KitCenaVfx {

    /**
     * All members are static, so the class is never instantiated.
     */
    private KitCenaVfx() {}

    /** RenderTypes propios do kit. */
    private static final class Tipos extends RenderType {

        /**
         * The constructor only forwards to RenderType; the nested class exists so the two static
         * types below can name the inherited shards and factory through Tipos.
         */
        private Tipos(String name, VertexFormat format, VertexFormat.Mode mode,
                      int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                      Runnable setupState, Runnable clearState) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        }

        /** Mistura aditiva (SRC_ALPHA, ONE). */
        private static final RenderStateShard.TransparencyStateShard ADITIVO =
                new RenderStateShard.TransparencyStateShard("zenkai_treino_kit_aditivo",
                        () -> {
                            // The setup runnable runs before this type's batch is drawn and the
                            // clear runnable runs after it, so blending is only additive while LUZ
                            // geometry is being submitted.
                            RenderSystem.enableBlend();
                            RenderSystem.blendFunc(770, 1);
                        },
                        () -> {
                            // Restoring the default blend function here stops the additive mode
                            // from leaking into whatever renders next.
                            RenderSystem.defaultBlendFunc();
                            RenderSystem.disableBlend();
                        });

        /**
         * Used for the additive pass, which carries seven of the eight effect kinds. It differs
         * from SOLIDO in the transparency shard, one other shard and a buffer four times larger.
         */
        static final RenderType LUZ = m_173215_("zenkai_treino_kit_luz",
                DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 65536,
                false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(Tipos.f_173104_)
                        .m_110685_(Tipos.ADITIVO)
                        .m_110661_(Tipos.f_110110_)
                        .m_110663_(Tipos.f_110113_)
                        .m_110687_(Tipos.f_110115_)
                        .m_110691_(false));

        /**
         * Used only for the opaque pass: the stone boxes from pedras and the dark crack floors
         * from rachaduras.
         */
        static final RenderType SOLIDO = m_173215_("zenkai_treino_kit_solido",
                DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 16384,
                false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(Tipos.f_173104_)
                        .m_110685_(Tipos.f_110134_)
                        .m_110661_(Tipos.f_110110_)
                        .m_110663_(Tipos.f_110113_)
                        .m_110687_(Tipos.f_110114_)
                        .m_110691_(false));
    }

    // ============================================================
    //  Estado
    // ============================================================

    static final int RACHADURAS = 1, PEDRAS = 2, ANEL = 3, RAIO_CEU = 4,
            FIAPOS = 5, FAISCAS = 6, PILAR = 7, CLARAO = 8;

    /** Cor por defecto por tipo (0xRRGGBB). */
    private static final int[] COR = {
            0, 0xFFB060, 0x5F554B, 0xE6F0FF, 0xE9F4FF, 0xFFE36A, 0x9AD8FF, 0xFFE6A0, 0xFFFFFF
    };

    /** Tamaño por defecto por tipo (bloques). */
    private static final float[] TAMANHO = {
            0, 3.0F, 4.0F, 8.0F, 1.0F, 1.0F, 1.0F, 1.4F, 2.5F
    };

    /**
     * One live effect. aceitar fills every field once, tick advances the two ages, and the draw
     * methods only read the record.
     */
    private static final class Fx {
        int tipo;
        int cor;
        /**
         * Lifetime in ticks. envelope fades out over the 8 ticks after it, the crack floor over
         * the 10 ticks after it, and tick discards the record once the previous age passes dur +
         * 10.
         */
        int dur;
        /**
         * Seed mixed into the hash keys so that two effects of the same kind get different
         * layouts.
         */
        int semente;
        float tam;
        /**
         * Height of the figure. Scale in fiapos and faiscas is alt / 1.8 * tam, so the default of
         * 1.8 leaves the scale equal to tam.
         */
        float alt;
        Vec3 base;
        /**
         * An empty string means the effect stays at base; otherwise it names the entity that
         * base() follows.
         */
        String ator = "";
        /** Idade en ticks (fraccionaria). */
        float idade;
        /**
         * Age before the most recent tick, kept for per-frame interpolation and for the removal
         * test.
         */
        float idadeAntes;
    }

    /**
     * Kept in arrival order, oldest first, which aceitar relies on when it evicts index 0; it
     * never holds more than 24 entries.
     */
    private static final List<Fx> ATIVOS = new ArrayList<>();

    /**
     * Rejects messages whose kind is outside 1..8, whose coordinates sum to a non-finite value, or
     * that carry fewer than three floats. A single NaN or infinite coordinate makes the sum
     * non-finite, and so do finite coordinates large enough for the sum to overflow.
     */
    static void aceitar(KitCenaS2C m) {
        if (m.i0 < RACHADURAS || m.i0 > CLARAO
                || !Double.isFinite(m.x + m.y + m.z) || m.f.length < 3) {
            return;
        }
        Fx fx = new Fx();
        fx.tipo = m.i0;
        // A negative i1 selects the kind's default colour; otherwise the top byte is masked off,
        // so 0x7F00FF00 becomes 0x00FF00.
        fx.cor = m.i1 >= 0 ? (m.i1 & 0xFFFFFF) : COR[m.i0];
        fx.dur = Mth.m_14045_(m.i2, 2, 20 * 60);
        // Size must be positive and finite or the kind's default is used (0 for ANEL gives 8.0),
        // and anything above 40 blocks is cut to 40 (100 becomes 40). NaN fails the > 0 test as
        // well.
        fx.tam = m.f[0] > 0 && Float.isFinite(m.f[0]) ? Math.min(40.0F, m.f[0]) : TAMANHO[m.i0];
        fx.alt = Float.isFinite(m.f[1]) && m.f[1] > 0 ? m.f[1] : 1.8F;
        // The float seed is truncated to an int; Java casts NaN to 0.
        fx.semente = (int) m.f[2];
        fx.base = new Vec3(m.x, m.y, m.z);
        // Only these four kinds can follow an entity. For the other kinds texto is ignored and
        // they stay at base.
        if (fx.tipo == FIAPOS || fx.tipo == FAISCAS || fx.tipo == PILAR || fx.tipo == CLARAO) {
            fx.ator = m.texto;
        }
        // Once 24 effects are live, the oldest is dropped before the new one is added, so a burst
        // of messages keeps the newest 24.
        if (ATIVOS.size() >= 24) {
            ATIVOS.remove(0);
        }
        ATIVOS.add(fx);
    }

    /**
     * Drops every live effect at once; later frames draw nothing until aceitar adds more.
     */
    static void limpar() {
        ATIVOS.clear();
    }

    /** Avanza a idade dos efeitos e retira os acabados. */
    static void tick(float fator) {
        // fator is the age added per call. idadeAntes is saved before the increment so that
        // idade() can interpolate between the two values.
        for (Fx fx : ATIVOS) {
            fx.idadeAntes = fx.idade;
            fx.idade += fator;
        }
        // The test uses the previous age, so each record outlives its visible fade by at least one
        // tick. For example, with dur 20 and fator 1, idadeAntes reaches 31 on the 32nd tick and
        // the record is removed then, after the crack floor's fade to dur + 10 has fully played
        // out.
        ATIVOS.removeIf(fx -> fx.idadeAntes > fx.dur + 10);
    }

    // ============================================================
    //  Renderizado
    // ============================================================

    /**
     * Debuxa os efeitos activos: co chan escondido despois das partículas,
     * senón despois dos bloques translúcidos.
     */
    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        // The event fires at several stages per frame. Returning on every stage except the chosen
        // one makes the effects draw exactly once per frame.
        RenderLevelStageEvent.Stage passo = ClientTreinoImagem.escondeChao()
                ? RenderLevelStageEvent.Stage.AFTER_PARTICLES
                : RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
        if (e.getStage() != passo) {
            return;
        }
        if (ATIVOS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Without a loaded level there is nothing to draw into.
        if (mc.f_91073_ == null) {
            return;
        }
        float parcial = e.getPartialTick();
        Vec3 lente = e.getCamera().m_90583_();
        PoseStack pose = e.getPoseStack();
        // Pushed here and popped in the finally block, so the event's pose stack is left exactly
        // as it was received.
        pose.m_85836_();
        // Translating by the negative camera position lets every builder pass absolute world
        // coordinates straight to vert.
        pose.m_85837_(-lente.f_82479_, -lente.f_82480_, -lente.f_82481_);
        // One matrix taken after the translation is shared by every effect drawn this frame.
        Matrix4f m = pose.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        // The finally block guarantees the pop even if a builder throws, keeping the event's pose
        // stack balanced.
        try {
            // Pasada opaca (pedras e fondo das rachaduras)
            VertexConsumer s = buffers.m_6299_(Tipos.SOLIDO);
            // RACHADURAS is visited in both passes: here with fundo set to true for the dark
            // floor, and in the additive loop for the embers.
            for (Fx fx : ATIVOS) {
                if (fx.tipo == PEDRAS) {
                    pedras(s, m, fx, parcial);
                } else if (fx.tipo == RACHADURAS) {
                    rachaduras(s, m, fx, parcial, true);
                }
            }
            // SOLIDO is finished before LUZ is requested, so the opaque geometry goes out first
            // and the glowing layers follow it.
            buffers.m_109912_(Tipos.SOLIDO);

            // Pasada aditiva (o resto)
            VertexConsumer v = buffers.m_6299_(Tipos.LUZ);
            // PEDRAS falls through to the default branch here because it is drawn only in the
            // opaque pass.
            for (Fx fx : ATIVOS) {
                switch (fx.tipo) {
                    case RACHADURAS: rachaduras(v, m, fx, parcial, false); break;
                    case ANEL: anel(v, m, fx, parcial); break;
                    case RAIO_CEU: raioCeu(v, m, lente, fx, parcial); break;
                    case FIAPOS: fiapos(v, m, lente, fx, parcial); break;
                    case FAISCAS: faiscas(v, m, lente, fx, parcial); break;
                    case PILAR: pilar(v, m, lente, fx, parcial); break;
                    case CLARAO: clarao(v, m, lente, fx, parcial); break;
                    default: break;
                }
            }
            buffers.m_109912_(Tipos.LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    // ============================================================
    //  Utilidades comúns
    // ============================================================

    private static float idade(Fx fx, float parcial) {
        // Age at the current frame, taken from the two stored ages and the partial tick so motion
        // stays smooth between ticks.
        return Mth.m_14179_(parcial, fx.idadeAntes, fx.idade);
    }

    /** Aparición / morrecemento xeral do efecto (entrada en 3 ticks, saída en 8). */
    private static float envelope(Fx fx, float t) {
        // First factor is t / 3 capped at 1. Second factor is (dur + 8 - t) / 8 with 0 and 1 as
        // bounds. Example: dur 20, t 24 gives 1 × 0.5 = 0.5.
        return Math.min(1.0F, t / 3.0F) * Mth.m_14036_((fx.dur + 8 - t) / 8.0F, 0.0F, 1.0F);
    }

    /**
     * When an actor is named and KitCenaClient.entidade returns an entity, the position is taken
     * from its previous and current coordinates using the partial tick. A null result, such as an
     * entity that is gone, leaves the effect at its stored base.
     */
    private static Vec3 base(Fx fx, float parcial) {
        if (!fx.ator.isEmpty()) {
            Entity ent = KitCenaClient.entidade(fx.ator);
            if (ent != null) {
                return new Vec3(
                        Mth.m_14139_(parcial, ent.f_19790_, ent.m_20185_()),
                        Mth.m_14139_(parcial, ent.f_19791_, ent.m_20186_()),
                        Mth.m_14139_(parcial, ent.f_19792_, ent.m_20189_()));
            }
        }
        return fx.base;
    }

    /** Rachaduras que se abren no chan: fondo escuro opaco e brasas aditivas por riba. */
    private static void rachaduras(VertexConsumer v, Matrix4f m, Fx fx, float parcial, boolean fundo) {
        float t = idade(fx, parcial);
        float R = fx.tam;
        // The time is measured against a fifth of dur, never less than 1 tick. With dur 30 the
        // divisor is 6, so at t = 3 suave receives 0.5.
        float abre = KitCenaClient.suave(t / Math.max(1.0F, fx.dur * 0.2F));
        Vec3 b = fx.base;
        // Unpacks 0xRRGGBB into three channels. The same unpacking is repeated in every coloured
        // effect.
        int r = fx.cor >> 16 & 0xFF, g = fx.cor >> 8 & 0xFF, bl = fx.cor & 0xFF;
        // Tempo extra ao final para que o fondo escuro desapareza sen corte.
        float fade = Mth.m_14036_((fx.dur + 10 - t) / 10.0F, 0.0F, 1.0F);
        float env = envelope(fx, t);
        float pulsa = 0.65F + 0.35F * Mth.m_14031_(t * 0.3F);
        // The floor is tied to fade, which lasts until dur + 10, while the embers are tied to env,
        // which ends at dur + 8. The dark floor therefore outlives the embers by two ticks.
        if (fundo ? fade <= 0.0F : env <= 0.0F) {
            return;
        }
        // Nine cracks spaced 2.39996 radians apart, each with up to ±0.25 radians of hashed
        // jitter.
        for (int i = 0; i < 9; i++) {
            // The seed is folded modulo 89, so the hash key stays within 131..219 for any seed,
            // negative ones included.
            double ang = i * 2.39996 + (hash(i, 131 + Math.floorMod(fx.semente, 89)) - 0.5) * 0.5;
            double comp = (0.55 + 0.45 * hash(i, 133)) * R * abre;
            // The embers sit 0.015 above the floor so that both layers stay visible where they
            // overlap.
            double y = fundo ? 0.03 : 0.045; // o fondo escuro debaixo das brasas
            Vec3 ant = b.m_82520_(Math.cos(ang) * 0.3, y, Math.sin(ang) * 0.3);
            // Five segments per crack. u runs 0.2, 0.4 … 1.0 along the crack's length, and each
            // endpoint gets its own angular jitter.
            for (int k = 1; k <= 5; k++) {
                double u = k / 5.0;
                double a2 = ang + (hash(i * 13 + k, 137) - 0.5) * 0.5;
                Vec3 p = b.m_82520_(Math.cos(a2) * (0.3 + comp * u), y, Math.sin(a2) * (0.3 + comp * u));
                // Rotating the segment's horizontal direction (dx, dz) to (-dz, dx) gives a flat
                // sideways vector for widening it on the ground.
                Vec3 lado = new Vec3(-(p.f_82481_ - ant.f_82481_), 0.0, p.f_82479_ - ant.f_82479_);
                // Zero-length segments are skipped because a zero vector cannot be normalised.
                if (lado.m_82556_() > 1.0E-12) {
                    lado = lado.m_82541_();
                    if (fundo) {
                        // Half-width 0.09 narrows to 30% at the tip and shrinks further as fade
                        // drops. The floor colour is a fixed dark tone at full alpha.
                        Vec3 l = lado.m_82490_(0.09 * (1.0 - u * 0.7) * fade);
                        quad(v, m, ant.m_82546_(l), ant.m_82549_(l), p.m_82549_(l), p.m_82546_(l),
                                38, 30, 24, 1.0F);
                    } else {
                        // A thin bright band over a wider faint one, both tapering to 40% of their
                        // width at the tip and pulsing together.
                        faixa(v, m, ant, p, lado, 0.035 * (1.0 - u * 0.6), r, g, bl, 0.9F * pulsa * env);
                        faixa(v, m, ant, p, lado, 0.1 * (1.0 - u * 0.6), r, g, bl, 0.25F * pulsa * env);
                    }
                }
                ant = p;
            }
        }
    }

    /** Pedras que se erguen do chan, xiran e caen, con corpo real. */
    private static void pedras(VertexConsumer v, Matrix4f m, Fx fx, float parcial) {
        float t = idade(fx, parcial);
        float R = fx.tam;
        Vec3 b = fx.base;
        // Folding the seed gives a hash key in 3..99 for any seed.
        int sem = 3 + Math.floorMod(fx.semente, 97);
        // Fourteen stones, each with its own angle, distance, size and timing taken from hash.
        for (int i = 0; i < 14; i++) {
            double ang = i * 2.39996 + hash(i, sem);
            double raio = (0.45 + 0.55 * hash(i, 5)) * R;
            double tam = 0.12 + 0.2 * hash(i, 7);
            // Sobe, queda flotando un pouco e volve caer.
            double sobe = KitCenaClient.suave((t - 4.0F * hash(i, 9)) / (fx.dur * 0.3F))
                    * (0.6 + 1.6 * hash(i, 11));
            // The fall starts at 75% of dur and spans the last 25%, mirroring the rise that spans
            // the first 30%.
            double cai = KitCenaClient.suave((t - fx.dur * 0.75F) / (fx.dur * 0.25F));
            // Height is the ground offset plus the rise, damped by (1 - cai²), plus a 0.06 bob
            // that dies as cai grows, plus tam so the box sits above its centre's base.
            double y = 0.05 + sobe * (1.0 - cai * cai) + Math.sin(t * 0.1 + i) * 0.06 * (1.0 - cai) + tam;
            Vec3 c = b.m_82520_(Math.cos(ang) * raio, y, Math.sin(ang) * raio);
            // The spin angle grows with age at a per-stone rate, offset by i. The colour is fixed
            // and does not use fx.cor.
            cubo(v, m, c, tam, (float) (t * (0.02 + 0.02 * hash(i, 13)) + i), 95, 85, 75);
        }
    }

    /** Anel que se expande e esmorece. */
    private static void anel(VertexConsumer v, Matrix4f m, Fx fx, float parcial) {
        float t = idade(fx, parcial);
        float env = envelope(fx, t);
        // Progress from 0 to 1 over the lifetime; the divisor is at least 1.
        float u = Math.min(1.0F, t / Math.max(1, fx.dur));
        // The radius eases out from 0.3 to tam. At u = 0.5 with tam 8 it is 0.3 + 7.7 × 0.75 =
        // 6.075.
        double raio = 0.3 + (fx.tam - 0.3) * (1.0F - (1.0F - u) * (1.0F - u));
        // The wall shrinks from 0.75 to 0.15 high as the ring expands.
        double alt = 0.6 * (1.0F - u) + 0.15;
        // Alpha falls linearly with progress and is also multiplied by the envelope, so it is 0
        // from u = 1 onward.
        float a = (1.0F - u) * env;
        if (a <= 0.0F) {
            return;
        }
        Vec3 b = fx.base;
        int r = fx.cor >> 16 & 0xFF, g = fx.cor >> 8 & 0xFF, bl = fx.cor & 0xFF;
        // Parede do anel, esvaecida cara arriba.
        for (int i = 0; i < 48; i++) {
            // Forty-eight segments, each producing one wall quad and one ground quad.
            double a0 = i * Math.PI * 2.0 / 48;
            double a1 = (i + 1) * Math.PI * 2.0 / 48;
            Vec3 p0 = b.m_82520_(Math.cos(a0) * raio, 0.08, Math.sin(a0) * raio);
            Vec3 p1 = b.m_82520_(Math.cos(a1) * raio, 0.08, Math.sin(a1) * raio);
            // The bottom vertices carry alpha and the raised top pair carries 0, so the wall fades
            // upward.
            vert(v, m, p0, r, g, bl, 0.55F * a);
            vert(v, m, p1, r, g, bl, 0.55F * a);
            vert(v, m, p1.m_82520_(0.0, alt, 0.0), r, g, bl, 0.0F);
            vert(v, m, p0.m_82520_(0.0, alt, 0.0), r, g, bl, 0.0F);
            // Faixa no chan desde un anel interior ata o bordo.
            Vec3 q0 = b.m_82520_(Math.cos(a0) * raio * 0.82, 0.06, Math.sin(a0) * raio * 0.82);
            Vec3 q1 = b.m_82520_(Math.cos(a1) * raio * 0.82, 0.06, Math.sin(a1) * raio * 0.82);
            // The inner edge at 82% of the radius has alpha 0, so the ground band brightens toward
            // the rim.
            vert(v, m, q0, r, g, bl, 0.0F);
            vert(v, m, q1, r, g, bl, 0.0F);
            vert(v, m, p1, r, g, bl, 0.45F * a);
            vert(v, m, p0, r, g, bl, 0.45F * a);
        }
    }

    /**
     * O raio: un feixe de luz que cae do ceu ao chan, cambiando de forma
     * cada 2 ticks, con brillo groso e cerne claro.
     */
    private static void raioCeu(VertexConsumer v, Matrix4f m, Vec3 lente, Fx fx, float parcial) {
        float t = idade(fx, parcial);
        float env = envelope(fx, t);
        if (env <= 0.0F) {
            return;
        }
        // The bolt's shape stays fixed for two ticks, then jumps to a new one.
        int quadro = (int) (t / 2.0F); // un quadro novo cada 2 ticks
        // Flicker in 0.55..1.0, shared by every segment of the current frame.
        float pisca = 0.55F + 0.45F * hash(quadro, 41);
        // Adding 7 per frame changes every hash key, so each frame draws a new path. Folding the
        // seed keeps its contribution within 0..9972.
        int sid = Math.floorMod(fx.semente, 9973) + quadro * 7;
        double R = fx.tam;
        int r = fx.cor >> 16 & 0xFF, g = fx.cor >> 8 & 0xFF, bl = fx.cor & 0xFF;
        Vec3 fim = fx.base.m_82520_(0.0, 0.1, 0.0);
        // The bolt starts 40 blocks above the strike point, offset by up to ±4 in x and z.
        Vec3 ant = fim.m_82520_((hash(sid, 1) - 0.5) * 8.0, 40.0, (hash(sid, 2) - 0.5) * 8.0);
        int passos = 14;
        for (int k = 1; k <= passos; k++) {
            double u = (double) k / passos;
            // Each step covers 1 / (remaining steps) of the distance left. Step 1 covers 1/14 of
            // the way, and step 14 has a divisor of 1 and reaches fim.
            Vec3 alvo = ant.m_82549_(fim.m_82546_(ant).m_82490_(1.0 / (passos - k + 1)));
            // Sideways jitter of up to ±1.2 shrinks to 40% near the ground; the last point is
            // pinned exactly to fim.
            Vec3 p = k == passos ? fim
                    : alvo.m_82520_((hash(sid + k, 5) - 0.5) * 2.4 * (1.0 - u * 0.6), 0.0,
                    (hash(sid + k, 6) - 0.5) * 2.4 * (1.0 - u * 0.6));
            // The width direction is recomputed per segment so each band faces the camera.
            Vec3 lado = lado(ant, p, lente);
            // A wide dim glow at 0.4 × size is drawn first. The core at 0.08 × size follows with
            // each channel raised by 50 and capped at 255, for example 230 becomes 255.
            faixa(v, m, ant, p, lado, 0.4 * R, r, g, bl, 0.3F * env * pisca);      // brilo groso
            faixa(v, m, ant, p, lado, 0.08 * R, Math.min(255, r + 50), Math.min(255, g + 50),
                    Math.min(255, bl + 50), env * pisca);                    // cerne
            ant = p;
        }
        Vec3 chao = fim.m_82520_(0.0, 0.5, 0.0);
        // The ground glow has a radius of 2.2 × size, and rente fades it to nothing when the
        // camera is inside it.
        brilho(v, m, lente, chao, 2.2 * R, r, g, bl, 0.55F * env * pisca * rente(chao, lente, 2.2 * R), 0.0F);
    }

    /** Fiapos que soben arredor da figura. */
    private static void fiapos(VertexConsumer v, Matrix4f m, Vec3 lente, Fx fx, float parcial) {
        float t = idade(fx, parcial);
        float env = envelope(fx, t);
        if (env <= 0.0F) {
            return;
        }
        Vec3 b = base(fx, parcial);
        // Scale example: alt 1.8 with tam 1 gives 1, while alt 3.6 with tam 1 gives 2.
        double s = fx.alt / 1.8 * fx.tam; // a figura manda a escala
        // Time in seconds at 20 ticks per second; it drives both the slow orbit and the climb.
        double tt = t / 20.0;
        int r = fx.cor >> 16 & 0xFF, g = fx.cor >> 8 & 0xFF, bl = fx.cor & 0xFF;
        for (int i = 0; i < 14; i++) {
            double ang = i * 2.39996 + tt * 0.8;
            double raio = (0.35 + 0.25 * hash(i, 11)) * s;
            // Cada fío sobe e recomeza desde abaixo, desfasado.
            double sobe = (tt * (0.9 + 0.4 * hash(i, 13)) + i * 0.137) % 1.0;
            // Each strand rises from 0.2 to 2.0 times the scale above the base before wrapping
            // back to the bottom.
            Vec3 a = b.m_82520_(Math.cos(ang) * raio, (0.2 + sobe * 1.8) * s, Math.sin(ang) * raio);
            Vec3 bb = a.m_82520_(Math.cos(ang) * 0.1 * s, 0.5 * s, Math.sin(ang) * 0.1 * s);
            Vec3 lado = lado(a, bb, lente);
            // sin(sobe·π) is 0 at both ends of a climb, so the wrap back to the bottom is
            // invisible. rente hides any strand whose midpoint is too close to the camera.
            float al = (float) (Math.sin(sobe * Math.PI) * env) * rente(a.m_82549_(bb).m_82490_(0.5), lente, 0.3);
            faixa(v, m, a, bb, lado, 0.12 * s, r, g, bl, 0.18F * al);
            // Channels are brightened by 60 and capped at 255 for the inner core.
            faixa(v, m, a, bb, lado, 0.04 * s, Math.min(255, r + 60), Math.min(255, g + 60),
                    Math.min(255, bl + 60), 0.55F * al);
        }
    }

    /** Faíscas en racha ao redor da figura que saltan a chispazos. */
    private static void faiscas(VertexConsumer v, Matrix4f m, Vec3 lente, Fx fx, float parcial) {
        float t = idade(fx, parcial);
        float env = envelope(fx, t);
        if (env <= 0.0F) {
            return;
        }
        Vec3 b = base(fx, parcial);
        double s = fx.alt / 1.8 * fx.tam;
        // Sparks cluster around a point at 55% of the figure's height.
        Vec3 centro = b.m_82520_(0.0, fx.alt * 0.55, 0.0);
        double raio = 0.7 * s;
        // 14 quadros por segundo.
        int quadro = (int) (t / 20.0F * 14.0F);
        int r = fx.cor >> 16 & 0xFF, g = fx.cor >> 8 & 0xFF, bl = fx.cor & 0xFF;
        // Up to six sparks per frame. Any spark whose hash for this frame falls below 0.3 is
        // skipped, so the set of lit sparks changes from frame to frame.
        for (int i = 0; i < 6; i++) {
            if (hash(i + 90, quadro) < 0.3F) {
                continue; // faíscas aleatorias, non sempre unha racha encendida.
            }
            // The azimuth covers the full circle and the elevation spans ±1.1 radians, placing the
            // start on a sphere of radius raio around the centre.
            double az = hash(i, quadro * 5 + 3) * Math.PI * 2.0;
            double el = (hash(i, quadro + 11) - 0.5) * 2.2;
            Vec3 ant = centro.m_82520_(Math.cos(az) * Math.cos(el) * raio, Math.sin(el) * raio,
                    Math.sin(az) * Math.cos(el) * raio);
            // Six jagged steps per spark. Each offset is keyed by frame, so the path holds still
            // within a frame.
            for (int k = 1; k <= 6; k++) {
                Vec3 p = ant.m_82520_((hash(i * 17 + k, quadro) - 0.5) * 0.5 * raio,
                        (hash(k, i + quadro) - 0.5) * 0.4 * raio, (hash(k * 3, quadro + i) - 0.5) * 0.5 * raio);
                Vec3 lado = lado(ant, p, lente);
                // Each segment fades by its own endpoint's distance from the camera.
                float al = env * rente(p, lente, 0.2);
                faixa(v, m, ant, p, lado, 0.06 * raio, r, g, bl, 0.25F * al);     // chispa groso
                faixa(v, m, ant, p, lado, 0.018 * raio, 255, 255, 240, 0.9F * al); // nervio candente
                ant = p;
            }
        }
    }

    /** O pilar: unha columna de luz virada cara a lente. */
    private static void pilar(VertexConsumer v, Matrix4f m, Vec3 lente, Fx fx, float parcial) {
        float t = idade(fx, parcial);
        float env = envelope(fx, t);
        if (env <= 0.0F) {
            return;
        }
        Vec3 b = base(fx, parcial);
        // The horizontal direction from the figure to the camera; the column is turned to face
        // along it.
        Vec3 fora = new Vec3(lente.f_82479_ - b.f_82479_, 0.0, lente.f_82481_ - b.f_82481_);
        // With the camera straight above or below the base there is no horizontal direction, so
        // nothing is drawn.
        if (fora.m_82556_() < 1.0E-6) {
            return;
        }
        fora = fora.m_82541_();
        // Up crossed with the facing direction gives a horizontal width axis perpendicular to the
        // view.
        Vec3 lado = new Vec3(0.0, 1.0, 0.0).m_82537_(fora).m_82541_();
        // The height grows toward 40 blocks over the first fifth of dur; the divisor is never
        // below 1.
        double alt = 40.0F * KitCenaClient.suave(t / Math.max(1.0F, fx.dur * 0.2F));
        double R = fx.tam;
        // Pushed 0.35 away from the camera so the column appears behind the figure.
        Vec3 c0 = b.m_82546_(fora.m_82490_(0.35)); // un pouco detrás da figura, vista desde a lente
        // Perfil transversal: bordos brillantes e centro apagado; esvaece cara arriba.
        double[] xs = {-1.0, -0.8, 0.0, 0.8, 1.0};
        float[] perfil = {0.0F, 1.0F, 0.15F, 1.0F, 0.0F}; // o miolo apagado
        double[] ys = {0.0, 0.06, 0.25, 0.6, 1.0};
        float[] altf = {1.0F, 1.0F, 0.8F, 0.4F, 0.0F};
        float a = 0.55F * env;
        int r = fx.cor >> 16 & 0xFF, g = fx.cor >> 8 & 0xFF, bl = fx.cor & 0xFF;
        // A 4 by 4 grid of quads. Column i spans xs[i]..xs[i+1] and row j spans ys[j]..ys[j+1].
        // Each corner's alpha is perfil × altf, so the bright edges and the upward fade blend
        // smoothly across the grid.
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                vert(v, m, c0.m_82549_(lado.m_82490_(xs[i] * R)).m_82520_(0.0, ys[j] * alt, 0.0), r, g, bl, a * perfil[i] * altf[j]);
                vert(v, m, c0.m_82549_(lado.m_82490_(xs[i + 1] * R)).m_82520_(0.0, ys[j] * alt, 0.0), r, g, bl, a * perfil[i + 1] * altf[j]);
                vert(v, m, c0.m_82549_(lado.m_82490_(xs[i + 1] * R)).m_82520_(0.0, ys[j + 1] * alt, 0.0), r, g, bl, a * perfil[i + 1] * altf[j + 1]);
                vert(v, m, c0.m_82549_(lado.m_82490_(xs[i] * R)).m_82520_(0.0, ys[j + 1] * alt, 0.0), r, g, bl, a * perfil[i] * altf[j + 1]);
            }
        }
        Vec3 pe = b.m_82520_(0.0, 0.3, 0.0);
        // A foot glow of radius 1.4 × size, hidden by rente when the camera is close.
        brilho(v, m, lente, pe, R * 1.4, r, g, bl, 0.35F * env * rente(pe, lente, R * 1.4), 0.0F);
    }

    /** Clarão: un halo centrado na figura que estoupa e esmorece. */
    private static void clarao(VertexConsumer v, Matrix4f m, Vec3 lente, Fx fx, float parcial) {
        float t = idade(fx, parcial);
        // Without an actor the halo sits 1.2 above the fixed base. With one it sits at 60% of the
        // figure's height above the tracked or fallback position.
        Vec3 c = fx.ator.isEmpty() ? fx.base.m_82520_(0.0, 1.2, 0.0)
                : base(fx, parcial).m_82520_(0.0, fx.alt * 0.6, 0.0);
        float u = t / Math.max(1, fx.dur);
        // Alpha ramps up over 2 ticks, then decays as (1 - u)^1.5. At u = 0.5 that factor is about
        // 0.354, and it is 0 from u = 1 on.
        float a = Math.min(1.0F, t / 2.0F) * (float) Math.pow(Math.max(0.0F, 1.0F - u), 1.5)
                * rente(c, lente, fx.tam);
        if (a <= 0.0F) {
            return;
        }
        int r = fx.cor >> 16 & 0xFF, g = fx.cor >> 8 & 0xFF, bl = fx.cor & 0xFF;
        brilho(v, m, lente, c, fx.tam, r, g, bl, 0.9F * a, 0.0F);
        // A white core at 40% of the radius is drawn over the coloured halo.
        brilho(v, m, lente, c, fx.tam * 0.4, 255, 255, 255, 0.8F * a, 0.0F);
    }

    // ============================================================
    //  Primitivas
    // ============================================================

    static float hash(int a, int b) {
        // Integer overflow simply wraps in Java. The result depends only on a and b, which is what
        // keeps every effect's layout stable between frames.
        int h = a * 374761393 + b * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        // The low 16 bits are divided by 65535, giving a value from 0.0 (all zero bits) to 1.0
        // (0xFFFF).
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535.0F;
    }

    /** 0 coa lente dentro do efecto, sobe ata 1 ao afastarse un bloque máis. */
    static float rente(Vec3 c, Vec3 lente, double tam) {
        // Example: with tam 2.5 the result is 0 within 1.5 blocks, 0.5 at 2.0 blocks and 1 from
        // 2.5 blocks outward.
        return (float) Mth.m_14008_((c.m_82554_(lente) - tam * 0.6) / 1.0, 0.0, 1.0);
    }

    /** Dirección lateral do tramo, perpendicular á liña de visión desde a lente. */
    private static Vec3 lado(Vec3 a, Vec3 b, Vec3 lente) {
        // Crossing the segment direction with the view ray to the segment's midpoint gives a width
        // direction that keeps the band facing the camera.
        Vec3 l = b.m_82546_(a).m_82537_(a.m_82549_(b).m_82490_(0.5).m_82546_(lente));
        // When the segment is zero-length or lines up with the view ray, the cross product is near
        // zero and +X is used instead.
        return l.m_82556_() > 1.0E-12 ? l.m_82541_() : new Vec3(1.0, 0.0, 0.0);
    }

    private static final Vec3 Y = new Vec3(0.0, 1.0, 0.0);

    /** Caixa opaca de media lonxitude t, xirada segundo giro. */
    static void cubo(VertexConsumer v, Matrix4f m, Vec3 c, double t, float giro, int r, int g, int b) {
        // Bits 0, 1 and 2 of i pick the sign on x, y and z. y is squashed to 0.7 and z to 0.85 of
        // the half-length, and the box is then turned by giro and by 0.7 × giro.
        Vec3[] q = new Vec3[8];
        for (int i = 0; i < 8; i++) {
            q[i] = c.m_82549_(new Vec3(
                    (i & 1) == 0 ? -t : t, ((i & 2) == 0 ? -t : t) * 0.7, ((i & 4) == 0 ? -t : t) * 0.85)
                    .m_82496_(giro).m_82524_(giro * 0.7F));
        }
        // Each face lists the four corners that share one bit value, ordered around the face's
        // outline.
        int[][] faces = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1},
                {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        int f = 0;
        for (int[] fa : faces) {
            // Brightness steps from 0.75 to 1.0 in 0.05 increments across the six faces.
            float sombra = 0.75F + 0.05F * f++; // sombreado simple para dar volume
            quad(v, m, q[fa[0]], q[fa[1]], q[fa[2]], q[fa[3]],
                    Math.round(r * sombra), Math.round(g * sombra), Math.round(b * sombra), 1.0F);
        }
    }

    /** Disco que mira sempre cara a lente, esvaecido cara o bordo. */
    static void brilho(VertexConsumer v, Matrix4f m, Vec3 lente, Vec3 c, double raio,
                       int r, int g, int b, float a, float borda) {
        if (a <= 0.0F) {
            return;
        }
        Vec3 olhar = c.m_82546_(lente);
        if (olhar.m_82556_() < 1.0E-8) {
            return;
        }
        olhar = olhar.m_82541_();
        // Switching the reference axis to +X when the view is almost vertical avoids a near-zero
        // cross product with Y.
        Vec3 lado = olhar.m_82537_(Math.abs(olhar.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : Y)
                .m_82541_().m_82490_(raio);
        Vec3 cima = olhar.m_82537_(lado).m_82541_().m_82490_(raio);
        // Sixteen wedges form the disc.
        int n = 16;
        for (int i = 0; i < n; i++) {
            double a0 = i * Math.PI * 2.0 / n, a1 = (i + 1) * Math.PI * 2.0 / n;
            Vec3 p0 = c.m_82549_(lado.m_82490_(Math.cos(a0))).m_82549_(cima.m_82490_(Math.sin(a0)));
            Vec3 p1 = c.m_82549_(lado.m_82490_(Math.cos(a1))).m_82549_(cima.m_82490_(Math.sin(a1)));
            // Sending the centre twice turns each four-vertex quad into a triangular wedge. Alpha
            // a at the centre and borda at the rim make the fade toward the edge.
            vert(v, m, c, r, g, b, a);
            vert(v, m, c, r, g, b, a);
            vert(v, m, p1, r, g, b, borda);
            vert(v, m, p0, r, g, b, borda);
        }
    }

    /** Tramo de ancho `largura` a cada lado, en dirección `eixo`. */
    static void faixa(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, Vec3 eixo, double largura,
                      int r, int g, int bl, float alpha) {
        if (alpha <= 0.0F) {
            return;
        }
        // The band is offset by largura on each side of the a–b segment, so its total width is
        // twice largura.
        Vec3 s = eixo.m_82490_(largura);
        quad(v, m, a.m_82546_(s), a.m_82549_(s), b.m_82549_(s), b.m_82546_(s), r, g, bl, alpha);
    }

    /**
     * Vertices are sent in the order given, so callers must list the four corners around the
     * outline, not crosswise.
     */
    static void quad(VertexConsumer v, Matrix4f m, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                     int r, int g, int bl, float alpha) {
        vert(v, m, a, r, g, bl, alpha);
        vert(v, m, b, r, g, bl, alpha);
        vert(v, m, c, r, g, bl, alpha);
        vert(v, m, d, r, g, bl, alpha);
    }

    static void vert(VertexConsumer v, Matrix4f m, Vec3 p, int r, int g, int b, float a) {
        // Colour channels pass through m_14045_ with 0 and 255. Alpha is bounded to 0..1, scaled
        // by 255 and truncated, so 0.5 becomes 127.
        v.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(Mth.m_14045_(r, 0, 255), Mth.m_14045_(g, 0, 255), Mth.m_14045_(b, 0, 255),
                        (int) (Mth.m_14036_(a, 0.0F, 1.0F) * 255.0F))
                .m_5752_();
    }
}
