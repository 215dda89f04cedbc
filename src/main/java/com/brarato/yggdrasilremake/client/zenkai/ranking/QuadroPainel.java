/*
 * Builds and draws the ranking panel in panel pixels, where 40 px make one block. layout turns the
 * surface size in blocks into pixel width and height, the footer line and how many rows fit. fundo
 * draws the background, frame rings, inner shadow and corner bevels in one QUADS batch. conteudo
 * then draws the divider, row stripes, scrollbar and footer track as separate strips, and the text
 * in a pose pushed forward by Z_TEXTO. QuadroRenderer.regua must first move the pose to the panel
 * corner with per-pixel scale, and fundo runs for every panel before conteudo.
 */
package com.brarato.yggdrasilremake.client.zenkai.ranking;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.common.zenkai.net.RankingQuadrosS2C;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Geometria e desenho do painel do ranking: fundo azul com molduras, sombra
 * interna e chanfros nas quinas, mais titulo, linhas e rodape.
 */
@OnlyIn(Dist.CLIENT)
public final class QuadroPainel {

    private QuadroPainel() {}

    /** 1 bloco = 40px do painel. */
    public static final float PX_POR_BLOCO = 40f;

    // Geometria do painel.
    private static final float BORDA = 10f;
    /**
     * Length of each corner bevel leg; also keeps the value column clear of the bevel on the
     * right.
     */
    private static final float CHANFRO = 7f;
    private static final float TITULO_Y = 13f;
    private static final float TITULO_ESCALA_MAX = 2f;
    /**
     * Title slot height is the 8 px font height at maximum scale, so 16 px.
     */
    private static final float TITULO_H = 8f * TITULO_ESCALA_MAX;
    private static final float DICA_ESCALA = 0.75f;
    /**
     * The vertical layout chains from the title: hint at 13+16+3 = 32, divider at 42, first row at
     * 46.
     */
    private static final float DICA_Y = TITULO_Y + TITULO_H + 3f;
    private static final float DIVISOR_Y = DICA_Y + 10f;
    private static final float LINHAS_Y = DIVISOR_Y + 4f;
    private static final float RODAPE_H = 18f;
    public static final float LINHA_H = 13.5f;
    private static final float X_POS = BORDA + 4f;
    /**
     * The "#n" column starts at 14 px and gets 28 px before the name column at 42.
     */
    private static final float X_NOME = X_POS + 28f;

    // Camadas de profundidade local, do fundo para a frente.
    private static final float Z_FUNDO = 0.00f;
    /**
     * Each layer gets its own small depth offset, so the depth test keeps them in this order
     * instead of letting coplanar quads fight.
     */
    private static final float Z_MOLDURA = 0.15f;
    private static final float Z_SOMBRA = 0.30f;
    private static final float Z_CHANFRO = 0.45f;
    private static final float Z_FAIXA = 0.55f;
    private static final float Z_BARRA = 0.60f;
    private static final float Z_TEXTO = 0.80f;

    // Paleta (ARGB).
    private static final int AZUL = 0xff0a1729;
    private static final int LARANJA_BORDA = 0xff973b09;
    private static final int LARANJA = 0xfff8a022;
    private static final int DOURADO = 0xfffec957;
    private static final int MARROM = 0xff6f2d0e;
    /**
     * Shadow start and end share one RGB and differ only in alpha, so the gradient fades out
     * without changing hue.
     */
    private static final int SOMBRA = 0xe03a2418;
    private static final int SOMBRA_FIM = 0x003a2418;
    private static final int CHANFRO_COR = 0xffe2650c;
    private static final int DIVISOR = 0x99f8a022;
    private static final int TITULO = DOURADO;
    private static final int FAIXA_PAR = 0x1a49e0ff;
    private static final int BARRA_TRILHO = 0x2249e0ff;
    private static final int BARRA = 0xff49e0ff;
    private static final int TEXTO = 0xffe8f6ff;
    /**
     * Packed light at full block and sky level, so the text does not dim with world lighting.
     */
    private static final int LUZ = 0x00f000f0;

    /** Dimensoes do painel ja resolvidas. */
    public record Layout(float w, float h, float yRodape, int visiveis) {
        /**
         * Values end before the border and the bevel; the scrollbar is a 3 px column from w-14 to
         * w-11.
         */
        public float xValorFim() { return w - BORDA - CHANFRO; }
        public float barraX0() { return w - BORDA - 4f; }
        public float barraX1() { return w - BORDA - 1f; }
    }

    public static Layout layout(int larguraBlocos, int alturaBlocos) {
        // Sizes below one block are treated as one block, so width and height are never zero.
        float w = Math.max(1, larguraBlocos) * PX_POR_BLOCO;
        float h = Math.max(1, alturaBlocos) * PX_POR_BLOCO;
        float yRodape = h - BORDA - RODAPE_H;
        // Superficie curta demais ainda mostra ao menos uma linha.
        int visiveis = (int) Math.floor((yRodape - 3f - LINHAS_Y) / LINHA_H);
        return new Layout(w, h, yRodape, Math.max(1, visiveis));
    }

    // --------------------------------------------------------- fundo + molduras

    static void fundo(Matrix4f m, Layout l) {
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off because the negative Y scale in regua flips the winding of every quad.
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        // The background writes depth so that panels and world geometry sort against it.
        RenderSystem.depthMask(true);
        RenderSystem.setShader(GameRenderer::m_172811_);

        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        float w = l.w(), h = l.h();
        retangulo(buf, m, 0, 0, w, h, Z_FUNDO, AZUL);

        // Molduras internas: 1px laranja escuro, 3px laranja, 1px dourado, 1px marrom.
        anel(buf, m, w, h,  0, 1, Z_MOLDURA, LARANJA_BORDA);
        anel(buf, m, w, h,  1, 4, Z_MOLDURA, LARANJA);
        anel(buf, m, w, h,  4, 5, Z_MOLDURA, DOURADO);
        anel(buf, m, w, h,  5, 6, Z_MOLDURA, MARROM);

        // Sombra interna: escura junto a moldura, some para dentro.
        sombra(buf, m, w, h, 6, 10, Z_SOMBRA);

        // Chanfros nas quatro quinas, logo dentro das molduras.
        chanfros(buf, m, w, h, 6, CHANFRO, Z_CHANFRO, CHANFRO_COR);

        // Draws everything queued since begin in a single call; all quads above must share this
        // format.
        tess.m_85914_();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    // --------------------------------------------------------------- conteudo

    static void conteudo(RankingQuadrosS2C.Quadro q, Layout l, PoseStack pose, Font font,
            MultiBufferSource.BufferSource buffers) {
        Matrix4f m = pose.m_85850_().m_252922_();
        List<RankingQuadrosS2C.Linha> linhas = q.linhas();
        // Stored scroll is clamped so the last page stays full: 10 rows, 6 visible and scroll 8
        // give min(8, 4) = 4. An empty list gives 0.
        int inicio = Math.min(ClientQuadros.rolagemDe(q),
                Math.max(0, linhas.size() - l.visiveis()));

        // Filete divisor abaixo do titulo.
        faixa(m, X_POS, DIVISOR_Y, l.w() - BORDA - 4f, DIVISOR_Y + 1f, Z_FAIXA, DIVISOR);

        float y = LINHAS_Y;
        for (int i = inicio; i < linhas.size() && i < inicio + l.visiveis(); i++) {
            // Stripe parity counts from inicio, so the striped slots stay in place while rows
            // scroll under them.
            if (((i - inicio) & 1) == 1) {
                faixa(m, BORDA + 1f, y, l.barraX0() - 2f, y + LINHA_H, Z_FAIXA, FAIXA_PAR);
            }
            y += LINHA_H;
        }
        barraDeRolagem(m, l, inicio, linhas.size());
        // Thin footer track, 0.7 px tall, just above the footer text.
        faixa(m, BORDA + CHANFRO + 1f, l.yRodape() + 1f, l.w() - BORDA - 8f,
                l.yRodape() + 1.7f, Z_FAIXA, BARRA_TRILHO);

        pose.m_85836_();
        try {
            // All text is moved in front of every quad layer; the finally block pops even if
            // drawing throws.
            pose.m_252880_(0, 0, Z_TEXTO);
            // Taken after the translate; linhas draws with this matrix directly rather than
            // through the pose.
            Matrix4f t = pose.m_85850_().m_252922_();

            titulo(q, l, pose, font, buffers);
            // The scroll hint shows only when rows overflow and the mobile tutorial mode is off.
            if (linhas.size() > l.visiveis() && !ClientTutorialMobile.noCelular()) {
                centrado(font, pose, buffers,
                        ClientLang.t("AIM AND SCROLL TO SEE UP TO") + " #" + linhas.size(),
                        l.w() / 2f, DICA_Y, DICA_ESCALA, QuadroRenderer.APAGADO, l.w() - BORDA * 2f);
            }
            if (linhas.isEmpty()) {
                // With no rows, the two notices sit around the middle of the row area.
                float meio = (LINHAS_Y + l.yRodape()) / 2f;
                centrado(font, pose, buffers, ClientLang.t("NO DATA YET"), l.w() / 2f, meio - 10f,
                        1f, QuadroRenderer.APAGADO, l.w() - BORDA * 2f);
                centrado(font, pose, buffers, ClientLang.t("UPDATES EVERY 5 MINUTES"), l.w() / 2f, meio + 2f,
                        DICA_ESCALA, QuadroRenderer.APAGADO, l.w() - BORDA * 2f);
            } else {
                linhas(font, t, buffers, l, linhas, inicio);
            }

            String[] r = QuadroRenderer.rodape(q.minhaPosicao());
            // Only the key is translated; the suffix, such as ": #5", is appended literally.
            String rodape = ClientLang.t(r[0]) + r[1];
            centrado(font, pose, buffers, rodape, l.w() / 2f,
                    l.yRodape() + (RODAPE_H - font.f_92667_) / 2f + 1f, 1f,
                    QuadroRenderer.corRodape(q.minhaPosicao()), l.w() - BORDA * 2f - 4f);
        } finally {
            pose.m_85849_();
        }
    }

    private static void titulo(RankingQuadrosS2C.Quadro q, Layout l, PoseStack pose, Font font,
            MultiBufferSource.BufferSource buffers) {
        Component c = Kit.txt(ClientLang.t(q.titulo()).toUpperCase(Locale.ROOT));
        // At least 1 so an empty title does not divide by zero below.
        float largura = Math.max(1, font.m_92852_(c));
        // Scales down to fit the inner width. With w=160 the room is 132 px; a 100 px title gets
        // min(2, 1.32) = 1.32.
        float escala = Math.min(TITULO_ESCALA_MAX, (l.w() - BORDA * 2f - 8f) / largura);
        pose.m_85836_();
        try {
            float tx = l.w() / 2f - largura * escala / 2f;
            // Centres the scaled 8 px glyph height inside the 16 px title slot.
            float ty = TITULO_Y + (TITULO_H - 8f * escala) / 2f;
            pose.m_252880_(tx, ty, 0);
            pose.m_85841_(escala, escala, 1f);
            // Only the title is drawn with a drop shadow.
            font.m_272077_(c, 0, 0, TITULO, true, pose.m_85850_().m_252922_(),
                    buffers, Font.DisplayMode.NORMAL, 0, LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    private static void linhas(Font font, Matrix4f m, MultiBufferSource.BufferSource buffers,
            Layout l, List<RankingQuadrosS2C.Linha> linhas, int inicio) {
        float y = LINHAS_Y;
        float fim = l.xValorFim();
        for (int i = inicio; i < linhas.size() && i < inicio + l.visiveis(); i++) {
            RankingQuadrosS2C.Linha linha = linhas.get(i);
            // Centres the text in the 13.5 px row, 1 px lower.
            float yt = y + (LINHA_H - font.f_92667_) / 2f + 1f;
            int cor = QuadroRenderer.corDaPosicao(linha.posicao());

            // Posicao e valor na cor da medalha (1..3).
            texto(font, m, buffers, "#" + linha.posicao(), X_POS, yt, cor);

            // Nome ajustado ao espaco livre entre ele e o valor, nunca por cima.
            float espacoNome = fim - X_NOME - font.m_92895_(linha.valor()) - 6f;
            texto(font, m, buffers, QuadroRenderer.cortar(font, linha.nome(), espacoNome),
                    X_NOME, yt, TEXTO);

            texto(font, m, buffers, linha.valor(),
                    fim - font.m_92895_(linha.valor()), yt, cor);
            y += LINHA_H;
        }
    }

    /** Barra de rolagem so quando ha mais linhas do que cabem. */
    private static void barraDeRolagem(Matrix4f m, Layout l, int inicio, int total) {
        // Drawing nothing when all rows fit also keeps total - visiveis above zero in the division
        // below.
        if (total <= l.visiveis()) return;
        float y0 = LINHAS_Y;
        float y1 = LINHAS_Y + l.visiveis() * LINHA_H;
        // The thumb is proportional but at least 8 px. With 6 of 20 rows, the track is 81 px, the
        // thumb 24.3 px and the travel 56.7 px.
        float polegar = Math.max(8f, (y1 - y0) * l.visiveis() / total);
        float caminho = (y1 - y0) - polegar;
        // Fraction scrolled: inicio 7 of at most 14 gives 0.5, so the thumb sits 28.35 px down.
        float t = (float) inicio / (total - l.visiveis());
        faixa(m, l.barraX0(), y0, l.barraX1(), y1, Z_BARRA, BARRA_TRILHO);
        faixa(m, l.barraX0(), y0 + caminho * t, l.barraX1(), y0 + caminho * t + polegar,
                Z_BARRA, BARRA);
    }

    private static void centrado(Font font, PoseStack pose, MultiBufferSource.BufferSource buffers,
            String s, float cx, float y, float escala, int cor, float maxW) {
        float largura = Math.max(1, font.m_92895_(s));
        // Reduz a escala para o texto nao passar de maxW.
        float e = Math.min(escala, maxW / largura);
        pose.m_85836_();
        try {
            // Centres with the scaled width, so the text is centred at its final size.
            pose.m_252880_(cx - largura * e / 2f, y, 0);
            pose.m_85841_(e, e, 1f);
            font.m_271703_(s, 0, 0, cor, false, pose.m_85850_().m_252922_(), buffers,
                    Font.DisplayMode.NORMAL, 0, LUZ);
        } finally {
            pose.m_85849_();
        }
    }

    private static void texto(Font font, Matrix4f m, MultiBufferSource.BufferSource buffers,
            String s, float x, float y, int cor) {
        font.m_271703_(s, x, y, cor, false, m, buffers, Font.DisplayMode.NORMAL, 0, LUZ);
    }

    // ---------------------------------------------------------- primitivas

    private static void faixa(Matrix4f m, float x0, float y0, float x1, float y1, float z, int argb) {
        // Each strip is its own batch, drawn with the depth test state left on by fundo.
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Translucent strips do not write depth, so later strips and text at or behind them are
        // not rejected; the mask is restored afterwards.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        retangulo(buf, m, x0, y0, x1, y1, z, argb);
        tess.m_85914_();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void retangulo(BufferBuilder buf, Matrix4f m, float x0, float y0, float x1, float y1,
            float z, int argb) {
        // Corners go bottom-left, bottom-right, top-right, top-left, forming one quad.
        vertice(buf, m, x0, y1, z, argb);
        vertice(buf, m, x1, y1, z, argb);
        vertice(buf, m, x1, y0, z, argb);
        vertice(buf, m, x0, y0, z, argb);
    }

    private static void anel(BufferBuilder buf, Matrix4f m, float w, float h,
            float i0, float i1, float z, int argb) {
        // Top and bottom bands span the full width; the side bands fill only between them, so no
        // corner is covered twice.
        retangulo(buf, m, i0, i0, w - i0, i1, z, argb);
        retangulo(buf, m, i0, h - i1, w - i0, h - i0, z, argb);
        retangulo(buf, m, i0, i1, i1, h - i1, z, argb);
        retangulo(buf, m, w - i1, i1, w - i0, h - i1, z, argb);
    }

    private static void sombra(BufferBuilder buf, Matrix4f m, float w, float h,
            float i0, float i1, float z) {
        int c0 = SOMBRA, c1 = SOMBRA_FIM;
        // Four trapezoids (top, bottom, left, right), each with c0 on the outer edge and c1 on the
        // inner. The colour is interpolated across them, giving the fade.
        vertice(buf, m, i0, i0, z, c0); vertice(buf, m, i1, i1, z, c1);
        vertice(buf, m, w - i1, i1, z, c1); vertice(buf, m, w - i0, i0, z, c0);
        vertice(buf, m, i0, h - i0, z, c0); vertice(buf, m, w - i0, h - i0, z, c0);
        vertice(buf, m, w - i1, h - i1, z, c1); vertice(buf, m, i1, h - i1, z, c1);
        vertice(buf, m, i0, i0, z, c0); vertice(buf, m, i0, h - i0, z, c0);
        vertice(buf, m, i1, h - i1, z, c1); vertice(buf, m, i1, i1, z, c1);
        vertice(buf, m, w - i0, i0, z, c0); vertice(buf, m, w - i1, i1, z, c1);
        vertice(buf, m, w - i1, h - i1, z, c1); vertice(buf, m, w - i0, h - i0, z, c0);
    }

    private static void chanfros(BufferBuilder buf, Matrix4f m, float w, float h,
            float i, float t, float z, int argb) {
        // Right triangles with legs t, each placed at an inner corner inset by i.
        triangulo(buf, m, i, i, i + t, i, i, i + t, z, argb);
        triangulo(buf, m, w - i, i, w - i, i + t, w - i - t, i, z, argb);
        triangulo(buf, m, i, h - i, i, h - i - t, i + t, h - i, z, argb);
        triangulo(buf, m, w - i, h - i, w - i - t, h - i, w - i, h - i - t, z, argb);
    }

    private static void triangulo(BufferBuilder buf, Matrix4f m, float ax, float ay, float bx,
            float by, float cx, float cy, float z, int argb) {
        vertice(buf, m, ax, ay, z, argb);
        vertice(buf, m, bx, by, z, argb);
        vertice(buf, m, cx, cy, z, argb);
        // The third vertex is repeated so each triangle becomes a degenerate quad that fits the
        // QUADS batch.
        vertice(buf, m, cx, cy, z, argb);
    }

    private static void vertice(BufferBuilder buf, Matrix4f m, float x, float y, float z, int argb) {
        // The unsigned shift keeps alpha positive; e.g. 0xe0 gives 224/255 ≈ 0.88.
        float a = (argb >>> 24) / 255f;
        float r = ((argb >> 16) & 0xff) / 255f;
        float g = ((argb >> 8) & 0xff) / 255f;
        float b = (argb & 0xff) / 255f;
        buf.m_252986_(m, x, y, z).m_85950_(r, g, b, a).m_5752_();
    }
}
