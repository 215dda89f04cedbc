/*
 * Lays out the menu's buttons in fixed logical panel units, then draws and hit-tests them through
 * an EscMenuLayout that maps that space onto the real window by offset and scale. Each button is
 * recorded twice: once as a control for painting and input, and once as a Detail holding its
 * caption, description and target text. Rendering picks the hovered or focused Detail to fill a
 * caption box near the bottom of the window. Most buttons close the screen and send a chat
 * command; others open screens, send a missions request packet or disconnect. EscMenuCamera is
 * started once the buttons are built and is told when the screen is removed.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.client.gui.character.RaceSelectionScreen;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.realmsclient.RealmsMainScreen;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiKeys;
import com.brarato.yggdrasilremake.client.zenkai.gui.DmzInfoScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DmzSagaMenuOpener;
import com.brarato.yggdrasilremake.common.zenkai.net.RequestMissionsC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.fml.ModList;

/** Zenkai ESC menu: command buttons, scaled layout and orbit camera. */
public final class EscMenuScreen extends Screen implements EscOrbitScreen {
    /**
     * Paint list for the frame loop; the same controls also sit inside details, so both lists must
     * be cleared and filled together.
     */
    private final List<EscMenuUi.Control> controls = new ArrayList<>();
    /**
     * Caption shown in the bottom box; it keeps the last hovered or focused entry, so it starts on
     * Warps before the pointer has touched anything.
     */
    private String selected = "Warps", description = "Choose where to go next.", target = "/warps";
    private record Detail(EscMenuUi.Control control, String name, String description, String target) {}
    /**
     * Looked up by control for hover, focus and tooltip text; order follows the add calls, so
     * where hit areas overlap the first match in build order wins.
     */
    private final List<Detail> details = new ArrayList<>();

    public EscMenuScreen() { super(Component.m_237113_("ZenkaiSMP")); }

    @Override
    protected void m_7856_() {
        // Runs again on every resize, so both lists are emptied first; otherwise each rebuild
        // would append a second set of buttons and details.
        controls.clear(); details.clear();
        // Coordinates below are logical panel units; here the layout only supplies the footer
        // shift, while scaling is applied in render and in the mouse handlers.
        EscMenuLayout layout = EscMenuLayout.fit(f_96543_, f_96544_);
        int footerOffset = layout.footerOffset(f_96544_);
        // Navigation and progression buttons in two columns.
        command(38, 156, 178, 35, "Warps", "warps", "warps", false);
        command(222, 156, 178, 35, "RTP", "rtp", "rtp", false);
        // The DragonMineZ check stays inside the lambda so the character screens are only reached
        // when that mod is present; without it the button does nothing.
        add(38, 233, 178, 35, "Character", "character", false, false,
                "Manage your attributes and character.", "", () -> { if (ModList.get().isLoaded("dragonminez")) WithDmz.character(); });
        command(222, 233, 178, 35, "Limitbreak", "limitbreak", "limitbreak", false);
        command(38, 274, 178, 35, "Farm TP", "farm", "farm", false);
        command(222, 274, 178, 35, "Mental Training", "mentaltraining", "mentaltraining", false);
        command(38, 351, 178, 35, "Clan", "clan", "clan gui", false);
        command(222, 351, 178, 35, "Market", "market", "market", false);
        command(38, 392, 178, 35, "Dragon Balls", "dragonballs", "dragonballs", false);
        command(222, 392, 178, 35, "Combat Training", "combattraining", "combattraining", false);
        command(38, 433, 178, 35, "Battle Pass", "battlepass", "battlepass", false);
        // Missions goes through a request packet rather than a chat command, hence the empty
        // target text.
        add(38, 510, 178, 35, "Missions", "missions", false, false,
                "Open your missions and track their progress.", "", this::missions);
        command(222, 510, 178, 35, "Dungeons", "dungeons", "warp dungeons", false);
        command(38, 551, 178, 35, "World Bosses", "worldbosses", "bosses", false);
        add(222, 551, 178, 35, "Story Saga", "story", false, false,
                "Explore story chapters and saga progression.", "", () -> DmzSagaMenuOpener.open(f_96541_));

        // Footer rows shift with the layout's footer offset.
        add(38, 607 + footerOffset, 36, 33, "Discord", "discord", false, true,
                "Open the official ZenkaiSMP community.", "", () -> DmzInfoScreen.confirmAndOpen(this, "https://discord.gg/example"));
        add(81, 607 + footerOffset, 36, 33, "Store", "store", false, true,
                "Visit the official ZenkaiSMP store.", "", () -> DmzInfoScreen.confirmAndOpen(this, "https://store.example"));
        add(124, 607 + footerOffset, 36, 33, "Shop", "shop", false, true,
                "Open the in-game shop.", "/shop", () -> sendCommand("shop"));
        add(217, 607 + footerOffset, 88, 33, "Mods", null, false, false,
                "Browse your mods and change their settings.", "", () -> f_96541_.m_91152_(new ModListScreen(this)));
        add(312, 607 + footerOffset, 88, 33, "Help", "help", false, false,
                "Find answers in the server guide or on Discord.", "/zenkaihelp", () -> f_96541_.m_91152_(new EscHelpScreen(this)));
        // Continue is the only primary button, so it is always painted orange, and it closes the
        // menu the same way Escape does.
        add(38, 652 + footerOffset, 272, 38, "Continue", null, true, false, "Return to the game.", "", this::m_7379_);
        add(318, 652 + footerOffset, 36, 38, "Options", "options", false, true,
                "Open Minecraft settings.", "", () -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_)));
        // Disconnect is handed over as a callback rather than run here, so the helper decides
        // whether and when it runs.
        add(362, 652 + footerOffset, 38, 38, "Disconnect", "disconnect", false, true,
                "Leave the current server.", "", () -> f_96541_.m_239211_().m_261157_(f_96541_, this,
                        this::disconnect, true));
        // The camera starts after the widgets exist; its removal is reported from the removal hook
        // below.
        EscMenuCamera.begin(this);
    }

    /**
     * Shorthand for buttons that run a server command: the action becomes both the displayed
     * target, with a leading slash, and the command sent without one, e.g. Clan sends "clan gui"
     * and shows "/clan gui". The description is chosen by label, with a generic fallback for any
     * label not listed.
     */
    private void command(int x, int y, int w, int h, String label, String icon, String action, boolean compact) {
        add(x, y, w, h, label, icon, false, compact, switch(label) {
            case "Warps" -> "Choose where to go next."; case "RTP" -> "Travel to a random location.";
            case "Limitbreak" -> "Open your Limitbreak progression."; case "Farm TP" -> "Open your TP farm.";
            case "Mental Training" -> "Train against memories of your past fights.";
            case "Combat Training" -> "Train combat with your own dummy and Gohan's lessons.";
            case "Clan" -> "Manage your clan and invitations.";
            case "Market" -> "Browse listings and trade with other players.";
            case "Dragon Balls" -> "Open the Dragon Balls menu.";
            case "Battle Pass" -> "Track your season level and claim your rewards.";
            case "Dungeons" -> "Travel to the dungeon entrance.";
            case "World Bosses" -> "Open the World Bosses menu.";
            default -> "Open this server feature.";
        }, "/" + action, () -> sendCommand(action));
    }

    /**
     * Wraps the Runnable as the press handler, registers the control with the screen so it
     * receives input, then records its Detail; an empty target hides the target line and shortens
     * the tooltip.
     */
    private void add(int x, int y, int w, int h, String label, String icon, boolean primary, boolean compact,
            String description, String target, Runnable action) {
        EscMenuUi.Control control = new EscMenuUi.Control(f_96547_, x, y, w, h, label, icon, primary, compact, button -> action.run());
        controls.add(m_142416_(control)); details.add(new Detail(control, label, description, target));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The layout is recomputed every frame from the current window size, matching the one used
        // when building and in the mouse handlers.
        EscMenuLayout layout = EscMenuLayout.fit(f_96543_, f_96544_);
        // Converts window mouse coordinates into panel units so hover tests agree with the logical
        // button rectangles.
        int logicalX = (int)layout.localX(mouseX), logicalY = (int)layout.localY(mouseY);
        // Hover takes priority over keyboard focus; if neither matches, the previous caption stays
        // in place.
        Detail active = null; for (Detail entry : details) if (entry.control.m_5953_(logicalX, logicalY)) { active = entry; break; }
        if (active == null) for (Detail entry : details) if (entry.control.m_93696_()) { active = entry; break; }
        if (active != null) { selected = active.name; description = active.description; target = active.target; }

        // Dims the whole window, then draws the panel as a one-pixel LINE border around a BG fill
        // up to panelRight, both in window coordinates before any transform.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x66000000);
        g.m_280509_(0, 0, layout.panelRight(), f_96544_, EscMenuUi.LINE);
        g.m_280509_(1, 1, layout.panelRight() - 1, f_96544_ - 1, EscMenuUi.BG);
        // From here until the pop after the caption, drawing is in panel units: translate to the
        // layout origin, then scale uniformly.
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(layout.x(), layout.y(), 0f); g.m_280168_().m_85841_(layout.scale(), layout.scale(), 1f);
        int footerOffset = layout.footerOffset(f_96544_);
        EscMenuUi.rail(g, 24, 20, 392); EscMenuUi.rail(g, 24, 706 + footerOffset, 392);
        g.m_280411_(EscMenuUi.art("logo"), 170, 35, 100, 100, 0f, 0f, 256, 256, 256, 256);
        EscMenuUi.text(g, f_96547_, "TRAVEL", 38, 133, 2f, EscMenuUi.MUTED);
        EscMenuUi.text(g, f_96547_, "CHARACTER", 38, 210, 2f, EscMenuUi.MUTED);
        EscMenuUi.text(g, f_96547_, "SERVICES", 38, 328, 2f, EscMenuUi.MUTED);
        EscMenuUi.text(g, f_96547_, "QUESTS", 38, 487, 2f, EscMenuUi.MUTED);
        g.m_280509_(25, 596 + footerOffset, 415, 597 + footerOffset, EscMenuUi.LINE);

        // Selection is matched by caption text, so two buttons with the same label would both
        // light up.
        for (EscMenuUi.Control control : controls) { control.selected(selected.equals(control.m_6035_().getString())); control.m_88315_(g, logicalX, logicalY, partial); }

        // The caption box is anchored to the window bottom converted into panel units, so it sits
        // 42 to 164 units above that bottom at any scale.
        float cx = layout.captionCenterX(f_96543_); float bottom = (float) layout.localY(f_96544_);
        int captionWidth = layout.captionWidth(f_96543_);
        g.m_280509_((int)(cx - captionWidth / 2f - 16), (int)bottom - 164, (int)(cx + captionWidth / 2f + 16), (int)bottom - 42, 0xA612110F);
        g.m_280509_((int)cx - 18, (int)bottom - 154, (int)cx + 19, (int)bottom - 151, EscMenuUi.ORANGE);
        // Each caption line is truncated with an ellipsis to captionWidth at its own scale.
        EscMenuUi.center(g, f_96547_, EscMenuUi.fit(f_96547_, selected, captionWidth, 3f), cx, bottom - 128, 3f, EscMenuUi.WHITE);
        EscMenuUi.center(g, f_96547_, EscMenuUi.fit(f_96547_, description, captionWidth, 2f), cx, bottom - 89, 2f, EscMenuUi.WHITE);
        if (!target.isEmpty()) EscMenuUi.center(g, f_96547_, EscMenuUi.fit(f_96547_, target, captionWidth, 2f), cx, bottom - 63, 2f, EscMenuUi.LIGHT);
        // Pops the panel transform so the tooltip below uses raw window mouse coordinates.
        g.m_280168_().m_85849_();
        // The tooltip appears only for a non-negative pointer position and only for the first
        // hovered entry; it shows the name alone, or the name, a dash and the target.
        if (mouseX >= 0 && mouseY >= 0) for (Detail entry : details) if (entry.control.m_5953_(logicalX, logicalY)) {
            g.m_280557_(f_96547_, Component.m_237113_(entry.target.isEmpty() ? entry.name : entry.name + " — " + entry.target), mouseX, mouseY);
            break;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        EscMenuLayout layout = EscMenuLayout.fit(f_96543_, f_96544_);
        // Clicks are mapped into panel units before the base handler dispatches them, because the
        // buttons store logical positions; release uses the same mapping so press and release
        // agree.
        return super.m_6375_(layout.localX(mouseX), layout.localY(mouseY), button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        EscMenuLayout layout = EscMenuLayout.fit(f_96543_, f_96544_);
        return super.m_6348_(layout.localX(mouseX), layout.localY(mouseY), button);
    }

    /**
     * Does nothing without a player or a connection; otherwise it closes this screen first, then
     * sends the command text without a slash.
     */
    public void sendCommand(String command) {
        if (f_96541_.f_91074_ == null || f_96541_.m_91403_() == null) return;
        f_96541_.m_91152_(null); f_96541_.f_91074_.f_108617_.m_246623_(command);
    }

    /**
     * Same guard and closing order as sendCommand, but sends a missions request packet to the
     * server instead.
     */
    private void missions() {
        if (f_96541_.f_91074_ == null || f_96541_.m_91403_() == null) return;
        f_96541_.m_91152_(null); ZenkaiNet.sendToServer(new RequestMissionsC2S());
    }

    private void disconnect() {
        // The server data and Realms flag are read before disconnecting, since they decide which
        // screen is shown afterwards.
        if (f_96541_.f_91073_ == null) return; ServerData server = f_96541_.m_91089_(); boolean realms = server != null && server.m_295074_();
        // The camera is finished before the level disconnects, and then the client level is
        // cleared.
        EscMenuCamera.finish(); f_96541_.f_91073_.m_7462_(); f_96541_.m_293444_();
        Screen title = new TitleScreen();
        // The new screen gets a fresh title screen as its parent, so backing out lands there.
        f_96541_.m_91152_(realms ? new RealmsMainScreen(title) : new JoinMultiplayerScreen(title));
    }

    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        // The missions key still works while this menu is open; 256 is the GLFW Escape key, which
        // closes the menu instead of reaching the base handling.
        if (ZenkaiKeys.OPEN_MISSIONS.m_90832_(key, scan)) { missions(); return true; }
        if (key == 256) { m_7379_(); return true; } return super.m_7933_(key, scan, modifiers);
    }

    /**
     * Reports that this menu does not pause the game.
     */
    @Override public boolean m_7043_() { return false; }

    /**
     * Closing also regrabs the mouse so the player returns straight to game control.
     */
    @Override public void m_7379_() { f_96541_.m_91152_(null); f_96541_.f_91067_.m_91601_(); }

    @Override public void m_7861_() { EscMenuCamera.screenRemoved(this); }

    /**
     * Recomputed from the current window size on each call so the camera framing follows resizes.
     */
    @Override public int escCameraPanelRight() { return EscMenuLayout.fit(f_96543_, f_96544_).panelRight(); }

    /** DragonMineZ screens, reached only after checking that the mod is loaded. */
    private static final class WithDmz {
        static void character() {
            // Static, so it fetches the client itself; it returns early when there is no player.
            Minecraft minecraft = Minecraft.m_91087_(); if (minecraft.f_91074_ == null) return;
            StatsProvider.get(StatsCapability.INSTANCE, minecraft.f_91074_).ifPresent(cap -> {
                // Players who have finished character creation get the stats screen, and others
                // start at race selection with their current character data; if the stats
                // capability is absent, nothing opens.
                StatsData data = (StatsData)cap; minecraft.m_91152_(data.getStatus().isHasCreatedCharacter()
                        ? new CharacterStatsScreen() : new RaceSelectionScreen(data.getCharacter()));
            });
        }
    }
}
