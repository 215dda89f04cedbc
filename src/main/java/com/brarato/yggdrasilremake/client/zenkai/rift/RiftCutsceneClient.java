package com.brarato.yggdrasilremake.client.zenkai.rift;

import com.brarato.yggdrasilremake.common.zenkai.net.RiftCutsceneS2C;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A cutscene de câmera do rift, do lado do cliente. Força a 3ª pessoa, vai ORBITANDO ao redor
 * do alvo e APROXIMANDO dele, e trava o jogador enquanto dura.
 */
public final class RiftCutsceneClient {
    private RiftCutsceneClient() {}

    private static boolean active;
    private static int targetId = -1;
    /**
     * duration starts at 1 so computeShot never divides by zero.
     */
    private static int elapsed, duration = 1;
    /** Ângulo INICIAL da órbita (rad), tirado do yaw do alvo no start. */
    private static double startAngle;
    /** Câmera que o jogador tinha ANTES da cutscene forçar a 3ª pessoa. Restaurada no stop. */
    private static CameraType previousType;

    /** Cutscene ativa? */
    public static boolean isActive() { return active; }

    public static void accept(RiftCutsceneS2C msg) {
        switch (msg.action) {
            // Action 0 starts, 2 only retargets while active, and any other value stops.
            case 0 -> start(msg.entityId, msg.durationTicks);
            case 2 -> { if (active) targetId = msg.entityId; }
            default -> stop();
        }
    }

    private static void start(int entityId, int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity target = mc.f_91073_.m_6815_(entityId);
        // An entity not loaded in the client world leaves state and camera untouched.
        if (target == null) return; // sem alvo = sem cutscene
        targetId = entityId;
        // Zero or negative ticks become 1, keeping the division in computeShot defined.
        duration = Math.max(1, ticks);
        elapsed = 0;
        // Órbita começa a partir do yaw do alvo (+90°).
        startAngle = Math.toRadians(target.m_146908_() + 90.0);
        // Guarda a câmera atual e força a 3ª pessoa atrás; a posição de fato vem de computeShot a cada frame.
        if (!active) previousType = mc.f_91066_.m_92176_();
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        active = true;
    }

    private static void stop() {
        Minecraft mc = Minecraft.m_91087_();
        // The camera is restored only if a cutscene was running.
        if (active && previousType != null) mc.f_91066_.m_92157_(previousType); // restaura a câmera
        active = false;
        targetId = -1;
        elapsed = 0;
        previousType = null;
    }

    /** Posição e rotação da câmera num frame. */
    public record Shot(Vec3 pos, float yaw, float pitch) {}

    /**
     * Posição/ângulo da câmera neste frame (interpolado). Orbita {@link #SWEEP_DEG} graus ao longo
     * da cutscene e APROXIMA do alvo. Raycast contra blocos pra a câmera não atravessar o terreno.
     */
    public static Shot computeShot(float pt) {
        // Returns null when inactive or when the target is not loaded; the caller must fall back
        // to its own camera.
        if (!active) return null;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        Entity self = mc.f_91073_.m_6815_(targetId);
        if (self == null) return null;
        // Includes the partial tick: elapsed 10, pt 0.5, duration 40 gives 0.2625. The clamp holds
        // the final shot if stop arrives late.
        float t = Mth.m_14036_((elapsed + pt) / duration, 0f, 1f);
        double e = ease(t);
        // The centre sits 0.65 times m_20206_() above the interpolated position.
        Vec3 center = self.m_20318_(pt).m_82520_(0, self.m_20206_() * 0.65, 0);
        double ang = startAngle + Math.toRadians(SWEEP_DEG) * e;
        double hd = Mth.m_14139_(e, DIST_START, DIST_END);
        double ay = Mth.m_14139_(e, HEIGHT_START, HEIGHT_END);
        // At the start the camera is 7.5 out and 2.2 up, at the end 3.6 out and 1.1 up, 55°
        // further round. At e = 0.5 it is 5.55 out and 1.65 up.
        Vec3 pos = center.m_82520_(Math.cos(ang) * hd, ay, Math.sin(ang) * hd);
        // Se há bloco entre o centro e a câmera, PUXA a câmera pra antes da colisão, com distância mínima de 0,6.
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(center, pos,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, self));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            Vec3 toCam = pos.m_82546_(center);
            double len = toCam.m_82553_();
            // Example: a hit 3.0 from the centre puts the camera at 2.65, and a hit at 0.8 is
            // floored to 0.6.
            double safe = Math.max(0.6, hit.m_82450_().m_82554_(center) - 0.35); // colchão de ~0,35 do impacto
            // Only pulls the camera in, never out. The length check avoids scaling a near-zero
            // vector.
            if (len > 1.0e-4 && safe < len) pos = center.m_82549_(toCam.m_82490_(safe / len));
        }
        Vec3 d = center.m_82546_(pos);
        // Converte a direção até o centro em yaw/pitch do Minecraft.
        float yaw = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0);
        // A centre above the camera (d.y > 0) gives a negative pitch, that is, looking up.
        float pitch = (float) (-Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_))));
        return new Shot(pos, yaw, pitch);
    }

    // Distância e altura da câmera no início e no fim da cutscene.
    private static final double DIST_START = 7.5, DIST_END = 3.6;
    private static final double HEIGHT_START = 2.2, HEIGHT_END = 1.1;

    /** Quanto a câmera varre em torno do alvo (graus, em arco). */
    private static final double SWEEP_DEG = 55.0;

    /**
     * Quadratic ease-in-out: 0.25 → 0.125, 0.5 → 0.5, 0.75 → 0.875.
     */
    private static double ease(double t) { return t < 0.5 ? 2 * t * t : 1 - Math.pow(-2 * t + 2, 2) / 2; }

    // ---- Trava total do jogador durante a cutscene (sem andar/pular/correr) ----
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !active) return;
        // elapsed keeps counting past duration; computeShot clamps t to 1.
        elapsed++;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.f_108618_.f_108566_ = 0f;
        player.f_108618_.f_108567_ = 0f;
        player.f_108618_.f_108572_ = false;
        player.f_108618_.f_108573_ = false;
        player.m_6858_(false);
        player.m_20256_(player.m_20184_().m_82542_(0.0, 1.0, 0.0));
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) { stop(); }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) { stop(); }
}
