/*
 * Turns boss effect messages into client-side particles, sounds, weather and a screen vignette.
 * accept dispatches each message on its type number. It either spawns short-lived particles into
 * FX through add, or creates or refreshes a keyed emitter (aura, ball, link, charge, globe,
 * bubble, sleeper, scorch) that keeps spawning particles each tick. onClientTick runs on the END
 * phase: delayed callbacks first, then each emitter, then it advances and expires FX and eases the
 * weather toward the storm target. onRenderLevel culls everything against distance and the view
 * frustum, then draws alpha-blended pieces before additive ones as camera-facing triangles in the
 * shared Tesselator buffer; onRenderGui draws the heartbeat vignette. All state is static and tied
 * to the level in bound, and clearAll wipes it on a level change, on logout or after a failed
 * tick, restoring saved weather and stopping the music.
 */
package com.brarato.yggdrasilremake.client.zenkai.bosses;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.transform.GomahCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaAgarrao;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaGenkiDama;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.net.BossFxS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public final class BossFxClient {
    /**
     * Not instantiable; the only ways in are the static event handlers, accept and arenaCenter.
     */
    private BossFxClient() {
    }

    /**
     * One shared generator for every random offset, lifetime, colour pick and branch point; it
     * gets no fixed seed, so the same message does not draw the same effect twice.
     */
    private static final Random RNG = new Random();

    /**
     * Soft limit for FX. Once it is reached, add drops ordinary particles, while ground markings
     * evict the ordinary particle closest to expiry and are appended past this size when no
     * ordinary particle is left to evict.
     */
    private static final int MAX_FX = 2500;
    /**
     * Column, orb, body-arc and delayed-task caps: an entry arriving while its list is at the cap
     * is dropped without error, and the rest of that effect still plays.
     */
    private static final int MAX_COLUMNS = 24;
    private static final int MAX_ORBS = 64;
    private static final int MAX_BODY_ARCS = 16;
    private static final int MAX_DELAYED = 512;
    /**
     * Triangles per fan disc, so each Glow, Orb, Ball or Hakai fan costs 14 triangles and 42
     * vertices.
     */
    private static final int SEG = 14;
    /**
     * Segments per ground ring, and the number of heightmap samples a Ring or Marker keeps per
     * height array.
     */
    private static final int RING_SEG = 48;
    private static final double TWO_PI = Math.PI * 2.0;
    /**
     * Effects whose centre is farther from the camera than this plus their own cull radius are not
     * drawn; for the default radius of 4 the cut-off is 132 blocks.
     */
    private static final double CULL_DIST = 128.0;
    /**
     * Ticks between ground-height samples of a Ring; render blends the current and look-ahead sets
     * across this window so the band does not jump.
     */
    private static final int RING_SAMPLE = 5;

    /**
     * Short-lived particles (Glow, Streak, Ring, Bolt, Beam, Marker, LineMark, Pillar, ZMark)
     * filled through add and emptied by the tick loop once each reports dead.
     */
    private static final List<Fx> FX = new ArrayList<>();
    /**
     * Keyed by entity id, so a repeat aura message refreshes the same entry instead of stacking a
     * second emitter; LINKS, CHARGES and SLEEPERS follow the same pattern.
     */
    private static final Map<Integer, Aura> AURAS = new HashMap<>();
    private static final List<Column> COLUMNS = new ArrayList<>();
    private static final List<Delayed> DELAYED = new ArrayList<>();
    /**
     * Orbs extend Fx but are kept out of FX: tickOrbs advances them and onRenderLevel draws them
     * in the additive pass.
     */
    private static final List<Orb> ORBS = new ArrayList<>();
    private static final List<BodyArcs> BODY_ARCS = new ArrayList<>();
    /**
     * Keyed by the rounded slot number carried in param, so several balls can exist at once and a
     * throw message finds the ball it refers to.
     */
    private static final Map<Integer, Ball> BALLS = new HashMap<>();

    private static final Map<Integer, Link> LINKS = new HashMap<>();

    private static final Map<Integer, Charge> CHARGES = new HashMap<>();

    /**
     * Keyed by slot, but hakai always uses slot 0, so this map holds at most one globe.
     */
    private static final Map<Integer, Hakai> HAKAIS = new HashMap<>();

    /**
     * Discs are capped at MAX_DISCS; killDriver drops extra discs but still plays their sound.
     */
    private static final int MAX_DISCS = 32;
    private static final List<Disc> DISCS = new ArrayList<>();

    /**
     * Number of ground samples around the edge of each scorch patch.
     */
    private static final int SCORCH_SEG = 40;
    /**
     * Keyed by the 8-block grid cell of the scorch centre, so hits landing close together grow one
     * patch instead of layering many.
     */
    private static final Map<Long, Scorch> SCORCH = new HashMap<>();

    /**
     * Holds at most one bubble: case 28 adds only when the list is empty and otherwise updates
     * index 0.
     */
    private static final List<Bubble> BUBBLES = new ArrayList<>();

    private static final Map<Integer, Sleeper> SLEEPERS = new HashMap<>();

    /**
     * stormHold is the number of ticks left at full storm; tickStorm counts it down and eases
     * storm, the intensity from 0 to 1, toward 1 while it is positive and toward 0 after it ends.
     */
    private static int stormHold;
    private static float storm;
    /**
     * Weather values read from the level when the storm began, with -1 meaning nothing saved; they
     * are written back when the storm fades or clearAll runs.
     */
    private static float savedRain = -1.0f;
    private static float savedThunder;
    /**
     * Last values this class wrote to the level, or -1 when nothing has been written; a reading
     * that differs means something else changed the weather, and that reading becomes the new
     * value to restore.
     */
    private static float wroteRain = -1.0f;
    private static float wroteThunder = -1.0f;
    /**
     * Countdown in ticks to the next distant thunder roll during a storm; each time it expires it
     * is re-armed to between 100 and 319 ticks.
     */
    private static int nextRumble = 60;

    /**
     * Current boss music; music and clearAll stop it before dropping the reference, so at most one
     * track plays.
     */
    private static SimpleSoundInstance music;

    /**
     * Vignette state: peak alpha, ticks left, and the total used to scale the fade. vigTotal
     * starts at 1 and pulse keeps it at 1 or more, so the division in onRenderGui is never by
     * zero.
     */
    private static float vigPeak;
    private static int vigTicks;
    private static int vigTotal = 1;

    /**
     * Level that the stored effects belong to; when the client's level differs, everything is
     * cleared so effects do not carry over between worlds.
     */
    private static ClientLevel bound;

    /**
     * Binds to the current level, then dispatches on msg.type. A colour of 0 means the type's
     * default, which each case substitutes before spawning. Messages that arrive with no level
     * loaded are ignored.
     */
    public static void accept(BossFxS2C msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        // A message for a new level first wipes the effects of the previous one, so entity ids and
        // positions are not read against the wrong world.
        if (bound != mc.f_91073_) {
            clearAll();
            bound = mc.f_91073_;
        }

        // A failing builder is logged and its message dropped; effects already spawned stay, and
        // the exception does not reach the caller.
        try {
            switch (msg.type) {
                case 0:
                    lightning(mc.f_91073_, msg.x, msg.y, msg.z, msg.color);
                    break;
                case 1:
                    shockwave(mc.f_91073_, msg.x, msg.y, msg.z, msg.size, msg.color);
                    break;
                case 2:
                    explosion(msg.x, msg.y, msg.z, msg.size, msg.color == 0 ? 0xFF7A2A : msg.color);
                    break;
                case 3:
                    entry(mc.f_91073_, msg.x, msg.y, msg.z, msg.size, msg.param, msg.color == 0 ? 0xFF7A2A : msg.color);
                    break;
                case 4: {
                    // Ticks of zero or less removes the aura at once. Otherwise the lifetime is
                    // only ever extended, so overlapping refreshes keep the longest one, while the
                    // colour takes the latest value.
                    if (msg.ticks <= 0) {
                        AURAS.remove(msg.entityId);
                    } else {
                        Aura a = AURAS.computeIfAbsent(msg.entityId, Aura::new);
                        a.ttl = Math.max(a.ttl, msg.ticks);
                        a.color = msg.color == 0 ? 0xFF2A1A : msg.color;
                    }
                    break;
                }
                case 5:
                    heartbeat(msg.x, msg.y, msg.z, msg.size, msg.param);
                    break;
                case 6:
                    surge(mc.f_91073_, msg.x, msg.y, msg.z, msg.size, msg.param, msg.color == 0 ? 0xFF2A1A : msg.color);
                    break;
                case 7:
                    beamImpact(msg.x, msg.y, msg.z, msg.size, msg.color == 0 ? 0xD873FF : msg.color);
                    break;
                case 8:
                    deathBoom(msg.x, msg.y, msg.z, msg.text, msg.param);
                    break;
                case 9:
                    // Columns past MAX_COLUMNS are dropped; width is raised to at least 1 and life
                    // to at least 20 ticks.
                    if (COLUMNS.size() < MAX_COLUMNS) {
                        COLUMNS.add(new Column(new Vec3(msg.x, msg.y, msg.z), Math.max(1.0f, msg.size), Math.max(20, msg.ticks)));
                    }
                    break;
                case 10:
                    // A value of 0 or less cancels the hold at once, though the sky still fades
                    // out gradually in tickStorm; a positive value only extends the current hold.
                    stormHold = msg.ticks <= 0 ? 0 : Math.max(stormHold, msg.ticks);
                    break;
                case 11:
                    footstep(msg.x, msg.y, msg.z, msg.size);
                    break;
                case 12:
                    // A positive ticks value starts the given track; otherwise any playing track
                    // is just stopped.
                    music(mc, msg.text, msg.x, msg.y, msg.z, msg.size, msg.ticks > 0);
                    break;
                case 13:
                    sfx(msg.text, msg.x, msg.y, msg.z, msg.size, msg.param);
                    break;
                case 14:
                    // A param above 0.5 is read as a true flag; cases 15, 19 and 35 use the same
                    // convention.
                    markCircle(mc.f_91073_, msg.x, msg.y, msg.z, msg.size, msg.ticks, msg.color == 0 ? 0xFF3020 : msg.color, msg.param > 0.5f);
                    break;
                case 15:
                    markLine(mc.f_91073_, new Vec3(msg.x, msg.y, msg.z), new Vec3(msg.x2, msg.y2, msg.z2), msg.size, msg.ticks, msg.color == 0 ? 0xFF3020 : msg.color, msg.param > 0.5f);
                    break;
                case 16:
                    mouthBeam(mc.f_91073_, new Vec3(msg.x, msg.y, msg.z), new Vec3(msg.x2, msg.y2, msg.z2), msg.size, msg.color == 0 ? 0xFF4A2A : msg.color);
                    break;
                case 17:
                    stomp(mc.f_91073_, msg.x, msg.y, msg.z, msg.size, msg.color == 0 ? 0xFF7A2A : msg.color);
                    break;
                case 18:
                    dragonBalls(msg.x, msg.y, msg.z, msg.size, msg.ticks, msg.color == 0 ? 0x3FB8FF : msg.color);
                    break;
                case 19:
                    bigExplosion(mc.f_91073_, msg.x, msg.y, msg.z, msg.size, msg.color == 0 ? 0x9AD8FF : msg.color, msg.param > 0.5f);
                    break;
                case 20:
                    bodyArcs(mc.f_91073_, msg.entityId, msg.ticks, msg.color == 0 ? 0x3FB8FF : msg.color);
                    break;
                case 21:
                    ball(msg);
                    break;
                case 22:
                    ballThrow(msg);
                    break;
                case 23: {
                    if (msg.ticks <= 0) {
                        LINKS.remove(msg.entityId);
                    } else {
                        // A new link starts with shown equal to the target, so its first frame is
                        // drawn at full length; later messages move only target, and tickLinks
                        // eases shown toward it.
                        Link k = LINKS.computeIfAbsent(msg.entityId, Link::new);
                        k.target = new Vec3(msg.x2, msg.y2, msg.z2);
                        if (k.shown == null) {
                            k.shown = k.target;
                        }
                        // Width has a floor of 0.5, and lifetime only grows, as with auras.
                        k.w = Math.max(0.5f, msg.size);
                        k.color = msg.color == 0 ? 0x6FF4FF : msg.color;
                        k.ttl = Math.max(k.ttl, msg.ticks);
                    }
                    break;
                }
                case 24:
                    entrySpace(msg.x, msg.y, msg.z, msg.size, msg.color == 0 ? 0x7CFF4A : msg.color);
                    break;
                case 25: {
                    if (msg.ticks <= 0) {
                        CHARGES.remove(msg.entityId);
                    } else {
                        Charge c = CHARGES.computeIfAbsent(msg.entityId, Charge::new);
                        c.ttl = Math.max(c.ttl, msg.ticks);
                        c.color = msg.color == 0 ? 0x7CFF4A : msg.color;
                        // Power is clamped to 0..1; tickCharges uses it to scale the glow size and
                        // alpha and the pitch of the hum.
                        c.power = Mth.m_14036_(msg.param, 0.0f, 1.0f);
                    }
                    break;
                }
                case 26:
                    hakai(msg);
                    break;
                case 27:
                    hakaiErase(msg.x, msg.y, msg.z, msg.size, msg.color == 0 ? 0xB46BFF : msg.color);
                    break;
                case 28: {
                    if (msg.ticks <= 0) {
                        BUBBLES.clear();
                        break;
                    }
                    // Reuses the single bubble if there is one, so a repeated message moves and
                    // regrows it instead of adding another.
                    Bubble bu = BUBBLES.isEmpty() ? null : BUBBLES.get(0);
                    if (bu == null) {
                        bu = new Bubble(new Vec3(msg.x, msg.y, msg.z));
                        BUBBLES.add(bu);
                    }
                    bu.center = new Vec3(msg.x, msg.y, msg.z);
                    // This is a target radius with a floor of 4; tickBubbles eases the drawn
                    // radius toward it by 5% of the gap per tick.
                    bu.rTarget = Math.max(4.0f, msg.size);
                    bu.color = msg.color == 0 ? 0xB46BFF : msg.color;
                    bu.ttl = Math.max(bu.ttl, msg.ticks);
                    break;
                }
                case 29:
                    warpOut(msg.x, msg.y, msg.z, msg.size, msg.color == 0 ? 0x8FD8FF : msg.color);
                    break;
                case 30: {
                    if (msg.ticks <= 0) {
                        SLEEPERS.remove(msg.entityId);
                    } else {
                        Sleeper s = SLEEPERS.computeIfAbsent(msg.entityId, Sleeper::new);
                        s.ttl = Math.max(s.ttl, msg.ticks);
                        s.color = msg.color == 0 ? 0xCFE4FF : msg.color;
                    }
                    break;
                }
                case 31:
                    pillar(mc.f_91073_, msg.x, msg.y, msg.z, msg.size, msg.ticks, msg.color == 0 ? 0x7CFF4A : msg.color);
                    break;
                case 32:
                    chainBurst(msg.x, msg.y, msg.z, msg.size, msg.color == 0 ? 0x5CF0E8 : msg.color);
                    break;
                case 33:
                    shockRing(mc.f_91073_, msg.x, msg.y, msg.z, msg.size, msg.ticks, msg.color == 0 ? 0x7CFF4A : msg.color);
                    break;
                case 34:
                    fruitGlow(msg.x, msg.y, msg.z, msg.size, msg.color == 0 ? 0xFF3A3A : msg.color);
                    break;
                case 35:
                    // A param above 0.5 selects a drain toward the second point; otherwise to is
                    // null and drain pulls from the ground up to the first point.
                    drain(mc.f_91073_, msg.x, msg.y, msg.z, msg.size,
                            msg.param > 0.5f ? new Vec3(msg.x2, msg.y2, msg.z2) : null,
                            msg.color == 0 ? 0xB03A2A : msg.color);
                    break;
                case 36:
                    killDriver(new Vec3(msg.x, msg.y, msg.z), new Vec3(msg.x2, msg.y2, msg.z2),
                            msg.size, msg.ticks, msg.color == 0 ? 0xC42A2E : msg.color);
                    break;
                case 37:
                    energyBolt(mc.f_91073_, new Vec3(msg.x, msg.y, msg.z), new Vec3(msg.x2, msg.y2, msg.z2),
                            msg.size, msg.color == 0 ? 0x6CFF3A : msg.color);
                    break;
                case 38:
                    // Types 38 to 41 pass the whole message to other receivers; none of this
                    // class's state changes for them.
                    JanembaCinema.receber(msg);
                    break;
                case 39:
                    JanembaAgarrao.receber(msg);
                    break;
                case 40:
                    JanembaGenkiDama.receber(msg);
                    break;
                case 41:
                    GomahCinema.receber(msg);
                    break;
                // Unknown types do nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            ZenkaiCore.LOGGER.warn("[Bosses] efeito {} falhou no cliente", msg.type, e);
        }
    }

    /**
     * Drops a bolt to the ground from a random point 40 to 52 blocks above it and up to 6 blocks
     * off to each side, then adds a white flash, 14 sparks and thunder. groundY moves the strike
     * onto terrain only when the heightmap top is within 6 blocks of y.
     */
    private static void lightning(ClientLevel level, double x, double y, double z, int color) {
        double gy = groundY(level, x, y, z);
        Vec3 ground = new Vec3(x, gy, z);
        Vec3 top = new Vec3(x + (RNG.nextDouble() - 0.5) * 12, gy + 40 + RNG.nextDouble() * 12, z + (RNG.nextDouble() - 0.5) * 12);
        // Width 0.28, life 10 ticks, spread 1.3, and two or three branches.
        bolt(top, ground, color == 0 ? 0xBFC8FF : color, 0.28f, 10, 1.3f, 2 + RNG.nextInt(2));

        // A core of 1 turns the centre of the flash fully white; see Glow.render.
        Glow g = glow(x, gy + 0.6, z, 1.5f, 4.5f, 6, 0xFFFFFF, 0.9f, 1.0f);
        g.core = 1.0f;

        for (int i = 0; i < 14; i++) {
            Vec3 v = new Vec3(RNG.nextGaussian() * 0.25, 0.15 + RNG.nextDouble() * 0.45, RNG.nextGaussian() * 0.25);
            // Sparks fall under 0.03 gravity and lose 4% of their speed per tick, so they arc back
            // down.
            streak(x, gy + 0.3, z, v, 0.07f, 2.2f, 14 + RNG.nextInt(10), color == 0 ? 0xBFC8FF : color, 0.9f, true, 0.03, 0.96);
        }

        level.m_6580_(2);
        sfx("zenkaiextra:boss.thunder", x, gy, z, 4.0f, 0.85f + RNG.nextFloat() * 0.25f);
    }

    /**
     * Ground ring growing from radius 2.5 to at least 4 over 16 ticks, a short white flash, and 28
     * dust puffs spaced evenly around a 3-block circle.
     */
    private static void shockwave(ClientLevel level, double x, double y, double z, float radius, int color) {
        int col = color == 0 ? 0xFFD9A0 : color;
        ring(level, x, y, z, 2.5f, Math.max(4.0f, radius), 1.4f, 16, col, 0.75f);

        Glow flash = glow(x, y + 2.0, z, 3.0f, 7.0f, 6, 0xFFFFFF, 0.55f, 1.0f);
        flash.core = 1.0f;

        for (int i = 0; i < 28; i++) {
            // Even spacing plus up to 0.2 radians of jitter keeps the dust ring full without
            // looking mechanical.
            double a = TWO_PI * i / 28.0 + RNG.nextDouble() * 0.2;
            Vec3 dir = new Vec3(Math.cos(a), 0, Math.sin(a));
            Glow p = glow(x + dir.f_82479_ * 3.0, y + 0.4 + RNG.nextDouble() * 0.6, z + dir.f_82481_ * 3.0, 0.7f, 2.4f, 26, 0xB59A78, 0.5f, 1.4f);
            // Dust uses ordinary alpha blending, so it can darken what lies behind it instead of
            // adding light.
            p.additive = false;
            p.vx = dir.f_82479_ * 0.55;
            p.vz = dir.f_82481_ * 0.55;
            p.vy = 0.02;
            // Outward speed 0.55 shrinking by 0.88 each tick covers about 0.55 / 0.12, roughly 4.6
            // blocks, before it stalls.
            p.drag = 0.88;
        }
        sfx("zenkaiextra:boss.shockwave", x, y, z, 4.0f, 0.9f);
    }

    /**
     * Blast sized by s with a floor of 1: an 8-tick white core, an 18-tick coloured shell, 30
     * sparks and 10 rising smoke puffs.
     */
    private static void explosion(double x, double y, double z, float s, int color) {
        float sz = Math.max(1.0f, s);
        Glow c = glow(x, y, z, sz * 0.6f, sz * 2.2f, 8, 0xFFFFFF, 0.95f, 1.0f);
        c.core = 1.0f;
        glow(x, y, z, sz * 0.8f, sz * 3.2f, 18, color, 0.6f, 1.6f);

        for (int i = 0; i < 30; i++) {
            // randomDir gives a uniform direction, and scaling it by 0.2 to 0.8 sets each spark's
            // starting speed.
            Vec3 v = randomDir().m_82490_(0.2 + RNG.nextDouble() * 0.6);
            streak(x, y, z, v, 0.1f, 2.2f, 16 + RNG.nextInt(16), color, 0.9f, true, 0.02, 0.96);
        }
        for (int i = 0; i < 10; i++) {
            // Smoke starts near the centre, grows from 0.4 to 1.6 times the size and rises 0.04 to
            // 0.09 per tick with no drag.
            Glow p = glow(x + RNG.nextGaussian() * 0.5, y + RNG.nextGaussian() * 0.5, z + RNG.nextGaussian() * 0.5, sz * 0.4f, sz * 1.6f, 30 + RNG.nextInt(20), 0x2A2426, 0.55f, 1.2f);
            p.additive = false;
            p.vy = 0.04 + RNG.nextDouble() * 0.05;
        }
        sfx("zenkaiextra:boss.boom", x, y, z, 3.0f, 1.0f);
    }

    /**
     * Boss arrival burst scaled by w with a floor of 2: flash, wide coloured shell, ground ring
     * out to six times the size, upward sparks, heavy debris and a long dark smoke cloud, then
     * rumble and boom.
     */
    private static void entry(ClientLevel level, double x, double y, double z, float w, float h, int color) {
        float s = Math.max(2.0f, w);
        Glow c = glow(x, y + 1.0, z, s * 0.8f, s * 3.0f, 10, 0xFFFFFF, 0.95f, 1.0f);
        c.core = 1.0f;
        glow(x, y + 1.0, z, s, s * 4.5f, 22, color, 0.55f, 1.6f);
        ring(level, x, y, z, 2.0f, s * 6.0f, 1.6f, 16, color, 0.6f);

        for (int i = 0; i < 70; i++) {
            Vec3 v = randomDir();
            // Making the vertical part positive and adding 0.4 before normalising keeps every
            // spark heading upward; for example (1, -0.5, 0) becomes (1, 0.9, 0) normalised.
            v = new Vec3(v.f_82479_, Math.abs(v.f_82480_) + 0.4, v.f_82481_).m_82541_().m_82490_(0.25 + RNG.nextDouble() * 0.65);
            streak(x, y + 0.5, z, v, 0.12f, 2.5f, 22 + RNG.nextInt(18), color, 0.95f, true, 0.03, 0.97);
        }
        for (int i = 0; i < 45; i++) {
            Vec3 v = randomDir();
            v = new Vec3(v.f_82479_, Math.abs(v.f_82480_) + 0.5, v.f_82481_).m_82541_().m_82490_(0.3 + RNG.nextDouble() * 0.5);
            // Debris is slow, thick and alpha-blended, and gravity 0.06 pulls it back down within
            // its 40 to 69 tick life.
            streak(x + RNG.nextGaussian() * 0.6, y + 0.4, z + RNG.nextGaussian() * 0.6, v, 0.35f, 0.9f, 40 + RNG.nextInt(30), 0x4B3A2E, 1.0f, false, 0.06, 0.98);
        }
        for (int i = 0; i < 36; i++) {
            double a = RNG.nextDouble() * TWO_PI;
            double r = RNG.nextDouble() * s * 0.6;
            // Smoke spawns within 0.6 of the size around the centre and rises slowly, losing 1% of
            // its speed per tick.
            Glow p = glow(x + Math.cos(a) * r, y + 0.3 + RNG.nextDouble() * 1.5, z + Math.sin(a) * r, 1.2f, 4.0f, 60 + RNG.nextInt(40), 0x2A2426, 0.6f, 1.1f);
            p.additive = false;
            p.vy = 0.05 + RNG.nextDouble() * 0.07;
            p.vx = RNG.nextGaussian() * 0.03;
            p.vz = RNG.nextGaussian() * 0.03;
            p.drag = 0.99;
        }
        sfx("zenkaiextra:boss.rumble", x, y, z, 5.0f, 0.9f);
        sfx("zenkaiextra:boss.boom", x, y, z, 5.0f, 0.75f);
    }

    /**
     * Heartbeat sound plus two vignette pulses: peak 0.5 at once, then 0.4 from the delayed task,
     * which replaces whatever is left of the first pulse.
     */
    private static void heartbeat(double x, double y, double z, float vol, float pitch) {
        sfx("zenkaiextra:boss.heartbeat", x, y, z, Math.max(1.0f, vol), pitch <= 0 ? 1.0f : pitch);
        pulse(0.50f, 16);
        // later(7) runs on the eighth tickDelayed call after scheduling, because tickDelayed tests
        // the count before decrementing it.
        later(7, () -> pulse(0.40f, 14));
    }

    /**
     * Rising surge with height h and width w, each with a floor of 2: coloured and white glows
     * halfway up, a ground ring, 120 rising embers, 14 arcs and two sounds.
     */
    private static void surge(ClientLevel level, double x, double y, double z, float h, float w, int color) {
        float hh = Math.max(2.0f, h);
        float ww = Math.max(2.0f, w);

        Glow c = glow(x, y + hh * 0.5, z, 2.0f, hh * 0.9f, 16, color, 0.85f, 1.2f);
        c.core = 0.5f;
        Glow white = glow(x, y + hh * 0.5, z, 1.0f, hh * 0.4f, 8, 0xFFFFFF, 0.9f, 1.0f);
        white.core = 1.0f;

        ring(level, x, y, z, 2.0f, hh * 1.3f, 1.5f, 18, color, 0.6f);

        for (int i = 0; i < 120; i++) {
            double a = RNG.nextDouble() * TWO_PI;
            double r = RNG.nextDouble() * ww * 0.5;
            // Embers spawn at random heights inside a disc of radius w / 2 and climb 0.1 to 0.25
            // per tick.
            Glow e = glow(x + Math.cos(a) * r, y + RNG.nextDouble() * hh, z + Math.sin(a) * r, 0.25f, 0.05f, 30 + RNG.nextInt(20), mixWhite(color, 0.25f), 0.9f, 1.0f);
            e.vy = 0.1 + RNG.nextDouble() * 0.15;
            e.vx = RNG.nextGaussian() * 0.04;
            e.vz = RNG.nextGaussian() * 0.04;
            e.drag = 0.97;
        }

        Vec3 center = new Vec3(x, y + hh * 0.5, z);
        for (int i = 0; i < 14; i++) {
            // Each arc call places one short random bolt inside a box with half-width 0.6 w and
            // half-height h / 2 around the middle of the column.
            arc(center, ww * 0.6, hh * 0.5, color);
        }

        sfx("zenkaiextra:boss.surge", x, y, z, 4.0f, 1.0f);
        sfx("zenkaiextra:boss.boom", x, y, z, 3.0f, 0.6f);
    }

    /**
     * Beam impact with a size floor of 1.5: white core, large shell, 90 sparks of which about a
     * third are white, 10 arcs and 18 smoke puffs.
     */
    private static void beamImpact(double x, double y, double z, float s, int color) {
        float sz = Math.max(1.5f, s);

        Glow c = glow(x, y, z, sz, sz * 4.0f, 8, 0xFFFFFF, 1.0f, 1.0f);
        c.core = 1.0f;
        glow(x, y, z, sz * 1.5f, sz * 7.0f, 18, color, 0.6f, 1.6f);

        for (int i = 0; i < 90; i++) {
            Vec3 v = randomDir().m_82490_(0.3 + RNG.nextDouble() * 0.8);
            int col = RNG.nextInt(3) == 0 ? 0xFFFFFF : color;
            streak(x, y, z, v, 0.1f, 2.0f, 18 + RNG.nextInt(16), col, 0.95f, true, 0.02, 0.96);
        }

        Vec3 center = new Vec3(x, y, z);
        for (int i = 0; i < 10; i++) {
            arc(center, sz * 1.5, sz * 1.5, color);
        }

        for (int i = 0; i < 18; i++) {
            Glow p = glow(x + RNG.nextGaussian() * sz * 0.4, y + RNG.nextGaussian() * sz * 0.4, z + RNG.nextGaussian() * sz * 0.4, 0.8f, 3.0f, 40 + RNG.nextInt(20), 0x2A2426, 0.5f, 1.2f);
            p.additive = false;
            p.vy = 0.03 + RNG.nextDouble() * 0.04;
            p.drag = 0.98;
        }

        sfx("zenkaiextra:boss.impact", x, y, z, 5.0f, 0.9f);
        sfx("zenkaiextra:boss.boom", x, y, z, 4.0f, 1.0f);
    }

    /**
     * Boss death: a low boom now, a second boom about six ticks later, and the optional roar about
     * three ticks in; a pitch of zero or less falls back to 0.55.
     */
    private static void deathBoom(double x, double y, double z, String roar, float pitch) {
        sfx("zenkaiextra:boss.boom", x, y, z, 8.0f, 0.5f);
        // The lambdas capture the coordinates, so the delayed sounds play at the death spot even
        // after the entity is gone.
        later(5, () -> sfx("zenkaiextra:boss.boom", x, y, z, 8.0f, 0.65f));
        if (roar != null && !roar.isBlank()) {
            later(2, () -> sfx(roar, x, y, z, 4.0f, pitch <= 0 ? 0.55f : pitch));
        }
    }

    /**
     * Six dust puffs within half the width (floor 2), pushed outward at 0.12 per tick with 0.9
     * drag.
     */
    private static void footstep(double x, double y, double z, float w) {
        float ww = Math.max(2.0f, w);
        for (int i = 0; i < 6; i++) {
            double a = RNG.nextDouble() * TWO_PI;
            double r = RNG.nextDouble() * ww * 0.5;
            Glow p = glow(x + Math.cos(a) * r, y + 0.2, z + Math.sin(a) * r, 0.4f, 1.4f, 18, 0xB59A78, 0.4f, 1.2f);
            p.additive = false;
            p.vx = Math.cos(a) * 0.12;
            p.vz = Math.sin(a) * 0.12;
            p.vy = 0.02;
            p.drag = 0.90;
        }
    }

    /**
     * Stops any current track first, so a new message replaces the music instead of layering it;
     * when on is false, nothing new starts.
     */
    private static void music(Minecraft mc, String id, double x, double y, double z, float vol, boolean on) {
        if (music != null) {
            mc.m_91106_().m_120399_(music);
            music = null;
        }
        if (!on) {
            return;
        }
        // An id that fails to parse leaves no music playing, because the old track was already
        // stopped.
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) {
            return;
        }
        // Plays at x, y, z in the RECORDS category with linear attenuation; volume has a floor of
        // 0.1.
        music = new SimpleSoundInstance(rl, SoundSource.RECORDS, Math.max(0.1f, vol), 1.0f,
                RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false);
        mc.m_91106_().m_120367_(music);
    }

    /**
     * Ground warning circle: life at least 10 ticks, radius at least 1, and the colour split into
     * 0..1 channels.
     */
    private static void markCircle(ClientLevel level, double x, double y, double z, float radius,
                                   int ticks, int color, boolean warnSound) {
        Marker mk = new Marker(level, x, y, z, Math.max(10, ticks));
        mk.radius = Math.max(1.0f, radius);
        mk.cr = ((color >> 16) & 0xFF) / 255.0f;
        mk.cg = ((color >> 8) & 0xFF) / 255.0f;
        mk.cb = (color & 0xFF) / 255.0f;
        // Heights are sampled before add, so the first frame already follows the terrain;
        // Marker.tick refreshes them every 5 ticks.
        mk.sample();
        add(mk);
    }

    /**
     * Ground warning strip from a to b; LineMark samples its 17 heights in its constructor.
     */
    private static void markLine(ClientLevel level, Vec3 a, Vec3 b, float width, int ticks,
                                 int color, boolean warnSound) {
        LineMark lm = new LineMark(level, a, b, Math.max(1.0f, width), Math.max(10, ticks));
        lm.cr = ((color >> 16) & 0xFF) / 255.0f;
        lm.cg = ((color >> 8) & 0xFF) / 255.0f;
        lm.cb = (color & 0xFF) / 255.0f;
        add(lm);
    }

    /**
     * Mouth beam from a to b: a 14-tick Beam, glows at both ends, a ring one block below b, 40
     * sparks at b, 12 flashes along the path and two sounds.
     */
    private static void mouthBeam(ClientLevel level, Vec3 a, Vec3 b, float width, int color) {
        Beam beam = new Beam(a, b, 14);
        beam.w = Math.max(1.0f, width);
        beam.cr = ((color >> 16) & 0xFF) / 255.0f;
        beam.cg = ((color >> 8) & 0xFF) / 255.0f;
        beam.cb = (color & 0xFF) / 255.0f;
        add(beam);

        Glow ma = glow(a.f_82479_, a.f_82480_, a.f_82481_, 1.5f, 3.5f, 12, color, 0.9f, 1.0f);
        ma.core = 0.6f;
        Glow mb = glow(b.f_82479_, b.f_82480_, b.f_82481_, 2.0f, 7.0f, 14, color, 0.8f, 1.2f);
        mb.core = 0.5f;
        ring(level, b.f_82479_, b.f_82480_ - 1.0, b.f_82481_, 1.0f, 8.0f, 1.2f, 14, color, 0.7f);

        for (int i = 0; i < 40; i++) {
            Vec3 v = randomDir().m_82490_(0.3 + RNG.nextDouble() * 0.7);
            streak(b.f_82479_, b.f_82480_, b.f_82481_, v, 0.1f, 2.0f, 16 + RNG.nextInt(14),
                    RNG.nextInt(3) == 0 ? 0xFFFFFF : color, 0.95f, true, 0.03, 0.96);
        }

        // d spans the beam, and adding d scaled by a random 0..1 to a places each flash somewhere
        // on the segment.
        Vec3 d = b.m_82546_(a);
        for (int i = 0; i < 12; i++) {
            Vec3 p = a.m_82549_(d.m_82490_(RNG.nextDouble()));
            Glow g = glow(p.f_82479_, p.f_82480_, p.f_82481_, 0.6f, 1.8f, 8 + RNG.nextInt(6), color, 0.5f, 1.0f);
            g.core = 0.4f;
        }

        sfx("zenkaiextra:boss.beam", a.f_82479_, a.f_82480_, a.f_82481_, 4.0f, 1.0f);
        sfx("zenkaiextra:boss.boom", b.f_82479_, b.f_82480_, b.f_82481_, 4.0f, 0.9f);
    }

    /**
     * Ground stomp with a radius floor of 2: a ring out to r + 1.5, flashes, 30 pieces of debris
     * and 24 dust puffs.
     */
    private static void stomp(ClientLevel level, double x, double y, double z, float radius, int color) {
        float r = Math.max(2.0f, radius);
        ring(level, x, y, z, 1.0f, r + 1.5f, 1.2f, 14, color, 0.85f);

        Glow flash = glow(x, y + 1.0, z, 1.5f, r * 0.9f, 6, 0xFFFFFF, 0.8f, 1.0f);
        flash.core = 1.0f;
        glow(x, y + 1.0, z, 1.0f, r * 1.2f, 14, color, 0.5f, 1.4f);

        for (int i = 0; i < 30; i++) {
            Vec3 v = randomDir();
            v = new Vec3(v.f_82479_, Math.abs(v.f_82480_) + 0.5, v.f_82481_).m_82541_().m_82490_(0.3 + RNG.nextDouble() * 0.5);
            streak(x + RNG.nextGaussian() * 0.5, y + 0.3, z + RNG.nextGaussian() * 0.5, v, 0.3f, 0.9f,
                    36 + RNG.nextInt(24), 0x4B3A2E, 1.0f, false, 0.06, 0.98);
        }
        for (int i = 0; i < 24; i++) {
            double a = TWO_PI * i / 24.0;
            Glow p = glow(x + Math.cos(a) * 1.5, y + 0.4, z + Math.sin(a) * 1.5, 0.6f, 2.2f, 24, 0xB59A78, 0.5f, 1.3f);
            p.additive = false;
            // Dust speed scales with r / 7, so r = 7 gives 0.4 per tick and r = 14 gives 0.8.
            p.vx = Math.cos(a) * 0.4 * r / 7.0;
            p.vz = Math.sin(a) * 0.4 * r / 7.0;
            p.vy = 0.03;
            p.drag = 0.90;
        }
        sfx("zenkaiextra:boss.boom", x, y, z, 5.0f, 0.8f);
    }

    /**
     * Seven orbs spaced 2 pi / 7 apart circle and rise for orbit ticks (floor 20), then fly off
     * for their remaining 90 ticks. Orbs beyond MAX_ORBS are dropped, but the glow and sounds
     * still play.
     */
    private static void dragonBalls(double x, double y, double z, float radius, int ticks, int color) {
        float r = Math.max(2.0f, radius);
        int orbit = Math.max(20, ticks);
        for (int i = 0; i < 7; i++) {
            Orb o = new Orb(x, y + 1.2, z, orbit + 90);
            o.cx = x;
            o.cy = y;
            o.cz = z;
            o.a0 = TWO_PI * i / 7.0;
            o.r = r;
            o.orbit = orbit;
            o.color = color;
            double a = RNG.nextDouble() * TWO_PI;
            // Launch direction: a random heading with horizontal weight 0.9 and an upward part of
            // 0.35 to 0.85, normalised and scaled to 1.1 to 1.6 blocks per tick.
            o.fly = new Vec3(Math.cos(a) * 0.9, 0.35 + RNG.nextDouble() * 0.5, Math.sin(a) * 0.9)
                    .m_82541_().m_82490_(1.1 + RNG.nextDouble() * 0.5);
            if (ORBS.size() < MAX_ORBS) {
                ORBS.add(o);
            }
        }

        Glow g = glow(x, y + 1.5, z, 1.0f, 5.0f, 12, mixWhite(color, 0.5f), 0.7f, 1.0f);
        g.core = 0.8f;
        sfx("zenkaiextra:boss.chime", x, y, z, 4.0f, 1.0f);
        // The throw sound is timed to about the end of the orbit phase and placed six blocks above
        // the centre.
        later(orbit, () -> sfx("zenkaiextra:boss.throw", x, y + 6.0, z, 4.0f, 0.8f));
    }

    /**
     * Large blast with a radius floor of 4. With ground true, two rings spread out, sparks are
     * folded into the upper half, and dust and debris rise; otherwise a dark cloud expands evenly.
     * A landing ball in tickBalls also calls this.
     */
    private static void bigExplosion(ClientLevel level, double x, double y, double z, float radius,
                                     int color, boolean ground) {
        float r = Math.max(4.0f, radius);

        Glow c = glow(x, y, z, r * 0.3f, r * 1.5f, 16, 0xFFFFFF, 1.0f, 1.0f);
        c.core = 1.0f;
        Glow shell = glow(x, y, z, r * 0.5f, r * 2.6f, 34, color, 0.75f, 1.7f);
        shell.core = 0.35f;
        glow(x, y, z, r * 0.2f, r * 3.4f, 50, color, 0.35f, 2.2f);

        if (ground) {
            ring(level, x, y, z, 2.0f, r * 3.0f, 2.2f, 26, color, 0.8f);
            ring(level, x, y, z, 1.0f, r * 5.0f, 3.0f, 44, mixWhite(color, 0.4f), 0.5f);
        }

        for (int i = 0; i < 200; i++) {
            Vec3 v = randomDir().m_82490_(0.4 + RNG.nextDouble() * 1.0);
            if (ground) {
                // Taking the absolute vertical part turns downward sparks upward, so none go into
                // the ground.
                v = new Vec3(v.f_82479_, Math.abs(v.f_82480_), v.f_82481_);
            }
            int col = RNG.nextInt(3) == 0 ? 0xFFFFFF : color;
            streak(x, y, z, v, 0.14f, 2.6f, 20 + RNG.nextInt(22), col, 0.95f, true, 0.015, 0.965);
        }

        Vec3 center = new Vec3(x, y, z);
        for (int i = 0; i < 40; i++) {
            arc(center, r * 1.6, r * 1.2, color);
        }
        for (int i = 0; i < 24; i++) {
            // k is copied because the lambda needs an effectively final value. The i-th delayed
            // arc fires at delay 2 + i with its box widened by 0.08 r per step, so the crackle
            // spreads outward over about 25 ticks.
            int k = i;
            later(2 + i, () -> arc(center, r * (2.0 + k * 0.08), r * 1.4, color));
        }

        if (ground) {
            for (int i = 0; i < 80; i++) {
                Vec3 v = randomDir();
                v = new Vec3(v.f_82479_, Math.abs(v.f_82480_) + 0.6, v.f_82481_).m_82541_().m_82490_(0.35 + RNG.nextDouble() * 0.7);
                streak(x + RNG.nextGaussian() * 1.5, y + 0.3, z + RNG.nextGaussian() * 1.5, v, 0.4f, 0.9f,
                        44 + RNG.nextInt(30), 0x4B3A2E, 1.0f, false, 0.06, 0.98);
            }
            for (int i = 0; i < 60; i++) {
                double a = RNG.nextDouble() * TWO_PI;
                double rr = RNG.nextDouble() * r * 0.8;
                Glow p = glow(x + Math.cos(a) * rr, y + 0.5 + RNG.nextDouble() * 2.0, z + Math.sin(a) * rr,
                        r * 0.15f, r * 0.6f, 70 + RNG.nextInt(40), 0x2A2426, 0.6f, 1.1f);
                p.additive = false;
                p.vy = 0.06 + RNG.nextDouble() * 0.08;
                p.vx = RNG.nextGaussian() * 0.04;
                p.vz = RNG.nextGaussian() * 0.04;
                p.drag = 0.99;
            }
        } else {
            for (int i = 0; i < 40; i++) {
                // Airburst cloud: puffs start on a sphere of radius r / 2 and drift outward at 3%
                // of that offset per tick, plus a slight rise.
                Vec3 d = randomDir().m_82490_(r * 0.5);
                Glow p = glow(x + d.f_82479_, y + d.f_82480_, z + d.f_82481_, r * 0.12f, r * 0.5f, 50 + RNG.nextInt(30), 0x1E2230, 0.5f, 1.2f);
                p.additive = false;
                p.vx = d.f_82479_ * 0.03;
                p.vy = d.f_82480_ * 0.03 + 0.02;
                p.vz = d.f_82481_ * 0.03;
                p.drag = 0.98;
            }
        }

        level.m_6580_(3);
        sfx("zenkaiextra:boss.bigboom", x, y, z, 10.0f, 1.0f);
        later(4, () -> sfx("zenkaiextra:boss.boom", x, y, z, 8.0f, 0.5f));
        later(12, () -> sfx("zenkaiextra:boss.rumble", x, y, z, 8.0f, 0.8f));
    }

    /**
     * Climbing arcs over an entity's box for at least 10 ticks. An entry past MAX_BODY_ARCS is
     * dropped, but the sound still plays if the entity is found.
     */
    private static void bodyArcs(ClientLevel level, int entityId, int ticks, int color) {
        BodyArcs ba = new BodyArcs(entityId, Math.max(10, ticks), color);
        if (BODY_ARCS.size() < MAX_BODY_ARCS) {
            BODY_ARCS.add(ba);
        }
        Entity e = level.m_6815_(entityId);
        if (e != null) {
            sfx("zenkaiextra:boss.surge", e.m_20185_(), e.m_20186_(), e.m_20189_(), 4.0f, 0.8f);
        }
    }

    /**
     * Creates or updates the charging ball in the slot given by param; ticks of 0 or less removes
     * it without an explosion. A new ball plays the charge sound, pitched down for the nova style.
     * Then target, size, colour, style and an extended lifetime are set.
     */
    private static void ball(BossFxS2C msg) {
        int slot = Math.round(msg.param);
        if (msg.ticks <= 0) {
            BALLS.remove(slot);
            return;
        }
        Ball b = BALLS.get(slot);
        Vec3 at = new Vec3(msg.x, msg.y, msg.z);
        if (b == null) {
            b = new Ball(slot, at);
            BALLS.put(slot, b);
            sfx("zenkaiextra:boss.charge", msg.x, msg.y, msg.z, 5.0f,
                    "nova".equals(msg.text) ? 0.7f : 1.0f);
        }
        // Only the target moves here; tickBalls eases cur 30% of the way toward it each tick.
        b.target = at;
        b.rTarget = Math.max(0.5f, msg.size);
        b.color = msg.color == 0 ? 0x3FB8FF : msg.color;
        b.style = msg.text == null ? "" : msg.text;
        b.ttl = Math.max(b.ttl, msg.ticks);
    }

    /**
     * Throws the ball in the slot given by param toward the second point. With no ball yet, one is
     * made at the first point with a radius of 0.35 of size (floor 0.5); an existing ball starts
     * from where it is drawn, not from the message position.
     */
    private static void ballThrow(BossFxS2C msg) {
        int slot = Math.round(msg.param);
        Ball b = BALLS.get(slot);
        Vec3 from = new Vec3(msg.x, msg.y, msg.z);
        if (b == null) {
            b = new Ball(slot, from);
            b.r = Math.max(0.5f, msg.size * 0.35f);
            b.color = msg.color == 0 ? 0x3FB8FF : msg.color;
            BALLS.put(slot, b);
        }
        b.from = b.cur;
        b.to = new Vec3(msg.x2, msg.y2, msg.z2);
        // Flight lasts at least 5 ticks, the explosion size has a floor of 6, and a text of ground
        // in any case selects the ground form of bigExplosion.
        b.flyTicks = Math.max(5, msg.ticks);
        b.flyAge = 0;
        b.flying = true;
        b.boomSize = Math.max(6.0f, msg.size);
        b.boomColor = msg.color == 0 ? b.color : msg.color;
        b.boomGround = "ground".equalsIgnoreCase(msg.text);
        // tickBalls ends a flying ball on arrival and does not count down ttl during flight.
        b.ttl = b.flyTicks + 5;
        sfx("zenkaiextra:boss.throw", b.cur.f_82479_, b.cur.f_82480_, b.cur.f_82481_, 6.0f,
                "nova".equals(b.style) ? 0.7f : 1.0f);
    }

    /**
     * One of the seven dragonBalls spheres: it follows an orbit path first, then flies in a
     * straight line, and is drawn as two fans in the additive pass.
     */
    private static final class Orb extends Fx {
        double cx;
        double cy;
        double cz;
        double a0;
        double r;
        int orbit;
        int color;
        Vec3 fly = new Vec3(0, 1, 0);

        Orb(double x, double y, double z, int life) {
            super(x, y, z, life);
        }

        @Override
        void tick() {
            super.tick();
            // During the orbit u runs from 0 to 1: the angle turns 2.2 full circles, the radius
            // swells from 0.55 r to r and back with sin(u pi), and the height climbs 6.5 blocks
            // starting 1.2 above the centre. At u = 0.5 with r = 4 the orb sits 4 blocks out and
            // 4.45 up.
            if (age < orbit) {
                double u = (double) age / orbit;
                double ang = a0 + u * TWO_PI * 2.2;
                double rr = r * (0.55 + 0.45 * Math.sin(u * Math.PI));
                x = cx + Math.cos(ang) * rr;
                y = cy + 1.2 + u * 6.5;
                z = cz + Math.sin(ang) * rr;
            } else {
                // After the orbit the fly vector is added unchanged each tick, with no drag or
                // gravity.
                x += fly.f_82479_;
                y += fly.f_82480_;
                z += fly.f_82481_;
            }
            // Each tick leaves a short fading glow at the new position, which forms the trail.
            Glow t = glow(x, y, z, 0.45f, 0.05f, 10, color, 0.55f, 1.0f);
            t.core = 0.3f;
            if (age >= orbit && (age & 1) == 0) {
                Glow s = glow(x + RNG.nextGaussian() * 0.2, y + RNG.nextGaussian() * 0.2, z + RNG.nextGaussian() * 0.2,
                        0.25f, 0.02f, 14, 0xFFFFFF, 0.8f, 1.0f);
                s.core = 1.0f;
            }
        }

        @Override
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            // Alpha falls linearly to zero over the last 20 ticks of life, using the partial tick
            // so the fade is smooth between ticks.
            float a = age > life - 20 ? Math.max(0.0f, (life - age - pt) / 20.0f) : 1.0f;
            if (a <= 0.004f) {
                return;
            }
            double px = ix(pt) - cam.f_82479_;
            double py = iy(pt) - cam.f_82480_;
            double pz = iz(pt) - cam.f_82481_;
            float cr = ((color >> 16) & 0xFF) / 255.0f;
            float cg = ((color >> 8) & 0xFF) / 255.0f;
            float cb = (color & 0xFF) / 255.0f;
            // The outer fan fades from 0.55 alpha to nothing; the inner white fan keeps a coloured
            // edge at 0.6, giving a bright core.
            fan(b, m, px, py, pz, 1.0f, right, up, cr, cg, cb, 0.55f * a, cr, cg, cb, 0.0f);
            fan(b, m, px, py, pz, 0.42f, right, up, 1.0f, 1.0f, 1.0f, 0.95f * a, cr, cg, cb, 0.6f * a);
        }
    }

    /**
     * Climbing-arc run for one entity; age counts up to total.
     */
    private static final class BodyArcs {
        final int id;
        final int total;
        final int color;
        int age;

        BodyArcs(int id, int total, int color) {
            this.id = id;
            this.total = total;
            this.color = color;
        }
    }

    /**
     * Each tick places a band of arcs at a height that climbs the entity's box from bottom to top
     * over total ticks; on the last tick, 60 sparks and an impact sound go off at the top. An
     * entry is removed once its entity is missing, fails the check on it, or the run has finished.
     */
    private static void tickBodyArcs(ClientLevel level) {
        if (BODY_ARCS.isEmpty()) {
            return;
        }
        Iterator<BodyArcs> it = BODY_ARCS.iterator();
        while (it.hasNext()) {
            BodyArcs ba = it.next();
            Entity e = level.m_6815_(ba.id);
            if (e == null || !e.m_6084_() || ba.age >= ba.total) {
                it.remove();
                continue;
            }
            ba.age++;

            AABB bb = e.m_20191_();
            // Width and height have a floor of 1 so that small entities still get a visible
            // spread.
            double w = Math.max(1.0, bb.m_82362_());
            double h = Math.max(1.0, bb.m_82376_());
            // frac is age / total, so with total 20 the band is a quarter of the way up on tick 5.
            double frac = Math.min(1.0, (double) ba.age / ba.total);
            double y = bb.f_82289_ + h * frac;
            Vec3 c = bb.m_82399_();

            for (int k = 0; k < 3; k++) {
                arc(new Vec3(c.f_82479_, y, c.f_82481_), w * 0.8, h * 0.06, ba.color);
            }

            for (int k = 0; k < 4; k++) {
                double a = RNG.nextDouble() * TWO_PI;
                double rr = w * (0.4 + RNG.nextDouble() * 0.5);
                Glow g = glow(c.f_82479_ + Math.cos(a) * rr, y + RNG.nextGaussian() * 0.3, c.f_82481_ + Math.sin(a) * rr,
                        0.25f, 0.03f, 12 + RNG.nextInt(8), mixWhite(ba.color, 0.4f), 0.9f, 1.0f);
                g.vy = 0.08 + RNG.nextDouble() * 0.1;
                g.drag = 0.95;
            }

            if (ba.age % 4 == 0) {
                Glow band = glow(c.f_82479_, y, c.f_82481_, (float) (w * 0.9), (float) (w * 1.6), 8, ba.color, 0.3f, 1.0f);
                band.core = 0.2f;
            }

            // age was just incremented, so this fires on the final tick, and the next tick removes
            // the entry.
            if (ba.age == ba.total) {
                for (int i = 0; i < 60; i++) {
                    Vec3 v = randomDir().m_82490_(0.3 + RNG.nextDouble() * 0.8);
                    streak(c.f_82479_, bb.f_82292_, c.f_82481_, v, 0.12f, 2.2f, 18 + RNG.nextInt(14),
                            RNG.nextBoolean() ? 0xFFFFFF : ba.color, 0.95f, true, 0.02, 0.96);
                }
                sfx("zenkaiextra:boss.impact", c.f_82479_, c.f_82480_, c.f_82481_, 4.0f, 1.1f);
            }
        }
    }

    /**
     * Charging ball. cur is where it is drawn and target is where it eases to; from and to bound a
     * throw. r eases toward rTarget, and during a throw flyAge counts toward flyTicks.
     */
    private static final class Ball {
        final int slot;
        Vec3 cur;
        Vec3 target;
        Vec3 from;
        Vec3 to;
        float r = 0.3f;
        float rTarget = 1.0f;
        float boomSize = 10.0f;
        int color = 0x3FB8FF;
        int boomColor = 0x3FB8FF;
        int ttl;
        int flyTicks;
        int flyAge;
        int age;
        String style = "";
        boolean flying;
        boolean boomGround;
        boolean vis = true;

        Ball(int slot, Vec3 at) {
            this.slot = slot;
            this.cur = at;
            this.target = at;
        }

        /**
         * cur is drawn without partial-tick interpolation, so the ball moves in tick steps. The
         * radius pulses by 5% at 0.5 radians per tick; nova adds a warm core and a dark centre,
         * and other styles a white core.
         */
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            double px = cur.f_82479_ - cam.f_82479_;
            double py = cur.f_82480_ - cam.f_82480_;
            double pz = cur.f_82481_ - cam.f_82481_;
            float cr = ((color >> 16) & 0xFF) / 255.0f;
            float cg = ((color >> 8) & 0xFF) / 255.0f;
            float cb = (color & 0xFF) / 255.0f;
            float pulse = 1.0f + 0.05f * (float) Math.sin((age + pt) * 0.5);
            float rr = r * pulse;
            boolean nova = "nova".equals(style);

            fan(b, m, px, py, pz, rr * 1.7f, right, up, cr, cg, cb, 0.22f, cr, cg, cb, 0.0f);
            fan(b, m, px, py, pz, rr * 1.15f, right, up, cr, cg, cb, 0.7f, cr, cg, cb, 0.05f);
            if (nova) {
                fan(b, m, px, py, pz, rr * 0.75f, right, up, 1.0f, 0.85f, 0.55f, 0.95f, cr, cg, cb, 0.7f);
                fan(b, m, px, py, pz, rr * 0.35f, right, up, 0.25f, 0.02f, 0.05f, 0.9f, 1.0f, 0.6f, 0.3f, 0.6f);
            } else {
                fan(b, m, px, py, pz, rr * 0.8f, right, up, 1.0f, 1.0f, 1.0f, 0.95f, cr, cg, cb, 0.75f);
            }
        }
    }

    /**
     * Flying balls follow an eased arc to to, leave trail glows and arcs, and explode with
     * bigExplosion on arrival. Hovering balls ease toward target, grow toward rTarget and draw
     * streaks inward until ttl runs out.
     */
    private static void tickBalls(ClientLevel level) {
        if (BALLS.isEmpty()) {
            return;
        }
        Iterator<Ball> it = BALLS.values().iterator();
        while (it.hasNext()) {
            Ball b = it.next();
            b.age++;
            if (b.flying) {
                b.flyAge++;
                double u = Math.min(1.0, (double) b.flyAge / b.flyTicks);
                // Smoothstep easing, slow at both ends: u = 0.25 gives e = 0.15625 and u = 0.5
                // gives e = 0.5.
                double e = u * u * (3.0 - 2.0 * u);
                Vec3 p = b.from.m_82549_(b.to.m_82546_(b.from).m_82490_(e));
                // Lift of sin(u pi) times 6% of the throw distance: a 50-block throw peaks 3
                // blocks above the straight path at mid-flight.
                double arcUp = Math.sin(u * Math.PI) * b.from.m_82554_(b.to) * 0.06;
                b.cur = p.m_82520_(0, arcUp, 0);

                Vec3 backDir = b.from.m_82546_(b.to);
                // The trail points back toward the start; a zero-length throw falls back to
                // straight up so that a zero vector is never normalised.
                backDir = backDir.m_82556_() < 1.0e-6 ? new Vec3(0, 1, 0) : backDir.m_82541_();
                for (int k = 0; k < 3; k++) {
                    Vec3 back = backDir.m_82490_(RNG.nextDouble() * b.r * 1.5);
                    Glow t = glow(b.cur.f_82479_ + back.f_82479_ + RNG.nextGaussian() * b.r * 0.3,
                            b.cur.f_82480_ + back.f_82480_ + RNG.nextGaussian() * b.r * 0.3,
                            b.cur.f_82481_ + back.f_82481_ + RNG.nextGaussian() * b.r * 0.3,
                            b.r * 0.5f, 0.05f, 12, b.color, 0.5f, 1.0f);
                    t.core = 0.4f;
                }
                if (b.flyAge % 2 == 0) {
                    arc(b.cur, b.r, b.r, b.color);
                }

                // The blast is placed at to; at u = 1 the lift is near zero, so it matches the
                // last drawn position.
                if (b.flyAge >= b.flyTicks) {
                    bigExplosion(level, b.to.f_82479_, b.to.f_82480_, b.to.f_82481_, b.boomSize, b.boomColor, b.boomGround);
                    it.remove();
                }
                continue;
            }
            // Pre-decrement: a ball with ttl 1 is removed on its next tick.
            if (--b.ttl <= 0) {
                it.remove();
                continue;
            }
            // Closes 30% of the gap per tick; after 10 ticks about 97% of a jump is covered, since
            // 0.7 to the tenth is about 0.028.
            b.cur = b.cur.m_82549_(b.target.m_82546_(b.cur).m_82490_(0.3));
            // The radius closes 6% of its gap per tick, so the ball swells slowly.
            b.r = Mth.m_14179_(0.06f, b.r, b.rTarget);

            boolean nova = "nova".equals(b.style);
            for (int k = 0; k < 4; k++) {
                if (nova) {
                    // Nova style: four embers per tick sit just outside the surface and move along
                    // the tangent around the vertical axis, so they swirl around the ball.
                    Vec3 d = randomDir();
                    Vec3 p = b.cur.m_82549_(d.m_82490_(b.r * (1.05 + RNG.nextDouble() * 0.5)));
                    Vec3 tan = d.m_82537_(new Vec3(0, 1, 0));
                    // A direction parallel to the vertical gives a zero tangent; the x axis is
                    // used instead.
                    tan = tan.m_82556_() < 1.0e-6 ? new Vec3(1, 0, 0) : tan.m_82541_().m_82490_(0.12 + RNG.nextDouble() * 0.1);
                    Glow g = glow(p.f_82479_, p.f_82480_, p.f_82481_, 0.25f, 0.04f, 16 + RNG.nextInt(10),
                            RNG.nextBoolean() ? 0xFF8A2A : 0xFF3A1A, 0.85f, 1.0f);
                    g.vx = tan.f_82479_;
                    g.vy = tan.f_82480_;
                    g.vz = tan.f_82481_;
                    g.drag = 0.97;
                    continue;
                }
                Vec3 d = randomDir();
                boolean kame = "kame".equals(b.style);
                // Kame style pulls streaks from closer in (1.5 to 3.1 radii) and more slowly;
                // other styles start 3 to 7 radii out.
                double dist = kame
                        ? b.r * (1.5 + RNG.nextDouble() * 1.6)
                        : b.r * (3.0 + RNG.nextDouble() * 4.0);
                Vec3 start = b.cur.m_82549_(d.m_82490_(dist));
                double speed = kame
                        ? 0.22 + RNG.nextDouble() * 0.18
                        : 0.35 + RNG.nextDouble() * 0.30;
                Vec3 v = d.m_82490_(-speed);
                // Life is the travel time to just inside the surface: from 5 blocks out with r = 1
                // and speed 0.5, (5 - 0.6) / 0.5 gives 8 ticks, with a floor of 4.
                int life = (int) Math.max(4, (dist - b.r * 0.6) / speed);
                streak(start.f_82479_, start.f_82480_, start.f_82481_, v, 0.08f, 2.0f, life,
                        RNG.nextInt(3) == 0 ? 0xFFFFFF : mixWhite(b.color, 0.3f), 0.85f, true, 0.0, 1.0);
            }
            if (b.age % 3 == 0) {
                arc(b.cur, b.r * 1.1, b.r * 0.8, nova ? 0xFF6A2A : b.color);
            }
            if ("kame".equals(b.style) && b.age % 2 == 0) {
                arc(b.cur, b.r * 0.9, b.r * 0.9, mixWhite(b.color, 0.4f));
            }
            if (nova && (b.age % 2 == 0)) {
                Vec3 d = randomDir();
                Glow smoke = glow(b.cur.f_82479_ + d.f_82479_ * b.r, b.cur.f_82480_ + d.f_82480_ * b.r, b.cur.f_82481_ + d.f_82481_ * b.r,
                        b.r * 0.3f, b.r * 0.9f, 20, 0x3A0A0A, 0.35f, 1.2f);
                smoke.additive = false;
                smoke.vy = 0.03;
            }
        }
    }

    /**
     * Orbs tick here instead of in the FX loop; each Orb tick also adds trail glows to FX.
     */
    private static void tickOrbs() {
        if (ORBS.isEmpty()) {
            return;
        }
        Iterator<Orb> it = ORBS.iterator();
        while (it.hasNext()) {
            Orb o = it.next();
            o.tick();
            if (o.dead()) {
                it.remove();
            }
        }
    }

    /**
     * Energy arrival burst in open air with a size floor of 2: flash, two shells, 150 sparks
     * without gravity, 26 arcs and two sounds.
     */
    private static void entrySpace(double x, double y, double z, float w, int color) {
        float s = Math.max(2.0f, w);

        Glow c = glow(x, y, z, s * 0.6f, s * 2.4f, 10, 0xFFFFFF, 0.95f, 1.0f);
        c.core = 1.0f;
        Glow casca = glow(x, y, z, s * 0.9f, s * 4.2f, 26, color, 0.6f, 1.7f);
        casca.core = 0.3f;
        glow(x, y, z, s * 0.4f, s * 5.5f, 44, color, 0.3f, 2.2f);

        for (int i = 0; i < 150; i++) {
            Vec3 v = randomDir().m_82490_(0.35 + RNG.nextDouble() * 0.9);
            streak(x, y, z, v, 0.12f, 2.4f, 20 + RNG.nextInt(20),
                    RNG.nextInt(4) == 0 ? 0xFFFFFF : color, 0.95f, true, 0.0, 0.975);
        }

        Vec3 centro = new Vec3(x, y, z);
        for (int i = 0; i < 26; i++) {
            arc(centro, s * 1.4, s * 1.4, color);
        }

        sfx("zenkaiextra:boss.bigboom", x, y, z, 6.0f, 1.15f);
        sfx("zenkaiextra:boss.surge", x, y, z, 5.0f, 0.9f);
    }

    /**
     * Beam held from an entity toward a moving point. target is the latest point received, and
     * shown is the eased point that is actually drawn.
     */
    private static final class Link {
        final int id;
        Vec3 target;
        Vec3 shown;
        float w = 2.0f;
        int color = 0x6FF4FF;
        int ttl;
        int age;
        boolean vis = true;

        Link(int id) {
            this.id = id;
        }

        /**
         * Beam start: 0.9 blocks from the eye position toward shown, lowered by 0.25. Before shown
         * is set it uses the entity's look vector, and a zero direction becomes +z.
         */
        Vec3 origem(Entity e, float pt) {
            Vec3 olho = e.m_20299_(pt);
            Vec3 dir = shown == null ? e.m_20154_() : shown.m_82546_(olho);
            dir = dir.m_82556_() < 1.0e-6 ? new Vec3(0, 0, 1) : dir.m_82541_();
            return olho.m_82549_(dir.m_82490_(0.9)).m_82492_(0, 0.25, 0);
        }

        /**
         * Fades over the last 6 ticks of ttl. Three lines of width 2.1 w, w and 0.42 w, each
         * pulsing by 12%, plus a white flare at the source.
         */
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt, Entity e) {
            if (shown == null) {
                return;
            }
            float fade = ttl <= 6 ? Math.max(0.0f, ttl / 6.0f) : 1.0f;
            Vec3 a = origem(e, pt);
            float cr = ((color >> 16) & 0xFF) / 255.0f;
            float cg = ((color >> 8) & 0xFF) / 255.0f;
            float cb = (color & 0xFF) / 255.0f;
            float pulso = 1.0f + 0.12f * (float) Math.sin((age + pt) * 0.9);

            line(b, m, cam, a, shown, w * 2.1f * pulso, up, cr, cg, cb, 0.28f * fade, 0.16f * fade);
            line(b, m, cam, a, shown, w * pulso, up, cr, cg, cb, 0.85f * fade, 0.6f * fade);
            line(b, m, cam, a, shown, w * 0.42f * pulso, up, 1.0f, 1.0f, 1.0f, 0.98f * fade, 0.85f * fade);
            fan(b, m, a.f_82479_ - cam.f_82479_, a.f_82480_ - cam.f_82480_, a.f_82481_ - cam.f_82481_, w * 1.6f * pulso,
                    right, up, 1.0f, 1.0f, 1.0f, 0.9f * fade, cr, cg, cb, 0.0f);
        }
    }

    /**
     * Removes a link when its ttl ends or its entity is missing or fails the check on it.
     * Otherwise eases shown 45% toward target and adds glows, streaks, arcs and a periodic sound
     * along the beam.
     */
    private static void tickLinks(ClientLevel level) {
        if (LINKS.isEmpty()) {
            return;
        }
        Iterator<Link> it = LINKS.values().iterator();
        while (it.hasNext()) {
            Link k = it.next();
            Entity e = level.m_6815_(k.id);
            if (--k.ttl <= 0 || e == null || !e.m_6084_() || k.target == null) {
                it.remove();
                continue;
            }
            k.age++;
            k.shown = k.shown == null ? k.target : k.shown.m_82549_(k.target.m_82546_(k.shown).m_82490_(0.45));

            // Partial tick 0 gives the eye position at the end of the tick, which is used for
            // spawning.
            Vec3 a = k.origem(e, 0.0f);
            Vec3 d = k.shown.m_82546_(a);
            double len = d.m_82553_();
            // A beam shorter than half a block spawns nothing this tick but stays alive.
            if (len < 0.5) {
                continue;
            }
            Vec3 u = d.m_82490_(1.0 / len);

            for (int i = 0; i < 3; i++) {
                Vec3 p = a.m_82549_(u.m_82490_(RNG.nextDouble() * len));
                Glow g = glow(p.f_82479_, p.f_82480_, p.f_82481_, k.w * 0.5f, k.w * 1.3f, 6 + RNG.nextInt(5), k.color, 0.45f, 1.0f);
                g.core = 0.5f;
            }
            for (int i = 0; i < 2; i++) {
                Vec3 p = a.m_82549_(u.m_82490_(RNG.nextDouble() * len));
                Vec3 v = randomDir().m_82490_(0.15 + RNG.nextDouble() * 0.25);
                streak(p.f_82479_, p.f_82480_, p.f_82481_, v, 0.07f, 2.0f, 10 + RNG.nextInt(8), 0xFFFFFF, 0.8f, true, 0.0, 0.94);
            }
            if (k.age % 3 == 0) {
                arc(a.m_82549_(u.m_82490_(len * 0.5)), k.w * 1.2, k.w * 1.2, k.color);
            }
            // The beam sound repeats every 10 ticks at the source.
            if (k.age % 10 == 0) {
                sfx("zenkaiextra:boss.beam", a.f_82479_, a.f_82480_, a.f_82481_, 5.0f, 0.85f);
            }
        }
    }

    /**
     * Charge-up state for an entity; power, from 0 to 1, scales the effect.
     */
    private static final class Charge {
        final int id;
        int ttl;
        int age;
        int color = 0x7CFF4A;
        float power;

        Charge(int id) {
            this.id = id;
        }
    }

    /**
     * Each tick pulls five streaks in toward the entity from 1.6 to 4 heights away, pulses a glow,
     * adds arcs and embers, and plays a sound every 14 ticks. The entry is removed when ttl ends
     * or the entity is missing or fails the check on it.
     */
    private static void tickCharges(ClientLevel level) {
        if (CHARGES.isEmpty()) {
            return;
        }
        Iterator<Charge> it = CHARGES.values().iterator();
        while (it.hasNext()) {
            Charge c = it.next();
            Entity e = level.m_6815_(c.id);
            if (--c.ttl <= 0 || e == null || !e.m_6084_()) {
                it.remove();
                continue;
            }
            c.age++;

            AABB bb = e.m_20191_();
            Vec3 centro = bb.m_82399_();
            double w = Math.max(1.0, bb.m_82362_());
            double h = Math.max(1.0, bb.m_82376_());
            // Scale from power: 0.35 at power 0 up to 1.0 at power 1, and 0.675 at power 0.5.
            float k = 0.35f + 0.65f * c.power;

            for (int i = 0; i < 5; i++) {
                Vec3 dir = randomDir();
                double dist = h * (1.6 + RNG.nextDouble() * 2.4);
                Vec3 fora = centro.m_82549_(dir.m_82490_(dist));
                double vel = 0.28 + RNG.nextDouble() * 0.25;
                // Life ends each streak about 0.4 widths from the centre, with a floor of 4 ticks.
                int vida = (int) Math.max(4, (dist - w * 0.4) / vel);
                streak(fora.f_82479_, fora.f_82480_, fora.f_82481_, dir.m_82490_(-vel), 0.09f, 2.1f, vida,
                        RNG.nextInt(4) == 0 ? 0xFFFFFF : mixWhite(c.color, 0.2f), 0.9f, true, 0.0, 1.0);
            }

            Glow g = glow(centro.f_82479_, centro.f_82480_, centro.f_82481_, (float) (w * 0.5 * k), (float) (w * 1.5 * k), 8,
                    c.color, 0.28f * k, 1.0f);
            g.core = 0.35f;

            if (c.age % 2 == 0) {
                arc(centro, w * 0.8, h * 0.45, c.color);
            }
            for (int i = 0; i < 2; i++) {
                Vec3 p = randomIn(bb, 0.8);
                Glow em = glow(p.f_82479_, p.f_82480_, p.f_82481_, 0.2f, 0.03f, 14 + RNG.nextInt(10), mixWhite(c.color, 0.3f), 0.85f, 1.0f);
                em.vy = 0.07 + RNG.nextDouble() * 0.08;
                em.drag = 0.95;
            }

            if (c.age % 14 == 0) {
                // Pitch rises from 0.9 to 1.3 with power.
                sfx("zenkaiextra:boss.charge", centro.f_82479_, centro.f_82480_, centro.f_82481_, 3.5f, 0.9f + 0.4f * c.power);
            }
        }
    }

    /**
     * Aura attached to an entity and refreshed by case 4.
     */
    private static final class Aura {
        final int id;
        int ttl;
        int age;
        int color;

        Aura(int id) {
            this.id = id;
        }
    }

    /**
     * Smoke column at a fixed point; w sets the spread and the puff size.
     */
    private static final class Column {
        final Vec3 pos;
        final float w;
        int ttl;
        int age;

        Column(Vec3 pos, float w, int ttl) {
            this.pos = pos;
            this.w = w;
            this.ttl = ttl;
        }
    }

    /**
     * Each tick the aura adds three rising embers inside the box, a faint heat glow every 2 ticks,
     * an arc every 3 and dark smoke from the upper part every 8. The entry goes when ttl ends or
     * its entity is missing or fails the check on it.
     */
    private static void tickAuras(ClientLevel level) {
        if (AURAS.isEmpty()) {
            return;
        }
        Iterator<Aura> it = AURAS.values().iterator();
        while (it.hasNext()) {
            Aura a = it.next();
            Entity e = level.m_6815_(a.id);
            if (--a.ttl <= 0 || e == null || !e.m_6084_()) {
                it.remove();
                continue;
            }
            a.age++;

            AABB bb = e.m_20191_();
            double w = Math.max(1.0, bb.m_82362_());
            double h = Math.max(1.0, bb.m_82376_());

            for (int k = 0; k < 3; k++) {
                // randomIn keeps x and z within 0.9 of the box spans around its centre and puts y
                // anywhere in its height.
                Vec3 p = randomIn(bb, 0.9);
                Glow em = glow(p.f_82479_, p.f_82480_, p.f_82481_, 0.18f + RNG.nextFloat() * 0.17f, 0.05f, 18 + RNG.nextInt(14),
                        mixWhite(a.color, 0.25f), 0.85f, 1.0f);
                em.vy = 0.06 + RNG.nextDouble() * 0.08;
                em.vx = RNG.nextGaussian() * 0.02;
                em.vz = RNG.nextGaussian() * 0.02;
                em.drag = 0.96;
            }

            if (a.age % 2 == 0) {
                Vec3 p = randomIn(bb, 0.7);
                float r = (float) (w * (0.35 + RNG.nextDouble() * 0.35));
                Glow heat = glow(p.f_82479_, p.f_82480_, p.f_82481_, r, r * 1.6f, 12, a.color, 0.16f, 1.0f);
                heat.vy = 0.04;
            }

            if (a.age % 3 == 0) {
                arc(bb.m_82399_(), w * 0.6, h * 0.5, a.color);
            }

            if (a.age % 8 == 0) {
                Vec3 p = randomIn(bb, 0.6);
                Glow smoke = glow(p.f_82479_, bb.f_82289_ + h * (0.6 + RNG.nextDouble() * 0.4), p.f_82481_,
                        (float) (w * 0.25), (float) (w * 0.7), 36, 0x2B2224, 0.35f, 1.2f);
                smoke.additive = false;
                smoke.vy = 0.05;
                smoke.drag = 0.99;
            }
        }
    }

    /**
     * Smoke every 2 ticks and embers every 5 until ttl runs out; no entity is involved.
     */
    private static void tickColumns() {
        if (COLUMNS.isEmpty()) {
            return;
        }
        Iterator<Column> it = COLUMNS.iterator();
        while (it.hasNext()) {
            Column c = it.next();
            if (--c.ttl <= 0) {
                it.remove();
                continue;
            }
            c.age++;
            if (c.age % 2 == 0) {
                double a = RNG.nextDouble() * TWO_PI;
                double r = RNG.nextDouble() * c.w * 0.5;
                int col = RNG.nextBoolean() ? 0x2B2628 : 0x4A4446;
                Glow p = glow(c.pos.f_82479_ + Math.cos(a) * r, c.pos.f_82480_ + 0.3, c.pos.f_82481_ + Math.sin(a) * r,
                        c.w * 0.25f, c.w * 0.9f, 60 + RNG.nextInt(40), col, 0.55f, 1.1f);
                p.additive = false;
                p.vy = 0.05 + RNG.nextDouble() * 0.04;
                p.vx = RNG.nextGaussian() * 0.01;
                p.vz = RNG.nextGaussian() * 0.01;
                p.drag = 0.995;
            }
            if (c.age % 5 == 0) {
                double a = RNG.nextDouble() * TWO_PI;
                double r = RNG.nextDouble() * c.w * 0.4;
                Glow em = glow(c.pos.f_82479_ + Math.cos(a) * r, c.pos.f_82480_ + 0.5, c.pos.f_82481_ + Math.sin(a) * r,
                        0.2f, 0.04f, 30 + RNG.nextInt(20), 0xFF8A3A, 0.9f, 1.0f);
                em.vy = 0.08 + RNG.nextDouble() * 0.08;
                em.vx = RNG.nextGaussian() * 0.03;
                em.vz = RNG.nextGaussian() * 0.03;
                em.drag = 0.97;
            }
        }
    }

    /**
     * Runs on the END phase only. Clears state when the level is gone or has changed, and skips
     * ticking while paused so effects freeze with the game.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            if (bound != null) {
                clearAll();
            }
            return;
        }
        // A level that differs from the bound one means a world change, so everything is cleared
        // before stale ids can be read.
        if (bound != null && bound != mc.f_91073_) {
            clearAll();
        }
        if (mc.m_91104_()) {
            return;
        }
        bound = mc.f_91073_;

        try {
            // Order matters: delayed tasks and emitters run first and add to FX, so particles
            // spawned this tick are advanced once in the loop below before their first frame.
            tickDelayed();
            tickAuras(mc.f_91073_);
            tickColumns();
            tickOrbs();
            tickBodyArcs(mc.f_91073_);
            tickBalls(mc.f_91073_);
            tickLinks(mc.f_91073_);
            tickCharges(mc.f_91073_);
            tickHakais(mc.f_91073_);
            tickDiscs(mc.f_91073_);
            tickScorch(mc.f_91073_);
            tickBubbles();
            tickSleepers(mc.f_91073_);
            Iterator<Fx> it = FX.iterator();
            while (it.hasNext()) {
                Fx fx = it.next();
                fx.tick();
                if (fx.dead()) {
                    it.remove();
                }
            }
            // Weather runs after the particles, so the storm follows this tick's stormHold.
            tickStorm(mc.f_91073_);
            // The vignette countdown; onRenderGui smooths it with the partial tick.
            if (vigTicks > 0) {
                vigTicks--;
            }
        } catch (Exception e) {
            // Any failure clears everything instead of leaving half-updated emitters to fail again
            // every tick.
            ZenkaiCore.LOGGER.warn("[Bosses] tick dos efeitos falhou", e);
            clearAll();
        }
    }

    /**
     * Eases storm toward 1 while stormHold is positive and toward 0 afterwards, by at most +0.012
     * or -0.008 per tick: about 84 ticks to full strength and 125 to clear. While active it raises
     * the two weather values to at least 0.9 and 0.85 of storm and plays distant thunder; once
     * storm is 0.002 or below, it writes the saved values back.
     */
    private static void tickStorm(ClientLevel level) {
        if (stormHold > 0) {
            stormHold--;
        }
        float target = stormHold > 0 ? 1.0f : 0.0f;
        storm += Mth.m_14036_(target - storm, -0.008f, 0.012f);

        if (storm > 0.002f) {
            float rainNow = level.m_46722_(1.0f);
            float thunderNow = level.m_46661_(1.0f);
            // On the first active tick, save the level's own weather so it can be restored.
            if (savedRain < 0.0f) {
                savedRain = rainNow;
                savedThunder = thunderNow;
            } else {
                // If the level no longer holds the value written last tick, something else changed
                // it; that reading becomes both the value to restore and the floor.
                if (wroteRain >= 0.0f && Math.abs(rainNow - wroteRain) > 1.0e-4f) {
                    savedRain = rainNow;
                }
                if (wroteThunder >= 0.0f && Math.abs(thunderNow - wroteThunder) > 1.0e-4f) {
                    savedThunder = thunderNow;
                }
            }
            // Existing weather is never lowered: with saved rain 0.3 and storm 0.5 the rain
            // written is 0.45, and with saved rain 0.6 it stays 0.6.
            float rain = Math.max(savedRain, storm * 0.9f);
            float thunder = Math.max(savedThunder, storm * 0.85f);
            level.m_46734_(rain);
            level.m_46707_(thunder);
            wroteRain = rain;
            wroteThunder = thunder;

            // Thunder rolls only above half strength, 60 blocks from the player at a random
            // heading and 20 blocks up; the countdown is re-armed either way.
            if (--nextRumble <= 0) {
                nextRumble = 100 + RNG.nextInt(220);
                if (storm > 0.5f && Minecraft.m_91087_().f_91074_ != null) {
                    level.m_6580_(2);
                    Vec3 p = Minecraft.m_91087_().f_91074_.m_20182_();
                    double a = RNG.nextDouble() * TWO_PI;
                    sfx("zenkaiextra:boss.thunder",
                            p.f_82479_ + Math.cos(a) * 60, p.f_82480_ + 20, p.f_82481_ + Math.sin(a) * 60,
                            1.6f, 0.6f + RNG.nextFloat() * 0.3f);
                }
            }
        } else if (savedRain >= 0.0f) {
            // The storm has faded: put the saved weather back and reset the sentinels so the next
            // storm saves a fresh baseline.
            level.m_46734_(savedRain);
            level.m_46707_(savedThunder);
            savedRain = -1.0f;
            wroteRain = -1.0f;
            wroteThunder = -1.0f;
            storm = 0.0f;
        }
    }

    /**
     * A callback that waits for ticks more tickDelayed calls before it runs.
     */
    private static final class Delayed {
        int ticks;
        final Runnable run;

        Delayed(int ticks, Runnable run) {
            this.ticks = ticks;
            this.run = run;
        }
    }

    /**
     * Tasks beyond MAX_DELAYED are dropped without notice.
     */
    private static void later(int ticks, Runnable r) {
        if (DELAYED.size() < MAX_DELAYED) {
            DELAYED.add(new Delayed(ticks, r));
        }
    }

    /**
     * Due tasks are gathered first and run after the scan, so a task that calls later does not
     * change DELAYED while it is being iterated. The count is tested before it is decremented, so
     * a delay of n runs on the (n + 1)-th call and a delay of 0 runs on the next call.
     */
    private static void tickDelayed() {
        if (DELAYED.isEmpty()) {
            return;
        }
        List<Runnable> due = new ArrayList<>();
        Iterator<Delayed> it = DELAYED.iterator();
        while (it.hasNext()) {
            Delayed d = it.next();
            if (d.ticks-- <= 0) {
                it.remove();
                due.add(d.run);
            }
        }
        for (Runnable r : due) {
            r.run();
        }
    }

    /**
     * Drops every effect, restores saved weather to the bound level, stops the music and unbinds.
     * It runs on a level change, on logout and after a failed tick.
     */
    private static void clearAll() {
        FX.clear();
        AURAS.clear();
        COLUMNS.clear();
        DELAYED.clear();
        ORBS.clear();
        BODY_ARCS.clear();
        BALLS.clear();
        LINKS.clear();
        CHARGES.clear();
        HAKAIS.clear();
        DISCS.clear();
        SCORCH.clear();
        BUBBLES.clear();
        SLEEPERS.clear();
        stormHold = 0;
        storm = 0.0f;
        // Weather is restored only when a baseline was saved; errors are swallowed because this
        // runs during teardown.
        if (savedRain >= 0.0f && bound != null) {
            try {
                bound.m_46734_(savedRain);
                bound.m_46707_(savedThunder);
            } catch (Exception ignored) {
            }
        }
        savedRain = -1.0f;
        wroteRain = -1.0f;
        wroteThunder = -1.0f;
        vigTicks = 0;
        if (music != null) {
            try {
                Minecraft.m_91087_().m_91106_().m_120399_(music);
            } catch (Exception ignored) {
            }
            music = null;
        }
        // With bound cleared, the next message or tick binds to whatever level is current.
        bound = null;
    }

    /**
     * Logging out clears effects and puts back the saved weather while the level is still
     * reachable through bound.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clearAll();
    }

    /**
     * Reused every frame to avoid allocation: CLIP holds projection times pose, and FRUSTUM is
     * rebuilt from it. FOLGA pads every sphere test by 2 blocks.
     */
    private static final FrustumIntersection FRUSTUM = new FrustumIntersection();
    private static final Matrix4f CLIP = new Matrix4f();
    private static final float FOLGA = 2.0f;

    /**
     * Camera position for the current frame; it is set before culling so visivel can work relative
     * to it.
     */
    private static double camX;
    private static double camY;
    private static double camZ;

    /**
     * True when a sphere of radius raio at x, y, z is within CULL_DIST + raio of the camera and
     * touches the view frustum. The frustum is built from the camera-relative pose matrix, so the
     * centre is passed relative to the camera. For example, raio 4 stays drawable up to 132 blocks
     * away.
     */
    private static boolean visivel(double x, double y, double z, double raio) {
        double dx = x - camX;
        double dy = y - camY;
        double dz = z - camZ;
        double lim = CULL_DIST + raio;
        if (dx * dx + dy * dy + dz * dz > lim * lim) {
            return false;
        }
        return FRUSTUM.testSphere((float) dx, (float) dy, (float) dz, (float) (raio + FOLGA));
    }

    /**
     * Ends the shared buffer if a draw left it open. If ending fails, the builder is discarded and
     * the failure logged, so the next begin does not find it still building.
     */
    private static void fechaBuffer(Tesselator tess, BufferBuilder buf) {
        if (!buf.m_85732_()) {
            return;
        }
        try {
            tess.m_85914_();
        } catch (Exception e) {
            try {
                buf.m_85730_();
            } catch (Exception ignored) {
            }
            ZenkaiCore.LOGGER.warn("[Bosses] buffer de efeitos fechado à força", e);
        }
    }

    /**
     * Culls and counts every effect, then draws smoke and scorch with normal alpha blending and
     * everything that glows in an additive pass. A pass with nothing counted is skipped, so an
     * empty buffer is never begun.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        // Early exit when nothing draws itself; auras, charges, columns and sleepers appear only
        // through the particles they put in FX.
        if (FX.isEmpty() && ORBS.isEmpty() && BALLS.isEmpty() && LINKS.isEmpty()
                && HAKAIS.isEmpty() && BUBBLES.isEmpty() && DISCS.isEmpty()
                && SCORCH.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cam = camera.m_90583_();
        float pt = event.getPartialTick();
        Matrix4f m = event.getPoseStack().m_85850_().m_252922_();
        Vector3f up = new Vector3f(camera.m_253028_());
        Vector3f right = new Vector3f(camera.m_252775_()).negate();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        camX = cam.f_82479_;
        camY = cam.f_82480_;
        camZ = cam.f_82481_;
        // The frustum is built in camera-relative space from the projection times the pose matrix.
        FRUSTUM.set(CLIP.set(event.getProjectionMatrix()).mul(m));

        int add = 0;
        int alpha = 0;
        // Visibility is stored on each effect here so the draw loops below can skip it without
        // testing again.
        for (Fx fx : FX) {
            fx.vis = visivel(fx.x, fx.y, fx.z, fx.cullRadius());
            if (!fx.vis) {
                continue;
            }
            if (fx.additive) {
                add++;
            } else {
                alpha++;
            }
        }
        for (Orb o : ORBS) {
            o.vis = visivel(o.x, o.y, o.z, o.cullRadius());
            if (o.vis) {
                add++;
            }
        }
        // The cull radius is twice the larger of the current and target radii, which covers the
        // 1.7 r outer fan.
        for (Ball bl : BALLS.values()) {
            bl.vis = visivel(bl.cur.f_82479_, bl.cur.f_82480_, bl.cur.f_82481_,
                    Math.max(bl.r, bl.rTarget) * 2.0);
            if (bl.vis) {
                add++;
            }
        }
        // A link is culled on a sphere around the midpoint between a point on its owner (ox, oy,
        // oz) and shown, with a radius of half that distance plus three widths.
        for (Link k : LINKS.values()) {
            Entity dono = mc.f_91073_.m_6815_(k.id);
            k.vis = false;
            if (dono != null && k.shown != null) {
                double ox = dono.m_20185_();
                double oy = dono.m_20186_() + dono.m_20206_() * 0.5;
                double oz = dono.m_20189_();
                double dx = k.shown.f_82479_ - ox;
                double dy = k.shown.f_82480_ - oy;
                double dz = k.shown.f_82481_ - oz;
                double meio = Math.sqrt(dx * dx + dy * dy + dz * dz) * 0.5;
                k.vis = visivel(ox + dx * 0.5, oy + dy * 0.5, oz + dz * 0.5, meio + k.w * 3.0);
                if (k.vis) {
                    add++;
                }
            }
        }
        // Three times the radius covers the outer orbit rings, which reach about 2.4 r.
        for (Hakai h : HAKAIS.values()) {
            h.vis = visivel(h.cur.f_82479_, h.cur.f_82480_, h.cur.f_82481_, Math.max(h.r, h.rTarget) * 3.0);
            if (h.vis) {
                add++;
            }
        }
        for (Disc d : DISCS) {
            d.vis = visivel(d.cur.f_82479_, d.cur.f_82480_, d.cur.f_82481_, d.r * 2.0);
            if (d.vis) {
                add++;
            }
        }
        for (Bubble bu : BUBBLES) {
            bu.vis = visivel(bu.center.f_82479_, bu.center.f_82480_, bu.center.f_82481_, bu.r * 1.1 + 1.0);
            if (bu.vis) {
                add++;
            }
        }
        for (Scorch sc : SCORCH.values()) {
            sc.vis = visivel(sc.cx, sc.cy, sc.cz, sc.r + 1.0);
            if (sc.vis) {
                alpha++;
            }
        }

        // The blend state is recorded so it can be left as found. Depth testing stays on but depth
        // writes are off, so overlapping translucent quads do not hide each other, and face
        // culling is off because the quads can face either way.
        boolean blendAntes = GL11.glIsEnabled(GL11.GL_BLEND);
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        try {
            // Alpha-blended pieces are drawn first, then additive ones on top.
            if (alpha > 0) {
                RenderSystem.defaultBlendFunc();
                buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
                for (Fx fx : FX) {
                    if (!fx.additive && fx.vis) {
                        fx.render(buf, m, cam, right, up, pt);
                    }
                }
                for (Scorch sc : SCORCH.values()) {
                    if (sc.vis) {
                        sc.render(buf, m, cam, right, up, pt);
                    }
                }
                tess.m_85914_();
            }
            if (add > 0) {
                // Source colour times its alpha is added to the scene, so overlapping glows
                // brighten.
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
                for (Fx fx : FX) {
                    if (fx.additive && fx.vis) {
                        fx.render(buf, m, cam, right, up, pt);
                    }
                }
                for (Orb o : ORBS) {
                    if (o.vis) {
                        o.render(buf, m, cam, right, up, pt);
                    }
                }
                for (Ball bl : BALLS.values()) {
                    if (bl.vis) {
                        bl.render(buf, m, cam, right, up, pt);
                    }
                }
                for (Link k : LINKS.values()) {
                    if (!k.vis) {
                        continue;
                    }
                    // The owner is looked up again because the beam start follows its eye position
                    // at this partial tick.
                    Entity dono = mc.f_91073_.m_6815_(k.id);
                    if (dono != null) {
                        k.render(buf, m, cam, right, up, pt, dono);
                    }
                }
                for (Hakai h : HAKAIS.values()) {
                    if (h.vis) {
                        h.render(buf, m, cam, right, up, pt);
                    }
                }
                for (Disc d : DISCS) {
                    if (d.vis) {
                        d.render(buf, m, cam, right, up, pt);
                    }
                }
                for (Bubble bu : BUBBLES) {
                    if (bu.vis) {
                        bu.render(buf, m, cam, right, up, pt);
                    }
                }
                tess.m_85914_();
            }
        } catch (Exception e) {
            ZenkaiCore.LOGGER.warn("[Bosses] render dos efeitos falhou", e);
        } finally {
            // Se algum draw acima lancou no meio, o buffer ainda esta aberto
            // e o proximo begin() quebraria; fecha antes de restaurar o estado.
            fechaBuffer(tess, buf);
            // State is reset for the rest of the frame; blending is disabled only if it was off
            // before.
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            if (!blendAntes) {
                RenderSystem.disableBlend();
            }
        }
    }

    /**
     * Dark ground patch left by a drain. cy is moved onto the ground, hy holds the edge heights at
     * SCORCH_SEG points, and r eases toward rTarget.
     */
    private static final class Scorch {
        final double cx;
        double cy;
        final double cz;
        final float[] hy = new float[SCORCH_SEG];
        final ClientLevel level;
        float r = 1.0f;
        float rTarget;
        int ttl;
        int age;
        boolean vis = true;

        Scorch(ClientLevel level, double cx, double cy, double cz) {
            this.level = level;
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;
        }

        /**
         * Moves the centre onto the ground first, then samples each edge point from that height,
         * so the 6-block rule in groundY is applied relative to the ground.
         */
        void sample() {
            cy = groundY(level, cx, cy, cz);
            for (int i = 0; i < SCORCH_SEG; i++) {
                double a = TWO_PI * i / SCORCH_SEG;
                hy[i] = (float) groundY(level, cx + Math.cos(a) * r, cy, cz + Math.sin(a) * r);
            }
        }

        /**
         * A fan of SCORCH_SEG triangles from a dark centre at 0.62 alpha to a clear edge, raised
         * 0.06 above the sampled heights; it fades over its last 40 ticks.
         */
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float fade = ttl < 40 ? ttl / 40.0f : 1.0f;
            float a0 = 0.62f * fade;
            float a1 = 0.0f;
            float cxf = (float) (cx - cam.f_82479_);
            float cyf = (float) (cy + 0.06 - cam.f_82480_);
            float czf = (float) (cz - cam.f_82481_);
            for (int i = 0; i < SCORCH_SEG; i++) {
                // Wraps the last segment back to the first point.
                int j = (i + 1) % SCORCH_SEG;
                double ai = TWO_PI * i / SCORCH_SEG;
                double aj = TWO_PI * j / SCORCH_SEG;
                float xi = (float) (cx + Math.cos(ai) * r - cam.f_82479_);
                float zi = (float) (cz + Math.sin(ai) * r - cam.f_82481_);
                float yi = (float) (hy[i] + 0.06 - cam.f_82480_);
                float xj = (float) (cx + Math.cos(aj) * r - cam.f_82479_);
                float zj = (float) (cz + Math.sin(aj) * r - cam.f_82481_);
                float yj = (float) (hy[j] + 0.06 - cam.f_82480_);
                tri(b, m, cxf, cyf, czf, 0.08f, 0.04f, 0.03f, a0,
                        xi, yi, zi, 0.08f, 0.04f, 0.03f, a1,
                        xj, yj, zj, 0.08f, 0.04f, 0.03f, a1);
            }
        }
    }

    /**
     * Starts or grows the scorch for the 8-block cell around x, z. For example, x = 20, z = -5
     * round to cells 3 and -1, and masking -1 to 32 bits keeps a negative z from spilling into the
     * x half of the key. The target radius only grows (floor 3), and life is at least 100 ticks.
     */
    private static void scorch(ClientLevel level, double x, double y, double z, float radius) {
        long key = (Math.round(x / 8.0) << 32) ^ (Math.round(z / 8.0) & 0xFFFFFFFFL);
        Scorch sc = SCORCH.get(key);
        if (sc == null) {
            sc = new Scorch(level, x, y, z);
            sc.r = 1.0f;
            SCORCH.put(key, sc);
        }
        sc.rTarget = Math.max(sc.rTarget, Math.max(3.0f, radius));
        sc.ttl = Math.max(sc.ttl, 100);
    }

    /**
     * Removes spent scorches, eases the radius 3% per tick, samples heights again every 10 ticks
     * and puffs dark smoke every 3.
     */
    private static void tickScorch(ClientLevel level) {
        if (SCORCH.isEmpty()) {
            return;
        }
        Iterator<Scorch> it = SCORCH.values().iterator();
        while (it.hasNext()) {
            Scorch sc = it.next();
            if (--sc.ttl <= 0) {
                it.remove();
                continue;
            }
            sc.age++;
            // Starting at radius 1 with a target of 10, the radius is about 3.4 after 10 ticks.
            sc.r = Mth.m_14179_(0.03f, sc.r, sc.rTarget);
            if (sc.age % 10 == 0) {
                sc.sample();
            }
            if (sc.age % 3 == 0) {
                double a = RNG.nextDouble() * TWO_PI;
                double rr = RNG.nextDouble() * sc.r;
                Glow g = glow(sc.cx + Math.cos(a) * rr, groundY(level, sc.cx + Math.cos(a) * rr, sc.cy, sc.cz + Math.sin(a) * rr) + 0.3,
                        sc.cz + Math.sin(a) * rr, 0.16f, 0.02f, 24 + RNG.nextInt(16), 0x3A2418, 0.7f, 1.0f);
                g.additive = false;
                g.vy = 0.02 + RNG.nextDouble() * 0.03;
            }
        }
    }

    /**
     * Soft glow with four rising sparkles; the size floor is 0.6.
     */
    private static void fruitGlow(double x, double y, double z, float size, int color) {
        float r = Math.max(0.6f, size);
        Glow g = glow(x, y, z, r * 1.6f, r * 2.2f, 44, color, 0.35f, 1.2f);
        g.core = 0.25f;
        for (int i = 0; i < 4; i++) {
            Glow s = glow(x + RNG.nextGaussian() * r * 0.4, y + RNG.nextGaussian() * r * 0.4,
                    z + RNG.nextGaussian() * r * 0.4, 0.16f, 0.02f, 18 + RNG.nextInt(12),
                    mixWhite(color, 0.4f), 0.9f, 1.0f);
            s.vy = 0.05 + RNG.nextDouble() * 0.06;
            s.drag = 0.96;
        }
    }

    /**
     * With to null, scorches the ground under x, z and sends 26 streaks from a ring on the ground
     * up to the point; otherwise sends 30 streaks from a cloud around the point to to. Each streak
     * lives for distance divided by speed, so it ends at its target.
     */
    private static void drain(ClientLevel level, double x, double y, double z, float radius,
                              Vec3 to, int color) {
        Vec3 copa = new Vec3(x, y, z);
        if (to == null) {
            // The ground search starts 20 blocks below the point, so groundY uses the heightmap
            // only within 6 blocks of that lower height.
            double gy = groundY(level, x, y - 20, z);
            scorch(level, x, gy, z, radius);
            for (int i = 0; i < 26; i++) {
                double a = RNG.nextDouble() * TWO_PI;
                double rr = radius * (0.35 + RNG.nextDouble() * 0.65);
                Vec3 de = new Vec3(x + Math.cos(a) * rr, gy + 0.2, z + Math.sin(a) * rr);
                Vec3 d = copa.m_82546_(de);
                double len = d.m_82553_();
                // Sources within 1 block of the target are skipped, since their life would round
                // down to almost nothing.
                if (len < 1.0) {
                    continue;
                }
                double vel = 0.35 + RNG.nextDouble() * 0.25;
                // For example, 12 blocks at 0.5 per tick gives a 24-tick streak.
                streak(de.f_82479_, de.f_82480_, de.f_82481_, d.m_82541_().m_82490_(vel), 0.07f, 2.4f, (int) (len / vel),
                        RNG.nextInt(5) == 0 ? 0xFFFFFF : mixWhite(color, 0.2f), 0.75f, true, 0.0, 1.0);
            }
        } else {
            for (int i = 0; i < 30; i++) {
                Vec3 de = copa.m_82520_(RNG.nextGaussian() * radius * 0.4,
                        RNG.nextGaussian() * radius * 0.25, RNG.nextGaussian() * radius * 0.4);
                Vec3 d = to.m_82546_(de);
                double len = d.m_82553_();
                if (len < 1.0) {
                    continue;
                }
                double vel = 0.45 + RNG.nextDouble() * 0.30;
                streak(de.f_82479_, de.f_82480_, de.f_82481_, d.m_82541_().m_82490_(vel), 0.09f, 2.6f, (int) (len / vel),
                        RNG.nextInt(4) == 0 ? 0xFFFFFF : mixWhite(color, 0.3f), 0.85f, true, 0.0, 1.0);
            }
        }
    }

    /**
     * Spinning disc flying from from to to. u and v form a unit basis at right angles to the
     * flight direction, and render rotates them to spin the disc.
     */
    private static final class Disc {
        final Vec3 from;
        final Vec3 to;
        final int ticks;
        final float r;
        final int color;
        final double ux;
        final double uy;
        final double uz;
        final double vx;
        final double vy;
        final double vz;
        int age;
        Vec3 cur;
        boolean vis = true;

        Disc(Vec3 from, Vec3 to, int ticks, float r, int color) {
            this.from = from;
            this.to = to;
            this.ticks = Math.max(4, ticks);
            this.r = r;
            this.color = color;
            cur = from;
            Vec3 dir = to.m_82546_(from);
            // A zero flight vector falls back to +z, and a vertical direction falls back to the x
            // axis, so the cross products never normalise a zero vector.
            dir = dir.m_82556_() < 1.0e-6 ? new Vec3(0, 0, 1) : dir.m_82541_();
            Vec3 u = dir.m_82537_(new Vec3(0, 1, 0));
            u = u.m_82556_() < 1.0e-6 ? new Vec3(1, 0, 0) : u.m_82541_();
            Vec3 v = dir.m_82537_(u).m_82541_();
            ux = u.f_82479_;
            uy = u.f_82480_;
            uz = u.f_82481_;
            vx = v.f_82479_;
            vy = v.f_82480_;
            vz = v.f_82481_;
        }

        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float cr = ((color >> 16) & 0xFF) / 255.0f;
            float cg = ((color >> 8) & 0xFF) / 255.0f;
            float cb = (color & 0xFF) / 255.0f;

            // O disco gira sobre o proprio eixo em 3D.
            double giro = (age + pt) * 0.4;
            // Rotating the basis by giro, 0.4 radians per tick, spins the rings in their own plane
            // about once every 16 ticks.
            double c = Math.cos(giro);
            double s = Math.sin(giro);
            double ax = ux * c + vx * s;
            double ay = uy * c + vy * s;
            double az = uz * c + vz * s;
            double bx = vx * c - ux * s;
            double by = vy * c - uy * s;
            double bz = vz * c - uz * s;
            // Outer coloured ring of radius r, inner white ring at 0.72 r, and a faint halo.
            orbit(b, m, cam, cur.f_82479_, cur.f_82480_, cur.f_82481_, r, ax, ay, az, bx, by, bz,
                    r * 0.22f, cr, cg, cb, 0.85f, up);
            orbit(b, m, cam, cur.f_82479_, cur.f_82480_, cur.f_82481_, r * 0.72, ax, ay, az, bx, by, bz,
                    r * 0.12f, 1.0f, 1.0f, 1.0f, 0.7f, up);
            fan(b, m, cur.f_82479_ - cam.f_82479_, cur.f_82480_ - cam.f_82480_, cur.f_82481_ - cam.f_82481_, r * 1.3f,
                    right, up, cr, cg, cb, 0.18f, cr, cg, cb, 0.0f);
        }
    }

    /**
     * The disc radius is 0.45 of size with a floor of 0.8; a disc over MAX_DISCS is dropped but
     * its sound still plays.
     */
    private static void killDriver(Vec3 from, Vec3 to, float size, int ticks, int color) {
        if (DISCS.size() < MAX_DISCS) {
            DISCS.add(new Disc(from, to, ticks, Math.max(0.8f, size * 0.45f), color));
        }
        sfx("zenkaiextra:boss.throw", from.f_82479_, from.f_82480_, from.f_82481_, 6.0f, 1.1f);
    }

    /**
     * Moves each disc with u-squared easing, so it starts slow and speeds up: at half its ticks it
     * is a quarter of the way. It leaves glows behind and is removed on arrival.
     */
    private static void tickDiscs(ClientLevel level) {
        if (DISCS.isEmpty()) {
            return;
        }
        Iterator<Disc> it = DISCS.iterator();
        while (it.hasNext()) {
            Disc d = it.next();
            d.age++;
            double u = Math.min(1.0, (double) d.age / d.ticks);
            d.cur = d.from.m_82549_(d.to.m_82546_(d.from).m_82490_(u * u));
            for (int k = 0; k < 3; k++) {
                Glow g = glow(d.cur.f_82479_ + RNG.nextGaussian() * d.r * 0.3,
                        d.cur.f_82480_ + RNG.nextGaussian() * d.r * 0.3,
                        d.cur.f_82481_ + RNG.nextGaussian() * d.r * 0.3,
                        d.r * 0.35f, 0.04f, 10, d.color, 0.5f, 1.0f);
                g.core = 0.3f;
            }
            if (d.age >= d.ticks) {
                it.remove();
            }
        }
    }

    /**
     * Tall beam of light from the ground up to topY. Its front falls from the top to the ground
     * during the first 15% of life, and it fades over the last 20%.
     */
    private static final class Pillar extends Fx {
        float r = 3.0f;
        int color = 0x7CFF4A;
        double topY;

        Pillar(double x, double y, double z, int life) {
            super(x, y, z, life);
        }

        @Override
        float cullRadius() {
            // The origin is at the base, so the cull sphere has to cover the full height plus the
            // radius.
            return (float) (topY - y) + r;
        }

        @Override
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float t = t(pt);
            // queda goes from 0 to 1 over t 0 to 0.15; at t = 0.075 the front is halfway down.
            float queda = Math.min(1.0f, t / 0.15f);
            float alpha = t > 0.8f ? (1.0f - t) / 0.2f : 1.0f;
            if (alpha <= 0.01f) {
                return;
            }
            float cr = ((color >> 16) & 0xFF) / 255.0f;
            float cg = ((color >> 8) & 0xFF) / 255.0f;
            float cb = (color & 0xFF) / 255.0f;
            double alto = topY - y;
            double frente = y + alto * (1.0 - queda);
            float w = Math.max(0.08f, r * 0.07f);
            double giro = (age + pt) * 0.05;
            double ux = Math.cos(giro);
            double uz = Math.sin(giro);
            int aneis = 14;
            // Fifteen horizontal rings from the front up to the top, fading from 0.5 to 0.25 alpha
            // going up.
            for (int i = 0; i <= aneis; i++) {
                double yy = frente + (topY - frente) * ((double) i / aneis);
                float a = alpha * (0.5f - 0.25f * ((float) i / aneis));
                orbit(b, m, cam, x, yy, z, r, ux, 0.0, uz, -uz, 0.0, ux, w,
                        cr, cg, cb, a, up);
            }
            // Cordas verticais girando.
            for (int i = 0; i < 8; i++) {
                double ang = giro * 2.0 + TWO_PI * i / 8.0;
                double px = x + Math.cos(ang) * r;
                double pz = z + Math.sin(ang) * r;
                line(b, m, cam, px, frente, pz, px, topY, pz, w * 1.6f, up,
                        cr, cg, cb, alpha * 0.4f, 0.0f);
            }
            // Linha branca central.
            line(b, m, cam, x, frente, z, x, topY, z, r * 0.5f, up,
                    1.0f, 1.0f, 1.0f, alpha * 0.55f, alpha * 0.1f);
            line(b, m, cam, x, frente, z, x, topY, z, r * 0.22f, up,
                    1.0f, 1.0f, 1.0f, alpha * 0.9f, alpha * 0.2f);
        }
    }

    /**
     * Light pillar rising 120 blocks from the ground under x, z; size floor 1, life floor 20
     * ticks.
     */
    private static void pillar(ClientLevel level, double x, double y, double z,
                               float size, int ticks, int color) {
        double gy = groundY(level, x, y, z);
        Pillar p = new Pillar(x, gy, z, Math.max(20, ticks));
        p.r = Math.max(1.0f, size);
        p.color = color;
        p.topY = gy + 120.0;
        add(p);
        ring(level, x, gy, z, p.r * 0.6f, p.r * 3.2f, 0.8f, 26, color, 0.75f);
        for (int i = 0; i < 70; i++) {
            double a = RNG.nextDouble() * TWO_PI;
            double rr = p.r * (0.2 + RNG.nextDouble() * 1.1);
            Glow g = glow(x + Math.cos(a) * rr, gy + RNG.nextDouble() * 3.0,
                    z + Math.sin(a) * rr, 0.3f, 0.05f, 18 + RNG.nextInt(16),
                    RNG.nextInt(4) == 0 ? 0xFFFFFF : mixWhite(color, 0.3f), 0.9f, 1.2f);
            g.vy = 0.18 + RNG.nextDouble() * 0.30;
            g.drag = 0.97;
        }
        level.m_6580_(4);
        sfx("zenkaiextra:boss.bigboom", x, gy, z, 9.0f, 0.75f);
        later(6, () -> sfx("zenkaiextra:boss.rumble", x, gy, z, 8.0f, 0.6f));
    }

    /**
     * Burst of 26 chains, each of three glows 0.35 apart along one direction. The glows in a chain
     * share a velocity, so they stay in line while gravity bends them.
     */
    private static void chainBurst(double x, double y, double z, float size, int color) {
        float r = Math.max(1.0f, size);
        Glow n = glow(x, y, z, r * 0.7f, r * 2.4f, 12, 0xFFFFFF, 0.9f, 1.6f);
        n.core = 0.6f;
        for (int k = 0; k < 26; k++) {
            Vec3 d = randomDir();
            double vel = 0.35 + RNG.nextDouble() * 0.5;
            for (int j = 0; j < 3; j++) {
                Vec3 p = new Vec3(x, y, z).m_82549_(d.m_82490_(0.35 * j));
                Glow g = glow(p.f_82479_, p.f_82480_, p.f_82481_, 0.26f, 0.03f, 16 + RNG.nextInt(14),
                        color, 0.95f, 1.0f);
                g.vx = d.f_82479_ * vel;
                g.vy = d.f_82480_ * vel + 0.05;
                g.vz = d.f_82481_ * vel;
                g.drag = 0.93;
                g.grav = 0.012;
                g.core = 0.45f;
            }
        }
        for (int k = 0; k < 4; k++) {
            arc(new Vec3(x, y, z), r * 1.2, r * 0.9, color);
        }
        sfx("zenkaiextra:boss.surge", x, y, z, 6.0f, 1.35f);
        later(3, () -> sfx("zenkaiextra:boss.boom", x, y, z, 6.0f, 1.1f));
    }

    /**
     * Two ground rings plus 44 particles that travel with the outer ring.
     */
    private static void shockRing(ClientLevel level, double x, double y, double z,
                                  float size, int ticks, int color) {
        double gy = groundY(level, x, y, z);
        ring(level, x, gy, z, 1.2f, Math.max(3.0f, size), 1.1f, Math.max(10, ticks),
                color, 0.85f);
        ring(level, x, gy, z, 0.6f, Math.max(3.0f, size) * 0.75f, 0.7f,
                Math.max(8, ticks - 4), mixWhite(color, 0.45f), 0.7f);
        // Anel de particulas andando junto com o de luz.
        int n = 44;
        for (int i = 0; i < n; i++) {
            double a = TWO_PI * i / n;
            // Particle speed is final radius over life: size 12 over 24 ticks gives 0.5 per tick,
            // matching the ring's spread, and drag 0.995 lets them lag slightly behind it.
            double vel = Math.max(3.0f, size) / Math.max(10, ticks);
            Glow g = glow(x + Math.cos(a) * 1.2, gy + 0.3, z + Math.sin(a) * 1.2,
                    0.34f, 0.06f, Math.max(10, ticks), mixWhite(color, 0.25f), 0.8f, 1.0f);
            g.vx = Math.cos(a) * vel;
            g.vz = Math.sin(a) * vel;
            g.vy = 0.05;
            g.drag = 0.995;
        }
        sfx("zenkaiextra:boss.boom", x, gy, z, 7.0f, 0.95f);
    }

    /**
     * Globe state for the single slot; it hovers toward target while growing, or flies from from
     * to to.
     */
    private static final class Hakai {
        final int slot;
        Vec3 cur;
        Vec3 target;
        Vec3 from;
        Vec3 to;
        float r = 0.15f;
        float rTarget = 1.0f;
        int color = 0xB46BFF;
        int ttl;
        int age;
        int flyTicks;
        int flyAge;
        boolean flying;
        boolean vis = true;

        Hakai(int slot, Vec3 at) {
            this.slot = slot;
            cur = at;
            target = at;
        }

        /**
         * Four nested fans from a faint wide halo to a white centre, breathing by 4%, then three
         * tilted orbit rings, each with a faster bright point running along it.
         */
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            double px = cur.f_82479_ - cam.f_82479_;
            double py = cur.f_82480_ - cam.f_82480_;
            double pz = cur.f_82481_ - cam.f_82481_;
            float cr = ((color >> 16) & 0xFF) / 255.0f;
            float cg = ((color >> 8) & 0xFF) / 255.0f;
            float cb = (color & 0xFF) / 255.0f;
            float t = age + pt;
            float rr = r * (1.0f + 0.04f * (float) Math.sin(t * 0.35));
            // Casca colorida com miolo branco.
            fan(b, m, px, py, pz, rr * 2.0f, right, up, cr, cg, cb, 0.16f, cr, cg, cb, 0.0f);
            fan(b, m, px, py, pz, rr * 1.2f, right, up, cr, cg, cb, 0.62f, cr, cg, cb, 0.04f);
            fan(b, m, px, py, pz, rr * 0.62f, right, up, 1.0f, 1.0f, 1.0f, 0.95f, cr, cg, cb, 0.8f);
            fan(b, m, px, py, pz, rr * 0.26f, right, up, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.9f);
            // Tres orbitas inclinadas girando em volta do globo.
            float w = Math.max(0.05f, rr * 0.11f);
            for (int i = 0; i < 3; i++) {
                // Each ring turns at its own rate, starting 2.09 radians from the previous one,
                // and tilts 0.7 radians more than the one before.
                double giro = t * (0.045 + i * 0.016) + i * 2.09;
                double incl = 0.9 + i * 0.7;
                // Base ortonormal do eixo desta orbita.
                double ux = Math.cos(giro);
                double uz = Math.sin(giro);
                // v is a unit vector at right angles to u, since their dot product cancels, so
                // each ring is a circle tilted incl from flat.
                double vx = -Math.sin(giro) * Math.cos(incl);
                double vy = Math.sin(incl);
                double vz = Math.cos(giro) * Math.cos(incl);
                double raio = rr * (1.75 + i * 0.32);
                orbit(b, m, cam, cur.f_82479_, cur.f_82480_, cur.f_82481_, raio,
                        ux, 0.0, uz, vx, vy, vz, w, cr, cg, cb, 0.55f, up);
                // Ponto mais rapido correndo na mesma orbita.
                double a = t * (0.16 + i * 0.05) + i * 2.4;
                double ca = Math.cos(a) * raio;
                double sa = Math.sin(a) * raio;
                // Uses the same parametrisation as orbit, so the point lies on its ring.
                double ex = cur.f_82479_ + ux * ca + vx * sa;
                double ey = cur.f_82480_ + vy * sa;
                double ez = cur.f_82481_ + uz * ca + vz * sa;
                fan(b, m, ex - cam.f_82479_, ey - cam.f_82480_, ez - cam.f_82481_, rr * 0.5f,
                        right, up, 1.0f, 1.0f, 1.0f, 0.9f, cr, cg, cb, 0.0f);
                fan(b, m, ex - cam.f_82479_, ey - cam.f_82480_, ez - cam.f_82481_, rr * 0.2f,
                        right, up, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.85f);
            }
        }
    }

    /**
     * Draws a circle of radius raio in the plane of u and v as 30 line segments of width w; it is
     * a true circle only when u and v are unit length and at right angles.
     */
    private static void orbit(BufferBuilder b, Matrix4f m, Vec3 cam, double cx, double cy, double cz,
                              double raio, double ux, double uy, double uz,
                              double vx, double vy, double vz, float w,
                              float cr, float cg, float cb, float alpha, Vector3f up) {
        int seg = 30;
        // Starts at angle 0; each step draws from the previous point to the next and ends back at
        // the start.
        double px = cx + ux * raio;
        double py = cy + uy * raio;
        double pz = cz + uz * raio;
        for (int i = 1; i <= seg; i++) {
            double a = TWO_PI * i / seg;
            double ca = Math.cos(a) * raio;
            double sa = Math.sin(a) * raio;
            double qx = cx + ux * ca + vx * sa;
            double qy = cy + uy * ca + vy * sa;
            double qz = cz + uz * ca + vz * sa;
            line(b, m, cam, px, py, pz, qx, qy, qz, w, up, cr, cg, cb, alpha, alpha);
            px = qx;
            py = qy;
            pz = qz;
        }
    }

    /**
     * The slot is fixed at 0, and ticks of 0 or less removes the globe. A param above 0.5 throws
     * it toward the second point over at least 4 ticks, raising the radius to at least 0.8 of its
     * target; otherwise it hovers toward the first point with its life extended.
     */
    private static void hakai(BossFxS2C msg) {
        int slot = 0;
        if (msg.ticks <= 0) {
            HAKAIS.remove(slot);
            return;
        }
        Hakai h = HAKAIS.get(slot);
        Vec3 at = new Vec3(msg.x, msg.y, msg.z);
        if (h == null) {
            h = new Hakai(slot, at);
            HAKAIS.put(slot, h);
            sfx("zenkaiextra:boss.charge", msg.x, msg.y, msg.z, 5.0f, 1.5f);
        }
        h.color = msg.color == 0 ? 0xB46BFF : msg.color;
        h.rTarget = Math.max(0.4f, msg.size);
        if (msg.param > 0.5f) {
            h.flying = true;
            h.from = h.cur;
            h.to = new Vec3(msg.x2, msg.y2, msg.z2);
            h.flyTicks = Math.max(4, msg.ticks);
            h.flyAge = 0;
            // Throw lifetime is the flight plus 4 ticks, so ttl cannot end the flight before
            // arrival.
            h.ttl = h.flyTicks + 4;
            h.r = Math.max(h.r, h.rTarget * 0.8f);
            sfx("zenkaiextra:boss.throw", h.cur.f_82479_, h.cur.f_82480_, h.cur.f_82481_, 6.0f, 1.4f);
        } else {
            h.target = at;
            h.ttl = Math.max(h.ttl, msg.ticks);
        }
    }

    /**
     * Unlike tickBalls, arrival here just removes the globe; no explosion is spawned.
     */
    private static void tickHakais(ClientLevel level) {
        if (HAKAIS.isEmpty()) {
            return;
        }
        Iterator<Hakai> it = HAKAIS.values().iterator();
        while (it.hasNext()) {
            Hakai h = it.next();
            if (--h.ttl <= 0) {
                it.remove();
                continue;
            }
            h.age++;
            if (h.flying) {
                h.flyAge++;
                double u = Math.min(1.0, (double) h.flyAge / h.flyTicks);
                // Quadratic easing makes the globe accelerate toward to.
                double e = u * u;
                h.cur = h.from.m_82549_(h.to.m_82546_(h.from).m_82490_(e));
                // O globo cresce enquanto voa.
                h.r = Mth.m_14179_(0.2f, h.r, h.rTarget);
                if (h.flyAge >= h.flyTicks) {
                    it.remove();
                    continue;
                }
            } else {
                // Hovering closes 35% of the gap to target and 9% of the radius gap each tick.
                h.cur = h.cur.m_82549_(h.target.m_82546_(h.cur).m_82490_(0.35));
                h.r = Mth.m_14179_(0.09f, h.r, h.rTarget);
            }
            // Rastros puxados de fora para dentro do globo.
            for (int k = 0; k < 3; k++) {
                Vec3 d = randomDir();
                // Streaks start 2.4 to 5.4 radii out and live until they reach half a radius in,
                // with a floor of 4 ticks.
                double dist = h.r * (2.4 + RNG.nextDouble() * 3.0);
                Vec3 fora = h.cur.m_82549_(d.m_82490_(dist));
                double vel = 0.30 + RNG.nextDouble() * 0.22;
                int vida = (int) Math.max(4, (dist - h.r * 0.5) / vel);
                streak(fora.f_82479_, fora.f_82480_, fora.f_82481_, d.m_82490_(-vel), 0.08f, 2.2f, vida,
                        RNG.nextInt(4) == 0 ? 0xFFFFFF : mixWhite(h.color, 0.25f), 0.9f, true, 0.0, 1.0);
            }
            if (h.age % 4 == 0) {
                arc(h.cur, h.r * 1.4, h.r * 1.1, h.color);
            }
            if (h.age % 18 == 0) {
                sfx("zenkaiextra:boss.charge", h.cur.f_82479_, h.cur.f_82480_, h.cur.f_82481_, 3.0f, 1.6f);
            }
        }
    }

    /**
     * Erases globes whose centre lies within 2 r of the point (squared distance below 4 r
     * squared), pulls 90 streaks inward, and then the delayed task adds a white flash and 26
     * sparks.
     */
    private static void hakaiErase(double x, double y, double z, float size, int color) {
        float r = Math.max(1.5f, size);
        // Remove os globos proximos ao ponto apagado.
        HAKAIS.values().removeIf(h -> h.cur.m_82531_(x, y, z) < r * r * 4.0);
        // Rastros convergindo para o ponto apagado.
        for (int i = 0; i < 90; i++) {
            Vec3 d = randomDir();
            double dist = r * (0.6 + RNG.nextDouble() * 1.8);
            Vec3 fora = new Vec3(x, y, z).m_82549_(d.m_82490_(dist));
            double vel = 0.5 + RNG.nextDouble() * 0.5;
            // Distance over speed makes each streak reach the centre as it dies, with a floor of 3
            // ticks.
            int vida = (int) Math.max(3, dist / vel);
            streak(fora.f_82479_, fora.f_82480_, fora.f_82481_, d.m_82490_(-vel), 0.11f, 2.6f, vida,
                    RNG.nextInt(3) == 0 ? 0xFFFFFF : mixWhite(color, 0.25f), 0.95f, true, 0.0, 1.0);
        }
        Glow n = glow(x, y, z, r * 0.9f, 0.02f, 16, color, 0.9f, 1.6f);
        n.core = 0.55f;
        // Meio segundo depois, o clarao de volta.
        later(10, () -> {
            Glow f = glow(x, y, z, 0.05f, r * 1.4f, 10, 0xFFFFFF, 0.85f, 1.8f);
            f.core = 0.6f;
            for (int i = 0; i < 26; i++) {
                Vec3 d = randomDir();
                // Fagulhas saindo do ponto.
                Glow g = glow(x, y, z, 0.22f, 0.02f, 14 + RNG.nextInt(10),
                        mixWhite(color, 0.4f), 0.8f, 1.0f);
                g.vx = d.f_82479_ * 0.35;
                g.vy = d.f_82480_ * 0.35;
                g.vz = d.f_82481_ * 0.35;
                g.drag = 0.90;
            }
            sfx("zenkaiextra:boss.surge", x, y, z, 5.0f, 1.9f);
        });
        sfx("zenkaiextra:boss.charge", x, y, z, 6.0f, 0.55f);
    }

    /**
     * Arena dome; r eases toward rTarget.
     */
    private static final class Bubble {
        Vec3 center;
        float r = 1.0f;
        float rTarget = 40.0f;
        int color = 0xB46BFF;
        int ttl;
        int age;
        boolean vis = true;

        Bubble(Vec3 c) {
            this.center = c;
        }

        /**
         * Six vertical great circles turning slowly and five horizontal latitude circles from
         * -1.04 to 1.04 radians; line width grows with the radius, floor 0.12.
         */
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float cr = ((color >> 16) & 0xFF) / 255.0f;
            float cg = ((color >> 8) & 0xFF) / 255.0f;
            float cb = (color & 0xFF) / 255.0f;
            float t = age + pt;
            double raio = r * (1.0 + 0.004 * Math.sin(t * 0.06));
            float w = Math.max(0.12f, (float) raio * 0.009f);
            // Cupula de aros verticais girando devagar.
            float a = 0.20f + 0.05f * (float) Math.sin(t * 0.08);
            double giro = t * 0.0016;
            for (int i = 0; i < 6; i++) {
                // Steps of pi / 6 over six full circles cover every longitude once.
                double ang = giro + Math.PI * i / 6.0;
                double ux = Math.cos(ang);
                double uz = Math.sin(ang);
                orbit(b, m, cam, center.f_82479_, center.f_82480_, center.f_82481_, raio,
                        ux, 0.0, uz, 0.0, 1.0, 0.0, w, cr, cg, cb, a, up);
            }
            // Latitudes horizontais pra cupula ler como globo, nao como pratos.
            double ex = Math.cos(giro);
            double ez = Math.sin(giro);
            for (int i = -2; i <= 2; i++) {
                double lat = i * 0.52;
                // A latitude at angle lat has radius raio cos(lat) and sits raio sin(lat) above
                // the centre: with raio 40 and lat 0.52 that is about 34.7 across and 19.9 up.
                double rr = raio * Math.cos(lat);
                double yy = center.f_82480_ + raio * Math.sin(lat);
                orbit(b, m, cam, center.f_82479_, yy, center.f_82481_, rr,
                        ex, 0.0, ez, -ez, 0.0, ex, w, cr, cg, cb, a * 0.8f, up);
            }
        }
    }

    /**
     * Counts down ttl, eases the radius 5% per tick, and slides two glows along the surface each
     * tick.
     */
    private static void tickBubbles() {
        if (BUBBLES.isEmpty()) {
            return;
        }
        Iterator<Bubble> it = BUBBLES.iterator();
        while (it.hasNext()) {
            Bubble bu = it.next();
            if (--bu.ttl <= 0) {
                it.remove();
                continue;
            }
            bu.age++;
            bu.r = Mth.m_14179_(0.05f, bu.r, bu.rTarget);
            // Particulas deslizando pela superficie da cupula.
            for (int k = 0; k < 2; k++) {
                Vec3 d = randomDir();
                Vec3 p = bu.center.m_82549_(d.m_82490_(bu.r));
                Vec3 tan = d.m_82537_(new Vec3(0, 1, 0));
                tan = tan.m_82556_() < 1.0e-6 ? new Vec3(1, 0, 0)
                        : tan.m_82541_().m_82490_(0.10 + RNG.nextDouble() * 0.10);
                Glow g = glow(p.f_82479_, p.f_82480_, p.f_82481_, 0.30f, 0.05f, 18 + RNG.nextInt(12),
                        mixWhite(bu.color, 0.3f), 0.55f, 1.0f);
                g.vx = tan.f_82479_;
                g.vy = tan.f_82480_;
                g.vz = tan.f_82481_;
                g.drag = 0.97;
            }
        }
    }

    /**
     * Centre of the current bubble, or null when there is none.
     */
    public static Vec3 arenaCenter() {
        return BUBBLES.isEmpty() ? null : BUBBLES.get(0).center;
    }

    /**
     * Warp-out: 60 motes shooting up within the width (floor 0.6), a flat flash, and a ring of 26
     * sparks spreading outward.
     */
    private static void warpOut(double x, double y, double z, float w, int color) {
        float largura = Math.max(0.6f, w);
        for (int i = 0; i < 60; i++) {
            double a = RNG.nextDouble() * TWO_PI;
            double rr = largura * (0.2 + RNG.nextDouble() * 0.8);
            Glow g = glow(x + Math.cos(a) * rr, y + RNG.nextDouble() * 2.4, z + Math.sin(a) * rr,
                    0.24f, 0.04f, 16 + RNG.nextInt(18),
                    RNG.nextInt(4) == 0 ? 0xFFFFFF : mixWhite(color, 0.35f), 0.9f, 1.2f);
            g.vy = 0.35 + RNG.nextDouble() * 0.45;
            g.drag = 0.99;
        }
        Glow n = glow(x, y + 1.0, z, largura * 0.9f, largura * 0.1f, 14, color, 0.8f, 1.5f);
        n.core = 0.5f;
        for (int i = 0; i < 26; i++) {
            double a = TWO_PI * i / 26.0;
            Glow g = glow(x + Math.cos(a) * largura * 0.5, y + 0.2, z + Math.sin(a) * largura * 0.5,
                    0.22f, 0.02f, 14, mixWhite(color, 0.4f), 0.7f, 1.2f);
            g.vx = Math.cos(a) * 0.09;
            g.vz = Math.sin(a) * 0.09;
            g.vy = 0.05;
            g.drag = 0.93;
        }
        sfx("zenkaiextra:boss.surge", x, y, z, 4.0f, 1.7f);
    }

    /**
     * Sleep marker attached to an entity.
     */
    private static final class Sleeper {
        final int id;
        int ttl;
        int age;
        int color = 0xCFE4FF;

        Sleeper(int id) {
            this.id = id;
        }
    }

    /**
     * Removes an entry when ttl ends or its entity is missing or fails the check on it; otherwise
     * releases a Z every 22 ticks above the top of the box, 0.45 to the side of its centre.
     */
    private static void tickSleepers(ClientLevel level) {
        if (SLEEPERS.isEmpty()) {
            return;
        }
        Iterator<Sleeper> it = SLEEPERS.values().iterator();
        while (it.hasNext()) {
            Sleeper s = it.next();
            Entity e = level.m_6815_(s.id);
            if (--s.ttl <= 0 || e == null || !e.m_6084_()) {
                it.remove();
                continue;
            }
            s.age++;
            // Um Z a cada 22 ticks, subindo e sumindo sobre a cabeca.
            if (s.age % 22 == 0) {
                AABB bb = e.m_20191_();
                double hx = bb.m_82399_().f_82479_ + 0.45;
                double hy = bb.f_82292_ + 0.15;
                double hz = bb.m_82399_().f_82481_;
                sleepZ(hx, hy, hz, s.color);
            }
        }
    }

    /**
     * A 70-tick Z drawn in the additive pass.
     */
    private static void sleepZ(double x, double y, double z, int color) {
        ZMark zm = new ZMark(x, y, z, 70);
        zm.color = color;
        zm.additive = true;
        add(zm);
    }

    /**
     * Drifting Z: it rises 0.035 per tick, about 2.45 blocks over 70 ticks, with a small random
     * sideways drift.
     */
    private static final class ZMark extends Fx {
        int color = 0xCFE4FF;
        final double drift = (RNG.nextDouble() - 0.5) * 0.02;

        ZMark(double x, double y, double z, int life) {
            super(x, y, z, life);
        }

        @Override
        void tick() {
            super.tick();
            y += 0.035;
            x += drift;
        }

        @Override
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            // k runs from 1 to 0 over life; alpha k squared times 0.9 fades late, and the letter
            // grows from 0.22 to 0.52.
            float k = 1.0f - ((age + pt) / life);
            if (k <= 0.0f) {
                return;
            }
            float a = k * k * 0.9f;
            float s = 0.22f + (1.0f - k) * 0.30f;
            float cr = ((color >> 16) & 0xFF) / 255.0f;
            float cg = ((color >> 8) & 0xFF) / 255.0f;
            float cb = (color & 0xFF) / 255.0f;
            // Letra Z voltada pra camera: tres tracos.
            double rx = (double) right.x * s;
            double ry = (double) right.y * s;
            double rz = (double) right.z * s;
            double ux = (double) up.x * s;
            double uy = (double) up.y * s;
            double uz = (double) up.z * s;
            // Corners of a square of half-size s in the camera plane; the top edge, the diagonal
            // and the bottom edge form the Z.
            double tlx = x - rx + ux, tly = y - ry + uy, tlz = z - rz + uz;
            double trx = x + rx + ux, trY = y + ry + uy, trz = z + rz + uz;
            double blx = x - rx - ux, bly = y - ry - uy, blz = z - rz - uz;
            double brx = x + rx - ux, bry = y + ry - uy, brz = z + rz - uz;
            float w = s * 0.30f;
            line(b, m, cam, tlx, tly, tlz, trx, trY, trz, w, up, cr, cg, cb, a, a);
            line(b, m, cam, trx, trY, trz, blx, bly, blz, w, up, cr, cg, cb, a, a);
            line(b, m, cam, blx, bly, blz, brx, bry, brz, w, up, cr, cg, cb, a, a);
        }
    }

    /**
     * Starts a vignette pulse, replacing any running one; ticks has a floor of 1.
     */
    private static void pulse(float peak, int ticks) {
        vigPeak = peak;
        vigTotal = Math.max(1, ticks);
        vigTicks = vigTotal;
    }

    /**
     * Screen-edge vignette with alpha equal to peak times k squared, where k is the remaining
     * fraction; pulse(0.5, 16) gives 0.5 times 0.25, or 0.125, after 8 ticks.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (vigTicks <= 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Skipped without a player, or when the options flag checked here is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        float k = Math.max(0.0f, (vigTicks - mc.getPartialTick()) / vigTotal);
        float a = vigPeak * k * k;
        if (a <= 0.004f) {
            return;
        }
        int w = g.m_280182_();
        int h = g.m_280206_();
        // Each band is as deep as 28% of the smaller screen side.
        float th = Math.min(w, h) * 0.28f;
        g.m_280262_();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        boolean blendAntes = GL11.glIsEnabled(GL11.GL_BLEND);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder b = tess.m_85915_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        try {
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            float r = 1.0f;
            float gr = 0.12f;
            float bl = 0.10f;
            // Quatro bandas de borda, intensas na borda e mortas pro centro.
            quad(b, m, 0, 0, w, 0, w, th, 0, th, r, gr, bl, a, a, 0, 0);
            quad(b, m, 0, h - th, w, h - th, w, h, 0, h, r, gr, bl, 0, 0, a, a);
            quad(b, m, 0, 0, th, 0, th, h, 0, h, r, gr, bl, a, 0, 0, a);
            quad(b, m, w - th, 0, w, 0, w, h, w - th, h, r, gr, bl, 0, a, a, 0);
            tess.m_85914_();
        } catch (Exception e) {
            ZenkaiCore.LOGGER.warn("[Bosses] vinheta do coração falhou", e);
        } finally {
            // Fecha o buffer se o draw lancou no meio.
            fechaBuffer(tess, b);
            if (!blendAntes) {
                RenderSystem.disableBlend();
            }
        }
    }

    /**
     * Emits four flat vertices at depth 0 for the QUADS buffer, each with its own alpha.
     */
    private static void quad(BufferBuilder b, Matrix4f m, float x0, float y0, float x1, float y1,
                             float x2, float y2, float x3, float y3, float r, float g, float bl,
                             float a0, float a1, float a2, float a3) {
        b.m_252986_(m, x0, y0, 0).m_85950_(r, g, bl, a0).m_5752_();
        b.m_252986_(m, x1, y1, 0).m_85950_(r, g, bl, a1).m_5752_();
        b.m_252986_(m, x2, y2, 0).m_85950_(r, g, bl, a2).m_5752_();
        b.m_252986_(m, x3, y3, 0).m_85950_(r, g, bl, a3).m_5752_();
    }

    /**
     * Base particle. ox, oy and oz hold the position from the start of the tick for interpolation,
     * and life is at least 1 so t never divides by zero.
     */
    private abstract static class Fx {
        double x;
        double y;
        double z;
        double ox;
        double oy;
        double oz;
        int age;
        int life;
        boolean additive = true;
        boolean vis = true;

        Fx(double x, double y, double z, int life) {
            this.ox = x;
            this.x = x;
            this.oy = y;
            this.y = y;
            this.oz = z;
            this.z = z;
            this.life = Math.max(1, life);
        }

        /**
         * Default cull radius for types that do not override it.
         */
        float cullRadius() {
            return 4.0f;
        }

        /**
         * Saves the previous position before a subclass moves, then adds one to age.
         */
        void tick() {
            ox = x;
            oy = y;
            oz = z;
            age++;
        }

        boolean dead() {
            return age >= life;
        }

        /**
         * Fraction of life including the partial tick, clamped to 0..1.
         */
        float t(float pt) {
            return Mth.m_14036_((age + pt) / life, 0.0f, 1.0f);
        }

        double ix(float pt) {
            return Mth.m_14139_(pt, ox, x);
        }

        double iy(float pt) {
            return Mth.m_14139_(pt, oy, y);
        }

        double iz(float pt) {
            return Mth.m_14139_(pt, oz, z);
        }

        abstract void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt);
    }

    /**
     * Camera-facing disc that grows from r0 to r1 and fades with power fadePow, optionally moving
     * with velocity, drag and gravity.
     */
    private static final class Glow extends Fx {
        float r0;
        float r1;
        float alpha;
        float cr;
        float cg;
        float cb;
        float core;
        float fadePow = 1.0f;
        double vx;
        double vy;
        double vz;
        double drag = 1.0;
        double grav;

        Glow(double x, double y, double z, int life) {
            super(x, y, z, life);
        }

        @Override
        float cullRadius() {
            return Math.max(r0, r1);
        }

        @Override
        void tick() {
            super.tick();
            x += vx;
            y += vy;
            z += vz;
            vx *= drag;
            vz *= drag;
            // Gravity is subtracted after drag, so with drag 0.93 and grav 0.012, as in
            // chainBurst, the vertical speed settles near -0.012 / 0.07, about -0.171.
            vy = vy * drag - grav;
        }

        @Override
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float t = t(pt);
            // For example, r0 0.6 and r1 2.2 at t 0.5 give radius 1.4, and alpha 0.95 with fadePow
            // 1 gives 0.475.
            float r = Mth.m_14179_(t, r0, r1);
            float a = alpha * (float) Math.pow(1.0f - t, fadePow);
            if (a <= 0.004f || r <= 0.005f) {
                return;
            }
            // core blends the centre colour toward white, 0 keeping the colour and 1 giving pure
            // white; the rim keeps the original colour at zero alpha.
            float ccr = cr + (1.0f - cr) * core;
            float ccg = cg + (1.0f - cg) * core;
            float ccb = cb + (1.0f - cb) * core;
            fan(b, m, ix(pt) - cam.f_82479_, iy(pt) - cam.f_82480_, iz(pt) - cam.f_82481_, r,
                    right, up, ccr, ccg, ccb, a, cr, cg, cb, 0.0f);
        }
    }

    /**
     * Moving spark drawn as a line from its position back along its velocity times stretch.
     */
    private static final class Streak extends Fx {
        double vx;
        double vy;
        double vz;
        double drag = 1.0;
        double grav;
        float w;
        float stretch;
        float alpha;
        float cr;
        float cg;
        float cb;

        Streak(double x, double y, double z, int life) {
            super(x, y, z, life);
        }

        @Override
        float cullRadius() {
            // The cull radius covers the tail length plus the width.
            return (float) (Math.sqrt(vx * vx + vy * vy + vz * vz) * stretch) + w;
        }

        @Override
        void tick() {
            super.tick();
            x += vx;
            y += vy;
            z += vz;
            vx *= drag;
            vz *= drag;
            vy = vy * drag - grav;
        }

        @Override
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float t = t(pt);
            float a = alpha * (1.0f - t);
            if (a <= 0.004f) {
                return;
            }
            double px = ix(pt);
            double py = iy(pt);
            double pz = iz(pt);
            // Width halves over life; additive streaks fade to nothing at the tail, while
            // alpha-blended ones stay solid along their length.
            line(b, m, cam, px, py, pz, px - vx * stretch, py - vy * stretch, pz - vz * stretch,
                    w * (1.0f - t * 0.5f), up, cr, cg, cb, a, additive ? 0.0f : a);
        }
    }

    /**
     * Expanding ground band from r0 to r1. hy holds heights at the radius sampled last and hyNext
     * at the radius RING_SAMPLE ticks later, and render blends between them.
     */
    private static final class Ring extends Fx {
        final ClientLevel level;
        float[] hy = new float[RING_SEG];
        float[] hyNext = new float[RING_SEG];
        int hyTick;
        float r0;
        float r1;
        float w;
        float alpha;
        float cr;
        float cg;
        float cb;

        Ring(ClientLevel level, double x, double y, double z, int life) {
            super(x, y, z, life);
            this.level = level;
        }

        @Override
        float cullRadius() {
            return Math.max(r0, r1) + w;
        }

        /**
         * Radius at a given tick: with life 16, r0 2.5 and r1 10, tick 5 gives about 4.84.
         */
        float raioEm(int tick) {
            return Mth.m_14179_(Mth.m_14036_((float) tick / life, 0.0f, 1.0f), r0, r1);
        }

        void alturas(float[] out, float r) {
            for (int i = 0; i < RING_SEG; i++) {
                double a = TWO_PI * i / RING_SEG;
                out[i] = (float) groundY(level, x + Math.cos(a) * r, y, z + Math.sin(a) * r);
            }
        }

        /**
         * Initial sampling, done once before the ring is added.
         */
        void sample() {
            hyTick = age;
            alturas(hy, raioEm(age));
            alturas(hyNext, raioEm(age + RING_SAMPLE));
        }

        @Override
        void tick() {
            super.tick();
            // Every RING_SAMPLE ticks the look-ahead heights become current by swapping the
            // arrays, and only the next set is sampled, so each refresh costs one pass of RING_SEG
            // heightmap reads.
            if (age - hyTick < RING_SAMPLE) {
                return;
            }
            float[] tmp = hy;
            hy = hyNext;
            hyNext = tmp;
            hyTick = age;
            alturas(hyNext, raioEm(age + RING_SAMPLE));
        }

        @Override
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float t = t(pt);
            float r = Mth.m_14179_(t, r0, r1);
            // Alpha falls as (1 - t)(1 - t / 2): at t 0.5 it is 0.375 of alpha.
            float a = alpha * (1.0f - t) * (1.0f - t * 0.5f);
            if (a <= 0.004f) {
                return;
            }
            // Blend factor between the two height sets across the sample window.
            float k = Mth.m_14036_((age + pt - hyTick) / (float) RING_SAMPLE, 0.0f, 1.0f);
            for (int i = 0; i < RING_SEG; i++) {
                int j = (i + 1) % RING_SEG;
                double a0 = TWO_PI * i / RING_SEG;
                double a1 = TWO_PI * j / RING_SEG;
                float c0 = (float) Math.cos(a0);
                float s0 = (float) Math.sin(a0);
                float c1 = (float) Math.cos(a1);
                float s1 = (float) Math.sin(a1);
                float y0 = Mth.m_14179_(k, hy[i], hyNext[i]) + 0.12f - (float) cam.f_82480_;
                float y1 = Mth.m_14179_(k, hy[j], hyNext[j]) + 0.12f - (float) cam.f_82480_;
                float cx = (float) (x - cam.f_82479_);
                float cz = (float) (z - cam.f_82481_);
                // The inner edge is clamped to 0.1 so a ring smaller than its width does not turn
                // inside out.
                float ri = Math.max(0.1f, r - w);
                float ro = r + w;
                // Faixa horizontal com borda interna e externa suaves.
                tri(b, m, cx + c0 * ri, y0, cz + s0 * ri, cr, cg, cb, 0.0f,
                        cx + c0 * r, y0, cz + s0 * r, cr, cg, cb, a,
                        cx + c1 * r, y1, cz + s1 * r, cr, cg, cb, a);
                tri(b, m, cx + c0 * ri, y0, cz + s0 * ri, cr, cg, cb, 0.0f,
                        cx + c1 * r, y1, cz + s1 * r, cr, cg, cb, a,
                        cx + c1 * ri, y1, cz + s1 * ri, cr, cg, cb, 0.0f);
                tri(b, m, cx + c0 * r, y0, cz + s0 * r, cr, cg, cb, a,
                        cx + c0 * ro, y0, cz + s0 * ro, cr, cg, cb, 0.0f,
                        cx + c1 * ro, y1, cz + s1 * ro, cr, cg, cb, 0.0f);
                tri(b, m, cx + c0 * r, y0, cz + s0 * r, cr, cg, cb, a,
                        cx + c1 * ro, y1, cz + s1 * ro, cr, cg, cb, 0.0f,
                        cx + c1 * r, y1, cz + s1 * r, cr, cg, cb, a);
            }
        }
    }

    /**
     * Jagged lightning made of a main strand and optional branches, each a polyline drawn as a
     * wide coloured halo line and a thin white core per segment.
     */
    private static final class Bolt extends Fx {
        final List<Vec3[]> strands = new ArrayList<>();
        float w;
        float cr;
        float cg;
        float cb;
        float flick = 1.0f;
        float reach = 4.0f;

        Bolt(double x, double y, double z, int life) {
            super(x, y, z, life);
        }

        @Override
        float cullRadius() {
            return reach;
        }

        /**
         * Sets the cull radius to the distance of the farthest strand point from the origin plus
         * five widths, which covers the 4.5-width halo.
         */
        void medeAlcance() {
            double max = 0.0;
            for (Vec3[] pts : strands) {
                for (Vec3 p : pts) {
                    double dx = p.f_82479_ - x;
                    double dy = p.f_82480_ - y;
                    double dz = p.f_82481_ - z;
                    double d = dx * dx + dy * dy + dz * dz;
                    if (d > max) {
                        max = d;
                    }
                }
            }
            reach = (float) Math.sqrt(max) + w * 5.0f;
        }

        @Override
        void tick() {
            super.tick();
            // Full brightness for the first 3 ticks, then a random flicker between 0.3 and 1.
            flick = age < 3 ? 1.0f : 0.3f + RNG.nextFloat() * 0.7f;
        }

        @Override
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float t = t(pt);
            float a = flick * (float) Math.pow(1.0f - t, 0.7);
            if (a <= 0.004f) {
                return;
            }
            for (int s = 0; s < strands.size(); s++) {
                Vec3[] pts = strands.get(s);
                // Branches are drawn at 55% of the main width.
                float ww = s == 0 ? w : w * 0.55f;
                for (int i = 0; i + 1 < pts.length; i++) {
                    line(b, m, cam, pts[i], pts[i + 1], ww * 4.5f, up, cr, cg, cb, a * 0.30f, a * 0.30f);
                    line(b, m, cam, pts[i], pts[i + 1], ww, up, 1.0f, 1.0f, 1.0f, a, a);
                }
            }
        }
    }

    /**
     * Ground warning circle whose edge heights are refreshed every 5 ticks.
     */
    private static final class Marker extends Fx {
        final ClientLevel level;
        final float[] hy = new float[RING_SEG];
        float radius;
        float cr;
        float cg;
        float cb;
        double gy;

        Marker(ClientLevel level, double x, double y, double z, int life) {
            super(x, y, z, life);
            this.level = level;
        }

        @Override
        float cullRadius() {
            return radius;
        }

        void sample() {
            for (int i = 0; i < RING_SEG; i++) {
                double a = TWO_PI * i / RING_SEG;
                hy[i] = (float) groundY(level, x + Math.cos(a) * radius, y, z + Math.sin(a) * radius);
            }
            gy = groundY(level, x, y, z);
        }

        @Override
        void tick() {
            super.tick();
            if (age % 5 == 0) {
                sample();
            }
        }

        @Override
        void render(BufferBuilder b, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float t = t(pt);
            // Pisca forte nos ultimos ticks do aviso.
            boolean blink = age >= life - 6 && (age & 1) == 0;
            float pulse = 0.55f + 0.35f * (float) Math.sin((age + pt) * 0.6);
            float edge = blink ? 1.0f : pulse;
            float fill = blink ? 0.60f : 0.26f;

            // Borda do circulo, assentada sobre o terreno.
            ringBand(b, m, cam, x, z, hy, radius, 0.35f, cr, cg, cb, edge);
            // O miolo cresce ao longo do aviso.
            float fr = radius * t;
            // The fill grows with the life fraction and lies flat because X_AXIS and Z_AXIS span
            // the ground plane.
            if (fr > 0.05f) {
                fan(b, m, x - cam.f_82479_, gy + 0.10 - cam.f_82480_, z - cam.f_82481_, fr,
                        X_AXIS, Z_AXIS, cr, cg, cb, fill, cr, cg, cb, fill * 0.8f);
            }
        }
    }

    /**
     * Ground warning strip from a to b of width w, with 17 heights for 16 segments.
     */
    private static final class LineMark extends Fx {
        final ClientLevel level;
        final Vec3 a;
        final Vec3 b;
        final Vec3 perp;
        final float w;
        final float[] hy = new float[17];
        float cr;
        float cg;
        float cb;

        LineMark(ClientLevel level, Vec3 a, Vec3 b, float w, int life) {
            super(a.f_82479_, a.f_82480_, a.f_82481_, life);
            this.level = level;
            this.a = a;
            this.b = b;
            this.w = w;
            // The side direction is taken in the horizontal plane so the strip lies flat; a
            // zero-length strip falls back to +z.
            Vec3 d = new Vec3(b.f_82479_ - a.f_82479_, 0, b.f_82481_ - a.f_82481_);
            d = d.m_82556_() < 1.0e-6 ? new Vec3(0, 0, 1) : d.m_82541_();
            perp = new Vec3(-d.f_82481_, 0, d.f_82479_);
            sample();
        }

        @Override
        float cullRadius() {
            return (float) a.m_82554_(b) + w;
        }

        void sample() {
            for (int i = 0; i <= 16; i++) {
                double t = i / 16.0;
                hy[i] = (float) (groundY(level, Mth.m_14139_(t, a.f_82479_, b.f_82479_),
                        a.f_82480_, Mth.m_14139_(t, a.f_82481_, b.f_82481_)) + 0.10);
            }
        }

        @Override
        void tick() {
            super.tick();
            if (age % 5 == 0) {
                sample();
            }
        }

        @Override
        void render(BufferBuilder bb, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float t = t(pt);
            boolean blink = age >= life - 6 && (age & 1) == 0;
            float pulse = 0.55f + 0.35f * (float) Math.sin((age + pt) * 0.6);
            float edge = blink ? 1.0f : pulse;
            float fill = blink ? 0.55f : 0.24f;
            double half = w * 0.5;
            double px = perp.f_82479_;
            double pz = perp.f_82481_;
            // The edge strips are 0.3 blocks wide on each side.
            double ho = half - 0.3;
            double hoNeg = -half + 0.3;
            for (int i = 0; i < 16; i++) {
                double t0 = i / 16.0;
                double t1 = (i + 1) / 16.0;
                double x0 = Mth.m_14139_(t0, a.f_82479_, b.f_82479_);
                double y0 = hy[i];
                double z0 = Mth.m_14139_(t0, a.f_82481_, b.f_82481_);
                double x1 = Mth.m_14139_(t1, a.f_82479_, b.f_82479_);
                double y1 = hy[i + 1];
                double z1 = Mth.m_14139_(t1, a.f_82481_, b.f_82481_);
                // Borda esquerda e direita da faixa.
                quad3(bb, m, cam, x0 + px * half, y0, z0 + pz * half,
                        x1 + px * half, y1, z1 + pz * half,
                        x1 + px * ho, y1, z1 + pz * ho,
                        x0 + px * ho, y0, z0 + pz * ho, cr, cg, cb, edge);
                quad3(bb, m, cam, x0 - px * half, y0, z0 - pz * half,
                        x1 - px * half, y1, z1 - pz * half,
                        x1 + px * hoNeg, y1, z1 + pz * hoNeg,
                        x0 + px * hoNeg, y0, z0 + pz * hoNeg, cr, cg, cb, edge);
                // Miolo varre o caminho da origem ao destino.
                if (t0 < t) {
                    // The fill sweeps from a to b with the life fraction; the segment holding the
                    // front is filled only up to it, with its height interpolated by k inside that
                    // segment.
                    double tt = Math.min(t1, t);
                    double k = (tt - t0) / (t1 - t0);
                    double fx = Mth.m_14139_(tt, a.f_82479_, b.f_82479_);
                    double fy = Mth.m_14139_(k, hy[i], hy[i + 1]);
                    double fz = Mth.m_14139_(tt, a.f_82481_, b.f_82481_);
                    quad3(bb, m, cam, x0 + px * half, y0, z0 + pz * half,
                            fx + px * half, fy, fz + pz * half,
                            fx - px * half, fy, fz - pz * half,
                            x0 - px * half, y0, z0 - pz * half, cr, cg, cb, fill);
                }
            }
        }
    }

    /**
     * Straight beam from a to b; its tip reaches b within 2.5 ticks and it fades with (1 - t) to
     * the power 0.8.
     */
    private static final class Beam extends Fx {
        final Vec3 a;
        final Vec3 b;
        float w;
        float cr;
        float cg;
        float cb;

        Beam(Vec3 a, Vec3 b, int life) {
            super(a.f_82479_, a.f_82480_, a.f_82481_, life);
            this.a = a;
            this.b = b;
        }

        @Override
        float cullRadius() {
            return (float) a.m_82554_(b) + w;
        }

        @Override
        void render(BufferBuilder bb, Matrix4f m, Vec3 cam, Vector3f right, Vector3f up, float pt) {
            float t = t(pt);
            float k = (float) Math.pow(1.0f - t, 0.8);
            if (k <= 0.004f) {
                return;
            }
            // A ponta avanca ate o destino nos primeiros ticks.
            float grow = Math.min(1.0f, (age + pt) / 2.5f);
            double ex = a.f_82479_ + (b.f_82479_ - a.f_82479_) * grow;
            double ey = a.f_82480_ + (b.f_82480_ - a.f_82480_) * grow;
            double ez = a.f_82481_ + (b.f_82481_ - a.f_82481_) * grow;
            line(bb, m, cam, a.f_82479_, a.f_82480_, a.f_82481_, ex, ey, ez, w * (1.0f - t * 0.5f), up,
                    cr, cg, cb, k * 0.45f, k * 0.45f);
            line(bb, m, cam, a.f_82479_, a.f_82480_, a.f_82481_, ex, ey, ez, w * 0.35f * (1.0f - t * 0.4f), up,
                    1.0f, 1.0f, 1.0f, k, k);
        }
    }

    /**
     * Fixed axes that lay a fan flat on the ground.
     */
    private static final Vector3f X_AXIS = new Vector3f(1, 0, 0);
    private static final Vector3f Z_AXIS = new Vector3f(0, 0, 1);

    /**
     * Band of width 2 w centred on radius r, solid at r and clear at both edges, following the
     * height samples; same shape as Ring.render but without blending between two sets.
     */
    private static void ringBand(BufferBuilder b, Matrix4f m, Vec3 cam, double x, double z,
                                 float[] hy, float r, float w, float cr, float cg, float cb, float a) {
        float cx = (float) (x - cam.f_82479_);
        float cz = (float) (z - cam.f_82481_);
        float ri = Math.max(0.1f, r - w);
        float ro = r + w;
        for (int i = 0; i < RING_SEG; i++) {
            int j = (i + 1) % RING_SEG;
            double a0 = TWO_PI * i / RING_SEG;
            double a1 = TWO_PI * j / RING_SEG;
            float c0 = (float) Math.cos(a0);
            float s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1);
            float s1 = (float) Math.sin(a1);
            float y0 = hy[i] + 0.12f - (float) cam.f_82480_;
            float y1 = hy[j] + 0.12f - (float) cam.f_82480_;
            tri(b, m, cx + c0 * ri, y0, cz + s0 * ri, cr, cg, cb, 0.0f,
                    cx + c0 * r, y0, cz + s0 * r, cr, cg, cb, a,
                    cx + c1 * r, y1, cz + s1 * r, cr, cg, cb, a);
            tri(b, m, cx + c0 * ri, y0, cz + s0 * ri, cr, cg, cb, 0.0f,
                    cx + c1 * r, y1, cz + s1 * r, cr, cg, cb, a,
                    cx + c1 * ri, y1, cz + s1 * ri, cr, cg, cb, 0.0f);
            tri(b, m, cx + c0 * r, y0, cz + s0 * r, cr, cg, cb, a,
                    cx + c0 * ro, y0, cz + s0 * ro, cr, cg, cb, 0.0f,
                    cx + c1 * ro, y1, cz + s1 * ro, cr, cg, cb, 0.0f);
            tri(b, m, cx + c0 * r, y0, cz + s0 * r, cr, cg, cb, a,
                    cx + c1 * ro, y1, cz + s1 * ro, cr, cg, cb, 0.0f,
                    cx + c1 * r, y1, cz + s1 * r, cr, cg, cb, a);
        }
    }

    /**
     * Two triangles of one colour from four world points, moved into camera-relative space.
     */
    private static void quad3(BufferBuilder b, Matrix4f m, Vec3 cam, double p0x, double p0y, double p0z,
                              double p1x, double p1y, double p1z, double p2x, double p2y, double p2z,
                              double p3x, double p3y, double p3z, float r, float g, float bl, float a) {
        float x0 = (float) (p0x - cam.f_82479_);
        float y0 = (float) (p0y - cam.f_82480_);
        float z0 = (float) (p0z - cam.f_82481_);
        float x1 = (float) (p1x - cam.f_82479_);
        float y1 = (float) (p1y - cam.f_82480_);
        float z1 = (float) (p1z - cam.f_82481_);
        float x2 = (float) (p2x - cam.f_82479_);
        float y2 = (float) (p2y - cam.f_82480_);
        float z2 = (float) (p2z - cam.f_82481_);
        float x3 = (float) (p3x - cam.f_82479_);
        float y3 = (float) (p3y - cam.f_82480_);
        float z3 = (float) (p3z - cam.f_82481_);
        tri(b, m, x0, y0, z0, r, g, bl, a, x1, y1, z1, r, g, bl, a, x2, y2, z2, r, g, bl, a);
        tri(b, m, x0, y0, z0, r, g, bl, a, x2, y2, z2, r, g, bl, a, x3, y3, z3, r, g, bl, a);
    }

    // Marcacoes de area (circulo, linha e anel) tem prioridade quando a lista esta cheia.
    private static boolean marca(Fx fx) {
        return fx instanceof Marker || fx instanceof LineMark || fx instanceof Ring;
    }

    /**
     * Adds a particle while under MAX_FX. When full, ordinary particles are dropped, and a marking
     * replaces the ordinary particle with the least life left; if every entry is a marking, it is
     * appended past the cap.
     */
    private static void add(Fx fx) {
        if (FX.size() < MAX_FX) {
            FX.add(fx);
            return;
        }
        if (!marca(fx)) {
            return;
        }
        // Lista cheia: a marcacao toma o lugar do efeito comum mais perto de expirar.
        int vitima = -1;
        int restaMenos = Integer.MAX_VALUE;
        for (int i = 0; i < FX.size(); i++) {
            Fx o = FX.get(i);
            if (marca(o)) {
                continue;
            }
            int resta = o.life - o.age;
            if (resta < restaMenos) {
                restaMenos = resta;
                vitima = i;
            }
        }
        if (vitima >= 0) {
            FX.set(vitima, fx);
        } else {
            FX.add(fx);
        }
    }

    /**
     * Creates and adds a Glow and returns it so callers can set velocity, core or blending; if add
     * dropped it, those changes have no effect on screen.
     */
    private static Glow glow(double x, double y, double z, float r0, float r1, int life,
                             int color, float alpha, float fadePow) {
        Glow g = new Glow(x, y, z, life);
        g.r0 = r0;
        g.r1 = r1;
        g.alpha = alpha;
        g.fadePow = fadePow;
        g.cr = ((color >> 16) & 0xFF) / 255.0f;
        g.cg = ((color >> 8) & 0xFF) / 255.0f;
        g.cb = (color & 0xFF) / 255.0f;
        add(g);
        return g;
    }

    /**
     * Creates a Streak; drag applies to all three axes and grav only to the vertical one.
     */
    private static void streak(double x, double y, double z, Vec3 v, float w, float stretch,
                               int life, int color, float alpha, boolean additive, double grav, double drag) {
        Streak s = new Streak(x, y, z, life);
        s.vx = v.f_82479_;
        s.vy = v.f_82480_;
        s.vz = v.f_82481_;
        s.w = w;
        s.stretch = stretch;
        s.alpha = alpha;
        s.additive = additive;
        s.grav = grav;
        s.drag = drag;
        s.cr = ((color >> 16) & 0xFF) / 255.0f;
        s.cg = ((color >> 8) & 0xFF) / 255.0f;
        s.cb = (color & 0xFF) / 255.0f;
        add(s);
    }

    /**
     * Creates a ground ring and samples its heights before add, so they exist before its first
     * frame.
     */
    private static void ring(ClientLevel level, double x, double y, double z, float r0, float r1,
                             float w, int life, int color, float alpha) {
        Ring r = new Ring(level, x, y, z, life);
        r.r0 = r0;
        r.r1 = r1;
        r.w = w;
        r.alpha = alpha;
        r.cr = ((color >> 16) & 0xFF) / 255.0f;
        r.cg = ((color >> 8) & 0xFF) / 255.0f;
        r.cb = (color & 0xFF) / 255.0f;
        r.sample();
        add(r);
    }

    /**
     * Thin bolt to the target with a small glow, ring and arcs at the impact; the bolt width is
     * 0.22 of the given width, floor 0.08.
     */
    private static void energyBolt(ClientLevel level, Vec3 from, Vec3 to, float width, int color) {
        // Raio fino ate o alvo.
        float w = Math.max(0.08f, width * 0.22f);
        bolt(from, to, color, w, 7, 0.55f, 2);
        // Brilho, anel e arcos no ponto de impacto.
        Glow g = glow(to.f_82479_, to.f_82480_ + 0.1, to.f_82481_, Math.max(0.9f, width * 0.8f), 0.06f, 8, color, 0.9f, 1.0f);
        g.core = 0.55f;
        ring(level, to.f_82479_, groundY(level, to.f_82479_, to.f_82480_, to.f_82481_), to.f_82481_, 0.2f, Math.max(1.2f, width), 0.5f, 10, color, 0.7f);
        for (int i = 0; i < 6; i++) {
            arc(to.m_82520_(0, 0.4, 0), Math.max(0.6, width * 0.5), 0.5, color);
        }
        sfx("zenkaiextra:boss.shockwave", to.f_82479_, to.f_82480_, to.f_82481_, 3.0f, 1.35f);
    }

    /**
     * Builds the Bolt at the ground end. The main strand has 15 points; each branch starts at an
     * index from 3 to 10 and heads downward for 30% to 70% of its start's distance to the ground,
     * with 60% of the spread.
     */
    private static void bolt(Vec3 top, Vec3 ground, int color, float width, int life, float spread, int branches) {
        Bolt bt = new Bolt(ground.f_82479_, ground.f_82480_, ground.f_82481_, life);
        bt.w = width;
        bt.cr = ((color >> 16) & 0xFF) / 255.0f;
        bt.cg = ((color >> 8) & 0xFF) / 255.0f;
        bt.cb = (color & 0xFF) / 255.0f;

        Vec3[] main = strand(top, ground, 14, spread);
        bt.strands.add(main);
        for (int k = 0; k < branches; k++) {
            // nextInt(8) for a 15-point strand gives 0 to 7, then 3 is added.
            int idx = 3 + RNG.nextInt(Math.max(1, main.length - 7));
            Vec3 start = main[idx];
            Vec3 dir = new Vec3(RNG.nextGaussian(), -Math.abs(RNG.nextGaussian()) - 0.6, RNG.nextGaussian()).m_82541_();
            double len = ground.m_82546_(start).m_82553_() * (0.3 + RNG.nextDouble() * 0.4);
            bt.strands.add(strand(start, start.m_82549_(dir.m_82490_(len)), 6, spread * 0.6f));
        }

        bt.medeAlcance();
        add(bt);
    }

    /**
     * One short spark arc: it starts anywhere in a box of half-size radius, height and radius
     * around center, runs 1.5 to 1.5 + max(1, radius) in a random direction, and lasts 3 to 5
     * ticks.
     */
    private static void arc(Vec3 center, double radius, double height, int color) {
        Vec3 a = center.m_82520_((RNG.nextDouble() - 0.5) * 2.0 * radius,
                (RNG.nextDouble() - 0.5) * 2.0 * height,
                (RNG.nextDouble() - 0.5) * 2.0 * radius);
        Vec3 d = randomDir().m_82490_(1.5 + RNG.nextDouble() * Math.max(1.0, radius));
        Bolt bt = new Bolt(a.f_82479_, a.f_82480_, a.f_82481_, 3 + RNG.nextInt(3));
        bt.w = 0.07f;
        bt.cr = ((color >> 16) & 0xFF) / 255.0f;
        bt.cg = ((color >> 8) & 0xFF) / 255.0f;
        bt.cb = (color & 0xFF) / 255.0f;
        bt.strands.add(strand(a, a.m_82549_(d), 5, 0.4f));
        bt.medeAlcance();
        add(bt);
    }

    /**
     * Returns n + 1 points from a to b with a sideways random walk along two perpendicular axes.
     * The walk is multiplied by sin(t pi), so it is zero at both ends and largest in the middle.
     */
    private static Vec3[] strand(Vec3 a, Vec3 b, int n, float spread) {
        Vec3[] pts = new Vec3[n + 1];
        Vec3 d = b.m_82546_(a);
        double len = d.m_82553_();
        // Picks a helper axis that is not nearly parallel to d, so the cross products give usable
        // perpendiculars.
        Vec3 u = Math.abs(d.f_82480_) > 0.9 * len ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 p1 = d.m_82537_(u);
        p1 = p1.m_82556_() < 1.0e-8 ? new Vec3(1, 0, 0) : p1.m_82541_();
        Vec3 p2 = d.m_82537_(p1);
        p2 = p2.m_82556_() < 1.0e-8 ? new Vec3(0, 0, 1) : p2.m_82541_();
        double o1 = 0.0;
        double o2 = 0.0;
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n;
            // The endpoints take no random step.
            if (i > 0 && i < n) {
                o1 += (RNG.nextDouble() - 0.5) * spread;
                o2 += (RNG.nextDouble() - 0.5) * spread;
            }
            double damp = Math.sin(t * Math.PI);
            pts[i] = a.m_82549_(d.m_82490_(t)).m_82549_(p1.m_82490_(o1 * damp)).m_82549_(p2.m_82490_(o2 * damp));
        }
        return pts;
    }

    /**
     * Triangle-fan disc in the plane of right and up: SEG triangles from a centre colour to an
     * edge colour, with the centre already given relative to the camera.
     */
    private static void fan(BufferBuilder b, Matrix4f m, double cx, double cy, double cz, float r,
                            Vector3f right, Vector3f up, float cr, float cg, float cb, float ca,
                            float er, float eg, float eb, float ea) {
        float fx = (float) cx;
        float fy = (float) cy;
        float fz = (float) cz;
        for (int i = 0; i < SEG; i++) {
            double a0 = TWO_PI * i / SEG;
            double a1 = TWO_PI * (i + 1) / SEG;
            float c0 = (float) Math.cos(a0) * r;
            float s0 = (float) Math.sin(a0) * r;
            float c1 = (float) Math.cos(a1) * r;
            float s1 = (float) Math.sin(a1) * r;
            b.m_252986_(m, fx, fy, fz).m_85950_(cr, cg, cb, ca).m_5752_();
            b.m_252986_(m, fx + right.x * c0 + up.x * s0, fy + right.y * c0 + up.y * s0, fz + right.z * c0 + up.z * s0)
                    .m_85950_(er, eg, eb, ea).m_5752_();
            b.m_252986_(m, fx + right.x * c1 + up.x * s1, fy + right.y * c1 + up.y * s1, fz + right.z * c1 + up.z * s1)
                    .m_85950_(er, eg, eb, ea).m_5752_();
        }
    }

    private static void line(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 p0, Vec3 p1, float w,
                             Vector3f up, float r, float g, float bl, float a0, float a1) {
        line(b, m, cam, p0.f_82479_, p0.f_82480_, p0.f_82481_, p1.f_82479_, p1.f_82480_, p1.f_82481_, w, up, r, g, bl, a0, a1);
    }

    /**
     * Camera-facing strip. The side vector is the cross product of the segment and the direction
     * from its midpoint to the camera, scaled to half the width; a segment pointing straight at
     * the camera falls back to up. Alpha is a0 at p0 and a1 at p1.
     */
    private static void line(BufferBuilder b, Matrix4f m, Vec3 cam, double p0x, double p0y, double p0z,
                             double p1x, double p1y, double p1z, float w,
                             Vector3f up, float r, float g, float bl, float a0, float a1) {
        double dx = p1x - p0x;
        double dy = p1y - p0y;
        double dz = p1z - p0z;
        double ex = cam.f_82479_ - (p0x + dx * 0.5);
        double ey = cam.f_82480_ - (p0y + dy * 0.5);
        double ez = cam.f_82481_ - (p0z + dz * 0.5);
        double sx = dy * ez - dz * ey;
        double sy = dz * ex - dx * ez;
        double sz = dx * ey - dy * ex;
        double len2 = sx * sx + sy * sy + sz * sz;
        if (len2 < 1.0e-8) {
            sx = up.x;
            sy = up.y;
            sz = up.z;
            len2 = sx * sx + sy * sy + sz * sz;
        }
        double k = w * 0.5 / Math.sqrt(len2);
        sx *= k;
        sy *= k;
        sz *= k;
        float ax = (float) (p0x + sx - cam.f_82479_);
        float ay = (float) (p0y + sy - cam.f_82480_);
        float az = (float) (p0z + sz - cam.f_82481_);
        float bx = (float) (p1x + sx - cam.f_82479_);
        float by = (float) (p1y + sy - cam.f_82480_);
        float bz = (float) (p1z + sz - cam.f_82481_);
        float cx = (float) (p1x - sx - cam.f_82479_);
        float cy = (float) (p1y - sy - cam.f_82480_);
        float cz = (float) (p1z - sz - cam.f_82481_);
        float ddx = (float) (p0x - sx - cam.f_82479_);
        float ddy = (float) (p0y - sy - cam.f_82480_);
        float ddz = (float) (p0z - sz - cam.f_82481_);
        tri(b, m, ax, ay, az, r, g, bl, a0, bx, by, bz, r, g, bl, a1, cx, cy, cz, r, g, bl, a1);
        tri(b, m, ax, ay, az, r, g, bl, a0, cx, cy, cz, r, g, bl, a1, ddx, ddy, ddz, r, g, bl, a0);
    }

    /**
     * Three coloured vertices at camera-relative positions; every buffer using this is begun in
     * TRIANGLES mode.
     */
    private static void tri(BufferBuilder b, Matrix4f m, float x0, float y0, float z0, float r0, float g0, float b0, float a0,
                            float x1, float y1, float z1, float r1, float g1, float b1, float a1,
                            float x2, float y2, float z2, float r2, float g2, float b2, float a2) {
        b.m_252986_(m, x0, y0, z0).m_85950_(r0, g0, b0, a0).m_5752_();
        b.m_252986_(m, x1, y1, z1).m_85950_(r1, g1, b1, a1).m_5752_();
        b.m_252986_(m, x2, y2, z2).m_85950_(r2, g2, b2, a2).m_5752_();
    }

    /**
     * Uses the heightmap top of the block column only when it lies within 6 blocks of baseY;
     * otherwise baseY is kept, so a roof or pit far from the effect does not pull it away. For
     * example, baseY 64 with top 67 gives 67, and top 80 gives 64.
     */
    private static double groundY(ClientLevel level, double x, double baseY, double z) {
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
        return Math.abs(top - baseY) <= 6 ? top : baseY;
    }

    /**
     * A normalised triple of Gaussians gives a uniform direction; a near-zero draw falls back to
     * straight up.
     */
    private static Vec3 randomDir() {
        Vec3 v = new Vec3(RNG.nextGaussian(), RNG.nextGaussian(), RNG.nextGaussian());
        return v.m_82556_() < 1.0e-6 ? new Vec3(0, 1, 0) : v.m_82541_();
    }

    /**
     * Point in the box: x and z within k times its spans about the centre, y anywhere in its
     * height.
     */
    private static Vec3 randomIn(AABB bb, double k) {
        Vec3 c = bb.m_82399_();
        return new Vec3(
                c.f_82479_ + (RNG.nextDouble() - 0.5) * bb.m_82362_() * k,
                bb.f_82289_ + RNG.nextDouble() * bb.m_82376_(),
                c.f_82481_ + (RNG.nextDouble() - 0.5) * bb.m_82385_() * k);
    }

    /**
     * Moves each channel toward 255 by the fraction k, truncated: 0x804020 with k 0.5 becomes
     * channels 191, 159 and 143.
     */
    private static int mixWhite(int color, float k) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        r += (int) ((255 - r) * k);
        g += (int) ((255 - g) * k);
        b += (int) ((255 - b) * k);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Plays a positional sound in the HOSTILE category. Blank or unparsable ids are ignored,
     * volume has a floor of 0.05, and pitch has a floor of 0.1.
     */
    private static void sfx(String id, double x, double y, double z, float vol, float pitch) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || id == null || id.isBlank()) {
            return;
        }
        ResourceLocation rl = ResourceLocation.m_135820_(id.trim());
        if (rl == null) {
            return;
        }
        mc.f_91073_.m_7785_(x, y, z, SoundEvent.m_262824_(rl), SoundSource.HOSTILE,
                Math.max(0.05f, vol), Math.max(0.1f, pitch), false);
    }
}
