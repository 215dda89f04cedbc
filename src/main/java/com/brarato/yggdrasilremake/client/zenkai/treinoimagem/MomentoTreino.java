/*
 * Runs one timed strike sequence on the client. A start event from the server (event 14) fills the
 * static state and opens MomentoTela; each client tick then advances the timeline for the current
 * type, player presses arrive through apertou, and events 15 and 16 steer the ending. All state is
 * static and shared by the tick, camera, world-render and HUD handlers, and it only counts while
 * ativo is true. comecar must run first, and acabar releases the screen, letterbox, camera, pose
 * and puppet. Time is counted in client ticks and turned into seconds by s(), to match the
 * server's timing values, which are in seconds.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.kit.KitCenaClient;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.kit.KitCenaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * O momento do golpe. Toma a tela inteira, bota o letterbox, desenha o boneco
 * no mundo e controla a camera local. Os tempos vem do servidor no evento 14.
 * Tipos:
 *   0 APERTE      - golpe do rival com janela de aperto
 *   1 CHOQUE      - choque de raios, martelado e climax
 *   2 RABO        - corte do rabo com o disco
 *   3 FINAL       - sequencia de golpes + golpe final
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MomentoTreino {
    private MomentoTreino() {
    }

    /**
     * Identity token for the local camera: the same object passed to ClientCena.enquadrarLocal is
     * passed to encerrarLocal, so the camera is released by the owner that took it.
     */
    private static final Object DONO = new Object();

    /**
     * Fallback ending lengths in seconds after the result tick, used by tickAperte when desfechoOk
     * or desfechoErro is not positive.
     */
    private static final float DESFECHO_ACERTO = 1.45f;
    private static final float DESFECHO_ERRO = 1.25f;
    private static final float DESFECHO_RABO = 1.1f;
    /**
     * Seconds after the type 1 climax, and after the type 3 final blow, before acabar runs, when
     * desfechoOk is not positive.
     */
    private static final float CLIMAX = 2.2f;
    private static final float FINALIZA = 3.2f;
    /**
     * Default puppet clock speed during the strike when the start event has no usable speed (index
     * 27 missing or not above 0.01).
     */
    private static final float LENTO = 0.14f;

    /** poses do jogador nos acertos do tipo 3. */
    private static final String[] GOLPES_FINAL = {
            "combat.one_handed_punch_right", "combat.gutkick_right", "combat.one_handed_uppercut_right"
    };

    // ==== estado ====
    private static boolean ativo;
    /**
     * Id of the current moment. Events 15 and 16 and every message to the server carry it, so
     * events left over from an older moment are dropped.
     */
    private static int seq;
    /**
     * Selects the timeline: 0 and 2 share the single-press path, 1 is the mash path and 3 is the
     * strike sequence; any other value ends the moment on the next tick.
     */
    private static int tipo;
    /**
     * Entity id of the real opponent, hidden by esconde while the puppet is drawn and looked up by
     * tickAperte at the end.
     */
    private static int entidade;
    /**
     * Number of type 3 strikes, clamped to 1..3 in comecar so it fits the three slots of golpeRes.
     */
    private static int golpesFinal = 3;

    /**
     * Strings from the first field block of the start event; all are emptied for type 1, which
     * reads that block as the rival's settings instead.
     */
    private static String id = "";
    private static String golpe = "";
    private static String clipe = "";
    private static String grito = "";
    /** tipo 1: id do moveset do rival. */
    private static String rival = "galick";

    /**
     * Rival RGB from the second field of the b block; it feeds the puppet tint, the trail and the
     * shout stamp.
     */
    private static int corBoss = 0xB07CFF;
    /**
     * Server-supplied points: the puppet is built and stands at bp, jp is the player's side, and
     * chega is where body strikes arrive. The ok and erro pairs are the end points after a hit or
     * a miss; okB and erroB are also where the real entity must get to before tickAperte ends.
     */
    private static Vec3 bp = Vec3.f_82478_;
    private static Vec3 jp = Vec3.f_82478_;
    private static Vec3 chega = Vec3.f_82478_;
    private static Vec3 okJ = Vec3.f_82478_;
    private static Vec3 okB = Vec3.f_82478_;
    private static Vec3 erroJ = Vec3.f_82478_;
    private static Vec3 erroB = Vec3.f_82478_;
    /**
     * Horizontal direction derived in comecar from bp and jp. lado is the sideways axis paired
     * with it, and every shot placed with em moves along these two.
     */
    private static Vec3 d = new Vec3(0, 0, -1);
    private static Vec3 lado = new Vec3(1, 0, 0);
    /**
     * Seconds from the start at which the rival's strike begins and pressing starts to count; in
     * type 3 the first strike starts here.
     */
    private static float corte;
    /**
     * Length in seconds of the strike approach; in type 3 it is also the spacing between
     * consecutive strikes.
     */
    private static float lento;
    /**
     * Press window. In types 0 and 2 abre and fecha are absolute seconds; in type 3 they are
     * seconds after each strike's start.
     */
    private static float abre;
    private static float fecha;
    /**
     * Expected mashing time in type 1. It is only used to bound how long tickChoque waits for the
     * server's result.
     */
    private static float martelar;
    /**
     * True when MomentoCena.montar built the puppet. It gates the puppet's drawing, its aura and
     * the hiding of the real entity.
     */
    private static boolean comBoneco;
    private static float velLento = LENTO;
    /** segundos de desfecho por resultado. -1 usa o padrao do tipo. */
    private static float desfechoOk = -1.0f;
    private static float desfechoErro = -1.0f;

    /** RGB escolhido pra ESTE golpe. -1 = cor padrao do golpe. */
    private static int corGolpe = -1;
    /** largura do feixe no mundo em blocos (0 = padrao). */
    private static float largGolpe;
    /** 2 = dois feixes; 0 = decide pelo id; outro = um feixe. */
    private static int feixes;
    /** cor escolhida pro rival no choque (-1 = usa o tema do moveset). */
    private static int corRivalCfg = -1;
    /** nome de exibicao do rival e do golpe do jogador (vazio = padrao). */
    private static String nomeRivalCfg = "";
    private static String nomeJogadorCfg = "";
    /** animacao especifica do raio do rival (vazio = usa a padrao do moveset). */
    private static String clipeRival = "";
    /** true = bola de energia no choque (supernova); false = raio reto. */
    private static boolean bolaRival;

    // ==== estado por tempo ====
    private static int ticks;
    /**
     * Tick of the result in types 0 and 2, or of sending the final blow in type 3. It is -1 while
     * there is none, and it guards resultado against running twice.
     */
    private static int tRes = -1;
    /**
     * 1 after a timed press, 0 after a miss, -1 before any result.
     */
    private static int resultado = -1;
    /** resultado do servidor. -2 = ainda nao veio; negativo = cancelou. */
    private static int doServidor = -2;
    /** trava do aperto adiantado: durante, a barra treme e o clique e ignorado. */
    private static int travaAte;
    /**
     * Puppet position frozen at the result tick; the hit and miss motions in posBoneco start from
     * it.
     */
    private static Vec3 pTrava = Vec3.f_82478_;

    /**
     * Puppet animation clock, advanced by velBoneco each tick. Setting velBoneco to 0 on a hit
     * freezes the pose, and velLento slows it during the strike.
     */
    private static double relogioBoneco;
    private static float velBoneco = 1.0f;
    /**
     * Ticks spent after the ending waiting for the real entity to reach its end point; past 30 the
     * moment ends anyway.
     */
    private static int esperando;

    // ==== estado dos tipos 1 e 3 ====
    private static final int[] golpeRes = {-1, -1, -1};
    /**
     * Tick of the last type 3 hit; luz times its impact burst from it.
     */
    private static int tGolpe = -1;
    /**
     * Last strike index that played its entry sound, so that sound fires once per strike.
     */
    private static int ultimoGolpe = -1;
    private static boolean mandouFinal;

    /**
     * Clash balance from event 16, clamped to -1..1. saldoVisto eases toward it each tick, and
     * saldoAntes keeps the previous tick's value so rendering can interpolate with the partial
     * tick.
     */
    private static float saldo;
    private static float saldoVisto;
    private static float saldoAntes;
    /**
     * Presses not yet sent; tickChoque drains them three at a time.
     */
    private static int apertosPendentes;
    /**
     * HUD press flash, set to 3 ticks on each press.
     */
    private static int apertoAnim;
    /**
     * Ticks since the last press, held at 99 when idle. The clash ball and the clash sparks swell
     * for a few ticks after a press resets it to 0.
     */
    private static int pancada = 99;
    /**
     * Tick when the type 1 climax started, -1 before. Once it is set, presses are ignored and the
     * camera switches to the winner shot.
     */
    private static int tClimax = -1;

    // ==== negativo (reacao ruim) ====
    /** ate quando o efeito de negativo fica ligado (ticks). */
    private static int negativoAte;
    /**
     * Countdown in ticks for the red background and the screen cracks; the cracks are at full
     * strength while it is 6 or more.
     */
    private static int negativoVermelho;

    /**
     * Tick when the current popup text appeared, -1 when none has.
     */
    private static int popT = -1;
    private static int popCor;
    private static String popTexto = "";

    /**
     * Tick when the screen slash starts (5 ticks after a tail cut), -1 when there is none; it
     * plays for 12 ticks.
     */
    private static int corteTela = -1;

    // ==== camera ====
    private static float fov = 50f;
    private static float roll;

    // =====================================================================
    //  consultas
    // =====================================================================

    public static boolean ativo() {
        return ativo;
    }

    /** a entidade real some enquanto o boneco do momento esta na tela. */
    public static boolean esconde(Entity e) {
        // Matches the entity against entidade only while a puppet exists; without one the real
        // entity stays visible.
        return ativo && comBoneco && e != null && e.m_19879_() == entidade;
    }

    /** quanto desacelerar o mundo nesse quadro (0 = normal). Cada tipo declara o seu. */
    static float lentoNoPos(float parcial) {
        if (!ativo) return 0f;
        float s = s(parcial);
        if (tipo == 0 || tipo == 2) {
            // Types 0 and 2 ramp the slowdown in from 0.05 s before corte to 0.2 s after it.
            float liga = MeditacaoClient.suave(MeditacaoClient.faixa(s, corte - 0.05f, corte + 0.2f));
            // Before any result the slowdown is just the ramp.
            if (tRes < 0) return liga;
            // desliga logo depois do resultado, pro desfecho nao arrastar
            return liga * (1f - MeditacaoClient.faixa(s, tRes / 20f, tRes / 20f + 0.18f));
        }
        // Type 3 holds a fixed 0.45 from corte until the final blow is sent, and returns 0 before
        // corte.
        if (tipo == 3 && !mandouFinal && s >= corte) return 0.45f;
        return 0f; // tipo 1 nao desacelera
    }

    static float negativoNoPos() {
        // 1 while the current tick is before negativoAte, which hits and misses set a few ticks
        // ahead; 0 otherwise.
        return ativo && ticks < negativoAte ? 1 : 0;
    }

    /** fundo do negativo (preto padrao; vermelho escuro em golpe errado). */
    static float[] fundoNegativo() {
        // Builds a new array on every call, so callers may keep or change it.
        return negativoVermelho > 0 ? new float[]{0.32f, 0.02f, 0.03f} : new float[]{0, 0, 0};
    }

    // =====================================================================
    //  eventos do servidor
    // =====================================================================

    static void evento(TreinoImagemPacotes.EventoS2C e) {
        // Event 14 starts a moment; 15 and 16 only apply while active and when their first integer
        // matches seq.
        switch (e.tipo()) {
            case 14 -> comecar(e);
            case 15 -> {
                if (!ativo || e.i(0) != seq) return;
                doServidor = e.i(1);
                // A negative server result cancels the moment at once.
                if (doServidor < 0) {
                    acabar();
                    return;
                }
                // tipo 1: o resultado do servidor dispara o climax
                if (tipo == 1 && tClimax < 0) climax(doServidor > 0);
            }
            case 16 -> {
                if (!ativo || e.i(0) != seq) return;
                // Clamped so that pontoDoChoque keeps the clash point between the two hands.
                saldo = Mth.m_14036_(e.f(0), -1f, 1f);
            }
            default -> {
            }
        }
    }

    /**
     * Reads three consecutive floats as one point; comecar has already checked that the array
     * holds at least 27.
     */
    private static Vec3 v(float[] f, int i) {
        return new Vec3(f[i], f[i + 1], f[i + 2]);
    }

    private static void comecar(TreinoImagemPacotes.EventoS2C e) {
        Minecraft mc = Minecraft.m_91087_();
        // With no player, or with the dragonminez mod absent, the start event is ignored and no
        // state changes.
        if (mc.f_91074_ == null || !ModList.get().isLoaded("dragonminez")) return;
        // A moment still running is torn down first, so its screen, letterbox, camera and puppet
        // are released before the new one is set up.
        if (ativo) acabar();
        float[] f = e.f();
        // At least 27 floats are required; indices 27 to 29 are optional extras.
        if (f.length < 27) return;
        seq = e.i(0);
        tipo = e.i(1);
        entidade = e.i(2);
        // For example, a count of 5 becomes 3 and a count of 0 becomes 1.
        golpesFinal = Math.max(1, Math.min(3, e.i(3)));
        // Float layout: bp at 0..2 and jp at 4..6, then chega, okJ, okB, erroJ and erroB in blocks
        // of three from 7, and the five timing values at 22..26.
        bp = v(f, 0);
        jp = v(f, 4);
        chega = v(f, 7);
        okJ = v(f, 10);
        okB = v(f, 13);
        erroJ = v(f, 16);
        erroB = v(f, 19);
        corte = f[22];
        lento = f[23];
        abre = f[24];
        fecha = f[25];
        martelar = f[26];
        // A zero, tiny or missing speed falls back to LENTO.
        velLento = f.length > 27 && f[27] > 0.01f ? f[27] : LENTO;
        desfechoOk = f.length > 28 ? f[28] : -1f;
        desfechoErro = f.length > 29 ? f[29] : -1f;
        // campos "id|golpe|animacao|grito|corRgb|largura|feixes"
        String[] a = e.a().split("\\|", -1);
        // Every per-strike setting is reset before parsing, so values from the previous moment
        // cannot carry over.
        corGolpe = -1;
        largGolpe = 0;
        feixes = 0;
        corRivalCfg = -1;
        clipeRival = "";
        nomeJogadorCfg = "";
        nomeRivalCfg = "";
        if (tipo == 1) {
            // tipo 1: campos "rival|-|corRival|nomeRival|nomeJogador|bola|animacao"
            rival = a.length > 0 ? a[0] : "galick";
            id = "";
            golpe = "";
            clipe = "";
            grito = "";
            // Colors are hex RGB; empty or unparsable text leaves -1, which means the theme color.
            corRivalCfg = a.length > 2 ? hex(a[2], -1) : -1;
            nomeRivalCfg = a.length > 3 ? a[3] : "";
            nomeJogadorCfg = a.length > 4 ? a[4] : "";
            bolaRival = a.length > 5 ? "1".equals(a[5]) : "supernova".equals(rival); // o tema supernova usa a esfera
            clipeRival = a.length > 6 ? a[6] : "";
        } else {
            id = a.length > 0 ? a[0] : "";
            golpe = a.length > 1 ? a[1] : "";
            clipe = a.length > 2 ? a[2] : "";
            grito = a.length > 3 ? a[3] : "";
            corGolpe = a.length > 4 ? hex(a[4], -1) : -1;
            // A width or beam count that is not a number parses as 0, which means the default.
            largGolpe = a.length > 5 ? numero(a[5]) : 0;
            feixes = a.length > 6 ? (int) numero(a[6]) : 0;
        }
        // The first field of the b block goes to MomentoCena.montar; the second is the rival color
        // in hex.
        String[] b = e.b().split("\\|", -1);
        try {
            // Unlike hex(), this parse keeps the whole int. A blank or unparsable field falls back
            // to the default color.
            corBoss = b.length > 1 ? Integer.parseInt(b[1], 16) : 0xB07CFF;
        } catch (NumberFormatException ex) {
            corBoss = 0xB07CFF;
        }
        // The (1,0,1) factor drops the vertical part. When the two points are almost stacked
        // vertically, the length check below fails and (0,0,-1) is used instead.
        Vec3 dd = bp.m_82546_(jp).m_82542_(1, 0, 1);
        d = dd.m_82556_() < 1.0E-4 ? new Vec3(0, 0, -1) : dd.m_82541_();
        lado = new Vec3(-d.f_82481_, 0, d.f_82479_);

        ativo = true;
        // Counters and markers return to their idle values: -1 for tick marks, -2 for no server
        // result, and 99 for pancada.
        ticks = 0;
        tRes = -1;
        resultado = -1;
        doServidor = -2;
        travaAte = 0;
        relogioBoneco = 0;
        velBoneco = 1.0f;
        esperando = 0;
        golpeRes[0] = golpeRes[1] = golpeRes[2] = -1;
        tGolpe = -1;
        ultimoGolpe = -1;
        mandouFinal = false;
        saldo = saldoVisto = saldoAntes = 0;
        apertosPendentes = 0;
        apertoAnim = 0;
        pancada = 99;
        tClimax = -1;
        negativoAte = 0;
        negativoVermelho = 0;
        popT = -1;
        corteTela = -1;

        int aura = corDaAura();
        // montar reports whether the puppet was built, which sets comBoneco and so decides hiding,
        // drawing and auras.
        comBoneco = MomentoCena.montar(b.length > 0 ? b[0] : "", bp, yawPara(bp, jp), aura, corBoss);
        // Each type opens with a charge or guard pose; the strike itself is started later, by the
        // tick at corte.
        switch (tipo) {
            case 1 -> {
                // The rival's charge clip is the configured one if set, else the ball raise when
                // bolaRival is true, else the beam charge.
                MomentoCena.tocar(true, clipeRival.isEmpty() ? (bolaRival ? "frieza.supernova_raise" : "ki_galick") : clipeRival, "ki_galick", "ki_kame");
                PoseTreino.segurar("ki.kameha_cast"); // voce atira o seu junto
            }
            case 2 -> {
                MomentoCena.tocar(false, "idle", "idle2");
                PoseTreino.segurar("ki.kienzan_cast"); // voce prepara o disco
            }
            case 3 -> {
                MomentoCena.tocar(false, "dialogue.tremble", "dialogue.fight_stance", "idle");
                PoseTreino.segurar("base.block"); // guarda alta
            }
            default -> {
                MomentoCena.tocar(false, "dialogue.fight_stance", "dialogue.taunt", "idle");
                PoseTreino.segurar("base.block");
            }
        }
        // The moment screen is opened here, and onTick reopens it whenever no screen is shown.
        if (mc.f_91080_ == null || !(mc.f_91080_ instanceof MomentoTela)) {
            mc.m_91152_(new MomentoTela());
        }
        ClientCinema.aceitar(CinemaS2C.letterbox(true));
        // Tells the server the moment started (kind 1).
        ZenkaiNet.sendToServer(new TreinoImagemPacotes.MomentoC2S(seq, 1, 0));
        KitCenaClient.aceitar(KitCenaS2C.flash(0xFFFFFF, 0.45f, 4));
        KitCenaClient.aceitar(KitCenaS2C.linhas(tipo == 1 ? 16 : 12, 0xFFFFFF));
        KitCenaClient.aceitar(KitCenaS2C.fovSoco(6, 8));
        ClientTreinoImagem.som(SoundEvents.f_12317_, 0.55f, 0.9f);
        // The first framing uses a hard cut, so the camera goes straight to the opening shot.
        camera(true);
    }

    // =====================================================================
    //  entrada do jogador
    // =====================================================================

    static void apertou() {
        if (!ativo) return;
        // Uses the partial tick, so a press is judged at the rendered time and not at the last
        // tick.
        float s = s(Minecraft.m_91087_().m_91296_());
        switch (tipo) {
            case 0, 2 -> { // um aperto dentro da janela
                // Ignored once a result exists, while the early-press lock runs, or before corte.
                if (tRes >= 0 || ticks < travaAte || s < corte) return;
                // With corte 1.0, abre 1.3 and fecha 1.6, a press at 1.2 s locks input for 5 ticks
                // (0.25 s) while the bar shakes. A press after fecha does nothing here; tickAperte
                // records the miss.
                if (s >= abre && s <= fecha) resultado(1);
                else if (s < abre) travaAte = ticks + 5;
            }
            case 1 -> { // martelado: cada aperto vai pro servidor
                // Presses stop counting before corte and after the climax.
                if (s < corte || tClimax >= 0) return;
                apertosPendentes++;
                apertoAnim = 3;
                pancada = 0;
                // feedback de fov so a cada dois apertos
                if ((apertosPendentes & 1) == 0) KitCenaClient.aceitar(KitCenaS2C.fovSoco(0.8f, 3));
            }
            case 3 -> { // aperto vale pro golpe corrente
                // The window is measured from the current strike's start. With corte 1.0, lento
                // 0.6, abre 0.2 and fecha 0.45, a press at 1.85 s hits strike 1 (dentro 0.25). A
                // press at 1.65 s gives dentro 0.05 and locks input for 4 ticks.
                int i = golpeDe(s);
                // A strike that is already judged, or a time with no current strike, ignores the
                // press.
                if (i < 0 || golpeRes[i] >= 0 || ticks < travaAte) return;
                float dentro = s - (corte + i * lento);
                if (dentro >= abre && dentro <= fecha) acerto(i);
                else if (dentro < abre) travaAte = ticks + 4;
            }
            default -> {
            }
        }
    }

    private static float s(float parcial) {
        // For example, 30 ticks with partial 0.5 gives 1.525 s.
        return (ticks + parcial) / 20f;
    }

    // =====================================================================
    //  tick
    // =====================================================================

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !ativo) return;
        Minecraft mc = Minecraft.m_91087_();
        // Losing the player or the level ends the moment without running its timeline.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            limpar();
            return;
        }
        // Incremented before the timelines run, so the first tick after the start sees ticks = 1.
        ticks++;
        relogioBoneco += velBoneco;
        MomentoCena.tick();
        if (apertoAnim > 0) apertoAnim--;
        if (pancada < 99) pancada++;
        if (negativoVermelho > 0) negativoVermelho--;
        // saldoVisto closes 35% of the gap each tick; going from 0 toward 1 it reads 0.35, then
        // 0.5775.
        saldoAntes = saldoVisto;
        saldoVisto += (saldo - saldoVisto) * 0.35f;
        // Tick-aligned seconds, with no partial, so the exact tick comparisons in the timelines
        // stay stable.
        float s = ticks / 20f;

        switch (tipo) {
            case 0, 2 -> tickAperte(s);
            case 1 -> tickChoque(s);
            case 3 -> tickFinal(s);
            // Unknown types end at once.
            default -> acabar();
        }
        if (!ativo) return; // o tick acima encerrou o momento

        if (mc.f_91080_ == null) mc.m_91152_(new MomentoTela());
        camera(false);
        // 500 ticks is 25 seconds.
        if (ticks > 500) acabar(); // seguro contra momento esquecido
    }

    private static void tickAperte(float s) {
        boolean rabo = tipo == 2;
        // Fires once, on the tick nearest corte (corte 1.23 gives tick 25). It starts the strike
        // clip, restarts the puppet clock and switches it to the slow speed.
        if (ticks == Math.round(corte * 20)) {
            if (rabo) {
                MomentoCena.tocar(false, clipe.isEmpty() ? "oozaru.stomp" : clipe, "oozaru.stomp", "idle");
            } else {
                MomentoCena.tocar(true, clipeDoGolpe(), "combo1", "attack1_1");
            }
            relogioBoneco = 0;
            velBoneco = velLento;
            ClientTreinoImagem.som(SoundEvents.f_215762_, 1f, 0.9f);
        }
        if (tRes < 0) {
            // Passing fecha with no press records the miss.
            if (s > fecha) resultado(0);
            return;
        }
        float u = (ticks - tRes) / 20f;
        boolean ok = resultado > 0;
        // o boneco volta a andar pouco depois do acerto
        if (ok && ticks == tRes + 3) velBoneco = 1.0f;
        // Ending length: the server value if positive, else 1.1 s for a tail hit, 1.45 s for other
        // hits and 1.25 s for misses.
        float dur = ok ? (desfechoOk > 0 ? desfechoOk : (rabo ? DESFECHO_RABO : DESFECHO_ACERTO)) : (desfechoErro > 0 ? desfechoErro : DESFECHO_ERRO);
        if (u < dur) return;
        esperando++;
        // After the ending the moment waits for the real entity, looked up by entidade, to get
        // near its end point (below 1.2). It ends at once for the tail type or a missing entity,
        // and after 30 extra ticks in any case.
        Entity real = Minecraft.m_91087_().f_91073_.m_6815_(entidade);
        Vec3 alvo = ok ? okB : erroB;
        boolean chegou = real == null || real.m_20182_().m_82557_(alvo) < 1.2 || rabo;
        if (chegou || esperando > 30) acabar();
    }

    private static void tickChoque(float s) {
        // manda os apertos acumulados, no maximo 3 por vez
        if (apertosPendentes > 0 && ticks % 2 == 0) {
            ZenkaiNet.sendToServer(new TreinoImagemPacotes.MomentoC2S(seq, 3, Math.min(3, apertosPendentes)));
            apertosPendentes = Math.max(0, apertosPendentes - 3);
        }
        // disparo no fim da carga (0.9s) e encontro dos raios (1.6s)
        int fogo = Math.round(0.9f * 20);
        int encontro = Math.round(1.6f * 20);
        if (ticks == fogo) {
            PoseTreino.segurar("ki.kameha_fire");
            ClientTreinoImagem.som(SoundEvents.f_11739_, 1.4f, 0.8f);
            KitCenaClient.aceitar(KitCenaS2C.fovSoco(5, 8));
        }
        if (ticks == encontro) {
            KitCenaClient.aceitar(KitCenaS2C.flash(0xFFFFFF, 0.8f, 6));
            KitCenaClient.aceitar(KitCenaS2C.linhas(14, 0xFFFFFF));
            ClientCinema.aceitar(CinemaS2C.tremor(16, 0.9f));
            ClientTreinoImagem.som(SoundEvents.f_11913_, 1.3f, 0.55f);
            ClientTreinoImagem.som(SoundEvents.f_12090_, 1.6f, 0.35f);
            TreinoVfx.onda(pontoDoChoque(1f), 1f);
        }
        if (tClimax < 0) {
            // The climax only starts with the server's result; if none arrives by corte + martelar
            // + 4 s, the moment ends.
            if (s > corte + martelar + 4) acabar(); // servidor sumiu
            return;
        }
        float u = (ticks - tClimax) / 20f;
        if (u >= (desfechoOk > 0 ? desfechoOk : CLIMAX)) acabar();
    }

    /** sequencia de golpes do tipo 3 e o golpe final. */
    private static void tickFinal(float s) {
        int i = golpeDe(s);
        // golpe que passou da janela sem aperto conta como erro
        for (int k = 0; k < golpesFinal; k++) {
            if (golpeRes[k] < 0 && s > corte + k * lento + fecha) {
                golpeRes[k] = 0;
                MomentoCena.tocar(true, "dialogue.block", "evasion1");
                ClientTreinoImagem.som(SoundEvents.f_12346_, 1.1f, 0.6f);
            }
        }
        if (i != ultimoGolpe && i >= 0) { // entrou golpe novo
            ultimoGolpe = i;
            ClientTreinoImagem.som(SoundEvents.f_11687_, 1.6f, 0.35f);
        }
        // With corte 1.0, 3 strikes and lento 0.6, the final blow goes at 2.8 s.
        float fimGolpes = corte + golpesFinal * lento;
        if (!mandouFinal && s >= fimGolpes) {
            mandouFinal = true;
            int acertos = 0;
            // Only hits count; the server gets that count once (kind 2).
            for (int k = 0; k < golpesFinal; k++) if (golpeRes[k] > 0) acertos++;
            ZenkaiNet.sendToServer(new TreinoImagemPacotes.MomentoC2S(seq, 2, acertos));
            PoseTreino.segurar("ki.kameha_fire");
            KitCenaClient.aceitar(KitCenaS2C.fovSoco(7, 10));
            ClientTreinoImagem.som(SoundEvents.f_11736_, 1.5f, 0.8f);
            // tRes is reused as the final blow's start tick; dmz, luz and the camera all time the
            // finish from it.
            tRes = ticks;
        }
        if (mandouFinal) {
            float u = (ticks - tRes) / 20f;
            // 22 ticks (1.1 s) after the final blow, the flash and shock wave land on the puppet.
            if (ticks == tRes + 22) {
                KitCenaClient.aceitar(KitCenaS2C.flash(0xFFFFFF, 0.95f, 12));
                KitCenaClient.aceitar(KitCenaS2C.linhas(26, 0xFFFFFF));
                ClientCinema.aceitar(CinemaS2C.tremor(26, 1.3f));
                ClientTreinoImagem.som(SoundEvents.f_11913_, 0.7f, 0.8f);
                ClientTreinoImagem.som(SoundEvents.f_144050_, 0.6f, 0.9f);
                TreinoVfx.onda(posBoneco(1f), 1f);
            }
            if (u >= (desfechoOk > 0 ? desfechoOk : FINALIZA)) acabar();
        }
    }

    /** indice do golpe que a barra esta pedindo agora (-1 = nenhum). */
    private static int golpeDe(float s) {
        if (s < corte) return -1;
        // max(0.1, lento) keeps a zero spacing out of the division. With corte 1.0, lento 0.6 and
        // s 2.3, floor(2.17) = 2; with golpesFinal at 2 that index is out of range, so the result
        // is -1.
        int i = (int) Math.floor((s - corte) / Math.max(0.1f, lento));
        return i >= 0 && i < golpesFinal ? i : -1;
    }

    // =====================================================================
    //  resultado
    // =====================================================================

    private static void resultado(int r) {
        if (tRes >= 0) return;
        // The puppet position is frozen before tRes is set, because posBoneco still follows the
        // approach path while tRes is negative.
        pTrava = posBoneco(0f);
        tRes = ticks;
        resultado = r;
        // Reports the result to the server (kind 2: 1 hit, 0 miss).
        ZenkaiNet.sendToServer(new TreinoImagemPacotes.MomentoC2S(seq, 2, r));
        boolean rabo = tipo == 2;
        // Contact point: the tail on a tail hit, otherwise in front of the frozen puppet at a
        // height scaled by nativa; on a miss, the player's chest.
        Vec3 contato = r > 0
                ? (rabo ? cauda(0f) : pTrava.m_82520_(0, 1.2 * MomentoCena.nativa(), 0).m_82549_(d.m_82490_(0.5)))
                : jp.m_82520_(0, 1.1, 0);

        if (r > 0) {
            // A hit gets a 3-tick negative flash.
            negativoAte = ticks + 3;
            velBoneco = 0; // o boneco congela na posicao
            KitCenaClient.aceitar(KitCenaS2C.flash(0xFFFFFF, 0.9f, 5));
            KitCenaClient.aceitar(KitCenaS2C.linhas(16, 0xFFFFFF));
            KitCenaClient.aceitar(KitCenaS2C.fovSoco(8, 10));
            ClientCinema.aceitar(CinemaS2C.tremor(14, 0.9f));
            ClientTreinoImagem.som(SoundEvents.f_12313_, 0.8f, 1.0f);
            ClientTreinoImagem.som(SoundEvents.f_11913_, 1.5f, 0.45f);
            if (rabo) {
                PoseTreino.tocar("ki.kienzan_fire");
                corteTela = ticks + 5; // talho na tela 5 ticks depois
                MomentoCena.tocar(true, "oozaru.roar_sem_rabo", "dialogue.roar", "idle");
            } else {
                PoseTreino.tocar(chuteDoContra());
                MomentoCena.tocar(true, "dialogue.hit_reaction", "dialogue.knockdown", "evasion1");
            }
            pop("PERFECT!", 0xFFFFD24A);
            TreinoVfx.onda(contato, 0.9f);
        } else {
            // A miss gets a longer negative flash plus 6 ticks of red background and cracks.
            negativoAte = ticks + 4;
            negativoVermelho = 6;
            velBoneco = 1;
            KitCenaClient.aceitar(KitCenaS2C.fovSoco(9, 12));
            ClientCinema.aceitar(CinemaS2C.tremor(20, 1.2f));
            ClientTreinoImagem.som(SoundEvents.f_12323_, 0.8f, 1.0f);
            ClientTreinoImagem.som(SoundEvents.f_11913_, 0.9f, 0.5f);
            PoseTreino.tocar("base.flyback");
            // The helice strike has its own miss text and flash.
            if ("helice".equals(golpe)) {
                KitCenaClient.aceitar(KitCenaS2C.flash(0xFFF6D8, 0.9f, 10));
                ClientTreinoImagem.som(SoundEvents.f_11852_, 0.6f, 0.9f);
                pop("BODY CHANGED!", 0xFFFFF2C0);
            } else {
                pop("TOO SLOW!", 0xFFFF4A3A);
            }
            TreinoVfx.onda(jp, 0.9f);
        }
    }

    /** acerto de um golpe da barra (tipo 3). */
    private static void acerto(int i) {
        golpeRes[i] = 1;
        tGolpe = ticks;
        negativoAte = ticks + 2;
        // Player poses cycle through GOLPES_FINAL, and the sound pitch rises 0.1 per strike (0.75,
        // 0.85, 0.95).
        PoseTreino.tocar(GOLPES_FINAL[i % GOLPES_FINAL.length]);
        MomentoCena.tocar(true, "dialogue.hit_reaction", "dialogue.knockdown");
        KitCenaClient.aceitar(KitCenaS2C.flash(0xFFFFFF, 0.7f, 4));
        KitCenaClient.aceitar(KitCenaS2C.linhas(10, 0xFFFFFF));
        KitCenaClient.aceitar(KitCenaS2C.fovSoco(6, 8));
        ClientCinema.aceitar(CinemaS2C.tremor(10, 0.8f));
        ClientTreinoImagem.som(SoundEvents.f_12316_, 0.75f + i * 0.1f, 1f);
        TreinoVfx.onda(posBoneco(0f), 0.7f);
    }

    /** climax do tipo 1, com o resultado do servidor. Falha = "HE WON THE CLASH". */
    private static void climax(boolean venceu) {
        // Setting tClimax stops mash input, moves the camera to the winner shot and starts the
        // clash point sliding toward the loser.
        tClimax = ticks;
        if (venceu) {
            KitCenaClient.aceitar(KitCenaS2C.fovSoco(9, 14));
            ClientTreinoImagem.som(SoundEvents.f_12275_, 0.7f, 0.6f);
            pop("PERFECT!", 0xFFFFD24A);
        } else {
            // A loss keeps the negative effect for 12 ticks and the red background and cracks for
            // 14.
            negativoAte = ticks + 12;
            negativoVermelho = 14;
            PoseTreino.tocar("base.flyback"); // o jogador e jogado pra tras
            ClientTreinoImagem.som(SoundEvents.f_12323_, 0.8f, 1.0f);
            pop("HE WON THE CLASH", 0xFFFF4A3A);
        }
        ClientCinema.aceitar(CinemaS2C.tremor(30, 1.3f));
        ClientTreinoImagem.som(SoundEvents.f_11913_, 0.8f, 0.8f);
    }

    private static void pop(String texto, int cor) {
        popTexto = texto;
        popCor = cor;
        popT = ticks;
    }

    /** Encerra o lado do cliente: tela, letterbox, camera, pose e boneco. */
    private static void acabar() {
        // The ativo check makes repeated calls do nothing.
        if (!ativo) return;
        ativo = false;
        Minecraft mc = Minecraft.m_91087_();
        // Closes the screen only if it is the moment's own, so another screen opened in the
        // meantime stays.
        if (mc.f_91080_ instanceof MomentoTela) mc.m_91152_(null);
        ClientCinema.aceitar(CinemaS2C.letterbox(false));
        ClientCena.encerrarLocal(DONO);
        // Pose and puppet cleanup only run when the dragonminez mod is loaded.
        if (ModList.get().isLoaded("dragonminez")) {
            PoseTreino.soltar();
            MomentoCena.limpar(); // larga o boneco
        }
        negativoAte = 0;
        negativoVermelho = 0;
    }

    /** encerra o momento se estiver ativo. */
    static void limpar() {
        if (ativo) acabar();
        ativo = false;
    }

    /** troca de mundo: encerra e limpa o boneco. */
    public static void limparMundo() {
        limpar();
        // Besides ending the moment, this also clears the puppet's world-level state.
        if (ModList.get().isLoaded("dragonminez")) MomentoCena.limparMundo();
    }

    // =====================================================================
    //  geometria - os pontos vem do servidor; aqui so se interpola por
    //  parcial, pro desenho andar liso dentro do frame.
    // =====================================================================

    /** onde o boneco esta agora. */
    private static Vec3 posBoneco(float parcial) {
        float s = s(parcial);
        // soco and costas are body strikes, where the puppet itself travels; other strikes keep it
        // at bp.
        boolean corpo = "soco".equals(golpe) || "costas".equals(golpe);
        if (tipo == 0) {
            if (tRes < 0) {
                // Before the result, body strikes move from bp to chega with entra over
                // corte..corte+lento.
                float k = MeditacaoClient.faixa(s, corte, corte + lento);
                return corpo ? lerp(bp, chega, entra(k)) : bp;
            }
            float u = s - tRes / 20f;
            if (resultado > 0) {
                if (!corpo) return bp;
                // After a hit, body strikes leave the frozen point toward okB between 0.12 and 0.5
                // s, eased by sai (0.5 gives 0.75).
                return lerp(pTrava, okB, sai(MeditacaoClient.faixa(u, 0.12f, 0.5f)));
            }
            // On a miss, helice jumps to erroB after 0.25 s; body strikes slide there within 0.12
            // s.
            if ("helice".equals(golpe)) return u > 0.25f ? erroB : bp;
            return corpo ? lerp(pTrava, erroB, MeditacaoClient.faixa(u, 0f, 0.12f)) : bp;
        }
        if (tipo == 1 && tClimax >= 0 && doServidor > 0) {
            float u = s - tClimax / 20f;
            // After a type 1 win the puppet is pushed 3.5 along d between 0.7 and 1.3 s after the
            // climax.
            return lerp(bp, bp.m_82549_(d.m_82490_(3.5)), sai(MeditacaoClient.faixa(u, 0.7f, 1.3f)));
        }
        return bp;
    }

    private static float yawDoBoneco() {
        // After a type 0 result the puppet faces the player's hit or miss end point; otherwise it
        // faces jp.
        Vec3 olhar = (tRes >= 0 && tipo == 0) ? (resultado > 0 ? okJ : erroJ) : jp;
        return yawPara(posBoneco(0), olhar);
    }

    private static Vec3 maoJogador() {
        // Fixed point 0.75 along d and 1.12 up from jp; maoAdversario mirrors it from the puppet,
        // scaled by nativa.
        return jp.m_82549_(d.m_82490_(0.75)).m_82520_(0, 1.12, 0);
    }

    private static Vec3 maoAdversario(float parcial) {
        float n = MomentoCena.nativa();
        return posBoneco(parcial).m_82546_(d.m_82490_(0.75 * n)).m_82520_(0, 1.12 * n, 0);
    }

    /** ponto do choque entre as duas maos. O saldo empurra; no climax vai pro lado do perdedor. */
    private static Vec3 pontoDoChoque(float parcial) {
        Vec3 mj = maoJogador();
        Vec3 mb = maoAdversario(parcial);
        // Interpolates between the last two eased balance values with the partial tick.
        float sv = Mth.m_14179_(parcial, saldoAntes, saldoVisto);
        // A balance of ±1 puts the point at 0.12 or 0.88 of the way from the player's hand to the
        // rival's; sv 0.5 gives 0.69.
        float meio = 0.5f + sv * 0.38f;
        if (tClimax >= 0) {
            float u = s(parcial) - tClimax / 20f;
            float corre = sai(MeditacaoClient.faixa(u, 0f, 0.55f));
            // After the climax, over 0.55 s, the point slides just past the rival's hand (1.02) on
            // a win or past the player's (-0.02) on a loss.
            meio = Mth.m_14179_(corre, meio, doServidor > 0 ? 1.02f : -0.02f);
        }
        return lerp(mj, mb, meio);
    }

    private static Vec3 cauda(float parcial) {
        float alto = MomentoCena.altura();
        // Tail point: 0.3 of the puppet height along d and 0.4 of it upward.
        return posBoneco(parcial).m_82549_(d.m_82490_(alto * 0.3)).m_82520_(0, alto * 0.4, 0);
    }

    // =====================================================================
    //  clipes
    // =====================================================================

    private static String clipeDoGolpe() {
        // A clip sent by the server wins; otherwise the clip is chosen by the strike kind.
        if (!clipe.isEmpty()) return clipe;
        return switch (golpe) {
            case "raio" -> "ki_blast";
            case "bola" -> "ki_ball";
            case "pisao" -> "attack3_1";
            default -> "combo1";
        };
    }

    /** pose do contra-ataque do jogador no acerto. */
    private static String chuteDoContra() {
        return switch (golpe) {
            case "pisao" -> "base.dodge_right";
            case "soco", "costas" -> "combat.gutkick_right";
            default -> "combat.one_handed_punch_right";
        };
    }

    private static int corDaAura() {
        float[] a = TreinoCor.aura();
        // Each channel is clamped to 0..1 and scaled to 255; (1, 0.5, 0) packs to 0xFF7F00.
        return (int) (Mth.m_14036_(a[0], 0, 1) * 255) << 16
                | (int) (Mth.m_14036_(a[1], 0, 1) * 255) << 8
                | (int) (Mth.m_14036_(a[2], 0, 1) * 255);
    }

    private static Vec3 em(Vec3 base, double frente, double cima, double ld) {
        // Every camera shot is placed with this, relative to d and lado, so the shots follow the
        // fighters' axis whatever way they face.
        return base.m_82549_(d.m_82490_(frente)).m_82520_(0, cima, 0).m_82549_(lado.m_82490_(ld));
    }

    // =====================================================================
    //  camera - um plano por fase de cada tipo
    // =====================================================================

    private static void camera(boolean corteSeco) {
        // Tick-aligned seconds, because camera() runs from the tick and from comecar, not from
        // rendering.
        float s = ticks / 20f;
        // fov and roll start from their defaults on each call, so a shot only sets what it
        // changes.
        roll = 0;
        fov = 48;
        float alto = MomentoCena.altura();
        Vec3 boneco = posBoneco(0);
        Vec3 cam;
        Vec3 alvo;

        switch (tipo) {
            case 1 -> {
                Vec3 meio = lerp(jp, bp, 0.5f);
                double dist = Math.sqrt(bp.m_82546_(jp).m_165925_());
                Vec3 ch = pontoDoChoque(0f);
                // Charge phase, up to 0.9 s, when the intro panel is also shown.
                if (s < 0.9f) {
                    // carga: perto do jogador, camera inclinada
                    cam = em(jp, 1.9, 1.55, 0.35);
                    alvo = em(jp, 0, 1.35, -0.55);
                    fov = 36;
                    roll = -4;
                } else if (s < 1.6f) {
                    // alto e aberto: os dois raios saindo
                    cam = meio.m_82549_(lado.m_82490_(5 + dist * 0.5)).m_82520_(0, 2.0, 0);
                    alvo = meio.m_82520_(0, 1.2, 0);
                    fov = 50;
                } else if (tClimax < 0 && s < corte) {
                    cam = ch.m_82549_(lado.m_82490_(4.2)).m_82520_(0, 0.9, 0);
                    alvo = ch;
                    fov = 46;
                    roll = 3;
                } else if (tClimax < 0) {
                    // martelado: troca de plano a cada 1.4s
                    int plano = (int) ((s - corte) / 1.4f) % 4;
                    // 28 ticks is 1.4 s, so the hard cut lands on each shot change.
                    if (ticks > 0 && (ticks - Math.round(corte * 20)) % 28 == 0) corteSeco = true;
                    switch (plano) {
                        case 0 -> {
                            cam = meio.m_82549_(lado.m_82490_(4.5 + dist * 0.5)).m_82520_(0, 1.6, 0); // aberto
                            alvo = meio.m_82520_(0, 1.15, 0);
                            fov = 50;
                        }
                        case 1 -> {
                            // perto do jogador
                            cam = em(jp, 1.5, 1.6, 0.85);
                            alvo = em(jp, 0, 1.42, 0);
                            fov = 38;
                            roll = -5;
                        }
                        case 2 -> {
                            cam = ch.m_82549_(lado.m_82490_(3.0)).m_82520_(0, 0.7, 0);
                            alvo = ch; // no ponto do choque
                            fov = 44;
                        }
                        default -> {
                            // atras do rival
                            cam = em(bp, -1.6 * MomentoCena.nativa(), 1.6 * MomentoCena.nativa(), 0.8);
                            alvo = bp.m_82520_(0, 1.42 * MomentoCena.nativa(), 0);
                            fov = 38;
                            roll = 5;
                        }
                    }
                } else {
                    boolean venceu = doServidor > 0;
                    cam = venceu ? em(jp, -3.2, 2.2, 1.6) : em(bp, 3.2, 2.2, 1.6);
                    alvo = venceu ? bp.m_82520_(0, 1.3, 0) : jp.m_82520_(0, 1.2, 0);
                    fov = 54;
                    // A hard cut marks the climax tick itself.
                    if (ticks == tClimax) corteSeco = true;
                }
            }
            case 2 -> {
                Vec3 cauda = cauda(0f);
                // After a missed tail cut the camera watches the thrown player at erroJ.
                if (tRes >= 0 && resultado <= 0) {
                    // erro: mostra o jogador arremessado
                    cam = em(erroJ, 0, 0.8, 3.0);
                    alvo = erroJ.m_82520_(0, 1.0, 0).m_82549_(d.m_82490_(1.5));
                    fov = 56;
                    roll = -8;
                } else {
                    // k grows over the strike, closing the shot on the tail a little.
                    float k = MeditacaoClient.faixa(s, corte, corte + lento);
                    // slow = plano aproximando devagar da cauda
                    cam = boneco.m_82549_(d.m_82490_(alto * (0.95 - 0.12 * k))).m_82549_(lado.m_82490_(alto * 0.55)).m_82520_(0, alto * 0.12, 0);
                    alvo = cauda;
                    fov = 56;
                    roll = -6;
                }
            }
            case 3 -> {
                Vec3 meio = lerp(jp, bp, 0.5f);
                if (s < corte) {
                    // abertura: perto do jogador
                    cam = em(jp, 1.5, 1.6, -0.45);
                    alvo = em(jp, 0, 1.45, 0);
                    fov = 38;
                    roll = -5;
                } else if (!mandouFinal) {
                    // um plano por golpe, com corte seco no comeco de cada um
                    int i = Math.max(0, golpeDe(s));
                    // Each strike's first tick gets a hard cut; max(0, …) keeps a -1 from golpeDe
                    // out of the shot choice.
                    if (ticks == Math.round((corte + i * lento) * 20)) corteSeco = true;
                    switch (i % 3) {
                        case 1 -> {
                            cam = em(bp, 1.4, 1.9, 0.9); // por cima, do lado do rival
                            alvo = jp.m_82520_(0, 1.2, 0);
                            roll = 6;
                        }
                        case 2 -> {
                            cam = meio.m_82549_(lado.m_82490_(-2.4)).m_82520_(0, 0.3, 0); // baixo, do outro lado
                            alvo = bp.m_82520_(0, 1.6, 0);
                            roll = 8;
                        }
                        default -> {
                            // largo, peito a peito
                            cam = meio.m_82549_(lado.m_82490_(3.0)).m_82520_(0, 0.6, 0);
                            alvo = meio.m_82520_(0, 1.1, 0);
                            roll = -6;
                        }
                    }
                    fov = 46;
                } else {
                    float u = (ticks - tRes) / 20f;
                    // The wide shot holds 1.5 s after the final blow, and the cut behind the rival
                    // lands at tRes+30, the same 1.5 s.
                    if (u < 1.5f) {
                        // antes do flash: plano largo
                        cam = meio.m_82549_(lado.m_82490_(7.0)).m_82520_(0, 2.0, 0);
                        alvo = meio.m_82520_(0, 1.2, 0);
                        fov = 52;
                    } else {
                        cam = em(bp, -3.0, 1.6, 1.5);
                        alvo = bp.m_82520_(0, 1.2, 0);
                        fov = 44;
                        if (ticks == tRes + 30) corteSeco = true;
                    }
                }
            }
            default -> {
                boolean corpo = "soco".equals(golpe) || "costas".equals(golpe);
                // Setup shots before the strike depend on the strike kind.
                if (s < corte && tRes < 0) {
                    // preparacao do golpe do rival
                    if ("costas".equals(golpe)) {
                        cam = em(jp, -1.8, 1.6, 0.4);
                        alvo = em(jp, 0.8, 1.5, 0);
                        fov = 42;
                    } else if ("pisao".equals(golpe)) {
                        cam = em(jp, -1.2, 0.6, 1.0);
                        alvo = boneco.m_82520_(0, alto * 0.8, 0);
                        fov = 58;
                    } else {
                        // plano fechado na cabeca do boneco
                        Vec3 cabeca = boneco.m_82520_(0, alto * 0.86, 0);
                        cam = cabeca.m_82546_(d.m_82490_(1.7 * alto / 1.9)).m_82549_(lado.m_82490_(0.35)).m_82520_(0, -0.05, 0);
                        alvo = cabeca;
                        fov = 40;
                    }
                    roll = -7;
                } else if (tRes < 0) {
                    float k = MeditacaoClient.faixa(s, corte, corte + lento);
                    if (corpo) {
                        // aproximacao: plano de lado entre os dois
                        Vec3 meio = lerp(jp, boneco, 0.5f).m_82520_(0, 1.1, 0);
                        double dist = Math.sqrt(jp.m_82546_(boneco).m_165925_());
                        cam = meio.m_82549_(lado.m_82490_((3.6 + dist * 0.5) * (1 - 0.12 * k))).m_82520_(0, 0.35, 0);
                        alvo = meio;
                        fov = 46;
                        roll = 3;
                    } else if ("pisao".equals(golpe)) {
                        // pisao: camera baixa olhando pra cima
                        cam = em(jp, -2.6, 0.45, 1.4);
                        alvo = boneco.m_82520_(0, alto * 0.65, 0);
                        fov = 58;
                    } else {
                        // por tras do jogador
                        cam = em(jp, -2.3 * (1 - 0.15 * k), 1.85, 1.0);
                        alvo = boneco.m_82520_(0, alto * 0.6, 0);
                        fov = 48;
                    }
                } else if (resultado > 0) {
                    if (ticks == tRes) corteSeco = true; // corte seco no resultado
                    if (corpo) {
                        Vec3 meio = lerp(okJ, okB, 0.5f);
                        cam = meio.m_82549_(lado.m_82490_(4.2)).m_82520_(0, 1.3, 0);
                        alvo = meio.m_82520_(0, 1.0, 0);
                        fov = 50;
                        roll = 7;
                    } else {
                        cam = okJ.m_82546_(d.m_82490_(2.4)).m_82549_(lado.m_82490_(-1.2)).m_82520_(0, 1.6, 0);
                        alvo = bp.m_82520_(0, alto * 0.6, 0);
                        fov = 50;
                        roll = -5;
                    }
                } else {
                    // erro: camera de lado no jogador atingido
                    if (ticks == tRes) corteSeco = true;
                    float u = (ticks - tRes) / 20f;
                    // The shot follows the thrown player to erroJ after 0.15 s.
                    Vec3 quem = u > 0.15f ? erroJ : jp;
                    cam = quem.m_82549_(lado.m_82490_(3.4)).m_82520_(0, 1.3, 0).m_82546_(d.m_82490_(0.6));
                    alvo = quem.m_82520_(0, 1.0, 0).m_82549_(d.m_82490_(0.5));
                    fov = 48;
                    roll = -9;
                }
            }
        }
        // corteSeco carries the ticks chosen above for a hard cut.
        ClientCena.enquadrarLocal(DONO, cam, alvo, corteSeco);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFov(ViewportEvent.ComputeFov e) {
        // Events that did not start from the configured FOV are left alone.
        if (!ativo || !e.usedConfiguredFov()) return;
        e.setFOV(fov);
    }

    @SubscribeEvent
    public static void onAngulos(ViewportEvent.ComputeCameraAngles e) {
        if (!ativo || Math.abs(roll) < 0.01f) return;
        // Adds to the existing roll rather than replacing it.
        e.setRoll(e.getRoll() + roll);
    }

    // =====================================================================
    //  desenho
    // =====================================================================

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        if (!ativo || !ModList.get().isLoaded("dragonminez")) return;
        // Puppet and beams are drawn after entities; the additive quads after particles.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            dmz(e);
        } else if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            luz(e);
        }
    }

    // ----- dragonminez: o boneco proprio -----

    private static void dmz(RenderLevelStageEvent e) {
        float parcial = e.getPartialTick();
        float s = s(parcial);

        if (comBoneco) {
            // The clock is interpolated with the partial tick, so the animation runs smoothly
            // between ticks.
            MomentoCena.relogio(relogioBoneco + velBoneco * parcial);
            float preto = 0;
            float alfa = 1;
            if (tipo == 1) {
                // After a type 1 win the puppet darkens from 0.3 to 0.45 s and recovers from 1.2
                // to 1.5 s.
                if (tClimax >= 0 && doServidor > 0) {
                    float u = s - tClimax / 20f;
                    preto = MeditacaoClient.faixa(u, 0.3f, 0.45f) * (1 - MeditacaoClient.faixa(u, 1.2f, 1.5f));
                }
            }
            // After the type 3 final blow the puppet darkens from 0.3 s and fades out from 1.1 to
            // 2.1 s; once alpha is near 0 it is not drawn.
            if (tipo == 3 && mandouFinal) {
                float u = s - tRes / 20f;
                preto = MeditacaoClient.faixa(u, 0.3f, 0.5f);
                alfa = 1 - MeditacaoClient.faixa(u, 1.1f, 2.1f);
            }
            MomentoCena.tinta(1 - preto, 1 - preto, 1 - preto, alfa);
            if (alfa > 0.01f) MomentoCena.desenharBoneco(e, posBoneco(parcial), yawDoBoneco());
        }

        switch (tipo) {
            case 0 -> raiosDoAperte(e, s, parcial);
            case 1 -> raiosDoChoque(e, s, parcial);
            case 3 -> {
                if (mandouFinal) {
                    // raio final do jogador atravessando o boneco
                    float u = s - tRes / 20f;
                    // Width rises to 0.55 over 0.3 s and falls away between 1.8 and 2.4 s.
                    float largura = 0.55f * MeditacaoClient.faixa(u, 0f, 0.3f) * (1 - MeditacaoClient.faixa(u, 1.8f, 2.4f));
                    Vec3 de = maoJogador();
                    Vec3 alvo = bp.m_82520_(0, 1.1 * MomentoCena.nativa(), 0);
                    // The tip runs from the hand to 4 beyond the rival's chest over 0.3 s.
                    Vec3 ate = lerp(de, alvo.m_82549_(alvo.m_82546_(de).m_82541_().m_82490_(4.0)), MeditacaoClient.faixa(u, 0f, 0.3f));
                    if (largura > 0.01f) MomentoCena.raioDoJogador(e, de, ate, largura);
                    if (u < 1.8f) MomentoCena.aura(e, true, jp, yawPara(jp, bp), 1, true);
                }
            }
            default -> {
            }
        }
    }

    /** raios/bolas do rival do tipo 0 (so pros golpes de energia). */
    private static void raiosDoAperte(RenderLevelStageEvent e, float s, float parcial) {
        // Only ki strikes draw a projectile, and only from corte on.
        if (!("raio".equals(golpe) || "bola".equals(golpe)) || s < corte) return;
        Vec3 mao = maoAdversario(parcial);
        Vec3 alvo = jp.m_82520_(0, 1.1, 0);
        Vec3 dir = alvo.m_82546_(mao);
        // Hand and target almost coinciding give no direction, so nothing is drawn.
        if (dir.m_82556_() < 1.0E-4) return;

        float k = MeditacaoClient.faixa(s, corte, corte + lento);
        float vai = 1f;
        Vec3 ponta = lerp(mao, alvo, k);
        if (tRes >= 0) {
            float u = s - tRes / 20f;
            if (resultado > 0) {
                // acerto: o raio passa do alvo e some
                ponta = lerp(lerp(mao, alvo, k), alvo.m_82549_(dir.m_82541_().m_82490_(5)), MeditacaoClient.faixa(u, 0f, 0.3f));
                // A hit fades the beam between 0.2 and 0.6 s after the result; a miss fades it
                // between 0.3 and 0.7 s.
                vai = 1 - MeditacaoClient.faixa(u, 0.2f, 0.6f);
            } else {
                ponta = alvo; // erro: o raio para no jogador
                vai = 1 - MeditacaoClient.faixa(u, 0.3f, 0.7f);
            }
        }
        if (vai <= 0.01f) return;

        if ("bola".equals(golpe)) {
            // Ball size grows with k and scales by largGolpe/0.5, so a configured 0.5 keeps the
            // default size.
            MomentoCena.cargaDoAdversario(e, ponta, (0.45f + 0.5f * k) * vai * (largGolpe > 0 ? largGolpe / 0.5f : 1f),
                    corGolpe >= 0 ? MomentoCena.kameNaCor(corGolpe) : MomentoCena.SUPERNOVA, 1);
            return;
        }
        int[] cores = corGolpe >= 0 ? MomentoCena.kameNaCor(corGolpe)
                : "raio-da-morte".equals(id) ? MomentoCena.RAIO_MORTE : MomentoCena.GALICK;
        // Default widths are 0.08 for raio-da-morte and 0.26 otherwise; below 0.15 the thin wave
        // style (1) is used.
        float base = largGolpe > 0 ? largGolpe : ("raio-da-morte".equals(id) ? 0.08f : 0.26f);
        float larg = base * vai;
        int tipoOnda = base < 0.15f ? 1 : 2; // feixe fino ou largo
        // Offsets of 0.3 at the hand and 0.15 at the tip make the two beams converge; each gets
        // 0.8 of the width.
        if (feixes == 2 || (feixes == 0 && "duplo-domingo".equals(id))) {
            // dois feixes separados, um de cada lado da mao
            MomentoCena.raioDoAdversario(e, mao.m_82549_(lado.m_82490_(0.3)), ponta.m_82549_(lado.m_82490_(0.15)), larg * 0.8f, cores, tipoOnda);
            MomentoCena.raioDoAdversario(e, mao.m_82546_(lado.m_82490_(0.3)), ponta.m_82546_(lado.m_82490_(0.15)), larg * 0.8f, cores, tipoOnda);
        } else {
            MomentoCena.raioDoAdversario(e, mao, ponta, larg, cores, tipoOnda);
        }
    }

    /**
     * O choque de raios. Raios saindo das maos e, no encontro, uma bola que
     * pulsa e cresce a cada pancada do jogador.
     */
    private static void raiosDoChoque(RenderLevelStageEvent e, float s, float parcial) {
        Vec3 mj = maoJogador();
        Vec3 mb = maoAdversario(parcial);
        boolean supernova = bolaRival;
        // Rival color order: configured color, then supernova, then sombra, then the galick
        // default.
        int[] coresRival = corRivalCfg >= 0 ? MomentoCena.kameNaCor(corRivalCfg)
                : supernova ? MomentoCena.SUPERNOVA : ("sombra".equals(rival) ? MomentoCena.SOMBRA : MomentoCena.GALICK);
        // supernova = bola; senao feixe
        int tipoRival = supernova ? 1 : 2;
        float yawJ = yawPara(jp, bp);
        // depois do climax os raios somem; a aura do perdedor cai antes
        boolean perdeu = tClimax >= 0 && doServidor <= 0;
        // Before the climax nothing fades; after it both beams fade out between 1.3 and 2 s.
        float sumir = tClimax < 0 ? 1 : 1 - MeditacaoClient.faixa(s - tClimax / 20f, 1.3f, 2f);

        // as duas auras
        if (!perdeu || s - tClimax / 20f < 0.6f) {
            MomentoCena.aura(e, true, jp, yawJ, 1, s > 1.6f);
        }
        // The rival's aura stays while doServidor is -2 or a loss, and drops 0.4 s after a won
        // climax.
        if (comBoneco && (doServidor <= 0 || s - tClimax / 20f < 0.4f)) {
            MomentoCena.aura(e, false, posBoneco(parcial), yawJ + 180, MomentoCena.nativa(), s > 1.6f);
        }

        if (s < 0.9f) {
            // carga: cada energia crescendo na sua mao
            float k = MeditacaoClient.faixa(s, 0f, 0.9f);
            MomentoCena.cargaDoJogador(e, mj, 0.15f + 0.35f * k);
            // The supernova charge is raised 1.6·nativa above the hand and drawn 2.2 times larger.
            MomentoCena.cargaDoAdversario(e, supernova ? mb.m_82520_(0, 1.6 * MomentoCena.nativa(), 0) : mb, (0.15f + 0.35f * k) * (supernova ? 2.2f : 1f), coresRival, tipoRival);
            return;
        }

        // os dois raios abrem ate o ponto do choque
        Vec3 ch = pontoDoChoque(parcial);
        // Both beams reach the clash point over 0.9..1.6 s.
        float ida = MeditacaoClient.faixa(s, 0.9f, 1.6f); // 0.7s de ida
        float largJ = 0.45f;
        float largB = 0.45f;
        // The winner's beam widens up to 1.8 times over 0.4 s after the climax.
        if (tClimax >= 0) {
            float u = s - tClimax / 20f;
            if (doServidor > 0) largJ *= 1f + 0.8f * MeditacaoClient.faixa(u, 0f, 0.4f);
            else largB *= 1f + 0.8f * MeditacaoClient.faixa(u, 0f, 0.4f);
        }
        largJ *= sumir;
        largB *= sumir;
        if (largJ > 0.01f) MomentoCena.raioDoJogador(e, mj, lerp(mj, ch, ida), largJ);
        if (largB > 0.01f) MomentoCena.raioDoAdversario(e, mb, lerp(mb, ch, ida), largB, coresRival, tipoRival);

        if (ida >= 1f && sumir > 0.05f) {
            // a bola do encontro: pulsa e cresce a cada pancada
            float pulso = 1 + 0.12f * Mth.m_14031_((ticks + parcial) * 1.55f);
            // A press resets pancada, so the ball jumps to 1.4 and shrinks back to 1.15 over 6
            // ticks; pancada 3 gives 1.275, before the ±12% pulse and the fade.
            float r = (1.15f + 0.25f * (pancada < 6 ? 1 - pancada / 6f : 0)) * pulso * sumir;
            MomentoCena.bolaDoChoque(e, ch, mb.m_82546_(mj).m_82541_(), r, coresRival);
        }
    }

    // ----- luz: buffer aditivo cru com o shader de cor por vertice -----

    private static void luz(RenderLevelStageEvent e) {
        float parcial = e.getPartialTick();
        float s = s(parcial);
        Camera camera = e.getCamera();
        Vec3 cam = camera.m_90583_();
        PoseStack pose = e.getPoseStack();
        // Pushed and shifted by the negative camera position, so the effects below can use world
        // coordinates.
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();

        RenderSystem.setShader(GameRenderer::m_172811_);
        // Additive blending with depth test but no depth writes, so glows add up and do not hide
        // each other; culling is off so quads show from both sides.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        // Every MomentoVfx call below writes into this one builder.
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        float[] aura = TreinoCor.aura();
        float[] corDele = MomentoVfx.rgb(corBoss);
        float alto = MomentoCena.altura();

        switch (tipo) {
            case 0 -> {
                Vec3 boneco = posBoneco(parcial);
                // Body strikes leave a trail while the puppet travels before the result.
                if (("soco".equals(golpe) || "costas".equals(golpe)) && tRes < 0 && s > corte) {
                    MomentoVfx.rastro(b, m, cam, boneco, bp, alto, corDele, 0.55f);
                }
                if ("helice".equals(golpe) && s > corte) {
                    Vec3 de = boneco.m_82520_(0, alto * 0.6, 0);
                    Vec3 alvo = jp.m_82520_(0, 1.1, 0);
                    float k = MeditacaoClient.faixa(s, corte, corte + lento);
                    // Before the result the helix stays full; afterwards it fades between 0.3 and
                    // 0.7 s.
                    float vai = tRes < 0 ? 1 : 1 - MeditacaoClient.faixa(s - tRes / 20f, 0.3f, 0.7f);
                    Vec3 ponta = tRes >= 0 && resultado > 0
                            ? lerp(de, alvo.m_82549_(alvo.m_82546_(de).m_82541_().m_82490_(4)), 1f)
                            : lerp(de, alvo, k);
                    MomentoVfx.helice(b, m, cam, de, ponta, 0.35f, s * 9f, vai);
                }
                if (tRes >= 0) {
                    float u = s - tRes / 20f;
                    if (resultado > 0) {
                        MomentoVfx.zanzoken(b, m, cam, jp, okJ, MeditacaoClient.faixa(u, 0f, 0.9f), aura);
                        Vec3 contato = pTrava.m_82520_(0, 1.2 * MomentoCena.nativa(), 0);
                        MomentoVfx.impacto(b, m, cam, contato, MeditacaoClient.faixa(u, 0f, 0.55f), aura, 1.3f, 14, 7);
                        MomentoVfx.faiscas(b, m, cam, contato, MeditacaoClient.faixa(u, 0.05f, 0.6f), aura, 26, 11, 9f);
                    } else {
                        Vec3 contato = jp.m_82520_(0, 1.1, 0);
                        MomentoVfx.impacto(b, m, cam, contato, MeditacaoClient.faixa(u, 0f, 0.5f), MomentoVfx.VERMELHO, 1.1f, 12, 3);
                        MomentoVfx.faiscas(b, m, cam, contato, MeditacaoClient.faixa(u, 0f, 0.5f), MomentoVfx.VERMELHO, 18, 5, 7f);
                    }
                }
            }
            case 1 -> {
                // so depois do encontro dos raios (1.6s)
                if (s >= 1.6f) {
                    Vec3 ch = pontoDoChoque(parcial);
                    Vec3 eixo = maoAdversario(parcial).m_82546_(maoJogador());
                    // Clash sparks die out between 0.6 and 1.2 s after the climax; the last
                    // argument swells them for 8 ticks after each press.
                    float vivo = tClimax < 0 ? 1 : 1 - MeditacaoClient.faixa(s - tClimax / 20f, 0.6f, 1.2f);
                    MomentoVfx.choque(b, m, cam, ch, eixo, 1.2f, s, aura, MomentoVfx.rgb(corRival()), vivo,
                            pancada < 8 ? 1 - pancada / 8f : 0f);
                }
                if (tClimax >= 0) {
                    float u = s - tClimax / 20f;
                    // The climax impact lands on the puppet on a win and on the player otherwise.
                    Vec3 alvo = doServidor > 0 ? posBoneco(parcial).m_82520_(0, 1.2 * MomentoCena.nativa(), 0)
                            : jp.m_82520_(0, 1.1, 0);
                    MomentoVfx.impacto(b, m, cam, alvo, MeditacaoClient.faixa(u, 0.5f, 1.3f),
                            doServidor > 0 ? aura : MomentoVfx.VERMELHO, 2.6f, 18, 4);
                }
            }
            case 2 -> {
                Vec3 cauda = cauda(parcial);
                Vec3 mao = jp.m_82520_(0, 2.3, 0);
                if (tRes < 0) {
                    // alvo na cauda e o disco crescendo acima do jogador
                    MomentoVfx.alvo(b, m, cam, cauda, s, Math.max(0.6f, alto * 0.12f), MeditacaoClient.faixa(s, 0.1f, 0.4f));
                    // The disc grows from 0.2 s until 0.6 s past corte.
                    float cresce = MeditacaoClient.faixa(s, 0.2f, corte + 0.6f);
                    MomentoVfx.disco(b, m, cam, mao, new Vec3(0, 1, 0), 0.25f + 0.35f * cresce, s * 12f, cresce);
                } else if (resultado > 0) {
                    float u = s - tRes / 20f;
                    float voa = MeditacaoClient.faixa(u, 0f, 0.25f);
                    // On a hit the disc flies to the tail in 0.25 s, then the gold impact follows.
                    if (voa < 1) MomentoVfx.disco(b, m, cam, lerp(mao, cauda, voa), cauda.m_82546_(mao), 0.6f, s * 20f, 1f);
                    MomentoVfx.impacto(b, m, cam, cauda, MeditacaoClient.faixa(u, 0.25f, 0.8f), MomentoVfx.OURO, 1.6f, 14, 5);
                } else {
                    float u = s - tRes / 20f;
                    MomentoVfx.impacto(b, m, cam, erroJ.m_82520_(0, 0.6, 0), MeditacaoClient.faixa(u, 0.35f, 0.9f),
                            MomentoVfx.VERMELHO, 2f, 16, 9);
                }
            }
            case 3 -> {
                // Each type 3 hit sets tGolpe, which restarts this burst.
                if (tGolpe >= 0) {
                    float u = (ticks + parcial - tGolpe) / 20f;
                    Vec3 contato = bp.m_82520_(0, 1.3 * MomentoCena.nativa(), 0).m_82546_(d.m_82490_(0.35));
                    MomentoVfx.impacto(b, m, cam, contato, MeditacaoClient.faixa(u, 0f, 0.45f), MomentoVfx.BRANCO, 1.2f, 12, tGolpe);
                    MomentoVfx.faiscas(b, m, cam, contato, MeditacaoClient.faixa(u, 0f, 0.5f), aura, 20, tGolpe + 3, 8f);
                }
                if (mandouFinal) {
                    float u = s - tRes / 20f;
                    // After the final blow, ink covers the rival from 1 to 3 s and a large impact
                    // plays from 1.05 to 1.9 s.
                    MomentoVfx.tinta(b, m, cam, bp, alto, MeditacaoClient.faixa(u, 1f, 3f), 31);
                    MomentoVfx.impacto(b, m, cam, bp.m_82520_(0, 1.1 * MomentoCena.nativa(), 0),
                            MeditacaoClient.faixa(u, 1.05f, 1.9f), aura, 3f, 20, 13);
                }
            }
            default -> {
            }
        }

        // The builder is finished first, then the pose and render state are restored in reverse,
        // so later world rendering sees culling, depth writes and default blending again.
        Tesselator.m_85913_().m_85914_();
        pose.m_85849_();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    // =====================================================================
    //  UI 2D
    // =====================================================================

    static void desenharTela(GuiGraphics g, int w, int h, float parcial) {
        if (!ativo) return;
        float s = s(parcial);

        if (tipo == 1 && s < 0.9f) {
            // Intro panel for the type 1 charge; it fades out between 0.8 and 0.9 s, and the two
            // stamps come in 0.12 s and 0.3 s late.
            MomentoHud.painel(g, w, h, corRival(), parcial, 1 - MeditacaoClient.faixa(s, 0.8f, 0.9f), comBoneco);
            MomentoHud.carimbo(g, golpeDoJogadorNome(), w * 0.25f, h * 0.76f, h / 120f, corDaAura() | 0xFF000000, -6f, s - 0.12f);
            MomentoHud.carimbo(g, nomeDoRival(), w * 0.76f, h * 0.24f, h / 120f, 0xFF000000 | clarear(corRival()), -6f, s - 0.3f);
        }

        boolean rabo = tipo == 2;
        switch (tipo) {
            case 0, 2 -> {
                // The rival's shout shows until 0.15 s past corte, in a lightened boss color.
                if (s < corte + 0.15f && !grito.isEmpty()) {
                    MomentoHud.carimbo(g, grito, w * 0.72f, h * 0.26f, h / 105f, 0xFF000000 | clarear(corBoss), -7f, s - 0.08f);
                }
                if (s >= corte && tRes < 0) {
                    float fecha01 = MeditacaoClient.faixa(s, corte, corte + lento);
                    boolean dentro = s >= abre;
                    // While the early-press lock runs, the bar shakes by up to 3 pixels.
                    float tremor = ticks < travaAte ? Mth.m_14031_(ticks * 3f) * 3 : 0;
                    MomentoHud.aperte(g, w / 2f + tremor, h * 0.72f, h, fecha01, dentro, rabo ? "CUT THE TAIL!" : "",
                            null, MeditacaoClient.faixa(s, corte, corte + 0.12f));
                }
            }
            case 1 -> {
                if (s >= corte && tClimax < 0) {
                    float sv = Mth.m_14179_(parcial, saldoAntes, saldoVisto);
                    MomentoHud.martele(g, w, h, sv, apertoAnim > 0 ? 1 : 0, corDaAura(), corRival(), MeditacaoClient.faixa(s, corte, corte + 0.15f));
                }
            }
            case 3 -> {
                if (s < corte + 0.5f) {
                    MomentoHud.carimbo(g, "FINAL BLOW", w * 0.27f, h * 0.22f, h / 105f, 0xFFFFD24A, -5f, s - 0.05f);
                }
                int i = golpeDe(s);
                if (i >= 0 && !mandouFinal) {
                    float dentro = s - (corte + i * lento);
                    // Progress through the strike relative to fecha: dentro 0.225 with fecha 0.45
                    // gives 0.5.
                    float fecha01 = Mth.m_14036_(dentro / Math.max(0.1f, fecha), 0, 1);
                    int feitos = 0;
                    int errados = 0;
                    for (int k = 0; k < golpesFinal; k++) {
                        if (golpeRes[k] > 0) feitos++;
                        if (golpeRes[k] == 0) errados++;
                    }
                    // A strike already judged hides the bar until the next one starts.
                    boolean jaFoi = golpeRes[i] >= 0;
                    if (!jaFoi) {
                        MomentoHud.aperte(g, w * 0.73f, h * 0.66f, h, fecha01, dentro >= abre, "", new int[]{feitos, golpesFinal, errados}, 1);
                    }
                }
            }
            default -> {
            }
        }

        // rachaduras na tela no erro
        if (negativoVermelho > 0) {
            // Crack strength is negativoVermelho/6 capped at 1, so after a lost clash (14) it
            // stays full until the count drops below 6.
            MomentoHud.rachaduras(g, w / 2f, h * 0.46f, h, Math.min(1, negativoVermelho / 6f), seq);
        }

        // The slash plays for 12 ticks from corteTela.
        if (corteTela >= 0 && ticks >= corteTela && ticks < corteTela + 12) {
            corte(g, w, h, (ticks - corteTela + parcial) / 12f);
        }

        if (popT >= 0) {
            // The popup age is passed in seconds, counted from popT with the partial tick.
            MomentoHud.pop(g, popTexto, w / 2f, h * 0.3f, h / 95f, popCor, (ticks - popT + parcial) / 20f, 1.2f);
        }
    }

    /** o talho na tela depois do corte do rabo: um brilho largo e uma linha fina inclinados. */
    private static void corte(GuiGraphics g, int w, int h, float u) {
        // k falls from 1 to 0 as the slash plays, thinning it and fading both bands.
        float k = 1 - u;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, h / 2f, 400);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(-24));
        // Width grows to 1.4 times the screen width by u 0.25.
        int largura = (int) (w * 1.4f * Math.min(1, u * 4));
        int esp = Math.max(1, (int) (h * 0.008f * k));
        // Glow band five times thicker, with alpha 90·k; at k 0.5 its color is 0x2DFFF2C0. The
        // core band above it has alpha 255·k.
        g.m_280509_(-largura / 2, -esp * 5, largura / 2, esp * 5, ((int) (90 * k) << 24) | 0xFFF2C0);
        g.m_280509_(-largura / 2, -esp, largura / 2, esp, ((int) (255 * k) << 24) | 0xFFFFFF);
        g.m_280168_().m_85849_();
    }

    // =====================================================================
    //  helpers
    // =====================================================================

    private static String golpeDoJogadorNome() {
        return nomeJogadorCfg.isEmpty() ? "KAMEHAMEHA!" : nomeJogadorCfg;
    }

    private static String nomeDoRival() {
        if (!nomeRivalCfg.isEmpty()) return nomeRivalCfg;
        return switch (rival) {
            case "supernova" -> "SUPERNOVA!";
            case "sombra" -> "!!";
            default -> "GALICK GUN!";
        };
    }

    private static int corRival() {
        // A configured rival color wins; otherwise the color comes from the rival theme.
        if (corRivalCfg >= 0) return corRivalCfg;
        return switch (rival) {
            case "supernova" -> 0xFF8A2A;
            case "sombra" -> 0xC0102A;
            default -> 0xC523DE;
        };
    }

    private static int hex(String s, int padrao) {
        // Parses hex and keeps the low 24 bits; "ff8800" gives 0xFF8800, while empty or unparsable
        // text gives padrao.
        if (s == null || s.isEmpty()) return padrao;
        try {
            return Integer.parseInt(s, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return padrao;
        }
    }

    private static float numero(String s) {
        try {
            // Infinite or NaN values become 0, as does unparsable text.
            float v = Float.parseFloat(s);
            return Float.isFinite(v) ? v : 0f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static float yawPara(Vec3 de, Vec3 para) {
        // Yaw in degrees from atan2 on the horizontal offset between the points, used for the
        // puppet and the auras.
        return (float) Math.toDegrees(Math.atan2(-(para.f_82479_ - de.f_82479_), para.f_82481_ - de.f_82481_));
    }

    private static Vec3 lerp(Vec3 a, Vec3 b, float k) {
        return new Vec3(a.f_82479_ + (b.f_82479_ - a.f_82479_) * k,
                a.f_82480_ + (b.f_82480_ - a.f_82480_) * k,
                a.f_82481_ + (b.f_82481_ - a.f_82481_) * k);
    }

    private static float entra(float x) {
        // Ease-in: clamped, then squared, so 0.5 gives 0.25.
        x = Mth.m_14036_(x, 0, 1);
        return x * x;
    }

    private static float sai(float x) {
        // Ease-out: 1 - (1-x)², so 0.5 gives 0.75.
        x = Mth.m_14036_(x, 0, 1);
        return 1 - (1 - x) * (1 - x);
    }

    private static int clarear(int cor) {
        // Adds 80 per channel, capped at 255: 0xB07CFF becomes 0xFFCCFF.
        int r = Math.min(255, ((cor >> 16) & 0xFF) + 80);
        int g = Math.min(255, ((cor >> 8) & 0xFF) + 80);
        int b = Math.min(255, (cor & 0xFF) + 80);
        return (r << 16) | (g << 8) | b;
    }
}
