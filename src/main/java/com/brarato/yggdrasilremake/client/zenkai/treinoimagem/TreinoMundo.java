package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;
import com.brarato.yggdrasilremake.common.zenkai.treinoimagem.TreinoGravidade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * O efeito ESPACIAL do treino, no cliente: SOME O CHÃO (névoa), escurece o
 * céu na meditação e desenha os sinais dos golpes do adversário: raio da
 * morte, supernova, pisão, investida, pelas-costas, troca-de-corpos.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TreinoMundo {

    private TreinoMundo() {
    }

    // Cor da névoa da reserva (quase preto, puxando pro roxo).
    static final float BR = 0.01f;
    static final float BG = 0.008f;
    static final float BB = 0.02f;

    private static int relogio;
    private static UUID gravidadeDe;

    /** Um aviso vivo (desenhado) de um golpe do adversário. */
    private static final class Aviso {
        String tipo;
        int ent;
        Vec3 alvo;
        float raio;
        int total;
        int idade;
        // tipos que acendem: de onde o tiro nasce e até onde vai.
        Vec3 de;
        float alcance;
        int disparo = -1;     // ticks restantes do FLASH do tiro (-1 = ainda carregando)
    }

    private static final List<Aviso> AVISOS = new ArrayList<>();
    /** Duração do FLASH do disparo, em ticks. */
    private static final int DISPARO_TICKS = 8;
    /** O boneco-alvo do desafio: ligado enquanto vale. */
    private static int desafioEnt;
    private static boolean desafioLigado;

    // ---- entrada/saída: tira a gravidade do jogador, devolve na saída ----
    static void entrar(Vec3 centro) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // The UUID is kept so that limpar gives gravity back to this same player, even if the
            // local player object changes in between.
            gravidadeDe = mc.f_91074_.m_20148_();
            TreinoGravidade.tirar(gravidadeDe);
        }
    }

    /** Até três surgimentos (vfx) nas posições que o evento traz. */
    static void surgir(TreinoImagemPacotes.EventoS2C e) {
        // Positions arrive as flat triples: position k uses floats 3k, 3k+1 and 3k+2. A zero or
        // negative count draws nothing.
        int n = Math.min(3, e.i(0));
        for (int k = 0; k < n; k++) {
            TreinoVfx.surgir(new Vec3(e.f(k * 3), e.f(k * 3 + 1), e.f(k * 3 + 2)));
        }
    }

    /** Um aviso começou: liga o RENDER dele e, nos golpes-corpo, o GESTO. */
    static void aviso(TreinoImagemPacotes.EventoS2C e) {
        Aviso a = new Aviso();
        a.tipo = e.a();
        a.ent = e.i(0);
        a.alvo = new Vec3(e.f(0), e.f(1), e.f(2));
        // The radius has a floor of 0.5 and the reach has a floor of 1 block.
        a.raio = Math.max(0.5f, e.f(3));
        // Seconds become ticks at 20 per second, with a floor of 4. For example, 1.5 s gives 30
        // ticks and 0.1 s gives 4. The floor also keeps the divisor in avisoDesenho from being
        // zero.
        a.total = Math.max(4, Math.round(e.f(4) * 20f));
        // Origin and reach come only with 9 or more floats. Their presence is what makes acende
        // true for this notice.
        if (e.f().length >= 9) {
            a.de = new Vec3(e.f(5), e.f(6), e.f(7));
            a.alcance = Math.max(1f, e.f(8));
        }
        // At most 8 live notices. The oldest is dropped first.
        if (AVISOS.size() >= 8) {
            AVISOS.remove(0);
        }
        AVISOS.add(a);
        // A luta pelas costas também avisa na HUD do jogador.
        if ("pelas-costas".equals(a.tipo)) {
            TreinoHud.costas(a.total);
        }
        // Golpes-corpo: o adversário executa o clipe do golpe.
        switch (a.tipo) {
            case "raio-da-morte" -> gestoNoAdversario(a.ent, "clip:frieza.death_beam");
            case "supernova" -> gestoNoAdversario(a.ent, "clip:frieza.supernova_raise");
            case "troca-de-corpos" -> {
                gestoNoAdversario(a.ent, "clip:ginyu.change");
                ClientTreinoImagem.som(SoundEvents.f_11867_, 1.3f, 0.5f);
            }
            default -> {
            }
        }
    }

    /** O FLASH do tiro: o vfx-curto de cada tipo + o som. */
    static void disparou(TreinoImagemPacotes.EventoS2C e) {
        Aviso a = null;
        for (Aviso x : AVISOS) {
            // Só avisos que acendem, do mesmo tipo e entidade, que ainda não
            // dispararam; vale o último encontrado.
            if (acende(x) && x.tipo.equals(e.a()) && x.ent == e.i(0) && x.disparo < 0) {
                a = x;
            }
        }
        if (a == null) {
            return;
        }
        // Starts the flash. From here tick counts it down, and the notice is removed when it
        // reaches 0.
        a.disparo = DISPARO_TICKS;
        if ("supernova".equals(a.tipo)) {
            TreinoCenas.vfx(8, a.alvo.m_82520_(0, 1.0, 0), 0xFFD27A, 5f, 16);
            TreinoCenas.vfx(3, a.alvo, 0xFF8A3A, a.raio * 1.8f, 30);
            TreinoCenas.vfx(1, a.alvo, 0xFFFFFFFF, a.raio * 0.8f, 60);
            TreinoCenas.vfx(6, a.alvo.m_82520_(0, 0.6, 0), 0xFFB050, 2.2f, 26);
            // Tremor de câmera.
            ClientCinema.aceitar(CinemaS2C.tremor(18, 0.9f));
            ClientTreinoImagem.som(SoundEvents.f_11913_, 0.55f, 1.0f);
        } else if ("raio-da-morte".equals(a.tipo)) {
            ClientTreinoImagem.som(SoundEvents.f_11928_, 1.6f, 0.7f);
        } else if ("troca-de-corpos".equals(a.tipo)) {
            ClientTreinoImagem.som(SoundEvents.f_11739_, 1.5f, 0.6f);
        }
    }

    /**
     * Gesto no corpo do ADVERSÁRIO: o id do clipe; "nada" apaga.
     * Por enquanto não faz nada.
     */
    private static void gestoNoAdversario(int id, String clipe) {
    }

    /** O desafio ligou/desligou (boneco-alvo aparece/some). */
    static void desafio(TreinoImagemPacotes.EventoS2C e) {
        desafioEnt = e.i(0);
        // Only the value 1 turns the challenge on. Any other value turns it off.
        desafioLigado = e.i(1) == 1;
    }

    /** A luta acabou: some os avisos e o alvo do desafio. */
    static void fimDaLuta() {
        // Unlike limpar, this keeps desafioEnt and the player's gravity.
        AVISOS.clear();
        desafioLigado = false;
    }

    /** Fim de tudo: some os avisos e devolve a gravidade do jogador. */
    static void limpar() {
        AVISOS.clear();
        desafioLigado = false;
        desafioEnt = 0;
        // Gravity is given back only if entrar took it, and only once, because the UUID is cleared
        // just after.
        if (gravidadeDe != null) {
            TreinoGravidade.devolver(gravidadeDe);
        }
        gravidadeDe = null;
    }

    static void tick() {
        relogio++;
        Iterator<Aviso> it = AVISOS.iterator();
        while (it.hasNext()) {
            Aviso a = it.next();
            a.idade++;
            if ("supernova".equals(a.tipo)) {
                // Perto do fim da carga, o adversário aponta pra baixo.
                if (a.idade == a.total - 7) {
                    gestoNoAdversario(a.ent, "clip:frieza.point_down");
                }
            }
            if (a.disparo > 0) {
                a.disparo--;
            }
            // Quem já disparou some no fim do FLASH; quem não disparou some
            // depois de uma folga além do total (maior nos que acendem).
            boolean acabou = a.disparo == 0 || (a.disparo < 0 && a.idade > a.total + (acende(a) ? 30 : 6));
            if (!acabou) {
                continue;
            }
            // Ao fim, a troca-de-corpos limpa o gesto do adversário.
            if ("troca-de-corpos".equals(a.tipo)) {
                gestoNoAdversario(a.ent, "nada");
            }
            it.remove();
        }
    }

    /** Tipos em que o aviso ACENDE na origem (e se apaga lá ao disparar). */
    private static boolean acende(Aviso a) {
        return a.de != null;
    }

    // ============================= O CHÃO SUMINDO ============================
    /** Névoa: no espaço, plano perto e LONGO; na reserva, a névoa fecha
     *  conforme a meditação escurece. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onNevoa(ViewportEvent.RenderFog e) {
        if (ClientTreinoImagem.escondeChao()) {
            e.setNearPlaneDistance(80f);
            e.setFarPlaneDistance(220f);
            e.setFogShape(FogShape.SPHERE);
            // Forge applies the changed fog values only when the event is canceled, so every
            // branch that sets values must also cancel.
            e.setCanceled(true);
            return;
        }
        if (!TreinoPos.reserva()) {
            return;
        }
        float esc = MeditacaoClient.escuro((float) e.getPartialTick());
        if (esc <= 0.001f) {
            return;
        }
        // A floor of 4.5 blocks so the fog never closes right on the camera.
        float raio = Math.max(4.5f, MeditacaoClient.raio((float) e.getPartialTick()));
        // Fog closes from the current far plane toward raio as esc rises, and is never pushed past
        // the current far plane. For example, far 192, raio 8 and esc 0.5 give 100, and the near
        // plane then becomes at most 18.
        float far = Math.min(e.getFarPlaneDistance(), Mth.m_14179_(esc, e.getFarPlaneDistance(), raio));
        e.setFarPlaneDistance(far);
        e.setNearPlaneDistance(Math.min(e.getNearPlaneDistance(), far * 0.18f));
        e.setFogShape(FogShape.SPHERE);
        e.setCanceled(true);
    }

    /** Cor da névoa: funde na cor da reserva (BR/BG/BB). */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCorDaNevoa(ViewportEvent.ComputeFogColor e) {
        float k;
        // Once the world has vanished, the fog takes the full reserve colour even outside the
        // reserve.
        if (ClientTreinoImagem.escondeChao() || MeditacaoClient.mundoSumiu()) {
            k = 1f;
        } else if (TreinoPos.reserva()) {
            k = MeditacaoClient.escuro((float) e.getPartialTick());
        } else {
            return;
        }
        if (k <= 0.001f) {
            return;
        }
        // k 1 gives exactly BR, BG and BB. Smaller k blends from the current fog colour.
        e.setRed(Mth.m_14179_(k, e.getRed(), BR));
        e.setGreen(Mth.m_14179_(k, e.getGreen(), BG));
        e.setBlue(Mth.m_14179_(k, e.getBlue(), BB));
    }

    /** Depois do céu: o céu escuro. Depois das entidades: a sombra-cópia,
     *  os avisos, o alvo do desafio e a bola. */
    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent e) {
        boolean espaco = ClientTreinoImagem.escondeChao();
        boolean medita = ClientTreinoImagem.meditando()
                || MeditacaoClient.escuro(e.getPartialTick()) > 0.001f;
        // Both render stages return here when there is nothing to show, before touching the world
        // or the GL state.
        if (!espaco && !medita && AVISOS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        float parcial = e.getPartialTick();
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            if (espaco) {
                ceu(e.getPoseStack(), 1f);
                TreinoCenas.ceu(e.getPoseStack(), e.getCamera().m_90583_(), parcial);
            } else if (MeditacaoClient.mundoSumiu()) {
                ceu(e.getPoseStack(), 1f);
            } else if (medita && TreinoPos.reserva()) {
                ceu(e.getPoseStack(), MeditacaoClient.escuro(parcial));
            }
            // The sky stage draws only the dark cube. Everything else waits for the entities
            // stage, so it is depth-tested against bodies.
            return;
        }
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        // A sombra-cópia só existe com o mod dragonminez.
        if (espaco && ModList.get().isLoaded("dragonminez")) {
            SombraCopia.render(e);
        }
        Vec3 cam = e.getCamera().m_90583_();
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();
        aditivo();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // v writes one position and four 0–255 channels per vertex, in QUADS, so every primitive
        // below emits vertices in groups of four.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        if (espaco) {
            for (Aviso a : AVISOS) {
                avisoDesenho(buf, m, cam, a, parcial);
            }
            if (desafioLigado) {
                alvoDoDesafio(buf, m, cam, parcial);
            }
            TreinoCenas.bola(buf, m, cam, parcial);
        }
        // The batch is always ended and the state restored, even when espaco is false and nothing
        // was written.
        Tesselator.m_85913_().m_85914_();
        pose.m_85849_();
        restaurar();
    }

    /** Mistura aditiva: a luz soma ao que já foi pintado. */
    private static void aditivo() {
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE adds light over what is already drawn, so overlapping glows only
        // brighten and black adds nothing.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.enableDepthTest();    // fica atrás dos corpos e blocos
        // Depth writes are off so translucent layers do not hide each other, but depth testing
        // stays on.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
    }

    private static void restaurar() {
        // This resets cull, depth mask and blend. Depth test stays on and the shader set in
        // aditivo is left in place.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /** O céu escuro: um cubo fixo na câmera, visto de DENTRO. */
    private static void ceu(PoseStack pose, float breu) {
        if (breu <= 0.001f) {
            return;
        }
        Matrix4f m = pose.m_85850_().m_252922_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The cube ignores depth and sits on the untranslated pose, so it follows the camera and
        // covers the sky from every angle.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();      // de dentro
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Darkness becomes alpha clamped to 0–255. For example, breu 0.5 gives 127.
        int a = Mth.m_14045_((int) (breu * 255f), 0, 255);
        int r = 2, g = 2, b = 5;
        // Half size 150 makes a 300-block box around the camera.
        cubo(buf, m, 150f, r, g, b, a, r, g, b);
        Tesselator.m_85913_().m_85914_();
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    private static void cubo(BufferBuilder b, Matrix4f m, float s,
                             int cr, int cg, int cb, int a, int cr2, int cg2, int cb2) {
        // Floor and ceiling quads come first, then the four sides. The bottom edge uses the first
        // colour and the top edge uses the second.
        v(b, m, -s, -s, -s, cr, cg, cb, a);
        v(b, m, s, -s, -s, cr, cg, cb, a);
        v(b, m, s, -s, s, cr, cg, cb, a);
        v(b, m, -s, -s, s, cr, cg, cb, a);
        v(b, m, -s, s, -s, cr2, cg2, cb2, a);
        v(b, m, -s, s, s, cr2, cg2, cb2, a);
        v(b, m, s, s, s, cr2, cg2, cb2, a);
        v(b, m, s, s, -s, cr2, cg2, cb2, a);
        lado(b, m, -s, -s, s, -s, s, cr, cg, cb, a, cr2, cg2, cb2);  // face -Z
        lado(b, m, s, -s, s, s, s, cr, cg, cb, a, cr2, cg2, cb2);    // face +X
        lado(b, m, -s, -s, -s, s, -s, cr, cg, cb, a, cr2, cg2, cb2); // face -X
        lado(b, m, -s, s, s, s, s, cr, cg, cb, a, cr2, cg2, cb2);    // face +Z
    }

    private static void lado(BufferBuilder b, Matrix4f m, float x1, float z1, float x2, float z2, float s,
                             int cr, int cg, int cb, int a, int cr2, int cg2, int cb2) {
        // One side wall: a quad from (x1, z1) to (x2, z2) running from -s up to s, with a colour
        // gradient from bottom to top.
        v(b, m, x1, -s, z1, cr, cg, cb, a);
        v(b, m, x2, -s, z2, cr, cg, cb, a);
        v(b, m, x2, s, z2, cr2, cg2, cb2, a);
        v(b, m, x1, s, z1, cr2, cg2, cb2, a);
    }

    /** Anel plano no chão em ALTURA CONSTANTE (y fixo — não segue o terreno),
     *  com as bordas de dentro e de fora sumindo. */
    private static void anelChao(BufferBuilder b, Matrix4f m, Vec3 c, double y, float r, float largura,
                                 int cr, int cg, int cb, int a) {
        if (a <= 0 || r <= 0.05f) {
            return;
        }
        int lados = 64;
        for (int i = 0; i < lados; i++) {
            double a0 = Math.PI * 2 * i / lados;
            double a1 = Math.PI * 2 * (i + 1) / lados;
            // Inner edge floored at 0, so a ring narrower than its band becomes a filled fade. For
            // example, r 3 and largura 0.18 span 2.82 to 3.18.
            float ri = Math.max(0f, r - largura);
            float re = r + largura;
            // faixa do anel: borda de dentro SOME, centro fica, borda de fora SOME
            v(b, m, (float) (c.f_82479_ + Math.cos(a0) * ri), (float) y, (float) (c.f_82481_ + Math.sin(a0) * ri), cr, cg, cb, 0);
            v(b, m, (float) (c.f_82479_ + Math.cos(a1) * ri), (float) y, (float) (c.f_82481_ + Math.sin(a1) * ri), cr, cg, cb, 0);
            v(b, m, (float) (c.f_82479_ + Math.cos(a1) * r), (float) y, (float) (c.f_82481_ + Math.sin(a1) * r), cr, cg, cb, a);
            v(b, m, (float) (c.f_82479_ + Math.cos(a0) * r), (float) y, (float) (c.f_82481_ + Math.sin(a0) * r), cr, cg, cb, a);
            v(b, m, (float) (c.f_82479_ + Math.cos(a0) * r), (float) y, (float) (c.f_82481_ + Math.sin(a0) * r), cr, cg, cb, a);
            v(b, m, (float) (c.f_82479_ + Math.cos(a1) * r), (float) y, (float) (c.f_82481_ + Math.sin(a1) * r), cr, cg, cb, a);
            v(b, m, (float) (c.f_82479_ + Math.cos(a1) * re), (float) y, (float) (c.f_82481_ + Math.sin(a1) * re), cr, cg, cb, 0);
            v(b, m, (float) (c.f_82479_ + Math.cos(a0) * re), (float) y, (float) (c.f_82481_ + Math.sin(a0) * re), cr, cg, cb, 0);
        }
    }

    private static void avisoDesenho(BufferBuilder b, Matrix4f m, Vec3 cam, Aviso a, float parcial) {
        // Tiro que não disparou: o brilho some pouco depois do total.
        if (acende(a) && a.disparo < 0 && a.idade > a.total + 6) {
            return;
        }
        // Charge fraction from 0 to 1 over total ticks, smoothed by parcial.
        float k = Mth.m_14036_((a.idade + parcial) / a.total, 0f, 1f);
        // Pulses between 0.2 and 1.0, with a period of about 7 ticks.
        float pulso = 0.6f + 0.4f * Mth.m_14031_((relogio + parcial) * 0.9f);
        Minecraft mc = Minecraft.m_91087_();
        Entity ent = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(a.ent);
        switch (a.tipo) {
            case "raio-da-morte" -> raioDaMorte(b, m, cam, a, k, pulso, parcial);
            case "supernova" -> supernova(b, m, cam, a, ent, k, pulso, parcial);
            case "troca-de-corpos" -> trocaDeCorpos(b, m, cam, a, k, pulso, parcial);
            case "pisao" -> {
                double y = a.alvo.f_82480_ + 0.03;
                anelChao(b, m, a.alvo, y, a.raio, 0.18f, 0xFF, 0x3C, 0x3C, (int) (200 * pulso));
                disco(b, m, a.alvo, y, a.raio * k, 0xFF, 0x28, 0x28, (int) (70 + 60 * k));
                if (k > 0.85f) {
                    // The outer flash ring fades in over the last 15% of the charge: alpha 0 at k
                    // 0.85, 255 at k 1.
                    anelChao(b, m, a.alvo, y + 0.01, a.raio * 1.05f, 0.35f, 0xFF, 0xE6, 0xC8, (int) (255 * (k - 0.85f) / 0.15f));
                }
            }
            case "investida" -> {
                if (ent == null) {
                    return;
                }
                Vec3 de = ent.m_20182_();
                Vec3 para = a.alvo;
                // The direction is flattened to the ground plane, and a zero length draws nothing.
                Vec3 d = para.m_82546_(de).m_82542_(1, 0, 1);
                if (d.m_82556_() < 1e-4) {
                    return;
                }
                // Half width of the strip is 0.55 blocks.
                Vec3 n = new Vec3(-d.f_82481_, 0, d.f_82479_).m_82541_().m_82490_(0.55);
                double y = a.alvo.f_82480_ + 0.03;
                int al = (int) (160 * pulso);
                // faixa rasante do vilão até o alvo, acendendo rumo ao alvo
                v(b, m, (float) (de.f_82479_ - n.f_82479_), (float) y, (float) (de.f_82481_ - n.f_82481_), 0xFF, 0x3C, 0x3C, 0);
                v(b, m, (float) (de.f_82479_ + n.f_82479_), (float) y, (float) (de.f_82481_ + n.f_82481_), 0xFF, 0x3C, 0x3C, 0);
                v(b, m, (float) (para.f_82479_ + n.f_82479_), (float) y, (float) (para.f_82481_ + n.f_82481_), 0xFF, 0x3C, 0x3C, al);
                v(b, m, (float) (para.f_82479_ - n.f_82479_), (float) y, (float) (para.f_82481_ - n.f_82481_), 0xFF, 0x3C, 0x3C, al);
                // setas correndo DO VILÃO até o ALVO
                Vec3 dir = d.m_82541_();
                for (int i = 0; i < 4; i++) {
                    // Each arrow crosses the whole path in about 16.7 ticks, and the four are
                    // spaced a quarter of the path apart.
                    float f = ((relogio + parcial) * 0.06f + i * 0.25f) % 1f;
                    Vec3 p = de.m_82549_(para.m_82546_(de).m_82490_(f));
                    seta(b, m, p, dir, y + 0.005, 0xFF, 0xC8, 0xC8, (int) (200 * k));
                }
                disco(b, m, a.alvo, y, a.raio * k, 0xFF, 0x28, 0x28, (int) (60 * k));
            }
            case "pelas-costas" -> {
                if (ent == null) {
                    return;
                }
                Vec3 olho = ent.m_20299_(parcial);
                // Yaw is interpolated between the previous and current values by parcial. frente
                // follows Minecraft's yaw convention, in which yaw 0 faces +Z.
                float yaw = Mth.m_14179_(parcial, ent.f_19859_, ent.m_146908_());
                double r = Math.toRadians(yaw);
                // frente e direita do personagem
                Vec3 frente = new Vec3(-Math.sin(r), 0, Math.cos(r));
                Vec3 direita = new Vec3(-Math.cos(r), 0, -Math.sin(r));
                float tam = 0.05f + 0.07f * k;
                // Reaches full alpha at k 0.625.
                int al = (int) (255 * Math.min(1f, k * 1.6f));
                for (int lado = -1; lado <= 1; lado += 2) {
                    // Two points 0.26 ahead of the eye position, 0.09 to each side.
                    Vec3 p = olho.m_82549_(frente.m_82490_(0.26)).m_82549_(direita.m_82490_(0.09 * lado));
                    brilho(b, m, cam, p, tam, 0xFF, 0x28, 0x28, al);
                    brilho(b, m, cam, p, tam * 3.2f, 0xFF, 0x14, 0x14, al / 4); // halo vermelho
                }
            }
            default -> {
            }
        }
    }

    // ---------------------------------------------------------------- discos
    // e setas planas (no chão)
    private static void disco(BufferBuilder b, Matrix4f m, Vec3 c, double y, float r, int cr, int cg, int cb, int a) {
        if (r <= 0.05f || a <= 0) {
            return;
        }
        int lados = 40;
        for (int i = 0; i < lados; i++) {
            double a0 = Math.PI * 2 * i / lados;
            double a1 = Math.PI * 2 * (i + 1) / lados;
            // The centre vertex is repeated, so each quad collapses into a triangle of a fan. The
            // centre shows at a third of the rim alpha.
            v(b, m, (float) c.f_82479_, (float) y, (float) c.f_82481_, cr, cg, cb, a / 3);
            v(b, m, (float) c.f_82479_, (float) y, (float) c.f_82481_, cr, cg, cb, a / 3);
            v(b, m, (float) (c.f_82479_ + Math.cos(a1) * r), (float) y, (float) (c.f_82481_ + Math.sin(a1) * r), cr, cg, cb, a);
            v(b, m, (float) (c.f_82479_ + Math.cos(a0) * r), (float) y, (float) (c.f_82481_ + Math.sin(a0) * r), cr, cg, cb, a);
        }
    }

    private static void seta(BufferBuilder b, Matrix4f m, Vec3 p, Vec3 dir, double y, int cr, int cg, int cb, int a) {
        Vec3 n = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
        Vec3 ponta = p.m_82549_(dir.m_82490_(0.45));
        Vec3 e = p.m_82549_(n.m_82490_(0.4));
        Vec3 d = p.m_82546_(n.m_82490_(0.4));
        Vec3 e2 = e.m_82549_(dir.m_82490_(0.18));
        Vec3 d2 = d.m_82549_(dir.m_82490_(0.18));
        Vec3 ponta2 = ponta.m_82549_(dir.m_82490_(0.18));
        // A chevron made of two quads: one arm from the left point to the tip and one from the
        // right point to the tip, each 0.18 thick along dir.
        v(b, m, (float) e.f_82479_, (float) y, (float) e.f_82481_, cr, cg, cb, a);
        v(b, m, (float) ponta.f_82479_, (float) y, (float) ponta.f_82481_, cr, cg, cb, a);
        v(b, m, (float) ponta2.f_82479_, (float) y, (float) ponta2.f_82481_, cr, cg, cb, a);
        v(b, m, (float) e2.f_82479_, (float) y, (float) e2.f_82481_, cr, cg, cb, a);
        v(b, m, (float) d.f_82479_, (float) y, (float) d.f_82481_, cr, cg, cb, a);
        v(b, m, (float) d2.f_82479_, (float) y, (float) d2.f_82481_, cr, cg, cb, a);
        v(b, m, (float) ponta2.f_82479_, (float) y, (float) ponta2.f_82481_, cr, cg, cb, a);
        v(b, m, (float) ponta.f_82479_, (float) y, (float) ponta.f_82481_, cr, cg, cb, a);
    }

    // ----------------------------------------------------- avisos de ataque
    // RAIO-DA-MORTE: fio rosa do DEDO do vilão até o alcance; carrega com k
    // e pulsa, depois o FLASH do tiro.
    private static void raioDaMorte(BufferBuilder b, Matrix4f m, Vec3 cam, Aviso a, float k, float pulso, float parcial) {
        if (a.de == null) {
            return;
        }
        Vec3 dir = a.alvo.m_82546_(a.de);
        if (dir.m_82556_() < 1e-4) {
            return;
        }
        dir = dir.m_82541_();
        // The beam starts 0.55 blocks out from the origin along the aim.
        Vec3 dedo = a.de.m_82549_(dir.m_82490_(0.55));
        Vec3 fim = a.de.m_82549_(dir.m_82490_(a.alcance));
        if (a.disparo >= 0) {
            // FLASH do tiro: nasce largo e claro e some em ~0,4s.
            float f = Mth.m_14036_((a.disparo - parcial) / DISPARO_TICKS, 0f, 1f);
            faixa(b, m, cam, dedo, fim, 0.035f + 0.05f * f, 0xFF, 0xFF, 0xFF, (int) (255 * f), 0.4f);   // o miolo do flash
            faixa(b, m, cam, dedo, fim, 0.16f + 0.08f * f, 0xFF, 0x3C, 0xAA, (int) (170 * f), 0.2f);    // largo e claro
            bolaDeLuz(b, m, cam, dedo, 0.12f + 0.3f * f, 0xFF, 0xD2, 0xF0, (int) (255 * f), 0xFF, 0x46, 0xAA);
            return;
        }
        // CARREGA: o fio engrossa e a bola na ponta cresce com k.
        faixa(b, m, cam, dedo, fim, 0.012f + 0.016f * k, 0xFF, 0x28, 0x50, (int) ((70 + 150 * k) * pulso), 0.25f);
        faixa(b, m, cam, dedo, fim, 0.07f + 0.07f * k, 0xFF, 0x1E, 0x6E, (int) (45 * k), 0.1f);
        bolaDeLuz(b, m, cam, dedo, 0.05f + 0.13f * k, 0xFF, 0xC8, 0xEB, (int) (110 + 145 * k), 0xFF, 0x3C, 0xA0);
    }

    // SUPERNOVA: anel e disco no chão do alvo; a bola cresce acima do
    // adversário e, no fim da carga, CAI até o chão.
    private static void supernova(BufferBuilder b, Matrix4f m, Vec3 cam, Aviso a, Entity ent,
                                  float k, float pulso, float parcial) {
        if (a.disparo >= 0) {
            return; // depois do FLASH não desenha mais nada
        }
        // anel no CHÃO em altura fixa (a do centro do treino, se houver)
        Vec3 c = ClientTreinoImagem.centro;
        // The ground height comes from the training centre when it is known, so the ring does not
        // follow the target's own height.
        double y = (c != null ? c.f_82480_ : a.alvo.f_82480_) + 0.03;
        Vec3 chao = new Vec3(a.alvo.f_82479_, y, a.alvo.f_82481_);
        anelChao(b, m, chao, y, a.raio, 0.28f, 0xFF, 0x6E, 0x28, (int) (210 * pulso));
        disco(b, m, chao, y, a.raio * k, 0xFF, 0x50, 0x14, (int) (50 + 80 * k));
        if (k > 0.85f) {
            anelChao(b, m, chao, y + 0.01, a.raio * 1.04f, 0.45f,
                    0xFF, 0xE6, 0xB4, (int) (255 * (k - 0.85f) / 0.15f));
        }
        // a BOLA nasce acima do adversário (ou na origem do aviso) e cai até o chão
        Vec3 topo = ent != null
                ? ent.m_20318_(parcial).m_82520_(0, ent.m_20206_() + 2.2, 0)
                : a.de;
        if (topo == null) {
            return;
        }
        // The fall runs only over the last 18% of the charge, from k 0.82 to 1, and ends 1.2
        // blocks above the ground point.
        float cai = MeditacaoClient.suave(Mth.m_14036_((k - 0.82f) / 0.18f, 0f, 1f));
        Vec3 bola = topo.m_165921_(chao.m_82520_(0, 1.2, 0), cai);
        // Radius grows from 0.25 to 2.65 and is full from k 0.8 on.
        float r = 0.25f + 2.4f * MeditacaoClient.suave(Mth.m_14036_(k / 0.8f, 0f, 1f));
        float treme = 1f + 0.04f * Mth.m_14031_((relogio + parcial) * 1.7f);
        bolaDeLuz(b, m, cam, bola, r * treme, 0xFF, 0xEC, 0xAA, 255, 0xFF, 0x8C, 0x28);       // núcleo
        bolaDeLuz(b, m, cam, bola, r * 1.7f, 0xFF, 0x82, 0x28, 120, 0xFF, 0x3C, 0x0A);     // corona quente
        bolaDeLuz(b, m, cam, bola, r * 2.8f, 0xFF, 0x50, 0x14, 45, 0xFF, 0x28, 0x00);       // halo
    }

    // TROCA-DE-CORPOS: faixa dourada no chão até o alcance enquanto carrega,
    // e uma hélice de dois fios que no FLASH acende forte.
    private static void trocaDeCorpos(BufferBuilder b, Matrix4f m, Vec3 cam, Aviso a, float k, float pulso, float parcial) {
        if (a.de == null) {
            return;
        }
        Vec3 dir = a.alvo.m_82546_(a.de);
        if (dir.m_82556_() < 1e-4) {
            return;
        }
        dir = dir.m_82541_();
        Vec3 fim = a.de.m_82549_(dir.m_82490_(a.alcance));
        // 0 enquanto carrega; no FLASH vai de 1 a 0.
        float aceso = a.disparo >= 0 ? Mth.m_14036_((a.disparo - parcial) / DISPARO_TICKS, 0f, 1f) : 0f;
        if (aceso <= 0f) {
            Vec3 c = ClientTreinoImagem.centro;
            // Without the training centre, the ground is taken as 1 block below the target.
            double y = (c != null ? c.f_82480_ : a.alvo.f_82480_ - 1.0) + 0.03;
            Vec3 d = new Vec3(dir.f_82479_, 0, dir.f_82481_);
            if (d.m_82556_() > 1e-4) {
                // The strip's half width is the notice radius, and it fades to a third toward the
                // origin.
                Vec3 n = new Vec3(-d.f_82481_, 0, d.f_82479_).m_82541_().m_82490_(a.raio);
                int al = (int) (90 * k * pulso); // faixa DOURADA sutil no chão
                v(b, m, (float) (a.de.f_82479_ - n.f_82479_), (float) y, (float) (a.de.f_82481_ - n.f_82481_), 0xFF, 0xDC, 0x78, al / 3);
                v(b, m, (float) (a.de.f_82479_ + n.f_82479_), (float) y, (float) (a.de.f_82481_ + n.f_82481_), 0xFF, 0xDC, 0x78, al / 3);
                v(b, m, (float) (fim.f_82479_ + n.f_82479_), (float) y, (float) (fim.f_82481_ + n.f_82481_), 0xFF, 0xDC, 0x78, al);
                v(b, m, (float) (fim.f_82479_ - n.f_82479_), (float) y, (float) (fim.f_82481_ - n.f_82481_), 0xFF, 0xDC, 0x78, al);
            }
        }
        // a hélice da origem até o alcance, mais larga no FLASH
        float raio = (0.18f + 0.32f * k) * (1f + 0.6f * aceso);
        int al = aceso > 0f ? (int) (255 * aceso) : (int) ((50 + 150 * k) * pulso);
        helice(b, m, cam, a.de, fim, raio, 3.5f, (relogio + parcial) * 0.35f,
                0xFF, 0xF2, 0xC0, al); // marfim, não dourado
        if (aceso > 0f) {
            // no FLASH, uma faixa reta por cima da hélice
            faixa(b, m, cam, a.de, fim, 0.25f * aceso, 0xFF, 0xF6, 0xD8, (int) (150 * aceso), 0.6f);
        }
        bolaDeLuz(b, m, cam, a.de, 0.15f + 0.35f * k + 0.4f * aceso, 0xFF, 0xFA, 0xDC,
                (int) (120 + 135 * Math.max(k, aceso)), 0xFF, 0xD2, 0x78);
    }

    // ------------------------------------------------------------- primitivas
    /** Faixa (quad) de centro a centro, virada pra câmera, com largura e
     *  gradiente de alfa. */
    private static void faixa(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 p0, Vec3 p1, float largura,
                              int cr, int cg, int cb, int a, float fimAlfa) {
        if (a <= 0) {
            return;
        }
        Vec3 d = p1.m_82546_(p0);
        // The width axis is perpendicular to both the segment and the view line at each end, so
        // the strip faces the camera. Looking straight along the segment gives a zero vector, and
        // the strip is skipped.
        Vec3 n0 = d.m_82537_(cam.m_82546_(p0));
        Vec3 n1 = d.m_82537_(cam.m_82546_(p1));
        if (n0.m_82556_() < 1e-10 || n1.m_82556_() < 1e-10) {
            return;
        }
        n0 = n0.m_82541_().m_82490_(largura);
        n1 = n1.m_82541_().m_82490_(largura);
        // Alpha runs from a at p0 to a × fimAlfa at p1.
        int a1 = (int) (a * fimAlfa);
        v(b, m, (float) (p0.f_82479_ - n0.f_82479_), (float) (p0.f_82480_ - n0.f_82480_), (float) (p0.f_82481_ - n0.f_82481_), cr, cg, cb, a);
        v(b, m, (float) (p0.f_82479_ + n0.f_82479_), (float) (p0.f_82480_ + n0.f_82480_), (float) (p0.f_82481_ + n0.f_82481_), cr, cg, cb, a);
        v(b, m, (float) (p1.f_82479_ + n1.f_82479_), (float) (p1.f_82480_ + n1.f_82480_), (float) (p1.f_82481_ + n1.f_82481_), cr, cg, cb, a1);
        v(b, m, (float) (p1.f_82479_ - n1.f_82479_), (float) (p1.f_82480_ - n1.f_82480_), (float) (p1.f_82481_ - n1.f_82481_), cr, cg, cb, a1);
    }

    /** Hélice de dois fios girando em volta do eixo p0→p1, feita de faixas
     *  curtas, com a intensidade caindo rumo ao fim. */
    private static void helice(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 p0, Vec3 p1, float raio,
                               float giro, float fase, int cr, int cg, int cb, int a) {
        if (a <= 0) {
            return;
        }
        Vec3 d = p1.m_82546_(p0);
        double len = d.m_82553_();
        if (len < 0.001) {
            return;
        }
        Vec3 dir = d.m_82490_(1 / len);
        // The helper axis is swapped when dir is nearly vertical, so the cross product never goes
        // to zero.
        Vec3 aux = Math.abs(dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = dir.m_82537_(aux).m_82541_();
        Vec3 w = dir.m_82537_(u).m_82541_();
        // About 6 pieces per block, clamped to 12–160. For example, a 10-block length gives 60
        // pieces per thread.
        int passos = Mth.m_14045_((int) (len * 6), 12, 160);
        for (int fio = 0; fio < 2; fio++) { // dois fios, meia volta um do outro
            Vec3 antes = null;
            for (int i = 0; i <= passos; i++) {
                float t = (float) i / passos;
                // Turns giro radians per block. The second thread is offset by half a turn.
                double ang = t * len * giro + fase + fio * Math.PI;
                Vec3 q = p0.m_82549_(d.m_82490_(t))
                        .m_82549_(u.m_82490_(Math.cos(ang) * raio))
                        .m_82549_(w.m_82490_(Math.sin(ang) * raio));
                if (antes != null) {
                    float r0 = 0.035f;
                    // Each piece fades toward half alpha at the far end.
                    faixa(b, m, cam, antes, q, r0, cr, cg, cb, (int) (a * (1f - 0.5f * t)), 1f);
                }
                antes = q;
            }
        }
    }

    /** Esfera de luz falsa: um disco virado pra câmera, núcleo na cor cheia
     *  e a borda sumindo na segunda cor. */
    private static void bolaDeLuz(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 p, float r,
                                  int cr, int cg, int cb, int a, int br, int bg, int bb) {
        if (a <= 0 || r <= 0.001f) {
            return;
        }
        Vec3 n = cam.m_82546_(p);
        if (n.m_82556_() < 1e-6) {
            return;
        }
        n = n.m_82541_();
        Vec3 aux = Math.abs(n.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = n.m_82537_(aux).m_82541_();
        Vec3 w = n.m_82537_(u).m_82541_();
        int lados = 18;
        for (int i = 0; i < lados; i++) {
            double a0 = Math.PI * 2 * i / lados;
            double a1 = Math.PI * 2 * (i + 1) / lados;
            Vec3 q0 = p.m_82549_(u.m_82490_(Math.cos(a0) * r)).m_82549_(w.m_82490_(Math.sin(a0) * r));
            Vec3 q1 = p.m_82549_(u.m_82490_(Math.cos(a1) * r)).m_82549_(w.m_82490_(Math.sin(a1) * r));
            // The same fan trick: full alpha at the centre, fading to transparent in the second
            // colour at the rim.
            v(b, m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_, cr, cg, cb, a);
            v(b, m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_, cr, cg, cb, a);
            v(b, m, (float) q1.f_82479_, (float) q1.f_82480_, (float) q1.f_82481_, br, bg, bb, 0);
            v(b, m, (float) q0.f_82479_, (float) q0.f_82480_, (float) q0.f_82481_, br, bg, bb, 0);
        }
    }

    /** O ALVO do desafio: anel dourado tracejado + brilho no centro, sobre o
     *  boneco-alvo enquanto o desafio vale. */
    private static void alvoDoDesafio(BufferBuilder b, Matrix4f m, Vec3 cam, float parcial) {
        Minecraft mc = Minecraft.m_91087_();
        Entity ent = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(desafioEnt);
        if (ent == null) {
            return; // o boneco ainda não existe neste cliente
        }
        // O anel fica virado pra câmera, um pouco atrás do oponente, na
        // altura da cintura.
        float yaw = Mth.m_14179_(parcial, ent.f_19859_, ent.m_146908_());
        double r = Math.toRadians(yaw);
        Vec3 tras = new Vec3(Math.sin(r), 0, -Math.cos(r)); // para trás do oponente
        Vec3 base = ent.m_20318_(parcial);
        // Placed at least 1 block behind the entity's facing, and 0.32 of its height up.
        Vec3 c = base.m_82549_(tras.m_82490_(Math.max(1.0, ent.m_20205_() * 0.55)))
                .m_82520_(0, ent.m_20206_() * 0.32, 0);
        float t = relogio + parcial;
        // Breathes between 0.8 and 1.0 blocks.
        float raio = 0.9f + 0.1f * Mth.m_14031_(t * 0.3f);
        Vec3 n = cam.m_82546_(c).m_82541_();
        Vec3 aux = Math.abs(n.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = n.m_82537_(aux).m_82541_();
        Vec3 w = n.m_82537_(u).m_82541_();
        int lados = 32;
        for (int i = 0; i < lados; i++) {
            double a0 = Math.PI * 2 * i / lados + t * 0.05;
            double a1 = Math.PI * 2 * (i + 1) / lados + t * 0.05;
            Vec3 p0 = c.m_82549_(u.m_82490_(Math.cos(a0) * raio)).m_82549_(w.m_82490_(Math.sin(a0) * raio));
            Vec3 p1 = c.m_82549_(u.m_82490_(Math.cos(a1) * raio)).m_82549_(w.m_82490_(Math.sin(a1) * raio));
            Vec3 q0 = c.m_82549_(u.m_82490_(Math.cos(a0) * raio * 0.84)).m_82549_(w.m_82490_(Math.sin(a0) * raio * 0.84));
            Vec3 q1 = c.m_82549_(u.m_82490_(Math.cos(a1) * raio * 0.84)).m_82549_(w.m_82490_(Math.sin(a1) * raio * 0.84));
            // 5 bright pieces out of every 8, so the 32 pieces form 4 dashes. The ring also turns
            // 0.05 rad per tick.
            int al = (i % 8) < 5 ? 220 : 60;
            v(b, m, (float) p0.f_82479_, (float) p0.f_82480_, (float) p0.f_82481_, 0xFF, 0xDC, 0x50, al);
            v(b, m, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_, 0xFF, 0xDC, 0x50, al);
            v(b, m, (float) q1.f_82479_, (float) q1.f_82480_, (float) q1.f_82481_, 0xFF, 0xDC, 0x50, al);
            v(b, m, (float) q0.f_82479_, (float) q0.f_82480_, (float) q0.f_82481_, 0xFF, 0xDC, 0x50, al);
        }
        brilho(b, m, cam, c, 0.18f, 0xFF, 0xF0, 0xA0, 200);
    }

    /** O brilho: um quad virado pra câmera, centrado em p. */
    static void brilho(BufferBuilder b, Matrix4f m, Vec3 cam, Vec3 p, float tam,
                                int cr, int cg, int cb, int a) {
        if (a <= 0) {
            return;
        }
        Vec3 n = cam.m_82546_(p);
        if (n.m_82556_() < 1e-6) {
            return;
        }
        n = n.m_82541_();
        Vec3 aux = Math.abs(n.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = n.m_82537_(aux).m_82541_().m_82490_(tam);
        Vec3 w = n.m_82537_(u).m_82541_().m_82490_(tam);
        v(b, m, (float) (p.f_82479_ - u.f_82479_ - w.f_82479_), (float) (p.f_82480_ - u.f_82480_ - w.f_82480_), (float) (p.f_82481_ - u.f_82481_ - w.f_82481_), cr, cg, cb, a);
        v(b, m, (float) (p.f_82479_ + u.f_82479_ - w.f_82479_), (float) (p.f_82480_ + u.f_82480_ - w.f_82480_), (float) (p.f_82481_ + u.f_82481_ - w.f_82481_), cr, cg, cb, a);
        v(b, m, (float) (p.f_82479_ + u.f_82479_ + w.f_82479_), (float) (p.f_82480_ + u.f_82480_ + w.f_82480_), (float) (p.f_82481_ + u.f_82481_ + w.f_82481_), cr, cg, cb, a);
        v(b, m, (float) (p.f_82479_ - u.f_82479_ + w.f_82479_), (float) (p.f_82480_ - u.f_82480_ + w.f_82480_), (float) (p.f_82481_ - u.f_82481_ + w.f_82481_), cr, cg, cb, a);
    }

    static void v(BufferBuilder b, Matrix4f m, float x, float y, float z, int r, int g, int cb, int a) {
        // Every channel is clamped to 0–255, so callers may pass negative or overflowing products
        // such as al / 4 or (int) (255 * f).
        b.m_252986_(m, x, y, z)
                .m_6122_(Mth.m_14045_(r, 0, 255), Mth.m_14045_(g, 0, 255), Mth.m_14045_(cb, 0, 255), Mth.m_14045_(a, 0, 255))
                .m_5752_();
    }
}
