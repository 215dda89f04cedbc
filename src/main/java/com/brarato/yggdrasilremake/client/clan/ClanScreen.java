/*
 * Draws and drives the clan menu on a fixed 520×404 canvas that KitCanvas scales to the window: a
 * tab strip, then one of five views or a clan's profile, with a modal popup over them. State is
 * read from the static fields of ClanClientData, clan actions are sent through ClanClient, and
 * handleActionResult and onPlayerNamesReceived are package-level hooks for pushing results into an
 * open screen. Input takes two passes: each draw clears and recomputes the hover flags and the
 * cliqueSobre action, and a left press only records a tap, which runs on release unless the
 * pointer was dragged past DRAG_CLICK_THRESHOLD, in which case the drag scrolls the active list.
 * An open popup takes every click, wheel turn and drag.
 */
package com.brarato.yggdrasilremake.client.clan;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.clan.ClanPayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

/**
 * All view, scroll, hover and popup state lives in instance fields of this screen, so it starts
 * fresh each time a new screen object is made. The clan data itself is not held here but read from
 * ClanClientData on every draw.
 */
public final class ClanScreen extends Screen {

    private static final int PANEL_BG = 0xFF12110F;
    private static final int SECTION_BG = 0xFF12110F;
    private static final int BORDER_COLOR = KitUi.BORDER_DIM;
    private static final int BORDER_HIGHLIGHT = KitUi.LARANJA;
    private static final int ACCENT_GOLD = KitUi.LARANJA;
    private static final int ACCENT_AMBER = KitUi.AMARELO;
    private static final int ACCENT_RED = KitUi.VERMELHO_CLA;
    private static final int ACCENT_GREEN = KitUi.AZUL_CLARO;
    private static final int TEXT_PRIMARY = KitUi.TEXT_PRIMARY;
    private static final int TEXT_SECONDARY = KitUi.TEXT_SECONDARY;
    private static final int TEXT_DIM = KitUi.TEXT_MUTED;

    /**
     * Logical size of the canvas that every coordinate in this class is expressed in. KitCanvas
     * scales it to the real window, and every mouse position is converted into these units before
     * it is compared with anything.
     */
    private static final int CANVAS_W = 520;
    private static final int CANVAS_H = 404;

    // Frame da GUI dentro do canvas (escala via KitCanvas)
    private static final int GUI_X = 20;
    /**
     * With GUI_X 20 and GUI_Y 40, the frame spans x 20 to 500 and y 40 to 380 on the canvas; the
     * 40-unit band above it holds the title plaque, which is drawn at y 4.
     */
    private static final int GUI_Y = 40;
    private static final int GUI_W = 480;
    private static final int GUI_H = 340;

    /**
     * Shared by drawing and input: compute fits it to the window, localX and localY map window
     * coordinates into canvas units, scissor clips in canvas units, and scale() is used to turn
     * drag deltas into canvas units.
     */
    private final KitCanvas canvas = new KitCanvas(CANVAS_W, CANVAS_H);
    /**
     * Copies of the frame constants that every layout computation below starts from; nothing
     * reassigns them.
     */
    private final int guiLeft = GUI_X;
    private final int guiTop = GUI_Y;
    private final int guiW = GUI_W;
    private final int guiH = GUI_H;

    // --- VIEW MODE ---

    private enum ViewMode { CLAN, INVITES, LEADERBOARD, RECRUIT, FAQ }
    /**
     * Chooses which tab's content is drawn and which click handler applies. The ordinal order of
     * ViewMode must match the labels in drawHeader and the length of tabHovered, because both are
     * walked by index against ViewMode.values() when drawing tabs and when handling a tab click.
     */
    private ViewMode viewMode = ViewMode.CLAN;
    // Estado de hover de cada aba (uma por ViewMode).
    private final boolean[] tabHovered = new boolean[5];

    /** 0 = clas abertos, 1 = anuncios de jogadores (visao Recruit). */
    private int recruitSide = 0;
    /**
     * Index of the first visible row of whichever recruit list is shown. Both sides share it, so
     * it is reset to 0 when the side or tab changes and clamped again on every draw of the list.
     */
    private int recruitScroll = 0;

    /**
     * Clan id of the profile being shown. Empty means no profile; a non-empty value replaces the
     * tab content in the draw pass, except on the Clan tab for a player without a clan.
     */
    private String profileId = "";
    /**
     * First roster slot shown in the profile view; the roster fills two columns, so slots rather
     * than rows are counted.
     */
    private int profileScroll = 0;

    // Acao do elemento sob o cursor — registrada no passe de desenho e
    // executada ao soltar o botao do mouse.
    private final java.util.List<Runnable> cliques = new java.util.ArrayList<>();
    /**
     * Set back to null at the start of every draw; whichever element drawn last under the cursor
     * assigns it, so a control drawn after the row beneath it wins. handleTap runs it before
     * checking tabs and the older hover flags.
     */
    private Runnable cliqueSobre;

    // --- CLAN TAB HOVERED ---

    private boolean createClanHovered;
    /**
     * These flags are written only by the most recent draw, and the click handlers read them
     * instead of testing coordinates again.
     */
    private boolean inviteHovered;
    private boolean renameHovered;
    private boolean colorHovered;
    private boolean upgradeHovered;
    private boolean leaveHovered;

    // --- MEMBER ROW HOVERED ---

    private int hoveredMemberIndex = -1;
    /**
     * Together with hoveredMemberIndex these say which member row and which of its Role and Kick
     * buttons the last draw found under the cursor; hoveredMemberIndex already includes the scroll
     * offset, and -1 means no row.
     */
    private boolean memberPromoteHovered;
    private boolean memberKickHovered;
    /**
     * Index of the first member shown. The draw pass caps it at members.size() minus the data
     * rows, which is tighter than the wheel and drag bound of size minus 6.
     */
    private int memberScrollOffset;

    // --- LEADERBOARD ---

    private int lbScrollOffset;

    // --- INVITES TAB ---

    private int invitesScrollOffset;
    /**
     * Absolute index into pendingInvites of the row whose Accept or Decline button is under the
     * cursor; hovering the rest of the row does not set it.
     */
    private int hoveredInviteIndex = -1;
    private boolean inviteAcceptHovered;
    private boolean inviteDeclineHovered;

    // --- FAQ SCROLL ---

    private int faqScrollOffset;

    // --- DRAG SCROLL (mouse and touch) ---

    private double dragAccumY = 0;
    /**
     * Once the accumulated drag reaches the threshold this stays true until release, so the
     * pending tap is dropped even if the pointer comes back to where it started.
     */
    private boolean dragConsumed = false;
    /**
     * dragAccumY is already in canvas units when compared with this, so the threshold does not
     * depend on the window's scale.
     */
    private static final double DRAG_CLICK_THRESHOLD = 6.0; // distancia (canvas) antes de contar como arrasto

    // --- POPUP STATE ---

    private enum PopupType { NONE, TEXT_INPUT, CONFIRM, RESULT, RANK_SELECTOR }

    /**
     * Decides what submitTextInput sends. CREATE_CLAN_NAME never sends anything by itself: it
     * stores the name and opens a second prompt with CREATE_CLAN_TAG.
     */
    private enum InputPurpose {
        CREATE_CLAN_NAME, CREATE_CLAN_TAG, INVITE_MEMBER, RENAME_CLAN, SET_TAG_COLOR, POST_AD, SET_DESCRIPTION
    }

    /**
     * NONE means no popup. Any other value draws the matching popup over the content, and makes
     * handleTap, the wheel and drags go to the popup before anything else.
     */
    private PopupType popup = PopupType.NONE;
    private String popupTitle = "";
    private String popupMessage = "";
    private String popupTextInput = "";
    private boolean popupSuccess = false;
    /**
     * Run by the Confirm button just before the popup closes. It is built when the popup opens, so
     * it captures values such as the kicked member's UUID at that moment.
     */
    private Runnable popupConfirmAction = null;
    private InputPurpose inputPurpose = InputPurpose.CREATE_CLAN_NAME;
    /**
     * Holds the name typed into the first clan-creation prompt until the tag prompt is submitted,
     * when both go out in a single createClan call.
     */
    private String pendingCreateClanName = "";
    private boolean popupOkHovered;
    private boolean popupConfirmHovered;
    private boolean popupCancelHovered;
    private boolean popupSubmitHovered;

    // --- RANK SELECTOR ---

    private UUID selectedMemberUuid = null;
    /**
     * Copied with selectedMemberUuid when a member's Role button is clicked. They only feed the
     * popup title and the current-role mark; the UUID is what gets sent.
     */
    private String selectedMemberName = "";
    private String selectedMemberRole = "";
    private final boolean[] rankOptionHovered = new boolean[2];
    /**
     * Index-matched with RANK_COLORS and rankOptionHovered. OWNER is not offered here, and the
     * rank selector only opens for members who are not the owner.
     */
    private static final String[] RANK_NAMES = {"ADMIN", "MEMBER"};
    private final int[] RANK_COLORS = {argb(85, 255, 255, 255), argb(255, 85, 85, 255)}; // Admin=ciano, Member=vermelho

    // --- AUTOCOMPLETE ---

    private List<String> autocompleteSuggestions = List.of();
    /**
     * autocompleteSuggestions holds up to 50 player names that start with the typed text, ignoring
     * case; at most five are shown at once, starting at autocompleteScrollOffset, and this index
     * is absolute into that list.
     */
    private int hoveredSuggestionIndex = -1;
    private int autocompleteScrollOffset = 0;

    /**
     * Fallback face texture returned by getSkin while a member's skin is still being fetched or
     * could not be resolved.
     */
    private static final ResourceLocation DEFAULT_SKIN =
            DefaultPlayerSkin.m_294143_(new UUID(0, 0)).f_290339_();

    public ClanScreen() {
        super(Component.m_237113_("Clan"));
    }

    /**
     * Fits the canvas to the current size and asks for a fresh data sync every time it runs.
     * Invites and the ranking are requested only when the cached copies are more than 60 seconds
     * old; switching tabs later uses a 30-second limit instead.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        canvas.compute(this.f_96543_, this.f_96544_);
        ClanClient.requestDataSync();
        if (ClanClientData.isInvitesStale(60000))
            ClanClient.requestInvites();
        if (ClanClientData.isLeaderboardStale(60000))
            ClanClient.requestLeaderboard();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_280273_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Sem fundo padrao: o proprio render desenha o seu.
    }

    /**
     * Only refreshes while the invite prompt is open, so names that arrive after the prompt opened
     * fill its suggestions for the text already typed.
     */
    void onPlayerNamesReceived() {
        if (this.popup == PopupType.TEXT_INPUT && inputPurpose == InputPurpose.INVITE_MEMBER)
            refreshAutocomplete();
    }

    /**
     * Replaces whatever popup is open, including a prompt or a confirmation, with the result
     * popup, then requests a sync because the action may have changed membership, roles or the
     * clan itself.
     */
    void handleActionResult(boolean success, String message) {
        popup = PopupType.RESULT;
        popupSuccess = success;
        popupMessage = message;
        ClanClient.requestDataSync(); // atualiza estado pos-acao (cla ou nao)
    }

    /**
     * The whole frame is rebuilt on each call: hover flags and cliqueSobre are cleared, the header
     * and one view recompute them from the canvas-space cursor, and the popup, if any, is drawn
     * last on a raised layer so its hover flags reflect what is on top.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Fundo escuro fora da GUI. A propria GUI desenha sua moldura em 1f
        // (pixel-exato).
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, argb(0, 0, 0, 180));
        canvas.compute(this.f_96543_, this.f_96544_); // re-deriva se o GUI scale mudar
        // From here on mouseX and mouseY are canvas units; the dark backdrop above was drawn in
        // window units before canvas.begin.
        mouseX = canvas.localXi(mouseX);
        mouseY = canvas.localYi(mouseY);
        // Everything between begin and end is drawn in canvas units.
        canvas.begin(graphics);

        drawPanel(graphics, guiLeft, guiTop, guiW, guiH);
        // The plaque text comes from tituloDaPlaca and is centred over the frame at canvas y 4,
        // limited to the frame width minus 24.
        ClanMenuChrome.title(graphics, this.f_96547_, tituloDaPlaca(), guiLeft + guiW / 2, 4, guiW - 24);

        // Reset before the header and the view are drawn, so a control no longer drawn, such as a
        // member row scrolled out of view, cannot keep a hover from the previous frame.
        for (int i = 0; i < tabHovered.length; i++)
            tabHovered[i] = false;
        cliqueSobre = null;
        leaveHovered = false;
        upgradeHovered = false;
        colorHovered = false;
        renameHovered = false;
        inviteHovered = false;
        createClanHovered = false;
        hoveredMemberIndex = -1;
        memberKickHovered = false;
        memberPromoteHovered = false;
        hoveredInviteIndex = -1;
        inviteDeclineHovered = false;
        inviteAcceptHovered = false;

        drawHeader(graphics, mouseX, mouseY);

        // On the Clan tab the no-clan view takes precedence over an open profile; on any other tab
        // a non-empty profileId shows the profile whether or not the player is in a clan.
        if (!ClanClientData.hasClan && viewMode == ViewMode.CLAN) {
            drawNoClanView(graphics, mouseX, mouseY);
        } else if (!this.profileId.isEmpty()) {
            drawProfileView(graphics, mouseX, mouseY);
        } else {
            switch (viewMode) {
                case CLAN:
                    drawClanTab(graphics, mouseX, mouseY);
                    break;
                case INVITES:
                    drawInvitesTab(graphics, mouseX, mouseY);
                    break;
                case LEADERBOARD:
                    drawLeaderboardTab(graphics, mouseX, mouseY);
                    break;
                case RECRUIT:
                    drawRecruitTab(graphics, mouseX, mouseY);
                    break;
                case FAQ:
                    drawFaqTab(graphics, mouseX, mouseY);
                    break;
            }
        }

        // Popups draw after the tab content so they sit on top. Both the tab and profile views are
        // covered.
        if (this.popup != PopupType.NONE) {
            // Eleva a camada e cobre a tela inteira (inclusive fora do canvas).
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 400);
            // The rectangle goes from the canvas position of the window's top-left corner to that
            // of its bottom-right corner, rounded up so no strip stays undimmed at the far edges.
            graphics.m_280509_(canvas.localXi(0), canvas.localYi(0),
                    (int) Math.ceil(canvas.localX(this.f_96543_)), (int) Math.ceil(canvas.localY(this.f_96544_)),
                    argb(0, 0, 0, 160));
            drawPopup(graphics, mouseX, mouseY);
            graphics.m_280168_().m_85849_();
        }

        canvas.end(graphics);
        // The mouse position handed on here is already in canvas units.
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    /**
     * On the Clan tab the plaque shows the clan's own name with tag markup stripped, or the
     * generic clans title without a clan. On other tabs an open profile's name takes precedence
     * over the tab's title.
     */
    private String tituloDaPlaca() {
        if (viewMode == ViewMode.CLAN)
            return ClanClientData.hasClan ? stripMini(ClanClientData.clanName) : ClientLang.t("CLANS");
        if (!profileId.isEmpty())
            return stripMini(ClanClientData.profile.name());
        return switch (viewMode) {
            case INVITES -> ClientLang.t("INVITES");
            case LEADERBOARD -> ClientLang.t("RANKING");
            case RECRUIT -> ClientLang.t("RECRUIT");
            case FAQ -> ClientLang.t("FAQ");
            default -> ClientLang.t("CLANS");
        };
    }

    private void drawPanel(GuiGraphics graphics, int x, int y, int w, int h) {
        ClanMenuChrome.frame(graphics, x, y, w, h);
    }

    /**
     * Tabs are laid out left to right from guiLeft + 8, each as wide as its translated label plus
     * 12 and 3 units apart, so their positions shift with the language. Hover is tested against
     * exactly the boxes that are drawn, and handleTap later reads those flags.
     */
    private void drawHeader(GuiGraphics graphics, int mouseX, int mouseY) {
        int hy = guiTop + 2, hh = 24;
        graphics.m_280509_(guiLeft + 2, hy, guiLeft + guiW - 2, hy + hh, argb(30, 22, 15, 230));
        graphics.m_280509_(guiLeft + 2, hy, guiLeft + guiW - 2, hy + 2, ACCENT_GOLD);
        graphics.m_280509_(guiLeft + 2, hy + hh - 1, guiLeft + guiW - 2, hy + hh, ACCENT_AMBER);

        String[] tabNames = { "Clan", "Invites", "Ranking", "Recruit", "FAQ" };
        ViewMode[] modes = ViewMode.values();
        int tabX = guiLeft + 8, tabY = hy + 5, tabH = 14;

        // i indexes tabNames, tabHovered and ViewMode.values() together, which is why the three
        // must stay the same length and order.
        for (int i = 0; i < tabNames.length; i++) {
            int tw = KitUi.w(this.f_96547_, ClientLang.t(tabNames[i])) + 12;
            tabHovered[i] = mouseX >= tabX && mouseX < tabX + tw && mouseY >= tabY && mouseY < tabY + tabH;
            drawTabButton(graphics, tabX, tabY, tw, tabH, ClientLang.t(tabNames[i]),
                    viewMode == modes[i], tabHovered[i]);
            tabX += tw + 3;
        }
    }

    // --- NO CLAN VIEW ---

    private void drawNoClanView(GuiGraphics graphics, int mouseX, int mouseY) {
        // Content is centred horizontally in the frame at a fixed canvas height of 180.
        int cx = guiLeft + guiW / 2, cy = 180;

        KitUi.strC(graphics, this.f_96547_, ClientLang.t("\u00a7lYou are not in a clan"), cx, cy, TEXT_SECONDARY);
        KitUi.strC(graphics, this.f_96547_, ClientLang.t("Create a clan, or check the Invites tab to join one."), cx, cy + 14,
                TEXT_DIM);

        // createClanHovered is the only hover this view records; handleTap opens the clan-name
        // prompt from it.
        createClanHovered = drawButton(graphics, cx - 60, cy + 36, 120, 22,
                ClientLang.t("\u00a76Create Clan"), mouseX, mouseY, true);
    }

    // --- CLAN TAB ---

    private void drawClanTab(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draws the info card, a row of five action buttons, the recruit-board row and the
        // scrolling member list. Buttons are drawn enabled or dimmed by hasPermission, and only
        // enabled ones report hover, yet handleClanTabClick checks each permission again before
        // acting.
        int cx = guiLeft + 6, cw = guiW - 12;

        // -- Clan info card --
        int cy = guiTop + 28, hh = 32;
        // Columns start at 45% and 72% of the inner width: with cx 26 and cw 468 they land at 26 +
        // 210 = 236 and 26 + 336 = 362.
        int roleColX = cx + cw * 45 / 100;
        int statusColX = cx + cw * 72 / 100;
        graphics.m_280509_(cx, cy, cx + cw, cy + hh, PANEL_BG);
        graphics.m_280509_(cx, cy, cx + cw, cy + 2, ACCENT_GOLD);
        graphics.m_280509_(cx, cy + hh - 1, cx + cw, cy + hh, BORDER_COLOR);
        graphics.m_280509_(cx, cy, cx + 1, cy + hh, BORDER_COLOR);
        graphics.m_280509_(cx + cw - 1, cy, cx + cw, cy + hh, BORDER_COLOR);

        int nameX = cx + 8;
        KitUi.str(graphics, this.f_96547_, "\u00a7l" + stripMini(ClanClientData.clanName), nameX, cy + 5,
                ACCENT_GOLD);
        KitUi.str(graphics, this.f_96547_,
                "[" + ClanClientData.clanTag + ClientLang.t("]  Members: ") + ClanClientData.members.size() + "/"
                        + ClanClientData.capacity + ClientLang.t("  Upgrade: Lv.") + ClanClientData.upgrade,
                nameX, cy + 18, TEXT_SECONDARY);
        String roleText = ClientLang.t("Your role: ") + formatRole(ClanClientData.selfRole);
        KitUi.str(graphics, this.f_96547_, roleText,
                cx + cw - KitUi.w(this.f_96547_, roleText) - 6, cy + 5, ACCENT_AMBER);
        // Preco do proximo upgrade
        if (ClanClientData.nextUpgradeCost > 0) {
            // Right-aligned under the role text; a cost of zero or less hides the line.
            String up = ClientLang.t("Next upgrade: ") + fmt(ClanClientData.nextUpgradeCost) + ClientLang.t(" money");
            KitUi.str(graphics, this.f_96547_, up,
                    cx + cw - KitUi.w(this.f_96547_, up) - 6, cy + 18, TEXT_SECONDARY);
        }

        // -- Action buttons + mural + member list --
        int bRow = cy + hh + 4;
        // Five equal buttons with 3-unit gaps: (468 - 4 * 3) / 5 = 91 units each, with the
        // remainder of the integer division left unused at the right.
        int abh = 16, absp = 3, totalBtns = 5;
        int abw = (cw - (totalBtns - 1) * absp) / totalBtns;
        int bx = cx;
        inviteHovered = drawButton(graphics, bx, bRow, abw, abh,
                ClientLang.t("\u00a7eInvite"), mouseX, mouseY,
                ClanClientData.hasPermission("INVITE_MEMBERS"));
        bx += abw + absp;
        renameHovered = drawButton(graphics, bx, bRow, abw, abh,
                ClientLang.t("Rename"), mouseX, mouseY,
                ClanClientData.hasPermission("RENAME"));
        bx += abw + absp;
        colorHovered = drawButton(graphics, bx, bRow, abw, abh,
                ClientLang.t("Tag Color"), mouseX, mouseY,
                ClanClientData.hasPermission("SET_TAG_COLOR"));
        bx += abw + absp;
        upgradeHovered = drawButton(graphics, bx, bRow, abw, abh,
                ClientLang.t("\u00a7bUpgrade"), mouseX, mouseY,
                ClanClientData.hasPermission("UPGRADE_CLAN"));
        bx += abw + absp;
        // Leave is always enabled; owners get the disband label, and handleClanTabClick opens the
        // matching confirmation.
        leaveHovered = drawButton(graphics, bx, bRow, abw, abh,
                ClanClientData.isOwner() ? ClientLang.t("\u00a7cDisband") : ClientLang.t("\u00a7cLeave"),
                mouseX, mouseY, true);

        // Mural do cla — o que aparece na aba de recrutamento
        boolean lideranca = ClanClientData.hasPermission("INVITE_MEMBERS");
        int my = bRow + abh + 4;
        // Both recruit-board controls here are gated by the invite permission held in lideranca.
        // Their x positions are absolute canvas values rather than offsets from cx, so they assume
        // the frame stays where it is.
        if (botaoMural(graphics, 30, my, 118, 12,
                ClientLang.t(ClanClientData.recruiting ? "RECRUITING: ON" : "RECRUITING: OFF"),
                ClanClientData.recruiting ? ACCENT_GREEN : BORDER_COLOR,
                lideranca, mouseX, mouseY)) {
            // The new value is worked out now and captured, so the click sends the opposite of the
            // state shown while the cursor was over the button.
            boolean novo = !ClanClientData.recruiting;
            cliqueSobre = () -> ClanClient.setRecruiting(novo);
        }
        if (botaoMural(graphics, 152, my, 118, 12, ClientLang.t("EDIT DESCRIPTION"),
                ACCENT_GOLD, lideranca, mouseX, mouseY)) {
            cliqueSobre = () -> openTextInput(ClientLang.t("Clan description"), InputPurpose.SET_DESCRIPTION);
        }
        String desc = ClanClientData.description.isEmpty()
                ? ClientLang.t("NO DESCRIPTION \u2014 THE RECRUIT BOARD SHOWS THIS.")
                : stripMini(ClanClientData.description);
        // The description starts at x 276 and is cut to 200 units, so it ends at 476, inside the
        // card's right border at 494.
        KitUi.str(graphics, this.f_96547_, corta(desc, 200), 276, my + 3,
                ClanClientData.description.isEmpty() ? TEXT_DIM : TEXT_SECONDARY);

        // With the fixed frame: bRow = 104 and mly = 140, so mlh = 40 + 340 - 140 - 6 = 234. vr =
        // 234 / 22 = 10 rows, one of them the header, so 9 members show at once. The max(2, …)
        // keeps at least one data row.
        int mly = my + 12 + 4, mlh = guiTop + guiH - mly - 6, mrh = 22;
        int vr = Math.max(2, mlh / mrh);
        graphics.m_280509_(cx, mly, cx + cw, mly + mlh, argb(20, 16, 12, 255));
        graphics.m_280509_(cx, mly, cx + cw, mly + 1, BORDER_COLOR);
        graphics.m_280509_(cx, mly + mlh - 1, cx + cw, mly + mlh, BORDER_COLOR);
        graphics.m_280509_(cx, mly, cx + 1, mly + mlh, BORDER_COLOR);
        graphics.m_280509_(cx + cw - 1, mly, cx + cw, mly + mlh, BORDER_COLOR);
        KitUi.str(graphics, this.f_96547_, ClientLang.t("\u00a7lPlayer"), cx + 26, mly + 4, TEXT_DIM);
        KitUi.str(graphics, this.f_96547_, ClientLang.t("\u00a7lRole"), roleColX, mly + 4, TEXT_DIM);
        KitUi.str(graphics, this.f_96547_, ClientLang.t("\u00a7lStatus"), statusColX, mly + 4, TEXT_DIM);
        graphics.m_280509_(cx + 4, mly + 15, cx + cw - 4, mly + 16, argb(80, 60, 35, 60));
        List<ClanPayloads.MemberEntry> members = ClanClientData.members;
        int dataRows = vr - 1;
        // Clamped again on every frame, so a list that shrank, or an offset left by the looser
        // wheel bound, never leaves empty rows at the bottom.
        int maxScroll = Math.max(0, members.size() - dataRows);
        if (memberScrollOffset > maxScroll)
            memberScrollOffset = maxScroll;
        // Clips the rows to the list body below the header line; the matching disable follows the
        // loop.
        canvas.scissor(graphics, cx + 1, mly + 16, cx + cw - 1, mly + mlh - 1);

        // Stops early when fewer members remain than there are rows.
        for (int i = 0; i < dataRows && i + memberScrollOffset < members.size(); i++) {
            ClanPayloads.MemberEntry m = members.get(i + memberScrollOffset);
            int ry = mly + 16 + i * mrh;
            // A row counts as hovered across its whole width; the Role and Kick buttons drawn
            // later are tested separately inside it.
            boolean rh = mouseX >= cx + 1 && mouseX < cx + cw - 1 && mouseY >= ry && mouseY < ry + mrh;
            if (rh) {
                hoveredMemberIndex = i + memberScrollOffset;
                graphics.m_280509_(cx + 1, ry, cx + cw - 1, ry + mrh, argb(60, 45, 25, 80));
            }
            if (i > 0)
                graphics.m_280509_(cx + 4, ry, cx + cw - 4, ry + 1, argb(80, 60, 35, 40));

            drawPlayerFace(graphics, getSkin(m), cx + 6, ry + 3, 14);
            // Trunca o nome para nao invadir a coluna Role
            int nameMaxW = roleColX - (cx + 26) - 6;
            String nm = m.name();
            if (KitUi.w(this.f_96547_, nm) > nameMaxW) {
                // Drops one character at a time until the name plus ".." fits in the column (178
                // units with the fixed frame), keeping at least one character; unlike corta this
                // uses two dots.
                while (KitUi.w(this.f_96547_, nm + "..") > nameMaxW && nm.length() > 1)
                    nm = nm.substring(0, nm.length() - 1);
                nm = nm + "..";
            }
            KitUi.str(graphics, this.f_96547_, nm, cx + 26, ry + 6, TEXT_PRIMARY);
            KitUi.str(graphics, this.f_96547_, formatRole(m.role()), roleColX, ry + 6, roleColor(m.role()));
            KitUi.str(graphics, this.f_96547_, m.online() ? ClientLang.t("Online") : ClientLang.t("Offline"), statusColX, ry + 6,
                    m.online() ? ACCENT_GREEN : TEXT_DIM);
        }

        graphics.m_280618_();
        // Scrollbar maths, worked with 20 members: sth = 218 and r = 9 / 20, so th = 98.
        // maxScroll = 11, so offset 5 puts the thumb 54 units down.
        if (members.size() > dataRows) {
            int stx = cx + cw - 8, sty = mly + 16, sth = mlh - 16;
            graphics.m_280509_(stx, sty, stx + 6, sty + sth, argb(40, 30, 20, 200));
            float r = (float) dataRows / members.size();
            int th = Math.max(16, (int) (sth * r));
            int ty = sty
                    + (maxScroll > 0 ? (int) ((float) memberScrollOffset / maxScroll * (sth - th)) : 0);
            graphics.m_280509_(stx, ty, stx + 6, ty + th, ACCENT_AMBER);
            graphics.m_280509_(stx, ty, stx + 6, ty + 1, ACCENT_GOLD);
        }

        // Hover acoes sobre membro
        if (hoveredMemberIndex >= 0 && hoveredMemberIndex < members.size()) {
            ClanPayloads.MemberEntry hm = members.get(hoveredMemberIndex);
            // Turns the absolute index back into a row position to place the buttons on it.
            int ry = mly + 16 + (hoveredMemberIndex - memberScrollOffset) * mrh;
            UUID selfId = this.f_96541_.f_91074_.m_20148_();
            // No actions are offered on your own row or on the owner's; handleClanTabClick repeats
            // this check before acting on a click.
            if (!hm.uuid().equals(selfId) && !hm.role().equals("OWNER")) {
                // abx is 50 units in from the right edge; Role spans abx - 40 to abx - 2 and Kick
                // abx + 2 to abx + 40, each inset 2 units from the row's top and bottom.
                int abx = cx + cw - 50;
                if (ClanClientData.hasPermission("PROMOTE_MEMBERS")) {
                    memberPromoteHovered = mouseX >= abx - 40 && mouseX < abx - 2 && mouseY >= ry + 2
                            && mouseY < ry + mrh - 2;
                    graphics.m_280509_(abx - 40, ry + 2, abx - 2, ry + mrh - 2,
                            memberPromoteHovered ? argb(80, 160, 220, 200) : argb(50, 100, 140, 180));
                    KitUi.strC(graphics, this.f_96547_, ClientLang.t("Role"), abx - 21, ry + 7, TEXT_PRIMARY);
                }
                if (ClanClientData.hasPermission("KICK_MEMBERS")) {
                    memberKickHovered = mouseX >= abx + 2 && mouseX < abx + 40 && mouseY >= ry + 2
                            && mouseY < ry + mrh - 2;
                    graphics.m_280509_(abx + 2, ry + 2, abx + 40, ry + mrh - 2,
                            memberKickHovered ? argb(220, 60, 60, 200) : argb(140, 40, 40, 180));
                    KitUi.strC(graphics, this.f_96547_, ClientLang.t("Kick"), abx + 21, ry + 7, TEXT_PRIMARY);
                }
            }
        }
    }

    /** Desenha a secao de candidaturas. Devolve a coordenada Y ao terminar. */
    private int drawApplications(GuiGraphics graphics, int mouseX, int mouseY, int cx, int cy, int cw,
            int topo) {
        // Only the OWNER and ADMIN roles see this section; for anyone else nothing is drawn and
        // the starting Y comes back unchanged.
        boolean lideranca = ClanClientData.hasClan
                && ("OWNER".equals(ClanClientData.selfRole) || "ADMIN".equals(ClanClientData.selfRole));
        if (!lideranca)
            return topo;

        // This runs on every draw of the Invites tab, so the request is gated by a 15-second
        // staleness check, and the load time is stamped as the request goes out.
        if (ClanClientData.areApplicationsStale(15000)) {
            ClanClientData.applicationsLoadedAt = System.currentTimeMillis();
            ClanClient.requestApplications();
        }

        graphics.m_280509_(cx + 8, topo, cx + cw - 8, topo + 1, BORDER_COLOR);
        KitUi.str(graphics, this.f_96547_, ClientLang.t("APPLICATIONS TO YOUR CLAN"), cx + 10, topo + 8, ACCENT_AMBER);
        String nota = ClientLang.t("OWNER AND ADMINS ONLY");
        KitUi.str(graphics, this.f_96547_, nota, cx + cw - 10 - KitUi.w(this.f_96547_, nota),
                topo + 8, TEXT_DIM);

        java.util.List<ClanPayloads.Application> lista = ClanClientData.applications;
        if (lista.isEmpty()) {
            KitUi.str(graphics, this.f_96547_, ClientLang.t("NOBODY HAS APPLIED YET."), cx + 10, topo + 24, TEXT_DIM);
            return topo + 36;
        }

        int rowH = 30;
        int y = topo + 20;
        // At most four applications are shown and there is no scrolling; the rest are only counted
        // in the "+N MORE WAITING" line below them.
        int cabem = Math.min(4, lista.size());
        for (int i = 0; i < cabem; i++) {
            ClanPayloads.Application a = lista.get(i);
            int ry = y + i * rowH;
            KitUi.drawCard(graphics, cx + 8, ry, cw - 16, rowH - 4, false, false);
            KitUi.str(graphics, this.f_96547_, a.player(), cx + 16, ry + 5, TEXT_PRIMARY);
            KitUi.str(graphics, this.f_96547_, a.race(), cx + 110, ry + 5, KitUi.ACCENT_CYAN);
            KitUi.str(graphics, this.f_96547_, a.stats(), cx + 180, ry + 5, ACCENT_AMBER);
            String txt = a.text().isEmpty() ? ClientLang.t("NO MESSAGE.") : stripMini(a.text());
            KitUi.str(graphics, this.f_96547_, corta(txt, cw - 40), cx + 16, ry + 16, TEXT_SECONDARY);

            // Captured per row so each button's action targets its own applicant.
            java.util.UUID alvo = a.uuid();
            if (botaoMural(graphics, cx + cw - 146, ry + 6, 64, 12,
                    ClientLang.t("ACCEPT"), ACCENT_GREEN, true, mouseX, mouseY)) {
                cliqueSobre = () -> ClanClient.acceptApplication(alvo);
            }
            if (botaoMural(graphics, cx + cw - 78, ry + 6, 62, 12,
                    ClientLang.t("REJECT"), ACCENT_RED, true, mouseX, mouseY)) {
                cliqueSobre = () -> ClanClient.rejectApplication(alvo);
            }
        }
        if (lista.size() > cabem)
            KitUi.str(graphics, this.f_96547_, "+" + (lista.size() - cabem) + ClientLang.t(" MORE WAITING"), cx + 10,
                    y + cabem * rowH, TEXT_DIM);
        return y + cabem * rowH;
    }

    // --- INVITES TAB ---

    private void drawInvitesTab(GuiGraphics graphics, int mouseX, int mouseY) {
        int cx = guiLeft + 6;
        int cy = guiTop + 28;
        int cw = guiW - 12;
        int ch = guiH - 36;

        graphics.m_280509_(cx, cy, cx + cw, cy + ch, PANEL_BG);
        graphics.m_280509_(cx, cy, cx + cw, cy + 2, ACCENT_AMBER);
        graphics.m_280509_(cx, cy, cx + 1, cy + ch, BORDER_COLOR);
        graphics.m_280509_(cx + cw - 1, cy, cx + cw, cy + ch, BORDER_COLOR);
        graphics.m_280509_(cx, cy + ch - 1, cx + cw, cy + ch, BORDER_COLOR);

        KitUi.str(graphics, this.f_96547_, ClientLang.t("\u00a7lPending invites"), cx + 8, cy + 6, ACCENT_GOLD);

        List<ClanPayloads.InviteEntry> invites = ClanClientData.pendingInvites;
        /* metade superior = convites; a lista de candidaturas abaixo */
        int metade = ch / 2;
        if (invites.isEmpty()) {
            KitUi.str(graphics, this.f_96547_, ClientLang.t("No pending invites."), cx + 10, cy + 24, TEXT_DIM);
            // With no invites the applications section still starts at the midpoint, just as it
            // does when invites are listed.
            drawApplications(graphics, mouseX, mouseY, cx, cy, cw, cy + metade);
            return;
        }

        int rowH = 26;
        int startY = cy + 24;
        // With ch 304 the half is 152, and (152 - 24) / 26 = 4 invite rows fit above the
        // applications section, matching the 4 used by the wheel bound.
        int visible = (metade - 24) / rowH;
        int maxScroll = Math.max(0, invites.size() - visible);
        if (invitesScrollOffset > maxScroll)
            invitesScrollOffset = maxScroll;

        // The clip ends 2 units above the midpoint so invite rows cannot spill into the
        // applications section.
        canvas.scissor(graphics, cx + 1, startY, cx + cw - 1, cy + metade - 2);

        for (int i = 0; i < visible; i++) {
            int idx = i + invitesScrollOffset;
            if (idx >= invites.size())
                break;
            ClanPayloads.InviteEntry inv = invites.get(idx);
            int ry = startY + i * rowH;

            graphics.m_280509_(cx + 4, ry, cx + cw - 4, ry + rowH - 2, argb(30, 22, 15, 220));
            graphics.m_280509_(cx + 4, ry, cx + cw - 4, ry + 1, BORDER_COLOR);

            KitUi.str(graphics, this.f_96547_,
                    "\u00A7l[" + inv.clanTag() + "] " + stripMini(inv.clanName()), cx + 10, ry + 5, ACCENT_GOLD);

            // Show expiry
            long remaining = inv.expiresAt() - System.currentTimeMillis();
            // An expiry already in the past gives a negative remainder, which formatDuration shows
            // as "now".
            String expText = ClientLang.t("Expires in ") + formatDuration(remaining);
            KitUi.str(graphics, this.f_96547_, expText, cx + 10, ry + 15, TEXT_DIM);

            // Accept / Decline buttons
            int btnY = ry + 4;
            int btnH = rowH - 10;
            int acceptX = cx + cw - 130, declineX = cx + cw - 64;
            // Accept is 60 units wide and Decline 58, both at the right end of the row; hovering
            // either records this row's index for handleInvitesTabClick.
            boolean aHov = mouseX >= acceptX && mouseX < acceptX + 60 && mouseY >= btnY && mouseY < btnY + btnH;
            boolean dHov = mouseX >= declineX && mouseX < declineX + 58 && mouseY >= btnY && mouseY < btnY + btnH;
            if (aHov) {
                hoveredInviteIndex = idx;
                inviteAcceptHovered = true;
            }
            if (dHov) {
                hoveredInviteIndex = idx;
                inviteDeclineHovered = true;
            }

            graphics.m_280509_(acceptX, btnY, acceptX + 60, btnY + btnH,
                    aHov ? argb(60, 200, 120, 255) : argb(40, 160, 80, 255));
            KitUi.strC(graphics, this.f_96547_, ClientLang.t("Accept"), acceptX + 30, btnY + (btnH - 8) / 2,
                    TEXT_PRIMARY);
            graphics.m_280509_(declineX, btnY, declineX + 58, btnY + btnH,
                    dHov ? argb(220, 60, 60, 255) : argb(160, 40, 40, 255));
            KitUi.strC(graphics, this.f_96547_, ClientLang.t("Decline"), declineX + 29, btnY + (btnH - 8) / 2,
                    TEXT_PRIMARY);
        }

        graphics.m_280618_();

        // Scrollbar
        if (invites.size() > visible) {
            int stx = cx + cw - 8, sty = startY, sth = metade - 24;
            graphics.m_280509_(stx, sty, stx + 6, sty + sth, argb(40, 30, 20, 200));
            float ratio = (float) visible / invites.size();
            int th = Math.max(14, (int) (sth * ratio));
            int ty = sty
                    + (maxScroll > 0 ? (int) ((float) invitesScrollOffset / maxScroll * (sth - th)) : 0);
            graphics.m_280509_(stx, ty, stx + 6, ty + th, ACCENT_AMBER);
        }

        // Drawn after the scissor is cleared, so the applications section is not clipped by the
        // invite list.
        drawApplications(graphics, mouseX, mouseY, cx, cy, cw, cy + metade);
    }

    // --- LEADERBOARD TAB ---

    private void drawLeaderboardTab(GuiGraphics graphics, int mouseX, int mouseY) {
        int cx = guiLeft + 6;
        int cy = guiTop + 28;
        int cw = guiW - 12;
        int ch = guiH - 36;

        graphics.m_280509_(cx, cy, cx + cw, cy + ch, PANEL_BG);
        graphics.m_280509_(cx, cy, cx + cw, cy + 2, ACCENT_AMBER);
        graphics.m_280509_(cx, cy, cx + 1, cy + ch, BORDER_COLOR);
        graphics.m_280509_(cx + cw - 1, cy, cx + cw, cy + ch, BORDER_COLOR);
        graphics.m_280509_(cx, cy + ch - 1, cx + cw, cy + ch, BORDER_COLOR);

        KitUi.str(graphics, this.f_96547_, ClientLang.t("\u00a7lTop Clans"), cx + 8, cy + 6, ACCENT_GOLD);
        KitUi.str(graphics, this.f_96547_, ClientLang.t("\u00a77(by member count)"),
                cx + 8 + KitUi.w(this.f_96547_, ClientLang.t("Top Clans")) + 8, cy + 8, TEXT_DIM);
        String dica = ClientLang.t("CLICK A CLAN TO SEE ITS ROSTER");
        KitUi.str(graphics, this.f_96547_, dica, cx + cw - 8 - KitUi.w(this.f_96547_, dica),
                cy + 8, TEXT_DIM);

        List<ClanPayloads.LeaderboardEntry> entries = ClanClientData.leaderboard;
        // An empty ranking shows the loading text; rows need at least one entry.
        if (entries.isEmpty()) {
            KitUi.strC(graphics, this.f_96547_, ClientLang.t("Loading..."), cx + cw / 2, cy + ch / 2 - 4, TEXT_DIM);
            return;
        }

        int rowH = 18;
        int startY = cy + 24;
        int scrollBarW = 6;
        // (304 - 28) / 18 = 15 rows fit. The wheel and drag handlers bound the offset by size -
        // 14, and the clamp below brings it back to size - 15.
        int visible = (ch - 24 - 4) / rowH; // linhas que cabem na area visivel
        int maxScroll = Math.max(0, entries.size() - visible);
        if (lbScrollOffset > maxScroll)
            lbScrollOffset = maxScroll;

        // The clip stops short of the scrollbar column so row highlights never paint over it.
        canvas.scissor(graphics, cx + 1, startY, cx + cw - 1 - scrollBarW - 2, cy + ch - 2);

        for (int i = 0; i < visible; i++) {
            int idx = i + lbScrollOffset;
            if (idx >= entries.size())
                break;
            ClanPayloads.LeaderboardEntry e = entries.get(idx);
            int ry = startY + i * rowH;

            // Highlight own clan
            if (e.isOwnClan())
                graphics.m_280509_(cx + 4, ry, cx + cw - 4 - scrollBarW, ry + rowH - 2, argb(60, 45, 25, 140));

            // Ranks 1 to 3 get their own colors; any other rank uses the secondary text color.
            int rankColor = switch (e.rank()) {
                case 1 -> ACCENT_GOLD;
                case 2 -> argb(200, 200, 200, 255);
                case 3 -> argb(200, 130, 60, 255);
                default -> TEXT_SECONDARY;
            };

            boolean sobre = mouseX >= cx + 4 && mouseX < cx + cw - 4 - scrollBarW
                    && mouseY >= ry && mouseY < ry + rowH - 2;
            if (sobre) {
                graphics.m_280509_(cx + 4, ry, cx + cw - 4 - scrollBarW, ry + rowH - 2, KitUi.CARD_HOVER);
                // Only the hovered row assigns cliqueSobre, so a release over it opens that clan's
                // profile.
                java.lang.String alvo = e.clanId();
                cliqueSobre = () -> abrePerfil(alvo);
            }

            KitUi.str(graphics, this.f_96547_, "#" + e.rank(), cx + 10, ry + 5, rankColor);
            KitUi.str(graphics, this.f_96547_,
                    "\u00a7l[" + e.tag() + "] " + stripMini(e.name()), cx + 48, ry + 5, TEXT_PRIMARY);
            KitUi.str(graphics, this.f_96547_, e.members() + "/" + e.capacity(), cx + cw - 120 - scrollBarW,
                    ry + 5, TEXT_SECONDARY);
            KitUi.str(graphics, this.f_96547_, ClientLang.t("Lv.") + e.upgrade(), cx + cw - 50 - scrollBarW, ry + 5, ACCENT_AMBER);
            if (sobre)
                KitUi.str(graphics, this.f_96547_, ClientLang.t("VIEW"), cx + cw - 96 - scrollBarW,
                        ry + 5, ACCENT_GOLD);
        }

        graphics.m_280618_();

        // Scrollbar
        if (entries.size() > visible) {
            int stx = cx + cw - scrollBarW - 2, sty = startY, sth = ch - 24 - 4;
            graphics.m_280509_(stx, sty, stx + scrollBarW, sty + sth, argb(30, 22, 15, 180));
            float ratio = (float) visible / entries.size();
            int th = Math.max(14, (int) (sth * ratio));
            int ty = sty
                    + (maxScroll > 0 ? (int) ((float) lbScrollOffset / maxScroll * (sth - th)) : 0);
            graphics.m_280509_(stx, ty, stx + scrollBarW, ty + th, ACCENT_AMBER);
            graphics.m_280509_(stx, ty, stx + scrollBarW, ty + 1, ACCENT_GOLD);
        }
    }

    // =====================================================================
    //  RECRUIT TAB — o mural
    // =====================================================================
    //
    //  Dois lados. "CLANS RECRUITING" mostra os clas abertos; "PLAYERS
    //  LOOKING" mostra quem nao tem clan. A faixa superior mostra o anuncio
    //  do jogador sem cla, ou o estado do proprio cla para a lideranca.

    private void drawRecruitTab(GuiGraphics graphics, int mouseX, int mouseY) {
        // Gated by a 15-second staleness check on every draw, in addition to the request made
        // whenever this tab is selected.
        if (ClanClientData.isRecruitStale(15000)) {
            ClanClientData.recruitLoadedAt = System.currentTimeMillis();
            ClanClient.requestRecruit();
        }

        int cx = guiLeft + 6, cy = guiTop + 28, cw = guiW - 12, ch = guiH - 36;
        graphics.m_280509_(cx, cy, cx + cw, cy + ch, PANEL_BG);
        graphics.m_280509_(cx, cy, cx + cw, cy + 2, ACCENT_AMBER);
        KitUi.drawBorder(graphics, cx, cy, cw, ch, BORDER_COLOR);

        // Seletor de lado
        int sw = 130, sy = cy + 6;
        // Two side buttons, 130 units wide and 4 apart. Choosing one also resets recruitScroll,
        // because both lists share that offset.
        for (int i = 0; i < 2; i++) {
            int sx = cx + 8 + i * (sw + 4);
            boolean on = recruitSide == i;
            boolean sobre = mouseX >= sx && mouseX < sx + sw && mouseY >= sy && mouseY < sy + 14;
            graphics.m_280509_(sx, sy, sx + sw, sy + 14, on ? KitUi.CARD_SEL : sobre ? KitUi.CARD_HOVER : KitUi.PANEL_DARK);
            KitUi.drawBorder(graphics, sx, sy, sw, 14, on ? ACCENT_GOLD : BORDER_COLOR);
            KitUi.strC(graphics, this.f_96547_, ClientLang.t(i == 0 ? "CLANS RECRUITING" : "PLAYERS LOOKING"),
                    sx + sw / 2, sy + 4, on ? KitUi.BRANCO : TEXT_DIM);
            if (sobre) { int alvo = i; cliqueSobre = () -> { recruitSide = alvo; recruitScroll = 0; }; }
        }

        // Faixa propria — "seu clan / voce" conforme quem eh o jogador
        int desloca = faixaMinha(graphics, mouseX, mouseY, cx, cy, cw);

        // Both lists get a region moved down and shortened by the height faixaMinha used, 22 or 0.
        if (recruitSide == 0) desenhaClasAbertos(graphics, mouseX, mouseY, cx, cy + desloca, cw, ch - desloca);
        else desenhaAnuncios(graphics, mouseX, mouseY, cx, cy + desloca, cw, ch - desloca);
    }

    /** Faixa do proprio jogador: anuncio (sem cla) ou estado do cla. Devolve a altura ocupada. */
    private int faixaMinha(GuiGraphics graphics, int mouseX, int mouseY, int cx, int cy, int cw) {
        // The band sits 26 units below the panel top, under the side selector.
        final int top = cy + 26;

        // Players without a clan see their own ad with a post or edit button and a remove button;
        // remove is enabled only once an ad exists.
        if (!ClanClientData.hasClan) {
            graphics.m_280509_(cx + 6, top, cx + cw - 6, top + 18, KitUi.PANEL_DARK);
            KitUi.drawBorder(graphics, cx + 6, top, cw - 12, 18, ACCENT_GOLD);
            KitUi.str(graphics, this.f_96547_, ClientLang.t("YOUR AD"), cx + 12, top + 6, ACCENT_AMBER);
            String meu = ClanClientData.myAd.isEmpty()
                    ? ClientLang.t("NOT POSTED — CLANS WILL NOT SEE YOU.")
                    : stripMini(ClanClientData.myAd);
            KitUi.str(graphics, this.f_96547_, corta(meu, cw - 210), cx + 60, top + 6,
                    ClanClientData.myAd.isEmpty() ? TEXT_DIM : TEXT_SECONDARY);
            if (botaoMural(graphics, cx + cw - 140, top + 3, 62, 12,
                    ClientLang.t(ClanClientData.myAd.isEmpty() ? "POST" : "EDIT"), ACCENT_GOLD, true, mouseX, mouseY)) {
                cliqueSobre = () -> openTextInput(ClientLang.t("Your ad"), InputPurpose.POST_AD);
            }
            if (botaoMural(graphics, cx + cw - 72, top + 3, 62, 12,
                    ClientLang.t("REMOVE"), BORDER_COLOR, !ClanClientData.myAd.isEmpty(), mouseX, mouseY)) {
                cliqueSobre = ClanClient::removeAd;
            }
            return 22;
        }

        // Clan members without the invite permission get no band, so the lists move up by nothing.
        if (!ClanClientData.hasPermission("INVITE_MEMBERS"))
            return 0;

        // A full clan reports full even when recruiting is on: with 8 members and capacity 8, the
        // first branch wins and the status reads as full, in amber.
        boolean lotado = ClanClientData.members.size() >= ClanClientData.capacity;
        graphics.m_280509_(cx + 6, top, cx + cw - 6, top + 18, KitUi.PANEL_DARK);
        KitUi.drawBorder(graphics, cx + 6, top, cw - 12, 18, ACCENT_GOLD);
        KitUi.str(graphics, this.f_96547_, ClientLang.t("YOUR CLAN"), cx + 12, top + 6, ACCENT_AMBER);

        String estado = lotado ? ClientLang.t("FULL — NOT LISTED UNTIL A SLOT OPENS")
                : ClanClientData.recruiting ? ClientLang.t("LISTED ON THE BOARD")
                                            : ClientLang.t("NOT LISTED — NOBODY CAN FIND YOU.");
        KitUi.str(graphics, this.f_96547_, corta(estado, cw - 300), cx + 80, top + 6,
                lotado ? ACCENT_AMBER : ClanClientData.recruiting ? ACCENT_GREEN : TEXT_DIM);

        if (botaoMural(graphics, cx + cw - 250, top + 3, 110, 12,
                ClientLang.t(ClanClientData.recruiting ? "RECRUITING: ON" : "RECRUITING: OFF"),
                ClanClientData.recruiting ? ACCENT_GREEN : BORDER_COLOR,
                true, mouseX, mouseY)) {
            boolean novo = !ClanClientData.recruiting;
            cliqueSobre = () -> ClanClient.setRecruiting(novo);
        }
        if (botaoMural(graphics, cx + cw - 136, top + 3, 126, 12,
                ClientLang.t("EDIT DESCRIPTION"), ACCENT_GOLD, true, mouseX, mouseY)) {
            cliqueSobre = () -> openTextInput(ClientLang.t("Clan description"), InputPurpose.SET_DESCRIPTION);
        }
        return 22;
    }

    /** Lado 0 — clas anunciando. */
    private void desenhaClasAbertos(GuiGraphics graphics, int mouseX, int mouseY, int cx, int cy, int cw, int ch) {
        java.util.List<ClanPayloads.RecruitClan> lista = ClanClientData.recruitClans;
        if (lista.isEmpty()) {
            KitUi.strC(graphics, this.f_96547_, ClientLang.t("NO CLAN IS RECRUITING RIGHT NOW."),
                    cx + cw / 2, cy + ch / 2 - 4, TEXT_DIM);
            return;
        }

        int rowH = 46;
        int top = cy + 26;
        // After a 22-unit band ch is 282, giving (282 - 30) / 46 = 5 cards; with no band, (304 -
        // 30) / 46 is also 5.
        int visiveis = (ch - 30) / rowH;
        // Clamped on every draw to the range 0 to size minus visible, so a shrinking list pulls
        // the offset back.
        recruitScroll = java.lang.Math.max(0, java.lang.Math.min(recruitScroll,
                java.lang.Math.max(0, lista.size() - visiveis)));

        for (int i = 0; i < visiveis; i++) {
            int idx = i + recruitScroll;
            if (idx >= lista.size()) break;
            ClanPayloads.RecruitClan e = lista.get(idx);
            int ry = top + i * rowH;

            boolean sobre = mouseX >= cx + 6 && mouseX < cx + cw - 6 && mouseY >= ry && mouseY < ry + rowH - 4;
            KitUi.drawCard(graphics, cx + 6, ry, cw - 12, rowH - 4, false, sobre);

            // A coluna da direita (membros + upgrade) eh reservada PRIMEIRO;
            // o nome e a descricao so ocupam o que sobra ate ela.
            String m = e.members() + " / " + e.capacity();
            String nivel = ClientLang.t("Lv.") + e.upgrade();
            int membersX = cx + cw - 14 - KitUi.w(this.f_96547_, m);
            int levelX = membersX - 10 - KitUi.w(this.f_96547_, nivel);

            String nomeCla = "\u00a7l[" + e.tag() + "] " + stripMini(e.name());
            KitUi.str(graphics, this.f_96547_, corta(nomeCla, levelX - (cx + 14) - 8),
                    cx + 14, ry + 6, TEXT_PRIMARY);
            KitUi.str(graphics, this.f_96547_, m, membersX, ry + 6, TEXT_SECONDARY);
            KitUi.str(graphics, this.f_96547_, nivel, levelX, ry + 6, ACCENT_AMBER);

            String desc = e.description().isEmpty() ? ClientLang.t("NO DESCRIPTION.") : stripMini(e.description());
            KitUi.str(graphics, this.f_96547_, corta(desc, cw - 30), cx + 14, ry + 19, TEXT_SECONDARY);

            java.lang.String alvo = e.clanId();
            // Applying is enabled only for players without a clan; viewing the roster is always
            // enabled.
            boolean podeEntrar = !ClanClientData.hasClan;
            if (botaoMural(graphics, cx + 14, ry + 30, 76, 11, ClientLang.t("APPLY"), ACCENT_GOLD, podeEntrar, mouseX, mouseY)) {
                cliqueSobre = () -> ClanClient.applyToClan(alvo);
            }
            if (botaoMural(graphics, cx + 96, ry + 30, 96, 11, ClientLang.t("VIEW ROSTER"), BORDER_COLOR, true, mouseX, mouseY)) {
                cliqueSobre = () -> abrePerfil(alvo);
            }
        }
    }

    /** Lado 1 — jogadores sem clan procurando. */
    private void desenhaAnuncios(GuiGraphics graphics, int mouseX, int mouseY, int cx, int cy, int cw, int ch) {
        int top = cy + 26;
        java.util.List<ClanPayloads.RecruitAd> lista = ClanClientData.recruitAds;
        if (lista.isEmpty()) {
            KitUi.strC(graphics, this.f_96547_, ClientLang.t("NOBODY IS LOOKING FOR A CLAN RIGHT NOW."),
                    cx + cw / 2, cy + ch / 2, TEXT_DIM);
            return;
        }

        // So dono ou admin de um cla convida daqui.
        boolean podeConvidar = ClanClientData.hasClan
                && ("OWNER".equals(ClanClientData.selfRole) || "ADMIN".equals(ClanClientData.selfRole));

        // Duas linhas de texto por anuncio.
        int rowH = 46;               // altura de cada linha da lista
        int cardH = 40;              // card menor que a linha: 6px de espaco entre cards
        // top is cy + 26, so this equals (ch - 32) / 46; with ch 282 that is 5 cards.
        int visiveis = (cy + ch - 6 - top) / rowH;
        recruitScroll = java.lang.Math.max(0, java.lang.Math.min(recruitScroll,
                java.lang.Math.max(0, lista.size() - visiveis)));

        for (int i = 0; i < visiveis; i++) {
            int idx = i + recruitScroll;
            if (idx >= lista.size()) break;
            ClanPayloads.RecruitAd a = lista.get(idx);
            int ry = top + i * rowH;
            // Colunas alinhadas entre as duas linhas. O corta() impede que
            // nome, raca e stats invadam a coluna seguinte.
            KitUi.drawCard(graphics, cx + 6, ry, cw - 12, cardH, false, false);
            int nameX = cx + 14, raceX = cx + 110, statsX = cx + 180, textRight = cx + cw - 14;
            KitUi.str(graphics, this.f_96547_, corta(a.player(), raceX - nameX - 8),
                    nameX, ry + 5, TEXT_PRIMARY);
            KitUi.str(graphics, this.f_96547_, corta(a.race(), statsX - raceX - 8),
                    raceX, ry + 5, KitUi.ACCENT_CYAN);
            KitUi.str(graphics, this.f_96547_, corta(a.stats(), textRight - statsX),
                    statsX, ry + 5, ACCENT_AMBER);
            // Whole hours, truncated: 7199 seconds shows as 1.
            String tempo = (a.playSeconds() / 3600) + ClientLang.t("H PLAYED");
            // Alinhado a borda direita, na parte de baixo do card
            KitUi.str(graphics, this.f_96547_, tempo, textRight - KitUi.w(this.f_96547_, tempo), ry + 30, TEXT_DIM);

            KitUi.str(graphics, this.f_96547_, corta(stripMini(a.text()), cw - 30),
                    cx + 14, ry + 18, TEXT_SECONDARY);

            // Botoes na parte de baixo do card
            java.lang.String nome = a.player();
            // Profile needs a local player object and a non-blank name, the same conditions
            // abrePerfilDoJogador checks before acting.
            boolean podeVerPerfil = this.f_96541_ != null && this.f_96541_.f_91074_ != null && !nome.isBlank();
            if (botaoMural(graphics, cx + 14, ry + 28, 75, 11,
                    ClientLang.t("PROFILE"), ACCENT_GOLD, podeVerPerfil, mouseX, mouseY)) {
                cliqueSobre = () -> abrePerfilDoJogador(nome);
            }
            if (botaoMural(graphics, cx + 96, ry + 28, 75, 11,
                    ClientLang.t("INVITE"), ACCENT_GOLD, podeConvidar, mouseX, mouseY)) {
                // Sends the invite by name at once, without opening a popup.
                cliqueSobre = () -> ClanClient.invitePlayer(nome);
            }
        }
    }

    /** Fecha o menu e abre a ficha do jogador pelo comando "profile". */
    private void abrePerfilDoJogador(java.lang.String nome) {
        Minecraft mc = Minecraft.m_91087_();
        // Does nothing when there is no local player or the name is missing or blank.
        if (mc.f_91074_ == null || nome == null || nome.isBlank()) return;
        this.m_7379_(); // fecha o menu antes de enviar o comando
        // The command is sent only after the screen has been closed.
        mc.f_91074_.f_108617_.m_246623_("profile " + nome);
    }

    /** Abre o perfil de um cla e pede o roster. */
    private void abrePerfil(java.lang.String clanId) {
        // Setting profileId is what switches the draw pass to the profile view; the roster scroll
        // starts again from the top.
        this.profileId = clanId;
        this.profileScroll = 0;
        com.brarato.yggdrasilremake.client.clan.ClanClient.requestProfile(clanId);
    }

    /**
     * Ficha do cla: info + roster. Aberta pelo ranking e pelo "VIEW ROSTER"
     * do mural.
     */
    private void drawProfileView(GuiGraphics graphics, int mouseX, int mouseY) {
        // Shows whatever ClanClientData.profile holds at the moment; an empty clan id there shows
        // the loading text, and the footer buttons are drawn in either case.
        com.brarato.yggdrasilremake.common.clan.ClanPayloads.ClanProfile pr = ClanClientData.profile;

        int cx = guiLeft + 6, cy = guiTop + 28, cw = guiW - 12, ch = guiH - 36;
        graphics.m_280509_(cx, cy, cx + cw, cy + ch, PANEL_BG);
        graphics.m_280509_(cx, cy, cx + cw, cy + 2, ACCENT_AMBER);
        KitUi.drawBorder(graphics, cx, cy, cw, ch, BORDER_COLOR);

        if (pr.clanId().isEmpty()) {
            KitUi.strC(graphics, this.f_96547_, ClientLang.t("Loading..."),
                    cx + cw / 2, cy + ch / 2 - 4, TEXT_DIM);
        } else {
            KitUi.str(graphics, this.f_96547_, "\u00a7l[" + pr.tag() + "]", cx + 10, cy + 8, ACCENT_GOLD);
            KitUi.str(graphics, this.f_96547_, ClientLang.t("Lv.") + pr.upgrade(), cx + 60, cy + 8, ACCENT_AMBER);
            String m = pr.roster().size() + " / " + pr.capacity() + ClientLang.t(" MEMBERS");
            KitUi.str(graphics, this.f_96547_, m, cx + 110, cy + 8, TEXT_SECONDARY);
            if (pr.recruiting()) {
                String r = ClientLang.t("RECRUITING");
                KitUi.str(graphics, this.f_96547_, r, cx + cw - 10 - KitUi.w(this.f_96547_, r),
                        cy + 8, ACCENT_GREEN);
            }

            String desc = pr.description().isEmpty()
                    ? ClientLang.t("THIS CLAN HAS NO DESCRIPTION.") : stripMini(pr.description());
            graphics.m_280509_(cx + 8, cy + 22, cx + cw - 8, cy + 40, KitUi.PANEL_DARK);
            KitUi.drawBorder(graphics, cx + 8, cy + 22, cw - 16, 18, BORDER_COLOR);
            KitUi.str(graphics, this.f_96547_, corta(desc, cw - 26), cx + 14, cy + 28, TEXT_SECONDARY);

            // Roster em duas colunas
            KitUi.str(graphics, this.f_96547_, ClientLang.t("ROSTER"), cx + 10, cy + 48, ACCENT_AMBER);
            int col = (cw - 20) / 2;
            int rowH = 16;
            int top = cy + 60;
            // Counted in slots, not rows: ((cy + 264) - (cy + 60)) / 16 = 12 rows, times two
            // columns, shows 24 members at once.
            int visiveis = ((cy + ch - 40) - top) / rowH * 2;
            profileScroll = java.lang.Math.max(0, java.lang.Math.min(profileScroll,
                    java.lang.Math.max(0, pr.roster().size() - visiveis)));

            for (int i = 0; i < visiveis; i++) {
                int idx = i + profileScroll;
                if (idx >= pr.roster().size()) break;
                com.brarato.yggdrasilremake.common.clan.ClanPayloads.MemberEntry me = pr.roster().get(idx);
                // Even slots go in the left column and odd ones in the right, so consecutive
                // roster entries fill each row from left to right.
                int rx = cx + 10 + (i % 2) * col;
                int ry = top + (i / 2) * rowH;
                KitUi.drawCard(graphics, rx, ry, col - 6, rowH - 2, false, false);
                KitUi.str(graphics, this.f_96547_, me.name(), rx + 6, ry + 4,
                        me.online() ? TEXT_PRIMARY : TEXT_DIM);
                // Papel na borda direita, em cor propria
                int corPapel = "OWNER".equals(me.role()) ? ACCENT_AMBER
                        : "ADMIN".equals(me.role()) ? ACCENT_GOLD : TEXT_SECONDARY;
                KitUi.str(graphics, this.f_96547_, me.role(),
                        rx + col - 12 - KitUi.w(this.f_96547_, me.role()), ry + 4, corPapel);
                // Ponto de presenca
                graphics.m_280509_(rx + col - 12, ry + 5, rx + col - 8, ry + 9,
                        me.online() ? ACCENT_GREEN : TEXT_DIM);
            }
        }

        // Rodape — aplicar (so quem pode) e voltar
        int by = guiTop + guiH - 26;
        // Applying needs no clan of your own, an open recruiting flag and at least one free slot
        // in the profile's roster.
        boolean podeEntrar = !ClanClientData.hasClan && pr.recruiting()
                && pr.roster().size() < pr.capacity();
        java.lang.String alvo = pr.clanId();
        if (botaoMural(graphics, cx + 8, by, (cw - 24) / 2, 16,
                ClientLang.t("APPLY TO JOIN"), ACCENT_GOLD, podeEntrar, mouseX, mouseY)) {
            cliqueSobre = () -> ClanClient.applyToClan(alvo);
        }
        if (botaoMural(graphics, cx + 16 + (cw - 24) / 2, by, (cw - 24) / 2, 16,
                ClientLang.t("BACK"), BORDER_COLOR, true, mouseX, mouseY)) {
            // Clearing profileId returns to whichever tab was active; viewMode is not changed
            // while a profile is open.
            cliqueSobre = () -> this.profileId = "";
        }
    }

    /**
     * Botao compacto do mural: borda preta, preenchimento e brilho de 1px no
     * topo. Devolve se o cursor esta sobre ele (so quando aceso).
     */
    private boolean botaoMural(GuiGraphics graphics, int x, int y, int w, int h, String rotulo,
                               int cor, boolean aceso, int mouseX, int mouseY) {
        // A disabled button never reports hover, so none of these buttons can set cliqueSobre
        // while disabled.
        boolean sobre = aceso && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        // The idle fill is the color shaded to 0.72, hover shows it at full strength and disabled
        // drops it to 0.34; the top line is the fill brightened by 1.25.
        int base = aceso ? (sobre ? cor : KitUi.shade(cor, 0.72f)) : KitUi.shade(cor, 0.34f);
        graphics.m_280509_(x, y, x + w, y + h, KitUi.PRETO);                 // borda 1px
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, base);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + 2, KitUi.shade(base, 1.25f));
        KitUi.strC(graphics, this.f_96547_, rotulo, x + w / 2, KitUi.textoY(y, h),
                aceso ? KitUi.BRANCO : TEXT_DIM);
        return sobre;
    }

    /** Encurta texto que passaria da largura. */
    private String corta(String texto, int larguraPx) {
        // Text that fits comes back unchanged. Otherwise characters come off the end until the
        // rest plus "..." fits; if even "..." is too wide the loop empties the text and only "..."
        // is returned.
        if (KitUi.w(this.f_96547_, texto) <= larguraPx) return texto;
        String t = texto;
        while (!t.isEmpty() && KitUi.w(this.f_96547_, t + "...") > larguraPx)
            t = t.substring(0, t.length() - 1);
        return t + "...";
    }

    /**
     * x is an absolute canvas position for the indent; extraGapBefore adds space above the line
     * and counts toward the scrollable height.
     */
    private record FaqLine(String text, int color, int x, int extraGapBefore) {}

    private void drawFaqTab(GuiGraphics graphics, int mouseX, int mouseY) {
        int cx = guiLeft + 6;
        int cy = guiTop + 28;
        int cw = guiW - 12;
        int ch = guiH - 36;

        graphics.m_280509_(cx, cy, cx + cw, cy + ch, PANEL_BG);
        graphics.m_280509_(cx, cy, cx + cw, cy + 2, ACCENT_AMBER);
        graphics.m_280509_(cx, cy, cx + 1, cy + ch, BORDER_COLOR);
        graphics.m_280509_(cx + cw - 1, cy, cx + cw, cy + ch, BORDER_COLOR);
        graphics.m_280509_(cx, cy + ch - 1, cx + cw, cy + ch, BORDER_COLOR);

        // Title (fixed, outside scroll)
        KitUi.str(graphics, this.f_96547_, ClientLang.t("\u00a7lFrequently Asked Questions"), cx + 8, cy + 6,
                ACCENT_GOLD);
        graphics.m_280509_(cx + 4, cy + 18, cx + cw - 4, cy + 19, argb(80, 60, 35, 100));

        // Content lines (each line = 1 entry for scroll)
        final int lineH = 10;
        // lineH is both the spacing between lines and the unit of faqScrollOffset, so one scroll
        // step moves the text by 10 units.
        final int contentStartY = cy + 22;
        final int scrollBarW = 6;

        // Build FAQ lines
        List<FaqLine> lines = new ArrayList<>();
        // Headings carry a gap of 6 and sit at cx + 8; detail lines indent to cx + 12 or cx + 16
        // with no gap.
        lines.add(new FaqLine(ClientLang.t("\u00a7lClan Roles"), ACCENT_AMBER, cx + 8, 6));
        lines.add(new FaqLine(ClientLang.t("\u00a7e* Owner \u00a7r- Leader. Can do everything:"), TEXT_PRIMARY, cx + 12, 0));
        lines.add(new FaqLine(ClientLang.t("promote, upgrade, rename, color, transfer, disband."), TEXT_SECONDARY, cx + 16, 0));
        lines.add(new FaqLine(ClientLang.t("\u00A7b+ Admin \u00A7r- Can invite and kick members."), TEXT_PRIMARY, cx + 12, 0));
        lines.add(new FaqLine(ClientLang.t("\u00A77- Member \u00A7r- Regular clan member."), TEXT_PRIMARY, cx + 12, 0));

        lines.add(new FaqLine(ClientLang.t("\u00a7lClan Chat (/cc)"), ACCENT_AMBER, cx + 8, 6));
        lines.add(new FaqLine(ClientLang.t("\u00a7e/cc <msg> \u00a7r- Clan-only chat (all roles)."), TEXT_PRIMARY, cx + 12, 0));
        lines.add(new FaqLine(ClientLang.t("Works across servers."), TEXT_DIM, cx + 12, 0));

        lines.add(new FaqLine(ClientLang.t("\u00a7lClan Upgrades"), ACCENT_AMBER, cx + 8, 6));
        lines.add(new FaqLine(ClientLang.t("\u00a7eUpgrade \u00a7rdoubles the member capacity."), TEXT_PRIMARY, cx + 12, 0));
        lines.add(new FaqLine(ClientLang.t("4 -> 8 -> 16 -> 32 -> 64 slots, and so on."), TEXT_SECONDARY, cx + 16, 0));
        lines.add(new FaqLine(ClientLang.t("\u00a7eNo level cap \u00a7r- upgrades are infinite."), TEXT_PRIMARY, cx + 12, 0));
        lines.add(new FaqLine(ClientLang.t("Paid in \u00a7emoney\u00a7r. Each level multiplies the"), TEXT_PRIMARY, cx + 12, 0));
        lines.add(new FaqLine(ClientLang.t("previous cost (default x10): 100K, 1M, 10M..."), TEXT_SECONDARY, cx + 16, 0));
        lines.add(new FaqLine(ClientLang.t("The exact price is shown in the Clan tab."), TEXT_DIM, cx + 16, 0));

        lines.add(new FaqLine(ClientLang.t("\u00a7lClan Ranking"), ACCENT_AMBER, cx + 8, 6));
        lines.add(new FaqLine(ClientLang.t("Clans are ranked by \u00a7emember count\u00a7r."), TEXT_PRIMARY, cx + 12, 0));
        lines.add(new FaqLine(ClientLang.t("Ties are broken by the higher upgrade level."), TEXT_SECONDARY, cx + 16, 0));
        lines.add(new FaqLine(ClientLang.t("The top 50 clans are listed; yours is"), TEXT_PRIMARY, cx + 12, 0));
        lines.add(new FaqLine(ClientLang.t("highlighted wherever it lands."), TEXT_PRIMARY, cx + 12, 0));
        lines.add(new FaqLine(ClientLang.t("Refreshed when you open the Ranking tab."), TEXT_DIM, cx + 16, 0));

        // Calculate total content height
        int totalH = 0;
        // Each line adds 10 plus its gap: the 21 lines here, four of them headings with a gap of
        // 6, give 210 + 24 = 234.
        for (FaqLine fl : lines)
            totalH += lineH + fl.extraGapBefore();
        int visibleH = ch - 22; // visible area
        // The offset is counted in lines. With visibleH 282 and totalH 234, (234 - 282 + 10) / 10
        // is -3, so the maximum is 0 and nothing scrolls; content 400 units tall would allow (400
        // - 282 + 10) / 10 = 12 steps.
        int maxFaqScroll = Math.max(0, (totalH - visibleH + lineH) / lineH);
        if (faqScrollOffset > maxFaqScroll)
            faqScrollOffset = maxFaqScroll;

        // Enable scissor for content area
        canvas.scissor(graphics, cx + 1, contentStartY, cx + cw - 1 - scrollBarW - 2, cy + ch - 2);

        // Draw FAQ lines with scroll offset
        int ly = contentStartY - faqScrollOffset * lineH;
        for (FaqLine fl : lines) {
            ly += fl.extraGapBefore();
            // Only lines overlapping the visible area are drawn; the clip trims the ones partly
            // outside it.
            if (ly + lineH > contentStartY && ly < cy + ch - 2)
                KitUi.str(graphics, this.f_96547_, fl.text(), fl.x(), ly, fl.color());
            ly += lineH;
        }

        graphics.m_280618_(); // disable scissor

        // Draw scrollbar
        if (maxFaqScroll > 0) {
            int stx = cx + cw - scrollBarW - 2, sty = contentStartY, sth = visibleH;
            graphics.m_280509_(stx, sty, stx + scrollBarW, sty + sth, argb(30, 22, 15, 180));
            float ratio = (float) visibleH / totalH;
            int th = Math.max(14, (int) (sth * ratio));
            // This branch runs only with maxFaqScroll above zero, so the ratio never divides by
            // zero.
            int ty = sty + (int) ((float) faqScrollOffset / maxFaqScroll * (sth - th));
            graphics.m_280509_(stx, ty, stx + scrollBarW, ty + th, ACCENT_AMBER);
            graphics.m_280509_(stx, ty, stx + scrollBarW, ty + 1, ACCENT_GOLD);
        }
    }

    // --- POPUP ---

    private void drawPopup(GuiGraphics graphics, int mx, int my) {
        // Draws the body of the current popup type; NONE draws nothing.
        switch (popup) {
            case TEXT_INPUT -> drawTextInputPopup(graphics, mx, my);
            case CONFIRM -> drawConfirmPopup(graphics, mx, my);
            case RESULT -> drawResultPopup(graphics, mx, my);
            case RANK_SELECTOR -> drawRankSelectorPopup(graphics, mx, my);
            default -> {
            }
        }
    }

    private void drawPopupBg(GuiGraphics graphics, int x, int y, int w, int h, int bc) {
        // Mesma moldura do painel principal; a cor bc nao e usada.
        ClanMenuChrome.frame(graphics, x, y, w, h);
    }

    private void drawTextInputPopup(GuiGraphics graphics, int mx, int my) {
        // Centred on the canvas rather than on the frame: (520 - 300) / 2 = 110 and (404 - 120) /
        // 2 = 142. The title plaque is drawn 36 units above the box.
        int pw = 300, ph = 120, px = (CANVAS_W - pw) / 2, py = (CANVAS_H - ph) / 2;
        drawPopupBg(graphics, px, py, pw, ph, ACCENT_GOLD);
        ClanMenuChrome.title(graphics, this.f_96547_, this.popupTitle, px + pw / 2, py - 36, pw - 24);

        // Text field
        int fx = px + 16, fy = py + 34, fw = pw - 32, fh = 20;
        graphics.m_280509_(fx, fy, fx + fw, fy + fh, argb(30, 22, 15, 255));
        graphics.m_280509_(fx, fy, fx + fw, fy + 1, BORDER_HIGHLIGHT);
        graphics.m_280509_(fx, fy + fh - 1, fx + fw, fy + fh, BORDER_COLOR);
        // The underscore cursor follows the system clock in half-second periods, showing on even
        // ones.
        String display = this.popupTextInput + ((System.currentTimeMillis() / 500) % 2 == 0 ? "_" : "");
        KitUi.str(graphics, this.f_96547_, display, fx + 6, fy + 6, TEXT_PRIMARY);

        // Autocomplete suggestions
        if (!autocompleteSuggestions.isEmpty()) {
            // At most five suggestions show at a time, 12 units each, starting at
            // autocompleteScrollOffset.
            int shown = Math.min(5, autocompleteSuggestions.size());
            int sx = fx, sy = fy + fh + 2, sh = shown * 12 + 4;
            graphics.m_280509_(sx, sy, sx + fw, sy + sh, argb(24, 18, 14, 240));
            // Recomputed on each draw of the list; refreshAutocomplete also resets it whenever the
            // list changes.
            hoveredSuggestionIndex = -1;

            for (int i = 0; i < shown; i++) {
                int idx = i + autocompleteScrollOffset;
                if (idx >= autocompleteSuggestions.size())
                    break;
                int ry = sy + 2 + i * 12;
                boolean hov = mx >= sx && mx < sx + fw && my >= ry && my < ry + 12;
                if (hov) {
                    hoveredSuggestionIndex = idx;
                    graphics.m_280509_(sx + 2, ry, sx + fw - 2, ry + 12, argb(60, 45, 25, 180));
                }
                KitUi.str(graphics, this.f_96547_, autocompleteSuggestions.get(idx), sx + 6, ry + 2, TEXT_PRIMARY);
            }
        }

        // Buttons
        int bw = 80, bh = 18, byy = py + ph - 26;
        int sbx = px + pw / 2 - bw - 5, cbx = px + pw / 2 + 5;
        // Submit and Cancel hover are recomputed on each draw of this popup, and handlePopupClick
        // reads them.
        popupSubmitHovered = mx >= sbx && mx < sbx + bw && my >= byy && my < byy + bh;
        popupCancelHovered = mx >= cbx && mx < cbx + bw && my >= byy && my < byy + bh;
        graphics.m_280509_(sbx, byy, sbx + bw, byy + bh, popupSubmitHovered ? argb(60, 200, 120, 255) : argb(40, 160, 80, 255));
        KitUi.strC(graphics, this.f_96547_, ClientLang.t("Submit"), sbx + bw / 2, byy + 5, TEXT_PRIMARY);
        graphics.m_280509_(cbx, byy, cbx + bw, byy + bh, popupCancelHovered ? argb(200, 60, 60, 255) : argb(160, 40, 40, 255));
        KitUi.strC(graphics, this.f_96547_, ClientLang.t("Cancel"), cbx + bw / 2, byy + 5, TEXT_PRIMARY);
    }

    private void drawConfirmPopup(GuiGraphics graphics, int mx, int my) {
        int pw = 280, ph = 90, px = (CANVAS_W - pw) / 2, py = (CANVAS_H - ph) / 2;
        drawPopupBg(graphics, px, py, pw, ph, ACCENT_AMBER);
        ClanMenuChrome.title(graphics, this.f_96547_, this.popupTitle, px + pw / 2, py - 36, pw - 24);
        KitUi.strC(graphics, this.f_96547_, this.popupMessage, px + pw / 2, py + 28, TEXT_SECONDARY);

        int bw = 70, bh = 18, c1 = px + pw / 2 - bw - 5, c2 = px + pw / 2 + 5, byy = py + ph - 28;
        popupConfirmHovered = mx >= c1 && mx < c1 + bw && my >= byy && my < byy + bh;
        popupCancelHovered = mx >= c2 && mx < c2 + bw && my >= byy && my < byy + bh;
        graphics.m_280509_(c1, byy, c1 + bw, byy + bh, popupConfirmHovered ? argb(60, 200, 120, 255) : argb(40, 160, 80, 255));
        KitUi.strC(graphics, this.f_96547_, ClientLang.t("Confirm"), c1 + bw / 2, byy + 5, TEXT_PRIMARY);
        graphics.m_280509_(c2, byy, c2 + bw, byy + bh, popupCancelHovered ? argb(200, 60, 60, 255) : argb(160, 40, 40, 255));
        KitUi.strC(graphics, this.f_96547_, ClientLang.t("Cancel"), c2 + bw / 2, byy + 5, TEXT_PRIMARY);
    }

    private void drawResultPopup(GuiGraphics graphics, int mx, int my) {
        // One line per newline in the message, each adding 12 to the popup height, so a two-line
        // message makes the popup 84 tall.
        String[] lines = this.popupMessage.split("\n");
        int ph = 60 + lines.length * 12, pw = 280, px = (CANVAS_W - pw) / 2, py = (CANVAS_H - ph) / 2;
        // Green on success and red otherwise; the color tints the message and the OK button, while
        // the frame itself ignores it.
        int bc = popupSuccess ? ACCENT_GREEN : ACCENT_RED;
        drawPopupBg(graphics, px, py, pw, ph, bc);
        ClanMenuChrome.title(graphics, this.f_96547_, ClientLang.t(popupSuccess ? "SUCCESS" : "NOTICE"), px + pw / 2, py - 36, pw - 24);

        for (int i = 0; i < lines.length; i++)
            KitUi.strC(graphics, this.f_96547_, lines[i], px + pw / 2, py + 16 + i * 12, bc);

        int bw = 60, bh = 18, bx = px + (pw - bw) / 2, byy = py + ph - 28;
        popupOkHovered = mx >= bx && mx < bx + bw && my >= byy && my < byy + bh;
        // The hovered button is the same color with 30 added to each channel, capped at 255.
        graphics.m_280509_(bx, byy, bx + bw, byy + bh, popupOkHovered ? lighten(bc, 30) : bc);
        KitUi.strC(graphics, this.f_96547_, ClientLang.t("OK"), bx + bw / 2, byy + 5, TEXT_PRIMARY);
    }

    private void drawRankSelectorPopup(GuiGraphics graphics, int mx, int my) {
        int pw = 220, ph = 110, px = (CANVAS_W - pw) / 2, py = (CANVAS_H - ph) / 2;
        drawPopupBg(graphics, px, py, pw, ph, ACCENT_GOLD);
        ClanMenuChrome.title(graphics, this.f_96547_, ClientLang.t("Set role: ") + selectedMemberName,
                px + pw / 2, py - 36, pw - 24);

        int oy = py + 26, oh = 20;
        for (int i = 0; i < RANK_NAMES.length; i++) {
            int ox = px + 16, ow = pw - 32, yy = oy + i * (oh + 2);
            rankOptionHovered[i] = mx >= ox && mx < ox + ow && my >= yy && my < yy + oh;
            // The member's current role is marked and cannot be chosen again; handlePopupClick
            // skips it.
            boolean cur = RANK_NAMES[i].equals(selectedMemberRole);
            graphics.m_280509_(ox, yy, ox + ow, yy + oh,
                    cur ? argb(60, 45, 25, 200) : rankOptionHovered[i] ? argb(50, 38, 22, 180) : argb(30, 22, 15, 180));
            KitUi.str(graphics, this.f_96547_, formatRole(RANK_NAMES[i]), ox + 8, yy + 6, RANK_COLORS[i]);
            if (cur)
                KitUi.str(graphics, this.f_96547_, ClientLang.t("(current)"), ox + ow - 60, yy + 6, TEXT_DIM);
        }

        int cbw = 60, cyy = py + ph - 22, cxx = px + (pw - cbw) / 2;
        popupCancelHovered = mx >= cxx && mx < cxx + cbw && my >= cyy && my < cyy + 16;
        graphics.m_280509_(cxx, cyy, cxx + cbw, cyy + 16, popupCancelHovered ? argb(200, 60, 60, 255) : argb(140, 40, 40, 255));
        KitUi.strC(graphics, this.f_96547_, ClientLang.t("Cancel"), cxx + cbw / 2, cyy + 4, TEXT_PRIMARY);
    }

    // --- INPUT ---

    // Coordenadas do toque pendente, ja convertidas para o canvas: o
    // mouseDown registra, o mouseUp executa se nao houve arrasto.
    private double pendingTapX = 0.0;
    private double pendingTapY = 0.0;

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Window coordinates become canvas units first; other buttons go straight to the default
        // handling with those units.
        double lx = canvas.localX(mouseX), ly = canvas.localY(mouseY);
        if (button != 0)
            return super.m_6375_(lx, ly, button);
        // Apenas registra os cliques — executa no mouseUp
        pendingTapX = lx;
        pendingTapY = ly;
        // A new press starts a new gesture, so any leftover drag distance is discarded.
        dragAccumY = 0;
        dragConsumed = false;
        return true;
    }

    /** Executa o clique registrado no mouseDown (no mouseUp). */
    private boolean handleTap(double mouseX, double mouseY, int button) {
        // Popup tem prioridade
        if (popup != PopupType.NONE)
            return handlePopupClick();

        // Cliques configurados durante o passe de desenho
        if (cliqueSobre != null) {
            playClick();
            cliqueSobre.run();
            return true;
        }

        // From here on every branch is decided by hover state from the last draw; the coordinates
        // only reach the default handler at the end. A tab that is already active is skipped, so
        // clicking it does not close an open clan profile.
        ViewMode[] modes = ViewMode.values();
        for (int i = 0; i < tabHovered.length; i++) {
            if (tabHovered[i] && viewMode != modes[i]) {
                playClick();
                viewMode = modes[i];
                // Sai da ficha do cla e zera a rolagem de FAQ, convites,
                // ranking e mural.
                profileId = "";
                faqScrollOffset = 0;
                invitesScrollOffset = 0;
                lbScrollOffset = 0;
                recruitScroll = 0;
                dragAccumY = 0;
                dragConsumed = false;
                // Invites and the ranking are fetched again only when more than 30 seconds old;
                // the recruit board is requested every time its tab opens.
                if (viewMode == ViewMode.INVITES && ClanClientData.isInvitesStale(30000))
                    ClanClient.requestInvites();
                if (viewMode == ViewMode.LEADERBOARD && ClanClientData.isLeaderboardStale(30000))
                    ClanClient.requestLeaderboard();
                if (viewMode == ViewMode.RECRUIT)
                    ClanClient.requestRecruit(); // sempre atualiza o mural ao abrir a aba

                return true;
            }
        }

        // Creating a clan takes two prompts: the name opens here, and submitTextInput then opens
        // the tag prompt.
        if (!ClanClientData.hasClan && viewMode == ViewMode.CLAN && createClanHovered) {
            playClick();
            openTextInput(ClientLang.t("Clan name"), InputPurpose.CREATE_CLAN_NAME);
            return true;
        }

        // Only the Clan view with a clan and the Invites view have handlers here; the other views
        // act only through cliqueSobre or the tabs.
        if (viewMode == ViewMode.CLAN && ClanClientData.hasClan)
            return handleClanTabClick();

        if (viewMode == ViewMode.INVITES)
            return handleInvitesTabClick();

        // Demais casos seguem para o tratamento padrao da tela.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Tests the action buttons first, then the hovered member's Role and Kick buttons, returning
     * on the first match. Upgrade, leave, disband and kick go through a confirmation popup,
     * invite, rename and tag color open a text prompt, and Role opens the rank selector.
     */
    private boolean handleClanTabClick() {
        if (inviteHovered && ClanClientData.hasPermission("INVITE_MEMBERS")) {
            playClick();
            openTextInput(ClientLang.t("Invite player"), InputPurpose.INVITE_MEMBER);
            return true;
        }
        if (renameHovered && ClanClientData.hasPermission("RENAME")) {
            playClick();
            openTextInput(ClientLang.t("Rename clan"), InputPurpose.RENAME_CLAN);
            return true;
        }
        if (colorHovered && ClanClientData.hasPermission("SET_TAG_COLOR")) {
            playClick();
            openTextInput(ClientLang.t("Tag color (e.g. aqua, #FF5500)"), InputPurpose.SET_TAG_COLOR);
            return true;
        }
        if (upgradeHovered && ClanClientData.hasPermission("UPGRADE_CLAN")) {
            playClick();
            popupTitle = ClientLang.t("Upgrade Clan");
            // Shows the level after the current one and the last synced cost, formatted by fmt:
            // from level 2 with a cost of 1000000 it reads level 3 for 1.00M.
            popupMessage = ClientLang.t("Upgrade to level ") + (ClanClientData.upgrade + 1) + ClientLang.t(" for ") + fmt(ClanClientData.nextUpgradeCost) + ClientLang.t(" money?");
            popupConfirmAction = ClanClient::upgradeClan;
            popup = PopupType.CONFIRM;
            return true;
        }
        if (leaveHovered) {
            playClick();
            if (ClanClientData.isOwner()) {
                popupTitle = ClientLang.t("Disband Clan");
                popupMessage = ClientLang.t("This cannot be undone!");
                popupConfirmAction = ClanClient::disbandClan;
            } else {
                popupTitle = ClientLang.t("Leave Clan");
                popupMessage = ClientLang.t("Are you sure you want to leave?");
                popupConfirmAction = ClanClient::leaveClan;
            }
            popup = PopupType.CONFIRM;
            return true;
        }
        if (hoveredMemberIndex >= 0 && hoveredMemberIndex < ClanClientData.members.size()) {
            ClanPayloads.MemberEntry hm = ClanClientData.members.get(hoveredMemberIndex);
            // The local player's UUID is read so you cannot act on your own row.
            UUID selfId = this.f_96541_.f_91074_.m_20148_();
            if (!hm.uuid().equals(selfId) && !hm.role().equals("OWNER")) {
                if (memberPromoteHovered && ClanClientData.hasPermission("PROMOTE_MEMBERS")) {
                    playClick();
                    selectedMemberUuid = hm.uuid();
                    selectedMemberName = hm.name();
                    selectedMemberRole = hm.role();
                    popup = PopupType.RANK_SELECTOR;
                    return true;
                }
                if (memberKickHovered && ClanClientData.hasPermission("KICK_MEMBERS")) {
                    playClick();
                    // Captured now, so the confirmation kicks this member even if the member list
                    // changes before Confirm is clicked.
                    final UUID ku = hm.uuid();
                    popupTitle = ClientLang.t("Kick Member");
                    popupMessage = ClientLang.t("Kick ") + hm.name() + "?";
                    popupConfirmAction = () -> ClanClient.kickMember(ku);
                    popup = PopupType.CONFIRM;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean handleInvitesTabClick() {
        List<ClanPayloads.InviteEntry> invites = ClanClientData.pendingInvites;
        // Both buttons reach the same invite through hoveredInviteIndex; the request is sent at
        // once, with no confirmation.
        if (hoveredInviteIndex >= 0 && hoveredInviteIndex < invites.size()) {
            ClanPayloads.InviteEntry inv = invites.get(hoveredInviteIndex);
            if (inviteAcceptHovered) {
                playClick();
                ClanClient.acceptInvite(inv.clanId());
                return true;
            }
            if (inviteDeclineHovered) {
                playClick();
                ClanClient.declineInvite(inv.clanId());
                return true;
            }
        }
        return false;
    }

    /**
     * Every path returns true, including clicks that hit no button, so nothing under an open popup
     * reacts. Arrow-form cases do not fall through, so a miss in one popup type never reaches the
     * next.
     */
    private boolean handlePopupClick() {
        switch (popup) {
            case TEXT_INPUT -> {
                // Autocomplete click
                if (hoveredSuggestionIndex >= 0 && hoveredSuggestionIndex < autocompleteSuggestions.size()) {
                    playClick();
                    // Picking a suggestion replaces the whole text and recomputes the list for it,
                    // so the chosen name stays among the matches unless 50 earlier names share its
                    // prefix.
                    popupTextInput = autocompleteSuggestions.get(hoveredSuggestionIndex);
                    refreshAutocomplete();
                    return true;
                }
                if (popupSubmitHovered) {
                    playClick();
                    submitTextInput();
                    return true;
                }
                if (popupCancelHovered) {
                    playClick();
                    popup = PopupType.NONE;
                    return true;
                }
            }
            case CONFIRM -> {
                if (popupConfirmHovered) {
                    playClick();
                    // The action runs before the popup is closed.
                    if (popupConfirmAction != null)
                        popupConfirmAction.run();
                    popup = PopupType.NONE;
                    return true;
                }
                if (popupCancelHovered) {
                    playClick();
                    popup = PopupType.NONE;
                    return true;
                }
            }
            case RESULT -> {
                if (popupOkHovered) {
                    playClick();
                    popup = PopupType.NONE;
                    return true;
                }
            }
            case RANK_SELECTOR -> {
                for (int i = 0; i < RANK_NAMES.length; i++) {
                    if (rankOptionHovered[i] && !RANK_NAMES[i].equals(selectedMemberRole)) {
                        playClick();
                        if (selectedMemberUuid != null) {
                            // ADMIN promotes and MEMBER demotes; with only these two options, any
                            // change of role is one or the other.
                            if (RANK_NAMES[i].equals("ADMIN"))
                                ClanClient.promoteMember(selectedMemberUuid);
                            else
                                ClanClient.demoteMember(selectedMemberUuid);
                        }
                        popup = PopupType.NONE;
                        return true;
                    }
                }
                if (popupCancelHovered) {
                    playClick();
                    popup = PopupType.NONE;
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Clears the text, suggestions, scroll and hover, and for the invite prompt asks for the
     * player names that feed autocomplete; onPlayerNamesReceived refills the suggestions when they
     * arrive.
     */
    private void openTextInput(String title, InputPurpose purpose) {
        popupTitle = title;
        popupTextInput = "";
        inputPurpose = purpose;
        popup = PopupType.TEXT_INPUT;
        autocompleteSuggestions = List.of();
        autocompleteScrollOffset = 0;
        hoveredSuggestionIndex = -1;
        if (purpose == InputPurpose.INVITE_MEMBER)
            ClanClient.requestPlayerNames();
    }

    private void submitTextInput() {
        // Surrounding spaces are dropped; empty or blank text leaves the popup open and sends
        // nothing.
        String t = popupTextInput.trim();
        if (t.isEmpty())
            return;
        switch (inputPurpose) {
            case CREATE_CLAN_NAME -> {
                pendingCreateClanName = t;
                popup = PopupType.NONE;
                openTextInput(ClientLang.t("Clan tag (max 4 chars)"), InputPurpose.CREATE_CLAN_TAG);
                return;
            }
            // Tags longer than four characters are cut: "ABCDE" is sent as "ABCD".
            case CREATE_CLAN_TAG -> ClanClient.createClan(pendingCreateClanName, t.length() > 4 ? t.substring(0, 4) : t);
            case INVITE_MEMBER -> ClanClient.invitePlayer(t);
            case RENAME_CLAN -> ClanClient.renameClan(t);
            case SET_TAG_COLOR -> ClanClient.setTagColor(t);
            case POST_AD -> ClanClient.postAd(t);
            case SET_DESCRIPTION -> ClanClient.setDescription(t);
        }
        // Every purpose except the clan name closes the prompt after sending.
        popup = PopupType.NONE;
    }

    /**
     * Matching is a case-insensitive prefix test in the order of allPlayerNames, stopping at 50
     * names; scroll and hover are reset because old positions no longer apply. Outside the invite
     * prompt, or with no text, the list is emptied.
     */
    private void refreshAutocomplete() {
        autocompleteScrollOffset = 0;
        hoveredSuggestionIndex = -1;
        if (inputPurpose != InputPurpose.INVITE_MEMBER || popupTextInput.isEmpty()) {
            autocompleteSuggestions = List.of();
            return;
        }
        String lower = popupTextInput.toLowerCase();
        List<String> out = new ArrayList<>();
        for (String n : ClanClientData.allPlayerNames) {
            if (!n.toLowerCase().startsWith(lower))
                continue;
            out.add(n);
            if (out.size() >= 50)
                break;
        }
        autocompleteSuggestions = out;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // This key closes an open popup first, and closes the whole screen only when no popup is
        // open.
        if (keyCode == 256) {
            if (popup != PopupType.NONE) {
                popup = PopupType.NONE;
                return true;
            }
            this.m_7379_();
            return true;
        }
        // While the prompt is open three more keys are handled here: one submits, one deletes the
        // last character and one takes the first suggestion. A delete with empty text, or a
        // suggestion key with no suggestions, falls through to the default handling.
        if (popup == PopupType.TEXT_INPUT) {
            if (keyCode == 257) {
                submitTextInput();
                return true;
            }
            if (keyCode == 259 && !popupTextInput.isEmpty()) {
                popupTextInput = popupTextInput.substring(0, popupTextInput.length() - 1);
                refreshAutocomplete();
                return true;
            }
            if (keyCode == 258 && !autocompleteSuggestions.isEmpty()) {
                popupTextInput = autocompleteSuggestions.get(0);
                refreshAutocomplete();
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char chr, int modifiers) {
        // Appends characters from code 32 upward, skipping control characters, up to 32 characters
        // in total, and refreshes the suggestions after each one.
        if (popup == PopupType.TEXT_INPUT && popupTextInput.length() < 32 && chr >= 32) {
            popupTextInput += chr;
            refreshAutocomplete();
            return true;
        }
        return super.m_5534_(chr, modifiers);
    }

    /**
     * Scrolls the active view's list by whole rows of the wheel delta, a positive delta moving
     * toward the top. The upper bounds here use fixed row counts (6, 4, 14 and 4) and the FAQ has
     * none; each draw pass clamps the offset again to what its layout shows. While a popup is open
     * only the suggestion list scrolls.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        mouseX = canvas.localX(mouseX);
        mouseY = canvas.localY(mouseY);
        if (popup != PopupType.NONE) {
            if (popup == PopupType.TEXT_INPUT && !autocompleteSuggestions.isEmpty()) {
                int max = Math.max(0, autocompleteSuggestions.size() - 5);
                // The cast truncates, so a delta between -1 and 1 scrolls nothing.
                autocompleteScrollOffset = clamp(autocompleteScrollOffset - (int) delta, 0, max);
            }
            return true;
        }
        switch (viewMode) {
            case CLAN -> memberScrollOffset = clamp(memberScrollOffset - (int) delta, 0,
                    Math.max(0, ClanClientData.members.size() - 6));
            case INVITES -> invitesScrollOffset = clamp(invitesScrollOffset - (int) delta, 0,
                    Math.max(0, ClanClientData.pendingInvites.size() - 4));
            case LEADERBOARD -> lbScrollOffset = clamp(lbScrollOffset - (int) delta, 0,
                    Math.max(0, ClanClientData.leaderboard.size() - 14));
            case RECRUIT -> recruitScroll = clamp(recruitScroll - (int) delta, 0, java.lang.Math.max(0,
                    (recruitSide == 0 ? ClanClientData.recruitClans.size()
                                      : ClanClientData.recruitAds.size()) - 4));
            case FAQ -> faqScrollOffset = Math.max(0, faqScrollOffset - (int) delta);
        }
        return true;
    }

    // -- Drag scroll (mouse + touch) --

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button != 0)
            return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
        if (popup != PopupType.NONE)
            return true;
        // Dividing by the canvas scale turns window pixels into canvas units, so the threshold and
        // the row steps are both measured on the canvas.
        dragAccumY += deltaY / canvas.scale();
        if (Math.abs(dragAccumY) >= DRAG_CLICK_THRESHOLD)
            dragConsumed = true;
        // A step needs a full row of distance, at least 14 units, which is already past the 6-unit
        // threshold, so a scroll always cancels the tap.
        applyDragScroll();
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // A release ends the gesture: the recorded tap runs only when the drag never reached the
        // threshold, and it acts on the hover state of the latest draw.
        if (button == 0) {
            boolean arrastou = dragConsumed;
            dragAccumY = 0;
            dragConsumed = false;
            if (!arrastou)
                handleTap(pendingTapX, pendingTapY, 0);
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void applyDragScroll() {
        // Converte o arrasto acumulado (coords do canvas) em passos de uma
        // linha, com a altura de linha de cada aba.
        double rowH = switch (viewMode) {
            case CLAN -> 22.0;
            case INVITES -> 26.0;
            case LEADERBOARD -> 18.0;
            case RECRUIT -> 46.0;   // linhas mais altas, passo menor
            case FAQ -> 14.0;
        };
        // Whole rows only, truncated toward zero, with the remainder kept in dragAccumY. On the
        // Clan tab, 50 units gives 2 steps, lowers the offset by 2 and carries 6 units; dragging
        // down lowers the offset, so the list follows the pointer.
        int steps = (int) (dragAccumY / rowH);
        if (steps == 0)
            return;
        dragAccumY -= steps * rowH;
        switch (viewMode) {
            case CLAN -> memberScrollOffset = clamp(memberScrollOffset - steps, 0,
                    Math.max(0, ClanClientData.members.size() - 6));
            case INVITES -> invitesScrollOffset = clamp(invitesScrollOffset - steps, 0,
                    Math.max(0, ClanClientData.pendingInvites.size() - 4));
            case LEADERBOARD -> lbScrollOffset = clamp(lbScrollOffset - steps, 0,
                    Math.max(0, ClanClientData.leaderboard.size() - 14));
            case RECRUIT -> recruitScroll = clamp(recruitScroll - steps, 0, java.lang.Math.max(0,
                    (recruitSide == 0 ? ClanClientData.recruitClans.size()
                                      : ClanClientData.recruitAds.size()) - 4));
            case FAQ -> faqScrollOffset = Math.max(0, faqScrollOffset - steps);
        }
    }

    // --- WIDGETS ---

    private void drawTabButton(GuiGraphics graphics, int x, int y, int w, int h, String text, boolean active,
            boolean hov) {
        KitUi.drawTab(graphics, this.f_96547_, x, y, w, h, text, active,
                // O hover ja foi calculado aqui: passa o canto da aba como
                // cursor quando em hover, ou um ponto garantido fora dela.
                hov ? x : -999, hov ? y : -999);
    }

    private boolean drawButton(GuiGraphics graphics, int x, int y, int w, int h, String text, int mx, int my,
            boolean enabled) {
        // Enabled buttons use the orange accent and disabled ones the dim border color; KitUi
        // reports hover either way, but only enabled buttons return it.
        int cor = enabled ? KitUi.LARANJA : KitUi.BORDER_DIM;
        boolean hov = KitUi.drawSmallButton(graphics, this.f_96547_, x, y, w, h, text, mx, my, cor);
        return enabled && hov;
    }

    private void drawPlayerFace(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        // Draws the 8×8 region at (8, 8) of the 64×64 texture scaled to size, then the 8×8 region
        // at (40, 8) over it at the same spot.
        graphics.m_280411_(skin, x, y, size, size, 8.0f, 8.0f, 8, 8, 64, 64);
        graphics.m_280411_(skin, x, y, size, size, 40.0f, 8.0f, 8, 8, 64, 64);
    }

    /**
     * Resolved textures by member UUID, kept for the life of this screen.
     */
    private final Map<UUID, ResourceLocation> skinCache = new HashMap<>();
    /**
     * UUIDs whose profile fetch has already started; add returning false prevents a second fetch,
     * even when the first one failed.
     */
    private final Set<UUID> skinFetchStarted = new HashSet<>();

    /**
     * Tries the cache, then the online player list, then starts one asynchronous profile fetch per
     * UUID and returns the default skin meanwhile; a later draw picks up the cached result. The
     * fetch carries the member's skin value, plus its signature when one is present, as the
     * textures property.
     */
    private ResourceLocation getSkin(ClanPayloads.MemberEntry member) {
        UUID uuid = member.uuid();
        ResourceLocation pronta = skinCache.get(uuid);
        if (pronta != null) return pronta;

        // Jogador online: ja temos a textura no proprio jogo
        if (this.f_96541_.m_91403_() != null) {
            PlayerInfo info = this.f_96541_.m_91403_().m_104949_(uuid);
            if (info != null) {
                ResourceLocation tex = info.m_293823_().f_290339_();
                skinCache.put(uuid, tex);
                return tex;
            }
        }

        // Offline: resolve a textura pelo perfil, com os dados de skin do membro
        if (skinFetchStarted.add(uuid)) {
            // The profile name is cut to 16 characters, and a member with an empty skin value gets
            // a profile with no textures property.
            GameProfile gp = new GameProfile(uuid,
                    member.name().length() > 16 ? member.name().substring(0, 16) : member.name());
            if (!member.skinValue().isEmpty()) {
                gp.getProperties().put("textures",
                        new Property("textures", member.skinValue(),
                                member.skinSignature().isEmpty() ? null : member.skinSignature()));
            }
            // The callback runs on the executor passed as second argument, the same client object
            // the screen reads from. If the future completes exceptionally the callback is skipped
            // and the default face stays.
            this.f_96541_.m_91109_().m_293351_(gp).thenAcceptAsync(skin -> {
                if (skin != null && skin.f_290339_() != null)
                    skinCache.put(uuid, skin.f_290339_());
            }, this.f_96541_);
        }
        return DEFAULT_SKIN;
    }

    private void playClick() {
        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    // --- HELPERS ---

    private static int argb(int r, int g, int b, int a) {
        // Arguments go red, green, blue, alpha, but alpha ends up in the top byte: argb(0, 0, 0,
        // 180) is black at alpha 180.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int v, int lo, int hi) {
        // hi is applied before lo, so if hi were below lo the result would be lo; the scroll
        // callers pass a max(0, …) bound with lo 0.
        return Math.max(lo, Math.min(hi, v));
    }

    private static int lighten(int color, int amt) {
        // Adds amt to each color channel separately, capped at 255, and keeps alpha: argb(40, 160,
        // 80, 255) lightened by 30 becomes argb(70, 190, 110, 255).
        int a = (color >> 24) & 0xFF, r = Math.min(255, ((color >> 16) & 0xFF) + amt);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amt), b = Math.min(255, (color & 0xFF) + amt);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int darken(int color, int amt) {
        // Mirror of lighten: subtracts amt from each color channel, floored at 0, and keeps alpha.
        int a = (color >> 24) & 0xFF, r = Math.max(0, ((color >> 16) & 0xFF) - amt);
        int g = Math.max(0, ((color >> 8) & 0xFF) - amt), b = Math.max(0, (color & 0xFF) - amt);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Picks the largest suffix the value reaches, with two decimals: 9999 prints as 9999, 10000 as
     * 10.00K and 1500000 as 1.50M. String.format without a locale uses the default one, so the
     * decimal mark can differ between players.
     */
    private static String fmt(long v) {
        if (v >= 1_000_000_000_000L)
            return String.format("%.2fT", v / 1e12);
        if (v >= 1_000_000_000L)
            return String.format("%.2fB", v / 1e9);
        if (v >= 1_000_000L)
            return String.format("%.2fM", v / 1e6);
        if (v >= 10_000L)
            return String.format("%.2fK", v / 1e3);
        return Long.toString(v);
    }

    private static String stripMini(String s) {
        // Removes every run from "<" to the next ">", so "<b>Name</b>" becomes "Name"; a lone "<"
        // with no closing ">" is kept.
        return s.replaceAll("<[^>]+>", "");
    }

    private static String formatRole(String r) {
        // Unknown role strings are shown as they are.
        return switch (r) {
            case "OWNER" -> ClientLang.t("Owner");
            case "ADMIN" -> ClientLang.t("Admin");
            case "MEMBER" -> ClientLang.t("Member");
            default -> r;
        };
    }

    private int roleColor(String r) {
        // Owner uses the gold accent, admin the same cyan used in the rank selector, and any
        // unknown role the dim text color.
        return switch (r) {
            case "OWNER" -> ACCENT_GOLD;
            case "ADMIN" -> argb(85, 255, 255, 255);
            case "MEMBER" -> argb(200, 200, 200, 255);
            default -> TEXT_DIM;
        };
    }

    /**
     * Zero or negative time shows "now". Otherwise the two largest units are shown: 3725000 ms
     * gives s 3725, m 62, h 1, printed as 1h 2m; 65000 ms prints as 1m 5s; under a minute only
     * seconds appear.
     */
    private static String formatDuration(long ms) {
        if (ms <= 0)
            return ClientLang.t("now");
        long s = ms / 1000, m = s / 60, h = m / 60;
        if (h > 0)
            return h + "h " + (m % 60) + "m";
        if (m > 0)
            return m + "m " + (s % 60) + "s";
        return s + "s";
    }
}
