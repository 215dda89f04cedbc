/*
 * Drives the local camera and screen overlays for a Finalizacoes session. comecar claims the
 * ClientCena local camera under a private owner token and turns on the letterbox. Each tick then
 * advances scene time, fires the shakes and ink impacts whose time was passed, reframes the shot,
 * and counts how long the right mouse button is held for a skip. The camera and FOV events reapply
 * the same interpolated lens every frame using the partial tick, and desenharTela draws the timed
 * overlays and the bar. All of these read shared static state. The session ends through terminar
 * when the scene runs out or is skipped; losing camera ownership clears it directly in tick.
 */
package com.brarato.yggdrasilremake.client.zenkai.finalizacoes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.finalizacoes.FinRoteiro;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.mixin.client.zenkai.CameraPosicaoAccessor;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.lwjgl.glfw.GLFW;

/**
 * A CÂMERA e a TELA dos roteiros de Finalização, usando a câmera local da
 * {@link ClientCena}.
 *
 *  - {@link #camera(ViewportEvent.ComputeCameraAngles)}: câmera nos planos do
 *    roteiro, interpolada pela curva de cada plano.
 *  - Segurar o botão direito do mouse pula a cena.
 *  - Se a {@link ClientCena} tomar a câmera, a cena termina.
 */
public final class FinalizacoesCena {
    private FinalizacoesCena() {}

    /**
     * Identity token for ClientCena. Ownership is checked against this exact object.
     */
    private static final Object DONO = new Object();
    /** Ticks iniciais em que segurar o mouse ainda não conta. */
    private static final int CARENCIA = 30;
    /** Ticks com o mouse SEGURADO para pular (~0.8s). Clique solto não conta. */
    private static final int SEGURAR = 16;

    /**
     * Session being shown. The methods below read its script r and its clock w.
     */
    private static FinalizacoesClient.Sessao sessao;
    private static boolean ativa;
    /**
     * Index of the shot last framed, or -1 before a start. Compared in tick to detect cuts.
     */
    private static int plano = -1;
    /**
     * Ticks since the scene started, used for the skip grace period.
     */
    private static int idade;
    /**
     * Consecutive ticks with the right button held.
     */
    private static int segurado;
    /**
     * Scene time at the previous tick. Starting at -1 lets events at time 0 fire on the first
     * tick.
     */
    private static double uAntes = -1.0;
    /**
     * FOV last computed by comecar or the camera event; the FOV event applies it.
     */
    private static float fov = 70.0F;
    /**
     * Read once at class load. The ink impact effect runs only when dragonminez is loaded.
     */
    private static final boolean DMZ = ModList.get().isLoaded("dragonminez");

    public static boolean ativa() { return ativa && sessao != null; }

    private record Lente(Vec3 lente, Vec3 alvo, float fov, int plano) {}

    static void comecar(FinalizacoesClient.Sessao nova) {
        if (ativa()) terminar(sessao);
        // While another owner holds the camera, the new session is dropped and nothing changes.
        if (ClientCena.ativa() && !ClientCena.ownsLocalCamera(DONO)) return; // outra cena tem a câmera

        sessao = nova;
        Lente l = calcular(0.0D, 0.0F);
        // If the first framing is refused, the session is cleared and nothing is activated.
        if (!ClientCena.enquadrarLocal(DONO, l.lente(), l.alvo(), true)) { sessao = null; return; }

        ativa = true;
        plano = l.plano();
        idade = 0;
        segurado = 0;
        uAntes = -1.0;
        fov = l.fov();

        // Tarjas de cinema.
        ClientCinema.aceitar(CinemaS2C.letterbox(true));
    }

    /** Só encerra se {@code fim} for nulo ou a sessão ativa; outra sessão que
     *  já tomou o lugar não é derrubada. */
    static void terminar(FinalizacoesClient.Sessao fim) {
        // A stale session cannot end its successor. A null argument, or no current session, always
        // clears.
        if (fim != null && sessao != null && sessao != fim) return; // só a sessão VIGENTE encerra
        // The camera and letterbox are released only if a session was active, so a second call
        // releases nothing.
        boolean estava = ativa;
        ativa = false;
        sessao = null;
        segurado = 0;
        if (estava) {
            ClientCena.encerrarLocal(DONO);
            ClientCinema.aceitar(CinemaS2C.letterbox(false));
        }
    }

    // =========================================================================
    // CÂMERA
    // =========================================================================

    private static Lente calcular(double u, float parcial) {
        FinRoteiro r = sessao.r;
        JsonArray planos = r.camera;
        // The default is the last shot, so a time outside every interval, such as one equal to the
        // final t1, holds the last shot.
        int i = planos.size() - 1;
        for (int k = 0; k < planos.size(); k++) {
            JsonObject p = planos.get(k).getAsJsonObject();
            // Intervals are half-open [t0,t1); when shots overlap, the first match wins.
            if (u >= FinRoteiro.num(p, "t0", 0.0D) && u < FinRoteiro.num(p, "t1", 0.0D)) { i = k; break; }
        }
        JsonObject p = planos.get(Math.max(0, i)).getAsJsonObject();
        double t0 = FinRoteiro.num(p, "t0", 0.0D);
        double t1 = FinRoteiro.num(p, "t1", 1.0D);
        // Progress inside the shot before easing. Example: u=1.5 in [1,3] gives 0.25. The 1e-6
        // floor avoids dividing by zero for a zero-length shot.
        double k = FinRoteiro.curva(FinRoteiro.str(p, "curva", "suave"),
                (u - t0) / Math.max(1.0e-6D, t1 - t0));
        double mundo = r.mundoDaCena((float) u);

        JsonArray le = p.getAsJsonArray("lente");
        JsonArray al = p.getAsJsonArray("alvo");
        JsonArray fv = p.getAsJsonArray("fov");
        Vec3 l0 = FinalizacoesAncoras.resolver(sessao, le.get(0), mundo, parcial);
        Vec3 l1 = FinalizacoesAncoras.resolver(sessao, le.get(1), mundo, parcial);
        Vec3 a0 = FinalizacoesAncoras.resolver(sessao, al.get(0), mundo, parcial);
        Vec3 a1 = FinalizacoesAncoras.resolver(sessao, al.get(1), mundo, parcial);
        // Moves from the start anchor toward the end anchor by the eased factor k: k=0 is the
        // start, k=1 the end. FOV works the same way; [70,50] at k=0.25 gives 65.
        Vec3 lente = l0.m_82549_(l1.m_82546_(l0).m_82490_(k));
        Vec3 alvo = a0.m_82549_(a1.m_82546_(a0).m_82490_(k));
        float f = (float) (fv.get(0).getAsDouble() + (fv.get(1).getAsDouble() - fv.get(0).getAsDouble()) * k);
        // Only the lens is pulled out of blocks; the target stays put. The shot index goes back so
        // tick can detect cuts.
        return new Lente(livre(alvo, lente), alvo, f, i);
    }

    /** Planos traçados ATRAVÉS do cenário ficariam dentro de blocos: recua a
     *  lente para antes do primeiro bloco entre o alvo e ela. */
    private static Vec3 livre(Vec3 alvo, Vec3 lente) {
        Minecraft mc = Minecraft.m_91087_();
        // No raycast without a world or player, or when the two points are within 1 cm (squared
        // distance under 1e-4).
        if (mc.f_91073_ == null || mc.f_91074_ == null || alvo.m_82557_(lente) < 1.0e-4D) return lente;
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(alvo, lente,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_));
        if (hit.m_6662_() != HitResult.Type.BLOCK) return lente;
        Vec3 d = lente.m_82546_(alvo).m_82541_();
        // Places the lens 0.35 blocks before the hit point, on the target side.
        return hit.m_82450_().m_82546_(d.m_82490_(0.35D));
    }

    // =========================================================================
    // PASSO DE CLIENTE
    // =========================================================================

    static void tick() {
        if (!ativa()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Another owner took the camera. The session is cleared without encerrarLocal, since the
        // camera is no longer held by this class.
        if (!ClientCena.ownsLocalCamera(DONO)) {
            ativa = false;
            sessao = null;
            ClientCinema.aceitar(CinemaS2C.letterbox(false));
            return;
        }

        // Solta todas as teclas enquanto a cena roda.
        KeyMapping.m_90847_();

        // Scene time at the tick boundary, with no partial tick.
        double u = sessao.w(0.0F);
        if (u >= sessao.r.duracaoCena()) { terminar(sessao); return; }

        // Dispara os tremores e impactos cujo instante caiu neste tick.
        for (com.google.gson.JsonElement el : sessao.r.tremores) {
            JsonObject t = el.getAsJsonObject();
            double tt = FinRoteiro.num(t, "t", 0.0D);
            // Window (uAntes, u]: while time moves forward, each shake fires on the tick that
            // passes its time and not again.
            if (tt > uAntes && tt <= u) {
                // Example: dur 0.4 s gives 8 ticks, never fewer than 4; amp 0.1 gives 0.8.
                int dur = (int) Math.max(4, Math.round(20.0D * FinRoteiro.num(t, "dur", 0.4D)));
                float amp = (float) (8.0D * FinRoteiro.num(t, "amp", 0.1D));
                ClientCinema.aceitar(CinemaS2C.tremor(dur, amp));
            }
        }
        for (com.google.gson.JsonElement el : sessao.r.tela) {
            JsonObject t = el.getAsJsonObject();
            if (!"nanquim".equals(FinRoteiro.str(t, "tipo", ""))) continue;
            double tt = FinRoteiro.num(t, "t", 0.0D);
            // Ink entries use only "t" as a trigger time, within the same window as the shakes.
            if (tt > uAntes && tt <= u && DMZ) FinalizacoesDmzVfx.impacto();
        }
        uAntes = u;

        Lente l = calcular(u, 0.0F);
        // A change of shot index marks a cut for enquadrarLocal; comecar always passes true for
        // the first framing.
        boolean corte = l.plano() != plano;
        plano = l.plano();
        ClientCena.enquadrarLocal(DONO, l.lente(), l.alvo(), corte);

        // Botão direito SEGURADO = pular. Clique isolado não conta.
        idade++;
        // Ignored during the first 30 ticks and while a screen is open. The raw GLFW button state
        // is read because the key mappings were released above.
        boolean baixo = idade > CARENCIA
                && mc.f_91080_ == null
                && GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        segurado = baixo ? segurado + 1 : 0;
        // Sixteen consecutive held ticks ask FinalizacoesClient to skip, then end the scene
        // locally.
        if (segurado >= SEGURAR) { FinalizacoesClient.pedirPular(sessao); terminar(sessao); }
    }

    // =========================================================================
    // EVENTOS DE VIEWPORT
    // =========================================================================

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void camera(ViewportEvent.ComputeCameraAngles e) {
        // Runs every frame: the partial tick moves the camera smoothly between tick updates.
        if (!ativa() || !ClientCena.ownsLocalCamera(DONO)) return;
        try {
            float parcial = (float) e.getPartialTick();
            Lente l = calcular(sessao.w(parcial), parcial);
            // Adds ClientCena's local camera correction to the computed lens.
            Vec3 lente = l.lente().m_82549_(ClientCena.correcaoCameraLocal(DONO));
            Vec3 d = l.alvo().m_82546_(lente);
            ((CameraPosicaoAccessor) e.getCamera()).zenkai$posicao(lente.f_82479_, lente.f_82480_, lente.f_82481_);
            // Yaw from the view direction. Looking along +z gives atan2(1,0)=90°, so 0; looking
            // along -x gives 180°, so 90. The pitch is negative when the target is above.
            e.setYaw((float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0D));
            e.setPitch((float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
            e.setRoll(0.0F);
            fov = l.fov();
        } catch (Throwable ignorado) {
            // Falha no cálculo: a câmera fica como o jogo a deixou.
        }
    }

    /**
     * Lowest priority, so it runs after other FOV listeners and its value wins.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fov(ViewportEvent.ComputeFov e) {
        if (!ativa()) return;
        if (!ClientCena.ownsLocalCamera(DONO)) return;
        e.setFOV(fov);
    }

    // =========================================================================
    // TELA
    // =========================================================================

    static void desenharTela(GuiGraphics g, float parcial) {
        if (!ativa()) return;
        double u = sessao.w(parcial);
        double mundo = sessao.r.mundoDaCena((float) u);
        // GUI height relative to 1080, so sizes written for a 1080-tall screen scale with the
        // window.
        float escala = g.m_280206_() / 1080.0F;

        for (com.google.gson.JsonElement el : sessao.r.tela) {
            JsonObject t = el.getAsJsonObject();
            String tipo = FinRoteiro.str(t, "tipo", "");
            double t0 = FinRoteiro.num(t, "t0", 0.0D);
            double t1 = FinRoteiro.num(t, "t1", 0.0D);
            // Entries without t0 are skipped, such as ink entries keyed only by t. Overlays are
            // shown within [t0,t1).
            if (!t.has("t0") || u < t0 || u >= t1) continue;
            double k = (u - t0) / Math.max(1.0e-6D, t1 - t0);

            switch (tipo) {
                case "foco" -> {
                    JsonArray f = t.getAsJsonArray("forca");
                    float forca = (float) (f.get(0).getAsDouble() + (f.get(1).getAsDouble() - f.get(0).getAsDouble()) * k);
                    float[] p = FinalizacoesClient.naTela(FinalizacoesAncoras.resolver(sessao, t, "em", mundo, parcial));
                    // Frame counter u*12 for animation. "claro" selects the light style; the
                    // default is dark.
                    FinalizacoesTela.foco(g, p, forca, (int) (u * 12.0D), "claro".equals(FinRoteiro.str(t, "cor", "escuro")));
                }
                case "contraluz" -> {
                    // Fades in over the first 0.15 and out over the last 0.3 of scene time.
                    // Example: t0=0, t1=1, u=0.05 gives min(0.33, 3.17), so 0.33.
                    float vida = (float) Math.max(0.0D, Math.min(1.0D, Math.min((u - t0) / 0.15D, (t1 - u) / 0.3D)));
                    float[] p = FinalizacoesClient.naTela(FinalizacoesAncoras.resolver(sessao, t, "em", mundo, parcial));
                    FinalizacoesTela.contraluz(g, p, (float) FinRoteiro.num(t, "raio", 400.0D) * escala,
                            (int) FinRoteiro.num(t, "cor", 0xFFECC8), (float) FinRoteiro.num(t, "forca", 0.3D) * vida);
                }
                case "zoom" -> FinalizacoesTela.zoom(g, u);
                // Animation counter u*24; the strength defaults to 0.8.
                case "queda" -> FinalizacoesTela.queda(g, (float) FinRoteiro.num(t, "forca", 0.8D), (int) (u * 24.0D));
                case "titulo" -> FinalizacoesTela.titulo(g, FinRoteiro.str(t, "texto", ""),
                        FinRoteiro.str(t, "sub", ""), (int) FinRoteiro.num(t, "cor", 0xFF3A2A), k);
                default -> { }
            }
        }
        // Nome do roteiro, progresso da cena e progresso para pular.
        FinalizacoesTela.barra(g, sessao.r.nome, u, segurado / (float) SEGURAR);
    }
}
