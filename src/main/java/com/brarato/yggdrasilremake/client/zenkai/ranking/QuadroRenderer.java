package com.brarato.yggdrasilremake.client.zenkai.ranking;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.gecko.IrisShadowPassCheck;
import com.brarato.yggdrasilremake.common.zenkai.net.RankingQuadrosS2C;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Desenha, no mundo, cada quadro de ranking da dimensao atual.
 *
 * Filtra por dimensao, distancia e frustum; quadros distantes recebem so o
 * fundo, sem texto. Nada e desenhado no shadow pass do Iris.
 */
@OnlyIn(Dist.CLIENT)
public final class QuadroRenderer {

    private QuadroRenderer() {}

    /** Distancia a partir da qual o quadro deixa de ser desenhado (blocos). */
    static final double DIST_MAX = 72.0;
    /** Distancia ate a qual o texto do quadro e desenhado (blocos). */
    static final double DIST_TEXTO = DIST_MAX - 24.0;

    // Cores do rodape e dos numeros de posicao.
    static final int EU = 0xff49e0ff;      // posicao do proprio jogador
    static final int OURO = 0xffffd24a;    // 1o
    static final int PRATA = 0xffd8def0;   // 2o
    static final int BRONZE = 0xffe08a4a;  // 3o
    static final int APAGADO = 0xff7fa6bf; // demais posicoes e avisos

    /** Dados de render resolvidos uma vez por frame. */
    private record Pendente(RankingQuadrosS2C.Quadro q, QuadroGeometria.Plano p, QuadroPainel.Layout l,
                             boolean comTexto) {}

    @SubscribeEvent
    public static void aoDesenhar(RenderLevelStageEvent event) {
        // Draws once per frame, after entities, so world geometry is already in depth.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        List<RankingQuadrosS2C.Quadro> quadros = ClientQuadros.quadros();
        if (quadros.isEmpty()) return;
        // Nada no shadow pass do Iris.
        if (IrisShadowPassCheck.isShadowPass()) return;
        Minecraft mc = Minecraft.m_91087_();
        // No world or player, as on the title screen or while connecting.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // Interface escondida (F1): nao desenha.
        if (mc.f_91066_.f_92062_) return;

        String dim = mc.f_91073_.m_46472_().m_135782_().toString();
        Vec3 cam = event.getCamera().m_90583_();
        Frustum frustum = event.getFrustum();
        // Squared distances avoid a square root per panel. DIST_TEXTO resolves to 48 blocks.
        double max2 = DIST_MAX * DIST_MAX;
        double texto2 = DIST_TEXTO * DIST_TEXTO;

        List<Pendente> lista = new ArrayList<>(quadros.size());
        for (RankingQuadrosS2C.Quadro q : quadros) {
            if (!dim.equals(q.dim())) continue;
            QuadroGeometria.Plano p = QuadroGeometria.resolver(q);
            if (p == null) continue;
            // Distancia antes do teste de frustum.
            double d2 = p.centro().m_82557_(cam);
            if (d2 > max2) continue;
            if (frustum != null && !frustum.m_113029_(
                    new AABB(p.canto(), p.cantoOposto()).m_82400_(0.1))) continue;
            lista.add(new Pendente(q, p,
                    QuadroPainel.layout(p.largura(), p.altura()), d2 <= texto2));
        }
        if (lista.isEmpty()) return;

        PoseStack pose = event.getPoseStack();
        Font font = mc.f_91062_;
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        // Passo 1: fundos de todos os quadros.
        for (Pendente v : lista) {
            pose.m_85836_();
            try {
                regua(pose, cam, v.p());
                QuadroPainel.fundo(pose.m_85850_().m_252922_(), v.l());
            } finally {
                pose.m_85849_();
            }
        }
        // Passo 2: texto so nos quadros proximos.
        boolean escreveu = false;
        for (Pendente v : lista) {
            if (!v.comTexto()) continue;
            pose.m_85836_();
            try {
                regua(pose, cam, v.p());
                QuadroPainel.conteudo(v.q(), v.l(), pose, font, buffers);
                escreveu = true;
            } finally {
                pose.m_85849_();
            }
        }
        // Flushes the buffered text only if some panel was close enough to write.
        if (escreveu) buffers.m_109911_();
    }

    /** Leva a pose ao canto do plano, girada e em escala de pixel do painel. */
    private static void regua(PoseStack pose, Vec3 cam, QuadroGeometria.Plano p) {
        Vec3 o = p.canto();
        // The pose is camera-relative, so the corner is offset by the camera position.
        pose.m_85837_(o.f_82479_ - cam.f_82479_, o.f_82480_ - cam.f_82480_, o.f_82481_ - cam.f_82481_);
        pose.m_252781_(Axis.f_252436_.m_252977_(p.giroY()));
        // 1 bloco = 40px, com Y invertido.
        float porPixel = 1f / QuadroPainel.PX_POR_BLOCO;
        // Y is negated so panel Y grows downward as on screen. This flipped winding is why fundo
        // and faixa disable cull.
        pose.m_85841_(porPixel, -porPixel, porPixel);
    }

    // ------------------------------------------ rodape da propria posicao

    // Chave traduzivel do rodape e sufixo literal.
    public static String[] rodape(int posicao) {
        // -2 is the demo and -3 is hidden. A positive value is a rank, and 0 means not ranked. Any
        // other negative means outside the top 100.
        if (posicao == -2) return new String[]{"DEMO: FAKE NAMES", ""};
        if (posicao == -3) return new String[]{"YOU ARE HIDDEN (/leaderboards show)", ""};
        if (posicao > 0) return new String[]{"YOUR POSITION", ": #" + posicao};
        if (posicao == 0) return new String[]{"YOU ARE NOT ON THE LEADERBOARD YET", ""};
        return new String[]{"YOU ARE OUTSIDE THE TOP", " 100"};
    }

    static int corRodape(int posicao) {
        if (posicao > 0) return EU;
        // Only the demo footer gets gold. A real rank always uses EU.
        return posicao == -2 ? OURO : APAGADO;
    }

    /** Corte visual do texto no espaço exato da linha. Largura 0 -> "…" sozinho,
     *  nunca largura negativa. */
    static String cortar(Font font, String s, float largura) {
        if (font.m_92895_(s) <= largura) return s;
        // The ellipsis width is reserved first, so the result with "…" fits. If even the ellipsis
        // does not fit, the output is "…" alone.
        String r = font.m_92834_(s, (int) Math.max(0f, largura - font.m_92895_("…")));
        return r + "…";
    }

    static int corDaPosicao(int n) {
        return switch (n) {
            case 1 -> OURO;
            case 2 -> PRATA;
            case 3 -> BRONZE;
            default -> APAGADO;
        };
    }
}
