package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A lesson shown on the stats tab and nowhere else, in this order:
 *
 *   1) TODAS AS CLASSES: every class raises all six stats once for its base, and what each class
 *      really chooses is where the Training Points go after that, since the cost of a point grows
 *      with the TOTAL of all six.
 *   2) YOUR CLASS: one card listing the stats your class wants you to grow, in order, each with how
 *      much a spent point adds (read live from DragonMineZ).
 *
 * After START the guide phase marks the plus button of every stat, brightest on the one to raise
 * now, and hovering a stat opens a card about it.
 *
 * Everything is drawn with plain draw calls and guarded with try/catch, so a failure here never
 * takes the stats screen down.
 */
public final class ZenkaiTutorialAula {

    // -- the guard: which screen and which tutorial stage this lesson belongs to ---------------
    private static final String ESTAGIO = "stats";
    private static final String TELA = "CharacterStatsScreen";
    private static final String PACOTE_MENU = "com.dragonminez.client.gui.character.";

    // colours
    private static final int OURO = 0xFFD24A;
    private static final int OURO_FRACO = 0xFF8A5E;
    private static final int TEXTO = 0xE8E8EE;
    private static final int APAGADO = 0x9A9AA6;
    private static final int VERMELHO = 0xFF6B6B;
    private static final int FUNDO = 0xF0121016;
    private static final int VEU = 0xC8000000;

    // z offset so the lesson is drawn above the screen's own widgets
    private static final float Z_AULA = 600f;

    private ZenkaiTutorialAula() {}

    // -- the cards --------------------------------------------------------------------------

    private enum Fase { TODAS, MINHA, GUIA }

    /**
     * Static state: the phase and page survive closing and reopening the screen until reiniciar
     * runs.
     */
    private static Fase fase = Fase.TODAS;
    // the hit areas of the current frame, in the virtual space of the canvas
    private static int[] botao;          // start button
    // the stat under the pointer, whose card is open
    private static String statCartao;
    private static int pagina;           // which page of the brief is showing
    private static boolean maisPaginas;  // is there still another page after this one

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        try {
            Screen screen = event.getScreen();
            if (!vale(screen)) return;
            if (ClientTutorialMobile.cartaoMinecraftSai()) return;

            String classeId = Dmz.classe();
            ZenkaiTutorialClasses.Classe c = ZenkaiTutorialClasses.de(classeId);

            // Draw in the UI scale the screen itself reports
            float escala = escalaDaTela(screen);
            GuiGraphics g = event.getGuiGraphics();
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            // above the screen's widgets
            pose.m_252880_(0f, 0f, Z_AULA);
            if (escala != 1f) pose.m_85841_(escala, escala, 1f);
            try {
                // The canvas size in scaled units: 480 wide at scale 1.5 gives 320.
                int lg = Math.round(screen.f_96543_ / escala);
                int al = Math.round(screen.f_96544_ / escala);

                // after the brief only the marks on the stat rows remain
                if (fase == Fase.GUIA) {
                    desenharGuia(g, screen, c, lg, al, escala);
                } else {
                    desenharBriefing(g, c, classeId, lg, al);
                }
            } finally {
                // In finally, so a throw while drawing still leaves the pose stack as it was
                // found.
                pose.m_85849_();
            }
        } catch (Throwable ignored) {
            // A failure here must never take the stats menu down with it.
        }
    }

    /** The whole brief in ONE card, sized to the text. */
    private static void desenharBriefing(GuiGraphics g, ZenkaiTutorialClasses.Classe c,
                                         String classeId, int lg, int al) {
        g.m_280509_(0, 0, lg, al, VEU);
        Font font = Minecraft.m_91087_().f_91062_;
        // At most 300 wide, leaving at least 12 px on each side.
        int cw = Math.min(300, lg - 24);
        int cx = (lg - cw) / 2;

        // turn the content into lines ONCE, with the real font, so measuring and drawing
        // cannot disagree
        List<Linha> corpo = fase == Fase.TODAS
                ? corpoTodas(font, cw - 20)
                : corpoMinha(font, cw - 20, c, classeId);

        // Split it into PAGES by REAL height, never by counting lines, so text never draws over
        // the button.
        final int MARGEM = 6;             // margin of the card against the screen
        final int RODAPE = 34;            // space kept at the bottom for the button row
        int alDisp = al - 2 * MARGEM;
        // RODAPE + 19 is 53 pixels. When al is under 65, the card is skipped instead of drawing
        // the text over the button.
        if (alDisp < RODAPE + 19) return; // not even a page fits: better draw nothing than overlap
        // 10 is the top padding of the card. With al 240, alDisp is 228 and maxCorpo is 228 - 10 -
        // 34 = 184.
        int maxCorpo = alDisp - 10 - RODAPE;

        List<int[]> paginas = new ArrayList<>(); // [inicio, fim) in index over `corpo`
        int ini = 0, acc = 0;
        for (int k = 0; k < corpo.size(); k++) {
            int h = corpo.get(k).altura();
            // The acc > 0 test keeps a single line taller than maxCorpo from making an empty page:
            // it still gets a page of its own. With maxCorpo 100 and heights 40, 40, 40 the pages
            // are [0,2) and [2,3).
            if (acc > 0 && acc + h > maxCorpo) { paginas.add(new int[]{ini, k}); ini = k; acc = 0; }
            acc += h;
        }
        paginas.add(new int[]{ini, corpo.size()});

        // The page count changes with the screen size between frames, so a stored page may no
        // longer exist. It is clamped to the last page. Line 144 always adds a page, so the list
        // is never empty.
        if (pagina >= paginas.size()) pagina = paginas.size() - 1;
        if (pagina < 0) pagina = 0;
        int[] pg = paginas.get(pagina);
        maisPaginas = pagina < paginas.size() - 1;

        // card sized to the page, with the button anchored to its bottom
        int alt = 0;
        for (int k = pg[0]; k < pg[1]; k++) alt += corpo.get(k).altura();
        // The height is capped at alDisp, so a page taller than the screen is cut by the limit
        // check below rather than drawn off the card.
        int ch = Math.min(alDisp, 10 + alt + RODAPE);
        int cy = Math.max(MARGEM, (al - ch) / 2);

        cartao(g, cx, cy, cw, ch);

        int limite = cy + ch - RODAPE; // nothing of the page may cross here
        int y = cy + 10;
        for (int k = pg[0]; k < pg[1]; k++) {
            Linha l = corpo.get(k);
            // A second guard on top of the paging: if the card was capped, the lines that would
            // cross the button row are dropped.
            if (y + l.altura() > limite) break; // it does not fit, it does not draw
            l.desenhar(g, font, cx + 10, y, cw - 20);
            y += l.altura();
        }

        String rotulo = maisPaginas ? "MORE" : (fase == Fase.TODAS ? "GOT IT" : "START");
        int bw = font.m_92895_(rotulo) + 22;
        int bx = cx + (cw - bw) / 2;
        // The button sits 24 px above the card bottom, inside the 34 px footer.
        int by = cy + ch - 24;
        // Stored for onClique, in the same scaled space the card is drawn in. Only the brief sets
        // it, so in the guide phase it keeps the last brief position.
        botao = new int[]{bx, by, bw, 16};
        // the button frame blinks between two golds
        boolean brilho = (System.currentTimeMillis() % 1200) / 1200.0 > 0.5;
        g.m_280509_(bx, by, bx + bw, by + 16, 0xFF1E1A24);
        moldura(g, bx, by, bw, 16, 0xFF000000 | (brilho ? OURO : OURO_FRACO));
        g.m_280056_(font, rotulo, bx + (bw - font.m_92895_(rotulo)) / 2, by + 4, 0xFFFFD24A, false);

        if (paginas.size() > 1) {                 // page counter
            String n = (pagina + 1) + "/" + paginas.size();
            g.m_280056_(font, n, cx + cw - 10 - font.m_92895_(n), by + 4, 0xFF9A9AA6, false);
        }
    }

    // -- drawing ----------------------------------------------------------------------------

    /**
     * After the brief: a pulsing mark on every stat row, strongest on the stat to raise now, and
     * the card of the stat under the pointer.
     */
    private static void desenharGuia(GuiGraphics g, Screen screen, ZenkaiTutorialClasses.Classe c,
                                     int lg, int al, float escala) {
        Font font = Minecraft.m_91087_().f_91062_;
        double t = (System.currentTimeMillis() % 1200) / 1200.0;
        // onda goes smoothly from 0 to 1 and back once every 1.2 s. It drives the alpha and the
        // arrow nudge.
        float onda = (float) ((Math.sin(t * Math.PI * 2) + 1.0) / 2.0);

        // The pointer is divided by the same scale as the pose, so it lines up with the rows drawn
        // in scaled space.
        int mx = (int) (Dmz.mouseX() / escala);
        int my = (int) (Dmz.mouseY() / escala);
        String pendente = statPendente();
        List<String> ordem = c.ordem();
        // -1 when nothing is pending, and also when the pending stat is not in this class's order.
        // peso then treats every row as neutral.
        int iPend = pendente == null ? -1 : ordem.indexOf(pendente);

        String sobre = null;
        // every stat row gets a mark; its weight tells them apart
        for (String stat : ZenkaiTutorialClasses.STATS) {
            int[] r = linhaDoStat(screen, stat);
            if (r == null) continue;
            acender(g, font, r, onda, c.prioridade(stat), peso(ordem, iPend, stat));
            // hover area: the row and a bit of the column to its right
            if (mx >= r[0] - 4 && mx <= r[0] + 90 && my >= r[1] - 2 && my <= r[1] + r[3] + 2) sobre = stat;
        }

        // after the marks, so the card is drawn over them
        statCartao = sobre;
        if (sobre != null) {
            cartaoDoStat(g, font, c, sobre, lg, al);
        }
    }

    /** The stat the tutorial currently asks to raise, read from the HUD summary, or null. */
    private static String statPendente() {
        String t = ZenkaiTutorialHud.resumo(); // e.g. "Raise <stat>"
        if (t == null || t.isEmpty()) return null;
        for (String s : ZenkaiTutorialClasses.STATS) {
            // Only an exact match, ignoring case, of "Raise " plus the stat's label counts. Any
            // other summary text gives null.
            if (t.equalsIgnoreCase("Raise " + ZenkaiTutorialClasses.ROTULO.get(s))) return s;
        }
        return null;
    }

    /** How a row is marked: 0 already done, 1 neutral, 2 the one to raise now. */
    private static int peso(List<String> ordem, int iPend, String stat) {
        // no pending stat in the class order: every row is neutral
        if (iPend < 0) return 1;
        int i = ordem.indexOf(stat);
        if (i < 0) return 1;
        // With order [a, b, c] and b pending: a gives 0 (done), b gives 2 (now), c gives 1. A stat
        // outside the order is always 1.
        return i == iPend ? 2 : (i < iPend ? 0 : 1);
    }

    private static void acender(GuiGraphics g, Font font, int[] r, float onda, int prioridade, int peso) {
        if (peso == 0) {
            // already done: a faint grey frame
            moldura(g, r[0] - 1, r[1] - 1, r[2] + 2, r[3] + 2, 0x2D9A9AA6);
            return;
        }
        if (peso == 1) {
            // neutral: softer gold for the class's stats, with their priority number, grey otherwise
            boolean daClasse = prioridade > 0;
            moldura(g, r[0] - 1, r[1] - 1, r[2] + 2, r[3] + 2,
                    (daClasse ? 0x96 : 0x6E) << 24 | (daClasse ? OURO : APAGADO));
            if (daClasse) {
                String n = String.valueOf(prioridade);
                g.m_280056_(font, n, r[0] - font.m_92895_(n) - 3, r[1] + (r[3] - 8) / 2, 0xFFFFD24A, true);
            }
            return;
        }
        // the one to raise now: a pulsing double frame around the button
        int aFora = (int) (0x28 + 0x46 * onda);
        int aDentro = (int) (0x8C + 0x73 * onda);
        moldura(g, r[0] - 2, r[1] - 2, r[2] + 4, r[3] + 4, (aFora << 24) | 0xFFD24A);
        moldura(g, r[0] - 1, r[1] - 1, r[2] + 2, r[3] + 2, (aDentro << 24) | 0xFFD24A);
        // priority number and an arrow to the left of the button, nudged in time with the pulse
        String seta = (prioridade > 0 ? String.valueOf(prioridade) : "") + "▶";
        // The arrow moves one pixel right during the upper half of the pulse.
        int desloca = onda > 0.5f ? 1 : 0;
        g.m_280056_(font, seta, r[0] - font.m_92895_(seta) - 3 + desloca,
                r[1] + (r[3] - 8) / 2, 0xFFFFD24A, true);
    }

    /** The card of a hovered stat. */
    private static void cartaoDoStat(GuiGraphics g, Font font, ZenkaiTutorialClasses.Classe c,
                                     String stat, int lg, int al) {
        boolean foco = c.ehFoco(stat);
        List<String> ordem = c.ordem();
        String pend = statPendente();
        int iPend = pend == null ? -1 : ordem.indexOf(pend);
        int i = ordem.indexOf(stat);
        boolean agora = iPend >= 0 && i == iPend;
        // Done only when a stat is pending and this stat comes earlier in the class order. With
        // nothing pending, no stat shows DONE.
        boolean feito = iPend >= 0 && i >= 0 && i < iPend;
        String rotulo = ZenkaiTutorialClasses.ROTULO.get(stat);
        String porPonto = Dmz.porPonto(stat);

        int cw = Math.min(176, lg - 20);
        List<Linha> corpo = new ArrayList<>();
        // When no scaling is readable, the header is the label alone.
        String cab = rotulo + (porPonto.isEmpty() ? "" : "   " + porPonto + " per point");
        corpo.add(Linha.titulo(cab, foco ? OURO : APAGADO));
        corpo.add(Linha.vazia(2));
        String selo;
        int corSelo;
        if (agora) { selo = "RAISE THIS ONE NOW"; corSelo = OURO; }
        else if (feito) { selo = "DONE"; corSelo = APAGADO; }
        else if (foco) { selo = "PRIORITY " + c.prioridade(stat) + " FOR YOUR CLASS"; corSelo = OURO; }
        else { selo = "SECONDARY: ONE POINT FOR YOUR BASE"; corSelo = APAGADO; }
        corpo.add(Linha.selo(selo, corSelo));
        corpo.add(Linha.vazia(3));
        corpo.add(Linha.texto(font, ZenkaiTutorialClasses.EFEITO.get(stat), cw - 16, APAGADO));
        String conselho = c.conselho(stat);
        if (!conselho.isEmpty()) {
            corpo.add(Linha.vazia(3));
            corpo.add(Linha.texto(font, conselho, cw - 16, TEXTO));
        }
        int alt = 0;
        for (Linha l : corpo) alt += l.altura();

        // Below 40 px there is no room for the card, so nothing is drawn.
        if (al < 40) return; // no room even for the border
        int ch = Math.min(al - 12, 16 + alt);
        // x is 120 where the width allows, pulled left so the card ends 6 px before the right
        // edge, and never left of 6.
        int cx = Math.max(6, Math.min(lg - cw - 6, 120)); // to the side of the column
        // Centred vertically, clamped to a 6 px margin at the top and bottom.
        int cy = Math.max(6, Math.min(al - ch - 6, al / 2 - ch / 2));
        cartao(g, cx, cy, cw, ch);

        // a single limit for the card: lines that do not fit are not drawn
        int limite = cy + ch - 8;
        int y = cy + 8;
        for (Linha l : corpo) {
            if (y + l.altura() > limite) break;
            l.desenhar(g, font, cx + 8, y, cw - 16);
            y += l.altura();
        }
    }

    /** The first screen: why the order matters, and the stats each class grows into. */
    private static List<Linha> corpoTodas(Font font, int lg) {
        List<Linha> out = new ArrayList<>();
        out.add(Linha.titulo("EVERY CLASS RAISES SOMETHING DIFFERENT", OURO));
        out.add(Linha.vazia(3));
        out.add(Linha.texto(font,
                "You will raise all six stats here, once each: that is your base, and every class wants one. "
                + "What changes per class is where your Training Points go AFTER that, and it matters, because the cost "
                + "of the next point grows with the TOTAL of all six. Growing into the wrong stat makes the right one "
                + "more expensive for the rest of the game.", lg, APAGADO));
        out.add(Linha.vazia(5));
        // one line per class: its name and its focus stats in order
        for (String id : List.of("warrior", "berserker", "martialartist", "spiritualist", "paladin", "tank", "cleric")) {
            ZenkaiTutorialClasses.Classe c = ZenkaiTutorialClasses.de(id);
            StringBuilder sb = new StringBuilder();
            for (ZenkaiTutorialClasses.Foco f : c.foco()) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(ZenkaiTutorialClasses.ROTULO.get(f.stat()));
            }
            out.add(Linha.par(c.nome(), sb.toString()));
        }
        return out;
    }

    private static List<Linha> corpoMinha(Font font, int lg, ZenkaiTutorialClasses.Classe c, String classeId) {
        List<Linha> out = new ArrayList<>();
        out.add(Linha.titulo("YOUR CLASS", APAGADO));
        out.add(Linha.vazia(1));
        out.add(Linha.titulo(c.nome().toUpperCase(Locale.ROOT), OURO));
        out.add(Linha.vazia(3));
        out.add(Linha.texto(font, c.identidade(), lg, TEXTO));
        if (!c.passiva().isEmpty()) {
            out.add(Linha.vazia(4));
            out.add(Linha.selo("YOUR PASSIVE", OURO_FRACO));
            out.add(Linha.vazia(2));
            out.add(Linha.texto(font, c.passiva(), lg, APAGADO));
        }
        out.add(Linha.vazia(5));
        out.add(Linha.selo("GROW INTO THESE, IN THIS ORDER", OURO));
        out.add(Linha.vazia(2));
        // the per-point values are read live, so the card follows balance changes
        int i = 1;
        for (ZenkaiTutorialClasses.Foco f : c.foco()) {
            String pp = Dmz.porPonto(f.stat());
            out.add(Linha.par(i + ". " + ZenkaiTutorialClasses.ROTULO.get(f.stat()),
                    pp.isEmpty() ? "" : pp + " per point"));
            // why this class wants it: the first sentence only
            out.add(Linha.texto(font, primeiraFrase(f.porque()), lg - 8, APAGADO));
            out.add(Linha.vazia(2));
            i++;
        }
        if (c.foco().isEmpty()) {
            out.add(Linha.texto(font, c.nota(), lg, APAGADO));
        } else {
            out.add(Linha.texto(font,
                    "The tutorial still has you put one point in all six, to set your base. The order above is "
                    + "where your TP goes after that.", lg, APAGADO));
            if (!c.nota().isEmpty()) {
                out.add(Linha.vazia(2));
                out.add(Linha.texto(font, c.nota(), lg, OURO_FRACO));
            }
        }

        return out;
    }

    /** The first sentence of a text, up to and including its first ". ". */
    private static String primeiraFrase(String s) {
        int p = s.indexOf(". ");
        // When ". " is missing or sits at index 0, the whole text is kept. "Hits hard. Costs
        // more." gives "Hits hard.".
        return p <= 0 ? s : s.substring(0, p + 1);
    }

    // -- input ------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onClique(ScreenEvent.MouseButtonPressed.Pre event) {
        try {
            Screen screen = event.getScreen();
            if (!vale(screen)) return;
            // In the guide phase the screen gets every click untouched, so the plus buttons work.
            if (fase == Fase.GUIA) return; // the guide phase lets clicks through
            // the click is read in the same scaled space the brief is drawn in
            float escala = escalaDaTela(screen);
            // The same division as in drawing, so the test matches the button stored in botao.
            double mx = event.getMouseX() / escala, my = event.getMouseY() / escala;
            if (botao != null
                    && mx >= botao[0] && mx <= botao[0] + botao[2]
                    && my >= botao[1] && my <= botao[1] + botao[3]) {
                // the button advances the page, and only on the last page moves to the next phase
                if (maisPaginas) {
                    pagina++;
                } else {
                    // Each phase starts from its first page. GUIA is final until reiniciar runs.
                    if (fase == Fase.TODAS) { fase = Fase.MINHA; pagina = 0; }
                    else { fase = Fase.GUIA; pagina = 0; }
                }
                Minecraft mc = Minecraft.m_91087_();
                // Only when the click hit the button, and only with a player present.
                if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.3f, 1f);
            }
            // while the brief is up, no click reaches the screen below it
            event.setCanceled(true);
        } catch (Throwable ignored) {
        }
    }

    /** Restarting the tutorial reopens the first card. */
    public static void aoResetarTutorial() {
        reiniciar();
    }

    public static void reiniciar() {
        // maisPaginas is not reset. The next brief frame recomputes it before any click can read
        // it.
        botao = null;
        statCartao = null;
        pagina = 0;
        fase = Fase.TODAS;
    }

    // -- gates ------------------------------------------------------------------------------

    public static boolean telaDeStatsAberta() {
        Screen s = Minecraft.m_91087_().f_91080_;
        if (s == null) return false;
        String n = s.getClass().getName();
        // The class name is matched by prefix and suffix. Unlike vale, this ignores the tutorial
        // stage.
        return n.startsWith(PACOTE_MENU) && n.endsWith(TELA);
    }

    /** The stats screen, while the tutorial is on the stats stage. */
    private static boolean vale(Screen screen) {
        if (screen == null) return false;
        String n = screen.getClass().getName();
        if (n.startsWith(PACOTE_MENU) && n.endsWith(TELA)) {
            // Showing the stats screen is not enough: the HUD stage must also be the stats stage.
            return ESTAGIO.equals(ZenkaiTutorialHud.stageId());
        }
        return false;
    }

    /** The box of a stat's plus button: the real widget if visible, otherwise its usual place in the layout. */
    private static int[] linhaDoStat(Screen screen, String stat) {
        AbstractWidget w = campo(screen, stat + "Button");
        // A widget that exists but is not visible falls through to the layout estimate.
        if (w != null && w.f_93624_) {
            return new int[]{w.m_252754_(), w.m_252907_(), w.m_5711_(), w.m_93694_()};
        }
        int i = ZenkaiTutorialClasses.STATS.indexOf(stat);
        if (i < 0) return null;
        Integer h = metodoInt(screen, "getUiHeight");
        if (h == null) return null;
        // The estimate uses the screen's reported UI height and 12 px per row in STATS order. With
        // height 200 and index 2, y is 100 - 4 + 24 = 120.
        return new int[]{27, h / 2 - 4 + i * 12, 14, 11};
    }

    // -- drawing helpers ----------------------------------------------------------------------

    private static void cartao(GuiGraphics g, int x, int y, int lg, int al) {
        g.m_280509_(x, y, x + lg, y + al, FUNDO);
        moldura(g, x, y, lg, al, 0xFFFF8A5E);
        g.m_280509_(x + 1, y + 1, x + lg - 1, y + 2, 0x30FFFFFF); // thin highlight along the top edge
    }

    /**
     * The top and bottom edges span the full width and the sides fill only the gap between them.
     * No pixel is painted twice, so translucent frames keep even corners.
     */
    private static void moldura(GuiGraphics g, int x, int y, int lg, int al, int cor) {
        g.m_280509_(x, y, x + lg, y + 1, cor);
        g.m_280509_(x, y + al - 1, x + lg, y + al, cor);
        g.m_280509_(x, y + 1, x + 1, y + al - 1, cor);
        g.m_280509_(x + lg - 1, y + 1, x + lg, y + al - 1, cor);
    }

    /** One already-decided line, so measuring and drawing read the same text. */
    private record Linha(int tipo, String a, String b, List<FormattedCharSequence> quebrado, int cor, int vao) {
        static Linha titulo(String s, int cor) { return new Linha(0, s, "", List.of(), cor, 0); }
        static Linha selo(String s, int cor) { return new Linha(1, s, "", List.of(), cor, 0); }
        static Linha par(String esq, String dir) { return new Linha(2, esq, dir, List.of(), TEXTO, 0); }
        static Linha vazia(int h) { return new Linha(3, "", "", List.of(), 0, h); }
        static Linha texto(Font font, String s, int lg, int cor) {
            return new Linha(4, s, "", font.m_92923_(Component.m_237113_(s), lg), cor, 0);
        }

        /**
         * Gap lines use their own height, wrapped text uses 9 px per wrapped line, and every other
         * kind uses 11.
         */
        int altura() {
            return switch (tipo) {
                case 3 -> vao;
                case 4 -> quebrado.size() * 9;
                default -> 11;
            };
        }

        void desenhar(GuiGraphics g, Font font, int x, int y, int lg) {
            switch (tipo) {
                // Opaque alpha is forced because the colours are stored as plain RGB.
                case 0 -> g.m_280056_(font, a, x, y, 0xFF000000 | cor, false);
                case 1 -> g.m_280056_(font, a, x, y, 0xFF000000 | cor, false);
                case 2 -> {
                    g.m_280056_(font, a, x, y, 0xFFFFD24A, false);
                    // The right text is right-aligned to the line width.
                    if (!b.isEmpty()) g.m_280056_(font, b, x + lg - font.m_92895_(b), y, 0xFF9A9AA6, false);
                }
                case 3 -> {}
                default -> {
                    int yy = y;
                    for (var l : quebrado) {
                        g.m_280649_(font, l, x, yy, 0xFF000000 | cor, false);
                        yy += 9;
                    }
                }
            }
        }
    }

    // -- reflection ---------------------------------------------------------------------------

    private static final Map<String, Field> CACHE = new HashMap<>();
    private static final Map<String, Method> METODOS = new HashMap<>();
    /**
     * Keys are class name + "#" + member. Once a key fails it is never tried again for the rest of
     * the session, so a missing member costs one lookup, not one per frame.
     */
    private static final Set<String> AUSENTES = new HashSet<>();
    private static AbstractWidget campo(Screen screen, String nome) {
        var chave = screen.getClass().getName() + "#" + nome;
        if (AUSENTES.contains(chave)) return null;
        try {
            Field f = CACHE.get(chave);
            if (f == null) {
                f = screen.getClass().getDeclaredField(nome);
                f.setAccessible(true);
                CACHE.put(chave, f);
            }
            // A null or non-widget value returns null without marking the key absent, so it is
            // read again on the next frame.
            return f.get(screen) instanceof AbstractWidget w ? w : null;
        } catch (Throwable t) {
            // Any failure, including a failed read after a cached lookup, marks the field absent
            // for good.
            AUSENTES.add(chave);
            return null;
        }
    }

    private static Integer metodoInt(Screen screen, String nome) {
        Object v = metodo(screen, nome);
        return v instanceof Number n ? n.intValue() : null;
    }

    /** The UI scale the screen reports, or 1 when it reports none. */
    private static float escalaDaTela(Screen screen) {
        Object v = metodo(screen, "getUiScale");
        float f = v instanceof Number n ? n.floatValue() : 1f;
        // A scale at or below 0.01 becomes 1. This also keeps every division by escala away from
        // zero.
        return f > 0.01f ? f : 1f;
    }

    private static Object metodo(Screen screen, String nome) {
        var chave = screen.getClass().getName() + "#" + nome;
        if (AUSENTES.contains(chave)) return null;
        try {
            Method m = METODOS.get(chave);
            if (m == null) {
                Class<?> c = screen.getClass();
                // the method may be declared on a parent class, so walk the hierarchy
                while (c != null && m == null) {
                    try {
                        m = c.getDeclaredMethod(nome);
                    } catch (NoSuchMethodException ignored) {}
                    c = c.getSuperclass();
                }
                if (m == null) {
                    AUSENTES.add(chave);
                    return null;
                }
                m.setAccessible(true);
                METODOS.put(chave, m);
            }
            return m.invoke(screen);
        } catch (Throwable t) {
            // A throwing call also marks the method absent, so later frames fall back to the
            // defaults.
            AUSENTES.add(chave);
            return null;
        }
    }

    // -- DragonMineZ --------------------------------------------------------------------------

    private static final class Dmz {
        static String classe() {
            try {
                StatsData data = StatsProvider.get(StatsCapability.INSTANCE, Minecraft.m_91087_().f_91074_)
                        .orElse(null);
                // Until a character is created there is no class, and "" is returned.
                if (data == null || !data.getStatus().isHasCreatedCharacter()) return "";
                String c = data.getCharacter().getCharacterClass();
                return c == null ? "" : c.toLowerCase(Locale.ROOT);
            } catch (Throwable t) {
                return "";
            }
        }

        /** How much a spent point adds, as the character's stat scaling reports it. */
        static String porPonto(String stat) {
            try {
                StatsData data = StatsProvider.get(StatsCapability.INSTANCE, Minecraft.m_91087_().f_91074_)
                        .orElse(null);
                if (data == null) return "";
                // res is TWO numbers: DEF and STM
                if ("res".equals(stat)) {
                    String def = num(data.getStatScaling("DEF"));
                    String stm = num(data.getStatScaling("STM"));
                    if (def.isEmpty() && stm.isEmpty()) return "";
                    return def + " def, " + stm + " stm";
                }
                return num(data.getStatScaling(ZenkaiTutorialClasses.ESCALA.get(stat)));
            } catch (Throwable t) {
                return "";
            }
        }

        /** Small values get three decimals: with two, 0.004 would come out as 0.00. */
        private static String num(double v) {
            // Zero or negative scaling gives "", and callers then leave out the "per point" text.
            if (v <= 0) return "";
            // Locale.US keeps the decimal separator a dot whatever the game's locale.
            return String.format(Locale.US, v < 1 ? "%.3f" : "%.2f", v);
        }

        /** Mouse position in scaled GUI coordinates. */
        static double mouseX() {
            Minecraft mc = Minecraft.m_91087_();
            return mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
        }

        static double mouseY() {
            Minecraft mc = Minecraft.m_91087_();
            return mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();
        }
    }
}
