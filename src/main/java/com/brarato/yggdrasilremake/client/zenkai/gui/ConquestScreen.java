/*
 * Draws a non-pausing conquest panel for a single planet, with three tabs and a modal rename
 * popup, from the latest snapshot held by ClientConquest. Each frame reads that snapshot, maps the
 * mouse into the fixed-size canvas, and redraws the panel for the current tab. While drawing,
 * every hovered, enabled button stores its action in pendingClick. The next mouse press only runs
 * that stored action, so hit testing and drawing share the same coordinates. Actions reach the
 * server through ClientConquest.send as a numeric code plus the planet id, a string argument and
 * an integer argument.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientConquest;
import com.brarato.yggdrasilremake.common.zenkai.net.AstroRadarOpenS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ConquestOpenS2C;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/**
 * Conquest | painel de um planeta. NAO pausa o jogo. Tres abas:
 * PLANETA (dono, vida, producao, caixa, escudo, conquista), EXERCITO (guarnicao) e VILOES (recrutar, subir).
 */
public final class ConquestScreen extends Screen {
    /**
     * Virtual canvas size that KitCanvas scales to the real window: 504 = 12 + 480 + 12, so the
     * 480-wide panel at GUI_X = 12 has a 12 px margin on both sides.
     */
    private static final int CANVAS_W = 504, CANVAS_H = 382; // 12 borda + 480 corpo + 12
    private static final int GUI_X = 12, GUI_Y = 28, GUI_W = 480, GUI_H = 340;
    /**
     * Derived body area: BODY_X = 12 + 16 = 28 and BODY_W = 480 - 32 = 448, so content spans x 28
     * to 476 inside the panel.
     */
    private static final int BODY_X = GUI_X + 16, BODY_Y = 74, BODY_W = GUI_W - 32;

    /**
     * Owns the mapping between screen pixels and canvas units. compute must run before the
     * localXi/localYi conversions in each frame.
     */
    private final com.brarato.yggdrasilremake.client.kit.KitCanvas canvas =
            new com.brarato.yggdrasilremake.client.kit.KitCanvas(CANVAS_W, CANVAS_H);
    private final String planetId;
    private Tab tab = Tab.PLANET;
    /**
     * Index of the first villain row shown. Scroll input may push it out of range; drawVillains
     * clamps it to 0..size-visible before use.
     */
    private int villainScroll;
    // Paginacao do exercito: corta POR CARD.
    private int armyScroll;
    /**
     * While true, the popup is drawn on top, claims every click, and routes typing and keys into
     * renameBuffer.
     */
    private boolean renaming;
    private String renameBuffer = "";
    /**
     * Action of the button under the mouse during the last draw, or null. It is reset every frame,
     * and later-drawn buttons overwrite earlier ones.
     */
    private Runnable pendingClick;

    // Cache de entidades de preview por id de entidade (tambem guarda null quando nao ha preview).
    private static final java.util.Map<String, LivingEntity> PREVIEW = new java.util.HashMap<>();

    /**
     * Selected tab. It persists while the screen is open and does not reset either scroll position
     * when changed.
     */
    private enum Tab { PLANET, ARMY, VILLAINS }

    /**
     * Keeps only the planet id. All displayed data comes from ClientConquest.get() at draw time.
     */
    public ConquestScreen(String planetId) {
        super(Component.m_237113_("Conquest"));
        this.planetId = planetId;
    }

    // Nao pausa o jogo.
    @Override public boolean m_7043_() { return false; }

    // Sem fundo padrao | o escurecimento eh desenhado no proprio render.
    @Override public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    /**
     * Per-frame draw. The order matters: dimming, canvas setup, panel, tabs, tab body, then popup,
     * so the popup both paints over the body and replaces any pendingClick the body set.
     */
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        ConquestOpenS2C s = ClientConquest.get();
        // With no snapshot there is nothing to show, so the screen calls m_7379_ and returns
        // before touching the canvas.
        if (s == null) { m_7379_(); return; }
        // Dims the whole window in screen coordinates at alpha 180. The background override below
        // is empty, so this is the only backdrop.
        g.m_280509_(0, 0, f_96543_, f_96544_, com.brarato.yggdrasilremake.client.kit.KitUi.c(0, 0, 0, 180));
        canvas.compute(f_96543_, f_96544_);
        // Mouse position in canvas units. Every hover test below uses these, not the raw screen
        // coordinates.
        int mx = canvas.localXi(mouseX), my = canvas.localYi(mouseY);
        canvas.begin(g);
        // Cleared before any button is drawn, so a click only acts on something hovered in the
        // most recent frame.
        pendingClick = null;

        KitUi.drawPanel(g, GUI_X, GUI_Y, GUI_W, GUI_H);
        KitUi.drawPlate(g, this.f_96547_, s.displayName(), GUI_X + GUI_W / 2, 13);
        drawHud(g, s, mx, my);
        // Only the selected tab is drawn, so only its buttons can set pendingClick.
        switch (tab) {
            case PLANET -> drawPlanet(g, s, mx, my);
            case ARMY -> drawArmy(g, s, mx, my);
            case VILLAINS -> drawVillains(g, s, mx, my);
        }
        // Drawn last so its buttons are evaluated after everything else.
        if (renaming) {
            pendingClick = null; // o popup eh modal: nada por baixo dele recebe o clique
            drawRenamePopup(g, s, mx, my);
        }

        canvas.end(g);
        // Called after canvas.end, so anything the base class draws uses unscaled screen
        // coordinates.
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    /** Popup de renomear planeta: prompt central + input + Confirmar. Fecha so por
        CONFIRMAR/CANCELAR/ESC/Enter (o clique fora nao fecha). */
    private void drawRenamePopup(GuiGraphics g, ConquestOpenS2C s, int mx, int my) {
        g.m_280168_().m_85836_();
        // The z offset of 400 lifts the popup above items and entity previews drawn earlier in
        // this frame.
        g.m_280168_().m_252880_(0.0F, 0.0F, 400.0F); // eleva o popup acima do resto da tela
        // Covers the full window expressed in canvas units, from local(0) to the ceiling of
        // local(width/height), so the dimming reaches the edges even when the canvas is
        // letterboxed.
        g.m_280509_(canvas.localXi(0.0), canvas.localYi(0.0), (int) Math.ceil(canvas.localX(f_96543_)),
                (int) Math.ceil(canvas.localY(f_96544_)),
                com.brarato.yggdrasilremake.client.kit.KitUi.c(0, 0, 0, 170));
        // Centered in the panel: x = 12 + (480 - 260) / 2 = 122, y = 28 + (340 - 92) / 2 = 152.
        int w = 260, h = 92, x = GUI_X + (GUI_W - w) / 2, y = GUI_Y + (GUI_H - h) / 2;
        KitUi.drawPanel(g, x, y, w, h);
        KitUi.strC(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("NAME YOUR PLANET"),
                x + w / 2, y + 14, KitUi.BRANCO);
        int fx = x + 16, fy = y + 34;
        g.m_280509_(fx, fy, x + w - 16, fy + 16, KitUi.PRETO);
        g.m_280509_(fx + 1, fy + 1, x + w - 17, fy + 15, KitUi.SECTION_BG);
        // Blinking cursor: the millisecond clock divided by 500 flips parity every half second, so
        // "_" is shown for 500 ms and then hidden for 500 ms.
        String shown = renameBuffer + (System.currentTimeMillis() / 500 % 2 == 0 ? "_" : "");
        KitUi.str(g, this.f_96547_, shown, fx + 5, KitUi.textoY(fy, 16), KitUi.AMARELO);
        KitUi.strC(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("3-20 CHARS - LETTERS AND NUMBERS"), x + w / 2, fy + 22, KitUi.TEXT_MUTED);
        // Validity counts trimmed characters only, so "  ab  " (2 after trimming) leaves CONFIRM
        // greyed and inert.
        boolean ok = renameBuffer.trim().length() >= 3;
        // The button is drawn either way; the action is stored only when hovered and valid. Code 8
        // sends the trimmed text, then the popup closes on the client.
        if (KitUi.drawSmallButton(g, this.f_96547_, x + 16, y + h - 26, 100, 16,
                com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("CONFIRM"), mx, my, ok ? KitUi.LARANJA : KitUi.PANEL_DARK) && ok)
            pendingClick = () -> {
                com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientConquest.send(
                        (byte) 8, planetId, renameBuffer.trim(), 0);
                renaming = false;
            };
        // CANCEL only closes the popup and keeps the typed buffer. The next RENAME press reseeds
        // the buffer from the planet's custom name.
        if (KitUi.drawSmallButton(g, this.f_96547_, x + w - 116, y + h - 26, 100, 16,
                com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("CANCEL"), mx, my, KitUi.VERMELHO))
            pendingClick = () -> renaming = false;
        g.m_280168_().m_85849_();
    }

    // Digitacao do popup: letras, numeros, espaco e hifen, ate 20 caracteres.
    @Override public boolean m_5534_(char c, int modifiers) {
        // Outside the popup, typed characters go to the base screen untouched.
        if (!renaming) return super.m_5534_(c, modifiers);
        // Character.isLetterOrDigit accepts any Unicode letter or digit, not just ASCII. Extra
        // characters beyond 20 are silently dropped.
        if (renameBuffer.length() < 20 && (Character.isLetterOrDigit(c) || c == ' ' || c == '-'))
            renameBuffer += c;
        // Returns true even for rejected characters, so nothing typed leaks to other handlers
        // while the popup is open.
        return true;
    }

    /**
     * Key handling. While the popup is open, every key is consumed here, so ESC and other bindings
     * never reach the base screen.
     */
    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        if (renaming) {
            // Backspace removes the last character; on an empty buffer it does nothing.
            if (key == 259 && !renameBuffer.isEmpty()) // backspace
                renameBuffer = renameBuffer.substring(0, renameBuffer.length() - 1);
            else if (key == 257 || key == 335) { // enter = confirmar
                if (renameBuffer.trim().length() >= 3)
                    com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientConquest.send(
                            (byte) 8, planetId, renameBuffer.trim(), 0);
                renaming = false;
            } else if (key == 256) renaming = false; // ESC fecha o popup, nao a tela
            // Consumed regardless of which key it was.
            return true;
        }
        // Only reached without the popup, so ESC here follows the base screen's behavior.
        return super.m_7933_(key, scan, modifiers);
    }

    /**
     * Tab strip and balance line, drawn in every tab. The three 80-wide tabs step by 84, leaving 4
     * px gaps.
     */
    private void drawHud(GuiGraphics g, ConquestOpenS2C s, int mx, int my) {
        int tabY = GUI_Y + 14;
        if (KitUi.drawTab(g, this.f_96547_, BODY_X - 4, tabY, 80, 16, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("PLANET"), tab == Tab.PLANET, mx, my))
            pendingClick = () -> tab = Tab.PLANET;
        if (KitUi.drawTab(g, this.f_96547_, BODY_X + 80, tabY, 80, 16, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("ARMY"), tab == Tab.ARMY, mx, my))
            pendingClick = () -> tab = Tab.ARMY;
        if (KitUi.drawTab(g, this.f_96547_, BODY_X + 164, tabY, 80, 16, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("VILLAINS"), tab == Tab.VILLAINS, mx, my))
            pendingClick = () -> tab = Tab.VILLAINS;
        // Balance right-aligned 12 px inside the panel's right edge, measured with the font's
        // width of the formatted string.
        String money = "$" + KitUi.fmtNum(s.money);
        KitUi.str(g, this.f_96547_, money, GUI_X + GUI_W - 12 - KitUi.w(this.f_96547_, money),
                KitUi.textoY(tabY, 16), KitUi.AMARELO);
    }

    // ── ABA DO PLANETA ──────────────────────────────────────────────────────────

    private void drawPlanet(GuiGraphics g, ConquestOpenS2C s, int mx, int my) {
        // Rows stack downward: each block draws at y and then advances y by its own height.
        int y = BODY_Y;

        // Dono (vermelho se ha dono que NAO eh o jogador).
        String owner = s.ownerName.isEmpty() ? com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("UNCLAIMED")
                : com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("CLAIMED BY: ") + s.ownerName;
        // Colors: secondary when unclaimed, yellow when the viewer owns the planet, light red when
        // someone else does.
        KitUi.str(g, this.f_96547_, owner, BODY_X, y, s.ownerName.isEmpty()
                ? KitUi.TEXT_SECONDARY : (s.youOwn ? KitUi.AMARELO : KitUi.VERMELHO_CLA));
        // Nome do planeta: so o DONO renomeia | botao no canto (so RENAME).
        if (s.youOwn && KitUi.drawSmallButton(g, this.f_96547_, BODY_X + BODY_W - 74, y - 4, 74, 14,
                com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("RENAME"), mx, my, KitUi.AZUL))
            pendingClick = () -> { renaming = true; renameBuffer = s.customName; };
        // Only an owner sees RENAME. Pressing it opens the popup with the planet's current custom
        // name as the starting text.
        y += 14;
        // Falls back to a full bar when healthMax is 0 to avoid dividing by zero. Example: 500 of
        // 1000 gives 0.5, which is not above 0.6 but is above 0.35, so the bar is yellow.
        float frac = s.healthMax > 0 ? (float) (s.health / s.healthMax) : 1f;
        KitUi.drawProgressBar(g, BODY_X, y, BODY_W, 9, frac, frac > 0.6f ? KitUi.c(124, 232, 124, 255)
                : frac > 0.35f ? KitUi.AMARELO : KitUi.VERMELHO_CLA);
        // Piso de health: marcador vertical na posicao do piso.
        if (s.healthMax > 0) {
            // Marker sits inside the 1 px bar border. Example: with a floor of 25% of max, floorX
            // = 28 + 1 + (int)(446 * 0.25) = 140.
            int floorX = BODY_X + 1 + (int) ((BODY_W - 2) * (s.healthFloor / s.healthMax));
            g.m_280509_(floorX, y, floorX + 1, y + 9, KitUi.BRANCO);
        }
        y += 11;
        // Current and max health use compact, so large values read like "1.5M / 3.0M".
        KitUi.str(g, this.f_96547_, compact(s.health) + " / " + compact(s.healthMax), BODY_X, y, KitUi.TEXT_SECONDARY);
        // The floor label is right-aligned under the bar's right end.
        String floorTag = com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("FLOOR ") + compact(s.healthFloor);
        KitUi.str(g, this.f_96547_, floorTag, BODY_X + BODY_W - KitUi.w(this.f_96547_, floorTag), y, KitUi.TEXT_MUTED);
        y += 14;

        // Escudo ativo e upgrade em andamento (tempo restante).
        if (s.shieldLeftMs > 0) {
            KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("SHIELDED FOR ") + duration(s.shieldLeftMs),
                    BODY_X, y, KitUi.AZUL_CLARO);
            y += 12;
        }
        // Shown to everyone. The same upgradeLeftMs also blocks the owner's health upgrade button
        // below.
        if (s.upgradeLeftMs > 0) {
            KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("UPGRADING - NO DEFENSES - ") + duration(s.upgradeLeftMs),
                    BODY_X, y, KitUi.VERMELHO_CLA);
            y += 12;
        }

        // Producao (todos veem). Itens de verdade.
        KitUi.drawSectionHeader(g, this.f_96547_, BODY_X, y, BODY_W,
                com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("PRODUCTION EVERY ") + s.productionIntervalMinutes + com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t(" MIN"));
        y += 16;
        int ix = BODY_X;
        // Each entry draws a one-item icon and its count, then advances x by icon 19 px + count
        // text width + 12 px gap, so entries pack left to right without wrapping.
        for (AstroRadarOpenS2C.Stack st : s.production) {
            g.m_280480_(stackOf(st.item(), 1), ix, y);
            KitUi.str(g, this.f_96547_, "x" + st.amount(), ix + 19, y + 5, KitUi.TEXT_PRIMARY);
            ix += 19 + KitUi.w(this.f_96547_, "x" + st.amount()) + 12;
        }
        // Fixed 22 px step regardless of how many production entries were drawn.
        y += 22;

        // Owners get crate, shield and health controls; everyone else gets only the conquest
        // block.
        if (s.youOwn) {
            // Caixa + coletar tudo.
            KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("IN THE CRATE"), BODY_X, y, KitUi.TEXT_MUTED);
            y += 12;
            ix = BODY_X;
            // The crate uses the same horizontal packing as production, with counts in yellow.
            if (s.accrued.isEmpty()) {
                KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("EMPTY"), BODY_X, y + 5, KitUi.TEXT_MUTED);
            } else {
                for (AstroRadarOpenS2C.Stack st : s.accrued) {
                    g.m_280480_(stackOf(st.item(), 1), ix, y);
                    KitUi.str(g, this.f_96547_, "x" + st.amount(), ix + 19, y + 5, KitUi.AMARELO);
                    ix += 19 + KitUi.w(this.f_96547_, "x" + st.amount()) + 12;
                }
            }
            // The COLLECT button shares the crate's row on the right. When the crate is empty it
            // still draws and hovers, but only a non-empty crate stores code 1.
            if (KitUi.drawSmallButton(g, this.f_96547_, BODY_X + BODY_W - 90, y, 90, 14,
                    com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("COLLECT"), mx, my,
                    s.accrued.isEmpty() ? KitUi.PANEL_DARK : KitUi.LARANJA))
                if (!s.accrued.isEmpty())
                    pendingClick = () -> ClientConquest.send((byte) 1, planetId, "", 0);
            y += 24;

            // Escudo: compra horas.
            KitUi.drawSectionHeader(g, this.f_96547_, BODY_X, y, BODY_W, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("SHIELD"));
            y += 16;
            // Price per hour and the cap come straight from the snapshot. No total cost is
            // computed or checked on the client.
            KitUi.str(g, this.f_96547_, "$" + KitUi.fmtNum(s.shieldPricePerHour) + com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t(" / HOUR") + com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("   MAX ") + s.shieldMaxHours + "H",
                    BODY_X, y + 4, KitUi.TEXT_SECONDARY);
            // Three 40-wide buttons spaced 44 apart starting at 476 - 132 = 344 end at 472, inside
            // the body edge.
            int bx = BODY_X + BODY_W - 132;
            for (int hours : new int[] {1, 6, 24}) {
                if (KitUi.drawSmallButton(g, this.f_96547_, bx, y, 40, 14, "+" + hours + "H", mx, my, KitUi.AZUL)) {
                    // Code 2 carries the chosen hour count as the integer argument, so the +6H
                    // button sends 6. Unlike the health button, shield buttons are not disabled
                    // for low balance.
                    int h = hours;
                    pendingClick = () -> ClientConquest.send((byte) 2, planetId, "", h);
                }
                bx += 44;
            }
            y += 22;

            // Reforco de vida (ate o nivel maximo).
            KitUi.drawSectionHeader(g, this.f_96547_, BODY_X, y, BODY_W, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("PLANET HEALTH"));
            y += 16;
            KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("LEVEL ") + s.healthLevel + "/" + s.healthMaxLevel, BODY_X, y + 4, KitUi.TEXT_PRIMARY);
            // At the max level the button disappears entirely, leaving only the level text.
            if (s.healthLevel < s.healthMaxLevel) {
                String label = "$" + KitUi.fmtNum(s.healthPrice) + "  " + s.healthHours + "H";
                // Enabled only when no upgrade is running and the balance covers the price. Both
                // conditions are checked again at click time only through the stored action.
                boolean can = s.upgradeLeftMs <= 0 && s.money >= s.healthPrice;
                if (KitUi.drawSmallButton(g, this.f_96547_, BODY_X + BODY_W - 132, y, 132, 14, label, mx, my,
                        can ? KitUi.LARANJA : KitUi.PANEL_DARK) && can)
                    pendingClick = () -> ClientConquest.send((byte) 3, planetId, "", 0);
            }
        } else {
            // Conquista (exige o radar minimo e planeta sem escudo).
            KitUi.drawSectionHeader(g, this.f_96547_, BODY_X, y, BODY_W, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("CONQUEST"));
            y += 16;
            // Text only; killsToTake is not used in any condition here.
            KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("DEFEAT ") + s.killsToTake + com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t(" DEFENDERS"), BODY_X, y + 4, KitUi.TEXT_SECONDARY);
            y += 16;
            boolean radarOk = s.yourRadarLevel >= s.radarLevelNeeded;
            boolean shielded = s.shieldLeftMs > 0;
            // Label precedence: a missing radar level is reported before a shield. Example: radar
            // too low and shielded shows "RADAR LEVEL n REQUIRED".
            String label = !radarOk ? com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("RADAR LEVEL ") + s.radarLevelNeeded + com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t(" REQUIRED")
                    : shielded ? com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("SHIELDED") : com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("CONQUER");
            boolean can = radarOk && !shielded;
            // Full-width button. Code 0 is sent and the screen calls m_7379_ in the same action.
            if (KitUi.drawSmallButton(g, this.f_96547_, BODY_X, y, BODY_W, 16, label, mx, my,
                    can ? KitUi.VERMELHO : KitUi.PANEL_DARK) && can)
                pendingClick = () -> { ClientConquest.send((byte) 0, planetId, "", 0); m_7379_(); };
        }
    }

    // ── ABA DO EXERCITO (cards com entidade 3D) ─────────────────────────────────

    private void drawArmy(GuiGraphics g, ConquestOpenS2C s, int mx, int my) {
        // Army tab: a fixed header, then a page of up to four unit cards and, when needed, paging
        // controls.
        int y = BODY_Y;
        KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("EACH UNIT LEVELS UP ON ITS OWN. UPGRADES ARE INSTANT."), BODY_X, y, KitUi.TEXT_SECONDARY);
        y += 14;
        KitUi.drawSectionHeader(g, this.f_96547_, BODY_X, y, BODY_W, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("GARRISON"));
        y += 16;
        if (s.army.isEmpty()) {
            KitUi.strC(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("NO GARRISON"), GUI_X + GUI_W / 2, y + 20, KitUi.TEXT_MUTED);
            return;
        }
        // Maxima start at 1, so stat bar fractions never divide by zero and every unit's bar is
        // relative to the strongest unit.
        double maxHp = 1, maxDmg = 1;
        for (ConquestOpenS2C.Unit u : s.army) {
            maxHp = Math.max(maxHp, u.health());
            maxDmg = Math.max(maxDmg, u.damage());
        }
        // Ate 4 cards por pagina; com mais tropas, corta por card e 2 setas folheiam.
        final int perPage = 4;
        // Card count per page: 1 to 4, so a two-unit army gets two wide cards rather than four
        // narrow ones.
        int slots = Math.max(1, Math.min(perPage, s.army.size()));
        // Width per slot including the gap. Example with 4 slots: (448 + 6) / 4 = 113, giving 107
        // px cards 6 px apart, the last ending at 28 + 339 + 107 = 474.
        int cardW = (BODY_W + 6) / slots; // cada card deixa 6px de vao ao lado
        // Card height fills down to 26 px above the panel bottom, which leaves room for the paging
        // row. Starting from y = 104, cardH = 28 + 340 - 104 - 26 = 222.
        int cardH = GUI_Y + GUI_H - y - 26;
        // Zero for four or fewer units, which also hides the paging controls.
        int maxScroll = Math.max(0, s.army.size() - perPage);
        armyScroll = Math.max(0, Math.min(armyScroll, maxScroll));
        int px = BODY_X;
        // The loop itself runs to the end of the list; the page limit comes from the break below.
        for (int i = armyScroll; i < s.army.size(); i++) {
            ConquestOpenS2C.Unit u = s.army.get(i);
            // This is what stops the page after four cards. The fifth card would start at 28 + 4 *
            // 113 = 480 and end past 477.
            if (px + cardW - 6 > BODY_X + BODY_W + 1) break; // guarda de sobra | nunca vaza a borda
            int cw = cardW - 6;
            KitUi.drawCard(g, px, y, cw, cardH, false, false);
            // Modelo 3D da unidade no topo do card.
            drawEntity(g, u.entity(), px + cw / 2, y + 74, 52);
            KitUi.strC(g, this.f_96547_, trim(unitName(u), 18), px + cw / 2, y + 80, KitUi.TEXT_PRIMARY);
            KitUi.strC(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("LEVEL ") + u.level() + "/" + u.maxLevel(), px + cw / 2, y + 92, KitUi.AMARELO);
            // Bars are 16 px narrower than the card and centered by the 8 px inset.
            statBars(g, px + 8, y + 106, cw - 16, u.health(), u.damage(), maxHp, maxDmg);
            // Upgrade buttons appear only for owners, on upgradable units below their max level.
            // Otherwise the card shows no button.
            if (s.youOwn && u.upgradable() && u.level() < u.maxLevel()) {
                boolean can = s.money >= u.price();
                if (KitUi.drawSmallButton(g, this.f_96547_, px + 8, y + cardH - 22, cw - 16, 16,
                        "$" + KitUi.fmtNum(u.price()), mx, my, can ? KitUi.LARANJA : KitUi.PANEL_DARK) && can) {
                    // Code 4 identifies the unit by its entity id string.
                    String entity = u.entity();
                    pendingClick = () -> ClientConquest.send((byte) 4, planetId, entity, 0);
                }
            }
            // Steps by the full slot width, gap included.
            px += cardW;
        }
        // Paginacao do exercito (so com tropas demais): "<" e ">" dos lados, trilho com
        // polegar no meio, contagem embaixo.
        if (maxScroll > 0) {
            // Paging row sits 4 px under the cards.
            int by = y + cardH + 4;
            if (KitUi.drawSmallButton(g, this.f_96547_, BODY_X, by, 24, 14, "<", mx, my,
                    armyScroll > 0 ? KitUi.AZUL : KitUi.PANEL_DARK) && armyScroll > 0)
                pendingClick = () -> armyScroll--;
            if (KitUi.drawSmallButton(g, this.f_96547_, BODY_X + BODY_W - 24, by, 24, 14, ">", mx, my,
                    armyScroll < maxScroll ? KitUi.AZUL : KitUi.PANEL_DARK) && armyScroll < maxScroll)
                pendingClick = () -> armyScroll++;
            int railX = BODY_X + 30, railW = BODY_W - 60;
            g.m_280509_(railX, by + 5, railX + railW, by + 8, KitUi.PRETO); // trilho da barra
            // Thumb width is proportional to the page share of the list, floored at 20 px.
            // Example: 8 units gives 388 * 4 / 8 = 194.
            int thumbW = Math.max(20, railW * perPage / Math.max(1, s.army.size()));
            // Slides across the rail's free space. Example: 8 units (maxScroll 4) at armyScroll 2
            // puts the thumb at railX + (388 - 194) * 2 / 4 = railX + 97.
            int thumbX = railX + (railW - thumbW) * armyScroll / Math.max(1, maxScroll);
            g.m_280509_(thumbX, by + 5, thumbX + thumbW, by + 8, KitUi.LARANJA); // polegar do scroll
            // Shows the index of the last visible unit over the total. Example: armyScroll 2 with
            // 8 units gives 2 + min(4, 6) = "6/8".
            KitUi.strC(g, this.f_96547_, (armyScroll + Math.min(perPage, s.army.size() - armyScroll))
                    + "/" + s.army.size(), GUI_X + GUI_W / 2, by + 16, KitUi.TEXT_MUTED);
        }
    }

    /** Nome do cartao: o do servidor, senao o nome traduzido vindo do registro de entidades,
        senao o caminho do id trocando _ por espaco. */
    private static String unitName(ConquestOpenS2C.Unit u) {
        // A non-empty name from the server always wins.
        if (!u.name().isEmpty()) return u.name();
        net.minecraft.resources.ResourceLocation rl =
                net.minecraft.resources.ResourceLocation.m_135820_(u.entity());
        // A null location or an id missing from the entity registry yields a null type and skips
        // to the path fallback.
        var type = rl == null ? null : net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
        if (type != null) {
            String desc = type.m_20676_().getString(); // nome traduzido
            // A blank description, or one that still starts with "entity.", is treated as
            // untranslated and rejected.
            if (!desc.isBlank() && !desc.startsWith("entity.")) return desc;
        }
        // Drops the namespace before the colon, then removes every "saga_" and turns underscores
        // into spaces. Example: "abc:saga_big_guard" becomes "big guard".
        String path = u.entity().contains(":") ? u.entity().substring(u.entity().indexOf(':') + 1) : u.entity();
        return path.replace("saga_", "").replace('_', ' ');
    }

    /**
     * Two stacked bars 12 px apart, each filled relative to the given maximum.
     */
    private void statBars(GuiGraphics g, int x, int y, int w, double hp, double dmg, double maxHp, double maxDmg) {
        bar(g, x, y, w, (float) (hp / maxHp), KitUi.c(62, 142, 62, 255), com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("HP ") + compact(hp));
        bar(g, x, y + 12, w, (float) (dmg / maxDmg), KitUi.c(176, 58, 44, 255), com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("DMG ") + compact(dmg));
    }

    /**
     * Black 1 px frame, dark track, colored fill, then the label centered on top.
     */
    private void bar(GuiGraphics g, int x, int y, int w, float frac, int color, String label) {
        g.m_280509_(x, y, x + w, y + 10, KitUi.PRETO);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 9, KitUi.PANEL_DARK);
        // Fill is clamped to 4%..100% of the inner width, so a weak unit still shows a sliver.
        // Example: w = 104 gives a minimum of (int)(102 * 0.04) = 4 px.
        int filled = (int) ((w - 2) * Math.max(0.04f, Math.min(1f, frac)));
        g.m_280509_(x + 1, y + 1, x + 1 + filled, y + 9, color);
        KitUi.strC(g, this.f_96547_, label, x + w / 2, KitUi.textoY(y, 10), KitUi.BRANCO);
    }

    // Corta sem reticencias.
    private static String trim(String s, int max) {
        // Counts chars, not pixels: a string of exactly max characters is returned whole.
        return s.length() <= max ? s : s.substring(0, max);
    }

    // ── ABA DOS VILOES ──────────────────────────────────────────────────────────

    private void drawVillains(GuiGraphics g, ConquestOpenS2C s, int mx, int my) {
        // Counts hired villains and finds the stat maxima in one pass. Maxima start at 1 for the
        // same zero-safety as the army tab.
        int hired = 0;
        double maxVillainHp = 1, maxVillainDmg = 1;
        for (ConquestOpenS2C.Villain v : s.villains) {
            if (v.hired()) hired++;
            maxVillainHp = Math.max(maxVillainHp, v.health());
            maxVillainDmg = Math.max(maxVillainDmg, v.damage());
        }
        // Hired count against slots. The same hired value later gates every HIRE button.
        KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("HIRED ") + hired + "/" + s.villainSlots,
                BODY_X, 74, KitUi.AMARELO);
        KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("ONE OF EACH - THEY DEFEND YOUR PLANET"), BODY_X + 110, 74, KitUi.TEXT_MUTED);

        // Lista scrollavel: um vilao por LINHA, preview 3D a ESQUERDA.
        int listY = 88, listH = GUI_Y + GUI_H - listY - 14, rowH = 54;
        // Rows that fit fully: listH = 28 + 340 - 88 - 14 = 266, and 266 / 54 = 4 rows.
        int visible = listH / rowH;
        // Highest first-row index that still fills the list. Zero when every villain fits.
        int max = Math.max(0, s.villains.size() - visible);
        // Wheel input is applied unclamped elsewhere, so the clamp here keeps get() in range.
        villainScroll = Math.max(0, Math.min(villainScroll, max));
        // Recorta a regiao das linhas para a linha parcial nao vazar.
        canvas.scissor(g, BODY_X, listY, BODY_X + BODY_W, listY + listH);
        // Draws one row beyond the full ones so a partially visible next row appears, cut off by
        // the scissor region.
        for (int i = 0; i < visible + 1 && i + villainScroll < s.villains.size(); i++) {
            ConquestOpenS2C.Villain v = s.villains.get(i + villainScroll);
            // Rows are positioned by index within the window, so scrolling moves whole rows, 54 px
            // at a time.
            int ry = listY + i * rowH;
            KitUi.drawCard(g, BODY_X, ry, BODY_W, rowH - 4, false, v.hired());
            // The preview is anchored near the row bottom at box size 34, inside the 48 px left
            // gutter before the text.
            drawEntity(g, v.entity(), BODY_X + 24, ry + rowH - 10, 34); // preview a esquerda
            KitUi.str(g, this.f_96547_, v.name(), BODY_X + 48, ry + 6, v.hired() ? KitUi.AMARELO : KitUi.TEXT_PRIMARY);
            // Villain bars are scaled against villain maxima only, not against army units.
            statBars(g, BODY_X + 48, ry + 15, 104, v.health(), v.damage(), maxVillainHp, maxVillainDmg);
            if (v.hired()) {
                KitUi.str(g, this.f_96547_, com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("LEVEL ") + v.level() + "/" + s.villainMaxLevel,
                        BODY_X + 160, ry + 6, KitUi.TEXT_SECONDARY);
                // Hired rows offer an upgrade to owners until villainMaxLevel. Code 6 sends the
                // villain's id.
                if (s.youOwn && v.level() < s.villainMaxLevel) {
                    boolean can = s.money >= v.upgradePrice();
                    if (KitUi.drawSmallButton(g, this.f_96547_, BODY_X + 340, ry + 12, 100, 14,
                            com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("UP $") + KitUi.fmtNum(v.upgradePrice()), mx, my,
                            can ? KitUi.LARANJA : KitUi.PANEL_DARK) && can) {
                        String id = v.id();
                        pendingClick = () -> ClientConquest.send((byte) 6, planetId, id, 0);
                    }
                }
            } else {
                KitUi.str(g, this.f_96547_, "$" + KitUi.fmtNum(v.price()), BODY_X + 160, ry + 6, KitUi.TEXT_SECONDARY);
                if (s.youOwn) {
                    // HIRE also needs a free slot. Once hired equals villainSlots, every unhired
                    // row's button greys out even when affordable.
                    boolean can = s.money >= v.price() && hired < s.villainSlots;
                    if (KitUi.drawSmallButton(g, this.f_96547_, BODY_X + 340, ry + 12, 100, 14,
                            com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang.t("HIRE"), mx, my,
                            can ? KitUi.AZUL : KitUi.PANEL_DARK) && can) {
                        String id = v.id();
                        pendingClick = () -> ClientConquest.send((byte) 5, planetId, id, 0);
                    }
                }
            }
        }
        g.m_280618_();
        // Content height is villains * 54 and the offset is villainScroll * 54, so the scrollbar
        // thumb tracks whole-row scrolling.
        KitUi.drawScrollbar(g, BODY_X + BODY_W + 2, listY, listH,
                s.villains.size() * rowH, listH, (double) villainScroll * rowH, false);
    }

    /** Entidade viva girando num card (cacheada por id). Yaw, cabeca e corpo recebem o mesmo
        giro; a pose gira PI em Z para o modelo ficar de pe. */
    private void drawEntity(GuiGraphics g, String entityId, int x, int y, int boxPx) {
        // Comes from the shared cache. Ids that failed to build or are not living entities draw
        // nothing.
        LivingEntity entity = preview(entityId);
        if (entity == null) return; // sem entidade, nada aparece
        // Largest of the two entity dimensions m_20206_ and m_20205_, never below 0.6, so tiny
        // entities are not over-enlarged.
        float span = Math.max(0.6f, Math.max(entity.m_20206_(), entity.m_20205_()));
        // Scale fits 90% of the box to the largest dimension, clamped to 4..boxPx. Example: box 52
        // and span 2 give 23; span 0.6 would give 78, capped to 52.
        int scale = (int) Math.max(4, Math.min(boxPx, boxPx / span * 0.9f));
        // Angle in degrees from world time modulo 360 plus the partial-tick value, so the model
        // turns about one degree per tick. Without a world it only uses the partial part.
        float spin = (net.minecraft.client.Minecraft.m_91087_().f_91073_ == null ? 0
                : net.minecraft.client.Minecraft.m_91087_().f_91073_.m_46467_() % 360) + partialSpin();
        // The cached entity is shared, so these rotations are overwritten for every card that
        // shows the same id.
        entity.m_146922_(spin);
        entity.m_5616_(spin);
        entity.f_20883_ = spin;
        org.joml.Quaternionf pose = new org.joml.Quaternionf().rotateZ((float) Math.PI);
        net.minecraft.client.gui.screens.inventory.InventoryScreen.m_280432_(g, x, y, scale,
                new org.joml.Vector3f(), pose, null, entity);
    }

    /**
     * Sub-tick fraction from the client, added to the world tick to smooth the spin between ticks.
     */
    private float partialSpin() {
        return net.minecraft.client.Minecraft.m_91087_().m_91296_();
    }

    /**
     * Builds at most one preview per id for the cache's lifetime, including failures stored as
     * null.
     */
    private static LivingEntity preview(String entityId) {
        // Cacheia tambem o "sem preview" (null) para nao recriar a entidade a cada frame.
        if (PREVIEW.containsKey(entityId)) return PREVIEW.get(entityId);
        // Stays null when the id does not parse, is not registered, there is no client world, or
        // construction throws.
        LivingEntity out = null;
        try {
            net.minecraft.resources.ResourceLocation rl =
                    net.minecraft.resources.ResourceLocation.m_135820_(entityId);
            var type = rl == null ? null : net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
            var mc = net.minecraft.client.Minecraft.m_91087_();
            if (type != null && mc.f_91073_ != null) {
                var created = type.m_20615_(mc.f_91073_);
                if (created instanceof LivingEntity le) out = le;
                else if (created != null) created.m_146870_(); // descarta o que nao eh entidade viva
            }
        } catch (Throwable ignored) {
            // Any failure, including errors, is swallowed and cached as null, so a broken id is
            // attempted only once.
            out = null;
        }
        // Stored even when null, which is why the lookup above tests containsKey rather than the
        // value.
        PREVIEW.put(entityId, out);
        return out;
    }

    /** Limpa o cache de entidades de preview. */
    public static void clearPreviews() {
        // Public hook to drop every cached preview entity, including cached nulls, so later draws
        // rebuild them.
        PREVIEW.clear();
    }

    // ── input ───────────────────────────────────────────────────────────────────

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Mouse coordinates and button are ignored. The action was chosen during the last draw
        // from hover state, and the click sound plays before it runs.
        if (pendingClick != null) {
            KitUi.playClick();
            pendingClick.run();
            return true;
        }
        // Clicks that hit no button, including clicks outside the rename popup, go to the base
        // screen and leave the popup open.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Each wheel notch moves one row or one card regardless of its magnitude. On the planet tab
     * the wheel goes to the base screen.
     */
    @Override public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        if (tab == Tab.VILLAINS) {
            // A positive delta moves toward the start of the list.
            villainScroll += delta > 0 ? -1 : 1; // clamped no draw
            return true;
        }
        if (tab == Tab.ARMY) {
            armyScroll += delta > 0 ? -1 : 1; // clamped no draw
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollX, delta);
    }

    /**
     * Only forwards to the base implementation; it is the call used both when no snapshot exists
     * and after CONQUER.
     */
    @Override public void m_7379_() {
        super.m_7379_();
    }

    /**
     * Returns the empty stack when the id cannot be parsed.
     */
    private static net.minecraft.world.item.ItemStack stackOf(String id, int amount) {
        var key = net.minecraft.resources.ResourceLocation.m_135820_(id);
        var item = key == null ? null : net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(key);
        return item == null ? net.minecraft.world.item.ItemStack.f_41583_
                : new net.minecraft.world.item.ItemStack(item, amount);
    }

    /**
     * Scales to T, B, M or K with one decimal and a US locale, so the separator is always a dot.
     * Example: 1,500,000 gives "1.5M" and 1,234.5 gives "1.2K".
     */
    private static String compact(double v) {
        if (v >= 1_000_000_000_000d) return String.format(java.util.Locale.US, "%.1fT", v / 1_000_000_000_000d);
        if (v >= 1_000_000_000d) return String.format(java.util.Locale.US, "%.1fB", v / 1_000_000_000d);
        if (v >= 1_000_000d) return String.format(java.util.Locale.US, "%.1fM", v / 1_000_000d);
        if (v >= 1_000) return String.format(java.util.Locale.US, "%.1fK", v / 1_000d);
        // Below 1000 the value is truncated to a whole number: 999.9 prints "999".
        return String.valueOf((long) v);
    }

    /**
     * Whole minutes only, rounded down. Example: 5,400,000 ms is 90 minutes, giving "1H 30M".
     */
    private static String duration(long ms) {
        // Negative input is treated as zero, and anything under a minute prints "0M".
        long minutes = Math.max(0, ms) / 60_000L;
        if (minutes >= 60) return (minutes / 60) + "H " + (minutes % 60) + "M";
        return minutes + "M";
    }
}
