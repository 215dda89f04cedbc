/*
 * Draws tutorial hints over screens after each render pass, using the stage id from
 * ZenkaiTutorialHud to pick which hint applies. onScreen tries the radial guide, then a pulsing
 * frame on the farm menu node, then the technique and quest guides inside the character menu, and
 * for the stats stage it highlights the stats tab and draws a text card. The tab is found by its
 * layout alone: a row of evenly spaced 20-by-20 widgets. The two static caches hold reflected
 * getUiScale lookups so each screen class is searched only once.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.gui.FarmMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialLanguage;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ZenkaiTutorialGuia {

    private ZenkaiTutorialGuia() {}

    private static final int SETA = 0xFFD24A;

    private static final int BORDA = 0xFFD24A;

    private static final String PACOTE_MENU = "com.dragonminez.client.gui.character.";

    private static final int ABA_LADO = 20;

    private static final int ABAS = 5;

    /**
     * Tab indices count from zero along the row sorted left to right, so 1 is the second tab.
     */
    static final int ABA_STATS = 1;

    static final int ABA_SKILLS = 2;

    static final int ABA_QUESTS = 3;

    private static final String ESTAGIO_FARM = "ir_pra_farm";

    private static final String ESTAGIO_STATS = "stats";

    private static final String SALA_TUTORIAL = "saiyan_1";

    @SubscribeEvent
    public static void onScreen(ScreenEvent.Render.Post event) {
        try {
            String estagio = ZenkaiTutorialHud.stageId();
            if (estagio == null) return;
            if (GuiaRadialTutorial.desenhar(event, estagio)) return;

            Screen screen = event.getScreen();
            if (ESTAGIO_FARM.equals(estagio) && screen instanceof FarmMenuScreen fm) {
                dicaDoNoDaFarm(event.getGuiGraphics(), fm);
                return;
            }

            if (!menuDoPersonagem(screen)) return;
            if (GuiaTecnicasTutorial.desenhar(event, estagio)) return;
            if (GuiaQuestTutorial.desenhar(event, estagio)) return;

            if (!ESTAGIO_STATS.equals(estagio)) return;

            // Dica da aba de stats: só fora da tela de stats e com o menu parado.
            if (screen.getClass().getName().endsWith("CharacterStatsScreen")) return;
            if (!GuiaTecnicasTutorial.menuParado(screen)) return;

            AbstractWidget aba = abaDoMenu(screen, ABA_STATS);
            if (aba == null || !aba.f_93624_) return;

            // The tab coordinates are in the menu's scaled space, so they are multiplied by the
            // menu's own UI scale before they are used as screen positions for the card.
            float escala = escalaDaTela(screen);
            float[] alvo = {aba.m_252754_(), aba.m_252907_(),
                    aba.m_252754_() + aba.m_5711_(), aba.m_252907_() + aba.m_93694_()};
            GuiaTecnicasTutorial.destacar(event.getGuiGraphics(), escala, alvo);

            if (!ClientTutorialMobile.cartaoMinecraftSai()) {
            String t = GokuTutorialLanguage.t(GuiaMenuTextos.texto(GuiaMenuTextos.Passo.ABA_STATS,
                    ClientTutorialMobile.noCelular()));
            // The card is placed 95 to the left of the tab's centre and 44 above its top, both in
            // screen units after scaling.
            CardDeTela.desenhar(event.getGuiGraphics(), "stats", t,
                    null, List.of(CardDeTela.ret(
                            alvo[0] * escala, alvo[1] * escala,
                            alvo[2] * escala, alvo[3] * escala, 6f)),
                    (alvo[0] + alvo[2]) / 2f * escala - 95f,
                    alvo[1] * escala - 44f);
            }
        } catch (Throwable ignorada) {
            // aviso de UI nunca pode crashar o cliente
        }
    }

    /**
     * Returns null outside the character menu, or when no tab row can be recognised.
     */
    static AbstractWidget abaDoMenu(Screen screen, int indice) {
        if (!menuDoPersonagem(screen)) return null;
        return aba(screen, indice);
    }

    public static boolean menuDoPersonagem(Screen screen) {
        return screen != null && (screen.getClass().getName().startsWith(PACOTE_MENU)
                || screen.getClass().getName().equals(
                        "com.brarato.yggdrasilremake.client.zenkai.questui.ZenkaiQuestScreen"));
    }

    /**
     * Collects every widget whose two size values both equal ABA_LADO and keeps those on the most
     * frequent vertical coordinate. Ties go to the first coordinate that reached the top count,
     * because only a strictly greater count replaces it.
     */
    private static AbstractWidget aba(Screen screen, int indice) {
        List<AbstractWidget> linha = new ArrayList<>();
        int yMaisComum = Integer.MIN_VALUE;
        Map<Integer, Integer> contagem = new HashMap<>();
        List<AbstractWidget> quadrados = new ArrayList<>();
        for (GuiEventListener c : screen.m_6702_()) {
            if (c instanceof AbstractWidget w && w.m_5711_() == ABA_LADO && w.m_93694_() == ABA_LADO) {
                quadrados.add(w);
                int n = contagem.merge(w.m_252907_(), 1, Integer::sum);
                if (yMaisComum == Integer.MIN_VALUE || n > contagem.get(yMaisComum)) yMaisComum = w.m_252907_();
            }
        }
        if (yMaisComum == Integer.MIN_VALUE) return null;
        for (AbstractWidget w : quadrados) if (w.m_252907_() == yMaisComum) linha.add(w);

        // Only rows of 5 or 6 squares count as the tab bar, which also makes sure index 1 exists
        // for the spacing check.
        if (linha.size() != ABAS && linha.size() != ABAS + 1) return null;
        linha.sort(Comparator.comparingInt(AbstractWidget::m_252754_));
        // Every gap must equal the first one. For example, positions 10, 32, 54, 76 and 98 give a
        // step of 22 and pass, while a single uneven gap rejects the row.
        int passo = linha.get(1).m_252754_() - linha.get(0).m_252754_();
        for (int k = 2; k < linha.size(); k++) {
            if (linha.get(k).m_252754_() - linha.get(k - 1).m_252754_() != passo) return null;
        }
        return (indice >= 0 && indice < linha.size()) ? linha.get(indice) : null;
    }

    private static final Map<String, Method> METODOS = new HashMap<>();
    private static final Set<String> AUSENTES = new HashSet<>();

    /**
     * A class without a getUiScale method, or one whose call throws, is recorded in AUSENTES and
     * always gets 1 after that. A result that is not a number, or is 0.01 or less, also gives 1,
     * so scaling never collapses the drawing to nothing.
     */
    static float escalaDaTela(Screen screen) {
        String chave = screen.getClass().getName() + "#getUiScale";
        if (AUSENTES.contains(chave)) return 1f;
        try {
            Method metodo = METODOS.get(chave);
            if (metodo == null) {
                // Climbs the superclass chain because getDeclaredMethod only sees methods declared
                // on that exact class.
                for (Class<?> c = screen.getClass(); c != null && metodo == null; c = c.getSuperclass()) {
                    try {
                        metodo = c.getDeclaredMethod("getUiScale");
                    } catch (NoSuchMethodException ignored) {
                        // sobe pra superclasse
                    }
                }
                if (metodo == null) {
                    AUSENTES.add(chave);
                    return 1f;
                }
                // The method may be private or protected, so access is opened before it is cached
                // and invoked.
                metodo.setAccessible(true);
                METODOS.put(chave, metodo);
            }
            Object v = metodo.invoke(screen);
            float escala = v instanceof Number n ? n.floatValue() : 1f;
            return escala > 0.01f ? escala : 1f;
        } catch (Throwable t) {
            AUSENTES.add(chave);
            return 1f;
        }
    }

    // ---- Dica do nó da farm ----

    private static void dicaDoNoDaFarm(GuiGraphics g, FarmMenuScreen fm) {
        // When the tutorial room's node is not on screen, the left arrow is framed instead, and
        // the label changes to point that way.
        int[] retangulo = fm.rectDoNo(SALA_TUTORIAL);
        boolean noAlvo = retangulo != null;
        if (retangulo == null) retangulo = fm.rectSetaEsquerda();
        if (retangulo == null) return;

        // The pulse repeats every 1200 ms. At the start of a cycle the wave is 0.5, giving alpha
        // 75 outside and 197 inside; at the peak it is 1, giving 110 and 255.
        double fase = (System.currentTimeMillis() % 1200L) / 1200.0;
        float onda = (float) ((Math.sin(fase * Math.PI * 2) + 1) / 2);
        int aFora = (int) (40 + 70 * onda);
        int aDentro = (int) (140 + 115 * onda);
        // Two frames, 3 and 2 pixels out from the node, with the alpha shifted into the top byte
        // of the same yellow.
        moldura(g, retangulo[0] - 3, retangulo[1] - 3, retangulo[2] + 6, retangulo[3] + 6, (aFora << 24) | 0xFFD24A);
        moldura(g, retangulo[0] - 2, retangulo[1] - 2, retangulo[2] + 4, retangulo[3] + 4, (aDentro << 24) | 0xFFD24A);

        Font font = Minecraft.m_91087_().f_91062_;
        String texto = noAlvo ? GokuTutorialLanguage.t("Saibaman: click here")
                : GokuTutorialLanguage.t("Saiyan Saga is this way");
        int desloca = onda > 0.5f ? 1 : 0;
        // The label is centred under the frame but kept at least 2 pixels from the left edge, and
        // it moves down 1 pixel during the brighter half of the pulse.
        int tx = Math.max(2, retangulo[0] + retangulo[2] / 2 - font.m_92895_(texto) / 2);
        int ty = retangulo[1] + retangulo[3] + 4 + desloca;
        g.m_280056_(font, texto, tx, ty, 0xFFFFD24A, true);
    }

    /**
     * Draws four 1-pixel bands. The side bands skip the corner pixels so translucent corners are
     * not painted twice.
     */
    private static void moldura(GuiGraphics g, int x, int y, int lg, int h, int cor) {
        g.m_280509_(x, y, x + lg, y + 1, cor);
        g.m_280509_(x, y + h - 1, x + lg, y + h, cor);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, cor);
        g.m_280509_(x + lg - 1, y + 1, x + lg, y + h - 1, cor);
    }
}
