/*
 * Guides the player through equipping a technique on the game's skills menu. After each render it
 * reads the menu's private state by reflection, builds an observation and asks PlanoTecnicas for
 * one step and one target, then rings that target and draws a card with the step text. antesDoBind
 * and depoisDoBind must run in that order around the menu adding its bind button, so that only
 * newly added widgets are taken as the bind button and the eight slot buttons. aoEscolherSlot
 * records a pending equip request that keeps the guide waiting for up to three seconds. Shared
 * static state is tied to a screen through weak references. A failure while preparing the adapter
 * or while drawing switches it off for good and logs a single warning.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.dragonminez.client.gui.character.SkillsMenuScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.StrikeAttackData;
import com.dragonminez.common.stats.techniques.TechniqueData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.NucleoMobile;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;

/**
 * Guia do menu de tecnicas.
 *
 * <p>Le, quadro a quadro, o estado de
 * {@code com.dragonminez.client.gui.character.SkillsMenuScreen} por reflexao,
 * escolhe um unico alvo essencial, destaca-o com anel e seta na escala do menu
 * e desenha o card com o texto do passo atual.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class GuiaTecnicasTutorial {

    /* Chaves de traducao do jogo para o botao de vinculo e as abas. */
    static final String CHAVE_BIND = "gui.dragonminez.skills.bind_to_slot";
    /**
     * Tab keys feed the {tab} placeholder: the Strike key is used when the unlocked technique data
     * is StrikeAttackData, and the Ki key is used otherwise.
     */
    private static final String CHAVE_KI = "gui.dragonminez.skills.tab.kiattacks";
    private static final String CHAVE_STRIKE = "gui.dragonminez.skills.tab.strikeattacks";

    /* Estagio legado do tutorial de tecnicas. */
    private static final String ESTAGIO_TECNICAS = "tecnicas";
    /** Tecnica guiada no estagio legado. */
    private static final String KAMEHAMEHA = "kamehameha";

    /* Identificador do card desenhado. */
    private static final String CARD = "tecnicas";

    /** Tempo de espera pela confirmacao de equipagem. */
    private static final long ESPERA_EQUIP_MS = 3_000L;

    /*
     * Geometria do SkillsMenuScreen usada para localizar lista, rolagem, abas
     * e painel.
     */
    static final int PAINEL_Y = 105;
    /**
     * ler puts the list top at half the UI height minus PAINEL_Y plus this value. For example, a
     * height of 300 gives a panel top of 45 and a list top of 75. card subtracts it again to get
     * back to the panel top.
     */
    static final int LISTA_TOPO = 30;
    /**
     * The highlighted row spans these two offsets from the left panel's x, so a row box runs from
     * esquerda+10 to esquerda+100.
     */
    static final int LINHA_X0 = 10;
    static final int LINHA_X1 = 100;
    /**
     * The scrollbar box spans esquerda+130 to esquerda+145 and the full visible list height.
     */
    static final int ROLAGEM_X0 = 130;
    static final int ROLAGEM_X1 = 145;
    /**
     * Category tab boxes are clipped so they never start left of esquerda+141, which is the left
     * panel's right edge.
     */
    static final int ABAS_CLIP = 141;
    /** Largura do painel. */
    static final int PAINEL_L = 141;
    /** Altura do painel. */
    static final int PAINEL_A = 213;
    /**
     * The tab strip width is added, plus 2, to the left panel when the card avoids that panel and
     * when the gap between the panels is centred.
     */
    static final int ABA_L = 26;

    private static final int COR = 0xFFD24A;

    private GuiaTecnicasTutorial() {}

    /**
     * A single shared adapter, so the reflective lookups are resolved at most once.
     */
    private static final Adaptador SKILLS = new Adaptador();
    /**
     * Widgets captured by the latest depoisDoBind. It is null when the capture failed or when a
     * new snapshot of the same screen began.
     */
    private static Registro registro;
    /**
     * The screen the current snapshot belongs to; depoisDoBind ignores any other screen.
     */
    private static WeakReference<Screen> antesDe;

    /**
     * Weak references keep neither the screen nor its widgets alive after it closes. slots is
     * either empty or holds exactly eight entries.
     */
    private record Registro(WeakReference<Screen> tela,
            WeakReference<AbstractWidget> bind,
            List<WeakReference<AbstractWidget>> slots) {}

    /**
     * An identity-based set, so widgets are compared by reference and never by equals.
     */
    private static Set<GuiEventListener> antes = Collections.emptySet();
    /**
     * The technique that was selected in the menu when a slot was clicked. desenhar only waits
     * when it matches the technique being guided.
     */
    private static String pedidoTecnica;
    /**
     * The click time, compared against ESPERA_EQUIP_MS.
     */
    private static long pedidoEm;
    /**
     * The guide epoch and revision at the click. If the guide changes, the old request no longer
     * counts. Without a guide these are null and -1.
     */
    private static String pedidoEpoch;
    private static long pedidoRevisao;
    /**
     * The screen already auto-scrolled once. It starts empty so the first screen gets its scroll.
     */
    private static WeakReference<Screen> reveladaEm = new WeakReference<>(null);

    /** Fotografa os widgets existentes antes de o jogo adicionar o botao de vinculo. */
    public static void antesDoBind(Screen tela) {
        try {
            Set<GuiEventListener> conjunto = Collections
                    .newSetFromMap(new IdentityHashMap<>());
            // Copies the current listeners into the snapshot set before the game adds its own.
            conjunto.addAll(tela.m_6702_());
            antes = conjunto;
            antesDe = new WeakReference<>(tela);
            if (registro != null && registro.tela().get() == tela) {
                // Descarta o registro anterior desta tela durante a nova fotografia.
                registro = null;
            }
        } catch (Throwable t) {
            // Clearing antesDe on failure makes the following depoisDoBind return without
            // registering anything.
            antes = Collections.emptySet();
            antesDe = null;
        }
    }

    /** Captura apenas widgets acrescentados desde antesDoBind. */
    public static void depoisDoBind(Screen tela) {
        try {
            // Nothing is captured without a matching snapshot for this very screen.
            if (antesDe == null || antesDe.get() != tela) return;
            List<AbstractWidget> novos = new ArrayList<>();
            for (GuiEventListener c : tela.m_6702_()) {
                // Only AbstractWidgets absent from the snapshot count as new.
                if (!antes.contains(c) && c instanceof AbstractWidget w) novos.add(w);
            }

            AbstractWidget bind = null;
            int binds = 0;
            List<WeakReference<AbstractWidget>> slots = new ArrayList<>();
            // The bind button is recognised by its translation key, not by its shown text, so the
            // match holds in any language. Slots must be 10 by 10 with literal text equal to the
            // next expected number. A widget labelled "3" arriving before "2" is therefore
            // skipped.
            for (AbstractWidget w : novos) {
                if (CHAVE_BIND.equals(chave(w.m_6035_()))) {
                    bind = w;
                    binds++;
                } else if (w.m_5711_() == 10 && w.m_93694_() == 10
                        && Integer.toString(slots.size() + 1).equals(literal(w.m_6035_()))) {
                    slots.add(new WeakReference<>(w));
                }
            }
            // Sem um unico botao de vinculo ou sem os oito slots, nada disso
            // e registrado.
            if (binds != 1) bind = null;
            // registro is still replaced, with a null bind or empty slots, so drawing treats the
            // capture as incomplete instead of reusing older widgets.
            if (slots.size() != 8) slots = List.of();
            registro = new Registro(new WeakReference<>(tela),
                    new WeakReference<>(bind), slots);
        } catch (Throwable t) {
            registro = null;
        } finally {
            // The snapshot is always cleared, so a second depoisDoBind without a fresh antesDoBind
            // does nothing.
            antes = Collections.emptySet();
            antesDe = null;
        }
    }

    /** Hook do clique em um slot: registra o pedido de equipagem da tecnica selecionada. */
    public static void aoEscolherSlot(Screen tela, int slot) {
        // The clicked slot number is not kept. Only the menu's selected technique, the time and
        // the guide's identity are stored.
        try {
            if (tela instanceof SkillsMenuScreen skills) {
                pedidoTecnica = SKILLS.selecionada(skills);
                pedidoEm = System.currentTimeMillis();
                NucleoMobile.Guia guia = ClientTutorialMobile.guiaAtual();
                pedidoEpoch = guia == null ? null : guia.epoch();
                pedidoRevisao = guia == null ? -1L : guia.revisao();
            }
        } catch (Throwable ignorado) {
            // Falha de leitura apenas deixa o pedido sem registro.
        }
    }

    /** Desenha o guia sobre o menu; devolve se a tela pertence a este guia. */
    static boolean desenhar(ScreenEvent.Render.Post event, String estagio) {
        // Returns false only when no technique is guided or the screen is not a BaseMenuScreen.
        // Returning true claims the screen even when nothing is drawn.
        String tecnica = tecnicaDoPasso(estagio);
        if (tecnica == null) return false;

        Screen screen = event.getScreen();
        if (!(screen instanceof BaseMenuScreen menu)) return false;
        try {
            // Nao desenha durante a animacao do menu.
            if (!menu.isNotAnimating()) return true;

            GuiGraphics graficos = event.getGuiGraphics();
            boolean celular = ClientTutorialMobile.noCelular();
            StatsData stats = SKILLS.stats(screen);
            // -1 when the technique sits in none of the first eight slots or stats are missing.
            int equipada = slotEquipado(stats, tecnica);
            NucleoMobile.Guia guia = ClientTutorialMobile.guiaAtual();
            // Vinculo pendente quando o passo atual e de bind.
            boolean bindPendente = guia != null && estagio.equals(guia.stageId())
                    && ("TECHNIQUE_BIND".equals(guia.guideCode()) || "MOON_BIND".equals(guia.guideCode()));
            // With no guide, only a request recorded without a guide matches. Otherwise both the
            // epoch and the revision must be equal.
            boolean mesmoPedido = guia == null ? pedidoEpoch == null
                    : guia.epoch().equals(pedidoEpoch) && guia.revisao() == pedidoRevisao;
            // Example: slot picked for the guided technique and one second has passed, so waiting
            // is true. From three seconds on it is false. On a bind step waiting holds even once
            // equipped; on other steps it ends as soon as the technique is equipped.
            boolean esperando = tecnica.equals(pedidoTecnica) && mesmoPedido
                    && System.currentTimeMillis() - pedidoEm < ESPERA_EQUIP_MS
                    && (bindPendente || equipada < 0);

            if (!(screen instanceof SkillsMenuScreen tela)) {
                /*
                 * Fora do menu de tecnicas, aba, lista e slots ficam
                 * indisponiveis; o plano aponta apenas a aba do menu.
                 */
                PlanoTecnicas.Plano p = PlanoTecnicas.decidir(new PlanoTecnicas.Observacao(
                        false, true, true, PlanoTecnicas.Linha.AUSENTE, false, false,
                        false, false, false, equipada, new boolean[8], esperando, celular),
                        bindPendente);
                // The menu tab at index 2 is fetched only when the plan targets ABA.
                AbstractWidget aba = p.alvo() == PlanoTecnicas.Alvo.ABA
                        ? ZenkaiTutorialGuia.abaDoMenu(screen, 2) : null;
                float escala = ZenkaiTutorialGuia.escalaDaTela(screen);
                float[] alvo = null;
                // Only a tab whose flag is set is ringed. Its box is in menu units and is scaled
                // by the screen's scale.
                if (aba != null && aba.f_93624_) {
                    alvo = new float[] {
                            aba.m_252754_(), aba.m_252907_(),
                            aba.m_252754_() + aba.m_5711_(), aba.m_252907_() + aba.m_93694_()
                    };
                    destacar(graficos, escala, alvo);
                }
                // No Leitura is passed, so the card is placed by the fallback rules.
                card(graficos, p, tecnica, stats, null, escala,
                        alvo == null ? List.of() : List.of(alvo), screen, celular);
                return true;
            }
            // A null reading means the adapter is off or the scale is unusable. The screen is
            // still claimed.
            Leitura l = SKILLS.ler(tela);
            if (l == null) return true;

            // Null when stats are missing or the technique is not unlocked.
            TechniqueData dado = stats == null ? null
                    : stats.getTechniques().getUnlockedTechniques().get(tecnica);
            boolean strike = dado instanceof StrikeAttackData;
            // A Ki technique needs the KI category and a strike technique needs STRIKE. Any other
            // data gives false.
            boolean categoriaCerta = dado instanceof KiAttackData
                    ? "KI".equals(l.categoria)
                    : strike && "STRIKE".equals(l.categoria);
            int indice = l.nomes.indexOf(tecnica);
            PlanoTecnicas.Linha linha = PlanoTecnicas.Linha.AUSENTE;
            float[] retLinha = null;
            if (indice >= 0) {
                // Posicao da linha na lista rolada.
                float topo = l.inicioLista + indice * l.alturaLinha - l.rolagem;
                float base = topo + l.alturaLinha;
                // Example with row height 20, window 160 and list top 75, scrolled 30. Index 3
                // gives 105 to 125, a whole row. Index 0 gives 45 to 65, which is FORA. Index 9
                // gives 225 to 245, past the end at 235, which is CORTADA.
                if (topo >= l.inicioLista && base <= l.inicioLista + l.janela) {
                    linha = PlanoTecnicas.Linha.INTEIRA;
                    retLinha = new float[] { l.esquerda + LINHA_X0, topo,
                            l.esquerda + LINHA_X1, base };
                } else {
                    boolean corta = base > l.inicioLista && topo < l.inicioLista + l.janela;
                    linha = corta ? PlanoTecnicas.Linha.CORTADA : PlanoTecnicas.Linha.FORA;
                }
            }
            // The list counts as scrolling while the current scroll is more than half a unit from
            // its target.
            boolean rolando = Math.abs(l.rolagem - l.rolagemAlvo) > 0.5f;

            // Captured widgets are used only when they belong to this screen.
            Registro r = registro != null && registro.tela().get() == tela ? registro : null;
            AbstractWidget bind = r == null ? null : utilizavel(tela, r.bind().get());
            List<AbstractWidget> slots = new ArrayList<>();
            if (r != null) {
                for (WeakReference<AbstractWidget> ref : r.slots()) {
                    AbstractWidget w = utilizavel(tela, ref.get());
                    // One unusable slot drops all of them, so the list holds either no slots or
                    // all eight.
                    if (w == null) { slots.clear(); break; }
                    slots.add(w);
                }
            }
            boolean[] ocupados = ocupados(stats);
            PlanoTecnicas.Observacao o = new PlanoTecnicas.Observacao(
                    true, dado != null, categoriaCerta, linha, rolando,
                    tecnica.equals(l.selecionada), l.vinculando,
                    bind != null, slots.size() == 8, equipada, ocupados, esperando, celular);
            PlanoTecnicas.Plano p = PlanoTecnicas.decidir(o, bindPendente);

            // Rola a lista uma vez por tela para centralizar a tecnica.
            if (p.passo() == GuiaMenuTextos.Passo.LISTA_ROLAR
                    && !l.arrastando && reveladaEm.get() != tela && indice >= 0) {
                // Marked before scrolling, so the list is moved once per screen even if the player
                // then scrolls away. It is never moved while the player is dragging.
                reveladaEm = new WeakReference<>(tela);
                // Centres the row and clamps to the valid range. Example: index 10, row height 20,
                // window 160 gives 200 - 70 = 130, then limited to [0, rolagemMax].
                float alvoRolagem = Math.max(0f, Math.min(l.rolagemMax,
                        indice * l.alturaLinha - (l.janela - l.alturaLinha) / 2f));
                // Only the target scroll is written; the menu itself moves the current scroll
                // toward it.
                SKILLS.rolarPara(tela, alvoRolagem);
            }

            float[] alvo = switch (p.alvo()) {
                case CATEGORIA -> {
                    // The tab that holds the technique: strike or ki.
                    AbstractWidget b = strike ? l.botaoStrike : l.botaoKi;
                    if (b == null || !b.f_93624_) yield null;
                    // Recorta a caixa da aba na borda do painel.
                    float x0 = Math.max(b.m_252754_(), l.esquerda + ABAS_CLIP);
                    float x1 = b.m_252754_() + b.m_5711_();
                    // Less than 3 units of visible width after clipping gives no highlight.
                    yield x1 - x0 < 3f ? null : new float[] { x0, b.m_252907_(),
                            x1, b.m_252907_() + b.m_93694_() };
                }
                case LINHA -> retLinha;
                // The scrollbar is targeted only when the list can scroll at all.
                case ROLAGEM -> l.rolagemMax > 0f ? new float[] {
                        l.esquerda + ROLAGEM_X0, l.inicioLista,
                        l.esquerda + ROLAGEM_X1, l.inicioLista + l.janela } : null;
                case BIND -> bind == null ? null : ret(bind);
                // A bounds check; with no captured slots this always yields null.
                case SLOT -> p.slot() >= 0 && p.slot() < slots.size()
                        ? ret(slots.get(p.slot())) : null;
                // No celular destaca apenas os quatro primeiros slots.
                case GRUPO_SLOTS -> grupo(slots, celular ? 4 : 8);
                // Any other target, ABA included, is not highlighted inside the skills menu.
                default -> null;
            };
            // The box is in menu units, so it is drawn with the menu's own scale.
            if (alvo != null) destacar(graficos, l.escala, alvo);
            List<float[]> essenciais = new ArrayList<>();
            if (alvo != null) essenciais.add(alvo);
            card(graficos, p, tecnica, stats, bind, l.escala, essenciais, screen, celular, l);
            return true;
        } catch (Throwable t) {
            // Any failure switches the adapter off permanently, but the screen stays claimed.
            SKILLS.quebrar("desenho", t);
            return true;
        }
    }

    static boolean menuParado(Screen tela) {
        // Non-BaseMenuScreen screens always give false.
        return tela instanceof BaseMenuScreen menu && menu.isNotAnimating();
    }

    /** Tecnica guiada pelo passo atual, ou null se o passo nao e de tecnica. */
    static String tecnicaDoPasso(String estagio) {
        // A matching guide stage decides alone. One of the four technique codes plus a non-empty
        // technique is required. When the stage matches but those checks fail, the result is null
        // with no legacy fallback.
        if (estagio == null) return null;
        NucleoMobile.Guia guia = ClientTutorialMobile.guiaAtual();
        if (guia != null && estagio.equals(guia.stageId())) {
            String codigo = guia.guideCode();
            String tecnicaGuia = guia.tecnica();
            boolean deTecnica = "TECHNIQUE_BIND".equals(codigo) || "TECHNIQUE_FIRE".equals(codigo)
                    || "MOON_BIND".equals(codigo) || "MOON_FIRE".equals(codigo);
            return deTecnica && tecnicaGuia != null && !tecnicaGuia.isEmpty() ? tecnicaGuia : null;
        }
        // The legacy stage guides Kamehameha only when the current guide does not match the stage.
        return "tecnicas".equals(estagio) ? KAMEHAMEHA : null;
    }

    private static AbstractWidget utilizavel(Screen tela, AbstractWidget w) {
        // Both widget flags must be set, and the widget must still be among the screen's listeners
        // by identity, so a widget dropped by a rebuild is rejected.
        if (w == null || !w.f_93624_ || !w.f_93623_) return null;
        for (GuiEventListener c : tela.m_6702_()) if (c == w) return w;
        return null;
    }

    private static float[] ret(AbstractWidget w) {
        // A box is { x0, y0, x1, y1 }, with the far edges at x plus width and y plus height.
        return new float[] { w.m_252754_(), w.m_252907_(),
                w.m_252754_() + w.m_5711_(), w.m_252907_() + w.m_93694_() };
    }

    private static float[] grupo(List<AbstractWidget> slots, int quantos) {
        // The bounding box of the first quantos slots, or null when fewer are available.
        if (slots.size() < quantos) return null;
        // Extreme starting values let the first widget set all four edges.
        float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        for (int i = 0; i < quantos; ++i) {
            AbstractWidget w = slots.get(i);
            x0 = Math.min(x0, w.m_252754_()); y0 = Math.min(y0, w.m_252907_());
            x1 = Math.max(x1, w.m_252754_() + w.m_5711_());
            y1 = Math.max(y1, w.m_252907_() + w.m_93694_());
        }
        return new float[] { x0, y0, x1, y1 };
    }

    private static int slotEquipado(StatsData stats, String tecnica) {
        if (stats == null) return -1;
        String[] equipados = stats.getTechniques().getEquippedSlots();
        if (equipados == null) return -1;
        // Only the first eight entries count, and the first match wins.
        for (int i = 0; i < equipados.length && i < 8; ++i) {
            if (tecnica.equals(equipados[i])) return i;
        }
        return -1;
    }

    private static boolean[] ocupados(StatsData stats) {
        // Always eight entries. A slot is occupied when it holds a non-null, non-empty id.
        boolean[] resultado = new boolean[8];
        if (stats == null) return resultado;
        String[] equipados = stats.getTechniques().getEquippedSlots();
        if (equipados == null) return resultado;
        for (int i = 0; i < equipados.length && i < resultado.length; ++i) {
            resultado[i] = equipados[i] != null && !equipados[i].isEmpty();
        }
        return resultado;
    }

    /** Desenha anel pulsante e seta em volta da caixa, na escala do menu. */
    static void destacar(GuiGraphics graficos, float escala, float[] caixa) {
        // A 1.2 s cycle. At 300 ms the phase is 0.25, the sine is 1 and onda is 1; at 900 ms onda
        // is 0.
        double fase = (System.currentTimeMillis() % 1_200L) / 1_200.0;
        float onda = (float) ((Math.sin(fase * Math.PI * 2.0) + 1.0) / 2.0);
        PoseStack pose = graficos.m_280168_();
        pose.m_85836_();
        if (escala != 1f) pose.m_85841_(escala, escala, 1f);
        try {
            // Raised depth so the ring draws over the menu's widgets.
            pose.m_252880_(0f, 0f, 400f);
            // Floor and ceil make the integer frame enclose a fractional box.
            int x0 = (int) Math.floor(caixa[0]);
            int y0 = (int) Math.floor(caixa[1]);
            int x1 = (int) Math.ceil(caixa[2]);
            int y1 = (int) Math.ceil(caixa[3]);
            // The pulse goes into the alpha byte: the outer frame ranges over 40 to 110 and the
            // inner over 150 to 255, with a fixed colour.
            int fora = ((int) (40f + 70f * onda) << 24) | 0xFFD24A;
            int dentro = ((int) (150f + 105f * onda) << 24) | 0xFFD24A;
            moldura(graficos, x0 - 2, y0 - 2, x1 + 2, y1 + 2, fora);
            moldura(graficos, x0 - 1, y0 - 1, x1 + 1, y1 + 1, dentro);

            // The arrow is five one-unit columns left of the box, each one unit taller above and
            // below than the last. The tip is at x0+1 and everything moves one unit left while
            // onda is above 0.5.
            int cy = (y0 + y1) / 2;
            int ponta = x0 + 2;
            int anda = onda > 0.5f ? 1 : 0;
            for (int i = 0; i < 5; ++i) {
                int x = ponta - 1 - i - anda;
                graficos.m_280509_(x, cy - i, x + 1, cy + i + 1, 0xFFFFD24A);
            }
        } finally {
            // Undone in finally, so a drawing failure never leaves the scale or depth applied.
            pose.m_85849_();
        }
    }

    private static void moldura(GuiGraphics graficos, int x0, int y0, int x1, int y1, int cor) {
        // Top and bottom strips span the full width, while the side strips leave out the corners.
        // Translucent corners are therefore not painted twice.
        graficos.m_280509_(x0, y0, x1, y0 + 1, cor);
        graficos.m_280509_(x0, y1 - 1, x1, y1, cor);
        graficos.m_280509_(x0, y0 + 1, x0 + 1, y1 - 1, cor);
        graficos.m_280509_(x1 - 1, y0 + 1, x1, y1 - 1, cor);
    }

    private static void card(GuiGraphics graficos, PlanoTecnicas.Plano p, String tecnica,
            StatsData stats, AbstractWidget bind, float escala, List<float[]> essenciais,
            Screen tela, boolean celular) {
        // The variant without a menu reading, which places the card by the fallback rules.
        card(graficos, p, tecnica, stats, bind, escala, essenciais, tela, celular, null);
    }

    private static void card(GuiGraphics graficos, PlanoTecnicas.Plano p, String tecnica,
            StatsData stats, AbstractWidget bind, float escala, List<float[]> essenciais,
            Screen tela, boolean celular, Leitura l) {
        // Nothing is drawn when there is no step or when ClientTutorialMobile.cartaoMinecraftSai()
        // is true.
        if (p.passo() == null || ClientTutorialMobile.cartaoMinecraftSai()) return;
        String nome = nomeDaTecnica(tela, tecnica);
        // The live bind button's text when captured, otherwise the translation of its key.
        String botao = bind != null ? bind.m_6035_().getString()
                : Component.m_237115_(CHAVE_BIND).getString();
        String aba = Component.m_237115_(
                stats != null && stats.getTechniques().getUnlockedTechniques().get(tecnica)
                        instanceof StrikeAttackData ? CHAVE_STRIKE : CHAVE_KI).getString();
        // The step template comes from GuiaMenuTextos and is translated by ClientLang before its
        // placeholders are filled. The short text gets an empty list.
        String texto = preencher(ClientLang.t(GuiaMenuTextos.texto(p.passo(), celular)),
                nome, botao, aba, p.slot(), lista(tela, stats, celular));
        String c = GuiaMenuTextos.curto(p.passo(), celular);
        String curto = c == null ? null : preencher(ClientLang.t(c), nome, botao, aba, p.slot(), "");

        /*
         * Areas que o card deve evitar, convertidas para a escala da tela.
         */
        List<float[]> nivel1 = new ArrayList<>(), nivel2 = new ArrayList<>();
        // Each highlighted box is converted to screen scale with 6 units of margin and added to
        // both levels, so the card never covers the target.
        for (float[] e : essenciais) {
            float[] g = CardDeTela.ret(e[0] * escala, e[1] * escala, e[2] * escala, e[3] * escala, 6f);
            nivel1.add(g);
            nivel2.add(g);
        }

        /*
         * Com a leitura do menu, o card prefere o espaco entre os paineis e
         * evita paineis, abas e a barra de navegacao inferior.
         */
        float prefX, prefY;
        if (l != null) {
            // The panel top, rebuilt from the list top.
            float py = l.inicioLista - LISTA_TOPO;
            float[] esquerdo = { l.esquerda, py,
                    l.esquerda + PAINEL_L + ABA_L + 2f, py + PAINEL_A };
            float[] direito = { l.direita, py,
                    l.direita + PAINEL_L, py + PAINEL_A };
            /* Segundo nivel: apenas a parte inferior do painel direito. */
            float[] tabela = { l.direita, py + 160f,
                    l.direita + PAINEL_L, py + PAINEL_A };
            /* Barra de navegacao inferior. */
            float[] navegacao = { l.largura / 2f - 112f, l.alturaUi - 32f,
                    l.largura / 2f + 112f, l.alturaUi - 8f };
            // The first level avoids both panels and the navigation bar. The second keeps only the
            // lower part of the right panel, from 160 below its top. Both lists go in order to
            // CardDeTela.desenharEmNiveis.
            for (float[] r : new float[][] { esquerdo, direito, navegacao }) {
                nivel1.add(CardDeTela.ret(r[0] * escala, r[1] * escala,
                        r[2] * escala, r[3] * escala, 2f));
            }
            for (float[] r : new float[][] { esquerdo, tabela, navegacao }) {
                nivel2.add(CardDeTela.ret(r[0] * escala, r[1] * escala,
                        r[2] * escala, r[3] * escala, 2f));
            }

            // The midpoint between the left panel with its tabs and the right panel. The preferred
            // x sits 95 to its left, at the panels' top.
            float centro = ((l.esquerda + PAINEL_L + ABA_L + l.direita) / 2f) * escala;
            prefX = centro - 95f;
            prefY = py * escala;
        } else if (!nivel1.isEmpty()) {
            // Without a reading, the card prefers a spot centred 44 above the first target.
            float[] primeira = nivel1.get(0);
            prefX = (primeira[0] + primeira[2]) / 2f - 95f;
            prefY = primeira[1] - 44f;
        } else {
            // With no target at all, it prefers 95 left of half of tela.f_96543_, 8 from the top.
            prefX = tela.f_96543_ / 2f - 95f;
            prefY = 8f;
        }
        CardDeTela.desenharEmNiveis(graficos, CARD, texto, curto, List.of(nivel1, nivel2),
                prefX, prefY);
    }

    private static String preencher(String s, String nome, String botao, String aba,
            int slot, String lista) {
        // {n} is one-based, so slot 2 gives "3"; a negative slot gives an empty string.
        return s.replace("{technique}", nome)
                .replace("{button}", botao)
                .replace("{tab}", aba)
                .replace("{n}", slot >= 0 ? Integer.toString(slot + 1) : "")
                .replace("{list}", lista);
    }

    /**
     * Produces text such as "1 Name, 3 Name", skipping empty slots. Only the first four slots are
     * listed on mobile.
     */
    private static String lista(Screen tela, StatsData stats, boolean celular) {
        if (stats == null) return "";
        String[] equipados = stats.getTechniques().getEquippedSlots();
        if (equipados == null) return "";
        int limite = celular ? 4 : 8;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < limite && i < equipados.length; ++i) {
            if (equipados[i] == null || equipados[i].isEmpty()) continue;
            if (b.length() > 0) b.append(", ");
            b.append(i + 1).append(' ').append(nomeDaTecnica(tela, equipados[i]));
        }
        return b.toString();
    }

    private static String nomeDaTecnica(Screen tela, String id) {
        // The menu's display name is tried first, then the translation key. The raw id is used
        // when the key has no translation, because getString then returns the key itself.
        if (tela instanceof SkillsMenuScreen skills) {
            String n = SKILLS.nome(skills, id);
            if (n != null && !n.isBlank()) return n;
        }
        String chave = "technique.dragonminez." + id;
        String n = Component.m_237115_(chave).getString();
        return n.equals(chave) ? id : n;
    }

    private static String chave(Component c) {
        // The translation key of a translatable message, or null for any other content.
        return c != null && c.m_214077_() instanceof TranslatableContents tc
                ? tc.m_237508_() : null;
    }

    private static String literal(Component c) {
        // The literal text of a plain message, or null.
        return c != null && c.m_214077_() instanceof LiteralContents lc ? lc.f_237368_() : null;
    }

    /**
     * A per-frame reading of the menu in menu units. escala converts its boxes to screen units.
     */
    static final class Leitura {
        String categoria;
        String selecionada;
        boolean vinculando;
        boolean arrastando;
        float rolagem;
        float rolagemAlvo;
        float rolagemMax;
        float escala;
        float esquerda;
        float direita;
        float inicioLista;
        float janela;
        float alturaLinha;
        float largura;
        float alturaUi;
        List<String> nomes;
        AbstractWidget botaoKi;
        AbstractWidget botaoStrike;
    }

    /** Le o estado do SkillsMenuScreen por reflexao; uma falha desliga o guia. */
    private static final class Adaptador {
        /**
         * pronto and quebrado make preparation run until it first succeeds or fails. After
         * quebrar, preparar always returns false.
         */
        private boolean pronto;
        private boolean quebrado;
        private Field categoria, selecionada, vinculando, rolagem, rolagemAlvo,
                rolagemMax, arrastando, esquerda, direita, stats, ki, strike;
        private Method nomes, nomeDaEntrada, escala, largura, altura;
        /**
         * Static constants of the menu, read once. ler uses them to build the list window.
         */
        private int alturaLinha;
        private int visiveis;

        private synchronized boolean preparar() {
            if (pronto) return true;
            if (quebrado) return false;
            try {
                Class<?> c = SkillsMenuScreen.class;
                categoria = campo(c, "currentCategory");
                selecionada = campo(c, "selectedSkill");
                vinculando = campo(c, "isBinding");
                rolagem = campo(c, "currentScroll");
                rolagemAlvo = campo(c, "targetScroll");
                rolagemMax = campo(c, "maxScroll");
                arrastando = campo(c, "isDraggingMainScroll");
                esquerda = campo(c, "currentLeftX");
                direita = campo(c, "currentRightX");
                stats = campo(c, "statsData");
                ki = campo(c, "kiButton");
                strike = campo(c, "stacksButton");
                // getInt(null) reads a static field.
                alturaLinha = campo(c, "SKILL_ITEM_HEIGHT").getInt(null);
                visiveis = campo(c, "MAX_VISIBLE_SKILLS").getInt(null);
                nomes = metodo(c, "getVisibleSkillNames");
                nomeDaEntrada = metodo(c, "getDisplayNameForEntry", String.class);

                Class<?> escalada = Class.forName(
                        "com.dragonminez.client.gui.character.util.ScaledScreen");
                escala = metodo(escalada, "getUiScale");
                largura = metodo(escalada, "getUiWidth");
                altura = metodo(escalada, "getUiHeight");

                // Recusa uma lista com geometria diferente da esperada.
                if (alturaLinha != 20 || visiveis * alturaLinha != 160) {
                    // Only rows 20 units high with eight visible rows (a window of 160) pass. For
                    // example, 24-unit rows throw here and switch the guide off.
                    throw new IllegalStateException("lista com "
                            + visiveis + " linhas de " + alturaLinha);
                }
                pronto = true;
                return true;
            } catch (Throwable t) {
                quebrar("preparo", t);
                return false;
            }
        }

        Leitura ler(SkillsMenuScreen tela) throws Exception {
            if (!preparar()) return null;
            Leitura l = new Leitura();
            Object cat = categoria.get(tela);
            // The category's enum name, compared with "KI" and "STRIKE"; null when it is not an
            // enum.
            l.categoria = cat instanceof Enum<?> e ? e.name() : null;
            l.selecionada = (String) selecionada.get(tela);
            l.vinculando = vinculando.getBoolean(tela);
            l.arrastando = arrastando.getBoolean(tela);
            l.rolagem = rolagem.getFloat(tela);
            l.rolagemAlvo = rolagemAlvo.getFloat(tela);
            l.rolagemMax = rolagemMax.getFloat(tela);
            l.escala = ((Number) escala.invoke(tela)).floatValue();
            l.largura = ((Number) largura.invoke(tela)).floatValue();
            l.alturaUi = ((Number) altura.invoke(tela)).floatValue();
            // Integer fields, stored as floats for the box arithmetic.
            l.esquerda = esquerda.getInt(tela);
            l.direita = direita.getInt(tela);
            int alturaUi = ((Number) altura.invoke(tela)).intValue();
            // Integer division: a height of 301 gives 150 - 105 + 30 = 75.
            l.inicioLista = alturaUi / 2 - PAINEL_Y + LISTA_TOPO;
            l.janela = visiveis * alturaLinha;
            l.alturaLinha = alturaLinha;
            List<String> nomesLista = (List<String>) nomes.invoke(tela);
            l.nomes = nomesLista == null ? List.of() : nomesLista;
            l.botaoKi = ki.get(tela) instanceof AbstractWidget w ? w : null;
            l.botaoStrike = strike.get(tela) instanceof AbstractWidget w ? w : null;
            // Also rejects NaN, because the comparison is negated.
            if (!(l.escala > 0.01f)) return null;
            return l;
        }

        /**
         * Prefers the menu's own stats field and falls back to the local player's capability.
         * Returns null without a player or on failure.
         */
        StatsData stats(Screen tela) {
            try {
                if (tela instanceof SkillsMenuScreen skills && preparar()) {
                    Object v = stats.get(skills);
                    if (v instanceof StatsData d) return d;
                }
            } catch (Throwable ignorado) {}
            try {
                LocalPlayer p = Minecraft.m_91087_().f_91074_;
                if (p == null) return null;
                return (StatsData) StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
            } catch (Throwable t) { return null; }
        }

        String selecionada(SkillsMenuScreen tela) throws Exception {
            return preparar() ? (String) selecionada.get(tela) : null;
        }

        /**
         * Returns null on any failure, so callers fall back to translations.
         */
        String nome(SkillsMenuScreen tela, String id) {
            try {
                return preparar() ? (String) nomeDaEntrada.invoke(tela, id) : null;
            } catch (Throwable t) { return null; }
        }

        /**
         * Writes only the target scroll; failures are ignored.
         */
        void rolarPara(SkillsMenuScreen tela, float valor) {
            try { if (preparar()) rolagemAlvo.setFloat(tela, valor); }
            catch (Throwable ignorado) {}
        }

        /**
         * Logs once. Later calls return immediately.
         */
        synchronized void quebrar(String onde, Throwable t) {
            if (quebrado) return;
            quebrado = true;
            pronto = false;
            ZenkaiCore.LOGGER.warn(
                    "[Tutorial] guia de tecnicas do menu V desligado ({}): {}",
                    onde, t.toString());
        }

        private static Field campo(Class<?> c, String nome) throws NoSuchFieldException {
            // getDeclaredField looks only at this exact class, not its superclasses.
            Field f = c.getDeclaredField(nome);
            f.setAccessible(true);
            return f;
        }

        private static Method metodo(Class<?> c, String nome, Class<?>... tipos)
                throws NoSuchMethodException {
            // Like campo, this finds only methods declared on this class, with exact parameter
            // types.
            Method m = c.getDeclaredMethod(nome, tipos);
            m.setAccessible(true);
            return m;
        }
    }

    /** Flags e contadores do registro de widgets. */
    static Map<String, Object> diagnostico() {
        // Reads registro once so all three values come from the same capture.
        Registro r = registro;
        return Map.of(
                "registro", r != null,
                "bind", r != null && r.bind().get() != null,
                "slots", r == null ? 0 : r.slots().size()
        );
    }
}
