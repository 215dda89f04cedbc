/*
 * Plays a client-side cinematic on a timeline that a server message starts. receber records a
 * ground anchor and a yaw, which define the scene axes, and resets all state. Each client tick
 * then advances a counter that tempo turns into scene seconds; that time drives keyframed camera
 * shots, timed sounds, shake and particles, player pose controllers, and a locally built
 * SuperJanemba entity that is drawn by hand. Every event handler reads the same static fields and
 * does nothing while ativo is false. encerrar restores the camera type and clears the caches, and
 * runs when the timeline ends, on disconnect and on respawn.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.SagaMoviesEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.invasao.JanembaGenkiScript;
import com.brarato.yggdrasilremake.common.zenkai.net.BossFxS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.event.GeoRenderEvent;

public final class JanembaGenkiDama {

    private JanembaGenkiDama() {}

    /**
     * Controller name shared by the player controllers and the actor's controller;
     * prepararJogadores checks for it so that a player never gets a second controller.
     */
    private static final String CONTROLE = "zenkai_janemba_genki";
    private static final RandomSource RNG = RandomSource.m_216327_();

    private static final RawAnimation LANCADOR =
            RawAnimation.begin().thenPlayAndHold("cinema.janemba.genki.lancador");
    private static final RawAnimation DOADOR =
            RawAnimation.begin().thenPlayAndHold("cinema.janemba.genki.doador");
    private static final RawAnimation DOADOR_FIM =
            RawAnimation.begin().thenPlayAndHold("cinema.janemba.genki.doador.fim");
    private static final RawAnimation SUPER =
            RawAnimation.begin().thenPlayAndHold("cinema.janemba.genki.super");

    /**
     * Packed RGB; aura splits it into 0–1 channels, e.g. 0x30 becomes 48/255 ≈ 0.19 for red.
     */
    static final int CIANO = 0x30FFF1;     // azul-claro do ki
    /**
     * Height of each letterbox bar as a fraction of the screen at full strength, e.g. h = 240
     * gives round(27.6) = 28 px.
     */
    private static final float BARRA = 0.115F;

    /**
     * Gate checked first by every handler; set only at the end of receber and cleared only by
     * encerrar.
     */
    private static boolean ativo;
    private static int ticks;
    /**
     * Scene time of the previous tick, used by passou to fire each timed cue once; -1 lets a cue
     * at time 0 fire too.
     */
    private static float anterior = -1F;

    /**
     * Scene origin; frente and direita are the horizontal unit axes derived from yaw in receber.
     */
    private static Vec3 ancora = Vec3.f_82478_;   // SERVER CRU
    private static Vec3 frente = new Vec3(0, 0, 1);
    private static Vec3 direita = new Vec3(-1, 0, 0);
    private static float yaw;

    /**
     * Entity ids and the name come from the start message; -1 matches no entity.
     */
    private static int lancadorId = -1;
    private static int bossId = -1;
    private static String nome = "";

    /**
     * Camera type to restore in encerrar; null when nothing needs restoring.
     */
    private static CameraType antes;
    private static SoundInstance trilha;

    /**
     * fov and roll are written by shot every frame and read by onFov and onAngulos.
     */
    private static float fov = 60F;
    private static float roll;
    /**
     * Shake state: tremor counts down one per tick from tremorTotal, and strength decays linearly
     * as tremorForca * tremor / tremorTotal.
     */
    private static int tremor;
    private static int tremorTotal;
    private static float tremorForca;

    // Atraso de cada doador (cacheado).
    private static final Map<Integer, Float> ATRASOS = new HashMap<>();

    // Ator visual do Super e o renderizador do mod.
    private static Ator ator;
    private static DBSagasRenderer<DBSagasEntity> renderer;
    /**
     * Default actor height, replaced by the measured value when the actor is built.
     */
    private static double hJanemba = 2.24;

    public static boolean ativo() { return ativo; }
    /**
     * Scene seconds with partial-tick smoothing, e.g. ticks = 40 and pt = 0.5 give 2.025 s.
     */
    static float tempo(float pt) { return (ticks + pt) / 20F; }

    /**
     * Maps scene-local offsets to world space: lado along direita, altura straight up, avanco
     * along frente. With yaw 0, mundo(1, 2, 3) = ancora + (-1, 2, 3).
     */
    static Vec3 mundo(double lado, double altura, double avanco) {
        return ancora.m_82549_(direita.m_82490_(lado)).m_82520_(0, altura, 0)
                .m_82549_(frente.m_82490_(avanco));
    }

    /**
     * Current position of the main render camera.
     */
    static Vec3 lente() { return Minecraft.m_91087_().f_91063_.m_109153_().m_90583_(); }

    // =====================================================================
    // INICIO / FIM
    // =====================================================================

    public static void receber(BossFxS2C m) {
        Minecraft mc = Minecraft.m_91087_();

        // Any message first ends a running scene, so a repeat restarts from zero and a phase other
        // than 1 only stops the scene.
        int fase = Math.round(m.param);
        encerrar(true);
        if (fase != 1 || mc.f_91073_ == null || mc.f_91074_ == null) return;
        JanembaAgarrao.encerrar(true);

        ancora = new Vec3(m.x, m.y, m.z);
        yaw = m.size;
        // Yaw in degrees becomes the forward axis, and direita is that axis turned a quarter turn:
        // yaw 90 gives frente (-1, 0, 0) and direita (0, 0, -1).
        double r = Math.toRadians(yaw);
        frente = new Vec3(-Math.sin(r), 0D, Math.cos(r));
        direita = new Vec3(-frente.f_82481_, 0D, frente.f_82479_);

        lancadorId = m.entityId;
        // The boss id travels in the message's color field; a null text becomes "", which makes
        // cartao skip the name card.
        bossId = m.color;
        nome = m.text == null ? "" : m.text;

        // Resetting anterior and the delay cache keeps timed cues and donor delays from a previous
        // run out of the new one.
        ticks = 0;
        anterior = -1F;
        tremor = 0;
        ATRASOS.clear();
        JanembaGenkiVfx.limpar();

        // If the actor or its renderer cannot be built, the scene goes on without it: onTick and
        // onMundo skip a null actor.
        try {
            if (renderer == null) renderer = JanembaCinemaAtor.novoRendererSuper();
            ator = new Ator(mc.f_91073_);
            ator.m_20234_(-200000301);
            ator.m_21557_(true);
            hJanemba = JanembaCinemaAtor.alturaSuper(ator);
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Invasao] Genki Dama: ator do Super indisponivel; a cena segue sem ele.", ex);
            ator = null;
        }
        ativo = true;

        // Saves the player's camera type and forces third person from behind for the scene.
        antes = mc.f_91066_.m_92176_();
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        mc.m_91397_().m_120186_();

        // A trilha inteira comeca junto com a cena.
        trilha = new SimpleSoundInstance(
                new ResourceLocation("zenkaismp", "cinema_janemba_genkidama"),
                SoundSource.MUSIC, 0.9F, 1F, RandomSource.m_216327_(),
                false, 0, SoundInstance.Attenuation.NONE, 0D, 0D, 0D, true);
        mc.m_91106_().m_120367_(trilha);

        prepararJogadores();
    }

    /**
     * Does nothing while inactive, so the disconnect handlers can call it freely. The renderer is
     * kept and reused by the next scene.
     */
    static void encerrar(boolean pararTrilha) {
        if (!ativo) return;

        Minecraft mc = Minecraft.m_91087_();
        if (antes != null) mc.f_91066_.m_92157_(antes);
        antes = null;

        if (pararTrilha && trilha != null) mc.m_91106_().m_120399_(trilha);
        trilha = null;

        ativo = false;
        ator = null;
        roll = 0F;
        tremor = 0;
        ATRASOS.clear();
        JanembaGenkiVfx.limpar();
    }

    /**
     * Adds one Controle to each GeoAnimatable player within 48 blocks (2304 squared) of the
     * anchor; onTick repeats this every 10 ticks so late arrivals get poses.
     */
    private static void prepararJogadores() {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (AbstractClientPlayer p : lv.m_6907_()) {
            if (p.m_20182_().m_82557_(ancora) > 2304D) continue;
            if (!(p instanceof GeoAnimatable a)) continue;
            AnimatableManager<?> manager = a.getAnimatableInstanceCache().getManagerForId(p.m_19879_());
            if (manager.getAnimationControllers().containsKey(CONTROLE)) continue;
            manager.addController(new Controle(a));
        }
    }

    // =====================================================================
    // AS ANIMACOES
    // =====================================================================

    private static final class Controle extends AnimationController<GeoAnimatable> {
        Controle(GeoAnimatable a) {
            super(a, CONTROLE, 0, JanembaGenkiDama::animar);
        }

        @Override
        protected double adjustTick(double tick) {
            // While the scene runs, the animation tick is recomputed from scene time for each
            // player, clamped at 0 and converted to ticks: a donor with a 3.0 s delay at t = 4.0
            // gets tick 20.
            if (shouldResetTick || !ativo || !(animatable instanceof AbstractClientPlayer p))
                return super.adjustTick(tick);
            // roda no relogio da cena
            float pt = Minecraft.m_91087_().m_91296_();
            return Math.max(0F, relogio(p, tempo(pt))) * 20D;
        }
    }

    /** Se o jogador ja deve estar posando na cena. */
    public static boolean posa(AbstractClientPlayer p) {
        if (!ativo) return false;
        if (p.m_20182_().m_82557_(ancora) > 2304D) return false;
        return p.m_19879_() == lancadorId || tempo(0F) >= atraso(p);
    }

    /**
     * The launcher plays on scene time; a donor starts at its own delay and restarts at 15.75 s
     * for the closing pose, e.g. t = 16.25 gives 0.5.
     */
    private static float relogio(AbstractClientPlayer p, float t) {
        if (p.m_19879_() == lancadorId) return t;
        return t >= 15.75F ? t - 15.75F : t - atraso(p);
    }

    /**
     * Before its delay a donor gets STOP and keeps standing; after it, DOADOR plays until 15.75 s
     * and DOADOR_FIM afterwards.
     */
    private static PlayState animar(AnimationState<GeoAnimatable> s) {
        if (!ativo || !(s.getAnimatable() instanceof AbstractClientPlayer p)) return PlayState.STOP;
        if (p.m_20182_().m_82557_(ancora) > 2304D) return PlayState.STOP;

        float pt = Minecraft.m_91087_().m_91296_();
        float t = tempo(pt);
        if (p.m_19879_() == lancadorId) return s.setAndContinue(LANCADOR);
        if (t < atraso(p)) return PlayState.STOP;   // ainda em pe, sem a mao levantada
        return s.setAndContinue(t < 15.75F ? DOADOR : DOADOR_FIM);
    }

    /** Atraso, em segundos, ate o doador entrar na pose: cresce com o anel e o angulo. */
    static float atraso(AbstractClientPlayer p) {
        Float a = ATRASOS.get(p.m_19879_());
        if (a != null) return a;

        Vec3 d = p.m_20182_().m_82546_(ancora);
        double dir = d.m_82526_(direita), fre = d.m_82526_(frente);
        double raio = Math.sqrt(dir * dir + fre * fre);

        int anel = 0;
        for (int i = 0; i < JanembaGenkiScript.ANEIS.length; i++)
            if (raio > JanembaGenkiScript.ANEIS[i][0] + 1.4D)
                anel = Math.min(JanembaGenkiScript.ANEIS.length - 1, i + 1);

        double abre = JanembaGenkiScript.ANEIS[anel][2];
        // The angle is 0 on the line pointing from the anchor opposite frente, and u is clamped so
        // players outside the spread get 0 or 1.
        double ang = Math.toDegrees(Math.atan2(dir, -fre));
        float u = (float) Mth.m_14008_((ang + abre) / (2D * abre), 0D, 1D);

        float v = 2.52F + u * 1.45F + anel * 0.29F;
        // Values are cached only from tick 4 on, so delays computed in the first ticks are
        // recomputed later.
        if (ticks >= 4) ATRASOS.put(p.m_19879_(), v);
        return v;
    }

    /**
     * Lists donors whose pose has lasted more than 1 s as ki sources; the list is empty from 10.8
     * s on.
     */
    static List<JanembaGenkiVfx.Fonte> fontes(float t) {
        List<JanembaGenkiVfx.Fonte> out = new ArrayList<>();
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null || t >= 10.8F) return out;
        float pt = Minecraft.m_91087_().m_91296_();

        for (AbstractClientPlayer p : lv.m_6907_()) {
            if (p.m_19879_() == lancadorId) continue;
            if (p.m_20182_().m_82557_(ancora) > 2304D) continue;
            float u = t - atraso(p) - 1F;
            if (u <= 0F) continue;

            // Cresce por 0.5s e recolhe nos ultimos 0.4s, para o orbe nao
            // surgir nem desaparecer a seco.
            float forca = Mth.m_14036_(u / 0.5F, 0F, 1F) * Mth.m_14036_((10.8F - t) / 0.4F, 0F, 1F);

            Vec3 pe = p.m_20318_(pt);
            // The hand point sits 1.3 times the player's height above the interpolated feet
            // position.
            double alto = (double) p.m_20206_() * 1.3D;
            out.add(new JanembaGenkiVfx.Fonte(p.m_19879_(), pe.m_82520_(0, alto, 0), forca));
        }
        return out;
    }

    // =====================================================================
    // O ATOR: um SuperJanemba so para a cena.
    // =====================================================================

    static final class Ator extends SagaMoviesEntity.SuperJanembaEntity {

        Ator(Level level) {
            super(MainEntities.SAGA_SUPER_JANEMBA.get(), level);
        }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            controllers.add(new AnimationController<>(this, CONTROLE, 0, s -> s.setAndContinue(SUPER)));
        }

        @Override
        public double getTick(Object o) {
            float pt = Minecraft.m_91087_().m_91296_();
            return tempo(pt) * 20D - pt;
        }
    }

    // =====================================================================
    // KEYFRAMES
    // =====================================================================

    private static float trilha(float[][] a, float t, int c) {
        return TransformCinemaSsj2Motion.sample(a, t, c);
    }

    /** {lado, altura, avanco, escala} do Janemba. */
    static double[] janemba(float t) {
        float[][] a = JanembaGenkiPlanos.JANEMBA;
        return new double[] { trilha(a, t, 1), trilha(a, t, 2), trilha(a, t, 3),
                Math.max(0.001F, trilha(a, t, 5)) };
    }

    /** {lado, altura, avanco, raio, carga} da bola acumulada. */
    static double[] esfera(float t) {
        float[][] a = JanembaGenkiPlanos.ESFERA;
        return new double[] { trilha(a, t, 1), trilha(a, t, 2), trilha(a, t, 3),
                Math.max(0F, trilha(a, t, 4)), Mth.m_14036_(trilha(a, t, 5), 0F, 1F) };
    }

    static double alturaJanemba() { return hJanemba; }

    // =====================================================================
    // TICK: ator + roteiro + camera + personagens
    // =====================================================================

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Runs once per tick, at the END phase, and only during a scene; a missing player or level
        // ends the scene and stops the score.
        if (e.phase != TickEvent.Phase.END || !ativo) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null) {
            encerrar(true);
            return;
        }

        ticks++;
        float t = tempo(0F);

        if (ticks % 10 == 0) prepararJogadores();
        if (ator != null) {
            // The actor's tick count is advanced here by hand.
            ator.f_19797_++;
            // Ki e raios so dentro de suas janelas.
            boolean carga = t >= 9.150001F && t < 14.8F;
            ator.setKiCharge(carga);
            ator.setLightning(t >= 11.75F && t < 14.8F);

            double[] j = janemba(t);
            Vec3 w = mundo(j[0], j[1], j[2]);
            // Places the actor on its keyframed path, facing yaw + 180, opposite the scene's
            // forward axis.
            ator.m_7678_(w.f_82479_, w.f_82480_, w.f_82481_, yaw + 180F, 0F);
            ator.m_146867_();
            ator.m_6853_(true);
        }

        // roteiro must run before anterior is updated, or passou would never see a crossing.
        roteiro(t);
        anterior = t;
        if (tremor > 0) tremor--;

        // Prende o input: nada anda, nada vira.
        p.f_108618_.f_108566_ = 0F;
        p.f_108618_.f_108567_ = 0F;
        p.f_108618_.f_108572_ = false;
        p.f_108618_.f_108573_ = false;
        p.m_6858_(false);
        p.m_146922_(yaw); p.f_19859_ = yaw; p.m_5616_(yaw);
        p.f_20883_ = yaw;
        p.m_146926_(-8F);

        // 20.4 s is tick 408; the score is left to finish on its own.
        if (t >= 20.4F) encerrar(false);
    }

    /**
     * True only on the tick that crosses marca: anterior 2.0 and t 2.05 cross 2.04, and on the
     * next tick anterior is 2.05, so it is false.
     */
    private static boolean passou(float marca, float t) {
        return anterior < marca && t >= marca;
    }

    private static void roteiro(float t) {
        double[] es = esfera(t);
        Vec3 centro = mundo(es[0], es[1], es[2]);

        // --- SONS e tremores ---
        if (passou(2.04F, t)) som("dragonminez:ki_spiritbomb_charge", 1.0F, 1.0F);
        if (passou(6.55F, t)) { som("dragonminez:ki_spiritbomb_charge", 0.8F, 0.85F); tremer(10, 0.25F); }
        if (passou(9.55F, t)) { som("dragonminez:vegeta_oozaru_growl", 0.6F, 1.15F); tremer(14, 0.45F); }
        if (passou(10.60F, t)) { som("dragonminez:ki_spiritbomb_fire", 1.0F, 1.0F); tremer(8, 0.35F); }
        if (passou(11.75F, t)) { som("dragonminez:ki_sparks", 0.9F, 1.0F); tremer(12, 0.6F); }
        // Every third tick a 4-tick shake whose strength ramps from 0.18 at 11.75 s to about 0.38
        // near 14.6 s.
        if (t >= 11.75F && t < 14.6F && ticks % 3 == 0) tremer(4, 0.18F + 0.20F * (t - 11.75F) / 2.8500004F);
        if (passou(14.60F, t)) { som("dragonminez:ki_spiritbomb_fire", 0.8F, 0.7F); tremer(16, 0.55F); }

        // --- Aura de ki dos doadores e do lancador ---
        if (t >= 2.14F && t < 10.6F && ticks % 2 == 0) {
            for (JanembaGenkiVfx.Fonte f : fontes(t)) {
                if (RNG.m_188501_() < 0.50F * f.forca()) aura(f.maos(), 0.25D, 1, CIANO);
            }
            ClientLevel lv = Minecraft.m_91087_().f_91073_;
            if (lv != null && lv.m_6815_(lancadorId) instanceof AbstractClientPlayer lp)
                aura(lp.m_20182_().m_82520_(0, lp.m_20206_() * 0.6D, 0), 0.5D, 2, CIANO);
        }

        // --- Poeira e pedras aos pes do Janemba ---
        if (t >= 11.75F && t < 14.6F && ticks % 2 == 0) {
            double[] j = janemba(t);
            poeira(mundo(j[0] + 0.35D, 0.05D, j[2]), 4);
            poeira(mundo(j[0] - 0.35D, 0.05D, j[2]), 4);
            if (ticks % 6 == 0) pedras(mundo(j[0], 0.1D, j[2]), 3);
        }

        // --- Estouro de particulas na bola ---
        if (passou(14.700001F, t)) aura(centro, es[3] * 0.6D, 40, 0xFFFFFF);

        // --- Aura no Janemba ---
        if (t >= 15.55F && t < 17.15F && ticks % 2 == 0) {
            double[] j = janemba(t);
            Vec3 c = mundo(j[0], j[1] + hJanemba * 0.5D, j[2]);
            // Each call picks one of two colours at random.
            aura(c, hJanemba * 0.4D, 3, RNG.m_188499_() ? 0xC22948 : 0x9B2CFF);
            aura(c, hJanemba * 0.5D, 2, 0xFFF2C0);
        }
    }

    /**
     * The unpacked RGB is passed in the particle's three velocity slots; offsets point in a random
     * direction at a random length up to raio.
     */
    private static void aura(Vec3 c, double raio, int n, int cor) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        double r = ((cor >> 16) & 0xFF) / 255D;
        double g = ((cor >> 8) & 0xFF) / 255D;
        double b = (cor & 0xFF) / 255D;
        for (int i = 0; i < n; i++) {
            Vec3 d = new Vec3(RNG.m_188500_() - 0.5D, RNG.m_188500_() - 0.5D, RNG.m_188500_() - 0.5D)
                    .m_82541_().m_82490_(raio * RNG.m_188500_());
            lv.m_7106_(MainParticles.AURA.get(), c.f_82479_ + d.f_82479_, c.f_82480_ + d.f_82480_,
                    c.f_82481_ + d.f_82481_, r, g, b);
        }
    }

    /**
     * Spawns on a 0.3-block circle, moving outward and up and drifting along frente.
     */
    private static void poeira(Vec3 c, int n) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (int i = 0; i < n; i++) {
            double a = RNG.m_188500_() * Math.PI * 2D;
            lv.m_7106_(MainParticles.DUST.get(), c.f_82479_ + Math.cos(a) * 0.3D, c.f_82480_,
                    c.f_82481_ + Math.sin(a) * 0.3D, Math.cos(a) * 0.08D + frente.f_82479_ * 0.12D,
                    0.04D + RNG.m_188500_() * 0.06D, Math.sin(a) * 0.08D + frente.f_82481_ * 0.12D);
        }
    }

    /**
     * Scatters rocks in a 0.6-block square with an upward speed of 0.15 to 0.35.
     */
    private static void pedras(Vec3 c, int n) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (int i = 0; i < n; i++) {
            lv.m_7106_(MainParticles.ROCK.get(), c.f_82479_ + (RNG.m_188500_() - 0.5D) * 0.6D, c.f_82480_,
                    c.f_82481_ + (RNG.m_188500_() - 0.5D) * 0.6D, (RNG.m_188500_() - 0.5D) * 0.15D,
                    0.15D + RNG.m_188500_() * 0.2D, (RNG.m_188500_() - 0.5D) * 0.15D);
        }
    }

    /**
     * Keeps the current shake if its decayed strength is larger: 8 of 16 ticks left at 0.55 is
     * 0.275, so a 0.18 request is dropped and a 0.35 request replaces it.
     */
    private static void tremer(int t, float f) {
        if (tremor > 0 && tremorForca * ((float) tremor / Math.max(1, tremorTotal)) > f) return;
        tremorTotal = t;
        tremor = t;
        tremorForca = f;
    }

    /**
     * Unattenuated sound on the player channel, not tied to a world position.
     */
    private static void som(String id, float volume, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(
                new ResourceLocation(id), SoundSource.PLAYERS, volume, pitch,
                RandomSource.m_216327_(), false, 0,
                SoundInstance.Attenuation.NONE, 0D, 0D, 0D, true));
    }

    // =====================================================================
    // CAMERA
    // =====================================================================

    public static BossCinematicClient.Shot shot(float pt) {
        // Null means no shot for this frame.
        if (!ativo) return null;
        float t = tempo(pt);

        float[][][] planos = JanembaGenkiPlanos.PLANOS;
        int idx = 0;
        // Picks the last plan whose start time (row 0, column 0) is at or before t; before every
        // start it stays on plan 0.
        for (int i = 0; i < planos.length; i++) if (t >= planos[i][0][0]) idx = i;
        float[][] p = planos[idx];

        // Columns 1–3 give the camera, 4–6 the target, 7 the FOV and 8 the roll, all in scene
        // coordinates.
        Vec3 cam = mundo(s(p, t, 1), s(p, t, 2), s(p, t, 3));
        Vec3 alvo = mundo(s(p, t, 4), s(p, t, 5), s(p, t, 6));
        // Mantem a camera acima do chao.
        if (cam.f_82480_ < ancora.f_82480_ + 0.40D)
            cam = new Vec3(cam.f_82479_, ancora.f_82480_ + 0.40D, cam.f_82481_);

        fov = s(p, t, 7);
        roll = s(p, t, 8);

        Vec3 d = alvo.m_82546_(cam);
        // Converts the view vector to yaw and pitch: d = (0, 0, 1) gives 90 − 90 = 0, and a target
        // above the camera gives a negative pitch.
        float yc = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90D);
        float pc = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        return new BossCinematicClient.Shot(cam, yc, pc);
    }

    private static float s(float[][] p, float t, int c) {
        return TransformCinemaSsj2Motion.sample(p, t, c);
    }

    // =====================================================================
    // RENDER + HUD
    // =====================================================================

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov e) {
        // Applies the FOV stored by the latest shot, but only when the event uses the configured
        // FOV.
        if (ativo && e.usedConfiguredFov()) e.setFOV(fov);
    }

    /**
     * Low priority so the jitter is added on top of angles set by earlier handlers; the roll is
     * replaced, not added.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAngulos(ViewportEvent.ComputeCameraAngles e) {
        if (!ativo) return;
        // Yaw and pitch get up to ±f degrees of random jitter, and the roll up to ±f/2.
        float f = tremor > 0 ? tremorForca * ((float) tremor / Math.max(1, tremorTotal)) : 0F;
        e.setYaw(e.getYaw() + (RNG.m_188501_() - 0.5F) * f * 2F);
        e.setPitch(e.getPitch() + (RNG.m_188501_() - 0.5F) * f * 2F);
        e.setRoll(roll + (RNG.m_188501_() - 0.5F) * f);
    }

    @SubscribeEvent
    public static void onMundo(RenderLevelStageEvent e) {
        if (!ativo) return;
        float pt = e.getPartialTick();
        float t = tempo(pt);

        // The VFX draw after particles; the actor draws at the entities stage.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            JanembaGenkiVfx.render(e, t, ticks);
            return;
        }
        if (ator == null || renderer == null) return;
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        double[] j = janemba(t);
        // The position is made relative to the camera, since the pose stack is in camera space.
        Vec3 w = mundo(j[0], j[1], j[2]).m_82546_(e.getCamera().m_90583_());

        float y = yaw + 180F;
        // Every rotation field gets the same value, so the renderer has no turn to interpolate.
        ator.f_20886_ = ator.f_20885_ = ator.f_20884_ = ator.f_20883_ = y;
        ator.m_146922_(y);
        ator.f_19859_ = y;

        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        float esc = (float) j[3];

        pose.m_85836_();
        try {
            pose.m_85837_(w.f_82479_, w.f_82480_, w.f_82481_);
            pose.m_85841_(esc, esc, esc);
            // 0xF000F0 is full-bright packed light. If drawing fails, the actor is dropped so
            // later frames skip it; the finally block always pops the pose.
            IrisGrupoDeEntidade.desenhar(buffers, () ->
                    renderer.render(ator, y, pt, pose, buffers, 0xF000F0));
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Invasao] Genki Dama: Janemba nao pode ser desenhado.", ex);
            ator = null;
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Highest priority cancels rendering of the real boss with bossId during the scene; the actor
     * is excluded even though it is the same type.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void esconder(GeoRenderEvent.Entity.Pre e) {
        if (!ativo) return;
        Object a = e.getEntity();
        if (a instanceof Ator) return;
        if (a instanceof SagaMoviesEntity.SuperJanembaEntity j && j.m_19879_() == bossId)
            e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre e) {
        // Hides every HUD overlay while the scene runs.
        if (ativo) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post e) {
        if (!ativo) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = e.getGuiGraphics();
        float t = tempo(mc.m_91296_());
        int w = g.m_280182_();
        int h = g.m_280206_();

        // The vignette fades in over 2 s to 0.38, then falls to 40% of that between 15.75 and
        // 17.75 s; t = 1 gives 0.19.
        float forca = 0.38F * Mth.m_14036_(t / 2F, 0F, 1F)
                * (1F - 0.6F * Mth.m_14036_((t - 15.75F) / 2F, 0F, 1F));
        vinheta(g, w, h, 0x06142E, forca);

        // The bars open over the first 0.4 s and close in the last 0.4 s before 20.4; at t = 0.2
        // each bar is half height.
        float barra = Mth.m_14036_(t / 0.4F, 0F, 1F) * Mth.m_14036_((20.4F - t) / 0.4F, 0F, 1F);
        int bh = Math.round(h * BARRA * barra);
        if (bh > 0) {
            g.m_280509_(0, 0, w, bh, 0xFF000000);
            g.m_280509_(0, h - bh, w, h, 0xFF000000);
        }

        cartao(g, mc.f_91062_, w, h, t);
        titulo(g, mc.f_91062_, w, h, t, 16.9F, "JANEMBA DEFEATED", "THE OTHER WORLD IS SAFE", 0x7CF6FF, 0x06223A);
    }

    /**
     * The name card shows from 2.29 to 5.95 s, fading in over 0.3 s and out over 0.35 s and
     * sliding in from 30 px left; it is skipped for an empty name.
     */
    private static void cartao(GuiGraphics g, Font f, int w, int h, float t) {
        if (t < 2.29F || t > 5.9500003F || nome.isEmpty()) return;
        float entra = Mth.m_14036_((t - 2.29F) / 0.30F, 0F, 1F);
        float sai = Mth.m_14036_((5.9500003F - t) / 0.35F, 0F, 1F);
        float a = entra * sai;
        if (a <= 0.02F) return;
        int alfa = Mth.m_14045_((int) (a * 255F), 4, 255) << 24;

        int x = Math.round(w * 0.06F - 30F * (1F - entra));
        int y = Math.round(h * 0.7F);
        PoseStack pose = g.m_280168_();
        g.m_280056_(f, "#1 DAMAGE ON JANEMBA", x, y, alfa | 0xFFD54A, true);
        pose.m_85836_();
        pose.m_252880_(x, y + 11, 0);
        pose.m_85841_(2.2F, 2.2F, 1F);
        g.m_280056_(f, nome, 0, 0, alfa | 0xFFFFFF, true);
        pose.m_85849_();
        // The underline is at least 120 px, or the doubled-and-scaled name width, and grows in
        // with entra.
        int lw = Math.round(Math.max(f.m_92895_(nome) * 2.2F, 120F) * entra);
        g.m_280509_(x, y + 33, x + lw, y + 34, alfa | 0x7CF6FF);
        g.m_280056_(f, "CALLS FOR EVERYONE'S ENERGY", x, y + 38, alfa | 0xBFEFFF, true);
    }

    /**
     * The title starts at time de. Letters are laid out one by one with 2 px spacing; the punch
     * scale bate falls from 1.45 at u = 0 to 1 at 0.22 s, e.g. u = 0.11 gives 1.056. The nome
     * parameter hides the field.
     */
    private static void titulo(GuiGraphics g, Font f, int w, int h, float t, float de,
                               String nome, String sub, int cor, int sombra) {
        float u = t - de;
        if (u < 0F) return;
        float sai = Mth.m_14036_((20.4F - t) / 0.4F, 0F, 1F);
        float alfa = Mth.m_14036_(u / 0.12F, 0F, 1F) * sai;
        if (alfa <= 0.02F) return;
        float bate = 1F + 0.45F * (float) Math.pow(1F - Mth.m_14036_(u / 0.22F, 0F, 1F), 3D);

        int largura = 0;
        for (char c : nome.toCharArray()) largura += f.m_92895_(String.valueOf(c)) + 2;
        // Scale is capped at 4.2 or at the value that makes the title 55% of the screen width.
        float esc = Math.min(4.2F, w * 0.55F / Math.max(1, largura)) * bate;
        int a = Mth.m_14045_((int) (alfa * 255F), 4, 255) << 24;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(w / 2F, h * 0.36F, 0);
        pose.m_85841_(esc, esc, 1F);
        int x = -largura / 2;
        for (char c : nome.toCharArray()) {
            String s = String.valueOf(c);
            // The shadow colour is drawn at the eight surrounding pixel offsets to outline each
            // letter.
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    if (dx != 0 || dy != 0) g.m_280056_(f, s, x + dx, dy, a | sombra, false);
            g.m_280056_(f, s, x, 0, a | cor, false);
            x += f.m_92895_(s) + 2;
        }
        pose.m_85849_();

        // The underline begins 0.15 s after the title and widens over 0.4 s; the subtitle fades in
        // from 0.35 s.
        float traco = Mth.m_14036_((u - 0.15F) / 0.40F, 0F, 1F);
        int meia = Math.round(w * 0.22F * traco);
        int y = Math.round(h * 0.36F + 9F * esc / bate + 6F);
        if (meia > 0) g.m_280509_(w / 2 - meia, y, w / 2 + meia, y + 1, a | cor);

        float subA = Mth.m_14036_((u - 0.35F) / 0.30F, 0F, 1F) * sai;
        if (subA > 0.02F) {
            int sa = Mth.m_14045_((int) (subA * 255F), 4, 255) << 24;
            pose.m_85836_();
            pose.m_252880_(w / 2F, y + 6, 0);
            pose.m_85841_(1.25F, 1.25F, 1F);
            g.m_280056_(f, sub, -f.m_92895_(sub) / 2, 0, sa | 0xF2FBFF, true);
            pose.m_85849_();
        }
    }

    /**
     * Draws four gradient quads: top and bottom bands 30% of the height, side bands 22% of the
     * width, each opaque at the screen edge and transparent inward.
     */
    private static void vinheta(GuiGraphics g, int w, int h, int cor, float forca) {
        if (forca <= 0.01F) return;
        int a = Mth.m_14045_((int) (forca * 255F), 0, 255);
        int cheio = (a << 24) | cor;
        int vazio = cor;
        int bv = Math.round(h * 0.30F);
        int bl = Math.round(w * 0.22F);

        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        quadGui(b, m, 0, 0, w, bv, cheio, cheio, vazio, vazio);
        quadGui(b, m, 0, h - bv, w, h, vazio, vazio, cheio, cheio);
        quadGui(b, m, 0, 0, bl, h, cheio, vazio, vazio, cheio);
        quadGui(b, m, w - bl, 0, w, h, vazio, cheio, cheio, vazio);
        Tesselator.m_85913_().m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Emits the corners as (x0,y0), (x0,y1), (x1,y1), (x1,y0), with one colour each.
     */
    private static void quadGui(BufferBuilder b, Matrix4f m, float x0, float y0, float x1, float y1,
                                int c00, int c10, int c11, int c01) {
        cor(b.m_252986_(m, x0, y0, 0), c00);
        cor(b.m_252986_(m, x0, y1, 0), c01);
        cor(b.m_252986_(m, x1, y1, 0), c11);
        cor(b.m_252986_(m, x1, y0, 0), c10);
    }

    private static void cor(VertexConsumer v, int argb) {
        // Alpha uses an unsigned shift so a high alpha byte stays positive.
        v.m_6122_((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF).m_5752_();
    }

    /**
     * Joining, leaving and respawning all end a running scene and stop the score.
     */
    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn e) { encerrar(true); }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) { encerrar(true); }

    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone e) { encerrar(true); }
}
