/*
 * Draws the tutorial guide for the quest_aceitar stage over menu screens. When the quest tree is
 * not open, it highlights the menu tab with index 3. On a quest tree screen, it reads the screen
 * state into a Leitura, asks PlanoQuest for the current step and target, highlights that target
 * and draws a text card placed around the screen's panels. Reads go through the shared Adaptador,
 * which uses reflection for the base QuestTreeScreen and accessor methods for ZenkaiQuestScreen. A
 * Throwable while drawing marks the adapter as broken, which disables later reflective reads. The
 * static deslizouEm makes the node slide happen once per screen instance.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.dragonminez.client.gui.character.QuestTreeScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.dragonminez.client.gui.quest.QuestTreeLayoutHelper;
import com.dragonminez.common.quest.Quest;
import com.dragonminez.common.quest.Saga;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.questui.ZenkaiQuestScreen;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.NucleoMobile;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.RoteiroMobile;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.mixin.client.zenkai.QuestTreeAccess;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;

/**
 * Guia do tutorial no menu V: leva o jogador até a primeira quest da saga
 * Saiyan e ao botão que a inicia.
 */
@OnlyIn(Dist.CLIENT)
public final class GuiaQuestTutorial {

    /**
     * desenhar handles the event only for this stage id and returns false for any other.
     */
    static final String ESTAGIO = "quest_aceitar";
    static final String SAGA_ALVO = "saiyan_saga";
    /**
     * Compared only against quests that are not side quests (see alvo), so a side quest with id 1
     * never counts.
     */
    static final int QUEST_ALVO = 1;

    /**
     * When the action button's message carries this key, the button counts as ready to start a
     * quest. Any other key, or a message that is not translatable, counts as busy.
     */
    private static final String CHAVE_START = "gui.dragonminez.quests.start";
    private static final String CARD = "quest";

    /**
     * The node rectangle spans nx..nx+NO and ny..ny+NO in virtual units before it is multiplied by
     * zoom.
     */
    static final int NO = 18; // Tamanho do nó na árvore.

    /**
     * One adapter is shared by every call; its reflective handles are resolved on first use and
     * kept.
     */
    private static final Adaptador QUESTS = new Adaptador();
    // Tela em que o nó já foi deslizado, para deslizar só uma vez.
    private static WeakReference<Screen> deslizouEm = new WeakReference<>(null);

    private GuiaQuestTutorial() {
    }

    /**
     * Fatos lidos da tela de quests.
     */
    static final class Leitura {
        Saga sagaAtual;       // availableSagas.get(currentSagaIndex)
        Saga sagaAlvo;        // availableSagas com id saiyan_saga
        Quest selecionada;
        AbstractWidget acao;
        boolean listaAberta;  // leftPanelRevealProgress > 0.4
        boolean panAnimando;
        boolean arrastando;
        float panX;
        float panY;
        float zoom;
        /**
         * Factor from virtual units to physical pixels; ler rejects readings where it is 0.01 or
         * less.
         */
        float escala;
        float largura;        // getUiWidth()
        float altura;
        /**
         * Rectangles are {left, top, right, bottom}; null means the screen reported no panel, and
         * cruza and card then skip it.
         */
        float[] painelEsquerdo;
        float[] painelDireito;
        float[] retAcao;
        QuestTreeLayoutHelper.TreeLayout layout;
    }

    /**
     * Returns false only when the stage differs or the screen is not a BaseMenuScreen. Otherwise
     * it returns true even when nothing is drawn or drawing failed, so true means the frame
     * belonged to this guide.
     */
    static boolean desenhar(ScreenEvent.Render.Post event, String estagio) {
        if (!ESTAGIO.equals(estagio)) {
            return false;
        }
        Screen screen = event.getScreen();
        if (!(screen instanceof BaseMenuScreen menu)) {
            return false;
        }
        try {
            // Espera a animação do menu terminar.
            if (!menu.isNotAnimating()) {
                // While the menu animates, the frame is claimed but nothing is drawn, so no
                // highlight lands on moving widgets.
                return true;
            }
            GuiGraphics g = event.getGuiGraphics();
            boolean celular = ClientTutorialMobile.noCelular();

            NucleoMobile.Guia guiaMobile = ClientTutorialMobile.guiaAtual();
            // A mobile QUEST_LOCATION guide replaces the quest tree logic with a location text in
            // which {biome} is filled in, and no highlight is drawn.
            if (guiaMobile != null && ESTAGIO.equals(guiaMobile.stageId())
                    && "QUEST_LOCATION".equals(guiaMobile.guideCode())) {
                // A null hint or detail is passed as an empty string through nz.
                RoteiroMobile.Entrada entrada = new RoteiroMobile.Entrada(
                        guiaMobile.stageId(), guiaMobile.guideCode(), "", "", "",
                        nz(guiaMobile.hint()), nz(guiaMobile.detalhe()), -1, -1, -1);
                String texto = ClientLang.t(RoteiroMobile.texto(entrada)).replace("{biome}",
                        RoteiroMobile.nomeDoBioma(guiaMobile.detalhe()));
                // With no Leitura and no rectangles, card keeps its default spot: 95 left of the
                // horizontal center, 8 from the top.
                card(g, texto, null, java.util.List.of(), screen, null);
                return true;
            }

            if (!(screen instanceof QuestTreeScreen tela)) {
                // A rectangle is built from the tab's position only when the tab exists and
                // aba.f_93624_ is set. Otherwise the text is shown without a highlight.
                AbstractWidget aba = ZenkaiTutorialGuia.abaDoMenu(screen, 3);
                float escala = ZenkaiTutorialGuia.escalaDaTela(screen);
                float[] alvo = aba != null && aba.f_93624_
                        ? new float[] { aba.m_252754_(), aba.m_252907_(),
                        aba.m_252754_() + aba.m_5711_(), aba.m_252907_() + aba.m_93694_() }
                        : null;
                if (alvo != null) {
                    GuiaTecnicasTutorial.destacar(g, escala, alvo);
                }
                String texto = ClientLang.t(GuiaMenuTextos.texto(GuiaMenuTextos.Passo.ABA_QUESTS, celular));
                // The scaled tab rectangle is the only essential, so card centers the card on it
                // and places it 44 above its top.
                card(g, texto, null,
                        alvo == null ? java.util.List.of() : java.util.List.of(escalar(alvo, escala)),
                        screen, null);
                return true;
            }

            Leitura l = QUESTS.ler(tela);
            // A null reading (adapter broken, no geometry, or scale or zoom at 0.01 or less) draws
            // nothing but still claims the frame.
            if (l == null) {
                return true;
            }
            Saga atual = l.sagaAtual;
            boolean sagaCerta = atual != null && SAGA_ALVO.equals(atual.getId());
            boolean selecionada = sagaCerta && alvo(l.selecionada);
            // start needs l.acao with both f_93624_ and f_93623_ set and the start key. acaoBusy
            // needs only f_93624_ and any other key, including null from chave.
            boolean start = l.acao != null && l.acao.f_93624_ && l.acao.f_93623_
                    && CHAVE_START.equals(chave(l.acao.m_6035_()));
            boolean acaoBusy = l.acao != null && l.acao.f_93624_
                    && !CHAVE_START.equals(chave(l.acao.m_6035_()));

            QuestTreeLayoutHelper.NodePosition no = null;
            float[] retNo = null;
            if (sagaCerta && l.layout != null) {
                // Only the first node whose quest passes alvo is used, and it is searched for only
                // while the target saga is current.
                for (QuestTreeLayoutHelper.NodePosition n : l.layout.getNodes()) {
                    if (alvo(n.getQuest())) {
                        no = n;
                        break;
                    }
                }
                // ZenkaiQuestScreen supplies the node bounds itself. The base screen needs the
                // node to be VISIBLE and its rectangle computed here.
                if (no != null && tela instanceof ZenkaiQuestScreen nova) {
                    retNo = nova.tutorialNodeBounds(no);
                } else if (no != null && "VISIBLE".equals(QUESTS.visibilidade(tela, no.getQuest()))) {
                    // Espelho das coordenadas virtuais calculadas pela tela.
                    int nx = (int) (no.getPixelX() + l.panX / l.zoom);
                    int ny = (int) (no.getPixelY() + l.panY / l.zoom);
                    float[] r = {nx * l.zoom, ny * l.zoom, (nx + NO) * l.zoom, (ny + NO) * l.zoom};
                    // Só aponta se o nó estiver inteiro na tela e fora dos painéis.
                    boolean dentro = r[0] >= 0 && r[1] >= 0 && r[2] <= l.largura && r[3] <= l.altura
                            && !cruza(r, l.painelEsquerdo) && !cruza(r, l.painelDireito);
                    if (dentro) {
                        retNo = r;
                    }
                }
            }

            // The first flag is always true here; panning and dragging are merged into one flag.
            PlanoQuest.Plano p = PlanoQuest.decidir(new PlanoQuest.Observacao(
                    true, sagaCerta, l.listaAberta, selecionada, start, acaoBusy, retNo != null,
                    l.panAnimando || l.arrastando));

            // The slide happens at most once per screen instance and never during a drag. A newly
            // opened screen is a different instance, so it slides again.
            if (p.passo() == GuiaMenuTextos.Passo.QUEST_ARRASTAR && no != null
                    && deslizouEm.get() != tela && !l.arrastando) {
                deslizouEm = new WeakReference<>(tela);
                QUESTS.deslizar(tela, no); // leva o nó para a vista
            }

            float[] alvo = switch (p.alvo()) {
                // The list band's left edge is clamped to 0, so a panel with a negative x still
                // yields a rectangle starting on screen.
                case FAIXA_LISTA -> l.painelEsquerdo == null ? null : new float[] {
                        Math.max(0, l.painelEsquerdo[0]), l.painelEsquerdo[1],
                        l.painelEsquerdo[2], l.painelEsquerdo[3] };
                case NO -> retNo;
                case START -> l.retAcao;
                default -> null;
            };
            // For the saga choice step on ZenkaiQuestScreen, the screen's saga bounds replace the
            // target chosen above.
            if (p.passo() == GuiaMenuTextos.Passo.SAGA_ESCOLHER && tela instanceof ZenkaiQuestScreen nova) {
                alvo = nova.tutorialSagaBounds(SAGA_ALVO);
            }
            // Example: a target from x 10 to 12.5 is 2.5 wide, so it is dropped and the card is
            // placed without it.
            if (alvo != null && alvo[2] - alvo[0] < 3f) {
                // Descarta alvos estreitos demais.
                alvo = null;
            }
            // The highlight is drawn before the step check, so a target still shows when the plan
            // has no step.
            if (alvo != null) {
                GuiaTecnicasTutorial.destacar(g, l.escala, alvo);
            }
            if (p.passo() == null) {
                return true; // sem passo, sem card
            }
            // nomeDaSaga returns the literal saiyan_saga when the target saga is not in the list.
            String nomeSaga = QUESTS.nomeDaSaga(tela, l.sagaAlvo);
            String nomeQuest = no == null ? "" : Component.m_237115_(no.getQuest().getTitle()).getString();
            // The {button} text is the button's current label, or the translated start key when
            // there is no button.
            String rotuloVoltar = l.acao == null ? Component.m_237115_(CHAVE_START).getString()
                    : l.acao.m_6035_().getString();
            String texto = preencher(ClientLang.t(GuiaMenuTextos.texto(p.passo(), celular)),
                    nomeSaga, nomeQuest, rotuloVoltar);
            // The short text is optional; null passes through to card as no short text.
            String curtoBruto = GuiaMenuTextos.curto(p.passo(), celular);
            String curto = curtoBruto == null ? null : preencher(ClientLang.t(curtoBruto),
                    nomeSaga, nomeQuest, rotuloVoltar);
            java.util.List<float[]> essenciais = new ArrayList<>();
            if (alvo != null) {
                essenciais.add(escalar(alvo, l.escala));
            }
            card(g, texto, curto, essenciais, screen, l);
        } catch (Throwable t) {
            // Uma falha desliga o guia em vez de se repetir a cada quadro.
            QUESTS.quebrar("desenho", t);
        }
        return true;
    }

    /**
     * Null-safe match of the target quest: it must not be a side quest and its id must equal
     * QUEST_ALVO.
     */
    private static boolean alvo(Quest q) {
        return q != null && !q.isSideQuest() && q.getId() == QUEST_ALVO;
    }

    /**
     * Strict overlap test. Example: a {0,0,10,10} and b {10,0,20,10} give min(10,20)=10 >
     * max(0,10)=10, which is false, so touching edges do not count. A null b never overlaps.
     */
    private static boolean cruza(float[] a, float[] b) {
        return b != null && Math.min(a[2], b[2]) > Math.max(a[0], b[0])
                && Math.min(a[3], b[3]) > Math.max(a[1], b[1]);
    }

    /**
     * Converts a virtual {left, top, right, bottom} rectangle to physical pixels by multiplying
     * every edge by e.
     */
    private static float[] escalar(float[] r, float e) {
        return CardDeTela.ret(r[0] * e, r[1] * e, r[2] * e, r[3] * e, 6);
    }

    /**
     * Replaces every occurrence of each placeholder, in the order saga, quest, button.
     */
    private static String preencher(String s, String saga, String quest, String botao) {
        return s.replace("{saga}", saga).replace("{quest}", quest).replace("{button}", botao);
    }

    /**
     * Returns the translation key only for a translatable component, and null for null or any
     * other content.
     */
    private static String chave(Component c) {
        return c != null && c.m_214077_() instanceof TranslatableContents tc
                ? tc.m_237508_() : null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Desenha o card do guia evitando os retângulos de cada nível.
     */
    private static void card(GuiGraphics g, String texto, String curto,
                             java.util.List<float[]> essenciais, Screen tela, Leitura l) {
        // When cartaoMinecraftSai is true, no card is drawn at all; highlights drawn earlier
        // remain.
        if (ClientTutorialMobile.cartaoMinecraftSai()) {
            return;
        }
        // Two avoidance levels both start from the essential rectangles. They differ only in that
        // level two covers just the bottom 36 units of the right panel.
        java.util.List<float[]> nivel1 = new ArrayList<>(essenciais);
        java.util.List<float[]> nivel2 = new ArrayList<>(essenciais);
        float prefX = tela.f_96543_ / 2f - 95;
        float prefY = 8;
        if (l == null && !essenciais.isEmpty()) {
            float[] a = essenciais.get(0);
            prefX = (a[0] + a[2]) / 2f - 95;
            prefY = a[1] - 44;
        }
        if (l != null) { // virtual × scale: a posição dos widgets em pixel físico
            float e = l.escala;
            // Example: width 400 and height 240 give a bar from x 88 to 312 and y 208 to 232,
            // scaled by e below.
            float[] nav = {l.largura / 2f - 112, l.altura - 32, l.largura / 2f + 112, l.altura - 8};
            nivel1.add(CardDeTela.ret(nav[0] * e, nav[1] * e, nav[2] * e, nav[3] * e, 2));
            nivel2.add(CardDeTela.ret(nav[0] * e, nav[1] * e, nav[2] * e, nav[3] * e, 2));
            if (l.painelDireito != null) {
                float[] d = l.painelDireito;
                nivel1.add(CardDeTela.ret(d[0] * e, d[1] * e, d[2] * e, d[3] * e, 2));
                nivel2.add(CardDeTela.ret(d[0] * e, (d[3] - 36) * e, d[2] * e, d[3] * e, 2));
            }
            if (l.painelEsquerdo != null && l.listaAberta) {
                float[] s = l.painelEsquerdo;
                nivel1.add(CardDeTela.ret(Math.max(0, s[0]) * e, s[1] * e, s[2] * e, s[3] * e, 2));
                nivel2.add(CardDeTela.ret(Math.max(0, s[0]) * e, s[1] * e, s[2] * e, s[3] * e, 2));
            }
        }
        // Level one is passed before level two.
        CardDeTela.desenharEmNiveis(g, CARD, texto, curto, java.util.List.of(nivel1, nivel2), prefX, prefY);
    }

    /** Todas as referências ao menu original ficam presas aqui. */
    private static final class Adaptador {
        /**
         * pronto is set once all handles resolve. quebrado is set by the first failure and is
         * never cleared, so preparar stops retrying.
         */
        private boolean pronto;
        private boolean quebrado;
        private java.lang.reflect.Field sagas;
        private java.lang.reflect.Field indice;
        private java.lang.reflect.Field selecionada;
        private java.lang.reflect.Field acao;
        private java.lang.reflect.Field revelaEsquerda;
        private java.lang.reflect.Field panX;
        private java.lang.reflect.Field panY;
        private java.lang.reflect.Field zoom;
        private java.lang.reflect.Field layout;
        private java.lang.reflect.Field animandoPan;
        private java.lang.reflect.Field arrastando;
        private java.lang.reflect.Method painelEsquerdo;
        private java.lang.reflect.Method painelDireito;
        private java.lang.reflect.Method visibilidade;
        private java.lang.reflect.Method nomeSaga;
        private java.lang.reflect.Method deslizar;
        private java.lang.reflect.Method escala;
        private java.lang.reflect.Method largura;
        private java.lang.reflect.Method altura;
        private java.lang.reflect.Method rx;
        private java.lang.reflect.Method ry;
        private java.lang.reflect.Method rw;
        private java.lang.reflect.Method rh;

        /**
         * Synchronized so that two callers do not resolve handles at once. Any missing member
         * throws and routes to quebrar.
         */
        private synchronized boolean preparar() {
            if (pronto) return true;
            if (quebrado) return false;
            try {
                Class<?> c = QuestTreeScreen.class;
                sagas = campo(c, "availableSagas");
                indice = campo(c, "currentSagaIndex");
                selecionada = campo(c, "selectedQuest");
                acao = campo(c, "actionButton");
                revelaEsquerda = campo(c, "leftPanelRevealProgress");
                panX = campo(c, "panX");
                panY = campo(c, "panY");
                zoom = campo(c, "zoom");
                layout = campo(c, "currentLayout");
                animandoPan = campo(c, "isAnimatingPan");
                arrastando = campo(c, "isDraggingTree");
                painelEsquerdo = metodo(c, "getLeftPanelRect");
                painelDireito = metodo(c, "getRightPanelRect");
                visibilidade = metodo(c, "getNodeVisibility", Quest.class);
                nomeSaga = metodo(c, "getSagaDisplayName", Saga.class);
                deslizar = metodo(c, "slideToNode", QuestTreeLayoutHelper.NodePosition.class);
                // Loaded by name, so an absent class fails here as a Throwable, not at link time.
                Class<?> escalada = Class.forName("com.dragonminez.client.gui.character.util.ScaledScreen");
                escala = metodo(escalada, "getUiScale");
                largura = metodo(escalada, "getUiWidth");
                altura = metodo(escalada, "getUiHeight");
                Class<?> ret = Class.forName(
                        "com.dragonminez.client.gui.character.QuestTreeScreen$PanelRect");
                rx = metodo(ret, "x");
                ry = metodo(ret, "y");
                rw = metodo(ret, "width");
                rh = metodo(ret, "height");
                pronto = true;
                return true;
            } catch (Throwable t) {
                quebrar("preparo", t);
                return false;
            }
        }

        /**
         * The Zenkai path needs no reflection. The base path needs preparar to succeed, and it
         * returns null otherwise.
         */
        Leitura ler(QuestTreeScreen tela) throws Exception {
            if (tela instanceof ZenkaiQuestScreen nova) {
                return lerZenkai(nova);
            }
            if (!preparar()) return null;
            Leitura l = new Leitura();
            List<Saga> lista = (List<Saga>) sagas.get(tela);
            int i = indice.getInt(tela);
            // An index outside the list gives no current saga instead of throwing.
            l.sagaAtual = lista != null && i >= 0 && i < lista.size() ? lista.get(i) : null;
            if (lista != null) {
                for (Saga s : lista) {
                    // The loop does not stop early, so the last saga with the target id wins.
                    if (SAGA_ALVO.equals(s.getId())) {
                        l.sagaAlvo = s;
                    }
                }
            }
            l.selecionada = (Quest) selecionada.get(tela);
            // Any value that is not an AbstractWidget is treated as no button.
            l.acao = acao.get(tela) instanceof AbstractWidget w ? w : null;
            if (l.acao != null) {
                l.retAcao = new float[] { l.acao.m_252754_(), l.acao.m_252907_(),
                        l.acao.m_252754_() + l.acao.m_5711_(), l.acao.m_252907_() + l.acao.m_93694_() };
            }
            // Lista considerada aberta acima de 40% da revelação.
            l.listaAberta = revelaEsquerda.getFloat(tela) > 0.4f;
            l.panAnimando = animandoPan.getBoolean(tela);
            l.arrastando = arrastando.getBoolean(tela);
            l.panX = panX.getFloat(tela);
            l.panY = panY.getFloat(tela);
            l.zoom = zoom.getFloat(tela);
            l.escala = ((Number) escala.invoke(tela)).floatValue();
            l.largura = ((Number) largura.invoke(tela)).floatValue();
            l.altura = ((Number) altura.invoke(tela)).floatValue();
            l.painelEsquerdo = retangulo(painelEsquerdo.invoke(tela));
            l.painelDireito = retangulo(painelDireito.invoke(tela));
            l.layout = layout.get(tela) instanceof QuestTreeLayoutHelper.TreeLayout t ? t : null;
            // Rejecting scale or zoom at 0.01 or less prevents dividing by a zero zoom in
            // desenhar.
            return l.escala > 0.01f && l.zoom > 0.01f ? l : null;
        }

        /**
         * Reads through the QuestTreeAccess mixin and the screen's tutorial geometry. The list
         * always counts as open, zoom is fixed at 1, and pan and pan animation stay at their
         * defaults. It returns null when there is no geometry.
         */
        private Leitura lerZenkai(ZenkaiQuestScreen tela) {
            ZenkaiQuestScreen.TutorialGeometry geo = tela.tutorialGeometry();
            if (geo == null) return null;
            QuestTreeAccess n = (QuestTreeAccess) (Object) tela;
            Leitura l = new Leitura();
            List<Saga> lista = n.zenkai$sagas();
            int i = n.zenkai$sagaIndex();
            l.sagaAtual = i >= 0 && i < lista.size() ? lista.get(i) : null;
            for (Saga s : lista) {
                if (SAGA_ALVO.equals(s.getId())) l.sagaAlvo = s;
            }
            l.selecionada = n.zenkai$selected();
            // The action widget is read only when the geometry reports an action rectangle.
            l.acao = geo.action() == null ? null : (AbstractWidget) (Object) n.zenkai$action();
            l.retAcao = geo.action();
            l.listaAberta = true;
            l.arrastando = geo.dragging();
            l.zoom = 1f;
            l.escala = geo.scale();
            l.largura = geo.width();
            l.altura = geo.height();
            l.painelEsquerdo = geo.left();
            l.painelDireito = geo.right();
            l.layout = n.zenkai$layout();
            return l;
        }

        /**
         * Converts x, y, width, height into {left, top, right, bottom}.
         */
        private float[] retangulo(Object r) throws Exception {
            if (r == null) return null;
            float x = ((Number) rx.invoke(r)).floatValue();
            float y = ((Number) ry.invoke(r)).floatValue();
            return new float[] { x, y,
                    x + ((Number) rw.invoke(r)).floatValue(), y + ((Number) rh.invoke(r)).floatValue() };
        }

        /**
         * Any failure returns an empty string, which never equals VISIBLE, so the node is then not
         * pointed at.
         */
        String visibilidade(QuestTreeScreen tela, Quest q) {
            try {
                Object v = visibilidade.invoke(tela, q);
                return v instanceof Enum<?> e ? e.name() : "";
            } catch (Throwable t) {
                return "";
            }
        }

        /**
         * Falls back to the saga id when the reflective call returns null or throws.
         */
        String nomeDaSaga(QuestTreeScreen tela, Saga s) {
            if (s == null) return "saiyan_saga";
            if (tela instanceof ZenkaiQuestScreen) {
                return ((QuestTreeAccess) tela).zenkai$sagaName(s);
            }
            try {
                Object n = nomeSaga.invoke(tela, s);
                return n == null ? s.getId() : n.toString();
            } catch (Throwable t) {
                return s.getId();
            }
        }

        /**
         * A failed slide is ignored; the guide keeps drawing without it.
         */
        void deslizar(QuestTreeScreen tela, QuestTreeLayoutHelper.NodePosition no) {
            if (tela instanceof ZenkaiQuestScreen nova) {
                nova.revealTutorialNode(no);
                return;
            }
            try {
                deslizar.invoke(tela, no);
            } catch (Throwable ignored) {
            }
        }

        /**
         * Only the first failure is logged. Resetting pronto makes preparar return false from then
         * on.
         */
        synchronized void quebrar(String onde, Throwable t) {
            if (quebrado) return;
            quebrado = true;
            pronto = false;
            ZenkaiCore.LOGGER.warn("[Tutorial] guia da quest do menu V desligado ({}): {}",
                    onde, t.toString());
        }

        /**
         * getDeclaredField sees only members declared on c itself, not inherited ones.
         */
        private static Field campo(Class<?> c, String nome) throws NoSuchFieldException {
            Field f = c.getDeclaredField(nome);
            f.setAccessible(true);
            return f;
        }

        private static Method metodo(Class<?> c, String nome, Class<?>... tipos)
                throws NoSuchMethodException {
            Method m = c.getDeclaredMethod(nome, tipos);
            m.setAccessible(true);
            return m;
        }
    }
}
