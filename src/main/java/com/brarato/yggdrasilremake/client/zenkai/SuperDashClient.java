package com.brarato.yggdrasilremake.client.zenkai;

import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import com.brarato.yggdrasilremake.common.zenkai.net.SuperDashC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.SuperDashS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.mixin.client.zenkai.FlySkillEventAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Client half of the super dash, kept as static state: idle, charging while CTRL is held, armed
 * once the server confirms, then dashing. Only the event handlers and accept change it.
 */
public final class SuperDashClient {

    private SuperDashClient() {}

    // Estado local do dash.
    private static boolean charging, armed, dashing;
    private static int ticksElapsed, durationTicks, rampTicks;
    private static float maxSpeed, speedFrac;
    /**
     * A value of -1 means no distance has been sampled yet. It is checked with >= 0 before any
     * comparison.
     */
    private static double lastTargetDist = -1;
    private static final double CURVE_STRENGTH = 2.0;

    // Distancia do alvo quando o homing nele comecou (snapshot).
    private static double homingDist0 = -1;
    private static int homingTargetId = -1;

    // Cooldown local informado pelo servidor.
    private static boolean cdHasState;
    private static long cdUntilMs;
    /**
     * Starts at 1 so cooldownReadyFraction never divides by zero before the server sends a total.
     */
    private static int cdTotalTicks = 1;
    private static boolean cdBlingDone = true;
    public static boolean hasCooldownState() { return cdHasState; }
    /**
     * Returns the elapsed share of the cooldown, from 0 to 1, at 50 ms per tick. For example,
     * cdTotalTicks 100 is 5000 ms, and with 1250 ms left it returns 0.75.
     */
    public static float cooldownReadyFraction() {
        if (!cdHasState) return 0f;
        long left = cdUntilMs - System.currentTimeMillis();
        if (left <= 0) return 1f;
        return Math.max(0f, 1f - left / (cdTotalTicks * 50f));
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key e) {
        if (e.getKey() != GLFW.GLFW_KEY_LEFT_CONTROL && e.getKey() != GLFW.GLFW_KEY_RIGHT_CONTROL) return;
        if (!ZenkaiFeatureOptions.superDash()) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        if (e.getAction() == GLFW.GLFW_PRESS) {
            if (mc.f_91080_ != null) return; // com tela aberta o CTRL e ignorado
            // This is checked before armed, so a press during a dash only ends it and never starts
            // a new charge.
            if (dashing) { stopLocal(true); return; } // CTRL encerra o dash em curso
            if (armed) { // CTRL de novo enquanto armado: solta
                // Action codes sent from this class: 2 starts charging, 3 drops the charge, 0
                // releases an armed dash, 1 ends a running dash.
                ZenkaiNet.sendToServer(new SuperDashC2S((byte) 0));
                return;
            }
            if (charging) return;
            if (p.m_20159_() || !Dmz.flyActive(p)) return;
            charging = true;
            ZenkaiNet.sendToServer(new SuperDashC2S((byte) 2));
        } else if (e.getAction() == GLFW.GLFW_RELEASE) {
            // Once armed, releasing the key keeps the dash armed; only a second press releases it.
            if (!charging || armed) return; // armado: soltar a tecla nao cancela
            charging = false;
            ZenkaiNet.sendToServer(new SuperDashC2S((byte) 3));
        }
    }

    /** Estados vindos do servidor (inicio, armado, cooldown, fim). */
    public static void accept(SuperDashS2C msg) {
        switch (msg.action) {
            case 0 -> { // start
                charging = false;
                armed = false;
                dashing = true;
                ticksElapsed = 0;
                durationTicks = msg.durationTicks;
                // Kept at 1 or more because onClientTick divides ticksElapsed by it.
                rampTicks = Math.max(1, msg.rampTicks);
                maxSpeed = msg.maxSpeed;
                speedFrac = 0f;
                lastTargetDist = -1;
                homingDist0 = -1;
                homingTargetId = -1;
            }
            case 2 -> { // armed
                // An armed message that arrives after the charge was dropped locally is ignored.
                if (charging) armed = true;
            }
            case 3 -> { // cooldown iniciou
                cdHasState = true;
                // For action 3, rampTicks carries the total cooldown and durationTicks the
                // remaining ticks. If nothing remains, no ready sound is played.
                cdTotalTicks = Math.max(1, msg.rampTicks);
                cdUntilMs = System.currentTimeMillis() + msg.durationTicks * 50L;
                cdBlingDone = msg.durationTicks <= 0;
            }
            default -> stopLocal(false); // fim vindo do servidor
        }
    }

    /**
     * LOWEST priority on the END phase, so this runs after other handlers of the same tick event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        // Perdeu o fly ou montou: cancela carga/armado.
        if ((charging || armed)
                && (p == null || p.m_20159_() || !Dmz.flyActive(p))) {
            charging = false;
            armed = false;
            if (p != null) ZenkaiNet.sendToServer(new SuperDashC2S((byte) 3));
        }

        // The ready sound plays once per cooldown; cdBlingDone blocks repeats until the next
        // action 3.
        if (p != null && cdHasState && !cdBlingDone && System.currentTimeMillis() >= cdUntilMs) {
            cdBlingDone = true;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(ZenkaiItems.SND_SUPERDASH_READY.get(), 1.0F));
        }
        if (!dashing) return;
        if (p == null || !p.m_6084_()) { stopLocal(false); return; }

        ticksElapsed++;
        boolean wall = p.f_19862_;
        // ticksElapsed is raised first, so the dash lasts at most durationTicks ticks. Hitting a
        // wall, entering water, mounting or losing fly ends it and tells the server.
        if (ticksElapsed > durationTicks || wall || p.m_20069_()
                || p.m_20159_() || !Dmz.flyActive(p)) {
            stopLocal(true);
            return;
        }

        // Rampa local: velocidade sobe quadratica ate o max.
        float t = Math.min(1f, (float) ticksElapsed / rampTicks);
        // Quadratic ramp. With rampTicks 10, tick 5 gives t 0.5 and 25% of maxSpeed; from tick 10
        // on it is full speed.
        speedFrac = t * t;
        double speed = maxSpeed * speedFrac;

        Entity target = Dmz.lockedTarget();
        Vec3 eye = p.m_20182_().m_82520_(0.0, 0.9, 0.0);
        Vec3 dir;
        if (target != null && target.m_6084_() && target != p) {
            Vec3 tp = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_());
            double dist = tp.m_82546_(eye).m_82553_();
            // Colidiu (ou ja passou e ta se afastando): para aqui.
            if (dist < 1.6 || (lastTargetDist >= 0 && dist > lastTargetDist && lastTargetDist < 4.0)) {
                stopLocal(true);
                return;
            }
            lastTargetDist = dist;
            // The starting distance is snapshotted once per target and taken again when the lock
            // moves to another entity.
            if (homingDist0 <= 0 || homingTargetId != target.m_19879_()) {
                homingTargetId = target.m_19879_();
                // Kept at 1 or more so dist / homingDist0 stays bounded for very close starts.
                homingDist0 = Math.max(1, dist);
            }
            Vec3 fwd = tp.m_82546_(eye).m_82541_(); // eixo alvo<->jogador (lock-on)
            Vec3 right = fwd.m_82537_(new Vec3(0, 1, 0));
            // When fwd is nearly vertical, its cross product with world up is close to zero. The
            // player's look direction is used instead to get a usable side axis.
            if (right.m_82556_() < 1.0E-4) {
                right = p.m_20154_().m_82537_(new Vec3(0, 1, 0));
            }
            right = right.m_82541_();
            Vec3 up = right.m_82537_(fwd).m_82541_();
            // Teclas de movimento desviam a rota; o desvio diminui conforme se aproxima do alvo.
            double side = (mc.f_91066_.f_92088_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92086_.m_90857_() ? 1 : 0);
            double vert = (mc.f_91066_.f_92085_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92087_.m_90857_() ? 1 : 0);
            if (side == 0.0 && vert == 0.0) {
                dir = fwd;
            } else {
                // Steering fades as the target gets closer: k is 2 at the start and 1 at half the
                // starting distance. The cap keeps k at 2 or less if the player ends up farther
                // than the start.
                double k = CURVE_STRENGTH * Math.min(1.0, dist / homingDist0);
                dir = fwd.m_82549_(right.m_82490_(side * k))
                         .m_82549_(up.m_82490_(vert * k))
                         .m_82541_();
            }
        } else {
            // Dropping the snapshot makes the next locked target take a fresh starting distance.
            lastTargetDist = -1;
            homingDist0 = -1;
            dir = p.m_20154_().m_82541_(); // sem lock: reto na mira
        }

        p.m_20256_(dir.m_82490_(speed));
        p.m_6858_(true);
        p.f_19789_ = 0; // zera o dano de queda
        // The DMZ flight vector is given the same velocity so its fly state matches the dash.
        Dmz.setFlightVector(dir.m_82490_(speed));
    }

    /** Zoom out do dash completo (1.3x) escalado pelo ramp. */
    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent e) {
        if (!dashing) return;
        // For example, speedFrac 0.5 widens the FOV by 15%, and full speed by 30%.
        e.setNewFovModifier(e.getNewFovModifier() * (1f + 0.30f * speedFrac));
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn e) {
        // Everything is reset on login so no charge, dash or cooldown icon carries over from
        // another connection.
        charging = false;
        armed = false;
        dashing = false;
        speedFrac = 0f;
        lastTargetDist = -1;
        homingDist0 = -1;
        homingTargetId = -1;
        cdHasState = false;
        cdBlingDone = true;
    }

    /** Cancela local (+avisa o server) quando a feature e desligada nas opcoes. */
    public static void cancelForOptOut() {
        if ((charging || armed) && !dashing) ZenkaiNet.sendToServer(new SuperDashC2S((byte) 3));
        if (charging || armed || dashing) stopLocal(true);
        cdHasState = false; // esconde o icone de cooldown junto com a feature
        cdBlingDone = true;
    }

    /** Encerra localmente. notifyServer: avisa o servidor do fim do dash. */
    private static void stopLocal(boolean notifyServer) {
        charging = false;
        armed = false;
        lastTargetDist = -1;
        homingDist0 = -1;
        homingTargetId = -1;
        // The server is told only if a dash was actually running.
        if (dashing && notifyServer) {
            ZenkaiNet.sendToServer(new SuperDashC2S((byte) 1));
        }
        if (dashing) {
            // Deixa um vetor de voo leve na direcao do olhar em vez de parar seco.
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                // Leaves a 0.4-length vector along the view so flight keeps a small forward drift.
                Dmz.setFlightVector(mc.f_91074_.m_20154_().m_82541_().m_82490_(0.4D));
            }
        }
        dashing = false;
        speedFrac = 0f;
    }

    /** Acessos ao DMZ protegidos contra falhas. */
    private static final class Dmz {
        /**
         * Once set, this stays true for the session and no further mirror calls are made.
         */
        private static boolean flightVectorBroken;

        /** Espelha o flightVector do fly; desliga de vez na primeira falha. */
        static void setFlightVector(Vec3 vec) {
            if (flightVectorBroken) return;
            try {
                FlySkillEventAccessor.setFlightVector(vec);
            } catch (Throwable t) {
                flightVectorBroken = true;
                ZenkaiCore.LOGGER.warn(
                        "[SuperDash] Espelho do flightVector indisponivel (pose FLY_FAST local nao liga no dash): {}",
                        t.toString());
            }
        }

        /** Alvo travado no lock-on do DMZ (null se nenhum ou em erro). */
        static Entity lockedTarget() {
            try {
                return LockOnEvent.getLockedTarget();
            } catch (Throwable t) {
                return null;
            }
        }

        /** Fly do DMZ ativa no jogador (false em erro). */
        static boolean flyActive(LocalPlayer p) {
            try {
                return StatsProvider.get(StatsCapability.INSTANCE, p)
                        .resolve().map(d -> d.getSkills().isSkillActive("fly")).orElse(false);
            } catch (Throwable t) {
                return false;
            }
        }
    }
}
