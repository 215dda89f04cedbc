/*
 * Runs a client-side cutscene that a server message starts and that then plays out on client
 * ticks. receber anchors the scene at a world position and yaw, builds a right/forward basis,
 * forces third-person view and starts the music. Each END tick advances the clock, runs the timed
 * script of particles, sounds and shake, and freezes the player. shot turns the keyframed plan
 * tables into a camera position and angles each frame, while the FOV, angle and GUI handlers read
 * the shared static state. encerrar restores the camera and clears it, and is called on damage,
 * death, a world change, another scene, the time ceiling, a right-click skip or a connection
 * change.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainParticles;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;
import com.brarato.yggdrasilremake.client.zenkai.render.DepoisDoShaderpack;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.net.BossFxS2C;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

public final class GomahCinema {
    private GomahCinema() {}

    /**
     * Fraction of the screen height that each letterbox bar reaches once fully grown.
     */
    private static final float BARRA   = 0.115f;
    /**
     * Ceiling in seconds: past it onTick ends the scene and esconde stops hiding entities, even
     * though the normal end at 28.9 s comes first.
     */
    private static final float TETO    = 31.9f;
    /**
     * Seconds that must pass before a right click may skip the scene.
     */
    private static final float PULO_A_PARTIR = 1f;
    /**
     * Length in ticks of the fade out of black drawn after a natural end.
     */
    private static final int   PRETO_DEPOIS  = 12;

    /**
     * Shared source for camera shake jitter and for particle scatter.
     */
    private static final RandomSource RNG = RandomSource.m_216327_();
    private static final ResourceLocation TRILHA = new ResourceLocation("zenkaismp", "cinema_gomah_ssj4mini");
    private static final ResourceLocation MOUSE = new ResourceLocation("zenkaismp", "textures/gui/shop/mouse_right.png");

    /**
     * Packed RGB colors that auraDmz splits into 0..1 channels.
     */
    static final int VERMELHO_SSJ4 = 0xFF3A3A;
    static final int OLHO_COR      = 0xFF2840;
    static final int ROSA_ESFERA   = 0xFF7AA0;

    /**
     * True from a successful start in receber until encerrar; almost every handler returns early
     * when it is false.
     */
    private static boolean ativa;
    /**
     * Client ticks since the start; tempo turns them into seconds at 20 ticks per second.
     */
    private static int ticks;
    /**
     * Scene time on the previous tick, read by passou so that each timed event fires once; receber
     * resets it to -1.
     */
    private static float anterior = -1f;
    /**
     * World origin of the scene; every local plan coordinate is measured from here.
     */
    private static Vec3  ancora     = Vec3.f_82478_;
    /**
     * Horizontal unit axes built from yaw in receber; the defaults here are replaced before any
     * use.
     */
    private static Vec3  frente     = new Vec3(0, 0, 1), direita = new Vec3(-1, 0, 0);
    private static float yaw;
    /**
     * Level present at the start, compared by identity so that a level change ends the scene.
     */
    private static Object mundo;
    /**
     * Camera mode from before the scene; encerrar restores it and then drops it.
     */
    private static CameraType antes;
    private static SoundInstance trilha;
    /**
     * Written by shot each frame and read by onFov and onAngulos.
     */
    private static float fov = 70f, roll;
    /**
     * Shake state: tremor counts down from tremorTotal, and the strength falls linearly as
     * tremorForca times tremor/tremorTotal, so tremer(10, 0.4f) after 5 ticks gives 0.2.
     */
    private static int tremor, tremorTotal; private static float tremorForca;
    /**
     * Last damage source seen on the player, kept so that only a new source counts as a new hit.
     */
    private static Object danoAntes;
    /**
     * Ticks left of the fade from black after a natural end.
     */
    private static int pretoDepois;
    /**
     * Set when a right click is pressed during the scene and cleared only when that button is
     * released.
     */
    private static boolean direitoConsumido;

    public static boolean ativa() { return ativa; }

    /**
     * Scene time in seconds with partial-tick smoothing, e.g. 40 ticks with pt 0.5 gives 2.025 s.
     */
    static float tempo(float pt) { return (ticks + pt) / 20f; }
    static float yaw() { return yaw; }
    /**
     * Heights of the two actors, used as scale factors: plan coordinates are multiples of these
     * heights, not blocks.
     */
    static double hG() { return GomahCinemaAtor.alturaGomah(); }
    static double hM() { return GomahCinemaAtor.alturaMini(); }

    /**
     * Samples column c of a keyframe table at time t through the shared motion helper.
     */
    private static float s(float[][] trilha, float t, int c) {
        return TransformCinemaSsj2Motion.sample(trilha, t, c);
    }
    /**
     * Local position (right, up, forward) of the smaller actor, scaled by the Gomah height rather
     * than its own.
     */
    static Vec3 posMini(float t) {
        double h = hG();
        return new Vec3(s(GomahCinemaPlanos.TRILHA_MINI, t, 1) * h, s(GomahCinemaPlanos.TRILHA_MINI, t, 2) * h, s(GomahCinemaPlanos.TRILHA_MINI, t, 3) * h);
    }
    /**
     * Local feet position; the forward column is offset by 1.15 before scaling, so a sampled 0
     * with hG 10 gives z 11.5.
     */
    static Vec3 pesGomah(float t) {
        double h = hG();
        return new Vec3(s(GomahCinemaPlanos.TRILHA_GOMAH, t, 1) * h, s(GomahCinemaPlanos.TRILHA_GOMAH, t, 2) * h, (1.15f + s(GomahCinemaPlanos.TRILHA_GOMAH, t, 3)) * h);
    }
    /**
     * Interpolates a table whose rows are evenly spaced from time de in steps of passo, and
     * returns every column but the first. The row index is clamped to 0..length-2 and the fraction
     * to 0..1, so times outside the table hold the end rows. Example: de 2.4, passo 0.1, t 2.65
     * gives x 2.5, so it takes the midpoint of rows 2 and 3. The table needs at least two rows.
     */
    private static float[] linha(float[][] tab, float de, float passo, float t) {
        float x = (t - de) / passo;
        int i = Mth.m_14045_((int) Math.floor(x), 0, tab.length - 2);
        float u = Mth.m_14036_(x - i, 0f, 1f);
        float[] a = tab[i], b = tab[i + 1];
        float[] out = new float[a.length - 1];
        for (int k = 1; k < a.length; k++) out[k - 1] = a[k] + (b[k] - a[k]) * u;
        return out;
    }
    /**
     * Eye position: the first three interpolated columns are an offset from the feet, scaled by
     * the Gomah height; normalOlho reads columns 3..5 unscaled.
     */
    static Vec3 olho(float t) {
        float[] l = linha(GomahCinemaPlanos.TAB_OLHO, 2.4f, 0.1f, t);
        double h = hG();
        return pesGomah(t).m_82520_(l[0] * h, l[1] * h, l[2] * h);
    }
    static Vec3 normalOlho(float t) {
        float[] l = linha(GomahCinemaPlanos.TAB_OLHO, 2.4f, 0.1f, t);
        return new Vec3(l[3], l[4], l[5]);
    }
    /**
     * Gives null outside 7.95..12.81 s; inside it, roteiro uses [0..2] as the local center, [3] as
     * a radius factor and [1] for the low-height check.
     */
    static float[] esfera(float t) {
        if (t < 7.95f || t > 12.81f) return null;
        return linha(GomahCinemaPlanos.TAB_ESFERA, 7.95f, 0.05f, t);
    }
    /**
     * 1 inside the 11.73..24.67 s window and 0 elsewhere.
     */
    static float voo(float t) { return t >= 11.73f && t < 24.67f ? 1f : 0f; }

    /**
     * Maps local (right, up, forward) to world coordinates as ancora + direita*x + y + frente*z;
     * with yaw 0 the basis is (-1,0,0)/(0,0,1), so local (2,1,3) becomes ancora + (-2,1,3).
     */
    static Vec3 paraMundo(Vec3 v) { return ancora.m_82549_(direita.m_82490_(v.f_82479_)).m_82520_(0, v.f_82480_, 0).m_82549_(frente.m_82490_(v.f_82481_)); }

    // ref: 0 = mini, 1 = pes do Gomah, 3 = olho do Gomah, outros = ancora
    private static Vec3 ponto(int ref, float t, double d, double c, double f) {
        // Offsets from the smaller actor scale by its own height and all others by the Gomah
        // height; the default case is measured from local zero, which is the anchor.
        Vec3 vec = switch (ref) {
            case 0   -> posMini(t).m_82520_(d * hM(), c * hM(), f * hM());
            case 1   -> pesGomah(t).m_82520_(d * hG(), c * hG(), f * hG());
            case 3   -> olho(t).m_82520_(d * hG(), c * hG(), f * hG());
            default  -> new Vec3(d * hG(), c * hG(), f * hG());
        };
        return vec;
    }

    /**
     * Other camera-owning scenes: receber refuses to start while one runs, and onTick ends this
     * scene when one appears.
     */
    private static boolean outraCena() {
        return TransformCinemaClient.ativa() || JanembaCinema.ativa() || JanembaGenkiDama.ativo() || RitualCinema.ativo() || JanembaAgarrao.cameraMinha() || BossCinematicClient.isActive();
    }

    /**
     * A message whose param rounds to 0 stops the scene. Otherwise it starts a new run at the
     * message position, and the size field is read as the yaw. Example: yaw 90 gives frente
     * (-1,0,0) and direita (0,0,-1).
     */
    public static void receber(BossFxS2C m) {
        Minecraft mc = Minecraft.m_91087_();
        if (Math.round(m.param) == 0) { encerrar(true, false); return; }
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (outraCena()) {
            ZenkaiCore.LOGGER.info("[Cinema] Cutscene do Gomah ignorada: outra cena com a camera.");
            return;
        }
        // Ends any current run first, so the camera mode saved by it is restored before antes is
        // overwritten with the forced third-person mode.
        encerrar(true, false);

        ancora = new Vec3(m.x, m.y, m.z);
        yaw = m.size;
        double r = Math.toRadians(yaw);
        frente = new Vec3(-Math.sin(r), 0, Math.cos(r));
        direita = new Vec3(-frente.f_82481_, 0, frente.f_82479_);

        // Resets the clock and the effect state; anterior -1 lets every mark of the new run fire
        // again.
        ticks = 0; anterior = -1f; tremor = 0; roll = 0;
        // Records the current damage source, so an older hit does not end the scene on its first
        // tick.
        mundo = mc.f_91073_; danoAntes = mc.f_91074_.m_21225_(); pretoDepois = 0;

        // If the actors cannot be set up, it returns with ativa still false, so the camera and
        // music are left untouched.
        if (!GomahCinemaAtor.iniciar()) return;

        ativa = true;
        antes = mc.f_91066_.m_92176_();
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        mc.m_91397_().m_120186_();

        // Non-positional, relative music instance, kept so that encerrar can stop it.
        trilha = new SimpleSoundInstance(TRILHA, SoundSource.MUSIC, 0.9f, 1f, RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        mc.m_91106_().m_120367_(trilha);

        ZenkaiCore.LOGGER.info("[Cinema] Cutscene do Gomah: comecou (ancora {}, yaw {}).", ancora, Math.round(yaw));
    }

    /**
     * Does nothing unless the scene is active. pararTrilha false lets the music play on after a
     * natural end, and preto starts the fade from black drawn by onGui.
     */
    static void encerrar(boolean pararTrilha, boolean preto) {
        if (!ativa) return;
        Minecraft mc = Minecraft.m_91087_();
        if (antes != null) mc.f_91066_.m_92157_(antes);
        antes = null;
        if (pararTrilha && trilha != null) mc.m_91106_().m_120399_(trilha);
        trilha = null;
        ativa = false; roll = 0; tremor = 0; mundo = null;
        pretoDepois = preto ? PRETO_DEPOIS : 0;
        GomahCinemaAtor.limpar();
        GomahCinemaVfx.limpar();
    }

    /**
     * Takes the last plan in array order whose start time p[0][0] is at or before t, and falls
     * back to the first plan. Columns 1..3 give the camera offset, 4..6 the target offset, 7 the
     * FOV and 8 the roll. Row 0 columns 9 and 10 choose the reference point that ponto uses for
     * the camera and for the target.
     */
    public static BossCinematicClient.Shot shot(float pt) {
        if (!ativa) return null;
        float t = tempo(pt);
        float[][] p = GomahCinemaPlanos.PLANOS[0];
        for (float[][] q : GomahCinemaPlanos.PLANOS) if (t >= q[0][0]) p = q;
        Vec3 cam = paraMundo(ponto(Math.round(p[0][9]), t, s(p, t, 1), s(p, t, 2), s(p, t, 3)));
        Vec3 alvo = paraMundo(ponto(Math.round(p[0][10]), t, s(p, t, 4), s(p, t, 5), s(p, t, 6)));
        cam = lenteSegura(cam);
        fov = s(p, t, 7);
        roll = s(p, t, 8);
        Vec3 d = alvo.m_82546_(cam);
        // Angles from the camera-to-target vector: d (0,0,1) gives yaw 0 and d (1,0,0) gives yaw
        // -90. Pitch is the negated elevation, so a target above the camera gives a negative
        // pitch.
        float yc = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90);
        float pc = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        return new BossCinematicClient.Shot(cam, yc, pc);
    }

    // Sobe a camera ate sair de blocos e fluidos.
    private static Vec3 lenteSegura(Vec3 c) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        Vec3 p = new Vec3(c.f_82479_, Math.max(c.f_82480_, ancora.f_82480_ + 0.42), c.f_82481_);
        if (lv == null) return p;
        for (int i = 0; i < 16; i++) {
            BlockPos bp = BlockPos.m_274446_(p);
            boolean livre = lv.m_8055_(bp).m_60812_(lv, bp).m_83281_() && lv.m_6425_(bp).m_76178_();
            if (livre) break;
            p = p.m_82520_(0, 0.5, 0);
        }
        return p;
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov e) {
        // Only overrides the FOV when the event is using the configured FOV.
        if (ativa && e.usedConfiguredFov()) e.setFOV(fov);
    }

    /**
     * Low priority, so the jitter is added to yaw and pitch after normal-priority handlers have
     * set them. Roll is replaced by the plan roll plus jitter; yaw and pitch vary by ±f and roll
     * by ±f/2.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAngulos(ViewportEvent.ComputeCameraAngles e) {
        if (!ativa) return;
        float f = tremor > 0 ? tremorForca * ((float) tremor / Math.max(1, tremorTotal)) : 0f;
        e.setYaw(e.getYaw() + (RNG.m_188501_() - 0.5f) * f * 2f);
        e.setPitch(e.getPitch() + (RNG.m_188501_() - 0.5f) * f * 2f);
        e.setRoll(roll + (RNG.m_188501_() - 0.5f) * f);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (pretoDepois > 0) pretoDepois--;

        if (!ativa) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        // Level identity check: after a reload or dimension change the stored level no longer
        // matches.
        if (p == null || mc.f_91073_ == null || mc.f_91073_ != mundo) { encerrar(true, false); return; }
        if (p.m_21224_() || p.m_21223_() <= 0) { encerrar(true, false); return; }

        // Identity comparison: a new damage-source object means the player took a new hit during
        // the scene.
        Object dano = p.m_21225_();
        if (dano != null && dano != danoAntes) {
            ZenkaiCore.LOGGER.info("[Cinema] Cutscene do Gomah: acabou (dano).");
            encerrar(true, false); return;
        }
        danoAntes = dano;
        if (outraCena()) {
            encerrar(true, false); return;
        }

        // ticks is raised before t is read, so the first scripted tick runs at 0.05 s.
        ticks++;
        float t = tempo(0);
        if (t > TETO) { encerrar(true, false); return; }

        // anterior must be updated only after roteiro and the vfx tick, so that passou still sees
        // the previous tick's time.
        GomahCinemaAtor.tick(t);
        // The aura is on only from 5.86 s to 25.57 s.
        GomahCinemaAtor.aura(t >= 5.86f && t < 25.57f, false);
        roteiro(t);
        GomahCinemaVfx.tick(t);
        anterior = t;
        if (tremor > 0) tremor--;

        // O jogador fica parado durante a cena.
        p.f_108618_.f_108566_ = 0f;
        p.f_108618_.f_108567_ = 0f;
        p.f_108618_.f_108572_ = false;
        p.f_108618_.f_108573_ = false;
        p.m_6858_(false);

        // Natural end: the music keeps playing and a 12-tick fade starts. The GUI fade reached
        // full black at 28.55 s, so the screen goes from black back to clear.
        if (t >= 28.9f) {
            encerrar(false, true);
        }
    }

    /**
     * True only on the tick where time crosses marca: anterior 0.80 and t 0.85 fire 0.84, and the
     * next tick, with anterior 0.85, does not.
     */
    private static boolean passou(float marca, float t) { return anterior < marca && t >= marca; }

    /**
     * Converts the two actor positions to world space once per tick; each scripted event is keyed
     * to a mark in seconds.
     */
    private static void roteiro(float t) {
        double hg = hG();
        Vec3 g = paraMundo(pesGomah(t)), m = paraMundo(posMini(t));
        if (passou(0.84f, t)) poeiraDmz(g.m_82520_(0, 0.05, 0), hg * 0.35, 60, 0.4);
        if (passou(3.34f, t)) {
            tremer(8, 0.35f);
            auraDmz(paraMundo(olho(t)), hg * 0.05, 20, OLHO_COR);
        }
        for (float b : new float[]{4.06f, 4.77f, 5.51f}) if (passou(b, t)) tremer(4, 0.15f);
        // Wind runs only on even ticks between 4.06 s and 7.73 s.
        if (t >= 4.06f && t < 7.73f && ticks % 2 == 0) vento(m, 3);
        if (passou(5.86f, t)) auraDmz(m.m_82520_(0, hM() * 0.5, 0), hM() * 0.6, 16, VERMELHO_SSJ4);
        if (passou(6.97f, t)) {
            som("dragonminez:aura_start", 1f, 0.9f);
            tremer(10, 0.4f);
            auraDmz(m.m_82520_(0, hM() * 0.5, 0), hM() * 0.9, 30, VERMELHO_SSJ4);
            poeiraDmz(m.m_82520_(0, 0.05, 0), hM() * 1.6, 24, 0.25);
        }
        if (passou(7.33f, t)) {
            tremer(12, 0.5f);
            auraDmz(m.m_82520_(0, hM() * 0.5, 0), hM() * 1.1, 36, VERMELHO_SSJ4);
            poeiraDmz(m.m_82520_(0, 0.05, 0), hM() * 2.0, 30, 0.3);
        }
        float[] esf = esfera(t);
        // ce stays null outside the sphere window, so every use below checks it.
        Vec3 ce = esf == null ? null : paraMundo(new Vec3(esf[0] * hg, esf[1] * hg, esf[2] * hg));
        if (passou(7.85f, t)) som("dragonminez:ki_supernova_charge", 0.9f, 0.75f);
        if (passou(8.85f, t) && ce != null) {
            tremer(6, 0.25f);
            auraDmz(ce, esf[3] * hg, 24, ROSA_ESFERA);
        }
        if (passou(9.57f, t)) {
            som("dragonminez:ki_supernova_fire", 1f, 0.8f);
            tremer(10, 0.45f);
        }
        // After the fire mark, while the sphere is lower than 0.35 Gomah heights, dust is kicked
        // up on the ground under it every second tick.
        if (ce != null && t > 9.57f && esf[1] < 0.35f && ticks % 2 == 0) {
            Vec3 baixo = new Vec3(ce.f_82479_, ancora.f_82480_ + 0.05, ce.f_82481_);
            poeiraDmz(baixo, esf[3] * hg, 8, 0.25);
        }
        if (passou(11.73f, t)) {
            som("dragonminez:zanzoken", 1.2f, 1f);
            tremer(4, 0.2f);
            // Sampling 11.68 s, about one tick before the 11.73 mark, puts a burst at the old spot
            // as well as at the new one.
            Vec3 velho = paraMundo(posMini(11.679999f));
            auraDmz(velho.m_82520_(0, hM() * 0.5, 0), hM() * 0.5, 14, VERMELHO_SSJ4);
            auraDmz(m.m_82520_(0, hM() * 0.5, 0), hM() * 0.5, 14, VERMELHO_SSJ4);
        }
        // Fixed local impact point from the plan tables, scaled by the Gomah height.
        Vec3 imp = paraMundo(new Vec3(GomahCinemaPlanos.IMPACTO[0] * hg, GomahCinemaPlanos.IMPACTO[1] * hg, GomahCinemaPlanos.IMPACTO[2] * hg));
        if (passou(12.81f, t)) {
            som("dragonminez:ki_explosion_impact", 1.3f, 0.7f);
            // This shake is strong enough to replace any weaker shake still running.
            tremer(26, 1.4f);
            Vec3 chao = new Vec3(imp.f_82479_, ancora.f_82480_ + 0.05, imp.f_82481_);
            poeiraDmz(chao, hg * 0.45, 90, 0.7);
            pedrasDmz(chao, hg * 0.25, 40);
            auraDmz(imp, hg * 0.2, 40, ROSA_ESFERA);
        }
        if (t > 12.81f && t < 14.01f && ticks % 4 == 0)
            poeiraDmz(new Vec3(imp.f_82479_, ancora.f_82480_ + 0.05, imp.f_82481_), hg * 0.3, 14, 0.2);
        if (t >= 13.53f && t < 16.43f && ticks % 2 == 0)
            auraDmz(m.m_82520_(0, hM() * 0.5, 0), hM() * 0.3, 3, VERMELHO_SSJ4);
        if (passou(15.3f, t)) tremer(6, 0.3f);
        if (passou(17.51f, t)) {
            som("dragonminez:critic_punch2", 1.4f, 0.85f);
            tremer(22, 1.6f);
            Vec3 o = paraMundo(olho(t));
            auraDmz(o, hg * 0.06, 24, OLHO_COR);
            auraDmz(o, hg * 0.04, 16, 0xFFFFFF);
        }
        if (passou(19.24f, t)) tremer(6, 0.4f);
        for (float b : new float[]{20.37f, 21.09f}) {
            if (passou(b, t)) {
                tremer(8, 0.5f);
                poeiraDmz(g.m_82520_(0, 0.05, 0), hg * 0.2, 30, 0.3);
            }
        }
        if (passou(23.28f, t)) {
            som("dragonminez:knockback_character", 1.2f, 0.5f);
            tremer(30, 1.8f);
            // Eleven points from the feet to one Gomah height forward each get dust; the even ones
            // (six points) also get rocks.
            for (int i = 0; i <= 10; i++) {
                Vec3 q = paraMundo(pesGomah(t).m_82520_(0, 0.05, hg * i / 10.0));
                poeiraDmz(q, hg * 0.12, 18, 0.5);
                if (i % 2 == 0) pedrasDmz(q, hg * 0.08, 6);
            }
        }
        if (t > 23.28f && t < 25.28f && ticks % 5 == 0) {
            // Random point on the same forward line, refreshed every fifth tick for two seconds.
            Vec3 q = paraMundo(pesGomah(t).m_82520_(0, 0.05, hg * RNG.m_188500_()));
            poeiraDmz(q, hg * 0.15, 10, 0.15);
        }
        if (passou(24.67f, t)) {
            tremer(3, 0.12f);
            poeiraDmz(m.m_82520_(0, 0.05, 0), hM() * 0.7, 14, 0.15);
        }
    }

    /**
     * Spawns dust in a ring at c's height with a radius of 0.2..1.0 of raio, pushed outward
     * horizontally at vel and upward at 0.04..0.14.
     */
    private static void poeiraDmz(Vec3 c, double raio, int n, double vel) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (int i = 0; i < n; i++) {
            double a = RNG.m_188500_() * Math.PI * 2;
            double r = raio * (0.2 + 0.8 * RNG.m_188500_());
            lv.m_7106_((ParticleOptions) MainParticles.DUST.get(), c.f_82479_ + Math.cos(a) * r, c.f_82480_,
                    c.f_82481_ + Math.sin(a) * r, Math.cos(a) * vel, 0.04 + RNG.m_188500_() * 0.1, Math.sin(a) * vel);
        }
    }

    /**
     * Spawns dust up to 3 blocks to either side and 1..5 blocks ahead of c, just above anchor
     * height, drifting back along frente at 0.25..0.45.
     */
    private static void vento(Vec3 c, int n) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (int i = 0; i < n; i++) {
            Vec3 p = c.m_82549_(direita.m_82490_((RNG.m_188500_() - 0.5) * 6)).m_82549_(frente.m_82490_(1 + RNG.m_188500_() * 4));
            Vec3 v = frente.m_82490_(-0.25 - RNG.m_188500_() * 0.2);
            lv.m_7106_((ParticleOptions) MainParticles.DUST.get(), p.f_82479_, ancora.f_82480_ + 0.1, p.f_82481_, v.f_82479_, 0.02, v.f_82481_);
        }
    }

    /**
     * Spawns rocks at a random angle within raio, with horizontal speed up to ±0.1 and upward
     * speed 0.15..0.45.
     */
    private static void pedrasDmz(Vec3 c, double raio, int n) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (int i = 0; i < n; i++) {
            double a = RNG.m_188500_() * Math.PI * 2;
            double r = raio * RNG.m_188500_();
            lv.m_7106_((ParticleOptions) MainParticles.ROCK.get(), c.f_82479_ + Math.cos(a) * r, c.f_82480_,
                    c.f_82481_ + Math.sin(a) * r, (RNG.m_188500_() - 0.5) * 0.2, 0.15 + RNG.m_188500_() * 0.3,
                    (RNG.m_188500_() - 0.5) * 0.2);
        }
    }

    // A cor vai como velocidade (r, g, b) da particula de aura.
    private static void auraDmz(Vec3 c, double raio, int n, int cor) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        // Example: 0xFF7AA0 gives r 1.0, g 122/255 ≈ 0.48 and b 160/255 ≈ 0.63.
        double r = (cor >> 16 & 0xFF) / 255.0, g = (cor >> 8 & 0xFF) / 255.0, b = (cor & 0xFF) / 255.0;
        for (int i = 0; i < n; i++) {
            // Random direction scaled to a random length up to raio.
            Vec3 d = new Vec3(RNG.m_188500_() - 0.5, RNG.m_188500_() - 0.5, RNG.m_188500_() - 0.5).m_82541_().m_82490_(raio * RNG.m_188500_());
            lv.m_7106_((ParticleOptions) MainParticles.AURA.get(), c.f_82479_ + d.f_82479_, c.f_82480_ + d.f_82480_, c.f_82481_ + d.f_82481_, r, g, b);
        }
    }

    // Um tremor mais fraco nao substitui o atual enquanto este for mais forte.
    private static void tremer(int t, float forca) {
        // Example: a shake of 0.4 with 5 of 10 ticks left is at 0.2, so tremer(4, 0.15f) is
        // ignored while tremer(8, 0.35f) replaces it.
        if (tremor > 0 && tremorForca * ((float) tremor / Math.max(1, tremorTotal)) > forca) return;
        tremorTotal = t;
        tremor = t;
        tremorForca = forca;
    }

    /**
     * One-shot, non-positional sound in the players category, unaffected by distance.
     */
    private static void som(String id, float vol, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(new ResourceLocation(id), SoundSource.PLAYERS, vol, pitch,
                RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    // Engole as teclas durante a cena, menos as da lista abaixo.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onTickInicio(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.m_91087_();
        // While the right click is still held after being consumed, that mapping is released and
        // its queued clicks drained, even once the scene has ended.
        if (direitoConsumido) {
            mc.f_91066_.f_92095_.m_7249_(false);
            while (mc.f_91066_.f_92095_.m_90859_()) {}
        }
        if (!ativa) return;
        // For every key except the five listed mappings, queued clicks are drained first and the
        // key is then marked as not pressed.
        for (KeyMapping k : mc.f_91066_.f_92059_) {
            if (k != mc.f_91066_.f_92098_ && k != mc.f_91066_.f_92100_ && k != mc.f_91066_.f_92099_
                    && k != mc.f_91066_.f_92102_ && k != mc.f_91066_.f_92105_) {
                while (k.m_90859_()) {}
                k.m_7249_(false);
            }
        }
    }

    /**
     * Skipping needs an active scene, at least PULO_A_PARTIR seconds elapsed, no screen open and a
     * living player.
     */
    private static boolean podePular() {
        Minecraft mc = Minecraft.m_91087_();
        return ativa && tempo(0) >= PULO_A_PARTIR && mc.f_91080_ == null && mc.f_91074_ != null && mc.f_91074_.m_6084_();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouse(InputEvent.MouseButton.Pre e) {
        if (e.getButton() != 1) return;
        // O clique direito que pulou a cena fica consumido ate ser solto.
        if (direitoConsumido) {
            e.setCanceled(true);
            if (e.getAction() == 0) direitoConsumido = false;
            return;
        }
        if (!ativa) return;
        // Every right click is cancelled during the scene. A press marks the button as consumed
        // even when skipping is not yet allowed, so its release is swallowed too.
        e.setCanceled(true);
        if (e.getAction() != 1) return;
        direitoConsumido = true;
        if (!podePular()) return;
        ZenkaiCore.LOGGER.info("[Cinema] Cutscene do Gomah: pulada no clique direito ({} s).", String.format("%.1f", tempo(0)));
        encerrar(true, false);
    }

    /**
     * With the shaderpack helper enabled, the vfx render is handed to it at AFTER_LEVEL; otherwise
     * it is drawn at AFTER_PARTICLES. The actors are always drawn after entities.
     */
    @SubscribeEvent
    public static void onMundo(RenderLevelStageEvent e) {
        if (!ativa) return;
        float t = tempo(e.getPartialTick());
        if (DepoisDoShaderpack.ligado()) {
            if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL)
                DepoisDoShaderpack.noFim(e, RenderLevelStageEvent.Stage.AFTER_PARTICLES, ev -> GomahCinemaVfx.render(ev, t));
        } else if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            GomahCinemaVfx.render(e, t);
        }
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) GomahCinemaAtor.render(e, t);
    }

    /**
     * Returns true for players and the real Gomah entity while the scene runs in its starting
     * level, and never for the scene's own actors. Any runtime exception gives false, so the
     * entity is drawn normally.
     */
    public static boolean esconde(Entity e) {
        try {
            if (!ativa || e == null || GomahCinemaAtor.ator(e)) return false;
            if (Minecraft.m_91087_().f_91073_ != mundo || tempo(0) > TETO) return false;
            return e instanceof Player || GomahCinemaAtor.gomahDeVerdade(e);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre e) {
        // Cancels every HUD overlay while the scene is active.
        if (ativa) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = e.getGuiGraphics();
        int w = g.m_280182_(), h = g.m_280206_();
        if (!ativa) {
            if (pretoDepois > 0) {
                // Fade after the end: with pretoDepois 6 and partial 0.5, alpha is 5.5/12 ≈ 0.46,
                // which is 117 of 255.
                float a = Mth.m_14036_((pretoDepois - mc.m_91296_()) / (float) PRETO_DEPOIS, 0f, 1f);
                g.m_280509_(0, 0, w, h, Math.round(a * 255f) << 24);
            }
            return;
        }
        float t = tempo(mc.m_91296_());
        // The vignette ramps up to 0.35 over the first 2 s and adds pulses at 12.81 s and 17.51 s;
        // at t 13.41 it is 0.35 + 0.2*0.25 = 0.4.
        float forca = 0.35f * Mth.m_14036_(t / 2f, 0f, 1f) + 0.2f * soco(t, 12.81f, 1.2f) + 0.25f * soco(t, 17.51f, 1f);
        vinheta(g, w, h, 3802642, forca);
        float barra = Mth.m_14036_(t / 0.4f, 0f, 1f);
        // The bars grow over 0.4 s; with h 480 each reaches 55 px.
        int bh = Math.round(h * BARRA * barra);
        if (bh > 0) {
            g.m_280509_(0, 0, w, bh, -16777216);
            g.m_280509_(0, h - bh, w, h, -16777216);
        }
        // The impact frames are timed from 17.51 s.
        quadrosDeImpacto(g, w, h, t - 17.51f);
        titulo(g, mc.f_91062_, w, h, t, "KING GOMAH FALLS", "DAIMA SAGA COMPLETE", 16726613, 2753552);
        // Fades to full black between 27.95 s and 28.55 s.
        float preto = Mth.m_14036_((t - 27.95f) / 0.6f, 0f, 1f);
        if (preto > 0f) g.m_280509_(0, 0, w, h, Math.round(preto * 255f) << 24);
        // The skip hint is drawn last, so it sits above the fade.
        aviso(g, mc, w, h);
    }

    // Pulso que cai de 1 a 0 (quadratico) durante dur segundos apos a marca.
    private static float soco(float t, float marca, float dur) {
        float i = t - marca;
        if (i < 0f || i >= dur) return 0f;
        float u = 1f - i / dur;
        return u * u;
    }

    private static void quadrosDeImpacto(GuiGraphics g, int w, int h, float u) {
        // Three stages: up to 0.06 s, up to 0.12 s, then a fill and cracks whose alpha falls
        // linearly to 0 at 0.45 s; at u 0.285 the factor is 0.5.
        if (u < 0f || u > 0.45f) return;
        int cx = w / 2, cy = h / 2;
        if (u < 0.06f) {
            g.m_280509_(0, 0, w, h, -351993336);
            rachaduras(g, cx, cy, w, -2088902, 2, 11);
        } else if (u < 0.12f) {
            g.m_280509_(0, 0, w, h, -1);
            rachaduras(g, cx, cy, w, -15070704, 1, 11);
        } else {
            float a = 1f - (u - 0.12f) / 0.33f;
            g.m_280509_(0, 0, w, h, (int) (160f * a) << 24 | 0xFF5A6E);
            rachaduras(g, cx, cy, w, (int) (200f * a) << 24 | 0x6A1020, 1, 11);
        }
    }

    // Rachaduras radiais do centro, com angulos e desvios pseudoaleatorios pela semente.
    private static void rachaduras(GuiGraphics g, int cx, int cy, int w, int cor, int grossura, int semente) {
        PoseStack pose = g.m_280168_();
        // Nine cracks, each 25..60% of the screen width long, split into four segments. Each
        // segment turns by up to ±20° on top of the turns before it, because the pose is only
        // reset per crack. The fixed seed keeps the pattern the same every frame.
        for (int k = 0; k < 9; k++) {
            float ang = TransformCinemaSuperformsVfx.hash(k, semente) * 360f;
            int comp = (int) (w * (0.25f + 0.35f * TransformCinemaSuperformsVfx.hash(k, semente + 1)));
            pose.m_85836_();
            pose.m_252880_(cx, cy, 0f);
            pose.m_252781_(Axis.f_252403_.m_252977_(ang));
            int x = 0;
            for (int s = 0; s < 4; s++) {
                int seg = comp / 4;
                pose.m_252781_(Axis.f_252403_.m_252977_((TransformCinemaSuperformsVfx.hash(k * 5 + s, semente + 2) - 0.5f) * 40f));
                g.m_280509_(x, -grossura, x + seg, grossura, cor);
                pose.m_252880_(seg, 0f, 0f);
            }
            pose.m_85849_();
        }
    }

    private static void titulo(GuiGraphics g, Font font, int w, int h, float t, String nome, String sub, int cor, int sombra) {
        // The title appears at 26.09 s, fades in over 0.1 s and fades out over 0.45 s from 27.95
        // s.
        float u = t - 26.09f;
        if (u < 0f) return;
        float sai = 1f - Mth.m_14036_((t - 27.95f) / 0.45f, 0f, 1f);
        float alfa = Mth.m_14036_(u / 0.1f, 0f, 1f) * sai;
        if (alfa <= 0.02f) return;
        // Scale punch that eases from 1.6 to 1 over 0.18 s; at u 0.09 it is 1 + 0.6*0.125 = 1.075.
        float bate = 1f + 0.6f * (float) Math.pow(1f - Mth.m_14036_(u / 0.18f, 0f, 1f), 3.0);
        int larguraTexto = 0;
        // Measures the width letter by letter with 2 px spacing, the same way the drawing loop
        // advances x.
        for (char c : nome.toCharArray()) larguraTexto += font.m_92895_(String.valueOf(c)) + 2;
        // The scale is capped at 4.6 or at 55% of the screen width, whichever is smaller, then
        // multiplied by the punch.
        float esc = Math.min(4.6f, w * 0.55f / Math.max(1, larguraTexto)) * bate;
        // The alpha is clamped into 4..255 before it is shifted into the top byte.
        int a = Mth.m_14045_((int) (alfa * 255f), 4, 255) << 24;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(w / 2f, h * 0.36f, 0f);
        pose.m_85841_(esc, esc, 1f);
        int x = -larguraTexto / 2;
        for (char c : nome.toCharArray()) {
            String s = String.valueOf(c);
            // contorno em volta de cada letra
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    if (dx != 0 || dy != 0) g.m_280056_(font, s, x + dx, dy, a | sombra, false);
            g.m_280056_(font, s, x, 0, a | cor, false);
            x += font.m_92895_(s) + 2;
        }
        pose.m_85849_();
        // The underline grows from 0.15 s over 0.4 s to 22% of the width on each side. Dividing by
        // bate keeps its y still while the title punches.
        float traco = Mth.m_14036_((u - 0.15f) / 0.4f, 0f, 1f);
        int meia = Math.round(w * 0.22f * traco);
        int y = Math.round(h * 0.36f + 9f * esc / bate + 6f);
        if (meia > 0) g.m_280509_(w / 2 - meia, y, w / 2 + meia, y + 1, a | cor);
        // The subtitle fades in from 0.35 s over 0.3 s and shares the title's fade out.
        float subA = Mth.m_14036_((u - 0.35f) / 0.3f, 0f, 1f) * sai;
        if (subA > 0.02f) {
            int sa = Mth.m_14045_((int) (subA * 255f), 4, 255) << 24;
            pose.m_85836_();
            pose.m_252880_(w / 2f, y + 6, 0f);
            pose.m_85841_(1.25f, 1.25f, 1f);
            g.m_280056_(font, sub, -font.m_92895_(sub) / 2, 0, sa | 0xF2E9D8, true);
            pose.m_85849_();
        }
    }

    private static void aviso(GuiGraphics g, Minecraft mc, int w, int h) {
        // Only shown while skipping is allowed and the f_92062_ option is off.
        if (!podePular() || mc.f_91066_.f_92062_) return;
        Component texto = Component.m_237113_("to skip");
        int largura = 20 + mc.f_91062_.m_92852_(texto);
        int x = w - largura - 12;
        int y = h - 30;
        g.m_280262_();
        g.m_280168_().m_85836_();
        try {
            // Moved forward on z so the panel draws over earlier GUI layers; the finally block
            // pops the outer push even if drawing throws.
            g.m_280168_().m_252880_(0f, 0f, 400f);
            g.m_280509_(x - 5, y - 3, x + largura + 5, y + 21, -1342177280);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0f);
            g.m_280168_().m_85841_(2f, 2f, 1f);
            // The 7x9 icon is drawn at 2x scale, so it takes 14x18 px before the text at x + 20.
            g.m_280163_(MOUSE, 0, 0, 0f, 0f, 7, 9, 7, 9);
            g.m_280168_().m_85849_();
            g.m_280614_(mc.f_91062_, texto, x + 20, y + 5, -857640, true);
            g.m_280262_();
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    // Degrade da cor nas bordas da tela, opaco na borda e transparente para dentro.
    private static void vinheta(GuiGraphics g, int w, int h, int cor, float forca) {
        if (forca <= 0.01f) return;
        // Edge vertices get the full alpha and inner vertices the same color with zero alpha, so
        // each band fades inward.
        int a = Mth.m_14045_((int) (forca * 255f), 0, 255);
        int cheio = a << 24 | cor;
        int vazio = cor;
        // The top and bottom bands are 30% of the height and the side bands 22% of the width; the
        // corners overlap and get darker.
        int bv = Math.round(h * 0.3f);
        int bl = Math.round(w * 0.22f);
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        quadGui(b, m, 0f, 0f, w, bv, cheio, cheio, vazio, vazio);
        quadGui(b, m, 0f, h - bv, w, h, vazio, vazio, cheio, cheio);
        quadGui(b, m, 0f, 0f, bl, h, cheio, vazio, vazio, cheio);
        quadGui(b, m, w - bl, 0f, w, h, vazio, cheio, cheio, vazio);
        Tesselator.m_85913_().m_85914_();
        RenderSystem.disableBlend();
    }

    private static void quadGui(BufferBuilder b, Matrix4f m, float x0, float y0, float x1, float y1, int c00, int c10, int c11, int c01) {
        // Vertex order is top-left, bottom-left, bottom-right, top-right; c00/c01/c11/c10 are the
        // matching corner colors.
        cor(b.m_252986_(m, x0, y0, 0f), c00);
        cor(b.m_252986_(m, x0, y1, 0f), c01);
        cor(b.m_252986_(m, x1, y1, 0f), c11);
        cor(b.m_252986_(m, x1, y0, 0f), c10);
    }

    private static void cor(VertexConsumer v, int argb) {
        // Splits ARGB into channels; the unsigned shift keeps alpha in 0..255 for colors with the
        // top bit set.
        v.m_6122_(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24 & 0xFF).m_5752_();
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn e) {
        // A connection change ends the scene and drops both the pending fade and the consumed
        // right click.
        encerrar(true, false);
        pretoDepois = 0;
        direitoConsumido = false;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        encerrar(true, false);
        pretoDepois = 0;
        direitoConsumido = false;
    }

    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone e) {
        // A player clone ends the scene and drops the fade, but a held right click stays consumed
        // until its release.
        encerrar(true, false);
        pretoDepois = 0;
    }
}
