package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenUpdateS2C;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Menu de Update: uma coluna de texto, rolavel, com os paragrafos do patch.
 *  Linhas com "§l" viram cabecalhos de secao em AMARELO. Titulo centralizado
 *  (escala ate 2) no topo da caixa. Scroll: roda do mouse e arrasto na barra a
 *  direita. CLOSE fecha; clique fora da janela tambem. O texto/titulo chegam
 *  via OpenUpdateS2C. */
public class UpdateScreen extends Screen {
    private static final int CANVAS_W = 520, CANVAS_H = 412;
    private static final int GUI_X = 20, GUI_Y = 40, GUI_W = 480, GUI_H = 348;
    private static final int BODY_X = GUI_X + 16, BODY_Y = GUI_Y + 52;
    private static final int BODY_W = GUI_W - 32;
    /**
     * The text area runs from y 92 (BODY_Y) to 334, so the visible view is 242 px tall.
     */
    private static final int BODY_BOTTOM = GUI_Y + GUI_H - 54; // limite inferior da area de texto
    // largura disponivel ao texto do patch (descontando a faixa da scrollbar)
    private static final int TEXT_W = BODY_W - 10;
    // altura de cada linha de texto
    private static final int LINE_H = 11;
    // altura de uma linha-cabecalho de secao (§l)
    private static final int SECTION_H = 16;
    // altura da linha em branco (paragrafo vazio)
    private static final int BLANK_H = 6;
    /**
     * The button is centred on the canvas: (520 - 130) / 2 = 195.
     */
    private static final int BTN_W = 130, BTN_H = 20, BTN_X = (CANVAS_W - BTN_W) / 2, BTN_Y = 360;
    // escala do titulo
    private static final float TITLE_SCALE = 2.0f;

    /** Trecho de texto com a sua cor resolvida. */
    private record Run(String text, int color) {}
    /** Uma linha ja quebrada para caber na largura maxima. {@code header} = linha-cabecalho de secao. */
    private record Row(List<Run> runs, boolean header) {}

    private final KitCanvas canvas = new KitCanvas(CANVAS_W, CANVAS_H);
    private final OpenUpdateS2C data;
    private final List<Row> rows = new ArrayList<>();
    private Row rodape;
    private float titleScale = TITLE_SCALE;
    private int scroll, maxScroll;
    private boolean dragging;
    public UpdateScreen(OpenUpdateS2C data) { super(Component.m_237113_("Update")); this.data = data; }

    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Rows are rebuilt from scratch because this method can run again on the same screen;
        // without the clear, every paragraph would be appended a second time.
        rows.clear();
        for (String raw : data.corpo) {
            // A null or empty paragraph becomes one blank row of BLANK_H pixels.
            if (raw == null || raw.isEmpty()) { rows.add(new Row(List.of(), false)); continue; }
            // A bold code anywhere in the paragraph makes every wrapped row of it a section
            // header; colour codes inside still override the yellow default.
            boolean header = raw.contains("§l") || raw.contains("§L");
            rows.addAll(wrap(segments(raw, header ? KitUi.AMARELO : KitUi.TEXT_SECONDARY), TEXT_W, header));
        }
        // The footer wraps at the full body width, but only its first row is kept. A null or empty
        // footer leaves rodape null, and nothing is drawn.
        List<Row> rodapeRows = wrap(segments(data.rodape, KitUi.TEXT_DIM), BODY_W, false);
        rodape = rodapeRows.isEmpty() ? null : rodapeRows.get(0);
        // titulo centralizado; reduz a escala se o texto nao couber
        titleScale = TITLE_SCALE;
        int titleW = KitUi.w(this.f_96547_, data.titulo);
        // A zero-width title keeps the default scale and avoids dividing by zero.
        if (titleW > 0) {
            int maxW = BODY_W;
            // Example: a 300 px title is 600 px at scale 2, which is over 448, so the scale drops
            // to 448/300, about 1.49. The scale never goes below 1, so a title wider than 448 px
            // overflows.
            if (titleW * titleScale > maxW) titleScale = Math.max(1f, (float) maxW / titleW);
        }
        scroll = 0;
    }

    /**
     * Left empty so the default background is not drawn; the dim overlay is painted at the start
     * of the render method instead.
     */
    @Override public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, KitUi.c(0, 0, 0, 180));
        canvas.compute(this.f_96543_, this.f_96544_);
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);

        canvas.begin(g);
        UpdateMenuFrame.draw(g, GUI_X, GUI_Y, GUI_W, GUI_H);
        // titulo centralizado no topo da caixa inteira (y+18 local)
        scaledC(g, data.titulo, CANVAS_W / 2, GUI_Y + 18, titleScale, 0xFF000000 | data.corTitulo);

        // divisor abaixo do titulo + area de texto rolavel (scissor retangular)
        g.m_280509_(GUI_X + 16, GUI_Y + 44, GUI_X + GUI_W - 16, GUI_Y + 45, KitUi.BORDER_DIM);
        int viewH = BODY_BOTTOM - BODY_Y;
        // Content height and the scroll limit are recomputed every frame and the scroll is clamped
        // here, so a value set by input is never drawn out of range.
        int contentH = 0;
        for (Row row : rows) contentH += rowH(row);
        maxScroll = Math.max(0, contentH - viewH);
        scroll = Mth.m_14045_(scroll, 0, maxScroll);
        canvas.scissor(g, BODY_X, BODY_Y, BODY_X + BODY_W, BODY_BOTTOM);
        int y = BODY_Y - scroll;
        for (Row row : rows) {
            int h = rowH(row);
            // Rows entirely outside the view are skipped; rows that overlap an edge are drawn and
            // cut by the scissor.
            if (y + h >= BODY_Y && y <= BODY_BOTTOM) drawRow(g, row, y);
            y += h;
        }
        g.m_280618_(); // disableScissor

        // barra de rolagem alinhada a borda direita
        KitUi.drawScrollbar(g, GUI_X + GUI_W - 22, BODY_Y, viewH, contentH, viewH, scroll, dragging);

        // linha de rodape + rodape centralizado; botao CLOSE abaixo
        g.m_280509_(GUI_X + 16, GUI_Y + GUI_H - 50, GUI_X + GUI_W - 16, GUI_Y + GUI_H - 49, KitUi.BORDER_DIM);
        if (rodape != null) drawRunsAt(g, rodape, GUI_X + (GUI_W - rowW(rodape)) / 2, GUI_Y + GUI_H - 44);
        KitUi.drawSmallButton(g, this.f_96547_, BTN_X, BTN_Y, BTN_W, BTN_H, ClientLang.t("CLOSE"), mx, my, KitUi.LARANJA);
        canvas.end(g);
    }

    /** Altura (local px) de uma linha conforme o tipo. */
    private static int rowH(Row row) {
        // An empty row is always BLANK_H tall, even when it carries the header flag.
        if (row.runs().isEmpty()) return BLANK_H;
        return row.header() ? SECTION_H : LINE_H;
    }

    /** Desenha uma {@link Row} na altura y; cabecalho de secao ganha banda de fundo. */
    private void drawRow(GuiGraphics g, Row row, int y) {
        if (row.runs().isEmpty()) return;
        if (row.header()) {
            g.m_280509_(BODY_X - 4, y - 2, BODY_X + BODY_W - 6, y + LINE_H + 1, KitUi.SECTION_BG);
            g.m_280509_(BODY_X - 4, y + LINE_H, BODY_X + BODY_W - 6, y + LINE_H + 1, KitUi.BORDER);
            drawRunsAt(g, row, BODY_X, y + 1);
        } else {
            drawRunsAt(g, row, BODY_X, y);
        }
    }

    /** Desenha os runs a partir de x, no topo da faixa y. */
    private void drawRunsAt(GuiGraphics g, Row row, int x, int y) {
        int cx = x;
        for (Run run : row.runs()) { KitUi.str(g, this.f_96547_, run.text(), cx, y, run.color()); cx += KitUi.w(this.f_96547_, run.text()); }
    }

    /** Largura total (px) de uma linha de runs. */
    private int rowW(Row row) { int w = 0; for (Run run : row.runs()) w += KitUi.w(this.f_96547_, run.text()); return w; }

    /** Le o texto com codigos "§" e devolve segmentos {@link Run} com a cor corrente.
     *  Codigos de cor trocam a cor; reset volta a {@code defColor}; os demais
     *  codigos sao removidos do texto. */
    private static List<Run> segments(String raw, int defColor) {
        List<Run> out = new ArrayList<>();
        if (raw == null) return out;
        StringBuilder buf = new StringBuilder();
        int color = defColor;
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // A lone § at the very end is kept as a literal character. Otherwise the code
            // character is always consumed, and unknown or non-colour codes such as bold are
            // dropped without changing the colour.
            if (c == '§' && i + 1 < raw.length()) {
                ChatFormatting f = ChatFormatting.m_126645_(raw.charAt(i + 1)); i++;
                if (f != null && (f.m_126664_() || f == ChatFormatting.RESET)) {
                    if (buf.length() > 0) { out.add(new Run(buf.toString(), color)); buf.setLength(0); }
                    // Reset has no colour and falls back to defColor; colours taken from codes are
                    // forced fully opaque.
                    color = f.m_126665_() == null ? defColor : (0xFF000000 | f.m_126665_());
                }
                continue;
            }
            buf.append(c);
        }
        if (buf.length() > 0) out.add(new Run(buf.toString(), color));
        return out;
    }

    /** Quebra os {@link Run} em linhas de largura maxima {@code maxW}, na ordem
     *  original, separando palavras por espaco. Runs consecutivos de mesma cor
     *  sao fundidos no texto da linha. Cada {@link Row} gerada carrega a flag
     *  {@code header}. */
    private List<Row> wrap(List<Run> segs, int maxW, boolean header) {
        List<Row> out = new ArrayList<>();
        List<Run> line = new ArrayList<>();
        int lineW = 0;
        int spaceW = KitUi.w(this.f_96547_, " ");
        // separador silencioso: a 1a palavra de um segmento que COMECA sem espaco
        // fica grudada no segmento anterior ("§cFala -§7aqui -§cTal"); NAO e
        // quebra de linha — so quando o acumulado estoura a largura maxima.
        boolean prevEndsSpace = true;
        for (Run seg : segs) {
            String text = seg.text();
            if (text.isEmpty()) continue;
            // The first word of this segment sticks to the previous word with no space when
            // neither side has whitespace at the boundary.
            boolean attachFirst = !prevEndsSpace && !Character.isWhitespace(text.charAt(0));
            prevEndsSpace = Character.isWhitespace(text.charAt(text.length() - 1));
            // Whitespace-only text splits into a single empty word, which the empty check below
            // skips.
            String[] words = text.trim().split("\\s+");
            for (int i = 0; i < words.length; i++) {
                String word = words[i];
                if (word.isEmpty()) continue;
                boolean glue = attachFirst && i == 0 && !line.isEmpty();
                int wordW = KitUi.w(this.f_96547_, word);
                int add = (line.isEmpty() || glue) ? wordW : spaceW + wordW;
                // quebra de linha real: so se a frase estoura a largura maxima.
                if (!line.isEmpty() && lineW + add > maxW) {
                    out.add(new Row(List.copyOf(line), header));
                    line.clear();
                    lineW = 0;
                    glue = false;
                    // After a break, the word starts the new row without a leading space. A word
                    // is never split, so one wider than maxW sits alone on its row and overflows.
                    add = wordW;
                }
                String sep = (line.isEmpty() || glue) ? "" : " ";
                // Adjacent words of the same colour are merged into one run; a colour change
                // starts a new run.
                if (!line.isEmpty() && line.get(line.size() - 1).color() == seg.color()) {
                    Run last = line.remove(line.size() - 1);
                    line.add(new Run(last.text() + sep + word, last.color()));
                } else {
                    line.add(new Run(sep + word, seg.color()));
                }
                lineW += add;
            }
        }
        if (!line.isEmpty()) out.add(new Row(List.copyOf(line), header));
        return out;
    }

    /** Texto centrado em (cx, y) na escala {@code scale}. */
    private void scaledC(GuiGraphics g, String s, int cx, int y, float scale, int color) {
        float x = cx - KitUi.w(this.f_96547_, s) * scale / 2f;
        // Push and pop keep the translate and scale from leaking into later drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        KitUi.str(g, this.f_96547_, s, 0, 0, color);
        g.m_280168_().m_85849_();
    }

    // ---------- input ----------

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // Each wheel notch moves 20 px; a positive delta scrolls up toward the top.
        scroll = Mth.m_14045_(scroll - (int) (delta * 20), 0, maxScroll);
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        // Hit tests use canvas coordinates, the same space the button is drawn in.
        if (mx >= BTN_X && mx < BTN_X + BTN_W && my >= BTN_Y && my < BTN_Y + BTN_H) {
            KitUi.playClick();
                this.m_7379_();
            return true;
        }
        // arrasto na barra de rolagem
        if (maxScroll > 0 && mx >= GUI_X + GUI_W - 24 && mx < GUI_X + GUI_W - 16
            && my >= BODY_Y && my < BODY_BOTTOM) {
            // The zone tested above is x 476 to 483, around the scrollbar drawn at x 478, and it
            // counts only when there is something to scroll. Pressing there jumps the view and
            // starts a drag.
            dragging = true; scrollTo(my); return true;
        }
        // um clique FORA da janela fecha o dialogo
        boolean insideWindow = UpdateMenuFrame.contains(mx, my, GUI_X, GUI_Y, GUI_W, GUI_H);
        // A click inside the window that hits neither the button nor the bar falls through to the
        // default handling.
        if (!insideWindow) { this.m_7379_(); return true; }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Once started, the drag keeps tracking even outside the bar until the button is released.
        if (dragging) { scrollTo(canvas.localYi(mouseY)); return true; }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) { dragging = false; return super.m_6348_(mouseX, mouseY, button); }

    /** Posiciona a rolagem pela mesma coordenada Y da barra no canvas. */
    private void scrollTo(int my) {
        // The guard keeps the divisor at least 1.
        int viewH = Math.max(1, BODY_BOTTOM - BODY_Y);
        // Bar position maps linearly to scroll. Example: y 213 is halfway down the 242 px view, so
        // scroll becomes maxScroll / 2. Points above or below the view clamp to 0 or maxScroll.
        double frac = (double) (my - BODY_Y) / viewH;
        scroll = Mth.m_14045_((int) Math.round(frac * maxScroll), 0, maxScroll);
    }

}
