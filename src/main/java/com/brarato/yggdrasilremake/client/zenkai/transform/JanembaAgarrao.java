/*
 * Plays a grab cutscene on the client from boss-effect messages: phase 1 ends any running scene
 * and starts a new one, phases 2 and 3 set its outcome, and any other phase ends it. All state
 * sits in static fields shared by the Forge event handlers. The client tick advances a tick
 * counter that every clock derives from, fires the scripted effect cues, runs the QTE window and
 * moves a local actor. Render, camera, FOV and GUI handlers draw the actor and effects, hide the
 * real boss, and take over the view only for the victim. The QTE answer goes to the server, which
 * replies with the outcome; the scene ends at the script's end time, on a safety timeout or when
 * the connection changes.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.SagaMoviesEntity;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTrackerHud;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.invasao.JanembaAgarraoScript;
import com.brarato.yggdrasilremake.common.zenkai.net.BossFxS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.JanembaQteC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.event.GeoRenderEvent;

/**
 * Janemba's grab scene, played on the client: a local Super Janemba actor, the
 * victim's animation, the victim's camera, the QTE and the effects. Nothing in the
 * world is changed here.
 *
 * The outcome (fx phase 2 or 3) comes from the server; the QTE window only reports
 * the answer and closes by itself.
 */
public final class JanembaAgarrao {
    /**
     * Only static state and handlers live here, so no instance is ever made.
     */
    private JanembaAgarrao() {}

    /**
     * Controller key added to both the victim's model and the actor; the same key is looked up
     * again to reset either controller when the clip must change.
     */
    private static final String CONTROLE = "zenkai_janemba_agarrao";
    /**
     * Packed RGB tint for the aura particles, split into channels by auraDmz.
     */
    private static final int COR = 0xC22948;

    // ---- punch sounds ----
    private static final RandomSource RNG = RandomSource.m_216327_();
    /**
     * Picked by hit index in roteiroB, cycling through all six ids.
     */
    private static final String[] SOCOS = {
            "dragonminez:punch1", "dragonminez:punch2", "dragonminez:punch3",
            "dragonminez:punch4", "dragonminez:punch5", "dragonminez:punch6"
    };

    // ---- scene ----
    private static boolean ativo;
    /**
     * Set when the local player's id equals the victim id; it gates the camera, input lock, shake,
     * music and HUD.
     */
    private static boolean vitimaLocal;
    /** Scene variant chosen by the server: 1 (A) or 2 (B). */
    private static int variante = 1;
    /**
     * Read only while ativo is set; encerrar leaves it unchanged, so stale ids do nothing once the
     * scene is over.
     */
    private static int vitimaId = -1;
    /**
     * Used to find the boss's start point and to hide that boss's normal render during the scene.
     */
    private static int bossId = -1;

    // ---- boss fight local frame ----
    private static Vec3 ancora = Vec3.f_82478_;
    /**
     * Unit horizontal forward axis built from yaw; the defaults match yaw 0.
     */
    private static Vec3 frente = new Vec3(0, 0, 1);
    /**
     * Right-hand axis, forward rotated a quarter turn; for forward (0,0,1) it is (-1,0,0).
     */
    private static Vec3 direita = new Vec3(-1, 0, 0);
    /**
     * Start of the first blink: the real boss's position, or the local point (0, 2, 8) when the
     * boss is not loaded.
     */
    private static Vec3 origemBoss;
    /**
     * Degrees, taken from the message; used when Janemba and the victim share a spot.
     */
    private static float yaw;

    // ---- QTE ----
    private static int tecla = 70; // GLFW key code of F
    /**
     * A single uppercase letter from the pool in teclaLivre; drawn on the keycap, and tecla is
     * derived from it.
     */
    private static String teclaNome = "F";
    /**
     * Client ticks since the scene started, incremented in onTick; real, cena and tau are all
     * computed from it.
     */
    private static int ticks;
    /** 0 no outcome yet, 2 victim countered, 3 victim too slow. */
    private static int desfecho;
    /**
     * Value of ticks when the outcome arrived, so tau starts at zero there.
     */
    private static int desfechoTick;
    /** 0 idle, 1 open window, 2 answered. */
    private static int qte;
    /**
     * Whether the answered key was the right one; only read once qte is 2, for the HUD colours.
     */
    private static boolean acertou;
    /**
     * Tick of the answer; it freezes the QTE timer bar at the moment of the press.
     */
    private static int respostaTick;

    /**
     * Real time of the last heavy hit; starting at -10 keeps the impact frames (0 to 0.45 s after
     * a hit) from showing before any hit.
     */
    private static float impactoReal = -10f;

    // ---- take over the screen ----
    private static CameraType antes;
    /**
     * Music started for the victim; encerrar stops it only when asked to.
     */
    private static SoundInstance trilha;
    /**
     * Set by shot from plan column 7 and applied in onFov.
     */
    private static float fov = 60f;
    /**
     * Set by shot from plan column 8; onAngulos adds shake on top, and encerrar zeroes it.
     */
    private static float roll;

    // ---- camera shake ----
    private static int tremor;
    /**
     * Length the current shake started with, so its strength decays linearly as tremorForca ×
     * tremor / tremorTotal.
     */
    private static int tremorTotal;
    /**
     * Peak strength of the current shake, in degrees of jitter.
     */
    private static float tremorForca;

    /**
     * Scene time at the previous tick; -1 lets a cue at 0.05 s fire on the very first tick.
     */
    private static float anterior = -1f;
    /**
     * Same as anterior but for the outcome clock; it is reset when the outcome arrives so cues
     * near tau 0 fire.
     */
    private static float anteriorTau = -1f;
    private static Vec3 ultimaPosJ;
    /**
     * Null outside a scene, and also when creating or drawing the actor failed.
     */
    private static SuperAtor ator;
    /**
     * Built lazily on the first scene and reused by every later one.
     */
    private static DBSagasRenderer<DBSagasEntity> renderer;

    public static boolean ativo() {
        return ativo;
    }

    /** True when the local player is the victim of the running scene. */
    public static boolean cameraMinha() {
        return ativo && vitimaLocal;
    }

    /** True for the victim, whose pose follows the scene. */
    public static boolean posa(AbstractClientPlayer p) {
        // Matches by entity id, so only the victim's pose is driven.
        return ativo && p.m_19879_() == vitimaId;
    }

    // ---- time ----

    /** Seconds since the scene started. */
    private static float real(float pt) {
        // Unscaled seconds; for example 30 ticks plus partial 0.5 gives 30.5 / 20 = 1.525 s.
        return (ticks + pt) / 20f;
    }

    private static float qteT() {
        // Start of the QTE window for the current variant, from the script.
        return JanembaAgarraoScript.qte(variante);
    }

    private static float seguraT() {
        // Scene time the grab pose is held at once the window is over.
        return JanembaAgarraoScript.segura(variante);
    }

    private static float fimT() {
        // End time on the outcome clock, which depends on whether the victim countered.
        return JanembaAgarraoScript.fim(variante, desfecho == 2);
    }

    /**
     * Scene time the animations play at: normal until the QTE, slowed down during the
     * 1.6 s window, then held at the grab pose.
     */
    static float cena(float pt) {
        // Example with a QTE starting at 3.0 s: real time 3.8 s maps to 3.0 + 0.8 × 0.12 = 3.096
        // s; from 4.6 s on, the held time seguraT is returned.
        float t = real(pt);
        if (t < qteT()) return t;
        if (t < qteT() + 1.6f) {
            return qteT() + (t - qteT()) * 0.12f;
        }
        return seguraT();
    }

    /** Time since the outcome arrived, in seconds. */
    private static float tau(float pt) {
        // Returns -1 before any outcome; for example an outcome at tick 80 read at tick 90 with
        // partial 0 gives 0.5 s.
        return desfecho == 0 ? -1f : (ticks - desfechoTick + pt) / 20f;
    }

    // ---- world <-> ancora coordinates ----

    /** Local coordinate (x right, y up, z front) to the world. */
    static Vec3 mundo(double x, double y, double z) {
        // Adds x along the right axis, y straight up and z along the forward axis; with yaw 0, an
        // anchor of (10, 64, 10) and local point (1, 0, 2), the result is (9, 64, 12).
        return ancora.m_82549_(direita.m_82490_(x)).m_82520_(0, y, 0).m_82549_(frente.m_82490_(z));
    }

    private static RawAnimation clipe(String sufixo) {
        // For example, variant 2 with the suffix "super" gives "cinema.janemba.agarrao.b.super",
        // played once and held on its last frame.
        return RawAnimation.begin().thenPlayAndHold("cinema.janemba.agarrao." + (variante == 2 ? "b." : "a.") + sufixo);
    }

    // ---- network ----

    public static void receber(BossFxS2C msg) {
        // Single entry point for the server's scene messages; phase 1 starts a scene, phases 2 and
        // 3 set its outcome.
        Minecraft mc = Minecraft.m_91087_();
        // The phase arrives as a float parameter and is rounded to an integer.
        int fase = Math.round(msg.param);
        if (fase == 2 || fase == 3) {
            // Outcome from the server: only the first one counts.
            if (!ativo || desfecho != 0) {
                return;
            }
            desfecho = fase;
            desfechoTick = ticks;
            // Resetting the previous tau to -1 makes outcome cues at small tau fire on the next
            // tick.
            anteriorTau = -1f;
            if (ator != null) {
                // Swaps the actor to the outcome clip; its clock switches to tau at the same time.
                ator.trocar(clipe(fase == 2 ? "super.leva" : "super.acerta"));
            }
            // The victim's controller restarts so animarVitima hands it the outcome clip.
            reiniciarControleDaVitima();
            return;
        }
        // Passing true also stops the music of a scene that is replaced by a new start.
        encerrar(true); // any other phase ends the running scene
        if (fase != 1 || mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        // A tick value of 2 picks variant B; any other value picks A.
        variante = msg.ticks == 2 ? 2 : 1;
        ancora = new Vec3(msg.x, msg.y, msg.z);
        yaw = msg.size;
        // Holds the yaw in radians, despite its name.
        double tanY = Math.toRadians(yaw);
        frente = new Vec3(-Math.sin(tanY), 0, Math.cos(tanY));
        direita = new Vec3(-frente.f_82481_, 0, frente.f_82479_);
        vitimaId = msg.entityId;
        bossId = msg.color;
        // Decides whether this client runs the camera, QTE and input lock or only watches the
        // actor.
        vitimaLocal = mc.f_91074_.m_19879_() == vitimaId;
        // A key that is free on this client, varied per session.
        teclaNome = teclaLivre(msg.text == null ? 0 : msg.text.hashCode());
        // Letter key codes are consecutive from A, so 'K' gives 65 + 10 = 75.
        tecla = 65 + (teclaNome.charAt(0) - 'A'); // 65 = GLFW key code of A
        // Every per-scene field is reset here, because encerrar does not reset all of them.
        ticks = 0;
        desfecho = 0;
        qte = 0;
        impactoReal = -10f;
        anterior = -1f;
        anteriorTau = -1f;
        tremor = 0;
        ultimaPosJ = null;
        JanembaAgarraoVfx.limpar();

        // The actor exists only on this client.
        try {
            // The renderer is created only once and kept across scenes.
            if (renderer == null) {
                renderer = JanembaCinemaAtor.novoRendererSuper();
            }
            ator = new SuperAtor(mc.f_91073_, clipe("super"));
            ator.m_20234_(-200000201); // id away from real entities
            ator.m_21557_(true);
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Invasao] Agarrao: ator do Super indisponivel.", ex);
            ator = null;
            return; // no scene without the actor
        }
        // The scene is marked active only after the actor exists; on failure the early return
        // leaves it inactive.
        ativo = true;
        // Gives the victim's model the scene controller, or rewinds it if a previous scene already
        // added one.
        prepararControleDaVitima();

        // Janemba vanishes from where the boss stands.
        Entity real = mc.f_91073_.m_6815_(bossId);
        // Fallback when the boss entity is not loaded on this client.
        origemBoss = real != null ? real.m_20182_() : mundo(0, 2.0, 8.0);
        auraDmz(origemBoss.m_82520_(0, 1.2, 0), 1.2, 30, COR);
        som(origemBoss, "dragonminez:tp_short", 2.0f, 0.9f);

        if (vitimaLocal) {
            // The previous camera mode is saved so encerrar can restore it.
            antes = mc.f_91066_.m_92176_();
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            mc.m_91397_().m_120186_(); // stop the background music
            // Non-positional, relative to the listener.
            trilha = new SimpleSoundInstance(
                    new ResourceLocation("zenkaismp", "cinema_janemba_agarrao"),
                    SoundSource.MUSIC, 0.9f, 1.0f, RandomSource.m_216327_(), false, 0,
                    SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
            // The scene music is played through the client's sound manager.
            mc.m_91106_().m_120367_(trilha);
            // Tell the server this client has started the scene.
            ZenkaiNet.sendToServer(new JanembaQteC2S((byte) 0));
        }
    }

    /**
     * Key of the session: one of the pool letters not bound on this client, picked by
     * the seed. A fixed key could already be taken by another binding.
     */
    private static String teclaLivre(int semente) {
        // Candidate letters; the first free ones are kept in pool order.
        String pool = "JKLUIOPHNMYB";
        List<Character> livres = new ArrayList<>();
        for (char c : pool.toCharArray()) {
            // Key code of the letter, on the same A = 65 basis used in receber.
            int code = 65 + (c - 'A');
            boolean usada = false;
            for (KeyMapping k : Minecraft.m_91087_().f_91066_.f_92059_) {
                InputConstants.Key key = k.getKey();
                // Only keyboard bindings on the same key code count as taken; mouse bindings never
                // block a letter.
                if (key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == code) {
                    usada = true;
                    break;
                }
            }
            if (!usada) {
                livres.add(c);
            }
        }
        if (livres.isEmpty()) {
            // Bindings saturated: better a (likely contested) key than NO key —
            // without it, nobody gets out of the QTE.
            for (char c : pool.toCharArray()) {
                livres.add(c);
            }
        }
        // floorMod keeps negative hash values in range; with all twelve letters free, seed -7
        // gives index 5, the letter 'O'.
        return String.valueOf(livres.get(Math.floorMod(semente, livres.size())));
    }

    /** While the victim watches the scene, every key binding is released and its clicks dropped. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onTickInicio(TickEvent.ClientTickEvent e) {
        // Highest priority in the START phase, so the bindings are cleared before other tick code
        // reads them.
        if (e.phase != TickEvent.Phase.START || !cameraMinha()) {
            return;
        }
        for (KeyMapping k : Minecraft.m_91087_().f_91066_.f_92059_) {
            while (k.m_90859_()) {
                // drop queued presses
            }
            // Also releases keys held since before the scene, so nothing stays pressed.
            k.m_7249_(false);
        }
    }

    /**
     * Passing false lets the music play out past the scripted end; it does nothing when no scene
     * is running.
     */
    static void encerrar(boolean pararTrilha) {
        if (!ativo) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Only the victim's client changed the camera and started music, so only it undoes them.
        if (vitimaLocal) {
            if (antes != null) {
                mc.f_91066_.m_92157_(antes);
            }
            if (pararTrilha && trilha != null) {
                mc.m_91106_().m_120399_(trilha);
            }
        }
        // The actor is dropped and the effects cleared, while the ids and clocks stay until the
        // next start resets them.
        antes = null;
        trilha = null;
        ativo = false;
        vitimaLocal = false;
        ator = null;
        roll = 0f;
        tremor = 0;
        JanembaAgarraoVfx.limpar();
    }

    // ---- victim's animation ----

    private static AbstractClientPlayer vitima() {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        // Null when no level is loaded or the id is not a player on this client.
        return lv != null && lv.m_6815_(vitimaId) instanceof AbstractClientPlayer p ? p : null;
    }

    private static void prepararControleDaVitima() {
        AbstractClientPlayer p = vitima();
        // Only models that are GeoAnimatable can take the scene controller; others keep their
        // normal pose.
        if (!(p instanceof GeoAnimatable a)) {
            return;
        }
        AnimatableManager<?> manager = a.getAnimatableInstanceCache().getManagerForId(p.m_19879_());
        AnimationController<?> c = manager.getAnimationControllers().get(CONTROLE);
        if (c == null) {
            // The transition length is 0, so the clip cuts in at once; animarVitima chooses the
            // clip on every animation update.
            manager.addController(new AnimationController(a, CONTROLE, 0, JanembaAgarrao::animarVitima));
        } else {
            // A controller left from an earlier scene is rewound instead of being added twice.
            c.forceAnimationReset();
        }
    }

    private static void reiniciarControleDaVitima() {
        AbstractClientPlayer p = vitima();
        if (!(p instanceof GeoAnimatable a)) {
            return;
        }
        AnimationController<?> c = a.getAnimatableInstanceCache().getManagerForId(p.m_19879_())
                .getAnimationControllers().get(CONTROLE);
        if (c != null) {
            // Nothing happens when the controller was never added.
            c.forceAnimationReset();
        }
    }

    private static PlayState animarVitima(AnimationState<GeoAnimatable> s) {
        // Any other animatable, or any call after the scene ended, stops this controller.
        if (!ativo || !(s.getAnimatable() instanceof AbstractClientPlayer p) || p.m_19879_() != vitimaId) {
            return PlayState.STOP;
        }
        // Speed is set back to 1 on every update in case other code changed it.
        s.getController().setAnimationSpeed(1.0);
        // The victim's clip follows the outcome.
        return s.setAndContinue(clipe(
                desfecho == 2 ? "vitima.segura"
                        : desfecho == 3 ? "vitima.apanha" : "vitima"));
    }

    // ---- the actor (local entity only used to carry the model) ----

    /** Local Super Janemba whose animation clock is driven by the scene time. */
    static final class SuperAtor extends SagaMoviesEntity.SuperJanembaEntity {
        /**
         * Read on every update by the controller lambda, so trocar only has to replace it and
         * reset the controller.
         */
        private RawAnimation clipe;

        /**
         * Once set, getTick follows tau instead of scene time.
         */
        private boolean noFinal;

        SuperAtor(Level level, RawAnimation clipe) {
            // Built from the saga's Super Janemba type so the shared renderer can draw it.
            super(MainEntities.SAGA_SUPER_JANEMBA.get(), level);
            this.clipe = clipe;
        }

        /** Switches to the outcome clip; from here the clock follows tau. */
        void trocar(RawAnimation novo) {
            this.clipe = novo;
            // After this call, getTick measures from the outcome instead of the scene start.
            this.noFinal = true;
            AnimationController<?> c = getAnimatableInstanceCache().getManagerForId(m_19879_())
                    .getAnimationControllers().get(CONTROLE);
            if (c != null) {
                // The reset makes the controller pick up the new clip on its next update.
                c.forceAnimationReset();
            }
        }

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            // The lambda reads the field each time, so clip changes apply after a reset.
            controllers.add(new AnimationController<>(this, CONTROLE, 0, s -> s.setAndContinue(clipe)));
        }

        /**
         * Returns the animation clock in ticks: scene seconds × 20 minus the partial tick, for
         * example 2.0 s at partial 0.25 gives 39.75.
         */
        public double getTick(Object o) {
            float pt = Minecraft.m_91087_().m_91296_();
            // After the outcome, the clock is tau, floored at 0, plus 100 seconds.
            float t = noFinal ? Math.max(0, tau(pt)) + 100f : cena(pt);
            return t * 20.0 - pt;
        }
    }

    // ---- script -> world, per partial tick ----

    /** Janemba in local coordinates + visibility flag. */
    private static double[] posJanemba(float pt) {
        if (desfecho != 0) {
            // The outcome path has no visibility entry, so it is appended as 1 and Janemba is
            // always drawn.
            double[] p = JanembaAgarraoScript.janembaFinal(variante, desfecho == 2, Math.max(0, tau(pt)));
            return new double[]{p[0], p[1], p[2], 1};
        }
        // Before the outcome, the script's fourth value decides visibility (hidden at 0.5 or
        // below).
        return JanembaAgarraoScript.janemba(variante, cena(pt));
    }

    /** The victim stays at the anchor, except when thrown after a failed QTE. */
    private static Vec3 posVitima(float pt) {
        // Outside a failed QTE, the victim stays at the anchor.
        if (desfecho != 3) {
            return ancora;
        }
        // The script gives forward and up distances, mapped to local z and y.
        double[] v = JanembaAgarraoScript.vooVitima(Math.max(0, tau(pt)));
        return mundo(0, v[1], v[0]);
    }

    /** Yaw that turns Janemba towards the victim. */
    private static float yawPraVitima(double[] p, float pt) {
        // Only the horizontal positions matter for the heading.
        Vec3 j = mundo(p[0], 0, p[2]);
        Vec3 v = posVitima(pt);
        double dx = v.f_82479_ - j.f_82479_;
        double dz = v.f_82481_ - j.f_82481_;
        // When both stand at the same horizontal spot, the heading is undefined, so yaw + 180 is
        // used instead.
        if (dx * dx + dz * dz < 0.0001) {
            return yaw + 180f;
        }
        // Converts the heading to entity yaw; a victim straight along +z (dx 0, dz 1) gives 90 −
        // 90 = 0.
        return (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
    }

    /** Position of Janemba's striking fist while it glows, or null. */
    private static Vec3 punho(float pt) {
        // The fist glows from a variant-specific time before the outcome, and during the first
        // 0.12 s after a failed QTE.
        float t = real(pt);
        boolean arma;
        if (desfecho == 0) {
            arma = variante == 1 ? t >= 3.43f : t >= 3.5f;
        } else {
            arma = desfecho == 3 && tau(pt) < 0.12f;
        }
        if (arma && ator != null) {
            double[] p = posJanemba(pt);
            Vec3 j = mundo(p[0], p[1], p[2]);
            Vec3 alvo = posVitima(pt).m_82546_(j);
            // The heading is flattened so the fist height does not depend on the height
            // difference.
            alvo = new Vec3(alvo.f_82479_, 0, alvo.f_82481_);
            if (alvo.m_82556_() < 0.0001) {
                return null;
            }
            alvo = alvo.m_82541_();
            Vec3 lado = new Vec3(-alvo.f_82481_, 0, alvo.f_82479_);
            // The fist sits 0.5 forward toward the victim, 0.38 against the side axis and 1.35
            // above Janemba's feet.
            return j.m_82549_(alvo.m_82490_(0.5)).m_82549_(lado.m_82490_(-0.38)).m_82520_(0, 1.35, 0);
        }
        return null;
    }

    // ---- logic ----

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Runs at the end of each client tick, and only while a scene is active.
        if (e.phase != TickEvent.Phase.END || !ativo) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // The scene ends when the player or world is gone, for example during a disconnect.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            encerrar(true);
            return;
        }
        // The count goes up before any time is read, so the first tick sees 0.05 s.
        ticks++;
        if (ator != null) {
            // The actor's age is advanced here by hand so its animations keep running.
            ator.f_19797_++;
        }
        // Cues are tested at whole-tick times, using partial 0.
        float t = cena(0);
        float tau = tau(0);
        if (desfecho == 0) {
            if (variante == 1) {
                roteiroA(t);
            } else {
                roteiroB(t);
            }
        } else {
            roteiroFinal(tau);
        }
        // Saved after the cues so each passou crossing fires exactly once.
        anterior = t;
        if (desfecho != 0) {
            anteriorTau = tau;
        }
        if (tremor > 0) {
            tremor--;
        }
        if (ator != null) {
            // Ki charge and lightning are shown while the fist glows, and in variant A after a
            // failed QTE between tau 1.5 and 2.65.
            boolean carga = punho(0) != null
                    || (desfecho == 3 && variante == 1
                    && tau >= 1.5f && tau < 2.65f);
            ator.setKiCharge(carga);
            ator.setLightning(carga);
            double[] p = posJanemba(0);
            Vec3 w = mundo(p[0], p[1], p[2]);
            // The actor is placed at Janemba's scripted position, facing the victim, then its
            // stored state is updated.
            ator.m_7678_(w.f_82479_, w.f_82480_, w.f_82481_, yawPraVitima(p, 0), 0);
            ator.m_146867_();
            ator.m_6853_(true);
        }

        if (vitimaLocal) {
            // The victim cannot move during the scene.
            LocalPlayer p = mc.f_91074_;
            // Movement input and jump/sneak flags are cleared every tick, and sprint is turned
            // off, so the victim cannot move.
            p.f_108618_.f_108566_ = 0;
            p.f_108618_.f_108567_ = 0;
            p.f_108618_.f_108572_ = false;
            p.f_108618_.f_108573_ = false;
            p.m_6858_(false);

            float r = real(0);
            // The window opens once when real time reaches the QTE start, and only if no outcome
            // has arrived.
            if (qte == 0 && r >= qteT() && desfecho == 0) {
                qte = 1; // window open
            }
            // After 1.6 s without a key press, the answer is sent as a failure.
            if (qte == 1 && r >= qteT() + 1.6f) {
                responder(false); // no answer in time
            }
        }
        // Safety end when no outcome arrives after the window.
        if (desfecho == 0 && real(0) > qteT() + 1.6f + 3.5f) {
            // With the server silent for 5.1 s after the window opened, the scene is dropped.
            encerrar(true);
        }
        // The outcome ends at the time given by the script.
        if (desfecho != 0 && tau(0) >= fimT()) {
            // The music is kept playing here.
            encerrar(false);
        }
    }

    /**
     * Only the first answer in an open window counts; it moves qte to 2 and sends 1 for a hit or 2
     * for a miss, while 0 was sent at the start.
     */
    private static void responder(boolean ok) {
        if (qte != 1) {
            return;
        }
        qte = 2;
        acertou = ok;
        respostaTick = ticks;
        ZenkaiNet.sendToServer(new JanembaQteC2S(ok ? (byte) 1 : (byte) 2));
    }

    @SubscribeEvent
    public static void onTecla(InputEvent.Key e) {
        // Only presses count, not repeats or releases, and only on the victim's client while the
        // window is open.
        if (!cameraMinha() || qte != 1 || e.getAction() != 1) { // 1 = GLFW press
            return;
        }
        int k = e.getKey();
        // Escape, F1, F2
        if (k == 256 || k == 290 || k == 291) {
            return;
        }
        // Left/right shift, left control, left alt, tab
        if (k == 340 || k == 344 || k == 341 || k == 342 || k == 258) {
            return;
        }
        // Any other key counts as a wrong answer and closes the window.
        responder(k == tecla);
    }

    // ---- FX on the scene clock ----

    private static boolean passou(float marca, float t) {
        // True on the one tick where the clock crosses the mark; slowed time still crosses marks,
        // only later.
        return anterior < marca && t >= marca;
    }

    /**
     * Even blink indexes use the teleport sound and odd ones the zanzoken sound; the pitch rises
     * with i % 4, for example i = 3 gives 0.95 + 0.12 = 1.07.
     */
    private static void pisco(Vec3 de, Vec3 ate, int i) {
        JanembaAgarraoVfx.risco(de, ate, real(0));
        som(ate, i % 2 == 0 ? "dragonminez:tp_short" : "dragonminez:zanzoken", 1.3f, 0.95f + 0.04f * (i % 4));
        auraDmz(de.m_82520_(0, 1.1, 0), 0.6, 10, COR);
        auraDmz(ate.m_82520_(0, 1.1, 0), 0.6, 10, COR);
        tremer(3, 0.20f);
    }

    private static void roteiroA(float t) {
        if (passou(0.05f, t)) {
            tremer(6, 0.4f);
        }
        // Each row is {time, x, y, z} in local coordinates.
        for (int i = 0; i < JanembaAgarraoScript.PISCOS_A.length; i++) {
            float[] k = JanembaAgarraoScript.PISCOS_A[i];
            if (passou(k[0], t)) {
                // The first blink leaves from the boss; the following ones, from the previous spot.
                Vec3 de = i == 0 ? origemBoss : mundo(
                        JanembaAgarraoScript.PISCOS_A[i - 1][1], JanembaAgarraoScript.PISCOS_A[i - 1][2],
                        JanembaAgarraoScript.PISCOS_A[i - 1][3]);
                // The blink lands on this row's point and starts from the previous one.
                pisco(de, mundo(k[1], k[2], k[3]), i);
            }
        }
        // Last blink, landing in front of the victim.
        if (passou(2.89f, t)) {
            // The last row is the start of the final blink to the point 12 in front.
            float[] u = JanembaAgarraoScript.PISCOS_A[JanembaAgarraoScript.PISCOS_A.length - 1];
            pisco(mundo(u[1], u[2], u[3]), mundo(0, 0, 12.0), 9);
            poeiraDmz(mundo(0, 0, 12.0), 1.4, 20, 0.2);
        }
        if (passou(3.18f, t)) {
            som(mundo(0, 1.0, 12.0), "dragonminez:evasion2", 2.0f, 0.8f);
        }
        // Dusty footsteps between 3.18 and 3.75 s while Janemba walks in.
        avanco(t, 3.18f, 3.75f);
        if (passou(3.75f, t)) {
            tremer(10, 0.5f);
        }
    }

    private static void roteiroB(float t) {
        if (passou(0.58f, t)) {
            // Variant B opens with a single blink to 1.7 in front of the victim.
            pisco(origemBoss, mundo(0, 0, 1.7f), 0);
        }
        for (int i = 0; i < JanembaAgarraoScript.GOLPES_B.length; i++) {
            if (passou(JanembaAgarraoScript.GOLPES_B[i], t)) {
                // Even hits come from Janemba, odd ones from the victim; the side alternates every two.
                boolean doJanemba = (i % 2) == 0;
                // For example, i = 0 is Janemba's hit at x -0.22, i = 1 is the victim's at +0.22,
                // and i = 2 is Janemba's again at +0.22.
                double lado = ((i / 2) % 2) == 0 ? -0.22 : 0.22;
                Vec3 p = doJanemba
                        ? mundo(lado, 1.45, 0.5)
                        : mundo(-lado, 1.45, 1.2f);
                JanembaAgarraoVfx.estrela(p, real(0), 0.55f);
                // The pitch cycles through 0.9, 1.0 and 1.1 with i % 3.
                som(p, SOCOS[i % SOCOS.length], 1.4f, 0.9f + 0.1f * (i % 3));
                tremer(3, 0.25f);
            }
        }
        if (passou(3.18f, t)) {
            JanembaAgarraoVfx.anel(mundo(0, 0.1, 0.85f), real(0));
            som(mundo(0, 1.3, 0.9), "dragonminez:block2", 2.0f, 0.8f);
            tremer(8, 0.6f);
        }
        avanco(t, 3.47f, 3.76f);
        if (passou(3.76f, t)) {
            tremer(10, 0.5f);
        }
    }

    /** Footsteps with dust while Janemba advances. */
    private static void avanco(float t, float de, float ate) {
        // Steps only strictly inside the interval and on even ticks.
        if (t <= de || t >= ate || ticks % 2 != 0) {
            return;
        }
        double[] p = JanembaAgarraoScript.janemba(variante, t);
        // On even ticks, ticks % 4 alternates, so the foot offset swaps between +0.25 and −0.25
        // for left and right steps.
        Vec3 pe = mundo(p[0] + (ticks % 4 == 0 ? 0.25 : -0.25), 0, p[2] + 0.4);
        JanembaAgarraoVfx.pisada(pe, frente.m_82490_(-1), real(0));
        poeiraDmz(pe, 0.5, 3, 0.06);
    }

    // ---- FX of the outcome (tau clock) ----

    private static boolean passouTau(float marca, float tau) {
        // Same crossing test as passou, on the outcome clock.
        return anteriorTau < marca && tau >= marca;
    }

    /**
     * Records the real time of the hit so onGui draws the flash and cracks for the next 0.45 s.
     */
    private static void impacto(Vec3 p, float escala, String somId) {
        JanembaAgarraoVfx.blackFlash(p, frente.m_82490_(-1), real(0), escala);
        impactoReal = real(0);
        som(p, somId, 2.5f, 0.8f);
        auraDmz(p, 0.5 * escala, 20, 0xFF4060);
        tremer(18, 1.8f * escala);
    }

    private static void roteiroFinal(float tau) {
        if (desfecho == 3) {
            // Too slow: the punch lands, the victim flies and hits the ground.
            if (passouTau(0.1f, tau)) {
                impacto(mundo(0, 1.45, 0.35),
                        variante == 2 ? 1.3f : 1.0f, "dragonminez:critic_punch2");
            }
            if (passouTau(1.35f, tau)) {
                // The landing point is the victim's forward distance at tau 1.35, on the ground.
                Vec3 p = mundo(0, 0.1, JanembaAgarraoScript.vooVitima(1.35)[0]);
                som(p, "dragonminez:knockback_character", 2.0f, 0.9f);
                poeiraDmz(p, 1.4, 30, 0.3);
                pedrasDmz(p, 1.0, 12);
                tremer(10, 0.8f);
            }
            // Variant A adds a long heavy shake at 2.45 s.
            if (variante == 1 && passouTau(2.45f, tau)) {
                tremer(24, 1.6f);
            }
        } else if (variante == 1) {
            // Countered in variant A: parry, counter blow, Janemba hits the ground.
            if (passouTau(0.12f, tau)) {
                Vec3 p = mundo(0, 1.4, 0.8);
                JanembaAgarraoVfx.estrela(p, real(0), 0.9f);
                som(p, "dragonminez:parry", 2.5f, 1.0f);
                tremer(10, 0.9f);
            }
            if (passouTau(0.6f, tau)) {
                impacto(mundo(0, 1.1, 1.1), 0.8f, "dragonminez:critic_punch1");
            }
            if (passouTau(1.6f, tau)) {
                // Janemba lands at its own scripted forward distance at tau 1.6.
                chao(mundo(0, 0.1, JanembaAgarraoScript.janembaFinal(1, true, 1.6)[2]));
            }
        } else {
            // Countered in variant B: dodge, block, fall and a ki charge.
            if (passouTau(0.08f, tau)) {
                som(mundo(-0.6, 1.2, 0.5), "dragonminez:evasion1", 2.0f, 1.0f);
                JanembaAgarraoVfx.risco(mundo(0, 0, 1.45f),
                        mundo(-1.5, 0, 0), real(0));
            }
            if (passouTau(0.42f, tau)) {
                Vec3 p = mundo(-0.6, 1.4, 0.4);
                JanembaAgarraoVfx.estrela(p, real(0), 0.8f);
                som(p, "dragonminez:block1", 2.0f, 0.9f);
                tremer(8, 0.7f);
            }
            if (passouTau(1.45f, tau)) {
                chao(mundo(0, 0.1, 12.0));
            }
            // This cue sits after the 1.45 s cue, but each fires on its own crossing, so the order
            // of the checks does not matter.
            if (passouTau(0.9f, tau)) {
                som(ancora, "dragonminez:ki_kame_charge", 2.0f, 1.0f);
            }
            if (passouTau(2.4f, tau)) {
                tremer(24, 1.6f);
            }
        }
    }

    /**
     * Shared ground-impact bundle: sound, dust, rocks and a shake.
     */
    private static void chao(Vec3 p) {
        som(p, "dragonminez:knockback_character", 2.0f, 0.8f);
        poeiraDmz(p, 1.6, 34, 0.35);
        pedrasDmz(p, 1.2, 14);
        tremer(10, 0.7f);
    }

    private static void tremer(int t, float forca) {
        // Only the victim's camera shakes.
        if (!vitimaLocal) {
            return;
        }
        // A weaker shake does not replace a stronger one still running.
        if (tremor > 0 && tremorForca * ((float) tremor / Math.max(1, tremorTotal))
                > forca) {
            // For example, a 0.5 shake with 5 of its 10 ticks left is at 0.25, so a new 0.2 shake
            // is dropped while a 0.3 shake replaces it.
            return;
        }
        tremorTotal = t;
        tremor = t;
        tremorForca = forca;
    }

    // ---- scene VFX ----

    private static void som(Vec3 p, String id, float vol, float pitch) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) {
            return;
        }
        // Played at the position in the hostile sound category, with no distance delay.
        lv.m_7785_(p.f_82479_, p.f_82480_, p.f_82481_, SoundEvent.m_262824_(new ResourceLocation(id)),
                SoundSource.HOSTILE, vol, pitch, false);
    }

    private static void particula(ParticleOptions tipo, Vec3 p,
                                  double a, double b, double c) {
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv != null) {
            // Particles are skipped when no level is loaded.
            lv.m_7106_(tipo, p.f_82479_, p.f_82480_, p.f_82481_, a, b, c);
        }
    }

    private static void poeiraDmz(Vec3 c, double raio, int n, double vel) {
        for (int i = 0; i < n; i++) {
            double a = RNG.m_188500_() * Math.PI * 2;
            // Spawned on a ring between 20% and 100% of the radius, moving outward at vel, with a
            // small random lift.
            double r = raio * (0.2 + 0.8 * RNG.m_188500_());
            particula(MainParticles.DUST.get(), c.m_82520_(Math.cos(a) * r, 0, Math.sin(a) * r),
                    Math.cos(a) * vel, 0.04 + RNG.m_188500_() * 0.08, Math.sin(a) * vel);
        }
    }

    private static void pedrasDmz(Vec3 c, double raio, int n) {
        for (int i = 0; i < n; i++) {
            double a = RNG.m_188500_() * Math.PI * 2;
            // Rocks spread over the whole disc with random sideways speed and an upward kick
            // between 0.15 and 0.45.
            double r = raio * RNG.m_188500_();
            particula(MainParticles.ROCK.get(), c.m_82520_(Math.cos(a) * r, 0, Math.sin(a) * r),
                    (RNG.m_188500_() - 0.5) * 0.2, 0.15 + RNG.m_188500_() * 0.3,
                    (RNG.m_188500_() - 0.5) * 0.2);
        }
    }

    private static void auraDmz(Vec3 c, double raio, int n, int cor) {
        // Colour channels go into the velocity arguments; 0xC22948 gives about 0.76, 0.16 and
        // 0.28.
        double r = ((cor >> 16) & 0xFF) / 255.0;
        double g = ((cor >> 8) & 0xFF) / 255.0;
        double b = (cor & 0xFF) / 255.0;
        for (int i = 0; i < n; i++) {
            // A random direction is scaled to a random length up to the radius.
            Vec3 d = new Vec3(RNG.m_188500_() - .5, RNG.m_188500_() - .5, RNG.m_188500_() - .5)
                    .m_82541_().m_82490_(raio * RNG.m_188500_());
            particula(MainParticles.AURA.get(), c.m_82549_(d), r, g, b);
        }
    }

    // ---- render ----

    /** Scene VFX after particles; the Super Janemba actor after entities. */
    @SubscribeEvent
    public static void onMundo(RenderLevelStageEvent e) {
        if (!ativo) {
            return;
        }
        float pt = e.getPartialTick();
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // Effects are drawn in the particle stage, passing the glowing fist position (or
            // null).
            JanembaAgarraoVfx.render(e, real(pt), punho(pt), ticks);
            return;
        }
        if (ator == null || renderer == null
                || e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        double[] p = posJanemba(pt);
        // Hidden by shrinking it to almost nothing.
        float s = p[3] > 0.5 ? 1.0f : 0.001f;
        // Made relative to the camera, since the pose stack is in camera space at this stage.
        Vec3 w = mundo(p[0], p[1], p[2]).m_82546_(e.getCamera().m_90583_());
        float y = yawPraVitima(p, pt);
        // Every head, body and previous yaw field is set so interpolation cannot turn the model
        // away from y.
        ator.f_20886_ = y;
        ator.f_20885_ = y;
        ator.f_20884_ = y;
        ator.f_20883_ = y;
        ator.m_146922_(y);
        ator.f_19859_ = y;
        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // Pushed here and popped in finally, so a failed draw still leaves the pose stack
        // balanced.
        pose.m_85836_();
        try {
            pose.m_85837_(w.f_82479_, w.f_82480_, w.f_82481_);
            pose.m_85841_(s, s, s);
            // Drawn as an entity group so shader packs handle it like other entities.
            IrisGrupoDeEntidade.desenhar(buffers,
                    () -> renderer.render(ator, y, pt, pose, buffers,
                            15728880)); // full bright
        } catch (RuntimeException ex) {
            ZenkaiCore.LOGGER.warn("[Invasao] Agarrao: Janemba nao pode ser desenhado.", ex);
            // Dropping the actor stops the same failure from repeating each frame.
            ator = null;
            return;
        } finally {
            pose.m_85849_();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void esconderJanemba(GeoRenderEvent.Entity.Pre e) {
        if (!ativo) {
            return;
        }
        Object a = e.getEntity();
        // Our actors are drawn; the real boss is hidden while the scene runs.
        if (a instanceof SuperAtor || JanembaCinemaAtor.ator(a)) {
            return;
        }
        // Only the boss whose id came with the message is hidden; other Super Janemba entities
        // draw as usual.
        if (a instanceof SagaMoviesEntity.SuperJanembaEntity && ((Entity) a).m_19879_() == bossId) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void esconderJogadores(RenderPlayerEvent.Pre e) {
        // On the victim's client, every other player is hidden while the scene runs.
        if (cameraMinha() && e.getEntity().m_19879_() != vitimaId) {
            e.setCanceled(true);
        }
    }

    // ---- camera and window ----

    /** Victim's camera shot for the current time; also sets the FOV and roll. */
    public static BossCinematicClient.Shot shot(float pt) {
        if (!cameraMinha()) {
            return null;
        }
        // Each plan is a float[][] whose [0][0] is its start time; columns 1–8 give camera xyz,
        // target xyz, FOV and roll.
        float[][][] planos;
        if (variante == 2) {
            planos = desfecho == 2
                    ? JanembaCinemaPlanos.PLANOS_B_SEGURA
                    : desfecho == 3
                    ? JanembaCinemaPlanos.PLANOS_B_APANHA : JanembaCinemaPlanos.PLANOS_B;
        } else {
            planos = desfecho == 2
                    ? JanembaCinemaPlanos.PLANOS_A_SEGURA
                    : desfecho == 3
                    ? JanembaCinemaPlanos.PLANOS_A_APANHA : JanembaCinemaPlanos.PLANOS_A;
        }
        // The clock is scene time before the outcome and tau after it, because the outcome plans
        // start again from 0.
        float t = desfecho == 0 ? cena(pt) : tau(pt);
        int idx = 0;
        // Picks the last plan whose start is at or before t; before the first start, plan 0 is
        // used.
        for (int i = 0; i < planos.length; i++) {
            if (t >= planos[i][0][0]) {
                idx = i;
            }
        }
        float[][] p = planos[idx];
        Vec3 cam = mundo(s(p, t, 1), s(p, t, 2), s(p, t, 3));
        Vec3 alvo = mundo(s(p, t, 4), s(p, t, 5), s(p, t, 6));
        // Keep the camera above the ground at the anchor.
        if (cam.f_82480_ < ancora.f_82480_ + 0.4) {
            cam = new Vec3(cam.f_82479_, ancora.f_82480_ + 0.4, cam.f_82481_);
        }
        fov = s(p, t, 7);
        roll = s(p, t, 8);
        Vec3 d = alvo.m_82546_(cam);
        // Yaw uses the same atan2 − 90 conversion as the actor; pitch is negative when the target
        // is above the camera.
        float yc = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0);
        float pc = (float) -Math.toDegrees(Math.atan2(d.f_82480_,
                Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        return new BossCinematicClient.Shot(cam, yc, pc);
    }

    private static float s(float[][] p, float t, int c) {
        // Values are sampled from the chosen plan at time t for the given column.
        return TransformCinemaSsj2Motion.sample(p, t, c);
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov e) {
        // Applies only when the game would use the configured FOV, so other FOV effects keep their
        // value.
        if (cameraMinha() && e.usedConfiguredFov()) {
            e.setFOV(fov);
        }
    }

    /** Runs late so the roll and the shake sit on top of other camera changes. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAngulos(ViewportEvent.ComputeCameraAngles e) {
        if (!cameraMinha()) {
            return;
        }
        // Yaw and pitch jitter by up to ±f degrees; roll is replaced by the scene roll plus up to
        // ±f/2.
        float f = tremor > 0
                ? tremorForca * ((float) tremor / Math.max(1, tremorTotal)) : 0f;
        e.setYaw(e.getYaw() + (RNG.m_188501_() - 0.5f) * f * 2f);
        e.setPitch(e.getPitch() + (RNG.m_188501_() - 0.5f) * f * 2f);
        e.setRoll(roll + (RNG.m_188501_() - 0.5f) * f);
    }

    /** Hides every HUD overlay during the scene. */
    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre e) {
        if (cameraMinha()) {
            // Only the victim loses the HUD; other players keep theirs.
            e.setCanceled(true);
        }
    }

    // ---- scene HUD ----

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post e) {
        // Draws after the normal GUI: purple tint, letterbox bars, impact frames, QTE and the
        // result text.
        if (!cameraMinha()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = e.getGuiGraphics();
        float pt = mc.m_91296_();
        int w = g.m_280182_();
        int h = g.m_280206_();
        float r = real(pt);

        // Slow-mo: the world takes a purple tone while it goes slow.
        float lento = desfecho == 0
                ? Mth.m_14036_((r - qteT()) / 0.2f, 0f, 1f)
                : Math.max(0f, 1f - tau(pt) / 0.25f);
        // Before the outcome, the tint ramps up over 0.2 s from the QTE start; after it, it fades
        // over 0.25 s; the alpha is 90 × lento.
        if (lento > 0f) {
            g.m_280509_(0, 0, w, h, ((int) (90f * lento) << 24) | 0x2A0A3A);
        }

        // Letterbox bars: slide in at the start and out before the end.
        float barra = Mth.m_14036_(r / 0.3f, 0f, 1f)
                * (desfecho != 0 ? Mth.m_14036_((fimT() - tau(pt)) / 0.3f, 0f, 1f) : 1f);
        // For example, with a 480-pixel-high window and the bars fully in, each bar is 53 pixels
        // tall.
        int bh = Math.round(h * 0.11f * barra);
        if (bh > 0) {
            g.m_280509_(0, 0, w, bh, 0xFF000000);
            g.m_280509_(0, h - bh, w, h, 0xFF000000);
        }

        // Gets the seconds since the last heavy hit; at −10 the window never matches.
        quadrosDeImpacto(g, w, h, r - impactoReal);

        // The QTE panel stays after an answer until the server's outcome replaces it.
        if (desfecho == 0 && qte >= 1) {
            quickTime(g, mc.f_91062_, w, h, r);
        }
        // The result text shows for the first 1.2 s of the outcome.
        if (desfecho != 0 && tau(pt) < 1.2f) {
            resultado(g, mc.f_91062_, w, h, tau(pt));
        }
    }

    /** Black flash + cracks: the frames that follow a heavy hit. */
    private static void quadrosDeImpacto(GuiGraphics g, int w, int h, float u) {
        // Three stages: a dark flash to 0.06 s, white to 0.12 s, then a pink wash fading out by
        // 0.45 s.
        if (u < 0f || u > 0.45f) {
            return;
        }
        int cx = w / 2;
        int cy = h / 2;
        if (u < 0.06f) {
            g.m_280509_(0, 0, w, h, 0xEB050208);
            rachaduras(g, cx, cy, w, 0xFFE0203A, 2, 7);
        } else if (u < 0.12f) {
            g.m_280509_(0, 0, w, h, 0xFFFFFFFF);
            rachaduras(g, cx, cy, w, 0xFF1A0A10, 1, 7);
        } else {
            // For example, u = 0.285 gives a = 0.5, so the wash alpha is 85.
            float a = 1f - (u - 0.12f) / 0.33f;
            g.m_280509_(0, 0, w, h, ((int) (170f * a) << 24) | 0xFFB4C8);
            rachaduras(g, cx, cy, w, ((int) (200f * a) << 24) | 0x7A3A50, 1, 7);
        }
    }

    /**
     * Draws nine cracks from the centre, each from four bent segments; the same seed gives the
     * same shape every frame.
     */
    private static void rachaduras(GuiGraphics g, int cx, int cy, int w,
                                   int cor, int grossura, int semente) {
        PoseStack pose = g.m_280168_();
        for (int k = 0; k < 9; k++) {
            float ang = TransformCinemaSuperformsVfx.hash(k, semente) * 360f;
            // Each crack is 25% to 60% of the screen width long.
            int comp = (int) (w * (0.25f + 0.35f * TransformCinemaSuperformsVfx.hash(k, semente + 1)));
            pose.m_85836_();
            pose.m_252880_(cx, cy, 0f);
            pose.m_252781_(Axis.f_252403_.m_252977_(ang));
            int x = 0;
            for (int parte = 0; parte < 4; parte++) {
                int seg = comp / 4;
                // Each segment bends a bit to the side, making the crack jagged.
                pose.m_252781_(Axis.f_252403_.m_252977_(
                        (TransformCinemaSuperformsVfx.hash(k * 5 + parte, semente + 2) - 0.5f) * 40f));
                // Each segment is a rectangle along the rotated x axis; the following translate
                // moves the origin to its end.
                g.m_280509_(x, -grossura, x + seg, grossura, cor);
                pose.m_252880_(seg, 0f, 0f);
            }
            pose.m_85849_();
        }
    }

    private static void quickTime(GuiGraphics g, Font font, int w, int h, float r) {
        // Fraction of the window used; after an answer it is frozen at the answer tick.
        float u = Mth.m_14036_((r - qteT()) / 1.6f, 0f, 1f);
        if (qte == 2) {
            u = Mth.m_14036_((respostaTick / 20f - qteT()) / 1.6f, 0f, 1f);
        }
        int cx = w / 2;
        int cy = Math.round(h * 0.62f);
        // Pulses by ±8% at 18 radians per second of real time.
        float pulso = 1f + 0.08f * (float) Math.sin(r * 18f);
        int lado = Math.round(40f * pulso);
        int cor = qte == 2 ? (acertou ? 0xFF7CFDA0 : 0xFFFF4F50) : 0xFFFFD93C;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0);
        float k = 2.5f * pulso;
        pose.m_85841_(k, k, 1f);
        // The keycap is drawn at −8, −8 inside the scaled pose so it sits centred on the pulse.
        ZenkaiTrackerHud.drawKeycap(g, font, -8, -8, teclaNome);
        pose.m_85849_();

        // While open, the label says COUNTER!; after the answer it shows the local result in green
        // or red.
        KitUi.strC(g, font, qte == 2 ? (acertou ? "COUNTER!" : "TOO SLOW") : "COUNTER!",
                cx, cy - lado / 2 - 14, cor);
        int bw = Math.min(180, w / 3);
        int bx = cx - bw / 2;
        int by = cy + lado / 2 + 10;
        g.m_280509_(bx - 1, by - 1, bx + bw + 1, by + 6, 0xFF120F16);
        // The bar shrinks from full width to empty as the window runs out.
        int resto = Math.round(bw * (1f - u));
        // Yellow up to 60% used, orange up to 85%, then red.
        int corBarra = u < 0.6f ? 0xFFFFD93C : (u < 0.85f ? 0xFFFF9A3C : 0xFFFF4F50);
        g.m_280509_(bx, by, bx + resto, by + 5, corBarra);
    }

    private static void resultado(GuiGraphics g, Font font, int w, int h, float tau) {
        // Fully opaque until 0.8 s, then fading to 0 at 1.2 s; for example, tau 1.0 gives alpha
        // 127.
        float a = Mth.m_14036_(1f - (tau - 0.8f) / 0.4f, 0f, 1f);
        // The alpha is floored at 4.
        int alfa = (Math.max(4, (int) (255f * a))) << 24;
        String txt = desfecho == 2 ? "COUNTERED!" : "TOO SLOW!";
        int cor = desfecho == 2 ? 0x7CFDA0 : 0xFF4F50;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(w / 2f, h * 0.3f, 0);
        // The text starts at 3.2× scale and settles to 2.4× over 0.15 s.
        float esc = 2.4f + 0.8f * Math.max(0f, 1f - tau / 0.15f);
        pose.m_85841_(esc, esc, 1f);
        KitUi.strC(g, font, txt, 0, 0, alfa | cor);
        pose.m_85849_();
    }

    // ---- cleanup when the world changes ----

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn e) {
        // Joining a world ends any scene left running.
        encerrar(true);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Leaving the server ends the scene and stops its music.
        encerrar(true);
    }

    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone e) {
        // The local player being recreated, as on respawn or a dimension change, also ends the
        // scene.
        encerrar(true);
    }
}
