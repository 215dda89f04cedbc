/*
 * Draws and drives a scaled mission window with five tabs. Three period tabs list server-sent
 * missions with TRACK, CLAIM or DONE controls, a goals tab groups entries into collapsible
 * categories, and the fifth tab only hands off to DmzSagaMenuOpener. Server data arrives through
 * setData, setGoals, setExtras and setTutorialSession. Each render recomputes the layout, rebuilds
 * the clickable rectangle lists and the hover payloads, and the click handler then tests the
 * rectangles left by the last frame. All layout uses virtual coordinates divided by uiScale, so
 * mouse positions are divided the same way before any hit test.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.hud.CardDeTela;
import com.brarato.yggdrasilremake.client.zenkai.hud.GuiaContextos;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialHud;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.tutorial.GokuTutorialClient;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.NucleoMobile;
import com.brarato.yggdrasilremake.common.zenkai.net.CancelQuestC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ClaimRewardC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.MenuExtrasS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenGoalsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenMissionsS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ToggleTrackC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.TutorialGoalsShownC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.questui.QuestUiMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tela de missoes: abas DAILY / WEEKLY / MONTHLY com nome, descricao,
 * progresso e TRACK no HUD; GOALS mostra as metas por categoria; SAGA abre o
 * menu do DmzSaga.
 */
public class MissionsScreen extends Screen {

    // paleta
    private static final int GREEN_FILL = 0xFFB0D78C;
    private static final int ORANGE = 0xFFFC9C00;
    private static final int GOLD = 0xFFFFBC62;
    private static final int GUIA_OURO = 0xFFFFE45C;
    private static final int DIM_TEXT = 0xFFA99D8A;
    private static final int LOCK_GREY = 0xFF797367;
    private static final int SLOT_BG = 0xFF26221B;
    private static final int ROW_H = 36;
    private static final int FOOTER_H = 43;
    private static final int BUTTON_H = 19;
    /**
     * Order matches the tab indices: 0 to 2 are the period tabs read by group() and tabPeriod(), 3
     * is goals and 4 is saga; tabRects is sized from this array.
     */
    private static final String[] TAB_NAMES = {"DAILY", "WEEKLY", "MONTHLY", "GOALS", "SAGA"};
    // indice da aba GOALS (metas) e SAGA (atalho para o menu do DmzSaga)
    private static final int TAB_GOALS = 3;
    private static final int TAB_SAGA = 4;

    /**
     * Mission lists for the three period tabs; render and the click handler dereference it with no
     * null check, so the constructor and setData need a non-null packet.
     */
    private OpenMissionsS2C data;
    // metas do jogador (aba GOALS), recebidas do servidor
    private OpenGoalsS2C goals;
    // extras das missoes (recompensas, estado de claim)
    private MenuExtrasS2C extras;
    // atalho (periodo,id) -> extra, pra achar no desenho da linha
    private final Map<String, MenuExtrasS2C.MissionExtra> extrasByToken = new HashMap<>();
    /**
     * Index into TAB_NAMES. The click handler never stores TAB_SAGA here because that tab only
     * opens another menu, so the value stays between 0 and 3.
     */
    private int tab;
    // tutorial: com esta sessao, mostrar a aba GOALS envia TutorialGoalsShownC2S uma vez
    private java.util.UUID tutorialSession;
    private boolean tutorialGoalsSent;

    // passeio guiado da tela de missoes; viuGoalsTutorial marca que a aba GOALS
    // ja foi aberta
    private boolean passeioTutorial;
    private boolean viuGoalsTutorial;

    // viewport virtual escalado para telas pequenas demais
    private float uiScale = 1.0F;
    /**
     * Screen size divided by uiScale; every position and clamp in this class is measured against
     * these virtual bounds.
     */
    private int uiWidth;
    private int uiHeight;
    /**
     * Null until the first render; inside() returns false for null, so a click arriving before
     * that misses the close button.
     */
    private int[] closeButton;
    /**
     * Full texts of a cut-off name, description or progress label under the mouse; shown as a
     * plain tooltip only when no other hover payload was set this frame.
     */
    private List<Component> hoverPlainText;


    // areas das abas [x, y, w, h] + rects dos botoes desenhados nesta render
    private final int[][] tabRects = new int[TAB_NAMES.length][4];
    /**
     * Each entry is [x, y, w, h, index into group().entries()], rebuilt every render and read by
     * the next click.
     */
    private final List<int[]> trackButtons = new ArrayList<>();
    // categorias de metas expandidas (por padrao tudo colapsado)
    private final Set<String> expandedGoalCats = new HashSet<>();
    /**
     * goalCatRects and goalCatIds are parallel lists, with position i of one belonging to position
     * i of the other; only unlocked headers drawn this frame are added.
     */
    private final List<int[]> goalCatRects = new ArrayList<>();
    private final List<String> goalCatIds = new ArrayList<>();
    // botoes CLAIM: [x,y,w,h,indice na lista]
    private final List<int[]> claimButtons = new ArrayList<>();
    // botoes do rodape
    private int[] storyButton;  // alterna o HUD da story
    private int[] sideButton;   // alterna o HUD das side quests
    private int[] dropButton;
    // hover da aba GOALS: item craftavel da meta -> mostra a receita embutida
    private String hoverRecipeItem;
    // hover de qualquer aba: recompensa da missao (payload do servidor)
    private List<String> hoverRewardLines;
    // hover do "+": detalhes da meta (payload do servidor)
    private List<String> hoverDetailLines;

    /**
     * The tutorial walkthrough flag is seeded here from the current stage; desenharGuiaMissoes can
     * later switch it on, and nothing switches it off.
     */
    public MissionsScreen(OpenMissionsS2C data) {
        super(Component.m_237113_("Missions"));
        this.data = data;
        // passeio ativo se o stage atual do tutorial for o das missoes
        this.passeioTutorial = GuiaContextos.passeioMissoes(ZenkaiTutorialHud.stageId());
    }

    @Override
    protected void m_7856_() {
        // Layout depends on the screen size fields, so it is computed here and again at the start
        // of every render.
        computeWindow();
    }

    /** Atualiza as missoes recebidas do servidor. */
    public void setData(OpenMissionsS2C data) {
        this.data = data;
        // The stored rectangles carry indices into the old lists; clearing them stops a click
        // before the next render from claiming or tracking a different mission at a stale index.
        this.trackButtons.clear();
        this.claimButtons.clear();
    }

    /** Metas (aba GOALS) recebidas do servidor. */
    public void setGoals(OpenGoalsS2C goals) {
        this.goals = goals;
        // Claim indices on the goals tab point into goals.entries, and the category rectangles
        // belong to the old rows, so both are dropped with the old packet.
        this.claimButtons.clear();
        this.goalCatRects.clear();
        this.goalCatIds.clear();
    }

    /** Sessao do passeio de tutorial (usada ao mostrar a aba GOALS). */
    public void setTutorialSession(java.util.UUID nonce) {
        this.tutorialSession = nonce;
        // A new session re-arms the one-time TutorialGoalsShownC2S send in render.
        this.tutorialGoalsSent = false;
    }

    /** Progresso + recompensas das missoes. */
    public void setExtras(MenuExtrasS2C extras) {
        this.extras = extras;
        // The map is rebuilt from scratch so missions missing from the new packet stop matching.
        // Keys use the same period:id form as extraFor, e.g. period 1 and id abc give "1:abc".
        this.extrasByToken.clear();
        for (MenuExtrasS2C.MissionExtra e : extras.missions) {
            extrasByToken.put(e.period() + ":" + e.missionId(), e);
        }
    }

    private MenuExtrasS2C.MissionExtra extraFor(byte period, String missionId) {
        // Null when no extras packet has arrived or no entry matches; drawRow then treats a done
        // mission as already claimed.
        return extras == null ? null : extrasByToken.get(period + ":" + missionId);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private OpenMissionsS2C.Group group() {
        // Tab 3 falls into the default branch and returns daily, so callers test TAB_GOALS first
        // wherever the goals tab must differ.
        return switch (tab) {
            case 1 -> data.weekly;
            case 2 -> data.monthly;
            default -> data.daily;
        };
    }

    // periodo do protocolo (0 diaria, 1 semanal, 2 mensal) da aba visivel
    private byte tabPeriod() {
        // Must stay aligned with group(): this byte goes into ClaimRewardC2S, ToggleTrackC2S and
        // the extras lookup, so it has to name the period of the list on screen.
        return switch (tab) {
            case 1 -> 1;
            case 2 -> 2;
            default -> 0;
        };
    }

    private int listEntryCount() {
        if (tab == TAB_GOALS) {
            // The goals tab counts visible rows, headers plus entries of expanded categories, so
            // the scroll range shrinks and grows as categories collapse and open.
            return goalRows().size();
        }
        return group().entries().size();
    }

    // rolagem da lista (roda: ROW_H px por passo)
    private int scroll;
    private int maxScroll;
    private int thumbH;
    private boolean draggingScroll;
    /**
     * Distance from the thumb's top to the pointer when the drag began; scrollTo subtracts it so
     * the thumb does not jump under the cursor.
     */
    private double scrollGrab;

    // ---- metas (aba GOALS): categorias colapsaveis ----
    /** entryIndex < 0 = linha de categoria (colapsavel); senao, meta dentro dela. */
    private record GoalRow(String catId, Component catName, int entryIndex) {}

    private List<GoalRow> goalRows() {
        List<GoalRow> rows = new ArrayList<>();
        if (goals == null) return rows;
        // LinkedHashMap keeps categories in order of first appearance, each mapping to indices
        // into goals.entries.
        LinkedHashMap<String, List<Integer>> byCat = new LinkedHashMap<>();
        for (int i = 0; i < goals.entries.size(); i++) {
            byCat.computeIfAbsent(goals.entries.get(i).categoryId(), k -> new ArrayList<>()).add(i);
        }
        for (Map.Entry<String, List<Integer>> cat : byCat.entrySet()) {
            List<Integer> idxs = cat.getValue();
            // The header takes its name from the first entry of the category. Example: entries in
            // categories A, B, A give header A, then entries 0 and 2 if A is expanded, then header
            // B.
            rows.add(new GoalRow(cat.getKey(), goals.entries.get(idxs.get(0)).categoryName(), -1));
            boolean locked = goals.entries.get(idxs.get(0)).categoryLocked();
            // A locked category never lists its entries, even if its id is still in
            // expandedGoalCats.
            if (!locked && expandedGoalCats.contains(cat.getKey())) {
                for (int i : idxs) rows.add(new GoalRow(cat.getKey(), null, i));
            }
        }
        return rows;
    }

    /**
     * Calcula a escala uniforme do viewport virtual e a posicao da janela. A
     * lista rola apenas entre o cabecalho e o rodape fixos da janela.
     */
    private void computeWindow() {
        // Scale shrinks uniformly until a 470 by 380 virtual area fits, never above 1 and never
        // below 0.1. Example: f_96543_ 376 and f_96544_ 380 give min(0.8, 1.0) = 0.8, so uiWidth
        // becomes 470.
        uiScale = Math.max(0.1F, Math.min(1.0F,
                Math.min(f_96543_ / 470.0F, f_96544_ / 380.0F)));
        uiWidth = Math.round(f_96543_ / uiScale);
        uiHeight = Math.round(f_96544_ / uiScale);
        // The window keeps a 14 px margin on each side and is capped at 438 by 320.
        winW = Math.min(uiWidth - 28, 438);
        winH = Math.min(uiHeight - 28, 320);
        winX = (uiWidth - winW) / 2;
        // centraliza a moldura junto com o titulo acima dela
        winY = (uiHeight - winH + 26 - 22) / 2;
        listY = winY + 70;
        // 70 px hold the title row, summary and tabs; the footer and a 9 px gap come off the
        // bottom, so winH 320 gives a 198 px list.
        listH = winH - 70 - FOOTER_H - 9;
        // The list height or row count may have shrunk since the last frame, so the current scroll
        // is pulled back into range.
        clampScroll();
    }

    private void clampScroll() {
        int contentH = listEntryCount() * ROW_H;
        maxScroll = Math.max(0, contentH - listH);
        // maxScroll is 0 when all rows fit, e.g. 5 rows of 36 = 180 within 198. The thumb is listH
        // * listH / contentH, e.g. 198 * 198 / 720 = 54, at least 18 px and never taller than the
        // track.
        scroll = Mth.m_14045_(scroll, 0, maxScroll);
        // thumb proporcional a fatia visivel (minimo 18px); sem overflow, ocupa a trilha
        thumbH = Math.min(listH, Math.max(18, contentH == 0 ? listH : listH * listH / contentH));
    }

    private int winX;
    private int winY;
    private int winW;
    private int winH;
    private int listY;
    private int listH;

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick);
        // Layout is redone every frame so a resized screen takes effect at once.
        computeWindow();
        // Mouse coordinates are divided by uiScale to match the scaled drawing below.
        int mx = (int) (mouseX / uiScale), my = (int) (mouseY / uiScale);
        // Rectangles and hover payloads are rebuilt by the draw calls below; resetting them first
        // means a tooltip or button exists only if this frame drew it.
        trackButtons.clear();
        claimButtons.clear();
        goalCatRects.clear();
        goalCatIds.clear();
        hoverRecipeItem = null;
        hoverRewardLines = null;
        hoverDetailLines = null;
        hoverPlainText = null;

        g.m_280168_().m_85836_();
        // Everything until the matching pop is drawn in virtual units and scaled to the screen
        // here.
        g.m_280168_().m_85841_(uiScale, uiScale, 1.0F);
        MissionsUi.windowFrame(g, winX, winY, winW, winH, MissionsUi.Title.MISSIONS);
        // The goals tab shows its completed count; the period tabs show the group's reset text.
        String summary = tab == TAB_GOALS ? goalsSummary() : group().resetIn();
        int closeX = winX + winW - 30, closeY = winY + 15;
        closeButton = new int[]{closeX, closeY, 16, 16};
        MissionsUi.close(g, f_96547_, closeX, closeY, 16, inside(mx, my, closeButton));
        // The summary gets what remains of the window after the close button and at least 92 px
        // reserved for the title, and is cut to fit before being right-aligned against the close
        // button.
        int summaryW = winW - 68 - Math.max(92, f_96547_.m_92895_(ClientLang.t("MISSIONS")) + 22);
        String fittedSummary = MissionsUi.fit(f_96547_, summary, summaryW);
        MissionsUi.text(g, f_96547_, fittedSummary,
                closeX - 12 - f_96547_.m_92895_(fittedSummary), winY + 20, DIM_TEXT);

        // abas: largura fixa, 5 na mesma linha
        int tabW = (winW - 28 - 5 * 4) / 5;
        // With winW 438 each tab is (438 - 28 - 20) / 5 = 78 wide, spaced 83 apart.
        int tx = winX + 14;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            int[] r = {tx, winY + 41, tabW, BUTTON_H + 2};
            // Stored for the click handler and for the tutorial highlight, which reads these
            // rectangles after the pose is popped.
            tabRects[i] = r;
            MissionsUi.button(g, f_96547_, ClientLang.t(TAB_NAMES[i]), tx, r[1], tabW, r[3],
                    i == tab, inside(mx, my, r));
            tx += tabW + 5;
        }

        // lista com clip
        scissor(g, winX + 6, listY, winW - 12, listH);
        // Rows drawn inside the clip get cut at the list edges while scrolling; hover checks clamp
        // to the same band.
        if (tab == TAB_GOALS) drawGoalsList(g, mx, my);
        else drawMissionsList(g, mx, my);
        g.m_280618_();

        // scrollbar da lista (realcada no hover ou arrastando)
        MissionsUi.scrollbar(g, winX + winW - 10,
                listY, listH, listEntryCount() * ROW_H, scroll,
                draggingScroll || (mx >= winX + winW - 14 && mx < winX + winW - 4
                        && my >= listY && my < listY + listH));

        // The footer is drawn before the tooltips so they cover it. Only one tooltip appears per
        // frame, in the order details, recipe, rewards, then cut-off text, because several hover
        // writers can fire in the same frame.
        drawFooter(g, mx, my);

        // tooltips (detalhes, receita, recompensa ou texto cortado), por cima de tudo
        if (hoverDetailLines != null && !hoverDetailLines.isEmpty()) {
            drawLinesTooltip(g, mx, my, ClientLang.t("DETAILS"), hoverDetailLines);
        } else if (hoverRecipeItem != null) {
            drawRecipePanel(g, mx, my, hoverRecipeItem);
        } else if (hoverRewardLines != null && !hoverRewardLines.isEmpty()) {
            drawLinesTooltip(g, mx, my, ClientLang.t("REWARDS"), hoverRewardLines);
        } else if (hoverPlainText != null) {
            // Cut-off text is shown with an empty title, which drops the heading space in
            // drawLinesTooltip.
            List<String> lines = new ArrayList<>();
            for (Component c : hoverPlainText) lines.add(c.getString());
            drawLinesTooltip(g, mx, my, "", lines);
        }

        // The tutorial overlay below is drawn after the pop, so it scales its own coordinates by
        // uiScale.
        g.m_280168_().m_85849_();
        // tutorial: avisa o servidor uma vez que a aba GOALS desta sessao foi mostrada
        if (tab == TAB_GOALS && goals != null && tutorialSession != null && !tutorialGoalsSent
                && f_96541_ != null && f_96541_.f_91080_ == this) {
            // The flag is set before sending so later frames do not repeat the packet for the same
            // session.
            tutorialGoalsSent = true;
            ZenkaiNet.sendToServer(new TutorialGoalsShownC2S(tutorialSession));
        }
        // destaque do passeio do tutorial
        desenharGuiaMissoes(g);
    }

    private void drawFooter(GuiGraphics g, int mx, int my) {
        // The footer sits 7 px above the window bottom, with a 1 px divider at its top edge.
        int top = winY + winH - FOOTER_H - 7;
        g.m_280509_(winX + 14, top, winX + winW - 14, top + 1, 0xFF322D25);
        // Both HUD toggles stay null without a goals packet, so clicks skip them until setGoals
        // runs.
        storyButton = null;
        sideButton = null;
        int x = winX + 14, y = top + 8;
        int dropW = 82;
        dropButton = new int[]{x, y, dropW, BUTTON_H};
        MissionsUi.button(g, f_96547_, ClientLang.t("DROP QUEST"), x, y, dropW, BUTTON_H,
                false, inside(mx, my, dropButton));
        if (goals != null) {
            // os dois botoes dividem o espaco restante do rodape
            int toggleW = (winW - 28 - dropW - 20) / 2;
            // With winW 438 each toggle is (438 - 28 - 82 - 20) / 2 = 154 wide, placed after DROP
            // QUEST with 10 px gaps.
            int sx = x + dropW + 10;
            sideButton = new int[]{sx, y, toggleW, BUTTON_H};
            storyButton = new int[]{sx + toggleW + 10, y, toggleW, BUTTON_H};
            // Labels read the goals packet; clicking only sends a packet, so a label changes when
            // a new goals packet arrives through setGoals.
            String side = ClientLang.t(goals.sideHidden ? "SIDE HUD: OFF" : "SIDE HUD: ON");
            String story = ClientLang.t(goals.storyHidden ? "STORY HUD: OFF" : "STORY HUD: ON");
            MissionsUi.button(g, f_96547_, side, sideButton[0], y, toggleW, BUTTON_H,
                    false, inside(mx, my, sideButton));
            MissionsUi.button(g, f_96547_, story, storyButton[0], y, toggleW,
                    BUTTON_H, false, inside(mx, my, storyButton));
            // sublinhado laranja no HUD ativo
            if (!goals.sideHidden) g.m_280509_(sideButton[0] + 2, y + BUTTON_H - 2,
                    sideButton[0] + toggleW - 2, y + BUTTON_H - 1, ORANGE);
            if (!goals.storyHidden) g.m_280509_(storyButton[0] + 2, y + BUTTON_H - 2,
                    storyButton[0] + toggleW - 2, y + BUTTON_H - 1, ORANGE);
        }
        // On the goals tab the hint depends on whether a tutorial session is set; elsewhere it
        // shows the tracking cap from data.maxTracked.
        String hint = tab == TAB_GOALS
                ? ClientLang.t(tutorialSession == null
                        ? "Hover a craft goal to view its recipe"
                        : "Complete goals as you progress, then claim rewards here.")
                : ClientLang.t("Tracked missions appear on your HUD (max ") + data.maxTracked + ")";
        MissionsUi.text(g, f_96547_, MissionsUi.fit(f_96547_, hint, winW - 28), x, y + 25, DIM_TEXT);
    }

    private void scissor(GuiGraphics g, int x, int y, int w, int h) {
        // Virtual rectangle to screen pixels, flooring the start and ceiling the end so partly
        // covered pixels stay inside. Example: x 10 at scale 0.75 starts at 7.
        g.m_280588_((int) Math.floor(x * uiScale), (int) Math.floor(y * uiScale),
                (int) Math.ceil((x + w) * uiScale), (int) Math.ceil((y + h) * uiScale));
    }

    private static boolean inside(double x, double y, int[] r) {
        // Half-open test, so a point on the right or bottom edge is outside; a null rectangle
        // never matches.
        return r != null && x >= r[0] && y >= r[1] && x < r[0] + r[2] && y < r[1] + r[3];
    }

    /** Badge do header da aba GOALS: "done/total completed". */
    private String goalsSummary() {
        // Empty when no goals packet has arrived or it lists no entries, so the header shows
        // nothing.
        if (goals == null || goals.entries.isEmpty()) return "";
        int done = 0;
        for (OpenGoalsS2C.Entry e : goals.entries) if (e.done()) done++;
        return done + "/" + goals.entries.size() + ClientLang.t(" completed");
    }

    // ---------------- passeio tutorial: assistente da tela de missoes ----------------
    private void desenharGuiaMissoes(GuiGraphics g) {
        NucleoMobile.Guia guia = ClientTutorialMobile.guiaAtual();
        // Once the current guide's stage belongs to the missions walkthrough the flag is latched
        // for the rest of this screen's life.
        if (guia != null && GuiaContextos.passeioMissoes(guia.stageId())) passeioTutorial = true;
        if (!passeioTutorial || ZenkaiTutorialHud.stageId() == null) return;
        if (ClientTutorialMobile.cartaoMinecraftSai() || GokuTutorialClient.active()) return;
        if (f_96541_.m_293199_().m_294516_()) return;
        // converte a area da aba do viewport virtual para a tela
        int[] a = tabRects[GuiaContextos.abaMissoes(viuGoalsTutorial)];
        // tabRects is all zeros until the first render has laid out the tabs, so nothing is
        // highlighted before that.
        if (a[2] <= 0 || a[3] <= 0) return;
        // Virtual tab bounds scaled to screen pixels, since the pose stack no longer applies the
        // scale here.
        int x = Math.round(a[0] * uiScale), y = Math.round(a[1] * uiScale);
        int r = Math.round((a[0] + a[2]) * uiScale), b = Math.round((a[1] + a[3]) * uiScale);
        // Four 2 px bars form a gold frame just outside the highlighted tab.
        g.m_280509_(x - 2, y - 2, r + 2, y, GUIA_OURO);
        g.m_280509_(x - 2, b, r + 2, b + 2, GUIA_OURO);
        g.m_280509_(x - 2, y, x, b, GUIA_OURO);
        g.m_280509_(r, y, r + 2, b, GUIA_OURO);
        String texto = ClientLang.t(GuiaContextos.textoMissoes(viuGoalsTutorial, ClientTutorialMobile.noCelular()));
        // The card's highlight area extends past the window, 26 units above to take in the title,
        // and the card is placed 8 px below it.
        float jl = (winX - 12) * uiScale;
        float jt = (winY - 26) * uiScale;
        float jr = (winX + winW + 9) * uiScale;
        float jb = (winY + winH + 22) * uiScale;
        CardDeTela.desenhar(g, "missions", texto, texto,
                java.util.List.of(CardDeTela.ret(jl, jt, jr, jb, 4f)),
                winX * uiScale, jb + 8f);
    }

    private void drawMissionsList(GuiGraphics g, int mouseX, int mouseY) {
        List<OpenMissionsS2C.Entry> entries = group().entries();
        // The empty message is drawn and the loop below then does nothing.
        if (entries.isEmpty()) {
            String none = ClientLang.t("No missions configured for this period.");
            g.m_280056_(f_96547_, none, winX + (winW - f_96547_.m_92895_(none)) / 2,
                    listY + listH / 2 - 4, DIM_TEXT, true);
        }
        for (int i = 0; i < entries.size(); i++) {
            // Example: row 3 with scroll 50 sits at listY + 108 - 50 = listY + 58.
            int ry = listY + i * ROW_H - scroll;
            // A row is drawn when any part overlaps the list band; the clip trims the rest.
            if (ry + ROW_H < listY || ry > listY + listH) continue; // fora do clip
            drawRow(g, entries.get(i), i, ry, mouseX, mouseY);
        }
    }

    private void drawRow(GuiGraphics g, OpenMissionsS2C.Entry e, int index, int ry, int mx, int my) {
        rowBackground(g, ry, hoverInRow(mx, my, ry), e.tracked());

        // botao a direita; coluna do progresso a esquerda dele
        int btnW = 64;
        // With winW 438 the button starts at winX + 354, the progress column 76 px left of it at
        // winX + 278, and text ends 12 px before that.
        int btnX = winX + winW - 20 - btnW;
        int btnY = ry + 7;
        int barX = btnX - 76;
        // com extra, o estado de claim vem dele; sem extra, concluida conta como resgatada
        MenuExtrasS2C.MissionExtra extra = extraFor(tabPeriod(), e.id());
        // Without extras a done mission counts as claimed, so it shows DONE instead of offering
        // CLAIM.
        boolean claimed = extra == null ? e.done() : extra.claimed();
        drawRowText(g, e.name(), e.desc(), winX + 16, ry, barX - 12, mx, my);
        drawProgress(g, e.current(), e.required(), e.done(), barX, ry, mx, my);

        // recompensa da missao (payload do servidor): hover na coluna do botao
        if (extra != null && !extra.rewardLines().isEmpty()
                && hoverInRow(mx, my, ry) && mx >= btnX) {
            hoverRewardLines = extra.rewardLines();
        }

        // Unfinished missions offer TRACK, finished and unclaimed ones offer CLAIM, all others
        // show DONE.
        if (!e.done()) {
            MissionsUi.button(g, f_96547_, ClientLang.t(e.tracked() ? "TRACKED" : "TRACK"),
                    btnX, btnY, btnW, BUTTON_H, false, hoverButton(mx, my, btnX, btnY, btnW));
            if (e.tracked()) g.m_280509_(btnX + 2, btnY + BUTTON_H - 2,
                    btnX + btnW - 2, btnY + BUTTON_H - 1, ORANGE);
            // The stored index points into group().entries(); the click handler checks it against
            // the list again before sending.
            trackButtons.add(new int[]{btnX, btnY, btnW, BUTTON_H, index});
        } else if (!claimed) {
            // CLAIM pede a recompensa ao servidor
            drawClaimButton(g, btnX, btnY, btnW, mx, my, index);
        } else {
            drawDone(g, btnX, btnY, btnW);
        }
    }

    // fundo da linha (hover + divisoria + faixa laranja quando rastreada)
    private void rowBackground(GuiGraphics g, int ry, boolean hover, boolean tracked) {
        // The hover band stops 17 px short of the right edge so it does not cover the scrollbar.
        if (hover) g.m_280509_(winX + 12, ry, winX + winW - 17, ry + ROW_H - 1, 0xFF211D16);
        g.m_280509_(winX + 16, ry + ROW_H - 1, winX + winW - 20, ry + ROW_H, 0xFF322D25);
        if (tracked) g.m_280509_(winX + 12, ry + 6, winX + 14, ry + ROW_H - 6, ORANGE);
    }

    // texto da linha: nome e descricao cortados ate "right"; quando algum nao
    // couber, o hover mostra o texto completo
    private void drawRowText(GuiGraphics g, String name, Component desc, int x, int ry,
            int right, int mx, int my) {
        // Name and description are each cut to the column width independently.
        MissionsUi.text(g, f_96547_, MissionsUi.fit(f_96547_, name, right - x), x, ry + 6, 0xFFFAF7F0);
        MissionsUi.text(g, f_96547_, MissionsUi.fit(f_96547_, desc.getString(), right - x), x, ry + 20, DIM_TEXT);
        // The full-text tooltip needs the mouse over the text column and at least one of the two
        // texts wider than the column.
        if (hoverInRow(mx, my, ry) && mx >= x && mx < right
                && (f_96547_.m_92895_(name) > right - x
                        || f_96547_.m_92852_(desc) > right - x)) {
            hoverPlainText = List.of(Component.m_237113_(name), desc);
        }
    }

    private boolean hoverInRow(int mx, int my, int ry) {
        // The vertical range is clamped to the visible list, so a row scrolled partly out of view
        // only reacts where it is shown.
        return mx >= winX + 12 && mx < winX + winW - 17
                && my >= Math.max(ry, listY) && my < Math.min(ry + ROW_H, listY + listH);
    }

    private boolean hoverButton(int mx, int my, int x, int y, int w) {
        // Button hover is also limited to the list band, so a button scrolled under the header or
        // footer does not light up.
        return mx >= x && mx < x + w && my >= y && my < y + BUTTON_H
                && my >= listY && my < listY + listH;
    }

    private void drawClaimButton(GuiGraphics g, int x, int y, int w, int mx, int my, int index) {
        MissionsUi.button(g, f_96547_, ClientLang.t("CLAIM"), x, y, w, BUTTON_H,
                true, hoverButton(mx, my, x, y, w));
        // For missions the index points into group().entries(); on the goals tab it points into
        // goals.entries.
        claimButtons.add(new int[]{x, y, w, BUTTON_H, index});
    }

    private void drawDone(GuiGraphics g, int x, int y, int w) {
        String text = ClientLang.t("DONE");
        // DONE is centred in the button's column, in the same green as a finished progress bar.
        MissionsUi.text(g, f_96547_, text, x + (w - f_96547_.m_92895_(text)) / 2, y + 6, GREEN_FILL);
    }

    private void drawProgress(GuiGraphics g, int current, int required, boolean done,
            int x, int ry, int mx, int my) {
        int w = 64;
        String full = current + "/" + required;
        // When the exact count is too wide for 64 px, both numbers go through QuestUiMath.compact,
        // and the result is cut again if still too wide.
        String text = f_96547_.m_92895_(full) <= w
                ? full
                : QuestUiMath.compact(current) + "/" + QuestUiMath.compact(required);
        text = MissionsUi.fit(f_96547_, text, w);
        MissionsUi.text(g, f_96547_, text, x + (w - f_96547_.m_92895_(text)) / 2, ry + 6, done ? GREEN_FILL : 0xFFFAF7F0);
        g.m_280509_(x, ry + 22, x + w, ry + 26, 0xFF322D25);
        // A required value of 0 or less counts as complete; otherwise the ratio is held between 0
        // and 1.
        double fraction = required <= 0 ? 1.0D : Math.max(0.0D, Math.min(1.0D, (double) current / required));
        // Any progress above zero shows at least 1 px. Example: 3 of 10 gives round(19.2) = 19 px;
        // 1 of 1000 rounds to 0 and is raised to 1.
        int fill = fraction <= 0.0D ? 0 : Math.max(1, (int) Math.round(w * fraction));
        if (fill > 0) {
            g.m_280509_(x, ry + 22, x + fill, ry + 26, done ? GREEN_FILL : ORANGE);
        }
        // The exact count appears on hover only when the label was shortened.
        if (hoverInRow(mx, my, ry) && mx >= x && mx < x + w && !text.equals(full)) {
            hoverPlainText = List.of(Component.m_237113_(full));
        }
    }

    // ---------------- aba GOALS: arvore de metas (categorias colapsaveis) ----------------
    private void drawGoalsList(GuiGraphics g, int mouseX, int mouseY) {
        // The header rectangles are rebuilt by this draw so clicks match the rows now on screen.
        goalCatRects.clear();
        goalCatIds.clear();
        if (goals == null || goals.entries.isEmpty()) {
            // A missing packet means the goals are still loading; an empty one means none are
            // configured.
            String none = goals == null ? ClientLang.t("Loading goals...")
                    : ClientLang.t("No goals configured.");
            g.m_280056_(f_96547_, none, winX + (winW - f_96547_.m_92895_(none)) / 2,
                    listY + listH / 2 - 4, DIM_TEXT, true);
            return;
        }
        List<GoalRow> rows = goalRows();
        for (int i = 0; i < rows.size(); i++) {
            int ry = listY + i * ROW_H - scroll;
            if (ry + ROW_H < listY || ry > listY + listH) continue; // fora do clip
            GoalRow row = rows.get(i);
            // A negative entry index marks a category header; other rows index straight into
            // goals.entries.
            if (row.entryIndex() < 0) drawGoalCatHeader(g, row, ry, mouseX, mouseY);
            else drawGoalRow(g, goals.entries.get(row.entryIndex()), row.entryIndex(), ry, mouseX, mouseY);
        }
    }

    // linha-CABECALHO de categoria: faixa escura, seta colapsavel
    // (lateral = fechado, abaixo = aberto), contagem done/total + "!" quando ha meta
    // pronta pra coletar; categoria bloqueada mostra um cadeado
    private void drawGoalCatHeader(GuiGraphics g, GoalRow row, int ry, int mx, int my) {
        // A category counts as open when its id sits in expandedGoalCats.
        boolean open = expandedGoalCats.contains(row.catId());
        int done = 0, total = 0, claimable = 0;
        boolean locked = false;
        // Counts are found by scanning all entries on each draw; locked takes the flag of the last
        // entry in this category.
        for (OpenGoalsS2C.Entry e : goals.entries) {
            if (!e.categoryId().equals(row.catId())) continue;
            locked = e.categoryLocked();
            total++;
            if (e.done()) done++;
            if (e.done() && !e.claimed()) claimable++;
        }
        boolean hover = hoverInRow(mx, my, ry);
        g.m_280509_(winX + 12, ry + 2, winX + winW - 17, ry + ROW_H - 3,
                locked ? 0xFF171612 : hover ? 0xFF30281A : 0xFF231F16);
        int tx = winX + 33, ty = ry + 14;
        // Example: 3 of 5 done with one unclaimed gives "3/5 !"; a locked category shows LOCKED
        // instead.
        String count = locked ? ClientLang.t("LOCKED") : done + "/" + total + (claimable > 0 ? " !" : "");
        // The count is right-aligned 25 px from the window edge, and the name is cut to end 10 px
        // before it.
        int countX = winX + winW - 25 - f_96547_.m_92895_(count);
        MissionsUi.text(g, f_96547_, MissionsUi.fit(f_96547_, row.catName().getString(), countX - tx - 10),
                tx, ty, locked ? LOCK_GREY : claimable > 0 ? GOLD : 0xFFFAF7F0);
        MissionsUi.text(g, f_96547_, count, countX, ty, locked ? LOCK_GREY : claimable > 0 ? GOLD : DIM_TEXT);
        int x = winX + 19;
        if (locked) {
            // cadeado pixel-art no lugar da seta
            g.m_280509_(x, ty + 3, x + 7, ty + 9, LOCK_GREY);
            g.m_280509_(x + 1, ty, x + 6, ty + 1, LOCK_GREY);
            g.m_280509_(x, ty + 1, x + 1, ty + 3, LOCK_GREY);
            g.m_280509_(x + 6, ty + 1, x + 7, ty + 3, LOCK_GREY);
            if (hover) hoverDetailLines = List.of(ClientLang.t("Finish the required goals of the previous saga to unlock it."));
        } else {
            // Three strips shrink by 1 px each: horizontal when open, drawing a downward triangle,
            // and vertical when closed, drawing a right-pointing one.
            for (int i = 0; i < 3; i++) {
                if (open) g.m_280509_(x + i, ty + i + 2, x + 7 - i, ty + i + 3, ORANGE);
                else g.m_280509_(x + i, ty + i, x + i + 1, ty + 7 - i, ORANGE);
            }
            // Only unlocked headers are registered, so clicking a locked category does nothing.
            goalCatRects.add(new int[]{winX + 12, ry + 2, winW - 29, ROW_H - 5});
            goalCatIds.add(row.catId());
        }
    }

    private void drawGoalRow(GuiGraphics g, OpenGoalsS2C.Entry e, int index, int ry, int mx, int my) {
        rowBackground(g, ry, hoverInRow(mx, my, ry), false);

        int sealW = 64;
        int sealX = winX + winW - 20 - sealW;
        int sealY = ry + 7;
        int barX = sealX - 76;
        // Goal text starts 6 px further right than mission text and moves 21 px more when an item
        // icon is drawn.
        int textX = winX + 22;

        // metas de craft (tipo 3): icone do item + tooltip com receita embutida
        boolean craft = e.type() == 3 && !e.itemId().isEmpty();
        // Entries with type 3 and a non-empty item id get an icon and the recipe hover.
        if (craft) {
            ItemStack icon = stackOf(e.itemId());
            // An id that resolves to no item gives an empty stack, so no icon is drawn and the
            // text stays in place.
            if (!icon.m_41619_()) {
                g.m_280480_(icon, textX, ry + 9);
                textX += 21;
            }
            // The recipe hover covers the row left of the progress column, leaving the bar and
            // seal to their own hovers.
            if (hoverInRow(mx, my, ry) && mx < barX - 10) hoverRecipeItem = e.itemId();
        }

        // recompensa: hover na coluna direita da linha
        if (!e.rewardLines().isEmpty() && hoverInRow(mx, my, ry) && mx >= sealX) {
            // The reward tooltip covers the seal column at the right of the row.
            hoverRewardLines = e.rewardLines();
        }

        // "+" de detalhes: tooltip com o objetivo da meta
        int textRight = barX - 12;
        if (!e.detailLines().isEmpty()) {
            // The "+" takes 11 px from the text column, and its hover box reaches 2 px around the
            // glyph.
            textRight -= 11;
            int bx = textRight + 3, by = ry + 19;
            boolean hot = mx >= bx - 2 && mx < bx + 9 && my >= by - 2 && my < by + 10
                    && hoverInRow(mx, my, ry);
            MissionsUi.text(g, f_96547_, "+", bx, by, hot ? GOLD : DIM_TEXT);
            if (hot) hoverDetailLines = e.detailLines();
        }

        drawRowText(g, e.name(), e.desc(), textX, ry, textRight, mx, my);
        drawProgress(g, e.current(), e.required(), e.done(), barX, ry, mx, my);

        // Unfinished goals get neither a button nor a label in the seal column.
        if (e.done() && !e.claimed()) {
            // claim (mesmo visual de claim das missoes)
            drawClaimButton(g, sealX, sealY, sealW, mx, my, index);
        } else if (e.done()) {
            drawDone(g, sealX, sealY, sealW);
        }
    }

    // tooltip multi-linha generica: cabecalho + linhas plain (aceita '&')
    private void drawLinesTooltip(GuiGraphics g, int mx, int my, String title, List<String> lines) {
        // The panel is at most 260 wide, or the virtual width minus 24 if smaller, with 10 px
        // padding inside.
        int pw = Math.min(uiWidth - 24, 260);
        int textW = pw - 20;
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (String line : lines) wrapped.addAll(f_96547_.m_92923_(
                Component.m_237113_(line.replace('&', '\u00A7')), textW));
        int titleH = title.isEmpty() ? 0 : 15;
        // Lines that fit the screen height at 11 px each. Example: uiHeight 380 with a title gives
        // (380 - 44 - 15) / 11 = 29.
        int limit = Math.max(1, (uiHeight - 44 - titleH) / 11);
        if (wrapped.size() > limit) {
            wrapped = new ArrayList<>(wrapped.subList(0, limit));
            // When cut, the last kept line becomes "..." to show that lines were dropped.
            wrapped.set(limit - 1, Component.m_237113_("...").m_7532_());
        }
        int ph = 20 + titleH + wrapped.size() * 11;
        int px = mx + 12;
        // The panel flips to the left of the cursor when it would run past the right edge, then is
        // held 8 px inside the screen.
        if (px + pw > uiWidth - 8) px = mx - 12 - pw;
        px = Mth.m_14045_(px, 8, uiWidth - pw - 8);
        // The panel is centred on the cursor vertically and held within 8 px of the top and
        // bottom.
        int py = Mth.m_14045_(my - ph / 2, 8, uiHeight - ph - 8);
        g.m_280168_().m_85836_();
        // Moved forward in depth so the panel covers item icons drawn in the rows.
        g.m_280168_().m_252880_(0, 0, 400);
        MissionsUi.frame(g, px, py, pw, ph);
        if (!title.isEmpty()) MissionsUi.text(g, f_96547_, title, px + 10, py + 11, GOLD);
        int y = py + 11 + titleH;
        for (FormattedCharSequence line : wrapped) {
            g.m_280649_(f_96547_, line, px + 10, y, 0xFFFAF7F0, true);
            y += 11;
        }
        g.m_280168_().m_85849_();
    }

    // ---------------- hover: receita do item (aba GOALS) ----------------
    // grade 3x3 com as opcoes de cada slot; resultado em cache por id do item
    private record RecipeView(ItemStack result, ItemStack[][] slots) {}
    /**
     * Marker for "no recipe", compared by identity in drawRecipePanel; all nine slots are null.
     */
    private static final RecipeView RECIPE_NONE = new RecipeView(ItemStack.f_41583_, new ItemStack[9][]);
    /**
     * Misses are cached too, so an item with no recipe is not searched again on every hovered
     * frame.
     */
    private final Map<String, RecipeView> recipeCache = new HashMap<>();

    private ItemStack stackOf(String itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        // Unknown ids and the empty item both give the empty stack.
        return item != null && item != Items.f_41852_ ? new ItemStack(item) : ItemStack.f_41583_;
    }

    private RecipeView recipeFor(String itemId) {
        RecipeView cached = recipeCache.get(itemId);
        if (cached != null) return cached;
        // Without f_96541_ or its world the lookup returns early without caching, so a later hover
        // tries again.
        if (f_96541_ == null || f_96541_.f_91073_ == null) return RECIPE_NONE;
        RecipeView view = RECIPE_NONE;
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        if (item != null && item != Items.f_41852_) {
            // Crafting recipes are scanned in order and the first whose result is this item wins.
            for (RecipeHolder<CraftingRecipe> holder
                    : f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44107_)) {
                CraftingRecipe recipe = holder.f_291008_();
                ItemStack result;
                try {
                    result = recipe.m_8043_(f_96541_.f_91073_.m_9598_());
                } catch (Exception ex) {
                    continue; // receita cujo resultado falha: ignora
                }
                // A recipe counts only when its result is a non-empty stack of the wanted item.
                if (result == null || result.m_41619_() || !result.m_150930_(item)) continue;
                // achou: espalma os ingredientes na grade 3x3 (shaped posicional,
                // shapeless preenche na ordem)
                NonNullList<Ingredient> ingredients = recipe.m_7527_();
                ItemStack[][] slots = new ItemStack[9][];
                if (recipe instanceof ShapedRecipe shaped) {
                    // Shaped ingredients are read by the recipe's own width but placed on a 3-wide
                    // grid. Example: for a 2 by 2 recipe, ingredient 2 (row 1, column 0) goes to
                    // slot 3.
                    int w = Math.min(3, shaped.m_44220_()), h = Math.min(3, shaped.m_44221_());
                    for (int row = 0; row < h; row++) for (int col = 0; col < w; col++) {
                        int idx = row * shaped.m_44220_() + col;
                        if (idx < ingredients.size()) {
                            slots[row * 3 + col] = ingredients.get(idx).m_43908_();
                        }
                    }
                } else {
                    // Other recipes fill the slots in ingredient order, up to nine.
                    for (int i = 0; i < ingredients.size() && i < 9; i++) {
                        slots[i] = ingredients.get(i).m_43908_();
                    }
                }
                // The result is copied before it is stored in the cache.
                view = new RecipeView(result.m_41777_(), slots);
                break;
            }
        }
        recipeCache.put(itemId, view);
        return view;
    }

    private void drawRecipePanel(GuiGraphics g, int mouseX, int mouseY, String itemId) {
        RecipeView view = recipeFor(itemId);
        int cell = 18, gridSize = cell * 3;
        // Panel is 8 + 54 + 12 + 18 + 8 = 100 wide and 22 + 54 + 8 = 84 tall.
        int pw = 8 + gridSize + 12 + cell + 8;
        int ph = 22 + gridSize + 8;
        int px = mouseX + 12;
        // Clamped 4 px inside vertically; flipped left of the cursor if it would overflow on the
        // right, then kept 4 px from the left edge.
        int py = Mth.m_14045_(mouseY - ph / 2, 4, uiHeight - ph - 4);
        if (px + pw > uiWidth - 4) px = mouseX - 12 - pw; // vira pra esquerda do cursor
        if (px < 4) px = 4;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 400); // por cima dos slots dos itens
        MissionsUi.frame(g, px, py, pw, ph);
        if (view == RECIPE_NONE) {
            String none = ClientLang.t("No crafting");
            String none2 = ClientLang.t("recipe found");
            g.m_280056_(f_96547_, ClientLang.t("RECIPE"), px + 8, py + 8, GOLD, true);
            g.m_280056_(f_96547_, none, px + (pw - f_96547_.m_92895_(none)) / 2,
                    py + ph / 2 - 8, DIM_TEXT, true);
            g.m_280056_(f_96547_, none2, px + (pw - f_96547_.m_92895_(none2)) / 2,
                    py + ph / 2 + 2, DIM_TEXT, true);
            g.m_280168_().m_85849_();
            return;
        }
        g.m_280056_(f_96547_, ClientLang.t("CRAFTING RECIPE"), px + 8, py + 8, GOLD, true);
        int gx = px + 8, gy = py + 8 + 10 + 4;
        // as opcoes de cada slot alternam a cada segundo
        int cycle = (int) ((System.currentTimeMillis() / 1000L) & 0x7FFFFFFF);
        for (int i = 0; i < 9; i++) {
            int sx = gx + (i % 3) * cell, sy = gy + (i / 3) * cell;
            g.m_280509_(sx, sy, sx + cell, sy + cell, SLOT_BG);
            g.m_280509_(sx, sy, sx + cell, sy + 1, 0x30FFFFFF);
            ItemStack[] options = view.slots()[i];
            if (options != null && options.length > 0) {
                // A slot with several accepted items shows options[cycle % length], stepping to
                // the next one each second.
                ItemStack stack = options[cycle % options.length];
                if (!stack.m_41619_()) g.m_280480_(stack, sx + 1, sy + 1);
            }
        }
        // seta → resultado
        int ax = gx + gridSize + 2, ay = gy + gridSize / 2 - 4;
        g.m_280056_(f_96547_, ">", ax, ay, GOLD, true);
        // The result slot sits 10 px past the arrow, centred on the grid's middle row.
        int rx = ax + 10, ryy = gy + gridSize / 2 - 9;
        g.m_280509_(rx, ryy, rx + cell, ryy + cell, SLOT_BG);
        g.m_280509_(rx, ryy, rx + cell, ryy + 1, 0x30FFFFFF);
        if (!view.result().m_41619_()) {
            g.m_280480_(view.result(), rx + 1, ryy + 1); // +1: item no centro do slot
            g.m_280370_(f_96547_, view.result(), rx + 1, ryy + 1); // badge de quantidade
        }
        g.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The original coordinates are kept for the fallback call at the end, which expects screen
        // units.
        double screenMouseX = mouseX;
        double screenMouseY = mouseY;
        mouseX /= uiScale;
        mouseY /= uiScale;
        if (button == 0) {
            // The close button is tested before everything else so it always wins.
            if (inside(mouseX, mouseY, closeButton)) {
                clickSound();
                m_7379_();
                return true;
            }
            // scrollbar: clique na barra salta pro ponto (centraliza o thumb);
            // clique no thumb agarra sem pular
            if (maxScroll > 0 && mouseX >= winX + winW - 14 && mouseX < winX + winW - 4
                    && mouseY >= listY && mouseY < listY + listH) {
                // Thumb top on the same scale as the drawn bar. Example: listH 198, thumbH 54,
                // maxScroll 522, scroll 261 put it at listY + 72.
                int top = listY + (listH - thumbH) * scroll / maxScroll;
                boolean onThumb = mouseY >= top && mouseY < top + thumbH;
                // Grabbing the thumb keeps the pointer's offset inside it; a track click uses half
                // the thumb so the thumb centres on the pointer.
                scrollGrab = onThumb ? mouseY - listY - (listH - thumbH)
                        * ((double) scroll / maxScroll) : thumbH / 2.0;
                draggingScroll = true;
                // Example for a track click: pointer at listY + 99 with grab 27 gives (99 - 27) /
                // 144 = 0.5, so scroll becomes 261.
                if (!onThumb) scrollTo(mouseY);
                return true;
            }
            // A click outside the window closes the screen; the scrollbar is tested first so a
            // click on it never counts as outside.
            if (!MissionsUi.containsWindow(mouseX, mouseY, winX, winY, winW, winH, MissionsUi.Title.MISSIONS)) {
                m_7379_();
                return true;
            }
            for (int i = 0; i < TAB_NAMES.length; i++) {
                int[] r = tabRects[i];
                // Tab hits include the right and bottom edges, unlike inside().
                if (mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    clickSound();
                    // The tutorial text and highlight switch once the goals tab has been clicked.
                    if (i == TAB_GOALS) viuGoalsTutorial = true;
                    if (i == TAB_SAGA) {
                        // atalho pro menu do DmzSaga
                        DmzSagaMenuOpener.open(f_96541_);
                    } else if (tab != i) {
                        tab = i;
                        // The list starts from the top, and the old tab's rectangles are dropped
                        // so they cannot be clicked before the next render.
                        scroll = 0; // cada aba comeca no topo
                        trackButtons.clear();
                        claimButtons.clear();
                        goalCatRects.clear();
                        goalCatIds.clear();
                    }
                    return true;
                }
            }
            // botoes do rodape: HUD de story/side e DROP QUEST
            if (storyButton != null && mouseX >= storyButton[0] && mouseX <= storyButton[0] + storyButton[2]
                    && mouseY >= storyButton[1] && mouseY <= storyButton[1] + storyButton[3]) {
                // The HUD toggles reuse ToggleTrackC2S with bytes 3 and 4, outside the 0 to 2
                // range that tabPeriod() gives the period lists.
                clickSound();
                ZenkaiNet.sendToServer(new ToggleTrackC2S((byte) 3, "story"));
                return true;
            }
            if (sideButton != null && mouseX >= sideButton[0] && mouseX <= sideButton[0] + sideButton[2]
                    && mouseY >= sideButton[1] && mouseY <= sideButton[1] + sideButton[3]) {
                clickSound();
                ZenkaiNet.sendToServer(new ToggleTrackC2S((byte) 4, "side"));
                return true;
            }
            if (dropButton != null && mouseX >= dropButton[0] && mouseX <= dropButton[0] + dropButton[2]
                    && mouseY >= dropButton[1] && mouseY <= dropButton[1] + dropButton[3]) {
                clickSound();
                ZenkaiNet.sendToServer(new CancelQuestC2S(""));
                return true;
            }
            // List clicks only count inside the visible band, so rows scrolled under the header or
            // footer are ignored.
            if (mouseY >= listY && mouseY <= listY + listH) {
                // colapsar/expandir categoria de metas
                if (tab == TAB_GOALS) for (int i = 0; i < goalCatRects.size(); i++) {
                    int[] r = goalCatRects.get(i);
                    if (mouseX < r[0] || mouseX > r[0] + r[2] || mouseY < r[1] || mouseY > r[1] + r[3]) continue;
                    clickSound();
                    String id = goalCatIds.get(i);
                    // Set.add returns false when the id is already present, so the same click
                    // collapses an open category.
                    if (!expandedGoalCats.add(id)) expandedGoalCats.remove(id);
                    // The row count changes, so old rectangles are dropped and the scroll range
                    // recomputed at once.
                    claimButtons.clear();
                    goalCatRects.clear();
                    goalCatIds.clear();
                    clampScroll();
                    return true;
                }
                // claim tem prioridade sobre TRACK (r[4] = indice na lista)
                for (int[] r : claimButtons) if (mouseX >= r[0] && mouseX <= r[0] + r[2]
                        && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    // CLAIM is tested before TRACK; a mission row only ever has one of the two.
                    clickSound();
                    if (tab == TAB_GOALS) {
                        // claim da meta individual pelo id vindo do payload
                        if (goals != null && r[4] < goals.entries.size()) {
                            ZenkaiNet.sendToServer(new ClaimRewardC2S((byte) 1, (byte) 0,
                                    goals.entries.get(r[4]).id()));
                        }
                    } else {
                        List<OpenMissionsS2C.Entry> entries = group().entries();
                        // The same check against the current mission list before claiming.
                        if (r[4] < entries.size()) {
                            ZenkaiNet.sendToServer(new ClaimRewardC2S((byte) 0, tabPeriod(),
                                    entries.get(r[4]).id()));
                        }
                    }
                    return true;
                }
                if (tab != TAB_GOALS) {
                    List<OpenMissionsS2C.Entry> entries = group().entries();
                    for (int[] r : trackButtons) if (mouseX >= r[0] && mouseX <= r[0] + r[2]
                            && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                        // A stale index is still consumed but plays no sound and sends nothing.
                        if (r[4] < entries.size()) {
                            clickSound();
                            ZenkaiNet.sendToServer(new ToggleTrackC2S(tabPeriod(), entries.get(r[4]).id()));
                        }
                        return true;
                    }
                }
                // clique nas demais linhas: ignorado
            }
        }
        // Unhandled clicks go to the parent handler in the original screen coordinates.
        return super.m_6375_(screenMouseX, screenMouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        // Mouse wheel only scrolls over the list area within the window; elsewhere it goes to the
        // parent handler.
        double mx = mouseX / uiScale, my = mouseY / uiScale;
        if (mx >= winX && mx < winX + winW && my >= listY && my < listY + listH) {
            // um passo da roda = uma linha
            scroll = Mth.m_14045_(scroll - (int) (delta * ROW_H), 0, maxScroll);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollX, delta);
    }

    // posiciona o thumb com o mouse (drag segura o ponto da pegada)
    private void scrollTo(double mouseY) {
        // Maps the thumb's top on the free track to a scroll value; Math.max keeps the divisor at
        // least 1 when the thumb fills the track.
        double fraction = (mouseY - listY - scrollGrab) / Math.max(1, listH - thumbH);
        scroll = Mth.m_14045_((int) Math.round(fraction * maxScroll), 0, maxScroll);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button,
            double dx, double dy) {
        // While a scrollbar drag is active, left-button motion moves the list to follow the
        // pointer in virtual units.
        if (button == 0 && draggingScroll) {
            scrollTo(mouseY / uiScale);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingScroll) {
            // Releasing the left button ends the drag; other buttons go to the parent handler.
            draggingScroll = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void clickSound() {
        if (f_96541_ != null) {
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_((Holder) SoundEvents.f_12490_, 1.0F));
        }
    }
}
