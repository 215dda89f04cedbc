/*
 * Plays one of two scripted client-side cutscenes, chosen and placed by a server message.
 * `receber` sets the anchor, facing and dome point, starts the actor and music, and switches the
 * camera to third person. Each END-phase client tick then advances the clock, fires timed shakes,
 * sounds and particles, freezes player movement, and ends the scene at its length. Render and
 * viewport events use the same static state: they build the camera pose from keyframe tables,
 * apply FOV, roll and shake, draw the actor and effects, hide other bosses, players and overlays,
 * and paint the vignette, letterbox and title. `encerrar` restores the saved camera type and
 * clears the actor; connection events also call it.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;

/**
 * Cinema da sequência de Janemba: câmera roteirizada por planos, tremores, partículas,
 * trilha e HUD (vinheta, letterbox e título). Duas cenas: ENTRADA e TRANSFORMACAO.
 *
 * Coordenadas do roteiro: x = direita, y = altura acima da âncora, z = frente,
 * tudo relativo à âncora e rotacionado pelo yaw recebido.
 */
public final class JanembaCinema {

    /**
     * Scene ids stored in `cena`, where 0 means idle; `entrada()` tests only for 1, so any other
     * nonzero id runs the transformation script.
     */
    public static final byte ENTRADA = 1, TRANSFORMACAO = 2;
    /**
     * Full letterbox bar height as a fraction of screen height; at h=480 each bar is
     * round(55.2)=55 px once fully in.
     */
    private static final float BARRA = 0.115f;

    private JanembaCinema() {}

    /**
     * Shared random source for the shake jitter and the particle scatter.
     */
    private static final net.minecraft.util.RandomSource RNG =
            net.minecraft.util.RandomSource.m_216327_();

    // ---- estado ----
    private static byte cena;
    /**
     * Ticks since `receber`, advanced only in `onTick`, so script time runs in whole ticks plus
     * the partial tick.
     */
    private static int ticks;
    /**
     * Script time at the previous tick, used by `passou` so each timed mark fires once; -1 at
     * start lets marks near zero fire on the first tick.
     */
    private static float anterior;

    /** âncora da cena; frente/direita vêm do yaw recebido. */
    private static net.minecraft.world.phys.Vec3 ancora = net.minecraft.world.phys.Vec3.f_82478_;
    /**
     * Defaults match what `receber` computes for yaw 0: forward (0,0,1) and right (-1,0,0).
     */
    private static net.minecraft.world.phys.Vec3 frente = new net.minecraft.world.phys.Vec3(0, 0, 1);
    private static net.minecraft.world.phys.Vec3 direita = new net.minecraft.world.phys.Vec3(-1, 0, 0);
    /** Segundo ponto recebido; o alvo da câmera pode migrar para acima dele. */
    private static net.minecraft.world.phys.Vec3 domo = net.minecraft.world.phys.Vec3.f_82478_;

    /**
     * Yaw in degrees as received in the message's `size` field.
     */
    private static float yaw;

    public static boolean ativa() { return cena != 0; }
    static boolean entrada() { return cena == ENTRADA; }
    static float yaw() { return yaw; }
    static net.minecraft.world.phys.Vec3 ancora() { return ancora; }

    /** Tempo do roteiro em segundos (20 ticks por segundo). */
    static float tempo(float pt) {
        // Example: ticks=41, pt=0.5 gives 2.075 s.
        return (ticks + pt) / 20.0f;
    }

    private static float fim() {
        // Scene lengths in seconds; `onTick` ends the scene here, and the letterbox and title fade
        // out over the last 0.35 s before it.
        return entrada() ? 23.2f : 19.1f;
    }

    /** Ponto no MUNDO a partir de (x=direita-esquerda, y=altura acima da âncora, z=frente). */
    static net.minecraft.world.phys.Vec3 mundo(double d, double c, double f) {
        // Sums anchor + right·d + (0,c,0) + forward·f. For yaw 90: forward=(-1,0,0) and
        // right=(0,0,-1), so mundo(1,2,3) = anchor + (-3,2,-1).
        return ancora.m_82549_(direita.m_82490_(d)).m_82520_(0, c, 0).m_82549_(frente.m_82490_(f));
    }

    // =========================================================================
    // Ligação
    // =========================================================================

    public static void receber(com.brarato.yggdrasilremake.common.zenkai.net.BossFxS2C m) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // The float param is rounded to a scene id; 0 means "stop only".
        byte qual = (byte) Math.round(m.param);
        // Any running scene is ended first, along with its track, so a new message restarts
        // cleanly and a 0 message simply stops.
        encerrar(true);
        // With no world or player, nothing starts and the state stays idle.
        if (qual == 0 || mc.f_91073_ == null || mc.f_91074_ == null) return;

        ancora = new net.minecraft.world.phys.Vec3(m.x, m.y, m.z);
        yaw = m.size;
        double r = Math.toRadians(yaw);
        // Forward is (-sin, 0, cos) of the yaw; right is forward turned a quarter (-fz, 0, fx).
        frente = new net.minecraft.world.phys.Vec3(-Math.sin(r), 0, Math.cos(r));
        direita = new net.minecraft.world.phys.Vec3(-frente.f_82481_, 0, frente.f_82479_);
        domo = new net.minecraft.world.phys.Vec3(m.x2, m.y2, m.z2);

        // The clock resets here, before the actor starts, so every mark of the new script fires
        // from the beginning.
        cena = qual;
        ticks = 0;
        anterior = -1f;
        tremor = 0;

        // If the actor cannot start, the scene is cleared before the camera type is saved or
        // changed, so there is nothing to restore.
        if (!JanembaCinemaAtor.iniciar(qual)) { cena = 0; return; }

        // The current camera type is kept in `antes` so `encerrar` can put it back.
        antes = mc.f_91066_.m_92176_();
        mc.f_91066_.m_92157_(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
        mc.m_91397_().m_120186_();

        // Scene track: resource in the zenkaismp namespace picked by scene, MUSIC source, volume
        // 0.9, not looping, no attenuation, relative to the listener.
        trilha = new net.minecraft.client.resources.sounds.SimpleSoundInstance(
                new net.minecraft.resources.ResourceLocation(
                        "zenkaismp",
                        entrada() ? "cinema_janemba_intro" : "cinema_janemba_transform"),
                net.minecraft.sounds.SoundSource.MUSIC, 0.9f, 1f,
                net.minecraft.util.RandomSource.m_216327_(), false, 0,
                net.minecraft.client.resources.sounds.SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        // Kept in `trilha` so `encerrar(true)` can stop it early.
        mc.m_91106_().m_120367_(trilha);
    }

    static void encerrar(boolean pararTrilha) {
        // Does nothing when idle, which makes repeated calls from `receber`, `onTick` and
        // connection events harmless.
        if (cena == 0) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (antes != null) mc.f_91066_.m_92157_(antes);
        antes = null;
        // With `pararTrilha` false, as at the natural end, the track is left to play out.
        if (pararTrilha && trilha != null) mc.m_91106_().m_120399_(trilha);
        trilha = null;
        cena = 0;
        // Roll and shake are cleared so the next scene starts steady.
        roll = 0f;
        tremor = 0;
        JanembaCinemaAtor.limpar();
    }

    private static net.minecraft.client.CameraType antes;
    private static net.minecraft.client.resources.sounds.SoundInstance trilha;



    // =========================================================================
    // Câmera
    // =========================================================================

    private static float fov = 70f, roll;
    /**
     * `tremor` counts remaining shake ticks, `tremorTotal` is the duration the shake started with,
     * and `tremorForca` is its peak strength in degrees.
     */
    private static int tremor, tremorTotal;
    private static float tremorForca;

    /**
     * Returns null when idle. Otherwise it picks the last plan whose start time (p[i][0][0]) is at
     * most t, which relies on plans being sorted by start. Before the first start, plan 0 is used.
     */
    public static BossCinematicClient.Shot shot(float pt) {
        if (cena == 0) return null;
        float t = tempo(pt);

        float[][][] planos = entrada() ? JanembaCinemaPlanos.PLANOS_INTRO
                : JanembaCinemaPlanos.PLANOS_TRANSF;
        int idx = 0;
        // Example with starts 0, 3 and 7 and t=5: idx ends at 1.
        for (int i = 0; i < planos.length; i++) if (t >= planos[i][0][0]) idx = i;
        float[][] p = planos[idx];

        // escala do plano: >= 0.5 usa a altura do Super, senão a do Gordo
        double h = p[0][9] >= 0.5f ? JanembaCinemaAtor.alturaSuper()
                : JanembaCinemaAtor.alturaGordo();

        // Channels 1–3 are the camera and 4–6 the target, in scene coordinates multiplied by the
        // chosen actor height. Channels 7 and 8 are FOV and roll, 9 is the scale switch and 10 is
        // the dome blend.
        net.minecraft.world.phys.Vec3 cam = mundo(s(p, t, 1) * h, s(p, t, 2) * h, s(p, t, 3) * h);
        net.minecraft.world.phys.Vec3 alvo = mundo(s(p, t, 4) * h, s(p, t, 5) * h, s(p, t, 6) * h);

        // mistura 0→1 que leva o ALVO rumo a 10 blocos acima do domo
        float d = s(p, t, 10);
        // Linear blend: alvo·(1-d) + (domo+10 up)·d; d=0.5 puts the target halfway between.
        if (d > 0) alvo = alvo.m_82490_(1 - d).m_82549_(domo.m_82520_(0, 10, 0).m_82490_(d));

        // Keeps the camera at least 0.5 blocks above the anchor's height, whatever the keyframes
        // say.
        if (cam.f_82480_ < ancora.f_82480_ + 0.5) cam = new net.minecraft.world.phys.Vec3(cam.f_82479_, ancora.f_82480_ + 0.5, cam.f_82481_);

        fov = s(p, t, 7);
        roll = s(p, t, 8);

        net.minecraft.world.phys.Vec3 dd = alvo.m_82546_(cam);
        // Yaw is atan2(dz,dx) − 90, so a target straight along +z gives atan2(1,0)=90 and yaw 0.
        float yawCam = (float) (Math.toDegrees(Math.atan2(dd.f_82481_, dd.f_82479_)) - 90.0);
        // A target up and ahead, dd=(1,1,0), gives atan2(1,1)=45 and pitch −45, which looks
        // upward.
        float pitch = (float) -Math.toDegrees(Math.atan2(dd.f_82480_,
                Math.sqrt(dd.f_82479_ * dd.f_82479_ + dd.f_82481_ * dd.f_82481_)));
        return new BossCinematicClient.Shot(cam, yawCam, pitch);
    }

    /**
     * Samples channel c of plan p at time t through the shared motion sampler.
     */
    private static float s(float[][] p, float t, int c) { return TransformCinemaSsj2Motion.sample(p, t, c); }

    // =========================================================================
    // Câmera (pose) + lógica
    // =========================================================================

    /** FOV da câmera durante a cena. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onFov(net.minecraftforge.client.event.ViewportEvent.ComputeFov e) {
        // Only replaces the FOV while the event still uses the configured value; the value comes
        // from the last `shot` call.
        if (cena != 0 && e.usedConfiguredFov()) e.setFOV(fov);
    }

    /** Pose da câmera: tremor + roll da cena. */
    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOW)
    public static void onAngulos(net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles e) {
        if (cena == 0) return;
        float f = 0;
        // Shake fades linearly; tremer(10, 0.6) after 5 ticks gives 0.6·5/10 = 0.3. The max(1)
        // guards against dividing by zero.
        if (tremor > 0) f = tremorForca * ((float) tremor / Math.max(1, tremorTotal));
        // Yaw and pitch get a random offset in ±f. Roll is set to the scene roll plus ±f/2,
        // replacing any roll from handlers that ran before this low-priority one.
        e.setYaw(e.getYaw() + (RNG.m_188501_() - 0.5f) * f * 2f);
        e.setPitch(e.getPitch() + (RNG.m_188501_() - 0.5f) * f * 2f);
        e.setRoll(roll + (RNG.m_188501_() - 0.5f) * f);
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onTick(net.minecraftforge.event.TickEvent.ClientTickEvent e) {
        // Runs once per tick, in the END phase, and only while a scene is active.
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END || cena == 0) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.player.LocalPlayer p = mc.f_91074_;
        // Losing the world or player mid-scene ends it and stops the track.
        if (p == null || mc.f_91073_ == null) { encerrar(true); return; }

        // Order matters: advance the clock, tick the actor, run the script against `anterior`,
        // then store t so each mark is crossed exactly once.
        ticks++;
        JanembaCinemaAtor.tick();
        float t = tempo(0);

        if (entrada()) roteiroEntrada(t);
        else roteiroTransformacao(t);
        anterior = t;

        // The shake counter drops after the script runs, so a shake started this tick keeps its
        // full count for the frames that follow.
        if (tremor > 0) tremor--;

        // trava o movimento do jogador enquanto a cena roda
        p.f_108618_.f_108566_ = 0;
        p.f_108618_.f_108567_ = 0;
        p.f_108618_.f_108572_ = false;
        p.f_108618_.f_108573_ = false;
        p.m_6858_(false);

        // A natural end passes false so the music is not cut off.
        if (t >= fim()) encerrar(false);
    }

    // =========================================================================
    // Roteiro
    // =========================================================================

    private static boolean passou(float marca, float t) { return anterior < marca && t >= marca; }

    /**
     * Beats fall at de, de+passo, … up to just below `ate`; the 1e-4 margin leaves `ate` itself to
     * its own mark. Example: 0.917, 1.494, 2.071, … Returns true if any beat was crossed since the
     * last tick.
     */
    private static boolean batida(float de, float ate, float passo, float t) {
        for (float x = de; x < ate - 1e-4f; x += passo) if (passou(x, t)) return true;
        return false;
    }

    /**
     * Intro script, with effects sized by the first form's height. Timed hits come at 0.34, 5.4,
     * 10.14 and 11.28 s, with beats in between. From 18.76 to 21.07 s, every fourth tick adds a
     * shake rising from 0.10 to 0.60. The 21.07 s roar is the same moment the title appears.
     */
    private static void roteiroEntrada(float t) {
        double hg = JanembaCinemaAtor.alturaGordo();

        // Opening shake.
        if (passou(0.34f, t)) {tremer(6, 0.3f);}
        // batidas ritmadas
        if (batida(0.91700006f, 5.4f, 0.577f, t)) tremer(3, 0.15f);
        if (passou(5.4f, t)) {
            som("dragonminez:majin_absorb", 0.9f, 0.7f);
            tremer(15, 0.5f);
        }
        // Ground impact: wide dust ring and a disc of rocks at the anchor.
        if (passou(10.14f, t)) {
            tremer(22, 1.2f);
            poeiraDmz(mundo(0, 0.05, 0), hg * 1.3, 70, 0.45);
            pedrasDmz(mundo(0, 0.1, 0), hg * 0.6, 30);
        }
        // Rocks and a warm-coloured aura burst at half the figure's height.
        if (passou(11.28f, t)) {
            som("dragonminez:aura_start", 1.0f, 0.9f);
            tremer(10, 0.6f);
            pedrasDmz(mundo(0, hg * 0.5, 0), hg * 0.45, 26);
            auraDmz(mundo(0, hg * 0.5, 0), hg * 0.5, 40, 1.0f, 0.84f, 0.1f);
        }
        // A second run of beats, each with a small dust puff.
        if (batida(14.18f, 16.47f, 0.577f, t)) {
            tremer(3, 0.12f);
            poeiraDmz(mundo(0, 0.05, 0), hg * 0.35, 10, 0.2);
        }
        // tremor crescente até o grito
        if (t >= 18.76f && t < 21.07f && ticks % 4 == 0)
            tremer(5, 0.10f + 0.50f * (t - 18.76f) / 2.3099995f);

        // grito (final) = som + sacudidor forte
        if (passou(21.07f, t)) {
            // The roar outranks any running shake, at 30 ticks and strength 1.6.
            som("dragonminez:vegeta_oozaru_growl", 1.0f, 0.85f);
            tremer(30, 1.6f);
            poeiraDmz(mundo(0, 0.05, 0), hg * 1.6, 90, 0.7);
        }
    }

    /**
     * Transformation script; `hs` sizes effects from 12.83 s on, when the second form takes over.
     * Between 11.7 and 12.83 s, every third tick adds a shake rising from 0.2 to 0.9.
     */
    private static void roteiroTransformacao(float t) {
        double hg = JanembaCinemaAtor.alturaGordo();
        double hs = JanembaCinemaAtor.alturaSuper();

        // Opening punch at 0.17 s.
        if (passou(0.17f, t)) {
            som("dragonminez:critic_punch1", 1.0f, 0.8f);
            tremer(12, 1.0f);
        }
        // batidas ritmadas
        if (batida(0.6f, 3.62f, 0.577f, t)) tremer(4, 0.30f);
        // tremor crescente
        if (t >= 3.62f && t < 4.78f && ticks % 3 == 0)
            tremer(4, 0.30f + 0.80f * (t - 3.62f) / 1.1600003f);
        // Absorption hit with an aura sphere at the first form's scale.
        if (passou(4.78f, t)) {
            som("dragonminez:majin_absorb", 1.0f, 0.6f);
            tremer(20, 1.20f);
            auraDmz(mundo(0, hg * 0.45, 0), hg * 0.45, 60, 1.0f, 0.8f, 0.35f);
        }
        // Half-tempo beats every 1.154 s up to the transformation.
        if (batida(7.08f, 12.83f, 1.154f, t)) tremer(4, 0.25f);
        if (t >= 11.7f && t < 12.83f && ticks % 3 == 0)
            tremer(4, 0.2f + 0.7f * (t - 11.7f) / 1.1300001f);
        // transformação
        if (passou(12.83f, t)) {
            // Transformation hit: long strong shake, aura and a dust ring sized by the second
            // form's height.
            som("dragonminez:transform_on", 1.0f, 0.85f);
            tremer(25, 1.5f);
            auraDmz(mundo(0, hs * 0.55, 0), hs * 0.8, 70, 0.90f, 0.12f, 0.25f);
            poeiraDmz(mundo(0, 0.05, 0), hs * 2.5, 60, 0.5);
        }
        // Closing aura sound with a smaller dust ring.
        if (passou(16.8f, t)) {
            som("dragonminez:aura_start", 1.0f, 1.0f);
            poeiraDmz(mundo(0, 0.05, 0), hs * 1.2, 30, 0.3);
        }
    }

    // =========================================================================
    // FX via partículas da DragonMineZ (MainParticles).
    // =========================================================================

    /** Anel de poeira espalhando a partir de c. */
    private static void poeiraDmz(net.minecraft.world.phys.Vec3 c, double raio, int n, double vel) {
        // Each particle gets a random angle and a radius from 20% to 100% of `raio`, all at c's
        // height. Its three extra arguments are outward (cos, sin)·vel and a small upward
        // 0.04–0.14.
        net.minecraft.client.multiplayer.ClientLevel lv = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        // Without a loaded world, no particles are spawned.
        if (lv == null) return;
        for (int i = 0; i < n; i++) {
            double a = RNG.m_188500_() * Math.PI * 2;
            double r = raio * (0.2 + 0.8 * RNG.m_188500_());
            lv.m_7106_(com.dragonminez.common.init.MainParticles.DUST.get(),
                    c.f_82479_ + Math.cos(a) * r, c.f_82480_, c.f_82481_ + Math.sin(a) * r,
                    Math.cos(a) * vel, 0.04 + RNG.m_188500_() * 0.1, Math.sin(a) * vel);
        }
    }

    private static void pedrasDmz(net.minecraft.world.phys.Vec3 c, double raio, int n) {
        net.minecraft.client.multiplayer.ClientLevel lv = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (int i = 0; i < n; i++) {
            double a = RNG.m_188500_() * Math.PI * 2;
            // Rocks fill a disc of up to `raio`, with small random sideways values of ±0.1 and an
            // upward value of 0.15–0.45.
            double r = raio * RNG.m_188500_();
            lv.m_7106_(com.dragonminez.common.init.MainParticles.ROCK.get(),
                    c.f_82479_ + Math.cos(a) * r, c.f_82480_, c.f_82481_ + Math.sin(a) * r,
                    (RNG.m_188500_() - .5) * 0.2, 0.15 + RNG.m_188500_() * 0.3, (RNG.m_188500_() - .5) * 0.2);
        }
    }

    /** Esfera de partículas de aura com a cor (r, g, b). */
    private static void auraDmz(net.minecraft.world.phys.Vec3 c, double raio, int n, float r, float g, float b) {
        net.minecraft.client.multiplayer.ClientLevel lv = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        if (lv == null) return;
        for (int i = 0; i < n; i++) {
            net.minecraft.world.phys.Vec3 d = new net.minecraft.world.phys.Vec3(
                    RNG.m_188500_() - .5, RNG.m_188500_() - .5, RNG.m_188500_() - .5).m_82541_().m_82490_(raio * RNG.m_188500_());
            lv.m_7106_(com.dragonminez.common.init.MainParticles.AURA.get(),
                    c.f_82479_ + d.f_82479_, c.f_82480_ + d.f_82480_, c.f_82481_ + d.f_82481_, r, g, b);
        }
    }

    /** Um tremor mais fraco não substitui o que ainda está mais forte. */
    private static void tremer(int t, float forca) {
        // The running shake's current strength is compared with the new one. Example: tremer(22,
        // 1.2) with 11 ticks left is 0.6, so a 0.15 beat is ignored while 0.8 replaces it. Equal
        // strength replaces.
        if (tremor > 0 && tremorForca * ((float) tremor / Math.max(1, tremorTotal)) > forca) return;
        tremorTotal = t; tremor = t; tremorForca = forca;
    }



    /**
     * One-shot PLAYERS-source sound, non-positional and relative. It is not stored, so `encerrar`
     * cannot stop it.
     */
    private static void som(String id, float vol, float pitch) {
        net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(
                new net.minecraft.client.resources.sounds.SimpleSoundInstance(
                        new net.minecraft.resources.ResourceLocation(id),
                        net.minecraft.sounds.SoundSource.PLAYERS, vol, pitch,
                        net.minecraft.util.RandomSource.m_216327_(), false, 0,
                        net.minecraft.client.resources.sounds.SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    // =========================================================================
    // Render
    // =========================================================================

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onMundo(net.minecraftforge.client.event.RenderLevelStageEvent e) {
        if (cena == 0) return;
        float t = tempo(e.getPartialTick());
        // The actor is drawn after entities and the effects after particles, both with the same
        // interpolated script time.
        if (e.getStage() == net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_ENTITIES)
            JanembaCinemaAtor.render(e, t);
        if (e.getStage() == net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_PARTICLES)
            JanembaCinemaVfx.render(e, t);
    }

    /** Esconde o Janemba Gordo e o Super Janemba que não são atores da cena. */
    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void esconder(software.bernie.geckolib.event.GeoRenderEvent.Entity.Pre e) {
        // While a scene runs, the two boss types are hidden unless they are scene actors; other
        // entities render normally.
        if (cena == 0) return;
        Object a = e.getEntity();
        if (JanembaCinemaAtor.ator(a)) return; // o ator desenha normalmente
        if (a instanceof com.dragonminez.common.init.entities.sagas.SagaMoviesEntity.JanembaGordoEntity
                || a instanceof com.dragonminez.common.init.entities.sagas.SagaMoviesEntity.SuperJanembaEntity)
            e.setCanceled(true);
    }

    /** Jogadores não aparecem durante a cena. */
    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void esconderJogadores(net.minecraftforge.client.event.RenderPlayerEvent.Pre e) {
        // Every player, the local one included, is hidden.
        if (cena != 0) e.setCanceled(true);
    }

    // =========================================================================
    // HUD
    // =========================================================================

    /** Os overlays do jogo ficam DESLIGADOS durante a cena. */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onOverlay(net.minecraftforge.client.event.RenderGuiOverlayEvent.Pre e) {
        // Every overlay event is cancelled, so only the cinema's own HUD below is drawn.
        if (cena != 0) e.setCanceled(true);
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onGui(net.minecraftforge.client.event.RenderGuiEvent.Post e) {
        // Draws after the GUI: vignette, then letterbox bars, then the title. The title starts at
        // 21.07 s for the intro and 16.9 s for the transformation.
        if (cena == 0) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.gui.GuiGraphics g = e.getGuiGraphics();
        float pt = mc.getPartialTick();
        float t = tempo(pt);
        int w = g.m_280182_(), h = g.m_280206_();

        // --- vinheta nas bordas: na entrada cresce ao longo dos primeiros 4s
        int tom = entrada() ? 0x5A0A3C : 0x4A0418;
        // The intro vignette grows from 0 to 0.45 over 4 s (t=2 gives 0.225); the transformation
        // uses a fixed 0.55.
        float forca = entrada() ? 0.45f * net.minecraft.util.Mth.m_14036_(t / 4.0f, 0, 1)
                : 0.55f;
        vinheta(g, w, h, tom, forca);

        // --- tarjas de letterbox com entrada e saída suaves
        float barra = net.minecraft.util.Mth.m_14036_(t / 0.40f, 0, 1)
                * net.minecraft.util.Mth.m_14036_((fim() - t) / 0.35f, 0, 1);
        // The bar factor ramps in over 0.40 s and out over the last 0.35 s. Example: t=0.2 gives
        // 0.5, so at h=480 each bar is round(27.6)=28 px.
        int bh = Math.round(h * BARRA * barra);
        if (bh > 0) {
            g.m_280509_(0, 0, w, bh, 0xFF000000);
            g.m_280509_(0, h - bh, w, h, 0xFF000000);
        }

        // --- título da cena
        if (entrada())
            titulo(g, mc.f_91062_, w, h, t, 21.07f,
                    "JANEMBA", "THE DEMON BORN FROM HELL'S EVIL", 0xFFC21A, 0x6A0A2E);
        else titulo(g, mc.f_91062_, w, h, t, 16.9f,
                "SUPER JANEMBA", "HELL'S EVIL, MADE WHOLE", 0xFF3A55, 0x2A0410);
    }

    /** Card centralizado: nome com contorno e leve overshoot, traço e subtítulo, com fade de
     * entrada a partir de {@code de} e saída junto com o fim da cena. */
    private static void titulo(net.minecraft.client.gui.GuiGraphics g, net.minecraft.client.gui.Font font,
                               int w, int h, float t, float de, String nome, String sub, int cor, int sombra) {
        // Seconds since the title's start; nothing is drawn before it.
        float u = t - de;
        if (u < 0) return;

        float sai = net.minecraft.util.Mth.m_14036_((fim() - t) / 0.35f, 0, 1);
        float entra = net.minecraft.util.Mth.m_14036_(u / 0.10f, 0, 1);
        // Fades in over 0.10 s and out with the scene end. In the intro it shows from 21.07 to
        // 23.2 s.
        float alfa = entra * sai;
        if (alfa <= 0.02f) return;

        // nome grande, com leve overshoot na entrada
        float bate = 1f + 0.6f * (float) Math.pow(1f - net.minecraft.util.Mth.m_14036_(u / 0.18f, 0, 1), 3);
        // Text width counted per character plus 2 px spacing, the same advance used when drawing,
        // so the centring matches.
        int larguraTexto = 0; for (char c : nome.toCharArray()) larguraTexto += font.m_92895_(String.valueOf(c)) + 2;
        // The scale fits the name to half the screen width, capped at 5, times the overshoot.
        // `bate` starts at 1.6 and eases cubically to 1 over 0.18 s. Example: width 70 on w=480
        // gives 240/70 ≈ 3.43.
        float esc = Math.min(5.0f, (w * 0.50f) / Math.max(1, larguraTexto)) * bate;

        // The alpha byte, floored at 4 and moved to the top bits, is OR'ed with each RGB colour
        // below.
        int a = net.minecraft.util.Mth.m_14045_((int) (alfa * 255), 4, 255) << 24;

        // Nome (contorno escuro + cor)
        com.mojang.blaze3d.vertex.PoseStack pose = g.m_280168_(); pose.m_85836_();
        // Origin at horizontal centre, 40% down the screen, then scaled, so x and y below are in
        // scaled units.
        pose.m_252880_(w / 2f, h * 0.40f, 0);
        pose.m_85841_(esc, esc, 1f);
        // Starts half the width to the left, so the name is centred on the origin.
        int x = -larguraTexto / 2;
        for (char c : nome.toCharArray()) {
            String s = String.valueOf(c);
            // The eight neighbouring offsets draw the dark colour, forming an outline under the
            // main glyph.
            for (int dx = -1; dx <= 1; dx++) for (int dy = -1; dy <= 1; dy++)
                if (dx != 0 || dy != 0) g.m_280056_(font, s, x + dx, dy, a | sombra, false);
            g.m_280056_(font, s, x, 0, a | cor, false);
            x += font.m_92895_(s) + 2;
        }
        // Pops the name's transform before the unscaled stroke is drawn.
        pose.m_85849_();

        // Traço
        float traco = net.minecraft.util.Mth.m_14036_((u - 0.15f) / 0.40f, 0, 1);
        // The stroke grows from 0.15 s over 0.40 s to a half-width of 22% of the screen.
        int meia = Math.round(w * 0.22f * traco);
        // Dividing by `bate` removes the overshoot, so the stroke's y does not move while the name
        // settles.
        int y = Math.round(h * 0.40f + 9f * esc / bate + 6);
        if (meia > 0) g.m_280509_(w / 2 - meia, y, w / 2 + meia, y + 1, a | cor);

        // Subtítulo
        float subA = net.minecraft.util.Mth.m_14036_((u - 0.35f) / 0.30f, 0, 1) * sai;
        // The subtitle fades in from 0.35 s over 0.30 s and out with the scene; it is scaled 1.25,
        // centred and drawn with a shadow.
        if (subA > 0.02f) {
            int sa = net.minecraft.util.Mth.m_14045_((int) (subA * 255), 4, 255) << 24;
            pose.m_85836_(); pose.m_252880_(w / 2f, y + 6, 0); pose.m_85841_(1.25f, 1.25f, 1f);
            g.m_280056_(font, sub, -font.m_92895_(sub) / 2, 0, sa | 0xF2E9D8, true);
            pose.m_85849_();
        }
    }

    /** Anel de degradê nas quatro bordas, interpolando da cor para transparente. */
    private static void vinheta(net.minecraft.client.gui.GuiGraphics g, int w, int h, int cor, float forca) {
        // Too weak to see, so nothing is drawn.
        if (forca <= 0.01f) return;
        int a = net.minecraft.util.Mth.m_14045_((int) (forca * 255), 0, 255);
        // Fading to the same colour at zero alpha avoids blending the edge through black.
        int cheio = (a << 24) | cor, vazio = cor; // mesma cor, alfa zero
        // The top and bottom bands are 30% of the height and the sides 22% of the width; where
        // they overlap at the corners, the tint stacks darker.
        int bv = Math.round(h * 0.30f), bl = Math.round(w * 0.22f);
        // UMA malha só (topo+baixo+esq+dir juntos)
        org.joml.Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // Blending is needed for the alpha gradient; the shader and vertex format are position
        // plus colour, matching `cor`.
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::m_172811_);
        com.mojang.blaze3d.vertex.BufferBuilder b = com.mojang.blaze3d.vertex.Tesselator.m_85913_().m_85915_();
        b.m_166779_(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85815_);
        // In each band the full colour sits on the screen edge and fades toward the centre; the
        // arguments are given in c00, c10, c11, c01 order.
        quadGui(b, m, 0, 0, w, bv, cheio, cheio, vazio, vazio);     // topo
        quadGui(b, m, 0, h - bv, w, h, vazio, vazio, cheio, cheio); // baixo
        quadGui(b, m, 0, 0, bl, h, cheio, vazio, vazio, cheio);     // esquerda
        quadGui(b, m, w - bl, 0, w, h, vazio, cheio, cheio, vazio); // direita
        // All four quads are drawn in one submission; blending is turned back off afterwards.
        com.mojang.blaze3d.vertex.Tesselator.m_85913_().m_85914_();
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    private static void quadGui(com.mojang.blaze3d.vertex.BufferBuilder b, org.joml.Matrix4f m,
                                float x0, float y0, float x1, float y1, int c00, int c10, int c11, int c01) {
        // Vertices go (x0,y0), (x0,y1), (x1,y1), (x1,y0), each paired with its corner colour.
        cor(b.m_252986_(m, x0, y0, 0), c00);
        cor(b.m_252986_(m, x0, y1, 0), c01);
        cor(b.m_252986_(m, x1, y1, 0), c11);
        cor(b.m_252986_(m, x1, y0, 0), c10);
    }

    private static void cor(com.mojang.blaze3d.vertex.VertexConsumer v, int argb) {
        // decompõe o int ARGB para POSITION_COLOR
        v.m_6122_(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24 & 0xFF).m_5752_();
    }

    // =========================================================================
    // Conexão
    // =========================================================================

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onLogin(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingIn e) { encerrar(true); }

    /**
     * Logging in, logging out and the client player being replaced all end any running scene and
     * stop its track.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onLogout(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut e) { encerrar(true); }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onClone(net.minecraftforge.client.event.ClientPlayerNetworkEvent.Clone e) { encerrar(true); }
}
