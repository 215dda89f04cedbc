package com.brarato.yggdrasilremake.client.zenkai.bosses;

import com.brarato.yggdrasilremake.client.zenkai.transform.GomahCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaAgarrao;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.JanembaGenkiDama;
import com.brarato.yggdrasilremake.client.zenkai.transform.RitualCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.BossCinematicS2C;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class BossCinematicClient {
    private static final int GRACE_TICKS = 60;
    private static final double SWEEP_DEG = 60.0;
    private static final int TYPE_SPEED = 2;
    private static final float BAR = 0.115F;
    private static final int BAR_TICKS = 12;

    private BossCinematicClient() {}

    private static final RandomSource RNG = RandomSource.m_216327_();
    private static boolean active;
    private static byte mode = 0;
    private static int targetId = -1;
    private static int targetB = -1;
    private static float param;
    private static int elapsed;
    private static int duration = 1;
    private static boolean angleSet;
    private static double startAngle;
    private static Vec3 facing = new Vec3(0.0, 0.0, 1.0);
    private static CameraType previousType;
    private static Vec3 point;
    private static Vec3 tripodPos;
    private static Vec3 lastShotPos;
    private static String narration = "";
    private static int narrationRevealed;
    private static int narrationTicks;
    private static boolean letterbox;
    private static float bar;
    private static float barPrev;
    private static int shakeTicks;
    private static int shakeTotal = 1;
    private static float shakeForce;
    private static float fadeAlpha;
    private static float fadeFrom;
    private static float fadeTo;
    private static int fadeTicks;
    private static int fadeTotal = 1;
    private static int flashTicks;
    private static int flashTotal = 1;
    private static float flashPeak;

    public static boolean isActive() { return active; }

    /** Recebe um comando do servidor. */
    public static void accept(BossCinematicS2C msg) {
        // While either Janemba cutscene is running, every server command is dropped, including
        // stop (type 0 or any unknown type falls to default). Nothing is queued for later.
        if (JanembaCinema.ativa() || JanembaGenkiDama.ativo()) return;
        switch (msg.type) {
            case 1 ->
                    start(msg.mode, msg.entityId, msg.entityB, msg.ticks, msg.force, msg.point());
            case 2 -> {
                // Retargeting clears angleSet, so orbit and reveal take their start angle from the
                // new target's yaw on the next frame instead of keeping the old one.
                if (active) { targetId = msg.entityId; angleSet = false; }
            }
            case 3 -> {
                narration = msg.text == null ? "" : msg.text;
                narrationRevealed = 0;
                narrationTicks = Math.max(20, msg.ticks);
            }
            case 4 -> {
                shakeTicks = Math.max(1, msg.ticks);
                shakeTotal = shakeTicks;
                shakeForce = Math.max(0.05f, Math.min(4f, msg.force));
            }
            case 5 -> letterbox = msg.ticks > 0;
            // A force of 0.5 or more fades to black; anything lower fades back to clear.
            case 6 -> beginFade(msg.ticks, msg.force >= 0.5f);
            case 7 -> {
                flashTotal = Math.max(1, msg.ticks);
                flashTicks = flashTotal;
                flashPeak = Mth.m_14036_(msg.force, 0f, 1f);
            }
            // stop() leaves bars, shake and flash alone. The bars still retract on their own
            // because letterbox turns false.
            default -> stop();
        }
    }

    private static void start(byte newMode, int entityId, int entityB, int ticks, float param,
                              Vec3 point) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        mode = newMode;
        targetId = entityId;
        targetB = entityB;
        BossCinematicClient.param = param;
        // Clamped to at least 1 because computeShot divides by duration.
        duration = Math.max(1, ticks);
        elapsed = 0;
        angleSet = false;
        BossCinematicClient.point = point;
        if (newMode == 5) {
            // ponto do tripe, fixado UMA vez - a camera aponta, nunca anda junto
            tripodPos = point != null ? point : (lastShotPos != null ? lastShotPos : mc.f_91074_.m_146892_());
        }
        // previousType is saved only on the first start, so chained cinematics still restore the
        // camera type the player had before any of them.
        if (!active) {
            previousType = mc.f_91066_.m_92176_();
            // Terceira pessoa posterior.
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        }
        active = true;
    }

    private static void beginFade(int ticks, boolean toBlack) {
        fadeFrom = fadeAlpha;
        fadeTo = toBlack ? 1f : 0f;
        fadeTotal = Math.max(1, ticks);
        fadeTicks = 0;
    }

    private static void stop() {
        Minecraft mc = Minecraft.m_91087_();
        if (active && previousType != null) mc.f_91066_.m_92157_(previousType);
        active = false;
        targetId = -1;
        targetB = -1;
        elapsed = 0;
        angleSet = false;
        previousType = null;
        point = null;
        tripodPos = null; lastShotPos = null;
        narration = "";
        narrationTicks = 0;
        letterbox = false;
        fadeTo = 0f;
        fadeFrom = 0f;
        fadeAlpha = 0f;
        fadeTicks = 0;
    }

    /** Aborta QUALQUER efeito, incluindo barras, tremor e flash. */
    private static void clearAll() {
        stop();
        barPrev = 0f;
        bar = 0f;
        shakeTicks = 0;
        flashTicks = 0;
    }

    /** Camera completa: posicao + rotacao. {@code null} = nenhuma cinematica ativa. */
    public record Shot(Vec3 pos, float yaw, float pitch) {}

    /**
     * Posicao E rotacao da camera cinematica deste frame - ou null se nao ha nenhuma ativa.
     * Ordem importa: as cutscenes proprias tem prioridade; so depois cai na cena generica.
     */
    public static Shot computeShot(float partialTick) {
        if (JanembaCinema.ativa()) return JanembaCinema.shot(partialTick);
        if (GomahCinema.ativa()) return GomahCinema.shot(partialTick);
        if (RitualCinema.ativo()) return RitualCinema.shot(partialTick);
        if (JanembaGenkiDama.ativo()) return JanembaGenkiDama.shot(partialTick);

        // Agarrao com a camera deste cliente.
        if (JanembaAgarrao.cameraMinha()) return JanembaAgarrao.shot(partialTick);

        if (!active) return null;
        // elapsed keeps advancing even while the target is not loaded and null is returned, so a
        // late entity shows up mid-scene.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;

        Entity A = mc.f_91073_.m_6815_(targetId);
        if (A == null) return null;                       // entidade ainda nao existe no cliente
        Entity B = targetB >= 0 ? mc.f_91073_.m_6815_(targetB) : null;
        // Scene progress from 0 to 1. For duration 40, elapsed 10 and partialTick 0.5, it is 10.5
        // / 40 = 0.2625. It stays at 1 through the grace period.
        float smooth = Mth.m_14036_((elapsed + partialTick) / duration, 0f, 1f);

        Shot s = switch (mode) {
            case 1 -> reveal(mc, A, smooth, partialTick);
            case 2 -> front(mc, A, B, smooth, partialTick);
            case 3 -> beam(mc, A, B, smooth, partialTick);
            case 4 -> orbit(mc, A, smooth, partialTick, 30, 2.4, 1.9, 0.75, 0.55, 0.45);
            case 5 -> tripod(mc, A, partialTick);
            case 6 -> sky(mc, A, smooth, partialTick);
            default            -> orbit(mc, A, smooth, partialTick, SWEEP_DEG, 1.6, 1.15, 0.85, 0.55, 0.65);
        };
        // Kept so a following tripod shot can plant its camera where this one ended.
        if (s != null) lastShotPos = s.pos();
        return s;
    }

    /**
     * Camera parada no ponto fixado ao iniciar a cena; so gira para acompanhar o alvo.
     */
    private static Shot tripod(Minecraft mc, Entity A, float pt) {
        Vec3 cam =
                tripodPos != null ? tripodPos : A.m_20299_(pt).m_82520_(0, 2, 0);
        Vec3 look =
                A.m_20318_(pt).m_82520_(0, Math.max(1.0, A.m_20206_()) * 0.55, 0);
        Vec3 d = look.m_82546_(cam);
        // atan2 angle minus 90 gives the game's yaw, where 0 faces +Z: a direction (0, 0, 1) gives
        // 90 - 90 = 0. Negating pitch makes looking up negative.
        float yaw   = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_,
                Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        return new Shot(cam, yaw, pitch);
    }

    /**
     * Camera atras, ao lado e acima do alvo, olhando para o ponto (ou para o proprio alvo).
     */
    private static Shot sky(Minecraft mc, Entity A, float s, float pt) {
        Vec3 eye = A.m_20299_(pt);
        Vec3 target =
                point != null ? point : A.m_20318_(pt).m_82520_(0, Math.max(1.0, A.m_20206_()) * 0.55, 0);

        // Direcao horizontal do olho para o alvo
        Vec3 f = new Vec3(target.f_82479_ - eye.f_82479_, 0, target.f_82481_ - eye.f_82481_);
        // The target is straight above or below the eye, so the boss's own facing is used as the
        // horizontal direction.
        if (f.m_82556_() < 1.0E-4) f = Vec3.m_82498_(0f, A.m_146908_());
        f = new Vec3(f.f_82479_, 0, f.f_82481_).m_82541_();
        Vec3 side = new Vec3(-f.f_82481_, 0, f.f_82479_);

        // Recua aos poucos, atras e ao lado do alvo.
        double dist = Mth.m_14139_(ease(s), 3.5, 6.5);
        Vec3 pos = eye.m_82546_(f.m_82490_(dist)).m_82549_(side.m_82490_(1.2)).m_82520_(0, 1.6, 0);
        return shotFrom(mc, A, target, pos);
    }

    /**
     * Orbita em torno do alvo (A): gira arcDeg graus enquanto distancia e altura vao do valor
     * inicial ao final (fracoes da altura do alvo), sempre olhando para ele.
     */
    private static Shot orbit(Minecraft mc, Entity A, float s, float pt,
                              double arcDeg, double distStart, double distEnd,
                              double heightStart, double heightEnd, double lookHeightFrac) {
        if (!angleSet) {
            // Angle yaw+90 on the cos/sin circle places the camera in front of the target. Minus
            // 25 degrees starts it off to one side, and the sweep then adds arcDeg.
            startAngle = Math.toRadians(A.m_146908_() + 90.0 - 25.0);
            angleSet = true;
        }
        double t = ease(s);
        // Height is floored at 2 so small mobs still get a usable framing. For h = 2 the default
        // orbit distance goes from 2*1.6+4 = 7.2 to 2*1.15+3 = 5.3.
        double h = Math.max(2.0, A.m_20206_());
        Vec3 anchor = A.m_20318_(pt);

        double ang = startAngle + Math.toRadians(arcDeg) * t;
        double dist   = Mth.m_14139_(t, h * distStart + 4.0, h * distEnd + 3.0);
        double heightY = Mth.m_14139_(t, h * heightStart, h * heightEnd);

        Vec3 pos = anchor.m_82520_(
                Math.cos(ang) * dist, heightY, Math.sin(ang) * dist);
        Vec3 look = anchor.m_82520_(0, h * lookHeightFrac, 0);
        return shotFrom(mc, A, look, pos);
    }

    /**
     * Revelacao: camera colada na frente do boss, subindo ate a altura do topo; depois recua,
     * abre para o lado e enquadra o corpo inteiro.
     */
    private static Shot reveal(Minecraft mc, Entity A, float s, float pt) {
        if (!angleSet) {
            // Direcao para a frente do boss, no plano horizontal.
            facing = Vec3.m_82498_(0f, A.m_146908_());
            facing = new Vec3(facing.f_82479_, 0, facing.f_82481_);
            if (facing.m_82556_() < 1.0E-4) facing = new Vec3(0, 0, 1);
            facing = facing.m_82541_();
            angleSet = true;
        }
        double h = Math.max(2.0, A.m_20206_());
        Vec3 anchor = A.m_20318_(pt);
        Vec3 right = new Vec3(facing.f_82481_, 0, -facing.f_82479_);

        // Clamped so that neither s / split nor 1 - split can divide by zero. Phase 2 starts where
        // phase 1 ends: distance near, height h*0.95.
        float split = Mth.m_14036_(param, 0.2f, 0.9f);
        // For h = 2 this is 0.6 + 2.2 = 2.8 blocks in front of the boss.
        double near = h * 0.30 + 2.2;      // distancia inicial, colada no boss
        Vec3 pos;
        Vec3 look;

        if (s < split) {
            // Fase 1 - a camera sobe de perto, olhando reto para o corpo.
            double u = ease(s / split);
            double y = Mth.m_14139_(u, 0.9, h * 0.95);
            pos  = anchor.m_82549_(facing.m_82490_(near)).m_82549_(right.m_82490_(0.6)).m_82520_(0, y, 0);
            look = anchor.m_82520_(0, y - 0.15, 0);
        } else {
            // Fase 2 - recua, abre para o lado e desce um pouco, enquadrando o boss inteiro.
            double u = ease((s - split) / (1f - split));
            double dist = Mth.m_14139_(u, near, h * 1.4 + 5.0);
            double y = Mth.m_14139_(u, h * 0.95, h * 0.62);
            pos  = anchor.m_82549_(facing.m_82490_(dist)).m_82549_(right.m_82490_(0.6 + u * dist * 0.35))
                    .m_82520_(0, y, 0);
            look = anchor.m_82520_(0, Mth.m_14139_(u, h * 0.80, h * 0.55), 0);
        }
        return shotFrom(mc, A, look, pos);
    }

    /** Encara o alvo A de PERTO, na altura dos olhos, do lado em que esta B. */
    private static Shot front(Minecraft mc, Entity A, Entity B, float s, float pt) {
        Vec3 eyeA = A.m_20299_(pt);
        Vec3 dir = B != null
                ? B.m_20318_(pt).m_82546_(A.m_20318_(pt))
                : Vec3.m_82498_(0f, A.m_146908_());
        dir = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        // With no horizontal offset there is nothing to normalise, so it falls back to +Z.
        if (dir.m_82556_() < 1.0E-4) dir = new Vec3(0, 0, 1);
        dir = dir.m_82541_();
        Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);

        // Aproxima aos poucos.
        double dist = Mth.m_14139_(ease(s), 4.2, 2.6);
        Vec3 pos = eyeA.m_82549_(dir.m_82490_(dist)).m_82549_(side.m_82490_(0.7)).m_82520_(0, 0.35, 0);
        Vec3 look = eyeA.m_82520_(0, -0.1, 0);
        return shotFrom(mc, A, look, pos);
    }

    /**
     * Ataque em feixe: a camera fica fora da RETA que une os dois, ao lado do ponto medio,
     * e o olhar desliza do meio em direcao a B.
     */
    private static Shot beam(Minecraft mc, Entity A, Entity B, float s, float pt) {
        if (B == null) return orbit(mc, A, s, pt, SWEEP_DEG, 1.6, 1.15, 0.85, 0.55, 0.65);
        Vec3 a = A.m_20299_(pt);
        Vec3 b = B.m_20318_(pt).m_82520_(0, B.m_20206_() * 0.88, 0);
        Vec3 ab = b.m_82546_(a);
        // The separation is floored at 4. Two entities 10 apart put the camera 10*0.55+3 = 8.5
        // blocks to the side and 10*0.12+1.5 = 2.7 up.
        double sep = Math.max(4.0, ab.m_82553_());
        Vec3 fwd = new Vec3(ab.f_82479_, 0, ab.f_82481_);
        if (fwd.m_82556_() < 1.0E-4) fwd = new Vec3(0, 0, 1);
        Vec3 perp = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_).m_82541_();

        Vec3 mid = a.m_82549_(ab.m_82490_(0.5));
        // Afasta e sobe conforme mais distantes estao os dois.
        Vec3 pos = mid.m_82549_(perp.m_82490_(sep * 0.55 + 3.0))
                .m_82520_(0, sep * 0.12 + 1.5, 0);
        // The gaze goes from the midpoint to 60% of the way toward B, never all the way.
        Vec3 look = mid.m_82549_(b.m_82546_(mid).m_82490_(ease(s) * 0.6));
        return shotFrom(mc, A, look, pos);
    }

    /**
     * A camera nao pode atravessar parede. O raio e tracado do olhar ate a camera: se bater
     * em bloco, a camera recua ate perto do impacto NA DIRECAO QUE JA TINHA.
     */
    private static Shot shotFrom(Minecraft mc, Entity A, Vec3 look, Vec3 pos) {
        // The ray runs from the look point outward and ignores A, so the boss's own body never
        // pushes the camera in.
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(
                look, pos,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, A));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            Vec3 out = pos.m_82546_(look);
            double full = out.m_82553_();
            // The camera stops 0.35 short of the hit but never closer than 0.8 to the look point.
            // For a 6-block ray hitting at 3 it sits at 2.65; a hit at 0.5 still gives 0.8. The
            // camera is only ever pulled in, never pushed out.
            double safe = Math.max(0.8, hit.m_82450_().m_82554_(look) - 0.35);
            if (full > 1.0E-4 && safe < full) pos = look.m_82549_(out.m_82490_(safe / full));
        }
        Vec3 d = look.m_82546_(pos);
        float yaw = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_,
                Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        return new Shot(pos, yaw, pitch);
    }

    private static double ease(double x) {
        // Ease-in-out over [0, 1]: 0.25 maps to 0.125, 0.5 to 0.5 and 0.75 to 0.875. The curve is
        // flat at both ends and continuous at the middle.
        return x < 0.5 ? 2.0 * x * x : 1.0 - Math.pow(-2.0 * x + 2.0, 2) / 2.0;
    }

    /** Anima os efeitos e mantem o jogador plantado durante a cinematica. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        // Isto roda ANTES do early-return de baixo: as barras pretas animam mesmo
        // sem cinematica ativa, para recolherem na volta.
        barPrev = bar;
        // Each tick the bars move 1/12 of the way, so they take 12 ticks to open or close fully.
        float barStep = 1f / BAR_TICKS;
        bar = Mth.m_14036_(bar + (letterbox ? barStep : -barStep), 0f, 1f);

        if (shakeTicks > 0) shakeTicks--;
        if (flashTicks > 0) flashTicks--;
        if (fadeTicks < fadeTotal) {
            fadeTicks++;
            // beginFade starts from the current alpha, so reversing a fade halfway continues
            // smoothly from where it was.
            fadeAlpha = Mth.m_14179_(Math.min(1f, (float) fadeTicks / fadeTotal), fadeFrom, fadeTo);
        }
        if (narrationTicks > 0) {
            narrationTicks--;
            // Two characters are revealed per tick, so 100 characters take 50 ticks.
            // narrationRevealed can pass the length by one; drawNarration clips it.
            if (narrationRevealed < narration.length()) narrationRevealed += TYPE_SPEED;
            if (narrationTicks == 0) narration = "";
        }

        if (!active) return;

        elapsed++;
        // After the scene ends, the last frame holds for GRACE_TICKS (60) more ticks. With
        // duration 100, stop happens when elapsed reaches 161.
        if (elapsed > duration + GRACE_TICKS) { stop(); return; }
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        // Sem jogador a cena nao tem referencia: encerra.
        if (p == null) { stop(); return; }

        // Trava o jogador: sem entrada de movimento, sem correr, sem velocidade horizontal.
        p.f_108618_.f_108566_ = 0f;
        p.f_108618_.f_108567_ = 0f;
        p.f_108618_.f_108572_ = false;
        p.f_108618_.f_108573_ = false;
        p.m_6858_(false);
        p.m_20256_(p.m_20184_().m_82542_(0, 1, 0));   // zera o movimento horizontal

        // Nas tomadas de frente e de feixe, o jogador-alvo encara B.
        if ((mode == 2 || mode == 3)
                && targetId == p.m_19879_()) {
            Entity other = Minecraft.m_91087_().f_91073_ == null ? null : Minecraft.m_91087_().f_91073_.m_6815_(targetB);
            if (other != null) lookAt(p, other.m_20182_().m_82520_(0, other.m_20206_() * 0.88, 0));
        }
    }

    private static void lookAt(LocalPlayer p, Vec3 target) {
        double dx = target.f_82479_ - p.m_20185_();
        double dz = target.f_82481_ - p.m_20189_();
        double dy = target.f_82480_ - (p.m_20186_() + p.m_20192_());
        // The target is directly above or below, so there is no meaningful yaw and the player's
        // rotation is left unchanged.
        if (dx * dx + dz * dz < 1.0E-4) return;
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        // Pitch is limited to ±80 degrees, so the player never looks straight up or down.
        pitch = Mth.m_14036_(pitch, -80f, 80f);
        p.m_146922_(yaw);
        p.m_146926_(pitch);
        // Head and body yaw are set along with the view, so the model turns together with the
        // view.
        p.f_20885_ = yaw;
        p.f_20883_ = yaw;
    }

    /** Tremor: perturba yaw/pitch/roll com amplitude que SO CAI - nasce forte, morre no fim. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        if (shakeTicks <= 0) return;
        // Amplitude falls linearly with the remaining ticks. With force 2, total 20 and 10 ticks
        // left, it is 1, so yaw and pitch move within ±1 degree and roll within ±0.5.
        float amp = shakeForce * ((float) shakeTicks / Math.max(1, shakeTotal));
        amp = Math.min(amp, shakeForce);
        e.setYaw(e.getYaw() + (RNG.m_188501_() - 0.5f) * amp * 2f);
        e.setPitch(e.getPitch() + (RNG.m_188501_() - 0.5f) * amp * 2f);
        e.setRoll(e.getRoll() + (RNG.m_188501_() - 0.5f) * amp);
    }

    // ---------- HUD ----------

    /**
     * Some o HUD durante a cutscene, as barras ou o fade; so o title continua.
     */
    @SubscribeEvent
    public static void onOverlayPre(RenderGuiOverlayEvent.Pre e) {
        if (!active && !letterbox && fadeAlpha <= 0f) return;
        // O title continua visivel.
        if (e.getOverlay().id().equals(VanillaGuiOverlay.TITLE_TEXT.id())) return;
        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        // Nothing to draw. bar is tested separately so that bars which are still retracting after
        // the scene keep being drawn.
        if (!active && !letterbox && fadeAlpha <= 0f && flashTicks <= 0 && narration.isEmpty() && bar <= 0f) return;

        GuiGraphics g = e.getGuiGraphics();
        float pt = mc.getPartialTick();
        int w = g.m_280182_(), hgt = g.m_280206_();

        // Barras pretas (letterbox), animadas nos DOIS sentidos: entram ao comecar, recolhem
        // ao terminar.
        float barH = hgt * BAR * Mth.m_14179_(pt, barPrev, bar);
        int bonita = Math.round(barH);
        if (bonita > 0) {
            g.m_280509_(0, 0, w, bonita, 0xFF000000);
            g.m_280509_(0, hgt - bonita, w, hgt, 0xFF000000);
        }

        // Legenda - acima da barra e do hotbar
        if (!narration.isEmpty()) drawNarration(g, mc.f_91062_, w, hgt, bonita);

        // Fade: interpolado dentro do tick enquanto ainda esta em transicao.
        float fa = fadeTicks < fadeTotal
                ? Mth.m_14179_(Math.min(1f, (fadeTicks + pt) / fadeTotal), fadeFrom, fadeTo)
                : fadeAlpha;
        if (fa > 0.002f) {
            int a = Mth.m_14045_((int)(fa * 255f), 0, 255);
            // Black with the computed alpha in the top byte.
            g.m_280509_(0, 0, w, hgt, a << 24);
        }

        // Flash branco: cai com o quadrado, nunca linear.
        if (flashTicks > 0) {
            // Quadratic falloff. With peak 1 and 10 total, at 5 ticks left k = 0.5 and alpha =
            // 0.25*255 = 63.
            float k = Math.max(0f, (flashTicks - pt) / flashTotal);
            int a = Mth.m_14045_((int)(flashPeak * k * k * 255f), 0, 255);
            if (a > 0) g.m_280509_(0, 0, w, hgt, (a << 24) | 0xFFFFFF);
        }
    }

    private static void drawNarration(GuiGraphics g, Font font,
                                      int w, int hgt, int barH) {
        String shown = narration.substring(0, Math.min(narrationRevealed, narration.length()));
        if (shown.isEmpty()) return;
        // Width cap is 62% of the screen, never more than 560.
        int maxW = Math.min(560, (int)(w * 0.62f));
        List<FormattedCharSequence> lines =
                font.m_92923_(Component.m_237113_(shown), maxW);

        int lineH = font.f_92710_ + 3;
        int blockH = lines.size() * lineH;
        // Acima do hotbar; acima da barra quando ela e maior
        int bottom = hgt - Math.max(barH, 26) - blockH - 8;
        // Faixa de contraste: so quando nao ha barra (a barra ja e o fundo da legenda)
        if (barH < 8) {
            g.m_280509_(0, bottom - 6, w, bottom + blockH + 6, 0x99000000);
        }
        int y = bottom;
        for (FormattedCharSequence ln : lines) {
            int x = (w - font.m_92724_(ln)) / 2;
            g.m_280649_(font, ln, x, y, 0xFFF2E9D8, true);
            y += lineH;
        }
    }

    /** Login, logout e respawn zeram todos os efeitos. */
    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn e) {
        // Unlike stop(), clearAll also zeroes the bars, shake and flash, so no effect survives
        // from one world or player into the next.
        clearAll();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        clearAll();
    }

    /** Respawn recria o jogador: zera tudo tambem. */
    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone e) {
        clearAll();
    }
}
