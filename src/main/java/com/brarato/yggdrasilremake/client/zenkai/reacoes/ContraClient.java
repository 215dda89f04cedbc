/*
 * Runs the client side of a counterattack exchange and of a multi-round clash minigame, both
 * driven by server packets. receber and clash turn ContraS2C and ClashS2C events into shared
 * static state: the local reply window janela, the NA_TROCA expiry map of busy entity ids, the
 * BRILHOS glow queue and the single Clash cl. They also pin and turn the local player and start
 * animation clips, particles and sounds. Forge handlers then read that state every render frame
 * (pinning, turning, glows, clash effects), every client tick (expiry, key draining), on key and
 * mouse input (blocking movement, routing presses to apertou, which answers the server through
 * enviar) and while drawing the HUD and the clash camera. limpar resets all of it on login, on
 * logout, when the world or player is missing and when the world object changes.
 */
package com.brarato.yggdrasilremake.client.zenkai.reacoes;

import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.ContraPacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/**
 * Holds only static state and static handlers; the private constructor keeps it from being
 * instantiated.
 */
public final class ContraClient {

    /* ---------- troca (botão de counter) ---------- */
    private static final class Janela {
        /**
         * id is sent back to the server with the answer. abre and fecha bound the reply window in
         * client milliseconds. antes lets presses count that many milliseconds before abre. With
         * semKi set, the prompt is drawn greyed out and the input handlers skip the window unless
         * the player is already held.
         */
        final int id; final long abre; final long fecha; final long antes; final boolean semKi;
        /**
         * Set by the first press or by a refusal event, so later presses are ignored and the HUD
         * prompt disappears.
         */
        boolean respondida;
        Janela(int id, long abre, long fecha, long antes, boolean semKi) {
            this.id = id; this.abre = abre; this.fecha = fecha; this.antes = antes; this.semKi = semKi;
        }
        /**
         * With abre 1000 and antes 150, this returns true from 850 on; with antes 0 it opens
         * exactly at abre.
         */
        boolean hora(long agora) { return agora >= abre - antes; }
    }

    /**
     * Each counter event refreshes both fighters' NA_TROCA entries to now plus this value; tick
     * drops an entry once it passes, which ends the hold if no newer event arrived.
     */
    private static final long VALIDADE_MS = 3_000L;
    /**
     * Duration of the eased turn toward the attacker that quadro applies.
     */
    private static final long VIRA_MS = 180L;
    private static final long AVISO_MS = 900L;
    private static final long AVISO_CURTO_MS = 500L;

    /**
     * Only one pending window exists; each new event replaces it or sets it to null.
     */
    private static Janela janela;
    /**
     * Position fixar keeps the player on; null means the player is not pinned.
     */
    private static Vec3 pino;
    /**
     * Null means no hold is active; otherwise it is the value read from m_20068_ before prender,
     * which soltar restores.
     */
    private static Boolean gravidadeAntes;
    /**
     * Start time of the current turn in milliseconds, or -1 when no turn is running.
     */
    private static long viraDesde = -1;
    private static int viraAlvo = -1;
    private static float viraDeYaw, viraDePitch;
    private static String aviso;
    private static int avisoCor;
    private static long avisoAte;
    /**
     * Exchange counter from the server, shown as "EXCHANGE n" while the player is held.
     */
    private static int passo;
    /**
     * Null until the first dmz() call, then the cached result of the mod lookup.
     */
    private static Boolean dmz;

    private ContraClient() {}

    private static boolean dmz() {
        // The ModList lookup runs only on the first call; the boxed Boolean tells "not checked
        // yet" apart from false.
        return dmz == null ? (dmz = ModList.get().isLoaded("dragonminez")) : dmz;
    }

    /**
     * Returns true only for one of the two clash fighters while the clash is unfinished and in a
     * hidden phase. It also requires the same world object, news within the last 2.5 s and a clash
     * younger than ESCONDE_MAX_MS. Any exception yields false, so on error the entity counts as
     * not hidden.
     */
    public static boolean esconde(Entity e) {
        try {
            // Reads cl once so every check below uses the same Clash even if cl is replaced
            // meanwhile.
            Clash c = cl;
            if (c == null || e == null || c.fimEm >= 0) return false;
            int id = e.m_19879_();
            if (id != c.a && id != c.b) return false;
            var mc = Minecraft.m_91087_();
            // The clash records the identity hash of the world it started in; a different world
            // object means the clash is stale.
            if (mc.f_91073_ == null || System.identityHashCode(mc.f_91073_) != c.nivel) return false;
            long agora = Util.m_137550_();
            // ESCONDE_MAX_MS is 6000 × 5 + 10000 = 40000 ms. So a clash that started at 0 stops
            // hiding at 40001 even if news keeps arriving, and one without news since 1000 stops
            // hiding at 3501.
            if (agora - c.ultimo > ESCONDE_SEM_NOTICIA_MS
                    || agora - c.inicioEm > ESCONDE_MAX_MS) return false;
            return !c.visivel(agora);
        } catch (Throwable ignorado) {
            return false;
        }
    }

    public static boolean ator(Entity e) {
        // True when the entity has an entry in NA_TROCA; expired entries are only removed in tick,
        // so this can hold until the next tick.
        return e != null && !NA_TROCA.isEmpty() && NA_TROCA.containsKey(e.m_19879_());
    }

    /**
     * The local "held" test used to block movement and input and to show the exchange counter.
     */
    public static boolean ocupado() {
        var mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && !NA_TROCA.isEmpty() && NA_TROCA.containsKey(mc.f_91074_.m_19879_());
    }

    /**
     * Dispatches on evento. Event 1 opens a window for the target. Event 2 plays a strike and
     * gives the target a timed window. Event 3 plays a finishing strike. Event 4 plays a hammer
     * strike. Event 5 ends the exchange. Event 6 is a refusal notice. Unknown values do nothing.
     */
    public static void receber(ContraPacotes.ContraS2C m) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        long agora = Util.m_137550_();
        int eu = mc.f_91074_.m_19879_();
        // Bit 0x1 marks a window with no ki; bit 0x4 picks the kick clips over the punch clips.
        boolean semKi = (m.marcas() & 0x1) != 0;
        boolean chute = (m.marcas() & 0x4) != 0;
        switch (m.evento()) {
            case 1 -> {
                // Only the target builds a window; antes is 0, so it opens immediately and lasts
                // janelaMs.
                if (m.alvo() != eu) return;
                janela = new Janela(m.janela(), agora, agora + m.janelaMs(), 0, semKi);
                // Glow on the attacker right now; meu is true because the local player is the
                // target, so the sound plays too.
                BRILHOS.add(new Brilho(m.quem(), agora, false, true));
            }
            case 2 -> {
                NA_TROCA.put(m.quem(), agora + VALIDADE_MS);
                NA_TROCA.put(m.alvo(), agora + VALIDADE_MS);
                passo = m.passo();
                // Clip speed scales so a 450 ms strike plays at 1x: golpeMs 300 gives 1.5 and 900
                // gives 0.5; zero or negative falls back to 1.
                float vel = m.golpeMs() > 0
                        ? 450f / m.golpeMs() : 1f;
                ReacoesClient.tocarClipe(m.quem(),
                        chute ? "warriors.ctr_chute" : "warriors.ctr_soco", null, vel);
                ReacoesClient.acabarClipe(m.alvo(), 0.05f);
                // The glow is queued for the impact time and fires in brilhos; its sound plays
                // only if the local player is the one being hit.
                BRILHOS.add(new Brilho(m.quem(), agora + m.golpeMs(), chute, m.alvo() == eu));
                if (m.quem() == eu) {
                    // The local attacker has just answered, so its own window is dropped before
                    // pinning it and showing COUNTER!.
                    janela = null;
                    prender(mc);
                    avisar("COUNTER!", 0xFFF6A61C, agora, AVISO_CURTO_MS);
                    CombateClient.palavra(m.alvo(), "COUNTER!", 0xFFB347);
                } else if (m.alvo() == eu) {
                    // Window timed from impact. With agora 1000, golpeMs 300 and janelaMs 250,
                    // abre is 1300 and fecha is 1550, and antesMs adds its lead before abre. With
                    // janelaMs 0 there is no window, but the player is still pinned and turned.
                    janela = m.janelaMs() > 0
                            ? new Janela(m.janela(), agora + m.golpeMs(),
                                    agora + m.golpeMs() + m.janelaMs(),
                                    ContraPacotes.antesMs(m.golpeMs()), semKi)
                            : null;
                    prender(mc);
                    virarPara(mc, m.quem(), agora);
                }
            }
            case 3 -> {
                NA_TROCA.put(m.quem(), agora + VALIDADE_MS);
                NA_TROCA.put(m.alvo(), agora + VALIDADE_MS);
                String fim = chute ? "warriors.ctr_chute_fim" : "warriors.ctr_soco_fim";
                ReacoesClient.tocarClipe(m.quem(), fim, null);
                ReacoesClient.acabarClipe(m.quem(), ReacoesClipes.duracao(fim));
                var perd = mc.f_91073_.m_6815_(m.alvo());
                // Burst at 60% of the target's height.
                if (perd != null) ReacoesEfeitos.estouro(
                        perd.m_20182_().m_82520_(0, perd.m_20206_() * 0.6, 0), true);
                if (m.alvo() == eu) {
                    janela = null;
                    // The local target missed its answer, so the hold ends at once instead of
                    // waiting for the NA_TROCA entry to expire.
                    soltar(mc);
                    avisar("MISSED", 0xFFE06060, agora);
                } else if (m.quem() == eu) {
                    avisar("COMBO!", 0xFFF6A61C, agora);
                }
            }
            case 4 -> {
                NA_TROCA.put(m.quem(), agora + VALIDADE_MS);
                NA_TROCA.put(m.alvo(), agora + VALIDADE_MS);
                ReacoesClient.tocarClipe(m.quem(), "warriors.atk_martelo", null);
                ReacoesClient.acabarClipe(m.quem(), ReacoesClipes.duracao("warriors.atk_martelo"));
                if (m.quem() == eu) {
                    // Re-pins at the current spot; prender runs only when no hold is saved yet, so
                    // an existing saved flag is not overwritten.
                    pino = mc.f_91074_.m_20182_();
                    if (gravidadeAntes == null) prender(mc);
                }
            }
            case 5 -> {
                // Removing both ids ends the hold for everyone watching, not just for the
                // fighters.
                NA_TROCA.remove(m.quem());
                NA_TROCA.remove(m.alvo());
                Clash c = cl;
                // If this exchange involves a clash fighter and the clash is still running, the
                // clash is marked finished. Hidden fighters get the appear effect first so they
                // visibly come back.
                if (c != null && c.fimEm < 0 && (m.quem() == c.a || m.quem() == c.b
                        || m.alvo() == c.a || m.alvo() == c.b)) {
                    if (!c.visivel(agora)) aparecerEfeito(mc, c);
                    c.fimEm = agora;
                }
                // Full reset for the local fighter, including closing the clash camera if it was
                // taken.
                if (m.quem() == eu || m.alvo() == eu) {
                    soltar(mc);
                    janela = null;
                    passo = 0;
                    fecharCamera();
                }
            }
            case 6 -> {
                // Marks the window answered so the prompt closes and further presses are ignored;
                // the flag picks which grey notice shows.
                if (janela != null) janela.respondida = true;
                avisar(semKi ? "NO KI" : "NO ROOM", 0xFF9B968C, agora);
            }
            default -> { }
        }
    }

    private static void avisar(String texto, int cor, long agora) {
        avisar(texto, cor, agora, AVISO_MS);
    }

    /**
     * A single notice slot: a newer notice replaces the text, colour and end time of the previous
     * one.
     */
    private static void avisar(String texto, int cor, long agora, long dur) {
        aviso = texto;
        avisoCor = cor;
        avisoAte = agora + dur;
    }

    /**
     * gravidadeAntes is only captured when null, so repeated calls keep the first saved value for
     * soltar to restore; the pin and zeroed motion are refreshed each time.
     */
    private static void prender(net.minecraft.client.Minecraft mc) {
        var p = mc.f_91074_;
        if (p == null) return;
        pino = p.m_20182_();
        if (gravidadeAntes == null) gravidadeAntes = p.m_20068_();
        p.m_20242_(true);
        p.m_20256_(Vec3.f_82478_);
    }

    /**
     * Also cancels any running turn; the flag is restored only if prender saved it, then cleared
     * so the next hold saves again.
     */
    private static void soltar(net.minecraft.client.Minecraft mc) {
        pino = null;
        viraDesde = -1;
        var p = mc.f_91074_;
        if (p != null && gravidadeAntes != null) p.m_20242_(gravidadeAntes);
        gravidadeAntes = null;
    }

    /**
     * Records the starting yaw and pitch; quadro eases from these toward the target over VIRA_MS.
     */
    private static void virarPara(net.minecraft.client.Minecraft mc, int id, long agora) {
        var p = mc.f_91074_;
        if (p == null) return;
        viraDeYaw = p.m_146908_();
        viraDePitch = p.m_146909_();
        viraAlvo = id;
        viraDesde = agora;
    }

    @SubscribeEvent
    public static void quadro(TickEvent.RenderTickEvent e) {
        // Acts only at the START phase, so pin and turn changes are applied before the frame is
        // drawn.
        if (e.phase != TickEvent.Phase.START) return;
        var mc = net.minecraft.client.Minecraft.m_91087_();
        var p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null) return;
        long agora = Util.m_137550_();
        if (pino != null) fixar(p);
        var va = viraDesde >= 0 ? mc.f_91073_.m_6815_(viraAlvo) : null;
        // If the target entity can no longer be found, the turn is dropped instead of aiming at
        // nothing.
        if (viraDesde >= 0 && va == null) viraDesde = -1;
        if (viraDesde >= 0) {
            // k is linear progress clamped to 1 and s is smoothstep. At 45 ms k is 0.25 and s is
            // 0.25 × 0.25 × 2.5 = 0.156; at 90 ms both are 0.5.
            float k = Math.min(1f, (agora - viraDesde) / (float) VIRA_MS);
            float s = k * k * (3f - 2f * k);
            // Vector from the player's eye position to the target's mid height, both at the
            // partial tick being rendered.
            Vec3 d = va.m_20318_(e.renderTickTime).m_82520_(0, va.m_20206_() * 0.5, 0)
                    .m_82546_(p.m_20299_(e.renderTickTime));
            // Yaw is atan2(z, x) minus 90 degrees: a target straight along +z gives 90 − 90 = 0,
            // and one along −x gives 180 − 90 = 90.
            float paraYaw = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0);
            // Pitch is negative when the target is above eye level, and is clamped to ±90.
            float paraPitch = (float) Mth.m_14008_(
                    -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))), -90.0, 90.0);
            float yaw = viraDeYaw + Mth.m_14177_(paraYaw - viraDeYaw) * s;
            float pitch = viraDePitch + (paraPitch - viraDePitch) * s;
            // The same yaw and pitch are written into several player fields so they all agree for
            // this frame.
            p.m_146922_(yaw); p.f_19859_ = yaw; p.m_5616_(yaw);
            p.m_146926_(pitch); p.f_19860_ = pitch;
            // Once progress reaches 1 the turn stops and the player can look around freely again.
            if (k >= 1f) viraDesde = -1;
        }
        if (!BRILHOS.isEmpty()) brilhos(mc, agora);
        if (cl != null) efeitosClash(mc, agora);
    }

    /**
     * Pulls the player back to pino each call. A move of more than 0.3 blocks (squared distance
     * above 0.09) becomes the new pin instead of being pulled back. Position, two sets of
     * coordinate fields and motion are all overwritten so nothing drifts.
     */
    private static void fixar(LocalPlayer p) {
        Vec3 q = pino;
        if (q == null) return;
        if (p.m_20182_().m_82557_(q) > 0.09) pino = q = p.m_20182_();
        p.m_6034_(q.f_82479_, q.f_82480_, q.f_82481_);
        p.f_19854_ = q.f_82479_; p.f_19855_ = q.f_82480_; p.f_19856_ = q.f_82481_;
        p.f_19790_ = q.f_82479_; p.f_19791_ = q.f_82480_; p.f_19792_ = q.f_82481_;
        p.m_20256_(Vec3.f_82478_);
        p.f_19789_ = 0;
    }

    /**
     * Fires each glow whose time has come and removes it. Glows reached more than 400 ms late are
     * dropped without effect, and glows on missing or non-living entities vanish silently.
     */
    private static void brilhos(net.minecraft.client.Minecraft mc, long agora) {
        var it = BRILHOS.iterator();
        while (it.hasNext()) {
            var b = it.next();
            if (agora < b.quando()) continue;
            it.remove();
            if (agora - b.quando() > 400) continue;
            var e = mc.f_91073_.m_6815_(b.quem());
            if (e instanceof net.minecraft.world.entity.LivingEntity le) {
                // Forward and side vectors come from the body yaw: at 0 degrees forward is (0, 0,
                // 1) and the side vector is (−1, 0, 0).
                double y = Math.toRadians(le.f_20883_);
                // Offsets scale with height relative to 1.8, so a 3.6-tall entity gets doubled
                // offsets.
                double esc = le.m_20206_() / 1.8;
                Vec3 frente = new Vec3(-Math.sin(y), 0, Math.cos(y));
                Vec3 direita = new Vec3(-Math.cos(y), 0, -Math.sin(y));
                // Placed 0.8 ahead, then 0.3 to the side at 1.35 height for a punch, or 0.2 to the
                // side at 1.15 height for a kick, all multiplied by the scale.
                Vec3 ponto = le.m_20182_()
                        .m_82549_(frente.m_82490_(0.8 * esc))
                        .m_82549_(direita.m_82490_((b.chute() ? 0.2 : 0.3) * esc))
                        .m_82520_(0, (b.chute() ? 1.15 : 1.35) * esc, 0);
                var cam = mc.f_91063_.m_109153_().m_90583_();
                Vec3 praCam = cam.m_82546_(ponto);
                // Moves the point 0.3 toward the camera so the glow sits in front of the body; the
                // length check avoids normalising a zero vector.
                if (praCam.m_82556_() > 0.0001)
                    ponto = ponto.m_82549_(praCam.m_82541_().m_82490_(0.3));
                ReacoesEfeitos.brilho(ponto);
                if (b.meu()) mc.f_91073_.m_7785_(ponto.f_82479_, ponto.f_82480_, ponto.f_82481_,
                        net.minecraft.sounds.SoundEvents.f_144243_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.8f, false);
            }
        }
    }

    @SubscribeEvent
    public static void andar(MovementInputUpdateEvent e) {
        // Cheap early exit before any lookup when nobody is in an exchange.
        if (NA_TROCA.isEmpty()) return;
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null || e.getEntity() != mc.f_91074_) return;
        if (!ocupado()) return;
        // Clears both movement axes and all six boolean flags of the input, so the held player
        // cannot walk, jump or sneak.
        var in = e.getInput();
        in.f_108567_ = 0f;
        in.f_108566_ = 0f;
        in.f_108568_ = false;
        in.f_108569_ = false;
        in.f_108570_ = false;
        in.f_108571_ = false;
        in.f_108572_ = false;
        in.f_108573_ = false;
    }

    /**
     * Runs at HIGHEST priority and only when the mod checked by dmz() is loaded. It acts only
     * while the player is held or has a usable window, and never with a screen open.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tecla(InputEvent.Key e) {
        if (!dmz()) return;
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;
        boolean preso = ocupado();
        if (!preso && (janela == null || janela.semKi)) return;
        // Action 0 is a key release in GLFW; a repeat (2) on the dash key still releases the dash
        // but does not count as a press.
        if (e.getAction() == 0) return;
        if (ContraDmzClient.ehDash(e.getKey(), e.getScanCode())) {
            ContraDmzClient.soltarDash();
            if (e.getAction() == 1) apertou();
            return;
        }
        // While held, other keys go to ContraDmzClient.travarSe.
        if (preso) ContraDmzClient.travarSe(e.getKey(), e.getScanCode());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouse(InputEvent.MouseButton.Pre e) {
        if (!dmz()) return;
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;
        boolean preso = ocupado();
        if (!preso && (janela == null || janela.semKi)) return;
        // A press is the dash mouse button, or the left button on a touch device. It is cancelled
        // so the click does nothing else and answers instead; while held, every other mouse event
        // is cancelled too.
        boolean aperta = e.getAction() == 1
                && (ContraDmzClient.ehDashMouse(e.getButton())
                        || (e.getButton() == 0 && celular()));
        if (aperta) {
            e.setCanceled(true);
            apertou();
            return;
        }
        if (preso) e.setCanceled(true);
    }

    private static boolean celular() {
        return ClienteCelular.celular();
    }

    /**
     * The clash gets the press first and consumes it whenever the local player is in an active
     * clash. Otherwise the window accepts one answer: early presses send action 2, presses more
     * than 60 ms past fecha are dropped but still use up the window, and others send action 1 with
     * the delay after abre clamped at 0. With abre 1300, antes 100 and fecha 1550, a press at 1250
     * sends 0 and one at 1600 sends 300.
     */
    private static void apertou() {
        long agora = Util.m_137550_();
        if (cl != null && apertouClash(agora)) return;
        Janela j = janela;
        if (j == null || j.respondida) return;
        j.respondida = true;
        if (!j.hora(agora)) {
            enviar((byte) 2, j.id, 0);
            avisar("TOO EARLY", 0xFFE06060, agora);
            return;
        }
        if (agora > j.fecha + 60) return;
        enviar((byte) 1, j.id, (int) Math.max(0, agora - j.abre));
    }

    /**
     * Send failures are swallowed so input handling never throws.
     */
    private static void enviar(byte acao, int id, int atraso) {
        try {
            ZenkaiNet.sendToServer(new ContraPacotes.ContraC2S(acao, id, atraso));
        } catch (Throwable ignorado) {
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        var mc = net.minecraft.client.Minecraft.m_91087_();
        long agora = Util.m_137550_();
        if (e.phase == TickEvent.Phase.END) {
            if (mc.f_91073_ == null || mc.f_91074_ == null) {
                // Without a world or player every piece of state is reset, but only when there is
                // something to clear.
                if (!NA_TROCA.isEmpty() || janela != null || cl != null) limpar();
                return;
            }
            // A clash from another world object is treated as stale and everything is reset.
            if (cl != null && System.identityHashCode(mc.f_91073_) != cl.nivel) limpar();
            if (!NA_TROCA.isEmpty()) {
                boolean estava = ocupado();
                NA_TROCA.values().removeIf(ate -> agora > ate);
                // Releases only on the change from held to not held, so a player who was never
                // held is not touched.
                if (estava && !ocupado()) soltar(mc);
            }
            // The window object is kept 500 ms past fecha, which covers the 60 ms grace in
            // apertou.
            if (janela != null && agora > janela.fecha + 500) janela = null;
            if (aviso != null && agora > avisoAte) aviso = null;
            tickClash(mc, agora);
            return;
        }
        if (mc.f_91074_ != null && ocupado()) {
            // Drains every queued click of the two key mappings and forces them unpressed, so
            // clicks made while held are not replayed later.
            while (mc.f_91066_.f_92096_.m_90859_()) { }
            while (mc.f_91066_.f_92095_.m_90859_()) { }
            mc.f_91066_.f_92096_.m_7249_(false);
            mc.f_91066_.f_92095_.m_7249_(false);
            if (dmz()) ContraDmzClient.travarTodas();
            if (pino != null) fixar(mc.f_91074_);
        }
    }

    /**
     * Draws above the crosshair only when no ClientCena scene is active; hudNaCena covers the
     * scene case, so each frame has a single drawing path.
     */
    public static void registerOverlays(RegisterGuiOverlaysEvent e) {
        e.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "zenkai_contra", (gui, g, partial, w, h) -> {
            if (!com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.ativa()) desenhar(g, w, h);
        });
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hudNaCena(net.minecraftforge.client.event.RenderGuiEvent.Post e) {
        if (!com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.ativa()) return;
        GuiGraphics g = e.getGuiGraphics();
        desenhar(g, g.m_280182_(), g.m_280206_());
    }

    /**
     * Nothing is drawn with a screen open, with the flag f_92062_ set or when the m_293199_ check
     * is true.
     */
    private static void desenhar(GuiGraphics g, int largura, int altura) {
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
        long agora = Util.m_137550_();
        Font font = mc.f_91062_;
        int cx = largura / 2, cy = altura / 2;
        Janela j = janela;
        // The prompt shows only while the window is open, unanswered and not past fecha.
        if (j != null && !j.respondida && agora <= j.fecha) {
            boolean hora = j.hora(agora);
            boolean toque = ClienteCelular.celular();
            String tecla = toque ? "TAP" : (dmz() ? ContraDmzClient.nomeDash() : "R");
            // Key cap width is the label width plus 8, at least 14 pixels.
            int capa = Math.max(14, Kit.largura(font, tecla) + 8);
            int x = cx - capa / 2, y = cy + 12;
            int base, luz, sombra;
            // Grey when there is no ki, orange once presses count, dark before that.
            if (j.semKi) { base = 0xFF3A3834; luz = 0xFF55524C; sombra = 0xFF1E1D1B; }
            else if (hora) { base = 0xFF854115; luz = 0xFFA9551C; sombra = 0xFF5E2F12; }
            else { base = 0xFF242220; luz = 0xFF3A3834; sombra = 0xFF0B0A0A; }
            // The cap sinks one pixel while the window is live, as if pressed.
            int afunda = (hora && !j.semKi) ? 1 : 0;
            g.m_280509_(x - 1, y - 1 + afunda, x + capa + 1, y + 15, 0xFF0B0A0A);
            g.m_280509_(x, y + afunda, x + capa, y + 14, sombra);
            g.m_280509_(x, y + afunda, x + capa, y + 12 + afunda, base);
            g.m_280509_(x, y + afunda, x + capa, y + 1 + afunda, luz);
            Kit.textoCentro(g, font, tecla, cx, y + 3 + afunda, j.semKi ? 0xFF6B675F : 0xFFE6E3DC);
            String dica = j.semKi ? "NO KI" : (hora ? "NOW!" : "COUNTERATTACK");
            int cor = j.semKi ? 0xFF6B675F : (hora ? 0xFFF6A61C : 0xFF9B968C);
            Kit.textoMini(g, font, dica, cx - Kit.larguraMini(font, dica) / 2, y + 17, cor);
            // Bar shrinks from the lead start to fecha. With abre 1300, antes 100 and fecha 1550,
            // at 1425 the ratio is 125 / 250 = 0.5; the check keeps the divisor positive.
            if (hora && !j.semKi && j.fecha > j.abre - j.antes) {
                float resta = Math.max(0f, Math.min(1f,
                        (float) (j.fecha - agora) / (j.fecha - (j.abre - j.antes))));
                int bw = capa;
                g.m_280509_(x, y + 25, x + bw, y + 26, 0xFF0B0A0A);
                g.m_280509_(x, y + 25, x + Math.round(bw * resta), y + 26, 0xFFF6A61C);
            }
        }
        if (ocupado() && passo > 0) {
            String t = "EXCHANGE " + passo;
            Kit.textoMini(g, font, t, cx + 10, cy - 12, 0xFF9B968C);
        }
        if (cl != null) desenharClash(g, font, largura, altura, agora);
        if (aviso != null && agora < avisoAte) {
            Kit.textoCentro(g, font, aviso, cx, cy - 26, avisoCor);
        }
    }

    /* ================================ CLASH (botão pro primeiro) ================================ */

    private static final class Clash {
        /**
         * a and b are the fighters' ids. npc comes from flag 0x20. lado is the horizontal side
         * axis used to place the camera. nivel is the identity hash of the world the clash started
         * in.
         */
        final int a, b; final boolean npc; final Vec3 centro; final Vec3 lado; final long inicioEm; final int nivel;
        int id, rodada, rodadas, pontosA, pontosB, marcasPonto;
        /**
         * Timestamps in milliseconds, where -1 means unset. rEm and rFim bound the lit reply
         * window, choqueEm and pontoEm mark the last shock and the last point, and fimEm marks the
         * end.
         */
        long rEm = -1, rFim = -1, choqueEm = -1, pontoEm = -1, fimEm = -1;
        long ultimo;
        boolean esperandoR, respondido, cedo, empate;
        Vec3 ponto;
        /**
         * apareceEm and someEm schedule the fighters' visibility; apareceu and sumiu make each
         * effect fire once per round; alterna flips punch and kick between strike pairs.
         */
        long apareceEm = -1, someEm = -1, ultimoGolpe;
        boolean apareceu, sumiu, alterna;

        Clash(int a, int b, boolean npc, Vec3 centro, Vec3 lado, long agora, int nivel) {
            this.a = a; this.b = b; this.npc = npc; this.centro = centro; this.lado = lado; this.inicioEm = agora; this.nivel = nivel;
        }

        /**
         * Visible from apareceEm until someEm, or with no end while someEm is -1; never visible
         * before apareceEm is set.
         */
        boolean visivel(long agora) {
            return apareceEm >= 0 && agora >= apareceEm && (someEm < 0 || agora < someEm);
        }

        /**
         * Decided when no rounds remain or the lead exceeds them. With 3 rounds, after round 2 at
         * 2–0, 1 remains and the lead of 2 exceeds it; with 5 rounds, after round 3 at 2–0, the
         * lead equals the 2 remaining, so it is not decided.
         */
        boolean decisivo() {
            int restam = rodadas - rodada;
            return restam <= 0 || Math.abs(pontosA - pontosB) > restam;
        }
    }

    /**
     * Identity token that claims and checks ownership of the local camera in ClientCena.
     */
    private static final Object DONO = new Object();
    private static Clash cl;
    /**
     * True only while this class holds the camera it asked ClientCena for.
     */
    private static boolean camera;

    private static final long CLASH_VALIDADE_MS = 6_000L;
    private static final long CLASH_BANNER_MS = 1_400L;

    private static final long APARECE_MS = 120;
    private static final long SOME_MS = 350;
    private static final long GOLPE_MS = 280;

    private static final long ESCONDE_SEM_NOTICIA_MS = 2_500L;
    private static final long ESCONDE_MAX_MS = CLASH_VALIDADE_MS * 5 + 10_000L;

    /**
     * The camera sits 12 blocks out along lado and 2.2 below the clash centre, with a 62-degree
     * field of view.
     */
    private static final double CAM_DIST = 12.0;
    private static final double CAM_ALTO = -2.2;
    private static final float CAM_FOV = 62f;

    /**
     * Every clash event, including an unknown one, refreshes both fighters' NA_TROCA entries for 6
     * s. meu tells whether the local player is one of them.
     */
    public static void clash(ContraPacotes.ClashS2C m) {
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        long agora = Util.m_137550_();
        int eu = mc.f_91074_.m_19879_();
        boolean meu = m.a() == eu || m.b() == eu;
        Vec3 onde = new Vec3(m.x(), m.y(), m.z());
        NA_TROCA.put(m.a(), agora + CLASH_VALIDADE_MS);
        NA_TROCA.put(m.b(), agora + CLASH_VALIDADE_MS);
        switch (m.evento()) {
            case 1 -> {
                var ea = mc.f_91073_.m_6815_(m.a());
                var eb = mc.f_91073_.m_6815_(m.b());
                // Horizontal direction from a to b, falling back to +x when either entity is
                // missing or both stand at the same spot. lado is that direction turned 90
                // degrees: (1, 0, 0) gives (0, 0, 1).
                Vec3 d = ea != null && eb != null ? eb.m_20182_().m_82546_(ea.m_20182_()) : new Vec3(1, 0, 0);
                Vec3 hz = new Vec3(d.f_82479_, 0, d.f_82481_).m_82556_() < 1e-4 ? new Vec3(1, 0, 0) : new Vec3(d.f_82479_, 0, d.f_82481_).m_82541_();
                cl = new Clash(m.a(), m.b(), (m.marcas() & 0x20) != 0,
                        onde, new Vec3(-hz.f_82481_, 0, hz.f_82479_), agora, System.identityHashCode(mc.f_91073_));
                cl.rodadas = m.rodadas();
                cl.ultimo = agora;
                if (meu) janela = null; // o golpe que começou isso já não conta
                // Both fighters vanish as the clash starts; they reappear at each shock.
                sumirEfeito(mc, cl);
                if (meu) {
                    prender(mc);
                    abrirCamera(mc);
                    avisar("CLASH!", 0xFFF6A61C, agora);
                }
            }
            // A new round clears reply state and visibility timers, first playing the vanish
            // effect if the fighters were still shown.
            case 2 -> {
                if (cl == null) return;
                cl.ultimo = agora;
                cl.id = m.id();
                cl.rodada = m.rodada();
                cl.esperandoR = false; cl.cedo = false; cl.respondido = false;
                cl.rEm = -1; cl.rFim = -1;
                if (cl.apareceu && !cl.sumiu) sumirEfeito(mc, cl);
                cl.someEm = -1;
                cl.apareceEm = -1;
                cl.sumiu = false;
                cl.apareceu = false;
            }
            // A shock at the given point: the fighters appear 120 ms later and the prompt waits
            // for the light.
            case 3 -> {
                if (cl == null) return;
                cl.ultimo = agora;
                cl.choqueEm = agora;
                cl.esperandoR = true;
                cl.ponto = onde;
                cl.apareceEm = agora + APARECE_MS;
                cl.someEm = -1;
                cl.sumiu = false;
                cl.apareceu = false;
            }
            case 4 -> {
                if (cl == null) return;
                cl.ultimo = agora;
                cl.esperandoR = false;
                if (!meu) return;
                cl.rEm = agora;
                cl.rFim = agora + m.janelaMs();
                // The lit window opens only for a fighter. respondido starts true if that player
                // already pressed early, so an early presser cannot also answer in time.
                cl.respondido = cl.cedo;
                mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20188_(), mc.f_91074_.m_20189_(),
                        net.minecraft.sounds.SoundEvents.f_144243_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 0.9f, 1.8f, false);
            }
            case 5 -> {
                if (cl == null) return;
                cl.ultimo = agora;
                cl.pontoEm = agora;
                cl.pontosA = m.pontosA();
                cl.pontosB = m.pontosB();
                cl.marcasPonto = m.marcas();
                cl.rEm = -1; cl.rFim = -1; cl.esperandoR = false;
                // A point forces the fighters visible now. They vanish 350 ms later unless the
                // score decides the clash, in which case they stay shown.
                if (cl.apareceEm < 0 || cl.apareceEm > agora) cl.apareceEm = agora;
                cl.someEm = cl.decisivo() ? -1 : agora + SOME_MS;
                // Bit 0x1 means a won the point and 0x2 means b did; neither gives -1, so no clip
                // or burst plays.
                int ganhou = (m.marcas() & 0x1) != 0 ? m.a() : (m.marcas() & 0x2) != 0 ? m.b() : -1;
                if (ganhou >= 0) {
                    int perdeu = ganhou == m.a() ? m.b() : m.a();
                    ReacoesClient.tocarClipe(ganhou, "warriors.ctr_soco_fim", null);
                    ReacoesClient.acabarClipe(ganhou, ReacoesClipes.duracao("warriors.ctr_soco_fim"));
                    ReacoesClient.tocarClipe(perdeu, "warriors.rea_rosto", null);
                    ReacoesClient.acabarClipe(perdeu, ReacoesClipes.duracao("warriors.rea_rosto"));
                    var ep = mc.f_91073_.m_6815_(perdeu);
                    if (ep != null) ReacoesEfeitos.estouro(
                            ep.m_20182_().m_82520_(0, ep.m_20206_() * 0.6, 0), true);
                    som("dragonminez:critic_punch1", onde, 1f, 1f);
                }
                if (meu) {
                    boolean souA = m.a() == eu;
                    // The early-press flag is 0x4 for a and 0x8 for b; for the local player, being
                    // early takes priority over losing the point.
                    boolean cedoEu = (m.marcas() & (souA ? 0x4 : 0x8)) != 0;
                    if (ganhou == eu) avisar("+1", 0xFFF6A61C, agora, 600);
                    else if (cedoEu) avisar("TOO EARLY", 0xFFE06060, agora, 700);
                    else if (ganhou >= 0) avisar("+1 FOR THEM", 0xFFE06060, agora, 600);
                    else avisar("NOBODY", 0xFF9B968C, agora, 600);
                }
            }
            // The end makes the fighters visible, stores the final score and tie flag, and gives
            // up the camera.
            case 6 -> {
                if (cl == null) return;
                cl.ultimo = agora;
                if (!cl.visivel(agora)) aparecerEfeito(mc, cl);
                cl.fimEm = agora;
                cl.empate = (m.marcas() & 0x10) != 0;
                cl.pontosA = m.pontosA();
                cl.pontosB = m.pontosB();
                fecharCamera();
                if (meu) {
                    boolean souA = m.a() == eu;
                    int meus = souA ? cl.pontosA : cl.pontosB;
                    int dele = souA ? cl.pontosB : cl.pontosA;
                    if (cl.empate) avisar("TIE", 0xFFE6E3DC, agora, CLASH_BANNER_MS);
                    else if (meus > dele) avisar("WON THE CLASH", 0xFFF6A61C, agora, CLASH_BANNER_MS);
                    else avisar("LOST THE CLASH", 0xFFE06060, agora, CLASH_BANNER_MS);
                    // Only a tie releases at once; after a win or a loss the hold lasts until the
                    // NA_TROCA entries expire or a later event.
                    if (cl.empate) soltar(mc);
                }
            }
        }
    }

    /**
     * Returning true means the press was consumed. Once the player is in the running clash, every
     * press returns true even when nothing is sent, so the counter window never sees it. A press
     * counts up to 60 ms after rFim.
     */
    private static boolean apertouClash(long agora) {
        Clash c = cl;
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (c == null || mc.f_91074_ == null || c.fimEm >= 0) return false;
        int eu = mc.f_91074_.m_19879_();
        if (c.a != eu && c.b != eu) return false;
        if (c.respondido) return true;
        if (c.rEm >= 0 && agora <= c.rFim + 60) {
            c.respondido = true;
            enviar((byte) 1, c.id, (int) (agora - c.rEm));
            return true;
        }
        // An early press counts only while waiting for the light; presses between rounds are
        // consumed silently.
        if (c.esperandoR && c.rEm < 0) {
            c.respondido = true;
            c.cedo = true;
            enviar((byte) 2, c.id, 0);
            avisar("TOO EARLY", 0xFFE06060, agora, 700);
        }
        return true;
    }

    /**
     * Looks the sound up by id in the Forge registry; an unknown id or any error plays nothing.
     */
    private static void som(String id, Vec3 onde, float vol, float tom) {
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        try {
            var ev = net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
                    .getValue(new net.minecraft.resources.ResourceLocation(id));
            if (ev != null) mc.f_91073_.m_7785_(onde.f_82479_, onde.f_82480_, onde.f_82481_, ev,
                    net.minecraft.sounds.SoundSource.PLAYERS, vol, tom, false);
        } catch (Throwable ignorado) {
        }
    }

    /**
     * Called every render frame. The appear effect, sphere, burst and impact sound fire once when
     * apareceEm passes. While visible and with no point scored since the last shock, a new strike
     * pair plays every 280 ms. The vanish effect fires once when someEm passes.
     */
    private static void efeitosClash(net.minecraft.client.Minecraft mc, long agora) {
        Clash c = cl;
        if (c == null || mc.f_91073_ == null || c.fimEm >= 0) return;
        if (c.apareceEm >= 0 && !c.apareceu && agora >= c.apareceEm) {
            c.apareceu = true;
            c.ultimoGolpe = agora;
            aparecerEfeito(mc, c);
            if (c.ponto != null) {
                ReacoesEfeitos.esfera(c.ponto);
                ReacoesEfeitos.estouro(c.ponto, true);
                // The sound index cycles through 2 to 5 as rodada & 3 goes from 0 to 3.
                som("dragonminez:punch" + (2 + (c.rodada & 3)), c.ponto, 1f, 0.9f);
            }
            golpes(c, true);
        }
        if (c.visivel(agora) && c.pontoEm < c.choqueEm && agora - c.ultimoGolpe >= GOLPE_MS) {
            c.ultimoGolpe = agora;
            golpes(c, false);
        }
        if (c.apareceu && !c.sumiu && c.someEm >= 0 && agora >= c.someEm) {
            c.sumiu = true;
            sumirEfeito(mc, c);
        }
    }

    /**
     * Each call flips alterna, so the fighters trade punch and kick mirrored; clips play at 2.2x
     * and end after 0.3. Only repeat strikes add a small burst.
     */
    private static void golpes(Clash c, boolean primeiro) {
        c.alterna = !c.alterna;
        String ga = c.alterna ? "warriors.ctr_soco" : "warriors.ctr_chute";
        String gb = c.alterna ? "warriors.ctr_chute" : "warriors.ctr_soco";
        ReacoesClient.tocarClipe(c.a, ga, null, 2.2f);
        ReacoesClient.tocarClipe(c.b, gb, null, 2.2f);
        ReacoesClient.acabarClipe(c.a, 0.3f);
        ReacoesClient.acabarClipe(c.b, 0.3f);
        if (!primeiro && c.ponto != null) ReacoesEfeitos.estouro(c.ponto, false);
    }

    private static void aparecerEfeito(net.minecraft.client.Minecraft mc, Clash c) {
        for (int id : new int[]{c.a, c.b}) {
            var e = mc.f_91073_.m_6815_(id);
            if (e != null) ReacoesEfeitos.sumico(e.m_20182_(), false);
        }
        som("dragonminez:tp_short", c.ponto != null ? c.ponto : c.centro, 0.85f, 1.1f);
    }

    private static void sumirEfeito(net.minecraft.client.Minecraft mc, Clash c) {
        for (int id : new int[]{c.a, c.b}) {
            var e = mc.f_91073_.m_6815_(id);
            if (e != null) ReacoesEfeitos.sumico(e.m_20182_(), true);
        }
        som("dragonminez:zanzoken", c.ponto != null ? c.ponto : c.centro, 0.8f, 1f);
    }

    /**
     * Requires cl to be non-null; every caller checks before calling.
     */
    private static Vec3 lente() {
        Clash c = cl;
        return livre(c.centro, c.centro.m_82549_(c.lado.m_82490_(CAM_DIST)).m_82520_(0, CAM_ALTO, 0));
    }

    /**
     * Casts a ray from the target to the intended lens. If a block is in the way, the lens moves
     * to 0.35 before the hit, toward the target, so the camera does not end up inside the wall. A
     * lens on top of the target is returned unchanged.
     */
    private static Vec3 livre(Vec3 alvo, Vec3 lente) {
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || alvo.m_82557_(lente) < 1e-4) return lente;
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(alvo, lente, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, mc.f_91074_));
        if (hit.m_6662_() != HitResult.Type.BLOCK) return lente;
        Vec3 d = lente.m_82546_(alvo).m_82541_();
        return hit.m_82450_().m_82546_(d.m_82490_(0.35));
    }

    /**
     * Does not take the camera while a ClientCena scene is active under another owner; camera
     * records whether framing was granted.
     */
    private static void abrirCamera(net.minecraft.client.Minecraft mc) {
        if (cl == null) return;
        if (com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.ativa()
                && !com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.ownsLocalCamera(DONO)) {
            return;
        }
        camera = com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.enquadrarLocal(
                DONO, lente(), cl.centro, true);
    }

    private static void fecharCamera() {
        if (camera) com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.encerrarLocal(DONO);
        camera = false;
    }

    /**
     * Each frame the clash owns the camera, the position is overridden with the lens plus
     * ClientCena's correction. Yaw and pitch aim at the clash centre using the same formula as the
     * player turn. Errors leave the vanilla camera untouched.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void cameraClash(net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles e) {
        if (!camera || cl == null
                || !com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.ownsLocalCamera(DONO)) return;
        try {
            Vec3 l = lente().m_82549_(
                    com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.correcaoCameraLocal(DONO));
            Vec3 d = cl.centro.m_82546_(l);
            ((com.brarato.yggdrasilremake.mixin.client.zenkai.CameraPosicaoAccessor) e.getCamera())
                    .zenkai$posicao(l.f_82479_, l.f_82480_, l.f_82481_);
            e.setYaw((float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0));
            e.setPitch((float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
            e.setRoll(0f);
        } catch (Throwable ignorado) {
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fovClash(net.minecraftforge.client.event.ViewportEvent.ComputeFov e) {
        if (camera && cl != null
                && com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.ownsLocalCamera(DONO)) {
            e.setFOV(CAM_FOV);
        }
    }

    /**
     * After the end, the clash is dropped once the 1.4 s banner time passes; before the end, it is
     * dropped after 6 s without news. While kept, the camera is reframed each tick, and the flag
     * is cleared if another owner took over.
     */
    private static void tickClash(net.minecraft.client.Minecraft mc, long agora) {
        Clash c = cl;
        if (c == null) return;
        if (c.fimEm >= 0 ? agora - c.fimEm > CLASH_BANNER_MS
                : agora - c.ultimo > CLASH_VALIDADE_MS) {
            fecharCamera();
            cl = null;
            return;
        }
        if (camera) {
            if (!com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.ownsLocalCamera(DONO)) camera = false;
            else com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena.enquadrarLocal(DONO, lente(), c.centro, false);
        }
    }

    /**
     * Draws only for a fighter. The panel width is 8 + left label + 9 + score + 9 + right label +
     * 8, which is where the 34 comes from.
     */
    private static void desenharClash(GuiGraphics g, Font font, int largura, int altura, long agora) {
        Clash c = cl;
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (c == null || mc.f_91074_ == null) return;
        int eu = mc.f_91074_.m_19879_();
        boolean souA = c.a == eu;
        if (!souA && c.b != eu) return;

        int meus = souA ? c.pontosA : c.pontosB;
        int dele = souA ? c.pontosB : c.pontosA;
        var outro = mc.f_91073_.m_6815_(souA ? c.b : c.a);
        String nome = outro != null ? outro.m_7755_().getString() : "THEM";
        // Opponent names are cut to 16 characters and fall back to THEM when the entity is not
        // loaded.
        if (nome.length() > 16) nome = nome.substring(0, 16);

        String esq = "YOU", dir = nome.toUpperCase(java.util.Locale.ROOT);
        String placar = meus + "  x  " + dele;
        int wEsq = Kit.largura(font, esq), wDir = Kit.largura(font, dir), wPl = Kit.largura(font, placar);
        int w = wEsq + wDir + wPl + 34;
        int x0 = (largura - w) / 2, y0 = 8;
        Kit.painel(g, x0, y0, w, 20);
        Kit.texto(g, font, esq, x0 + 8, y0 + 6, 0xFFF6A61C);
        Kit.textoCentro(g, font, placar, x0 + 8 + wEsq + 9 + wPl / 2, y0 + 6, 0xFFE6E3DC);
        Kit.texto(g, font, dir, x0 + w - 8 - wDir, y0 + 6, 0xFF9B968C);
        // Rounds show at least 1, so before the first round the header reads 1/1.
        String rod = "CLASH " + Math.max(1, c.rodada) + "/" + Math.max(1, c.rodadas);
        Kit.textoMini(g, font, rod, (largura - Kit.larguraMini(font, rod)) / 2, y0 + 23, 0xFF9B968C);

        boolean toque = ClienteCelular.celular();
        String tecla = toque ? "TAP" : (dmz() ? ContraDmzClient.nomeDash() : "R");
        int capa = Math.max(14, Kit.largura(font, tecla) + 8);
        int cx = largura / 2, cy = altura / 2 + 40;
        if (c.fimEm < 0) {
            String como = toque ? "TAP THE SCREEN WHEN IT LIGHTS UP: FIRST ONE WINS"
                    : "PRESS " + tecla + " WHEN IT LIGHTS UP: FIRST ONE WINS";
            Kit.textoMini(g, font, como, (largura - Kit.larguraMini(font, como)) / 2, y0 + 32, 0xFF9B968C);
        }

        // A dim key cap appears while waiting for the light, unless the player already pressed
        // early or the clash is over.
        if (c.esperandoR && c.rEm < 0 && !c.cedo && c.fimEm < 0) {
            int x = cx - capa / 2, y = cy - 7;
            g.m_280509_(x - 1, y - 1, x + capa + 1, y + 15, 0xFF0B0A0A);
            g.m_280509_(x, y, x + capa, y + 14, 0xFF0B0A0A);
            g.m_280509_(x, y, x + capa, y + 12, 0xFF242220);
            g.m_280509_(x, y, x + capa, y + 1, 0xFF3A3834);
            Kit.textoCentro(g, font, tecla, cx, y + 3, 0xFF9B968C);
            String espera = "WAIT FOR THE LIGHT";
            Kit.textoMini(g, font, espera, cx - Kit.larguraMini(font, espera) / 2, cy + 12, 0xFF9B968C);
        }

        if (c.rEm >= 0 && agora <= c.rFim && c.fimEm < 0) {
            boolean apertou = c.respondido;
            // The squares shrink from 24 to 18 over the first 120 ms: at 60 ms entra is 0.5 and
            // the size is 18 + 6 × 0.25 = 19.5, drawn as 20.
            float entra = Math.min(1f, (agora - c.rEm) / (float) APARECE_MS);
            float tam = 18.0f + 6.0f * (1f - entra) * (1f - entra);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0);
            for (int i = 0; i < 2; i++) {
                g.m_280168_().m_85836_();
                // The two squares sit 45 degrees apart and turn 90 degrees every 3.6 s; the wrap
                // at 3600 ms matches the squares' quarter-turn symmetry, so it does not show.
                g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(i * 45f + (agora % 3600) / 40f));
                int t = Math.round(tam);
                g.m_280509_(-t - 2, -t - 2, t + 2, t + 2, 0xFF5E2F12);
                g.m_280509_(-t, -t, t, t, i == 0 ? 0xFF854115 : 0xFFA9551C);
                g.m_280168_().m_85849_();
            }
            g.m_280168_().m_85849_();
            int afunda = apertou ? 2 : 0;
            int x = cx - capa / 2, y = cy - 7;
            g.m_280509_(x - 1, y - 1 + afunda, x + capa + 1, y + 15, 0xFF0B0A0A);
            g.m_280509_(x, y + afunda, x + capa, y + 14, 0xFFB8B4AC);
            g.m_280509_(x, y + afunda, x + capa, y + 12 + afunda, 0xFFF2EFE8);
            Kit.textoCentro(g, font, tecla, cx, y + 3 + afunda, 0xFF2A2724);
            // A 44-pixel bar shows the share of the lit window left; the divisor is kept at least
            // 1.
            float resta = Math.max(0f, Math.min(1f,
                    (float) (c.rFim - agora) / Math.max(1, c.rFim - c.rEm)));
            g.m_280509_(cx - 22, cy + 26, cx + 22, cy + 28, 0xFF0B0A0A);
            g.m_280509_(cx - 22, cy + 26, cx - 22 + Math.round(44 * resta), cy + 28, 0xFFF6A61C);
            if (!apertou) {
                String agoraTxt = "NOW!";
                Kit.textoMini(g, font, agoraTxt, cx - Kit.larguraMini(font, agoraTxt) / 2, cy + 31, 0xFFF6A61C);
            }
        }
    }

    /**
     * Resets every field to its idle value and gives up the camera. pino and gravidadeAntes are
     * cleared without restoring the saved flag.
     */
    private static void limpar() {
        pino = null; viraDesde = -1; gravidadeAntes = null;
        fecharCamera();
        cl = null;
        NA_TROCA.clear();
        BRILHOS.clear();
        janela = null; aviso = null; passo = 0;
    }

    /**
     * Maps entity id to expiry time in milliseconds; an id is "in an exchange" while its entry
     * exists.
     */
    private static final java.util.Map<Integer, Long> NA_TROCA = new java.util.HashMap<>();

    /**
     * A queued glow: whose body it sits on, when it fires, whether the kick offsets apply, and
     * whether it plays a sound.
     */
    private record Brilho(int quem, long quando, boolean chute, boolean meu) {
    }

    private static final java.util.List<Brilho> BRILHOS = new java.util.ArrayList<>();

    /**
     * Both login and logout start from a clean state so nothing carries over between sessions.
     */
    @SubscribeEvent public static void entrou(ClientPlayerNetworkEvent.LoggingIn e) { limpar(); }
    @SubscribeEvent public static void saiu(ClientPlayerNetworkEvent.LoggingOut e) { limpar(); }
}
