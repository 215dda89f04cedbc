/*
 * Plays a client-side ritual cutscene whose timing comes from the ticks counted since a start
 * packet arrived. receber resets everything, builds a local frame from the packet's anchor and
 * yaw, creates five GeckoLib actors or hooks the real players, switches to third person and starts
 * the music. onTick advances the shared counter, re-places actors, fires one-shot sounds, shakes
 * and particles through roteiro as time marks are crossed, pins the local player, and ends the
 * scene at 44.5s. shot, onFov and onAngulos drive the camera from RitualCinemaPlanos keyframes,
 * onMundo draws VFX and actors, and onGui paints vignette, flash, bars and title. encerrar
 * restores the camera and clears the static state, and also runs on login, logout and player
 * clone.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.init.entities.sagas.SagaVegetaEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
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
import com.brarato.yggdrasilremake.common.zenkai.net.RitualCinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.ritual.RitualScript;

import java.lang.reflect.Field;
import java.util.Arrays;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Cena do ritual no cliente: câmera roteirizada, atores da roda (ou os próprios
 * jogadores), som, tremor e overlay de tela, tudo guiado pelo tempo contado desde
 * o pacote de início.
 *
 * Há dois modos, escolhidos pelo pacote do servidor:
 *  • ATORES – cinco bonecos GeckoLib posados nos slots da roda.
 *  • JOGADORES – os doadores são jogadores de verdade, posados pelo controle do ritual.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RitualCinema {

    private RitualCinema() {}

    /**
     * Controller name shared by the player controller and the actors' own controller;
     * prepararJogadores uses it to detect a controller it has already attached.
     */
    private static final String CONTROLE = "zenkai_ritual";
    private static final ResourceLocation ANIM =
            new ResourceLocation("zenkaismp", "animations/cinema/ritual.animation.json");
    private static final RandomSource RNG = RandomSource.m_216327_();
    private static final RawAnimation RECEPTOR =
            RawAnimation.begin().thenPlayAndHold("cinema.ritual.receptor");
    /**
     * Per-slot animations: NPC is played by the actors, DOADOR by donor players in player mode,
     * both indexed by slot 0 to 4.
     */
    private static final RawAnimation[] NPC = new RawAnimation[5];
    private static final RawAnimation[] DOADOR = new RawAnimation[5];
    static {
        // Builds the two animation tables by appending the slot index to each base name, so slot 3
        // plays "cinema.ritual.npc.3" or "cinema.ritual.doador.3".
        for (int k = 0; k < 5; k++) {
            NPC[k] = RawAnimation.begin().thenPlayAndHold("cinema.ritual.npc." + k);
            DOADOR[k] = RawAnimation.begin().thenPlayAndHold("cinema.ritual.doador." + k);
        }
    }

    /** geo / textura base de cada ator */
    private static final String[] GEO_BASE =
            {"saga_vegeta", "saga_gohan_end", "saga_goten", "saga_kid_trunks", "saga_videl"};
    /**
     * Base and SSJ tables are indexed by slot; slot 0 keeps the same geo in SSJ and only swaps
     * texture, while slot 4 has null in both SSJ tables, so ssj() never returns true for it.
     */
    private static final String[] TEX_BASE = {
            "saga_vegeta_end_base", "saga_gohan_end_base", "saga_goten",
            "saga_kid_trunks", "saga_videl"};
    /** geo / textura no SSJ; null = o slot não transforma */
    private static final String[] GEO_SSJ =
            {"saga_vegeta", "saga_gohan_end_ssj", "saga_goten_ssj", "saga_kid_trunks_ssj", null};
    /**
     * Modelo picks between these and the base tables through ssj(), so a null entry must stay
     * paired with a null in GEO_SSJ.
     */
    private static final String[] TEX_SSJ =
            {"saga_vegeta_end_ssj", "saga_gohan_end_ssj", "saga_goten_ssj", "saga_kid_trunks_ssj", null};
    /** slots de criança: escala menor e aura mais baixa */
    private static final boolean[] CRIANCA = {false, false, true, true, false};

    /*── cores de aura: branca na base, ouro no SSJ ── */
    static final int OURO = 0xFFD84A;
    /**
     * Aura colours are 0xRRGGBB without alpha; aura() splits them into 0..1 channels for the
     * particles.
     */
    static final int BRANCO_AURA = 0xFFF6E0;
    static final int VERMELHO = 0xFF4A3C;

    /** altura das barras de cinema, em fração da tela */
    private static final float BARRA = 0.115F;

    /*── estado ── */
    private static boolean ativo;
    private static int ticks;
    /**
     * Scene time in seconds at the previous tick; starting at -1 lets passou() fire for any mark
     * reached on the first tick.
     */
    private static float anterior = -1F;
    /**
     * Local frame of the scene: ancora is the world origin, frente and direita are unit horizontal
     * axes that receber rebuilds from the packet yaw; these defaults equal the frame for yaw 0.
     */
    private static Vec3 ancora = Vec3.f_82478_, frente = new Vec3(0,0,1), direita = new Vec3(-1,0,0);
    private static float yaw;
    /**
     * Scene mode from the packet; the value 2 selects player mode (see jogadores()), any other
     * value uses the actors.
     */
    private static byte modo;
    /**
     * Entity ids of the receiver and of the five donor slots; -1 marks an empty slot and never
     * matches an entity id in slotDe.
     */
    private static int receptorId = -1;
    private static int[] doadores = {-1, -1, -1, -1, -1};
    private static String titulo = "", subtitulo = "";
    /**
     * Camera type in use before the scene, put back by encerrar.
     */
    private static CameraType antes;
    private static SoundInstance trilha;
    /**
     * fov and roll are written by shot() on each camera sample and read by the viewport handlers.
     */
    private static float fov = 60F;
    private static float roll;
    /**
     * Shake state: tremor counts down each tick from tremorTotal, and the current strength is
     * tremorForca scaled by tremor/tremorTotal.
     */
    private static int tremor, tremorTotal;
    private static float tremorForca;

    /**
     * One actor per slot; a null entry is skipped both when ticking and when drawing.
     */
    private static final Ator[] ATORES = new Ator[5];
    /**
     * Built lazily once and reused by later scenes; it stays null if creation failed, and onMundo
     * then draws no actors.
     */
    private static RendererDmz renderer;

    public static boolean ativo() { return ativo; }

    // ================================================================ pacote / ticks

    static float tempo(float pt) { return (ticks + pt) / 20F; }

    /**
     * Maps scene-local offsets to world space: lado along direita, acima straight up, fundo along
     * frente. With yaw 90 the axes are frente (-1,0,0) and direita (0,0,-1), so mundo(1,2,3) is
     * ancora + (-3, 2, -1).
     */
    static Vec3 mundo(double lado, double acima, double fundo) {
        return ancora.m_82549_(direita.m_82490_(lado)).m_82520_(0, acima, 0)
                .m_82549_(frente.m_82490_(fundo));
    }

    static boolean jogadores() { return modo == 2; }

    /**
     * Looks up a height curve sampled every 0.05s: t=1.0 reads row 20, and any time past the table
     * clamps to its last row. Column 1 of the row is the height returned.
     */
    static double subida(float t) {
        float[][] s = RitualCinemaPlanos.SUBIDA;
        int i = Mth.m_14045_((int) (t / 0.05F), 0, s.length - 1);
        return s[i][1];
    }

    /**
     * Any incoming packet first ends a running scene, so a packet whose fase is not 1 acts as a
     * stop command, as does one arriving with no level or player.
     */
    public static void receber(RitualCinemaS2C pacote) {
        Minecraft mc = Minecraft.m_91087_();
        encerrar(true);
        if (pacote.fase != 1 || mc.f_91073_ == null || mc.f_91074_ == null) return;

        ancora = new Vec3(pacote.x, pacote.y, pacote.z);
        yaw = pacote.yaw;
        double r = Math.toRadians(yaw);
        // Forward is derived from the yaw as (-sin, 0, cos), and right as forward rotated a
        // quarter turn in the horizontal plane; yaw 0 gives forward (0,0,1) and right (-1,0,0).
        frente = new Vec3(-Math.sin(r), 0, Math.cos(r));
        direita = new Vec3(-frente.f_82481_, 0, frente.f_82479_);
        modo = pacote.modo;
        receptorId = pacote.receptor;
        // The donor list is cut or zero-padded to exactly five entries, because every loop below
        // indexes slots 0 to 4.
        doadores = Arrays.copyOf(pacote.doadores, 5);
        titulo = pacote.titulo; subtitulo = pacote.subtitulo;
        // Resetting anterior to -1 lets the schedule's marks fire again from the start of the new
        // scene.
        ticks = 0; anterior = -1F;
        tremor = 0;
        RitualCinemaVfx.limpar();

        // Actors exist only in actor mode; in player mode the real players are posed instead
        // through prepararJogadores.
        if (!jogadores()) {
            /* atores — se o modelo falhar, a cena segue sem os bonecos */
            try {
                if (renderer == null) renderer = novoRenderer();
                for (int k = 0; k < 5; k++) {
                    // Each actor gets a distinct id counting down from a fixed base, slot k taking
                    // base minus k, and is marked with the flag set here before it is stored in
                    // its slot.
                    Ator a = new Ator(mc.f_91073_, k);
                    a.m_20234_(-200_000_401 - k);
                    a.m_21557_(true);
                    a.setAuraColor(BRANCO_AURA);
                    ATORES[k] = a;
                }
            } catch (RuntimeException e) {
                // A renderer that fails to build throws IllegalStateException, a RuntimeException,
                // so it lands here as well and the scene runs on without actors.
                ZenkaiCore.LOGGER.warn("[Ritual] Atores da roda indisponiveis; a cena segue sem eles.", e);
                java.util.Arrays.fill(ATORES, null);
            }
        }
        // Set before the camera and sound work so encerrar can undo that work if a later packet or
        // event ends the scene.
        ativo = true;

        /* câmera em terceira pessoa + trilha */
        antes = mc.f_91066_.m_92176_();
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        mc.m_91397_().m_120186_();
        trilha = new SimpleSoundInstance(
                new ResourceLocation("zenkaismp", "cinema_ritual_god"), SoundSource.MUSIC,
                0.9F, 1F, RandomSource.m_216327_(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        // The track is kept in trilha so encerrar can stop it early; no position is given and
        // attenuation is NONE, so it plays at the same volume wherever the player stands.
        mc.m_91106_().m_120367_(trilha);
        // Runs after ativo and the ids are set, because participante() and the attached controller
        // both read them.
        prepararJogadores();
    }

    static void encerrar(boolean pararTrilha) {
        // Does nothing when no scene is running, which lets every exit path call it freely.
        if (!ativo) return;
        Minecraft mc = Minecraft.m_91087_();
        if (antes != null) mc.f_91066_.m_92157_(antes);
        antes = null;
        // When pararTrilha is false the music is left to finish on its own; only the reference is
        // dropped.
        if (pararTrilha && trilha != null) mc.m_91106_().m_120399_(trilha);
        trilha = null;
        // Must run before ativo and modo stop describing the scene, since it uses jogadores() and
        // the donor ids to find whose aura to switch off.
        auraDosDoadores(false);
        ativo = false;
        java.util.Arrays.fill(ATORES, null);
        roll = 0;
        tremor = 0;
        RitualCinemaVfx.limpar();
    }

    /*── slot do doador (só no modo jogadores), ou -1 ── */
    static int slotDe(Entity e) {
        // Returns the donor slot whose stored id equals the entity's id; in actor mode donors are
        // not players, so it always returns -1.
        if (e == null || !jogadores()) return -1;
        for (int k = 0; k < 5; k++) if (doadores[k] == e.m_19879_()) return k;
        return -1;
    }

    static boolean participante(Entity e) {
        return e != null && (e.m_19879_() == receptorId || slotDe(e) >= 0);
    }

    public static boolean posa(AbstractClientPlayer p) { return ativo && participante(p); }

    /** esconde os jogadores de fora da cena e as sagas perto do centro da roda */
    public static boolean esconde(Entity e) {
        // Actors are never hidden; other players are hidden unless they take part in the ritual,
        // and the local player is never hidden.
        if (!ativo || e == null || e instanceof Ator) return false;
        if (e instanceof Player) return !participante(e) && e != Minecraft.m_91087_().f_91074_;
        // Compares squared distance so saga entities within 3.5 blocks of the anchor are hidden.
        if (e instanceof DBSagasEntity) return e.m_20182_().m_82557_(ancora) < 12.25; // 3.5
        return false;
    }

    public static boolean forcaAura(Player p) {
        // Forces the receiver's aura only from 36.3s on; the check uses whole-tick time without
        // the partial tick.
        return ativo && p != null && p.m_19879_() == receptorId && tempo(0) >= 36.3F;
    }

    /** prende o controle do ritual nos jogadores participantes */
    private static void prepararJogadores() {
        // Runs at start and again every 10 ticks, so players who come into range mid-scene also
        // get the controller.
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (AbstractClientPlayer p : lv.m_6907_()) {
            if (!participante(p)) continue;
            // Only players that are also GeoAnimatable can carry the controller; others are left
            // as they are.
            if (!(p instanceof GeoAnimatable a)) continue;
            AnimatableManager<?> manager =
                    a.getAnimatableInstanceCache().getManagerForId(p.m_19879_());
            // Skips a player that already has a controller under this name, so repeated calls add
            // no duplicates; the controller stays attached after the scene, and animar then stops
            // it.
            if (manager.getAnimationControllers().containsKey(CONTROLE)) continue;
            manager.addController(new Controle(a));
        }
    }

    /**
     * Animation choice for each posed player: the receiver holds RECEPTOR, a donor holds the
     * DOADOR pose for its slot, and anything else or any moment outside a scene stops.
     */
    private static PlayState animar(AnimationState<GeoAnimatable> s) {
        if (!ativo) return PlayState.STOP;
        if (!(s.getAnimatable() instanceof AbstractClientPlayer p)) return PlayState.STOP;
        if (p.m_19879_() == receptorId) return s.setAndContinue(RECEPTOR);
        int k = slotDe(p);
        return k < 0 ? PlayState.STOP : s.setAndContinue(DOADOR[k]);
    }

    /*── liga/desliga a aura dos doadores no lado do cliente (só no modo jogadores) ── */
    private static void auraDosDoadores(boolean ligar) {
        // Only donor players, found by id in the current level, get the aura flag on their stats
        // data; missing entities and non-players are skipped.
        if (!jogadores()) return;
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (int id : doadores) {
            if (id < 0) continue;
            Entity e = lv.m_6815_(id);
            if (e instanceof Player p)
                StatsProvider.get(StatsCapability.INSTANCE, p)
                        .ifPresent(d -> ((StatsData) d).getStatus().setAuraActive(ligar));
        }
    }

    /** cronograma: a partir de quando o slot está em SSJ */
    static boolean ssj(int k, float t) {
        // A slot is in SSJ from its RitualScript.SSJ time until 36.5s, and never if it has no SSJ
        // geo.
        return GEO_SSJ[k] != null && t >= RitualScript.SSJ[k] && t < 36.5F;
    }

    /*── atores ── */

    private static RendererDmz novoRenderer() {
        // Builds the renderer context by hand from the client's own managers, since the actors are
        // drawn directly instead of through the entity render dispatcher.
        Minecraft mc = Minecraft.m_91087_();
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(
                mc.m_91290_(), mc.m_91291_(), mc.m_91289_(), mc.m_91290_().m_234586_(),
                mc.m_91098_(), mc.m_167973_(), mc.f_91062_);
        return new RendererDmz(ctx, new Modelo());
    }

    static Vec3 pes(int k) {
        // Feet position of slot k: its RitualScript.SLOTS entry gives the sideways and depth
        // offsets, at anchor height.
        return mundo(RitualScript.SLOTS[k][0], 0, RitualScript.SLOTS[k][1]);
    }

    /** yaw do ator no slot */
    static float yawSlot(int k) { return yaw + RitualScript.ANGULOS[k] + 180F; }

    /** altura aproximada de quem ocupa o slot */
    static double altura(int k) {
        // Approximate body height, used to place particles on each slot: 1.6875 for any player in
        // player mode, otherwise 1.4 for child actors and 2.2 for adults.
        if (jogadores()) return 1.6875;
        return CRIANCA[k] ? 1.4 : 2.2;
    }

    /*── tick: atores, roteiro de som/tremor, jogador preso ── */

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Only the END phase counts, so ticks advances exactly once per client tick.
        if (e.phase != TickEvent.Phase.END || !ativo) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        // Losing the player or level mid-scene ends it and stops the music.
        if (p == null || mc.f_91073_ == null) { encerrar(true); return; }
        ticks++;
        float t = tempo(0);
        /* reamarra o controle a cada 10 ticks, para quem chegou depois */
        if (ticks % 10 == 0) prepararJogadores();

        for (int k = 0; k < 5; k++) {
            Ator a = ATORES[k];
            if (a == null) continue;
            // Each actor is updated by hand every tick, since it is not stepped by the level: its
            // counter advanced, its ki glow switched on between 4.51s and 36.8s, and its aura
            // colour chosen.
            a.f_19797_++;
            boolean aceso = t >= 4.51F && t < 36.8F;
            a.setKiCharge(aceso);
            a.setAuraColor(ssj(k, t) ? OURO
                    : (k == 4 && t >= 11.51F) ? 0xFFFFFF
                    : BRANCO_AURA);
            // Re-places the actor at its slot feet with the slot yaw every tick, so it cannot
            // drift from its mark.
            Vec3 w = pes(k);
            float y = yawSlot(k);
            a.m_7678_(w.f_82479_, w.f_82480_, w.f_82481_, y, 0);
            a.m_146867_();
            a.m_6853_(true); // no chão
        }
        // Keeps the donor players' aura on between 4.51s and 36.5s; after that the same call
        // switches it off.
        auraDosDoadores(t >= 4.51F && t < 36.5F);

        // roteiro must run before anterior is updated, because passou() compares the previous time
        // with the current one.
        roteiro(t);
        anterior = t;

        /* o tremor decai um tick por vez */
        if (tremor > 0) tremor--;

        /* trava o movimento e o olhar do jogador local */
        p.f_108618_.f_108566_ = 0; p.f_108618_.f_108567_ = 0;
        p.f_108618_.f_108572_ = false; p.f_108618_.f_108573_ = false;
        p.m_6858_(false);
        int k = slotDe(p);
        // The receiver faces the scene yaw, a donor faces its slot yaw, and any other local player
        // keeps its current yaw; the pitch is set to 0.
        float olhar = p.m_19879_() == receptorId ? yaw
                : k >= 0 ? yawSlot(k) : p.m_146908_();
        p.m_146922_(olhar); p.f_19859_ = olhar; p.m_5616_(olhar);
        p.f_20883_ = olhar; p.m_146926_(0);

        // Ends without stopping the music, so the track can play out after the scene.
        if (t >= 44.5F) encerrar(false);
    }

    /** a marca foi cruzada neste tick */
    private static boolean passou(float marca, float t) {
        // True only on the tick whose interval (anterior, t] contains the mark: with anterior 4.50
        // and t 4.55 the 4.51 mark fires once and never again in the same scene.
        return anterior < marca && t >= marca;
    }

    /** roteiro de som, tremor e partículas, disparado pelo tempo da cena */
    private static void roteiro(float t) {
        // One-shot cues fire on the tick that crosses their mark.
        if (passou(4.51F, t)) { som("dragonminez:aura_start", 0.9F, 0.9F); tremer(10, 0.30F); }
        if (passou(7.50F, t)) som("dragonminez:transform_on", 0.7F, 1.05F);
        // Each slot's SSJ moment gets a shake and a 24-particle burst at mid-body, gold except for
        // slot 4, which gets white.
        for (int k = 0; k < 5; k++) if (passou(RitualScript.SSJ[k], t)) {
            tremer(6, 0.35F);
            Vec3 c = pes(k).m_82520_(0, altura(k) * 0.5, 0);
            aura(c, altura(k) * 0.45, 24, k == 4 ? 0xFFFFFF : OURO);
        }
        if (passou(24.5F, t)) { som("dragonminez:aura_start", 1.0F, 0.7F); tremer(14, 0.45F); }
        if (passou(36.5F, t)) { som("dragonminez:transform_on", 1.0F, 0.9F); tremer(8, 0.30F); }
        /* tremor periódico, mais forte conforme a cena avança */
        if (t >= 3.69F && t < 35.62F && ticks % 20 == 0 && t >= 4.51F) {
            tremer(4, 0.12F + 0.20F * Mth.m_14036_((t - 12.51F) / 20F, 0, 1));
        }
        /* faíscas de aura sobre cada slot */
        if (t >= 12.51F && t < 35.62F && ticks % 3 == 0) {
            for (int k = 0; k < 5; k++) if (RNG.m_188501_() < 0.5F)
                aura(pes(k).m_82520_(0, altura(k) * 0.55, 0), 0.3, 1,
                        t < 24.5F ? OURO : 0xFF8A50);
        }
        /* partículas subindo pelo centro da roda */
        if (t >= 24.5F && t < 35.62F && ticks % 2 == 0) {
            Vec3 c = mundo(0, subida(t) + 0.9, 0);
            aura(c, 0.9, 3, RNG.m_188499_() ? VERMELHO : 0xFFB070);
        }
        /* rajada da transformação */
        if (t >= 36.5F && t < 38.9F && ticks % 2 == 0) {
            Vec3 c = mundo(0, subida(t) + 0.9, 0);
            aura(c, 1.1, 2, RNG.m_188499_() ? 0xFF3050 : 0xFFE0A0);
        }
    }

    /** partículas de aura na cor dada, espalhadas numa esfera de raio até 'raio' */
    private static void aura(Vec3 c, double raio, int n, int cor) {
        // Splits the 0xRRGGBB colour into 0..1 channels passed as the particle's three extra
        // arguments: 0xFFD84A gives 1.0, about 0.847 and about 0.290.
        ClientLevel lv = Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        double r = ((cor >> 16) & 0xFF) / 255.0, g = ((cor >> 8) & 0xFF) / 255.0, b = (cor & 0xFF) / 255.0;
        for (int i = 0; i < n; i++) {
            // Random direction scaled by a random fraction of raio, so points fall anywhere from
            // the centre out to the radius.
            Vec3 d = new Vec3(RNG.m_188500_() - 0.5, RNG.m_188500_() - 0.5, RNG.m_188500_() - 0.5)
                    .m_82541_().m_82490_(raio * RNG.m_188500_());
            lv.m_7106_((ParticleOptions) MainParticles.AURA.get(), c.f_82479_ + d.f_82479_,
                    c.f_82480_ + d.f_82480_, c.f_82481_ + d.f_82481_, r, g, b);
        }
    }

    /**
     * A new shake is refused while the current decayed strength is still higher: with 5 of 10
     * ticks left at 0.4 the current value is 0.2, so a 0.12 request is ignored and a 0.35 one
     * replaces it.
     */
    private static void tremer(int t, float forca) {
        if (tremor > 0 && tremorForca * ((float) tremor / Math.max(1, tremorTotal)) > forca) return;
        // Starting a shake resets both the remaining and the total tick count, so decay starts
        // over from full strength.
        tremorTotal = tremor = t; tremorForca = forca;
    }

    /**
     * Fire-and-forget cue on the PLAYERS channel; with attenuation NONE and no position it sounds
     * the same wherever the listener is.
     */
    private static void som(String id, float vol, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(
                new SimpleSoundInstance(new ResourceLocation(id), SoundSource.PLAYERS,
                        vol, pitch, RandomSource.m_216327_(), false, 0,
                        SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    /*── câmera (BossCinematic.Shot + fov + roll + tremor) ── */

    public static BossCinematicClient.Shot shot(float pt) {
        // Returns null outside a scene; otherwise picks the last plan whose start time (row 0,
        // column 0) is at or before t, falling back to plan 0 before the first start.
        if (!ativo) return null;
        float t = tempo(pt);
        float[][][] planos = RitualCinemaPlanos.PLANOS;
        int idx = 0;
        for (int i = 0; i < planos.length; i++) if (t >= planos[i][0][0]) idx = i;
        float[][] p = planos[idx];
        // Columns 1 to 3 of the plan give the camera and columns 4 to 6 the target, both in
        // scene-local coordinates passed through mundo.
        Vec3 cam = mundo(s(p,t,1), s(p,t,2), s(p,t,3));
        Vec3 alvo = mundo(s(p,t,4), s(p,t,5), s(p,t,6));
        /* a câmera nunca desce abaixo de 0.4 acima da âncora */
        if (cam.f_82480_ < ancora.f_82480_ + 0.4)
            cam = new Vec3(cam.f_82479_, ancora.f_82480_ + 0.4, cam.f_82481_);
        // Stored for onFov and onAngulos, which read whatever the latest shot() call left here.
        fov = s(p,t,7);
        roll = s(p,t,8);
        Vec3 d = alvo.m_82546_(cam);
        // Yaw from the horizontal direction: a target straight along +z gives atan2(1,0) = 90
        // degrees, minus 90 = 0. Pitch is the negated elevation angle, so looking up gives a
        // negative pitch.
        float yc = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0);
        float pc = (float) -Math.toDegrees(Math.atan2(d.f_82480_,
                Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        return new BossCinematicClient.Shot(cam, yc, pc);
    }
    /**
     * Samples column c of the keyframe plan at time t through the shared motion helper.
     */
    private static float s(float[][] p, float t, int c) {
        return TransformCinemaSsj2Motion.sample(p, t, c);
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov e) {
        // Only replaces the FOV when the event is using the configured value, leaving other FOV
        // changes alone.
        if (ativo && e.usedConfiguredFov()) e.setFOV(fov);
    }

    /**
     * Low priority, so it applies after handlers at normal priority; yaw and pitch get jitter of
     * up to ±f, while roll is replaced by the scripted roll plus up to ±f/2.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAngulos(ViewportEvent.ComputeCameraAngles e) {
        if (!ativo) return;
        float f = tremor > 0 ? tremorForca * ((float) tremor / Math.max(1, tremorTotal)) : 0;
        e.setYaw(e.getYaw() + (RNG.m_188501_() - 0.5F) * f * 2);
        e.setPitch(e.getPitch() + (RNG.m_188501_() - 0.5F) * f * 2);
        e.setRoll(roll + (RNG.m_188501_() - 0.5F) * f);
    }

    /*── mundo: VFX depois das partículas, atores depois das entidades ── */

    @SubscribeEvent
    public static void onMundo(RenderLevelStageEvent e) {
        // The two stages draw different layers: VFX after particles, then actors after entities.
        if (!ativo) return;
        float pt = e.getPartialTick();
        float t = tempo(pt);
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            RitualCinemaVfx.render(e, t);
            return;
        }
        if (renderer == null || e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Vec3 cam = e.getCamera().m_90583_();
        for (int k = 0; k < 5; k++) {
            Ator a = ATORES[k];
            if (a == null) continue;
            // Actors are drawn relative to the camera, so the pose is moved by feet position minus
            // camera position.
            Vec3 w = pes(k).m_82546_(cam);
            float y = yawSlot(k);
            // All body, head and rotation fields get the same yaw each frame, so the renderer has
            // no old or new angle to blend between.
            a.f_20886_ = y; a.f_20885_ = y; a.f_20884_ = y; a.f_20883_ = y;
            a.m_146922_(y); a.f_19859_ = y;
            pose.m_85836_();
            try {
                pose.m_85837_(w.f_82479_, w.f_82480_, w.f_82481_);
                IrisGrupoDeEntidade.desenhar(buffers, () -> renderer.render(
                        a, y, pt, pose, buffers, LightTexture.f_173040_));
            } catch (RuntimeException ex) {
                /* um ator que falhe deixa de ser desenhado; o resto da roda segue */
                ZenkaiCore.LOGGER.warn("[Ritual] Ator {} nao pode ser desenhado.", k, ex);
                // A failing actor is dropped for the rest of the scene; the finally block below
                // still pops the pose so the stack stays balanced.
                ATORES[k] = null;
            } finally {
                pose.m_85849_();
            }
        }
    }

    /*── overlay: tudo de TELA aqui, cancelando o resto do HUD ── */

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre e) {
        // Cancels every HUD overlay while the scene runs; onGui draws the cinematic layers after
        // the GUI instead.
        if (ativo) e.setCanceled(true);
    }

    /** flash branco: sobe de 35.62s a 36.5s e apaga até 37.6s */
    static float branco(float t) {
        // Rises over 0.32s from 35.62s, so it is already full at 35.94s, holds until 36.5s, then
        // fades over 1.1s to 0 at 37.6s.
        if (t < 35.62F || t >= 37.6F) return 0;
        if (t < 36.5F) return Mth.m_14036_((t - 35.62F) / 0.32F, 0, 1);
        return 1 - Mth.m_14036_((t - 36.5F) / 1.1F, 0, 1);
    }

    /**
     * Layers are drawn in this order: vignette, white flash over it, black bars, then the title on
     * top.
     */
    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post e) {
        if (!ativo) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = e.getGuiGraphics();
        float t = tempo(mc.m_91296_());
        int w = g.m_280182_(), h = g.m_280206_();
        /*── vinheta: dourada até 24.5s, depois vermelha ──*/
        float forca = 0.32F * Mth.m_14036_((t - 4.51F) / 2F, 0, 1)
                * (1 - Mth.m_14036_((t - 36.5F) / 2F, 0, 1));
        // Vignette strength ramps from 0 at 4.51s to 0.32 at 6.51s and back to 0 between 36.5s and
        // 38.5s; at 5.51s it is 0.16.
        int cor = t < 24.5F ? 0x3A2400 : 0x3A0606;
        vinheta(g, w, h, cor, forca);
        /*── flash branco por cima da vinheta ──*/
        float b = branco(t);
        // Flash alpha is the fraction scaled to 0..255 in the top byte over white; values at or
        // below 0.003 skip drawing.
        if (b > 0.003F) g.m_280509_(0, 0, w, h,
                Mth.m_14045_((int) (b * 255), 0, 255) << 24 | 0xFFFFFF);
        /*── barras de cinema: entram e saem em 0.4s ──*/
        float barra = Mth.m_14036_(t / 0.4F, 0, 1)
                * Mth.m_14036_((44.5F - t) / 0.4F, 0, 1);
        // Bars grow for 0.4s from the start and shrink over the last 0.4s before 44.5s; at t=0.2
        // each bar is half of the 11.5% height.
        int bh = Math.round(h * BARRA * barra);
        if (bh > 0) {
            g.m_280509_(0, 0, w, bh, 0xFF000000);
            g.m_280509_(0, h - bh, w, h, 0xFF000000);
        }
        /*── título da cena a partir de 40.51s ──*/
        titulo(g, mc.f_91062_, w, h, t);
    }

    /**
     * Title block starting 40.51s into the scene: fades in over 0.12s and out over the last 0.5s
     * before 44.5s, and skips when the title is empty.
     */
    private static void titulo(GuiGraphics g, Font font, int w, int h, float t) {
        float u = t - 40.51F;
        if (u < 0 || titulo.isEmpty()) return;
        float sai = Mth.m_14036_((44.5F - t) / 0.5F, 0, 1);
        float alfa = Mth.m_14036_(u / 0.12F, 0, 1) * sai;
        if (alfa <= 0.02F) return;
        /* entra maior e assenta em 0.22s */
        float bate = 1 + 0.45F * (float) Math.pow(1 - Mth.m_14036_(u / 0.22F, 0, 1), 3);
        int larguraTexto = 0;
        // Width is measured per character plus 2 pixels of spacing, matching the spacing used when
        // drawing below.
        for (char c : titulo.toCharArray()) larguraTexto += font.m_92895_(String.valueOf(c)) + 2;
        // Scale fits the text into 60% of the screen width, capped at 4.2, then multiplied by the
        // pop-in factor.
        float esc = Math.min(4.2F, (w * 0.6F) / Math.max(1, larguraTexto)) * bate;
        // Alpha is kept at 4 or more because the font treats a colour with almost no alpha as
        // fully opaque.
        int a = Mth.m_14045_((int) (alfa * 255), 4, 255) << 24;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(w / 2F, h * 0.22F, 0);
        pose.m_85841_(esc, esc, 1);
        int x = -larguraTexto / 2;
        for (char c : titulo.toCharArray()) {
            String s = String.valueOf(c);
            /* contorno escuro em volta, miolo vermelho por cima */
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    if (dx != 0 || dy != 0) g.m_280056_(font, s, x + dx, dy, a | 0x4A0610, false);
            g.m_280056_(font, s, x, 0, a | 0xFF5A4A, false);
            x += font.m_92895_(s) + 2;
        }
        pose.m_85849_();
        /* traço dourado abaixo do título, crescendo a partir do centro */
        float traco = Mth.m_14036_((u - 0.15F) / 0.4F, 0, 1);
        int meia = Math.round(w * 0.22F * traco);
        // 9 is the font's line height; dividing out the pop-in factor keeps the line from jumping
        // while the title settles.
        int y = Math.round(h * 0.22F + 9F * esc / bate + 6F); // logo abaixo da caixa
        if (meia > 0) g.m_280509_(w / 2 - meia, y, w / 2 + meia, y + 1, a | 0xFFD84A);
        /* subtítulo entra logo depois do traço */
        float subA = Mth.m_14036_((u - 0.35F) / 0.30F, 0, 1) * sai;
        if (subA > 0.02F && !subtitulo.isEmpty()) {
            int sa = Mth.m_14045_((int) (subA * 255), 4, 255) << 24;
            pose.m_85836_();
            pose.m_252880_(w / 2F, y + 6, 0);
            pose.m_85841_(1.2F, 1.2F, 1);
            g.m_280056_(font, subtitulo, -font.m_92895_(subtitulo) / 2, 0, sa | 0xFFF2D8, true);
            pose.m_85849_();
        }
    }

    /** bordas da tela em degradê, da cor cheia na borda à transparente no miolo */
    private static void vinheta(GuiGraphics g, int w, int h, int cor, float forca) {
        // Skips drawing when strength is at or below 0.01.
        if (forca <= 0.01F) return;
        int a = Mth.m_14045_((int) (forca * 255), 0, 255);
        int cheio = a << 24 | cor;          // borda de tela: cor cheia
        // The scene colours carry no alpha bits, so cor alone is fully transparent at the inner
        // edge of each band.
        int vazio = cor;                     // miolo: transparente
        int bv = Math.round(h * 0.30F);      // bandas de topo/base
        int bl = Math.round(w * 0.22F);      // bandas laterais
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        // Four gradient quads drawn in one position-colour batch with blending; bands overlap at
        // the corners, where they blend twice.
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // topo / base
        quadGui(b, m, 0, 0,        w, bv,      cheio, cheio, vazio, vazio);
        quadGui(b, m, 0, h - bv,   w, h,       vazio, vazio, cheio, cheio);
        // esquerda / direita
        quadGui(b, m, 0, 0,        bl, h,      cheio, vazio, vazio, cheio);
        quadGui(b, m, w - bl, 0,   w, h,       vazio, cheio, cheio, vazio);
        Tesselator.m_85913_().m_85914_();
        RenderSystem.disableBlend();
    }

    /** quad de GUI com uma cor por canto (c00 = x0,y0; c10 = x1,y0; c11 = x1,y1; c01 = x0,y1) */
    private static void quadGui(BufferBuilder b, Matrix4f m,
                                float x0, float y0, float x1, float y1,
                                int c00, int c10, int c11, int c01) {
        // Vertices go x0y0, x0y1, x1y1, x1y0, with the per-corner colour for each position.
        cor(b.m_252986_(m, x0, y0, 0), c00);
        cor(b.m_252986_(m, x0, y1, 0), c01);
        cor(b.m_252986_(m, x1, y1, 0), c11);
        cor(b.m_252986_(m, x1, y0, 0), c10);
    }

    /**
     * Unpacks ARGB into channels; the unsigned shift keeps alpha in 0..255 even when its top bit
     * is set.
     */
    private static void cor(VertexConsumer v, int argb) {
        v.m_6122_((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24)
                .m_5752_();
    }

    /*── login, logout e troca de jogador encerram a cena local ── */

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn e) { encerrar(true); }

    /**
     * Leaving the server or replacing the local player ends the scene and stops the music, so the
     * camera and HUD come back.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) { encerrar(true); }

    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone e) { encerrar(true); }

    /* ------------------------------------------------------------------ modelo */

    /** controle GeckoLib que posa os jogadores participantes pelo tempo da cena */
    private static final class Controle extends AnimationController<GeoAnimatable> {
        /**
         * Zero transition ticks; the pose is chosen by animar for whichever player carries this
         * controller.
         */
        Controle(GeoAnimatable a) { super(a, CONTROLE, 0, RitualCinema::animar); }

        /**
         * During a scene, a player's animation time is replaced by scene time in ticks, so the
         * pose lines up with the script; while a reset is pending, outside a scene or for
         * non-players the base behaviour applies.
         */
        @Override
        protected double adjustTick(double tick) {
            if (shouldResetTick || !ativo || !(animatable instanceof AbstractClientPlayer))
                return super.adjustTick(tick);
            /* segue o tempo da cena, nunca negativo */
            return Math.max(0.0F, RitualCinema.tempo(Minecraft.m_91087_().m_91296_())) * 20.0;
        }
    }

    /** boneco fixo num slot da roda */
    static final class Ator extends SagaVegetaEntity.SagaVegetaEndBaseEntity {
        /**
         * Slot index chooses the scale, the animation and, through Modelo, the geo and texture.
         */
        final int slot;

        /**
         * Built on the saga entity type so the saga renderer and its aura features accept it.
         */
        Ator(Level level, int slot) {
            super((EntityType) MainEntities.SAGA_VEGETA_END_BASE.get(), level);
            this.slot = slot;
        }

        /**
         * Child slots are drawn at 70% scale.
         */
        @Override
        public float m_6134_() { return CRIANCA[slot] ? 0.7F : 1; }

        /**
         * Each actor plays only its slot's ritual animation.
         */
        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            controllers.add(new AnimationController<>(this, CONTROLE, 0,
                    s -> s.setAndContinue(NPC[slot])));
        }

        /** a animação segue o tempo da cena */
        @Override
        public double getTick(Object o) {
            // Reports scene time in ticks with the partial tick taken off, so the actor's
            // animation clock is tied to the scene.
            float pt = Minecraft.m_91087_().m_91296_();
            return RitualCinema.tempo(pt) * 20.0 - pt;
        }
    }

    /** geo/textura do ator varia COM O TEMPO (SSJ troca o corpo); lê cena e slot. */
    private static final class Modelo extends GeoModel<DBSagasEntity> {
        /**
         * Builds resource paths under the dragonminez namespace from the names in the per-slot
         * tables.
         */
        private static ResourceLocation geo(String n) {
            return new ResourceLocation("dragonminez", "geo/entity/sagas/" + n + ".geo.json");
        }
        private static ResourceLocation tex(String n) {
            return new ResourceLocation("dragonminez", "textures/entity/sagas/" + n + ".png");
        }
        /**
         * Any entity that is not an Ator is treated as slot 0.
         */
        private static int slot(DBSagasEntity a) { return a instanceof Ator at ? at.slot : 0; }
        @Override
        public ResourceLocation getModelResource(DBSagasEntity a) {
            // Checked on each call with whole-tick time, so the body swap to SSJ happens on the
            // tick the slot's SSJ mark is reached.
            int k = slot(a);
            return geo(RitualCinema.ssj(k, RitualCinema.tempo(0)) ? GEO_SSJ[k] : GEO_BASE[k]);
        }
        @Override
        public ResourceLocation getTextureResource(DBSagasEntity a) {
            int k = slot(a);
            return tex(RitualCinema.ssj(k, RitualCinema.tempo(0)) ? TEX_SSJ[k] : TEX_BASE[k]);
        }
        /**
         * All slots share one animation file; the slot decides which animation inside it plays.
         */
        @Override
        public ResourceLocation getAnimationResource(DBSagasEntity a) { return ANIM; }
    }

    /** renderer de saga com o modelo do ritual no lugar do modelo próprio */
    private static final class RendererDmz extends DBSagasRenderer<DBSagasEntity> {
        /**
         * Kept locally so getGeoModel returns the ritual model without depending on the base
         * class.
         */
        private final GeoModel<DBSagasEntity> modelo;
        /**
         * Also writes the model into the base class's private field, so base code that reads the
         * field directly sees the ritual model too.
         */
        RendererDmz(EntityRendererProvider.Context ctx, GeoModel<DBSagasEntity> modelo) {
            super(ctx);
            this.modelo = modelo;
            // GeoEntityRenderer.model é privado: troca por reflexão na classe base
            try {
                // A missing field raises IllegalStateException, which receber catches so the scene
                // runs on without actors.
                Field f = GeoEntityRenderer.class.getDeclaredField("model");
                f.setAccessible(true);
                f.set(this, modelo);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("GeoEntityRenderer.model indisponivel", ex);
            }
        }
        /**
         * Always hands back the ritual model, whose geo and texture depend on slot and scene time.
         */
        @Override
        public GeoModel<DBSagasEntity> getGeoModel() { return modelo; }
    }
}
