package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Peças visuais próprias do menu: a moldura {@code menubig} inteira, títulos na fonte
 * própria, e as marcas desenhadas em código (check, caixa, cadeado).
 */
public final class PainelDoV {

    private PainelDoV() {}

    /** Atlas de 256x256: a moldura ocupa a área útil de 141x213. */
    public static final ResourceLocation MENU_BIG =
        new ResourceLocation("dragonminez", "textures/gui/menu/menubig.png");

    /**
     * Fonte dos TÍTULOS. O título é desenhado ampliado por {@code pose.scale}
     * (ver {@link #titulo}).
     */
    public static final ResourceLocation FONTE_TITULO =
        new ResourceLocation("zenkaiextra", "menu_title");

    /** Paleta do menu. */
    public static final int FUNDO      = 0xFF12110F;
    public static final int LINHA      = 0xFF383125;
    public static final int TEXTO      = 0xFFF5F1E7;
    public static final int APAGADO    = 0xFFA49B88;
    public static final int OURO       = 0xFFFFCA65;
    public static final int VERDE      = 0xFF8FDFBB;
    public static final int LARANJA    = 0xFFFC9C00;
    public static final int ORIGEM     = 0xFFFF9A3C;

    public static final int LINHA_FUNDO = 0xFF1B1915;
    public static final int LINHA_SOBRE = 0xFF242019;
    /** Linha selecionada. */
    public static final int LINHA_SEL   = 0xFF322818;
    public static final int LINHA_SEL_BORDA = 0xFF6C5126;
    public static final int POCO       = 0xFF14130F;
    public static final int NOME_TRANCADO = 0xFFAAA18F;
    public static final int TRANCADO   = 0xFFA99062;
    private static final int CAIXA_BORDA = 0xFF716449;

    // ── geometria: TUDO em px da imagem ─────────────────────────────────────
    public static final int W = 141, H = 213;
    public static final int PLACA_X = 17, PLACA_Y = 10, PLACA_W = 107, PLACA_H = 21;
    public static final int CONTA_Y = 35;

    public static final int MARGEM = 10;
    public static final int LISTA_X = 9, LISTA_Y = 48, LISTA_W = 118, LISTA_H = 94;
    /** X do trilho da rolagem. */
    public static final int TRILHO_X = 131;
    /** Passo é 2px MAIOR que a linha: 2px separam uma linha da outra. */
    public static final int LINHA_H = 22, LINHA_PASSO = 24, LINHAS = 4;
    public static final int POCO_X = 3, POCO_Y = 2, POCO_W = 22, POCO_H = 18;
    public static final int NOME_X = 29, NOME_Y = 3, ESTADO_Y = 12;

    /** Detalhe do item: logo abaixo da lista, separado dela pelo divisor. */
    public static final int DIVISOR_Y = 147;
    public static final int DETALHE_Y = DIVISOR_Y + 1, DETALHE_FIM = 186;
    public static final int DET_NOME_Y = 151, DET_TEXTO_Y = 162, ENTRELINHA = 10;
    public static final int TEXTO_X = MARGEM, TEXTO_W = 121;

    /** Botão principal, logo abaixo do detalhe. */
    public static final int BOTAO_Y = DETALHE_FIM + 1, BOTAO_H = 16;
    public static final int BOTAO_X = 25, BOTAO_W = 91;
    /** Par de botões lado a lado. */
    public static final int BOTAO2_W = 58;
    /**
     * 10 + 58 + 5 = 73, so there is a 5px gap between the two buttons.
     */
    public static final int BOTAO2_X1 = MARGEM, BOTAO2_X2 = BOTAO2_X1 + BOTAO2_W + 5;

    /** Moldura do menu com o título centralizado na placa. */
    public static void moldura(GuiGraphics g, Font font, int x, int y, String titulo) {
        RenderSystem.enableBlend();
        g.m_280163_(MENU_BIG, x, y, 0, 0, W, H, 256, 256);
        // Placa do título (107x21) recortada do atlas.
        g.m_280163_(MENU_BIG, x + PLACA_X, y + PLACA_Y, 142, 22, 107, 21, 256, 256);
        // Título centralizado: a largura já sai multiplicada pela escala (2).
        int lw = larguraTitulo(font, titulo, 2) - 2;
        titulo(g, font, titulo, x + PLACA_X + (PLACA_W - lw) / 2,
            y + PLACA_Y + 4, TEXTO, 2);
    }

    /** Componente normalizado (NFC) na fonte do título. */
    private static Component componenteTitulo(String s) {
        return Component
            .m_237113_(Normalizer.normalize(s,
                Normalizer.Form.NFC))
            .m_130948_(Style.f_131099_.m_131150_(FONTE_TITULO));
    }

    /** Largura REAL do texto na fonte do título, já multiplicada pela escala. */
    public static int larguraTitulo(Font font, String titulo, int escala) {
        return font.m_92852_(componenteTitulo(titulo)) * escala;
    }

    /**
     * Título na fonte do título, ampliado por {@code pose.scale}; o topo sobe
     * {@code tamanho} px.
     */
    public static void titulo(GuiGraphics g, Font font, String texto,
            int x, int y, int cor, int tamanho) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y - tamanho, 0);
        g.m_280168_().m_85841_(tamanho, tamanho, 1f);
        g.m_280614_(font, componenteTitulo(texto), 0, 0, cor, false);
        g.m_280168_().m_85849_();
    }

    /** Texto na fonte do jogo. */
    public static void texto(GuiGraphics g, Font font, String s, int x, int y, int cor) {
        g.m_280056_(font, s, x, y, cor, false);
    }

    /** Texto alinhado à direita em {@code xDireita}. */
    public static void textoDireita(GuiGraphics g, Font font, String s,
            int xDireita, int y, int cor) {
        g.m_280056_(font, s, xDireita - font.m_92895_(s), y, cor, false);
    }

    public static void textoCentro(GuiGraphics g, Font font, String s,
            int cx, int y, int cor) {
        g.m_280056_(font, s, cx - font.m_92895_(s) / 2, y, cor, false);
    }

    /** Trunca linha única com “...” (só se não couber). */
    public static String cortar(Font font, String s, int largura) {
        if (s == null) return "";
        if (font.m_92895_(s) <= largura) return s;
        String r = s;
        while (!r.isEmpty() && (font.m_92895_(r + "...") > largura || r.endsWith("§"))) {
            r = r.substring(0, r.length() - 1);
        }
        return r.stripTrailing() + "...";
    }

    /** Mesmo corte, mas SEMPRE sai com “...”. */
    public static String comReticencias(Font font, String s, int largura) {
        String r = s == null ? "" : s;
        if (r.endsWith("...")) return cortar(font, r, largura);
        while (!r.isEmpty() && (font.m_92895_(r + "...") > largura || r.endsWith("§"))) {
            r = r.substring(0, r.length() - 1);
        }
        return r.stripTrailing() + "...";
    }

    /**
     * QUEBRA de texto em linhas: limita à largura da caixa; repete a cor ativa entre
     * quebras; transborda → corta a última com "...". {@code cortado} = algo foi omitido.
     */
    public record Quebra(List<String> linhas, boolean cortado) {}

    /**
     * Blank, null or maxLinhas <= 0 gives an empty list with cortado false. Words are split on
     * runs of spaces. The first word of a line is always taken, even if it is too wide; such lines
     * are cut later in this method. The width check includes the carried colour prefix, because
     * that prefix is prepended to the line that gets drawn.
     */
    public static Quebra quebrar(Font font, String s, int largura, int maxLinhas) {
        List<String> todas = new ArrayList<>();
        if (s != null && !s.isBlank() && maxLinhas > 0) {
            String cor = "";
            String linha = "";
            for (String p : s.trim().split(" +")) {
                String t = linha.isEmpty() ? p : linha + " " + p;
                // Wrapping happens only when the line already has a word. This keeps an empty line
                // from ever being emitted.
                if (!linha.isEmpty() && font.m_92895_(cor + t) > largura) {
                    todas.add(cor + linha);
                    // The colour still active at the break is prefixed to the next line, so the
                    // colour survives the wrap.
                    cor = corAtiva(cor + linha); // para passar a cor pra linha seguinte
                    linha = p;
                } else {
                    linha = t;
                }
            }
            if (!linha.isEmpty()) todas.add(cor + linha);
        }

        boolean cortado = todas.size() > maxLinhas;
        List<String> out = new ArrayList<>(todas.subList(0, Math.min(maxLinhas, todas.size())));
        // Uma palavra maior que a caixa é cortada na própria linha.
        for (int i = 0; i < out.size(); i++) {
            String l = out.get(i);
            if (font.m_92895_(l) > largura) {
                out.set(i, cortar(font, l, largura));
                cortado = true;
            }
        }
        if (cortado && !out.isEmpty()) {
            out.set(out.size() - 1, comReticencias(font, out.get(out.size() - 1), largura));
        }
        return new Quebra(out, cortado);
    }

    /** Código de cor ({@code §x}) ainda ativo ao fim da linha ({@code §r} limpa). */
    private static String corAtiva(String s) {
        for (int i = s.length() - 2; i >= 0; i--) {
            if (s.charAt(i) == '§') {
                char c = Character.toLowerCase(s.charAt(i + 1));
                if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')) return "§" + c;
                if (c == 'r') return "";
            }
        }
        return "";
    }

    public static void caixa(GuiGraphics g, int x, int y, int w, int h, int cor) {
        // A zero or negative width or height draws nothing. Callers can pass computed sizes
        // without checking them.
        if (w > 0 && h > 0) {
            g.m_280509_(x, y, x + w, y + h, cor);
        }
    }

    public static void borda(GuiGraphics g, int x, int y, int w, int h, int cor) {
        caixa(g, x, y, w, 1, cor);
        caixa(g, x, y + h - 1, w, 1, cor);
        caixa(g, x, y, 1, h, cor);
        caixa(g, x + w - 1, y, 1, h, cor);
    }

    /** Corpo da lista: visor escuro por baixo das linhas. */
    public static void fundoLista(GuiGraphics g, int x, int y, int h) {
        caixa(g, x + LISTA_X, y + LISTA_Y, LISTA_W, h, FUNDO);
    }

    /** Fundo de uma LINHA; a escolhida ganha borda e costado laranja de 2px. */
    public static void fundoLinha(GuiGraphics g, int x, int y, int w, int h, boolean escolhida, boolean sobre) {
        caixa(g, x, y, w, h, escolhida ? LINHA_SEL : sobre ? LINHA_SOBRE : LINHA_FUNDO);
        if (escolhida) {
            borda(g, x, y, w, h, LINHA_SEL_BORDA);
            caixa(g, x, y, 2, h, LARANJA);
        }
    }

    /** “Poço”: cavidade escura atrás do ícone. */
    public static void poco(GuiGraphics g, int x, int y, int w, int h) {
        caixa(g, x, y, w, h, POCO);
    }

    /** Detalhe do item: caixa escura com o divisor por cima. */
    public static void detalhe(GuiGraphics g, int x, int y) {
        // Spans x+4 to x+137 and 148 to 186, which is 38px tall, just below the 1px divider at
        // 147.
        caixa(g, x + LISTA_X - 5, y + DETALHE_Y, 133, DETALHE_FIM - DETALHE_Y, FUNDO);
        caixa(g, x + LISTA_X, y + DIVISOR_Y, 124, 1, LINHA);
    }

    /** Check 6x5 em pixels. */
    private static final String[] CHECK = {
        ".....#",
        "....##",
        "#..##.",
        "####..",
        ".##..."
    };

    /** Check preenchido a partir do canto superior esquerdo. */
    public static void check(GuiGraphics g, int x, int y, int cor) {
        for (int yy = 0; yy < CHECK.length; yy++) {
            for (int xx = 0; xx < CHECK[yy].length(); xx++) {
                if (CHECK[yy].charAt(xx) == '#') {
                    caixa(g, x + xx, y + yy, 1, 1, cor);
                }
            }
        }
    }

    /** Cadeado 8x10: alça + corpo + fechadura. */
    public static void cadeado(GuiGraphics g, int x, int y) {
        // alça COLA NO TOPO do corpo
        caixa(g, x + 2, y, 4, 1, 0xFFC3A667);
        caixa(g, x + 1, y + 1, 1, 3, 0xFFC3A667);
        caixa(g, x + 6, y + 1, 1, 3, 0xFFC3A667);
        caixa(g, x, y + 4, 8, 6, 0xFFAD8C4E);
        caixa(g, x + 1, y + 4, 6, 1, 0xFFD6BE88);
        // Furo da fechadura.
        caixa(g, x + 3, y + 6, 2, 2, 0xFF423523);
    }

    /** Caixa de MARCAR: borda 8x8, marcada = check dourado. */
    public static void caixaMarcar(GuiGraphics g, int x, int y, boolean marcada, boolean sobre) {
        borda(g, x, y, 8, 8, marcada || sobre ? 0xFFC3A667 : CAIXA_BORDA);
        if (marcada) {
            // The 6x5 check at +1,+2 fills columns 1-6 and rows 2-6, inside the 1px border of the
            // 8x8 box.
            check(g, x + 1, y + 2, OURO);
        }
    }

    /** Os 5 papéis de botão que o menu usa. */
    public enum Botao {
        /** LARANJA: a ação principal. */
        PRIMARIO,
        /** ESCURO com borda: ações secundárias. */
        ESCURO,
        /** Escuro com borda, texto VERDE e check: estado ATIVO. */
        ATIVO,
        /** Escuro com borda e cadeado: TRANCADO. */
        TRANCADO,
        /** Espera transitória APAGADA. */
        ESPERA
    }

    /** Barra de botão em cores sólidas, com check/cadeado antes do rótulo quando cabe. */
    public static void botao(GuiGraphics g, Font font, String rotulo,
            int x, int y, int w, int h, Botao tipo, boolean sobre) {
        final int corTexto;
        switch (tipo) {
            case PRIMARIO -> { // borda 1px em volta, miolo laranja, brilho no topo
                // The inner fill is h-3 tall, leaving 1px of the dark base showing at the top and
                // 2px at the bottom.
                caixa(g, x, y, w, h, 0xFF9A4800);
                caixa(g, x + 1, y + 1, w - 2, h - 3, sobre ? 0xFFFFB62E : LARANJA);
                caixa(g, x + 1, y + 1, w - 2, 1, sobre ? 0xFFFFE3A0 : 0xFFFFCC75);
                corTexto = TEXTO;
            }
            case ESCURO -> {
                caixa(g, x, y, w, h, sobre ? 0xFF2E2920 : 0xFF242019);
                borda(g, x, y, w, h, sobre ? 0xFF7A6446 : 0xFF574936);
                corTexto = TEXTO;
            }
            case ATIVO -> { // borda 1px, texto VERDE
                caixa(g, x, y, w, h, 0xFF1C2922);
                borda(g, x, y, w, h, 0xFF365342);
                corTexto = VERDE;
            }
            case TRANCADO -> {
                caixa(g, x, y, w, h, 0xFF201D17);
                borda(g, x, y, w, h, 0xFF4A4030);
                corTexto = 0xFF9D927B;
            }
            default -> { // ESPERA: apagada, SEM borda
                caixa(g, x, y, w, h, 0xFF5A3A12);
                caixa(g, x + 1, y + 1, w - 2, h - 3, 0xFF8C6A3C);
                corTexto = 0xFFF2E3C8;
            }
        }
        int tw = font.m_92895_(rotulo);
        // ATIVO leva check e TRANCADO cadeado antes do rótulo; o conjunto fica centralizado.
        int marca = tipo == Botao.ATIVO ? 10 : tipo == Botao.TRANCADO ? 12 : 0;
        int x0 = x + (w - tw - marca) / 2;
        // Assumes an 8px-high text line. With h=16 the text sits at y+4 and the 10px lock at y+3.
        int ty = y + (h - 8) / 2;
        if (tipo == Botao.ATIVO) check(g, x0, ty + 1, VERDE);
        if (tipo == Botao.TRANCADO) cadeado(g, x0, y + (h - 10) / 2);
        texto(g, font, rotulo, x0 + marca, ty, corTexto);
    }

    /** Cache de quais recursos existem. */
    private static final Map<ResourceLocation, Boolean> EXISTE = new HashMap<>();

    /**
     * Null gives false and is never cached. A looked-up answer is stored per location and never
     * refreshed.
     */
    public static boolean existe(ResourceLocation rl) {
        return rl != null && EXISTE.computeIfAbsent(rl,
            k -> Minecraft.m_91087_().m_91098_().m_213713_(k).isPresent());
    }

    /**
     * Imagem escalada pra caber na caixa e centrada nela. Com {@code apagada}, tinge
     * de cinza translúcido.
     */
    public static void imagem(GuiGraphics g, ResourceLocation rl, int tw, int th,
            int x, int y, int w, int h, boolean apagada) {
        // Uniform scale to fit the box while keeping aspect ratio. A 32x16 image in a 22x18 box
        // gives s=0.6875, so it draws 22x11 with a 3.5px top offset.
        float s = Math.min((float) w / tw, (float) h / th);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + (w - tw * s) / 2f, y + (h - th * s) / 2f, 0);
        g.m_280168_().m_85841_(s, s, 1f);
        RenderSystem.enableBlend();
        if (apagada) g.m_280246_(0.62f, 0.62f, 0.62f, 0.7f);
        g.m_280163_(rl, 0, 0, 0, 0, tw, th, tw, th);
        // The tint is reset to white so later draws are not greyed.
        g.m_280246_(1f, 1f, 1f, 1f);
        g.m_280168_().m_85849_();
    }

    /**
     * Projeta o retângulo lógico pela pose atual e aplica o scissor em px reais,
     * arredondando pra fora.
     */
    public static void recortar(GuiGraphics g, int x, int y, int w, int h) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // Both corners go through the current pose matrix. Min/max handles scales that flip the
        // axes, and floor/ceil round outward so no edge pixel is clipped.
        Vector4f a = new Vector4f(x, y, 0, 1).mul(m);
        Vector4f b = new Vector4f(x + w, y + h, 0, 1).mul(m);
        g.m_280588_((int) Math.floor(Math.min(a.x, b.x)), (int) Math.floor(Math.min(a.y, b.y)),
            (int) Math.ceil(Math.max(a.x, b.x)), (int) Math.ceil(Math.max(a.y, b.y)));
    }

    /** Cursor dentro do retângulo. */
    public static boolean dentro(int mx, int my, int x, int y, int w, int h) {
        // Half-open: the right and bottom edges are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
