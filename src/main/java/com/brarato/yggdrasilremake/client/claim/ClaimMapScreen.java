/*
 * Runs a client-side claim management screen with two views. One is a zoomable, pannable map of
 * claims drawn over cached terrain, with an optional side detail panel. The other is a scrollable
 * list of the claims in ClaimMapData.claims. Each frame, m_88315_ recomputes the KitCanvas mapping
 * and draws into a fixed 604x418 local space; the press, drag, release and scroll handlers
 * recompute the same geometry, so every drawn position has a matching hit test that must change
 * with it. Claim data, details and block totals are read from static ClaimMapData fields, and
 * every action goes to the server as a ClaimPayloads message through ClaimClient. A press on the
 * map, the detail panel or a scrollable list only arms a drag, and the click fires on release if
 * the pointer stayed put, so one press becomes either a tap or a pan or scroll. Claim rectangles
 * are rebuilt only when ClaimMapData.mapDataVersion changes, and the terrain texture only when a
 * hash of its inputs changes.
 */
package com.brarato.yggdrasilremake.client.claim;

import com.mojang.blaze3d.platform.NativeImage;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.claim.ClaimPayloads;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

class ClaimMapScreen extends Screen {
    /**
     * Local canvas size. The 580x360 panel placed at 12,28 leaves 12 pixels on the left and right
     * (12 + 580 + 12 = 604) and 30 below (28 + 360 + 30 = 418).
     */
    private static final int CANVAS_W = 604;
    private static final int CANVAS_H = 418;

    private static final int GUI_X = 12;
    private static final int GUI_Y = 28;
    private static final int GUI_W = 580;
    private static final int GUI_H = 360;
    private static final int HEADER_H = 26;
    private static final int BOTTOM_H = 28;
    private static final int SIDE_W = 220;

    /**
     * Radius passed with the player's chunk in every RequestChunkMap sent from m_7856_ and
     * onActionResult.
     */
    private static final int MAP_RADIUS = 20;
    /**
     * Resize and subdivision selections snap to cells of this many blocks. mapTap turns blocks
     * into cells with ">> 2", which matches only the value 4, so changing this also means changing
     * that shift.
     */
    private static final int EDIT_CELL = 4;
    /**
     * Zoom is in pixels per chunk. Buttons and the wheel step it by 4, with CS_MIN and CS_MAX as
     * the limits.
     */
    private static final int CS_DEFAULT = 20;
    private static final int CS_MIN = 8;
    private static final int CS_MAX = 48;
    /**
     * Claim list card height. Rows are spaced LIST_CARD_H + 2 = 46 pixels in drawClaimsList,
     * claimListAt, maxClaimListScroll and the list drag handler alike.
     */
    private static final int LIST_CARD_H = 44;

    private enum ViewMode { MAP, MY_CLAIMS }
    private enum DetailTab { INFO, PERMS, MEMBERS, SETTINGS, ADMIN }
    private enum PopupType { NONE, TEXT_INPUT, CONFIRM, RANK_PICKER }
    private enum InputPurpose { RENAME_CLAIM, ADD_MEMBER, BAN_MEMBER, ADMIN_SEARCH, TRANSFER_OWNER }
    private enum MapFilter { ALL, MINE, MY_CLAN, OTHER_CLANS, ADMIN }
    private enum EditMode { NONE, RESIZE, SUBDIVISION }

    /**
     * Row order of the rank picker. The row index picks the rank string sent in
     * SetClaimMemberRank, so the draw and click loops both depend on this order.
     */
    private static final List<String> RANKS = List.of("MANAGER", "BUILDER", "CONTAINER", "ACCESSOR", "RESIDENT", "BANNED");

    private final KitCanvas canvas = new KitCanvas(CANVAS_W, CANVAS_H);
    private final int guiX = GUI_X;
    private final int guiY = GUI_Y;
    private final int guiW = GUI_W;
    private final int guiH = GUI_H;

    /**
     * The side panel is shown exactly when showDetailPanel is set. While it is shown, mapRight
     * pulls the map's right edge in by SIDE_W + 4, so every map coordinate helper moves with it.
     */
    private boolean sideVisible() { return showDetailPanel; }
    private int sideW() { return sideVisible() ? SIDE_W : 0; }
    private int mapLeft() { return guiX + 10; }
    private int mapTop() { return guiY + HEADER_H + 3; }
    private int mapRight() { return guiX + guiW - 10 - (sideVisible() ? sideW() + 4 : 0); }
    private int mapBottom() { return guiY + GUI_H - BOTTOM_H - 3; }
    private int mapW() { return Math.max(1, mapRight() - mapLeft()); }
    private int mapH() { return Math.max(1, mapBottom() - mapTop()); }

    /**
     * The view center is in chunk units: the player's chunk plus a fractional pan offset. Because
     * playerCX and playerCZ are refreshed every frame, a fixed pan keeps the view following the
     * player.
     */
    private double centerX() { return playerCX + panX; }
    private double centerZ() { return playerCZ + panZ; }
    /**
     * Half the visible map width in chunks. With the panel hidden the map spans 22..582, so w =
     * 560, and at chunkSz 20 this gives 14.
     */
    private double halfX() { return mapW() / (2.0 * chunkSz); }
    private double halfZ() { return mapH() / (2.0 * chunkSz); }
    /**
     * Screen to chunk: (screenX - mapLeft) / chunkSz counts chunks from the left edge, and centerX
     * - halfX is the chunk at that edge. With center 5 and halfX 14, screenX 302 gives 280/20 + 5
     * - 14 = 5.
     */
    private int chunkAtX(double screenX) { return Mth.m_14107_((screenX - mapLeft()) / chunkSz + centerX() - halfX()); }
    private int chunkAtZ(double screenY) { return Mth.m_14107_((screenY - mapTop()) / chunkSz + centerZ() - halfZ()); }
    /**
     * Inverse of the block lookups, with blocks divided by 16 to get chunk units. Block 80 with
     * center 5 and halfX 14 gives mapLeft + (5 - 5 + 14) * 20 = 22 + 280 = 302.
     */
    private int blockToScreenX(int blockX) { return mapLeft() + Mth.m_14107_((blockX / 16.0 - centerX() + halfX()) * chunkSz); }
    private int blockToScreenZ(int blockZ) { return mapTop() + Mth.m_14107_((blockZ / 16.0 - centerZ() + halfZ()) * chunkSz); }
    /**
     * Same as the chunk lookup but scaled by 16 before rounding, giving block precision for hover
     * tooltips and taps.
     */
    private int blockAtX(double screenX) { return Mth.m_14107_(((screenX - mapLeft()) / chunkSz + centerX() - halfX()) * 16.0); }
    private int blockAtZ(double screenY) { return Mth.m_14107_(((screenY - mapTop()) / chunkSz + centerZ() - halfZ()) * 16.0); }

    /**
     * One claim's inclusive bounding box in block coordinates, built from chunk-map entries. state
     * is the relation code that shouldShowState and the color switches read.
     */
    private static final class ClaimRect {
        final String id;
        final int state;
        final ClaimPayloads.ChunkMapEntry entry;
        final int minX, minZ, maxX, maxZ;
        ClaimRect(String id, int state, ClaimPayloads.ChunkMapEntry entry, int minX, int minZ, int maxX, int maxZ) {
            this.id = id; this.state = state; this.entry = entry;
            this.minX = minX; this.minZ = minZ; this.maxX = maxX; this.maxZ = maxZ;
        }
        /**
         * Inclusive size, computed in long so wide boxes cannot overflow int. Blocks 0..15 by
         * 0..15 give 16 * 16 = 256.
         */
        long area() { return ((long) maxX - minX + 1L) * ((long) maxZ - minZ + 1L); }
        boolean contains(int x, int z) { return x >= minX && x <= maxX && z >= minZ && z <= maxZ; }
        boolean isSubdivision() { return "SUBDIVISION".equals(this.entry.claimType()); }
    }

    /**
     * The version starts at Long.MIN_VALUE so the first call to visibleClaimRects always builds
     * the cache.
     */
    private List<ClaimRect> claimRectCache = List.of();
    private long rectCacheVersion = Long.MIN_VALUE;

    /**
     * Groups chunk-map entries by claim id and produces one rectangle per claim, rebuilt only when
     * ClaimMapData.mapDataVersion moves. The list is sorted by ascending area, so claimAtBlock
     * finds the smallest containing claim first (a subdivision before its parent), and drawMap
     * walks it backwards so smaller claims are painted on top.
     */
    private List<ClaimRect> visibleClaimRects() {
        if (this.rectCacheVersion != ClaimMapData.mapDataVersion) {
            this.rectCacheVersion = ClaimMapData.mapDataVersion;
            Map<String, ClaimPayloads.ChunkMapEntry> porClaim = new LinkedHashMap<>(64);
            Map<String, int[]> bbox = new HashMap<>(64);
            for (ClaimPayloads.ChunkMapEntry e : ClaimMapData.mapEntries) {
                // Entries with no claim id or a state of 0 or below are unclaimed chunks and add
                // nothing to any box.
                if (e.claimId().isEmpty() || e.state() <= 0) continue;
                // The first entry seen for a claim supplies its state, owner and rect data; later
                // chunks only widen the chunk bounding box.
                porClaim.putIfAbsent(e.claimId(), e);
                // Box layout is {minChunkX, minChunkZ, maxChunkX, maxChunkZ}, starting at the
                // extremes so the first chunk sets all four.
                int[] b = bbox.computeIfAbsent(e.claimId(), k -> new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE});
                b[0] = Math.min(b[0], e.chunkX());
                b[1] = Math.min(b[1], e.chunkZ());
                b[2] = Math.max(b[2], e.chunkX());
                b[3] = Math.max(b[3], e.chunkZ());
            }
            List<ClaimRect> out = new ArrayList<>(porClaim.size());
            for (Map.Entry<String, ClaimPayloads.ChunkMapEntry> entry : porClaim.entrySet()) {
                ClaimPayloads.ChunkMapEntry e = entry.getValue();
                // An entry that carries its own block rectangle is used as is. Otherwise the chunk
                // box is widened to whole chunks.
                if (e.hasRect()) {
                    out.add(new ClaimRect(entry.getKey(), e.state(), e, e.minX(), e.minZ(), e.maxX(), e.maxZ()));
                } else {
                    int[] b = bbox.get(entry.getKey());
                    // Chunk to block bounds: min << 4 is the first block of the lowest chunk, and
                    // (max << 4) + 15 is the last block of the highest. Chunks 2..3 become blocks
                    // 32..63.
                    out.add(new ClaimRect(entry.getKey(), e.state(), e, b[0] << 4, b[1] << 4, (b[2] << 4) + 15, (b[3] << 4) + 15));
                }
            }
            // Smallest area first. Both the hover and tap lookups and the reverse draw order rely
            // on this sort.
            out.sort(Comparator.comparingLong(ClaimRect::area));
            this.claimRectCache = out;
        }
        return this.claimRectCache;
    }

    /**
     * Returns the smallest claim that passes the current map filter and contains the block, or
     * null if none does.
     */
    private ClaimRect claimAtBlock(int blockX, int blockZ) {
        for (ClaimRect c : visibleClaimRects()) {
            if (shouldShowState(c.state) && c.contains(blockX, blockZ)) return c;
        }
        return null;
    }

    /**
     * The view modes, detail tab, map filter and panel flag together decide which draw branch and
     * which click handler run.
     */
    private ViewMode viewMode = ViewMode.MAP;
    private DetailTab activeDetailTab = DetailTab.INFO;
    private MapFilter mapFilter = MapFilter.ALL;
    private boolean showDetailPanel = false;
    /**
     * Pixel offset into the detail tab content. The drag and wheel handlers keep it at 0 or above,
     * and a tab switch or new selection resets it.
     */
    private int detailScroll = 0;
    private String selectedRank = "BUILDER";
    /**
     * First claim card shown in the list view. drawClaimsList clamps it to the row count each
     * frame.
     */
    private int listScroll = 0;
    private boolean listDragging = false;
    private boolean listDragMoved = false;
    /**
     * Drag distance not yet turned into whole-row scroll steps, in canvas pixels.
     */
    private double listDragRemainder = 0.0d;
    /**
     * Claim under the press that armed a list drag. The release only opens a claim if it lands on
     * this same claim.
     */
    private UUID pendingClaimClickId = null;
    private boolean detailDragging = false;
    private boolean detailDragMoved = false;
    /**
     * Pixels per chunk on the map.
     */
    private int chunkSz = CS_DEFAULT;
    /**
     * Player chunk, copied every frame in m_88315_ and used as the base of the view center.
     */
    private int playerCX = 0;
    private int playerCZ = 0;
    /**
     * Pan offset in chunks, fractional so a drag moves the view smoothly. The Center button sets
     * it back to zero.
     */
    private double panX = 0;
    private double panZ = 0;
    /**
     * While set, map taps are ignored, so a press on the map only drags.
     */
    private boolean isPanning = false;
    private boolean mapDragging = false;
    private boolean mapDragMoved = false;
    /**
     * Press point in local coordinates and the pan at that moment. Drag panning is measured from
     * these rather than added up per event.
     */
    private double mapDragStartX = 0;
    private double mapDragStartY = 0;
    private double panStartX = 0;
    private double panStartZ = 0;
    /**
     * Block under the press that armed a map drag. Integer.MIN_VALUE means there is no pending
     * tap.
     */
    private int pendingBlockX = Integer.MIN_VALUE;
    private int pendingBlockZ = Integer.MIN_VALUE;
    private double dragAccum = 0;
    private boolean dragConsumed = false;
    /**
     * Id of the claim outlined as selected on the map, matched against ClaimRect.id.
     */
    private String selClaimId = null;
    private PopupType popup = PopupType.NONE;
    private InputPurpose inputPurpose = InputPurpose.ADD_MEMBER;
    private String popupTitle = "";
    private String popupInput = "";
    private String confirmText = "";
    /**
     * Runs when Confirm is pressed in the CONFIRM popup. Each opener sets it together with
     * confirmText.
     */
    private Runnable confirmAction = null;
    /**
     * Member chosen from the members tab for the rank picker. The UUID is what gets sent; the name
     * is only the popup title.
     */
    private String rankTargetUuid = "";
    private String rankTargetName = "";
    private String toastMsg = "";
    private boolean toastOk = false;
    /**
     * Counts down once per render call in m_88315_, so a toast lasts 80 frames.
     */
    private int toastTicks = 0;
    /**
     * Tooltip lines for this frame, set by whatever drawing finds itself hovered.
     */
    private List<String> tooltip = null;
    private int tooltipX = 0;
    private int tooltipY = 0;
    /**
     * Set by buildViewport when any chunk tile had no terrain pixels yet; shows the loading label.
     */
    private boolean terrainLoading = false;
    private EditMode editMode     = EditMode.NONE;
    private String   editClaimId  = "";
    /**
     * Edit anchor cell, in EDIT_CELL units. It stays null until the first map tap after beginEdit,
     * and Confirm needs it set.
     */
    private Integer  editAnchorCX = null;
    private Integer  editAnchorCZ = null;
    /**
     * Second corner cell. Every tap in edit mode moves it.
     */
    private int      editHoverCX  = 0;
    private int      editHoverCZ  = 0;
    private DynamicTexture vpTexture = null;
    private ResourceLocation vpTexId = null;
    /**
     * Hash of the inputs of the last viewport build. Long.MIN_VALUE forces a rebuild after the
     * texture is released.
     */
    private long vpHash = Long.MIN_VALUE;

    ClaimMapScreen() {
        super(Component.m_237113_("Claims"));
    }

    /**
     * Sizes the canvas to the screen, copies the chunk from this.f_96541_.f_91074_ into playerCX
     * and playerCZ when both exist, then asks the server for the chunk map around that chunk and a
     * data refresh. If either is null the request is centered on the stored chunk, which starts at
     * 0,0.
     */
    protected void m_7856_() {
        super.m_7856_();
        this.canvas.compute(this.f_96543_, this.f_96544_);
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            ChunkPos cp = this.f_96541_.f_91074_.m_146902_();
            this.playerCX = cp.f_45578_;
            this.playerCZ = cp.f_45579_;
        }
        ClaimClient.send(new ClaimPayloads.RequestChunkMap(this.playerCX, this.playerCZ, MAP_RADIUS));
        ClaimClient.send(new ClaimPayloads.RequestRefresh());
    }

    public boolean m_7043_() { return false; }

    /**
     * Releases the registered viewport texture and resets the hash, so a later build starts from a
     * fresh texture. Closing goes through here too, as onClose sets no screen and that removes this one.
     */
    public void m_7861_() {
        if (this.vpTexId != null && this.f_96541_ != null) {
            this.f_96541_.m_91097_().m_118513_(this.vpTexId);
        }
        this.vpTexture = null;
        this.vpTexId = null;
        this.vpHash = Long.MIN_VALUE;
        super.m_7861_();
    }

    /**
     * Draws one frame. It refreshes the player chunk, lets ClaimTerrainCache spend its per-frame
     * budget, then paints panel, header, active view, frame, tooltip, popup and toast in that
     * order, so later layers cover earlier ones. All drawing sits between canvas.begin and
     * canvas.end, and hover tests use the mouse converted to canvas coordinates.
     */
    public void m_88315_(GuiGraphics ctx, int mouseX, int mouseY, float delta) {
        KitUi.drawDimBg(ctx, this.f_96543_, this.f_96544_);
        super.m_88315_(ctx, mouseX, mouseY, delta);

        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            ChunkPos currentPos = this.f_96541_.f_91074_.m_146902_();
            this.playerCX = currentPos.f_45578_;
            this.playerCZ = currentPos.f_45579_;
        }
        ClaimTerrainCache.processBudget();

        // Tooltip is reset every frame. It appears only when something drawn in this frame sets it
        // again. The loading flag keeps the value from the last viewport build.
        this.tooltip = null;
        this.canvas.compute(this.f_96543_, this.f_96544_);
        // Local mouse coordinates. Every draw method compares these with its own rectangles to
        // choose hover colors.
        int mx = this.canvas.localXi(mouseX), my = this.canvas.localYi(mouseY);
        this.canvas.begin(ctx);
        drawPanel(ctx);
        drawHeader(ctx, this.f_96547_, mx, my);
        switch (this.viewMode) {
            case MAP -> {
                drawMap(ctx, this.f_96547_, mx, my);
                if (sideVisible()) drawSidePanel(ctx, this.f_96547_, mx, my);
                drawBottomBar(ctx, this.f_96547_, mx, my);
            }
            case MY_CLAIMS -> drawClaimsList(ctx, this.f_96547_, mx, my);
        }
        // The frame is drawn after the view, so the view contents can't paint over its border and
        // title.
        ClaimMenuChrome.frame(ctx, this.f_96547_, tituloDaPlaca(), GUI_X, GUI_Y, GUI_W, GUI_H);
        if (this.tooltip != null) drawTooltip(ctx, this.f_96547_, this.tooltip, this.tooltipX, this.tooltipY);
        if (this.popup != PopupType.NONE) drawPopup(ctx, this.f_96547_, mx, my);
        // The countdown happens here, in the draw path, not in a game tick.
        if (this.toastTicks > 0) {
            this.toastTicks--;
            drawToast(ctx, this.f_96547_);
        }
        this.canvas.end(ctx);
    }

    private void drawPanel(GuiGraphics ctx) {
        ClaimMenuChrome.body(ctx, GUI_X, GUI_Y, GUI_W, GUI_H);
    }

    /**
     * Title for the frame: "MY CLAIMS" in the list view; the loaded claim's name in upper case
     * while the detail panel is open and that name is not blank; "CLAIMS" otherwise.
     */
    private String tituloDaPlaca() {
        if (this.viewMode == ViewMode.MY_CLAIMS) return ClientLang.t("MY CLAIMS");
        ClaimPayloads.ClaimDetailData d = ClaimMapData.claimDetail;
        if (this.showDetailPanel && d != null && !d.name().isBlank())
            return d.name().toUpperCase(Locale.ROOT);
        return ClientLang.t("CLAIMS");
    }

    /**
     * Returns {startX, mapTabWidth, myClaimsTabWidth}. Each tab is its label width plus 14, with
     * 4-pixel gaps. total starts at -4 so the trailing gap is dropped, and the pair is centered in
     * the panel. m_6375_ calls this again so tab hits line up with the drawn tabs.
     */
    private int[] tabsX(Font font) {
        String[] labels = {"MAP", "MY CLAIMS"};
        int total = -4;
        for (String l : labels) total += KitUi.w(font, ClientLang.t(l)) + 14 + 4;
        int x0 = GUI_X + (GUI_W - total) / 2;
        return new int[]{x0,
                KitUi.w(font, ClientLang.t(labels[0])) + 14,
                KitUi.w(font, ClientLang.t(labels[1])) + 14};
    }

    /**
     * Header strip with title, two centered view tabs, the used/total block counter and a close
     * button. The close button sits at GUI_X + GUI_W - 20, which m_6375_ repeats for its hit test.
     */
    private void drawHeader(GuiGraphics ctx, Font font, int mx, int my) {
        ctx.m_280509_(GUI_X + 7, GUI_Y + 7, GUI_X + GUI_W - 7, GUI_Y + HEADER_H, KitUi.HEADER_BG);
        ctx.m_280509_(GUI_X + 7, GUI_Y + HEADER_H - 1, GUI_X + GUI_W - 7, GUI_Y + HEADER_H, KitUi.BORDER);
        KitUi.str(ctx, font, ClientLang.t("CLAIMS"), GUI_X + 12, GUI_Y + 10, KitUi.AMARELO);
        int[] t = tabsX(font);
        String[] labels = {"MAP", "MY CLAIMS"};
        ViewMode[] modes = {ViewMode.MAP, ViewMode.MY_CLAIMS};
        int tx = t[0];
        for (int i = 0; i < labels.length; i++) {
            KitUi.drawTab(ctx, font, tx, GUI_Y + 6, t[i + 1], 15, ClientLang.t(labels[i]), this.viewMode == modes[i], mx, my);
            tx += t[i + 1] + 4;
        }
        // The total allowance is the default blocks plus bonus blocks, shown next to the used
        // count.
        int total = ClaimMapData.defaultBlocks + ClaimMapData.bonusBlocks;
        String stats = KitUi.fmtNum(ClaimMapData.usedBlocks) + "/" + KitUi.fmtNum(total) + ClientLang.t(" BL");
        KitUi.str(ctx, font, stats, GUI_X + GUI_W - KitUi.w(font, stats) - 26, GUI_Y + 10, KitUi.TEXT_DIM);
        int closeX = GUI_X + GUI_W - 7 - 13;
        KitUi.drawSmallButton(ctx, font, closeX, GUI_Y + 6, 13, 14, "X", mx, my, KitUi.VERMELHO);
    }

    /**
     * Draws the map view. It reuses or rebuilds the terrain texture, overlays claim rectangles by
     * the current filter, draws the edit preview and the player marker, sets the hover tooltip,
     * and then adds the zoom label, legend, filter buttons and loading note.
     */
    private void drawMap(GuiGraphics ctx, Font font, int mx, int my) {
        int ml = mapLeft(), mt = mapTop(), mr = mapRight(), mb = mapBottom();
        int w = mr - ml, h = mb - mt;
        ctx.m_280509_(ml, mt, mr, mb, KitUi.PANEL_DARK);
        KitUi.drawBorder(ctx, ml, mt, w, h, KitUi.BORDER);
        this.canvas.scissor(ctx, ml + 1, mt + 1, mr - 1, mb - 1);

        double centerX = this.playerCX + this.panX, centerZ = this.playerCZ + this.panZ;
        double halfX = w / (2.0 * this.chunkSz), halfZ = h / (2.0 * this.chunkSz);
        // One extra chunk on each side, so tiles that are only partly visible at the edges still
        // get painted.
        int minCX = Mth.m_14107_(centerX - halfX) - 1, maxCX = Mth.m_14107_(centerX + halfX) + 1;
        int minCZ = Mth.m_14107_(centerZ - halfZ) - 1, maxCZ = Mth.m_14107_(centerZ + halfZ) + 1;

        // The texture is rebuilt only when the hash differs. Any pan, zoom, resize, filter change,
        // map data update or terrain cache update therefore causes one rebuild.
        long hash = viewportHash(centerX, centerZ, w, h);
        if (hash != this.vpHash) {
            buildViewport(w, h, centerX, centerZ, halfX, halfZ, minCX, maxCX, minCZ, maxCZ);
            this.vpHash = hash;
        }
        if (this.vpTexId != null) {
            ctx.m_280163_(this.vpTexId, ml, mt, 0.0F, 0.0F, w, h, w, h);
        }

        // Integer.MIN_VALUE marks that no block is hovered this frame, which also skips the
        // tooltip below.
        int hovBX = Integer.MIN_VALUE, hovBZ = Integer.MIN_VALUE;
        ClaimRect hovClaim = null;
        // No hover or tooltip while a drag is in progress.
        if (!this.mapDragging && mx >= ml && mx <= mr && my >= mt && my <= mb) {
            hovBX = blockAtX(mx);
            hovBZ = blockAtZ(my);
            hovClaim = claimAtBlock(hovBX, hovBZ);
        }

        // Borders are 2 pixels thick from 16 pixels per chunk upward, and 1 pixel when zoomed out.
        int thick = this.chunkSz >= 16 ? 2 : 1;
        List<ClaimRect> rects = visibleClaimRects();
        // Backwards over the area-sorted list: largest claims first, so subdivisions and small
        // claims end up on top.
        for (int i = rects.size() - 1; i >= 0; i--) {
            ClaimRect c = rects.get(i);
            if (!shouldShowState(c.state)) continue;
            int sx = blockToScreenX(c.minX), sy = blockToScreenZ(c.minZ);
            // The max edge is exclusive, so maxX + 1 makes the last block column fully covered.
            int sx2 = blockToScreenX(c.maxX + 1), sy2 = blockToScreenZ(c.maxZ + 1);
            // Skips claims lying entirely outside the map rectangle.
            if (sx2 < ml || sx > mr || sy2 < mt || sy > mb) continue;
            // Keeps at least one pixel per side, so tiny claims stay visible when zoomed out.
            if (sx2 - sx < 1) sx2 = sx + 1;
            if (sy2 - sy < 1) sy2 = sy + 1;
            boolean subdiv = c.isSubdivision();
            ctx.m_280509_(sx, sy, sx2, sy2, subdiv ? KitUi.CHUNK_SUBDIV_FILL : fillForState(c.state));
            drawChunkBorder(ctx, sx, sy, sx2, sy2, subdiv ? KitUi.CHUNK_SUBDIV_BORDER : borderForState(c.state), thick);
            // The selected claim gets an extra tint and a 2-pixel outline one pixel outside its
            // box.
            if (c.id.equals(this.selClaimId)) {
                ctx.m_280509_(sx, sy, sx2, sy2, KitUi.CHUNK_SEL_FILL);
                drawChunkBorder(ctx, sx - 1, sy - 1, sx2 + 1, sy2 + 1, KitUi.CHUNK_SEL_BORDER, 2);
            }
            if (hovClaim == c) {
                ctx.m_280509_(sx, sy, sx2, sy2, KitUi.CHUNK_HOVER);
            }
        }


        // Edit preview. It spans from the anchor cell to the hovered cell in either direction.
        // Cells are EDIT_CELL blocks wide and the far edge is exclusive: anchor 2 and hover 5 give
        // blocks 8 to 24 and the label "16x…", since (5 - 2 + 1) * 4 = 16.
        if (this.editMode != EditMode.NONE && this.editAnchorCX != null && this.editAnchorCZ != null) {
            int minCell = Math.min(this.editAnchorCX, this.editHoverCX);
            int maxCell = Math.max(this.editAnchorCX, this.editHoverCX);
            int minCellZ = Math.min(this.editAnchorCZ, this.editHoverCZ);
            int maxCellZ = Math.max(this.editAnchorCZ, this.editHoverCZ);
            int sx = blockToScreenX(minCell * EDIT_CELL);
            int sy = blockToScreenZ(minCellZ * EDIT_CELL);
            int sx2 = blockToScreenX(maxCell * EDIT_CELL + EDIT_CELL);
            int sy2 = blockToScreenZ(maxCellZ * EDIT_CELL + EDIT_CELL);
            ctx.m_280509_(sx, sy, sx2, sy2, KitUi.c(70, 210, 120, 80));
            drawChunkBorder(ctx, sx, sy, sx2, sy2, KitUi.ACCENT_GREEN, 2);
            String dims = ((maxCell - minCell + 1) * EDIT_CELL) + "x" + ((maxCellZ - minCellZ + 1) * EDIT_CELL);
            // The size label stays at least 40 pixels from the right edge and 2 pixels inside the
            // top, so it is not cut off.
            KitUi.str(ctx, font, dims, Mth.m_14045_(sx + 2, ml + 2, mr - 40), Math.max(sy - 10, mt + 2), KitUi.ACCENT_GREEN);
        }


        // Player marker: a white square with a dark outline, at least 4 pixels and otherwise a
        // quarter of a chunk wide (5 pixels at zoom 20), centered on the player's block.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            BlockPos p = this.f_96541_.f_91074_.m_20183_();
            int size = Math.max(4, this.chunkSz / 4);
            int px = blockToScreenX(p.m_123341_()) - size / 2;
            int py = blockToScreenZ(p.m_123343_()) - size / 2;
            if (px + size >= ml && px <= mr && py + size >= mt && py <= mb) {
                ctx.m_280509_(px - 1, py - 1, px + size + 1, py + size + 1, KitUi.c(0, 0, 0, 220));
                ctx.m_280509_(px, py, px + size, py + size, KitUi.c(255, 255, 255, 255));
            }
        }

        if (hovBX != Integer.MIN_VALUE) {
            this.tooltip = claimTooltip(hovClaim, hovBX, hovBZ);
            this.tooltipX = mx + 6;
            // The tooltip's top edge stays 48 pixels above the map bottom.
            this.tooltipY = Math.min(my + 6, mb - 48);
        }

        ctx.m_280618_();
        KitUi.str(ctx, font, ClientLang.t("Zoom: ") + chunkSz + ClientLang.t("px"), ml + 4, mb - 10, KitUi.TEXT_PRIMARY);
        drawLegend(ctx, font, ml + 4, mt + 5);
        drawMapFilters(ctx, font, ml + 4, mt + 20, mx, my);
        if (terrainLoading) KitUi.str(ctx, font, ClientLang.t("Loading..."), ml + 4, mt + 35, KitUi.TEXT_SECONDARY);
    }

    /**
     * Mixes every input of buildViewport into one long. The center values are multiplied by large
     * odd constants, and zoom, size, data version and filter are shifted into different bit
     * ranges, so small changes in any one of them alter the result.
     */
    private long viewportHash(double centerX, double centerZ, int w, int h) {
        long value = Double.doubleToRawLongBits(centerX) * 6364136223846793005L;
        value ^= Double.doubleToRawLongBits(centerZ) * -4942790177678287413L;
        value ^= ((long) this.chunkSz) << 32;
        value ^= ((long) w) << 18;
        value ^= ((long) h) << 8;
        value ^= ClaimMapData.mapDataVersion << 48;
        value ^= (long) ClaimTerrainCache.cacheVersion;
        value ^= ((long) this.mapFilter.ordinal()) << 56;
        return value;
    }

    /**
     * Paints the terrain image for the visible chunk range. The existing NativeImage is reused
     * when the map size is unchanged; otherwise the old texture is released and a new image is
     * allocated. Each chunk becomes a chunkSz-pixel tile whose top row and left column are grid
     * lines. A tile without terrain data is filled with the loading color.
     */
    private void buildViewport(int w, int h, double centerX, double centerZ, double halfX, double halfZ,
                               int minCX, int maxCX, int minCZ, int maxCZ) {
        if (this.f_96541_ == null) return;
        NativeImage img;
        NativeImage existingImg = this.vpTexture != null ? this.vpTexture.m_117991_() : null;
        if (existingImg != null && existingImg.m_84982_() == w && existingImg.m_85084_() == h) {
            img = existingImg;
        } else {
            // The size changed: release the registered texture now so a new one is registered
            // below.
            if (this.vpTexId != null) this.f_96541_.m_91097_().m_118513_(this.vpTexId);
            this.vpTexture = null;
            this.vpTexId = null;
            img = new NativeImage(w, h, false);
        }

        // The image's pixel ints are written in ABGR order, so every ARGB UI color goes through
        // argbToAbgr first.
        int gridAbgr = argbToAbgr(KitUi.MAP_GRID);
        int loadAbgr = argbToAbgr(KitUi.c(18, 30, 24, 255));
        boolean anyLoading = false;

        for (int cz = minCZ; cz <= maxCZ; cz++) {
            for (int cx = minCX; cx <= maxCX; cx++) {
                // Pixel offset of the chunk's top-left corner. The chunk at the view center lands
                // at halfX * chunkSz, which is 280 in the 560-pixel example.
                int ox = Mth.m_14107_((cx - centerX + halfX) * this.chunkSz);
                int oy = Mth.m_14107_((cz - centerZ + halfZ) * this.chunkSz);
                // terrain tiles are 8x8 samples, scaled up to the current chunk size
                int[] pixels = ClaimTerrainCache.pixelsOrQueue(cx, cz);
                if (pixels == null) anyLoading = true;
                for (int py = 0; py < this.chunkSz; py++) {
                    int iy = oy + py;
                    if (iy < 0 || iy >= h) continue;
                    for (int px = 0; px < this.chunkSz; px++) {
                        int ix = ox + px;
                        if (ix < 0 || ix >= w) continue;
                        int color;
                        // The first row and column of each tile form the chunk grid.
                        if (py == 0 || px == 0) {
                            color = gridAbgr;
                        } else if (pixels == null) {
                            color = loadAbgr;
                        } else {
                            // Nearest-neighbour scaling from the 8x8 tile: sample index =
                            // ((py*8)/chunkSz)*8 + (px*8)/chunkSz. At zoom 20, pixel (10, 19)
                            // reads row 152/20 = 7 and column 80/20 = 4, which is index 60.
                            color = argbToAbgr(pixels[((py * 8) / this.chunkSz) * 8 + ((px * 8) / this.chunkSz)]);
                        }
                        img.m_84988_(ix, iy, color);
                    }
                }
            }
        }
        this.terrainLoading = anyLoading;

        // No texture means first build or a size change, so a new one is registered. Otherwise the
        // existing texture is refreshed from the image it already holds.
        if (this.vpTexture == null) {
            this.vpTexture = new DynamicTexture(img);
            this.vpTexId = this.f_96541_.m_91097_().m_118490_("lean_vp", this.vpTexture);
        } else {
            this.vpTexture.m_117985_();
        }
    }

    /**
     * Swaps the red and blue bytes, keeping alpha and green: 0xFF112233 becomes 0xFF332211.
     */
    private static int argbToAbgr(int argb) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    private void drawLegend(GuiGraphics ctx, Font font, int x, int y) {
        // Colors follow borderForState: state 1, state 4 (cyan), state 5 (yellow), the default,
        // then state 3 for admin.
        int[] colors = {KitUi.CHUNK_OWN_BORDER, KitUi.ACCENT_CYAN, KitUi.ACCENT_YELLOW, KitUi.CHUNK_OTHER_BORDER,
                KitUi.CHUNK_ADMIN_BORDER};
        String[] labels = {"Yours", "Your Clan", "Other Clan", "Other", "Admin"};
        int lx = x;
        for (int i = 0; i < labels.length; i++) {
            ctx.m_280509_(lx, y, lx + 7, y + 7, colors[i]);
            KitUi.str(ctx, font, ClientLang.t(labels[i]), lx + 10, y, KitUi.TEXT_DIM);
            lx += KitUi.w(font, ClientLang.t(labels[i])) + 22;
        }
    }

    /**
     * Parallel to FILTER_LABELS. handleMapClick recomputes the same label-based widths to find the
     * clicked index, so the two arrays must stay aligned.
     */
    private static final MapFilter[] FILTERS = {MapFilter.ALL, MapFilter.MINE, MapFilter.MY_CLAN, MapFilter.OTHER_CLANS, MapFilter.ADMIN};
    private static final String[] FILTER_LABELS = {"All", "Mine", "My Clan", "Clans", "Admin"};

    /**
     * Filter buttons are label width + 10 wide with a 3-pixel gap and are 14 tall. drawMap puts
     * them at mapTop + 20, which is exactly the band handleMapClick tests.
     */
    private void drawMapFilters(GuiGraphics ctx, Font font, int x, int y, int mx, int my) {
        int fx = x;
        for (int i = 0; i < FILTERS.length; i++) {
            String label = ClientLang.t(FILTER_LABELS[i]);
            int w = KitUi.w(font, label) + 10;
            boolean active = this.mapFilter == FILTERS[i];
            boolean hov = mx >= fx && mx < fx + w && my >= y && my < y + 14;
            ctx.m_280509_(fx, y, fx + w, y + 14,
                    active ? KitUi.TAB_ACTIVE : (hov ? KitUi.TAB_HOVER : KitUi.TAB_IDLE));
            if (active) ctx.m_280509_(fx, y + 12, fx + w, y + 14, KitUi.ACCENT_GREEN);
            KitUi.strC(ctx, font, label, fx + w / 2, y + 3, active ? KitUi.ACCENT_GREEN : KitUi.TEXT_SECONDARY);
            fx += w + 3;
        }
    }

    /**
     * Map filter by claim state code. ALL shows every code, including ones with no filter of their
     * own. Each other filter shows a single code: 1 mine, 4 my clan, 5 other clans, 3 admin.
     */
    private boolean shouldShowState(int state) {
        return switch (this.mapFilter) {
            case ALL -> true;
            case MINE -> state == 1;
            case MY_CLAN -> state == 4;
            case OTHER_CLANS -> state == 5;
            case ADMIN -> state == 3;
        };
    }

    /**
     * Fill tint per state code. Unknown codes get the generic "other" fill. Subdivisions ignore
     * this and use the subdivision fill.
     */
    private static int fillForState(int state) {
        return switch (state) {
            case 1 -> KitUi.CHUNK_OWN_FILL;
            case 3 -> KitUi.CHUNK_ADMIN_FILL;
            case 4 -> KitUi.c(20, 120, 150, 90);
            case 5 -> KitUi.c(170, 110, 30, 90);
            default -> KitUi.CHUNK_OTHER_FILL;
        };
    }

    private static int borderForState(int state) {
        return switch (state) {
            case 1 -> KitUi.CHUNK_OWN_BORDER;
            case 3 -> KitUi.CHUNK_ADMIN_BORDER;
            case 4 -> KitUi.ACCENT_CYAN;
            case 5 -> KitUi.ACCENT_YELLOW;
            default -> KitUi.CHUNK_OTHER_BORDER;
        };
    }

    /**
     * Four filled bands of the given thickness along the inside of the rectangle. sx2 and sy2 are
     * exclusive edges.
     */
    private void drawChunkBorder(GuiGraphics ctx, int sx, int sy, int sx2, int sy2, int color, int thick) {
        ctx.m_280509_(sx, sy, sx2, sy + thick, color);
        ctx.m_280509_(sx, sy2 - thick, sx2, sy2, color);
        ctx.m_280509_(sx, sy, sx + thick, sy2, color);
        ctx.m_280509_(sx2 - thick, sy, sx2, sy2, color);
    }

    /**
     * Hover tooltip. For empty ground it shows the block and "Unclaimed". For a claim it shows an
     * ownership line, prefixed when the claim is a subdivision, then the name and size (or the
     * size alone when the name is blank), then a hint. The size comes from the inclusive box, so
     * 32..63 reads as 32.
     */
    private List<String> claimTooltip(ClaimRect c, int bx, int bz) {
        if (c == null) {
            return List.of(ClientLang.t("Block ") + bx + ", " + bz, ClientLang.t("Unclaimed"));
        }
        ClaimPayloads.ChunkMapEntry e = c.entry;
        String s = switch (c.state) {
            case 1 -> ClientLang.t("Your claim");
            case 4 -> ClientLang.t("Your clan's claim ") + clanLabel(e);
            case 5 -> ClientLang.t("Clan claim ") + clanLabel(e);
            case 3 -> ClientLang.t("Admin claim");
            default -> ClientLang.t("Claim by ") + e.ownerName();
        };
        String base = s;
        String title = c.isSubdivision() ? ClientLang.t("Subdivision - ") + base : base;
        String tamanho = (c.maxX - c.minX + 1) + "x" + (c.maxZ - c.minZ + 1) + ClientLang.t(" - block ") + bx + ", " + bz;
        return List.of(
                title,
                e.claimName().isBlank() ? tamanho : e.claimName() + " (" + tamanho + ")",
                ClientLang.t("Click to manage")
        );
    }

    /**
     * Clan label for a map entry: "[tag] name", the name alone without a tag, or up to the first 8
     * characters of the clan id when the name is blank.
     */
    private String clanLabel(ClaimPayloads.ChunkMapEntry e) {
        if (e.clanName().isBlank()) return e.clanId().substring(0, Math.min(8, e.clanId().length()));
        return e.clanTag().isBlank() ? e.clanName() : "[" + e.clanTag() + "] " + e.clanName();
    }

    /**
     * Same rule for detail data, except a blank id prefix becomes a "Clan not found" text.
     */
    private String clanLabel(ClaimPayloads.ClaimDetailData d) {
        if (d.clanName().isBlank()) {
            String id = d.clanId().substring(0, Math.min(8, d.clanId().length()));
            return id.isBlank() ? ClientLang.t("Clan not found") : id;
        }
        return d.clanTag().isBlank() ? d.clanName() : "[" + d.clanTag() + "] " + d.clanName();
    }

    /**
     * Side panel frame at the right of the panel. Contents are inset by 3 pixels on each side, the
     * same inset detailBounds uses for hit tests.
     */
    private void drawSidePanel(GuiGraphics ctx, Font font, int mx, int my) {
        int px = guiX + guiW - sideW() - 2, py = guiY + HEADER_H + 4;
        int ph = GUI_Y + GUI_H - BOTTOM_H - 4 - py;
        ctx.m_280509_(px, py, px + sideW(), py + ph, KitUi.PANEL_BG);
        KitUi.drawBorder(ctx, px, py, sideW(), ph, KitUi.BORDER);
        drawDetailContent(ctx, font, px + 3, py + 3, sideW() - 6, ph - 6, mx, my);
    }

    /**
     * Y of the teleport button in the remote view: title row 14, four info rows of 11 (44), then a
     * 15-pixel gap. drawRemoteDetail and handleDetailClick share it; py = 61 gives 134.
     */
    private static int remoteTeleportY(int py) { return py + 14 + 44 + 15; }

    /**
     * Claim chosen from the list that lives on another server (its world name has an '@'). It is
     * shown only while ClaimMapData.claimDetail is null, and closing the panel clears it.
     */
    private ClaimPayloads.ClaimEntry remoteSelected;

    /**
     * Read-only panel for a claim on another server. It offers teleport only, with a note that it
     * can't be managed here.
     */
    private void drawRemoteDetail(GuiGraphics ctx, Font font, int px, int py, int pw, ClaimPayloads.ClaimEntry e, int mx, int my) {
        String srv = remoteServerOf(e);
        int y = py;
        KitUi.str(ctx, font, clip(font, e.displayName(), pw - 18), px + 4, y + 1, KitUi.ACCENT_YELLOW);
        int closeX = px + pw - 14;
        ctx.m_280509_(closeX, y, closeX + 12, y + 12, KitUi.c(80, 40, 40, 255));
        KitUi.strC(ctx, font, "X", closeX + 6, y + 2, KitUi.ACCENT_RED);
        y += 14;
        infoRow(ctx, font, px, y, ClientLang.t("Server"), srv == null ? "?" : srv, KitUi.ACCENT_YELLOW); y += 11;
        // World text: the part before '@', then the text after its first ':', so "a:b@c" shows
        // "b".
        infoRow(ctx, font, px, y, ClientLang.t("World"), substringAfterColon(e.worldName() == null ? "" : e.worldName().split("@")[0]), KitUi.TEXT_PRIMARY); y += 11;
        infoRow(ctx, font, px, y, ClientLang.t("Area"), KitUi.fmtNum(e.area()) + ClientLang.t(" blocks"), KitUi.ACCENT_GREEN); y += 11;
        infoRow(ctx, font, px, y, ClientLang.t("Coords"), e.minX() + "," + e.minZ() + " -> " + e.maxX() + "," + e.maxZ(), KitUi.TEXT_PRIMARY);
        y = remoteTeleportY(py);
        KitUi.drawSmallButton(ctx, font, px + 4, y, pw - 8, 16, ClientLang.t("Teleport to Claim"), mx, my, KitUi.ACCENT_CYAN); y += 22;
        KitUi.str(ctx, font, ClientLang.t("This claim is on another"), px + 4, y, KitUi.TEXT_DIM); y += 10;
        KitUi.str(ctx, font, ClientLang.t("server. Travel there to"), px + 4, y, KitUi.TEXT_DIM); y += 10;
        KitUi.str(ctx, font, ClientLang.t("manage it."), px + 4, y, KitUi.TEXT_DIM);
    }

    /**
     * Detail panel body. It shows the remote view when a remote claim is picked and no detail is
     * loaded, "Loading..." when nothing is loaded, and otherwise a name row, an owner row,
     * equal-width tabs and the active tab's content. The content is clipped to the panel and
     * shifted up by detailScroll. The header adds up to 14 + 13 = 27 pixels, which
     * handleDetailClick uses as its tab row offset.
     */
    private void drawDetailContent(GuiGraphics ctx, Font font, int px, int py, int pw, int ph, int mx, int my) {
        ClaimPayloads.ClaimDetailData d = ClaimMapData.claimDetail;
        if (this.remoteSelected != null && d == null) { drawRemoteDetail(ctx, font, px, py, pw, this.remoteSelected, mx, my); return; }
        if (d == null) {
            KitUi.strC(ctx, font, ClientLang.t("Loading..."), px + pw / 2, py + ph / 2, KitUi.TEXT_DIM);
            return;
        }
        int y = py;
        String name = clip(font, d.displayName(), pw - 18);
        KitUi.str(ctx, font, name, px + 4, y + 1, KitUi.ACCENT_GREEN);
        if (d.scope().equals("CLAN")) {
            String badge = ClientLang.t("Clan Claim");
            int bw = KitUi.w(font, badge) + 8, bx = px + pw - 18 - bw;
            // The clan badge is drawn only if it starts more than 48 pixels into the panel, so it
            // never covers the start of the name.
            if (bx > px + 48) {
                ctx.m_280509_(bx, y, bx + bw, y + 12, KitUi.c(18, 76, 92, 230));
                KitUi.strC(ctx, font, badge, bx + bw / 2, y + 2, KitUi.ACCENT_CYAN);
            }
        }
        int closeX = px + pw - 14;
        ctx.m_280509_(closeX, y, closeX + 12, y + 12, KitUi.c(80, 40, 40, 255));
        KitUi.strC(ctx, font, "X", closeX + 6, y + 2, KitUi.ACCENT_RED);
        y += 14;
        KitUi.str(ctx, font, ClientLang.t("Owner: ") + d.ownerName(), px + 4, y, KitUi.TEXT_SECONDARY);
        y += 13;
        // Below 190 pixels the tabs use short labels. At SIDE_W 220 the content width is 214, so
        // full labels are used.
        boolean shortLabels = pw < 190;
        List<DetailTab> tabs = detailTabs(d);
        // Tabs share the width with 1-pixel gaps: (214 - 3) / 4 = 52 pixels each with four tabs.
        int tw = (pw - (tabs.size() - 1)) / tabs.size();
        for (int i = 0; i < tabs.size(); i++) {
            DetailTab tab = tabs.get(i);
            String label = tabLabel(tab, shortLabels);
            int tx = px + i * (tw + 1);
            boolean active = this.activeDetailTab == tab;
            boolean hov = mx >= tx && mx < tx + tw && my >= y && my < y + 15;
            ctx.m_280509_(tx, y, tx + tw, y + 15,
                    active ? KitUi.TAB_ACTIVE : (hov ? KitUi.TAB_HOVER : KitUi.TAB_IDLE));
            if (active) ctx.m_280509_(tx, y + 13, tx + tw, y + 15, KitUi.ACCENT_GREEN);
            KitUi.strC(ctx, font, label, tx + tw / 2, y + 4, active ? KitUi.ACCENT_GREEN : KitUi.TEXT_SECONDARY);
        }
        y += 18;
        this.canvas.scissor(ctx, px, y, px + pw, py + ph);
        int contentY = y - this.detailScroll;
        switch (this.activeDetailTab) {
            case INFO -> drawInfoTab(ctx, font, px, contentY, pw, d, mx, my);
            case PERMS -> drawPermsTab(ctx, font, px, contentY, pw, d, mx, my);
            case MEMBERS -> drawMembersTab(ctx, font, px, contentY, pw, d, mx, my);
            case SETTINGS -> drawSettingsTab(ctx, font, px, contentY, pw, d, mx, my);
            case ADMIN -> drawAdminTab(ctx, font, px, contentY, pw, d, mx, my);
        }
        ctx.m_280618_();
    }

    /**
     * The ADMIN tab is added only when canAdmin is set. Tab index decides both placement and click
     * target, so order matters.
     */
    private List<DetailTab> detailTabs(ClaimPayloads.ClaimDetailData d) {
        List<DetailTab> tabs = new ArrayList<>(List.of(
                DetailTab.INFO, DetailTab.PERMS, DetailTab.MEMBERS, DetailTab.SETTINGS));
        if (d.canAdmin()) tabs.add(DetailTab.ADMIN);
        return tabs;
    }

    private String tabLabel(DetailTab tab, boolean shortLabels) {
        return switch (tab) {
            case INFO -> ClientLang.t("Info");
            case PERMS -> shortLabels ? ClientLang.t("Perm") : ClientLang.t("Perm.");
            case MEMBERS -> shortLabels ? ClientLang.t("Mbr.") : ClientLang.t("Members");
            case SETTINGS -> shortLabels ? ClientLang.t("Cfg.") : ClientLang.t("Config");
            case ADMIN -> shortLabels ? ClientLang.t("Adm.") : ClientLang.t("Admin");
        };
    }

    /**
     * Y of the Rename/Visualize row, kept in step with drawInfoTab's rows: chip 15, type rows (22
     * for clan claims, which add a clan row, else 11), the Area, World, Coords and Created rows
     * (44), then the Members row plus a gap (15). For a personal claim with y0 = 100 this is 185.
     */
    private static int infoButtonsY(int y0, ClaimPayloads.ClaimDetailData d) {
        int y = y0 + 15 + (d.scope().equals("CLAN") ? 22 : 11);
        y += 44;
        y += 15;
        return y;
    }

    /**
     * Info tab. Rows of buttons appear depending on ownership, scope and type, and handleInfoClick
     * walks the same conditional rows in the same order, so adding or moving a button means
     * changing both.
     */
    private void drawInfoTab(GuiGraphics ctx, Font font, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d, int mx, int my) {
        int y = y0;
        KitUi.drawTypeChip(ctx, font, px + 4, y, d.type());
        y += 15;
        if (d.scope().equals("CLAN")) {
            infoRow(ctx, font, px, y, ClientLang.t("Type"), ClientLang.t("Clan Claim"), KitUi.ACCENT_CYAN); y += 11;
            infoRow(ctx, font, px, y, ClientLang.t("Clan"), clanLabel(d), d.clanFound() ? KitUi.ACCENT_CYAN : KitUi.ACCENT_RED); y += 11;
        } else {
            infoRow(ctx, font, px, y, ClientLang.t("Type"), d.type().equals("ADMIN") ? ClientLang.t("Admin") : ClientLang.t("Personal"), KitUi.TEXT_PRIMARY); y += 11;
        }
        infoRow(ctx, font, px, y, ClientLang.t("Area"), KitUi.fmtNum(d.area()) + ClientLang.t(" blocks"), KitUi.ACCENT_GREEN); y += 11;
        infoRow(ctx, font, px, y, ClientLang.t("World"), substringAfterColon(d.worldName()), KitUi.TEXT_PRIMARY); y += 11;
        infoRow(ctx, font, px, y, ClientLang.t("Coords"), d.minX() + "," + d.minZ() + " -> " + d.maxX() + "," + d.maxZ(), KitUi.TEXT_PRIMARY); y += 11;
        infoRow(ctx, font, px, y, ClientLang.t("Created"), formatClaimDate(d.dateCreated()), KitUi.TEXT_PRIMARY); y += 11;
        infoRow(ctx, font, px, y, ClientLang.t("Members"), String.valueOf(d.members().size()), KitUi.TEXT_PRIMARY);
        y = infoButtonsY(y0, d);
        KitUi.drawSmallButton(ctx, font, px + 4, y, 78, 16, ClientLang.t("Rename"), mx, my, KitUi.ACCENT_GREEN);
        KitUi.drawSmallButton(ctx, font, px + 86, y, 78, 16, ClientLang.t("Visualize"), mx, my, KitUi.ACCENT_CYAN);
        y += 20;
        // Transfer to clan is offered only to the owner of a personal, non-admin claim.
        // handleInfoClick repeats this condition as canTransfer.
        if (d.isOwner() && !d.scope().equals("CLAN") && !d.type().equals("ADMIN")) {
            KitUi.drawSmallButton(ctx, font, px + 4, y, pw - 8, 16, ClientLang.t("Transfer to Clan"), mx, my, KitUi.ACCENT_YELLOW);
            y += 20;
        }
        if (d.isOwner()) {
            KitUi.drawSmallButton(ctx, font, px + 4, y, pw / 2 - 6, 16, ClientLang.t("Resize"), mx, my, KitUi.ACCENT_GREEN);
            // Subdivisions can't be nested, so the "+ Subdivision" half of the row is left empty
            // for them.
            if (!d.type().equals("SUBDIVISION"))
                KitUi.drawSmallButton(ctx, font, px + pw / 2 + 2, y, pw / 2 - 6, 16, ClientLang.t("+ Subdivision"), mx, my, KitUi.ACCENT_CYAN);
            y += 20;
        }
        KitUi.drawSmallButton(ctx, font, px + 4, y, pw - 8, 16, ClientLang.t("Teleport to Claim"), mx, my, KitUi.ACCENT_CYAN);
        y += 20;
        if (d.isOwner()) {
            KitUi.drawSmallButton(ctx, font, px + 4, y, pw - 8, 16, ClientLang.t("Set Claim Spawn"), mx, my, KitUi.ACCENT_GREEN);
            y += 20;
        }
        if (d.isOwner()) {
            KitUi.drawSmallButton(ctx, font, px + 4, y, 104, 16, ClientLang.t("Abandon Claim"), mx, my, KitUi.ACCENT_RED);
        }
        // This 22-pixel step happens even when no Abandon button is drawn, which keeps the
        // subdivision list at the same offset that handleInfoClick expects.
        y += 22;
        if (!d.subdivisions().isEmpty()) {
            KitUi.str(ctx, font, ClientLang.t("Subdivisions"), px + 4, y, KitUi.ACCENT_CYAN); y += 12;
            int shown = 0;
            for (ClaimPayloads.ClaimChildEntry sub : d.subdivisions()) {
                // At most 6 subdivisions are listed, spaced 17 pixels, and handleInfoClick stops
                // at the same count.
                if (shown++ >= 6) break;
                ctx.m_280509_(px + 4, y, px + pw - 4, y + 16, KitUi.SECTION_BG);
                KitUi.str(ctx, font, clip(font, sub.displayName(), pw - 20), px + 8, y + 4, KitUi.TEXT_SECONDARY);
                y += 17;
            }
        }
    }

    private void infoRow(GuiGraphics ctx, Font font, int x, int y, String label, String value, int color) {
        KitUi.str(ctx, font, label + ":", x + 4, y, KitUi.TEXT_DIM);
        // Values start 52 pixels in and are clipped to 130 pixels with an ellipsis.
        KitUi.str(ctx, font, clip(font, value, 130), x + 52, y, color);
    }

    /**
     * Permissions tab: selectable rank rows spaced 16, a fixed clan rank block for clan claims,
     * then the selected rank's permissions spaced 19. The clan block adds 4 + 13 + 3*16 + 15 = 80
     * pixels, the constant handlePermsClick skips.
     */
    private void drawPermsTab(GuiGraphics ctx, Font font, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d, int mx, int my) {
        int y = y0;
        KitUi.str(ctx, font, ClientLang.t("Rank:"), px + 4, y + 2, KitUi.TEXT_SECONDARY);
        y += 13;
        List<ClaimPayloads.ClaimRankPermissions> ranks = d.rankPermissions();
        for (ClaimPayloads.ClaimRankPermissions rank : ranks) {
            boolean active = this.selectedRank.equals(rank.rankName());
            boolean hov = mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 15;
            ctx.m_280509_(px + 4, y, px + pw - 4, y + 15,
                    active ? KitUi.c(20, 80, 36, 215) : (hov ? KitUi.TAB_HOVER : KitUi.SECTION_BG));
            KitUi.str(ctx, font, (active ? "> " : "  ") + rank.rankDisplayName(), px + 8, y + 4,
                    active ? KitUi.ACCENT_GREEN : KitUi.TEXT_SECONDARY);
            y += 16;
        }
        if (d.scope().equals("CLAN")) {
            y += 4;
            KitUi.str(ctx, font, ClientLang.t("Clan Ranks"), px + 4, y + 2, KitUi.ACCENT_CYAN);
            y += 13;
            String[][] clanRoles = {{"Clan Leader", "ADMIN"}, {"Clan Admins", "TRUSTED"}, {"Clan Members", "ACCESS"}};
            for (String[] pair : clanRoles) {
                ctx.m_280509_(px + 4, y, px + pw - 4, y + 15, KitUi.SECTION_BG);
                KitUi.str(ctx, font, ClientLang.t(pair[0]), px + 8, y + 4, KitUi.TEXT_SECONDARY);
                KitUi.str(ctx, font, ClientLang.t(pair[1]), px + pw - 8 - KitUi.w(font, ClientLang.t(pair[1])), y + 4, KitUi.ACCENT_CYAN);
                y += 16;
            }
            KitUi.str(ctx, font, ClientLang.t("Automatic clan access. Individual bans take priority."), px + 6, y + 2, KitUi.TEXT_DIM);
            y += 15;
        }
        y += 4;
        ClaimPayloads.ClaimRankPermissions rank = null;
        for (ClaimPayloads.ClaimRankPermissions r : ranks) {
            if (r.rankName().equals(this.selectedRank)) { rank = r; break; }
        }
        // If selectedRank is not among the ranks sent, the first rank's permissions are drawn;
        // with no ranks at all, nothing more is drawn.
        if (rank == null && !ranks.isEmpty()) rank = ranks.get(0);
        if (rank == null) return;
        for (ClaimPayloads.ClaimPermissionEntry perm : rank.permissions()) {
            boolean hov = mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 19;
            // Green background when enabled, red when disabled, more opaque under the pointer.
            int bg = perm.enabled() ? KitUi.c(35, 72, 39, hov ? 220 : 165) : KitUi.c(58, 30, 30, hov ? 220 : 170);
            ctx.m_280509_(px + 4, y, px + pw - 4, y + 18, bg);
            KitUi.str(ctx, font, perm.enabled() ? ClientLang.t("OK") : "X", px + 7, y + 5,
                    perm.enabled() ? KitUi.ACCENT_GREEN : KitUi.ACCENT_RED);
            drawItemIcon(ctx, perm.iconItem(), px + 22, y + 1);
            KitUi.str(ctx, font, clip(font, perm.displayName(), pw - 76), px + 40, y + 5, KitUi.TEXT_PRIMARY);
            if (!perm.mutable()) KitUi.str(ctx, font, ClientLang.t("fixed"), px + pw - 28, y + 5, KitUi.TEXT_DIM);
            if (hov) {
                this.tooltip = List.of(perm.displayName(), perm.mutable() ? ClientLang.t("Click/tap to toggle") : ClientLang.t("Fixed permission"));
                this.tooltipX = mx + 6;
                this.tooltipY = my + 6;
            }
            y += 19;
        }
    }

    /**
     * Members tab: Add and Ban buttons, a 58-pixel clan access box for clan claims, then 24-pixel
     * member rows. Rows that are not OWNER show "Rank" and "Remove" links in their lower half,
     * which handleMembersClick tests.
     */
    private void drawMembersTab(GuiGraphics ctx, Font font, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d, int mx, int my) {
        int y = y0;
        KitUi.drawSmallButton(ctx, font, px + 4, y, pw / 2 - 6, 16, ClientLang.t("+ Member"), mx, my, KitUi.ACCENT_GREEN);
        KitUi.drawSmallButton(ctx, font, px + pw / 2 + 2, y, pw / 2 - 6, 16, ClientLang.t("Ban"), mx, my, KitUi.ACCENT_RED);
        y += 21;
        if (d.scope().equals("CLAN")) {
            ctx.m_280509_(px + 2, y, px + pw - 2, y + 52, KitUi.c(16, 54, 64, 190));
            KitUi.str(ctx, font, ClientLang.t("Automatic Clan Access"), px + 7, y + 5, KitUi.ACCENT_CYAN);
            KitUi.str(ctx, font, clip(font, clanLabel(d), pw - 16), px + 7, y + 17, KitUi.TEXT_PRIMARY);
            KitUi.str(ctx, font, ClientLang.t("Leader: ADMIN | Admin: TRUSTED | Member: ACCESS"), px + 7, y + 30, KitUi.TEXT_DIM);
            KitUi.str(ctx, font, ClientLang.t("Members below are individual grants."), px + 7, y + 41, KitUi.TEXT_DIM);
            y += 58;
        }
        if (d.members().isEmpty()) {
            KitUi.strC(ctx, font, ClientLang.t("No members yet"), px + pw / 2, y + 18, KitUi.TEXT_DIM);
            KitUi.strC(ctx, font, ClientLang.t("Add by name"), px + pw / 2, y + 31, KitUi.TEXT_DIM);
            return;
        }
        for (ClaimPayloads.ClaimMemberEntry m : d.members()) {
            boolean hov = mx >= px + 2 && mx < px + pw - 2 && my >= y && my < y + 24;
            ctx.m_280509_(px + 2, y, px + pw - 2, y + 23, hov ? KitUi.c(32, 42, 32, 220) : KitUi.SECTION_BG);
            KitUi.str(ctx, font, clip(font, m.name(), pw - 90), px + 7, y + 4, KitUi.TEXT_PRIMARY);
            String role = rankLabel(m.rank());
            KitUi.str(ctx, font, role, px + pw - 8 - KitUi.w(font, role), y + 4, rankColor(m.rank()));
            if (!m.rank().equals("OWNER")) {
                KitUi.str(ctx, font, ClientLang.t("Rank"), px + 7, y + 14, KitUi.ACCENT_CYAN);
                KitUi.str(ctx, font, ClientLang.t("Remove"), px + pw - 56, y + 14, KitUi.ACCENT_RED);
            }
            y += 24;
        }
    }

    /**
     * Settings tab: one 18-pixel row per setting, then type and scope lines. When the server sends
     * no settings, two built-in entries are shown. Only "deny-messages" can be toggled by an
     * owner, which is why handleSettingsClick's fallback lists that entry alone.
     */
    private void drawSettingsTab(GuiGraphics ctx, Font font, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d, int mx, int my) {
        int y = y0;
        List<ClaimPayloads.ClaimSettingEntry> settings = d.settings().isEmpty()
                ? List.of(
                new ClaimPayloads.ClaimSettingEntry("deny-messages", ClientLang.t("Deny messages"), d.denyMessages(), d.isOwner()),
                new ClaimPayloads.ClaimSettingEntry("resizable", ClientLang.t("Resizable"), d.resizable(), false))
                : d.settings();
        for (ClaimPayloads.ClaimSettingEntry s : settings) {
            boolean hov = s.mutable() && mx >= px + 2 && mx < px + pw - 2 && my >= y && my < y + 17;
            ctx.m_280509_(px + 2, y, px + pw - 2, y + 16, hov ? KitUi.TAB_HOVER : KitUi.SECTION_BG);
            KitUi.str(ctx, font, s.displayName(), px + 6, y + 4, KitUi.TEXT_SECONDARY);
            String value = s.enabled() ? ClientLang.t("Active") : ClientLang.t("Inactive");
            KitUi.str(ctx, font, value, px + pw - KitUi.w(font, value) - 8, y + 4,
                    s.enabled() ? KitUi.ACCENT_GREEN : KitUi.ACCENT_RED);
            y += 18;
        }
        y += 4;
        KitUi.str(ctx, font, ClientLang.t("Type: ") + KitUi.capitalize(d.type()), px + 6, y, KitUi.TEXT_DIM);
        y += 12;
        if (d.scope().equals("CLAN")) {
            KitUi.str(ctx, font, ClientLang.t("Scope: Clan Claim"), px + 6, y, KitUi.ACCENT_CYAN); y += 12;
            KitUi.str(ctx, font, ClientLang.t("Clan ID: ") + d.clanId().substring(0, Math.min(12, d.clanId().length())), px + 6, y, KitUi.TEXT_DIM);
        }
    }

    /**
     * Admin tab. The header, ID row and owner UUID row take 14 + 11 + 15 = 40 pixels before the
     * first button, the offset handleAdminClick starts from.
     */
    private void drawAdminTab(GuiGraphics ctx, Font font, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d, int mx, int my) {
        int y = y0;
        KitUi.str(ctx, font, ClientLang.t("Admin Tools"), px + 4, y, KitUi.ACCENT_RED);
        y += 14;
        infoRow(ctx, font, px, y, ClientLang.t("ID"), d.claimId(), KitUi.TEXT_PRIMARY); y += 11;
        infoRow(ctx, font, px, y, ClientLang.t("Owner UUID"), d.ownerUuid(), KitUi.TEXT_PRIMARY); y += 15;
        KitUi.drawSmallButton(ctx, font, px + 4, y, pw - 8, 16, ClientLang.t("Search Claims"), mx, my, KitUi.ACCENT_CYAN); y += 20;
        KitUi.drawSmallButton(ctx, font, px + 4, y, pw - 8, 16, ClientLang.t("Transfer Owner"), mx, my, KitUi.ACCENT_YELLOW); y += 20;
        KitUi.drawSmallButton(ctx, font, px + 4, y, pw / 2 - 6, 16, ClientLang.t("Visualize"), mx, my, KitUi.ACCENT_CYAN);
        KitUi.drawSmallButton(ctx, font, px + pw / 2 + 2, y, pw / 2 - 6, 16, ClientLang.t("Teleport"), mx, my, KitUi.ACCENT_GREEN);
        y += 20;
        KitUi.drawSmallButton(ctx, font, px + 4, y, pw - 8, 16, ClientLang.t("Delete Claim"), mx, my, KitUi.ACCENT_RED);
    }

    /**
     * Bottom bar. From the left come PAN (54 wide) and Close panel (82 wide, only while the panel
     * is shown); from the right come Center (62), "+" and "-" (20 each, 24 apart). With the panel
     * hidden the middle runs from 82 to 470. It holds the edit buttons and label, or a hint line.
     * handleMapClick recomputes these same positions.
     */
    private void drawBottomBar(GuiGraphics ctx, Font font, int mx, int my) {
        int y = guiY + GUI_H - BOTTOM_H;
        ctx.m_280509_(guiX, y, guiX + GUI_W, y + BOTTOM_H, KitUi.PANEL_DARK);
        ctx.m_280509_(guiX, y, guiX + GUI_W, y + 1, KitUi.BORDER);
        int btnY1 = y + 6, textY = y + 10;
        int moverX = guiX + 6;
        KitUi.drawSmallButton(ctx, font, moverX, btnY1, 54, 16,
                isPanning ? ClientLang.t("PAN ON") : ClientLang.t("PAN"), mx, my, KitUi.ACCENT_CYAN);

        int leftEnd = moverX + 54 + 4;
        if (showDetailPanel) {
            KitUi.drawSmallButton(ctx, font, leftEnd, btnY1, 82, 16, ClientLang.t("Close panel"), mx, my, KitUi.ACCENT_RED);
            leftEnd += 86;
        }

        int right = guiX + guiW - 6;
        int centrX = right - 62;
        int plusX = centrX - 24;
        int minusX = plusX - 24;
        KitUi.drawSmallButton(ctx, font, minusX, btnY1, 20, 16, "-", mx, my, KitUi.ACCENT_CYAN);
        KitUi.drawSmallButton(ctx, font, plusX, btnY1, 20, 16, "+", mx, my, KitUi.ACCENT_CYAN);
        KitUi.drawSmallButton(ctx, font, centrX, btnY1, 62, 16, ClientLang.t("Center"), mx, my, KitUi.ACCENT_CYAN);

        int centerS = leftEnd + 6, centerE = minusX - 6;
        int centerW = centerE - centerS;
        if (this.editMode != EditMode.NONE) {
            boolean hasPreview = this.editAnchorCX != null;
            // The Confirm and Cancel buttons need 70 + 4 + 58 = 132 pixels. The mode label follows
            // at +136 only if it fits before the zoom buttons.
            if (centerW >= 132) {
                KitUi.drawSmallButton(ctx, font, centerS, btnY1, 70, 16, ClientLang.t("Confirm"), mx, my,
                        hasPreview ? KitUi.ACCENT_GREEN : KitUi.BORDER_DIM);
                KitUi.drawSmallButton(ctx, font, centerS + 74, btnY1, 58, 16, ClientLang.t("Cancel"), mx, my, KitUi.ACCENT_RED);
            }
            String label = this.editMode == EditMode.RESIZE ? ClientLang.t("Resizing") : ClientLang.t("New subdivision");
            int lblX = centerS + 136;
            if (lblX + KitUi.w(font, label) <= centerE) {
                KitUi.str(ctx, font, label, lblX, textY, KitUi.ACCENT_GREEN);
            }
        } else if (centerW >= 40) {
            String full = ClientLang.t("CLICK: DETAILS - DRAG: MOVE - SCROLL: ZOOM");
            String shortHint = ClientLang.t("CLICK - DRAG - SCROLL");
            // Uses the full hint if it fits, the short one if only that fits, and nothing
            // otherwise.
            String text = KitUi.w(font, full) <= centerW ? full
                    : (KitUi.w(font, shortHint) <= centerW ? shortHint : null);
            if (text != null) {
                int tx = centerS + (centerW - KitUi.w(font, text)) / 2;
                KitUi.str(ctx, font, text, tx, textY, KitUi.TEXT_DIM);
            }
        }
    }

    /**
     * List view. It shows as many 46-pixel cards as fit, clamps the scroll first, marks the card
     * whose id matches the loaded detail, and shows "on <server>" instead of coordinates for
     * claims whose world name carries an '@'. The bottom bar holds the block shop button and the
     * available count.
     */
    private void drawClaimsList(GuiGraphics ctx, Font font, int mx, int my) {
        int x = guiX + 4, y = guiY + HEADER_H + 4;
        int w = guiW - 8, h = guiY + guiH - BOTTOM_H - 2 - y;
        ctx.m_280509_(x, y, x + w, y + h, KitUi.PANEL_DARK);
        List<ClaimPayloads.ClaimEntry> claims = ClaimMapData.claims;
        if (claims.isEmpty()) {
            KitUi.strC(ctx, font, ClientLang.t("No claims"), x + w / 2, y + h / 2 - 6, KitUi.TEXT_DIM);
            KitUi.strC(ctx, font, ClientLang.t("Use the golden shovel to create"), x + w / 2, y + h / 2 + 8, KitUi.TEXT_DIM);
        } else {
            // The list area is 300 pixels tall, so 300 / 46 = 6 cards are visible.
            // maxClaimListScroll and the wheel handler assume the same 6.
            int visible = Math.max(1, h / (LIST_CARD_H + 2));
            this.listScroll = Mth.m_14045_(this.listScroll, 0, Math.max(0, claims.size() - visible));
            for (int i = 0; i < visible && this.listScroll + i < claims.size(); i++) {
                ClaimPayloads.ClaimEntry claim = claims.get(this.listScroll + i);
                int cy = y + i * (LIST_CARD_H + 2);
                boolean hov = mx >= x + 2 && mx < x + w - 12 && my >= cy && my < cy + LIST_CARD_H;
                boolean sel = ClaimMapData.claimDetail != null && ClaimMapData.claimDetail.claimId().equals(claim.id().toString());
                KitUi.drawCard(ctx, x + 2, cy, w - 16, LIST_CARD_H, hov, sel);
                KitUi.str(ctx, font, clip(font, claim.displayName(), w - 120), x + 8, cy + 5,
                        sel ? KitUi.ACCENT_GREEN : KitUi.TEXT_PRIMARY);
                KitUi.drawTypeChip(ctx, font, x + 8, cy + 18, claim.type());
                if (claim.scope().equals("CLAN")) {
                    String label = claim.clanTag().isBlank() ? ClientLang.t("Clan") : "[" + claim.clanTag() + "]";
                    KitUi.str(ctx, font, label, x + 58, cy + 20,
                            claim.isMyClan() ? KitUi.ACCENT_CYAN : KitUi.ACCENT_YELLOW);
                }
                String area = KitUi.fmtNum(claim.area()) + ClientLang.t(" bl2");
                KitUi.str(ctx, font, area, x + w - 24 - KitUi.w(font, area), cy + 5, KitUi.TEXT_DIM);
                String remoteSrv = remoteServerOf(claim);
                String coords = remoteSrv != null ? ClientLang.t("on ") + remoteSrv
                        : "(" + claim.minX() + "," + claim.minZ() + ")";
                KitUi.str(ctx, font, coords, x + w - 24 - KitUi.w(font, coords), cy + 20,
                        remoteSrv != null ? KitUi.ACCENT_YELLOW : KitUi.TEXT_DIM);
            }
        }
        // The "+ Buy Blocks" rectangle here (x + 8, 108 wide, by + 6 to by + 22) is the one
        // handleListClick tests.
        int by = guiY + guiH - BOTTOM_H;
        ctx.m_280509_(guiX, by, guiX + guiW, by + BOTTOM_H, KitUi.PANEL_DARK);
        KitUi.drawSmallButton(ctx, font, guiX + 8, by + 6, 108, 16, ClientLang.t("+ Buy Blocks"), mx, my, KitUi.ACCENT_YELLOW);
        KitUi.str(ctx, font, ClientLang.t("Available: ") + KitUi.fmtNum(ClaimMapData.availableBlocks()) + ClientLang.t(" bl"), guiX + 124, by + 10, KitUi.TEXT_DIM);
    }

    private void drawPopup(GuiGraphics ctx, Font font, int mx, int my) {
        // Dims the whole window, not just the panel, from local 0,0 to the local position of the
        // window's far corner.
        ctx.m_280509_(this.canvas.localXi(0.0), this.canvas.localYi(0.0), telaX1(), telaY1(), KitUi.c(0, 0, 0, 160));
        switch (this.popup) {
            case TEXT_INPUT -> drawTextInputPopup(ctx, font, mx, my);
            case CONFIRM -> drawConfirmPopup(ctx, font, mx, my);
            case RANK_PICKER -> drawRankPicker(ctx, font, mx, my);
            default -> {}
        }
    }

    /**
     * Local coordinate of the window's right or bottom edge, rounded up so the dimming and tooltip
     * limits reach the last pixel.
     */
    private int telaX1() { return (int) Math.ceil(this.canvas.localX(this.f_96543_)); }
    private int telaY1() { return (int) Math.ceil(this.canvas.localY(this.f_96544_)); }

    private void drawTextInputPopup(GuiGraphics ctx, Font font, int mx, int my) {
        int w = Math.min(240, guiW - 40), h = 86;
        int x = guiX + (guiW - w) / 2, y = guiY + (guiH - h) / 2;
        ClaimMenuChrome.body(ctx, x, y, w, h);
        ctx.m_280509_(x + 12, y + 30, x + w - 12, y + 48, KitUi.SECTION_BG);
        KitUi.drawBorder(ctx, x + 12, y + 30, w - 24, 18, KitUi.BORDER);
        // The cursor underscore shows during every other 450 ms interval.
        String text = this.popupInput + (System.currentTimeMillis() / 450L % 2L == 0L ? "_" : "");
        KitUi.str(ctx, font, text, x + 16, y + 35, KitUi.TEXT_PRIMARY);
        // Buttons sit at y + 58 and are 17 tall. handlePopupClick tests the band y + 58 to y + 75.
        KitUi.drawSmallButton(ctx, font, x + 12, y + 58, (w - 30) / 2, 17, ClientLang.t("Confirm"), mx, my, KitUi.ACCENT_GREEN);
        KitUi.drawSmallButton(ctx, font, x + w / 2 + 3, y + 58, (w - 30) / 2, 17, ClientLang.t("Cancel"), mx, my, KitUi.ACCENT_RED);
        ClaimMenuChrome.popup(ctx, font, this.popupTitle, x, y, w, h);
    }

    private void drawConfirmPopup(GuiGraphics ctx, Font font, int mx, int my) {
        int w = Math.min(240, guiW - 40), h = 76;
        int x = guiX + (guiW - w) / 2, y = guiY + (guiH - h) / 2;
        ClaimMenuChrome.body(ctx, x, y, w, h);
        KitUi.strC(ctx, font, this.confirmText, x + w / 2, y + 18, KitUi.TEXT_PRIMARY);
        KitUi.drawSmallButton(ctx, font, x + 12, y + 48, (w - 30) / 2, 17, ClientLang.t("Confirm"), mx, my, KitUi.ACCENT_RED);
        KitUi.drawSmallButton(ctx, font, x + w / 2 + 3, y + 48, (w - 30) / 2, 17, ClientLang.t("Cancel"), mx, my, KitUi.BORDER_BRIGHT);
        ClaimMenuChrome.popup(ctx, font, ClientLang.t("CONFIRM"), x, y, w, h);
    }

    /**
     * Six rank rows, 15 tall and spaced 18, start at y + 31 and end by y + 139, above the footer
     * line at h - 32 = 144. Clicking a row sends that RANKS entry.
     */
    private void drawRankPicker(GuiGraphics ctx, Font font, int mx, int my) {
        int w = Math.min(240, guiW - 40), h = 176;
        int x = guiX + (guiW - w) / 2, y = guiY + (guiH - h) / 2;
        ClaimMenuChrome.body(ctx, x, y, w, h);
        ctx.m_280509_(x, y, x + w, y + 26, KitUi.HEADER_BG);
        ctx.m_280509_(x + 8, y + 25, x + w - 8, y + 26, KitUi.BORDER_DIM);
        int listX = x + 16, listW = w - 32, listY = y + 31, itemH = 15, stride = 18;
        for (int i = 0; i < RANKS.size(); i++) {
            String rank = RANKS.get(i);
            int ry = listY + i * stride;
            boolean hov = mx >= listX && mx < listX + listW && my >= ry && my < ry + itemH;
            ctx.m_280509_(listX, ry, listX + listW, ry + itemH, hov ? KitUi.TAB_HOVER : KitUi.SECTION_BG);
            KitUi.drawBorder(ctx, listX, ry, listW, itemH, hov ? rankColor(rank) : KitUi.BORDER_DIM);
            ctx.m_280509_(listX + 1, ry + 1, listX + 3, ry + itemH - 1, rankColor(rank));
            KitUi.strC(ctx, font, rankLabel(rank), x + w / 2, ry + 4, rankColor(rank));
        }
        int footerY = y + h - 32;
        ctx.m_280509_(x + 8, footerY, x + w - 8, footerY + 1, KitUi.BORDER_DIM);
        KitUi.drawSmallButton(ctx, font, x + 16, footerY + 8, w - 32, 18, ClientLang.t("Cancel"), mx, my, KitUi.BORDER_BRIGHT);
        ClaimMenuChrome.popup(ctx, font, ClientLang.t("Rank: ") + this.rankTargetName, x, y, w, h);
    }

    /**
     * Mouse press. Checks run in priority order: an open popup takes every click; then the close
     * button, the view tabs, and arming a drag on the detail panel; then the map handler in map
     * view. In list view a press arms a drag only when the list can scroll; otherwise the card
     * click happens at once.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int mx = this.canvas.localXi(mouseX), my = this.canvas.localYi(mouseY);
        if (this.popup != PopupType.NONE) return handlePopupClick(mx, my);
        int closeX = guiX + guiW - 7 - 13;
        if (mx >= closeX && mx < closeX + 13 && my >= GUI_Y + 6 && my < GUI_Y + 20) {
            KitUi.playClick(); m_7379_(); return true;
        }
        int[] t = tabsX(this.f_96547_);
        if (my >= guiY + 6 && my < guiY + 21) {
            if (mx >= t[0] && mx < t[0] + t[1]) { KitUi.playClick(); this.viewMode = ViewMode.MAP; return true; }
            int x2 = t[0] + t[1] + 4;
            if (mx >= x2 && mx < x2 + t[2]) { KitUi.playClick(); this.viewMode = ViewMode.MY_CLAIMS; return true; }
        }
        // Presses on the detail panel act only on release, and only if no drag happened, so
        // dragging the panel to scroll never presses a button.
        if (button == 0 && this.viewMode == ViewMode.MAP && this.showDetailPanel && isDetailPanelArea(mx, my)) {
            this.detailDragging = true;
            this.detailDragMoved = false;
            return true;
        }
        if (this.viewMode == ViewMode.MAP) return handleMapClick(mx, my, mouseX, mouseY, button);
        // Remembers which card was pressed so the release can treat a still press on the same card
        // as a click.
        if (button == 0 && isClaimListArea(mx, my) && maxClaimListScroll() > 0) {
            this.listDragging = true;
            this.listDragMoved = false;
            this.listDragRemainder = 0.0D;
            ClaimPayloads.ClaimEntry at = claimListAt(my);
            this.pendingClaimClickId = at != null ? at.id() : null;
            return true;
        }
        return handleListClick(mx, my);
    }

    /**
     * Map view presses: bottom bar buttons first, then the filter row, then the map itself, where
     * the press only records the start state for a drag or a tap. A press on the bar that hits no
     * button returns false.
     */
    private boolean handleMapClick(int mx, int my, double mouseX, double mouseY, int button) {
        int barTop = guiY + guiH - BOTTOM_H;
        if (my >= barTop && my < barTop + BOTTOM_H) {
            int btnY1 = barTop + 6, btnY2 = barTop + 22;
            int moverX = guiX + 6;
            int fecharX = moverX + 54 + 4;
            int leftEnd = fecharX + (this.showDetailPanel ? 86 : 0);
            int centerS = leftEnd + 6;
            int right = guiX + guiW - 6;
            int centrX = right - 62, plusX = centrX - 24, minusX = plusX - 24;
            if (my >= btnY1 && my < btnY2) {
                if (this.editMode != EditMode.NONE) {
                    // Confirm and Cancel are hit-tested whenever an edit is active, at the same
                    // offsets drawBottomBar uses.
                    if (mx >= centerS && mx < centerS + 70) { confirmEdit(); return true; }
                    if (mx >= centerS + 74 && mx < centerS + 132) { cancelEdit(); return true; }
                }
                if (mx >= minusX && mx < minusX + 20) {
                    KitUi.playClick(); this.chunkSz = Mth.m_14045_(this.chunkSz - 4, CS_MIN, CS_MAX); return true;
                }
                if (mx >= plusX && mx < plusX + 20) {
                    KitUi.playClick(); this.chunkSz = Mth.m_14045_(this.chunkSz + 4, CS_MIN, CS_MAX); return true;
                }
                if (mx >= centrX && mx < centrX + 62) {
                    // Center clears the pan, so the view goes back to following the player's
                    // chunk.
                    KitUi.playClick(); this.panX = 0; this.panZ = 0; return true;
                }
                if (mx >= moverX && mx < moverX + 54) {
                    // Toggles pan-only mode, in which mapTap ignores taps.
                    KitUi.playClick(); this.isPanning = !this.isPanning; return true;
                }
                if (this.showDetailPanel && mx >= fecharX && mx < fecharX + 82) {
                    KitUi.playClick(); this.showDetailPanel = false; return true;
                }
            }
            return false;
        }

        // Filter row band, matching drawMapFilters at mapTop + 20 with 14-pixel buttons. Widths
        // are recomputed from the labels.
        if (my >= mapTop() + 20 && my < mapTop() + 34) {
            int fx = mapLeft() + 4;
            for (int i = 0; i < FILTERS.length; i++) {
                int w = KitUi.w(this.f_96547_, ClientLang.t(FILTER_LABELS[i])) + 10;
                if (mx >= fx && mx < fx + w) { KitUi.playClick(); this.mapFilter = FILTERS[i]; return true; }
                fx += w + 3;
            }
        }
        if (mx >= mapLeft() && mx <= mapRight() && my >= mapTop() && my <= mapBottom()) {
            this.mapDragging = true;
            this.mapDragMoved = false;
            // The start is kept as an unrounded local position, so drag panning has no rounding
            // drift.
            this.mapDragStartX = canvas.localX(mouseX);
            this.mapDragStartY = canvas.localY(mouseY);
            this.panStartX = this.panX;
            this.panStartZ = this.panZ;
            this.pendingBlockX = blockAtX(mx);
            this.pendingBlockZ = blockAtZ(my);
            return true;
        }
        return false;
    }

    /**
     * Handles a press that was released without moving. In edit mode the first tap fixes the
     * anchor cell and every tap moves the opposite corner. Otherwise a claim under the block is
     * selected and its detail requested, and empty ground closes the panel and clears the loaded
     * detail.
     */
    private void mapTap(int bx, int bz) {
        if (this.isPanning) return;
        if (this.editMode != EditMode.NONE) {
            KitUi.playClick();
            // An arithmetic shift rounds down for negatives as well: block -1 falls in cell -1
            // (blocks -4..-1), not cell 0.
            int cellX = bx >> 2, cellZ = bz >> 2;
            if (this.editAnchorCX == null || this.editAnchorCZ == null) {
                this.editAnchorCX = cellX; this.editAnchorCZ = cellZ;
            }
            this.editHoverCX = cellX; this.editHoverCZ = cellZ;
            return;
        }
        ClaimRect claim = claimAtBlock(bx, bz);
        if (claim != null) {
            KitUi.playClick();
            this.selClaimId = claim.id;
            this.showDetailPanel = true;
            this.activeDetailTab = DetailTab.INFO;
            this.detailScroll = 0;
            ClaimClient.send(new ClaimPayloads.RequestClaimDetailById(claim.id));
        } else {
            this.showDetailPanel = false;
            this.selClaimId = null;
            ClaimMapData.claimDetail = null;
            toast(ClientLang.t("Unclaimed"), true);
        }
    }

    private void cancelEdit() {
        this.editMode = EditMode.NONE; this.editClaimId = "";
        this.editAnchorCX = null; this.editAnchorCZ = null;
        KitUi.playClick();
    }

    /**
     * Turns the two corner cells into inclusive block bounds and sends a resize or a new unnamed
     * subdivision for editClaimId, then leaves edit mode. Anchor 2 and hover 5 give blocks 8 to
     * 4*5 + 4 - 1 = 23.
     */
    private void confirmEdit() {
        if (this.editAnchorCX == null || this.editAnchorCZ == null) {
            toast(ClientLang.t("Select the area first"), false); return;
        }
        int ax = this.editAnchorCX, az = this.editAnchorCZ;
        int minCX = Math.min(ax, this.editHoverCX), maxCX = Math.max(ax, this.editHoverCX);
        int minCZ = Math.min(az, this.editHoverCZ), maxCZ = Math.max(az, this.editHoverCZ);
        int minX = minCX * EDIT_CELL, minZ = minCZ * EDIT_CELL;
        int maxX = maxCX * EDIT_CELL + EDIT_CELL - 1;
        int maxZ = maxCZ * EDIT_CELL + EDIT_CELL - 1;
        switch (this.editMode) {
            case RESIZE -> ClaimClient.send(new ClaimPayloads.ResizeClaim(this.editClaimId, minX, minZ, maxX, maxZ));
            case SUBDIVISION -> ClaimClient.send(new ClaimPayloads.CreateSubdivision(this.editClaimId, minX, minZ, maxX, maxZ, ""));
            default -> {}
        }
        cancelEdit();
    }

    /**
     * Returns the text after the first '@' in the world name, or null if there is none.
     */
    private static String remoteServerOf(ClaimPayloads.ClaimEntry e) {
        String w = e.worldName();
        int at = w == null ? -1 : w.indexOf('@');
        return at < 0 ? null : w.substring(at + 1);
    }

    /**
     * List click. The shop button opens the block shop. A card on another server opens the remote
     * panel without asking the server for detail. A local card switches to the map, pans so the
     * claim's center chunk sits in the middle, selects the claim and requests its detail.
     */
    private boolean handleListClick(int mx, int my) {
        int by = guiY + guiH - BOTTOM_H;
        if (mx >= guiX + 8 && mx < guiX + 8 + 108 && my >= by + 6 && my < by + 22) {
            KitUi.playClick();
            ClaimClient.send(new ClaimPayloads.OpenBlockShop());
            return true;
        }
        if (!isClaimListArea(mx, my)) return false;
        ClaimPayloads.ClaimEntry claim = claimListAt(my);
        if (claim == null) return false;
        KitUi.playClick();
        if (remoteServerOf(claim) != null) {
            ClaimMapData.claimDetail = null;
            this.remoteSelected = claim;
            this.viewMode = ViewMode.MAP;
            this.showDetailPanel = true;
            this.activeDetailTab = DetailTab.INFO;
            return true;
        }
        this.remoteSelected = null;
        this.viewMode = ViewMode.MAP;
        // Center chunk from the block midpoint: minX 100 and maxX 131 give 115 >> 4 = 7. With the
        // player in chunk 2, panX becomes 5.
        int ccx = (claim.minX() + claim.maxX()) / 2 >> 4;
        int ccz = (claim.minZ() + claim.maxZ()) / 2 >> 4;
        this.panX = (double) ccx - this.playerCX;
        this.panZ = (double) ccz - this.playerCZ;
        this.selClaimId = claim.id().toString();
        this.showDetailPanel = true;
        this.activeDetailTab = DetailTab.INFO;
        ClaimClient.send(new ClaimPayloads.RequestClaimDetailById(claim.id().toString()));
        return true;
    }

    /**
     * Card area of the list view, matching the rectangle drawClaimsList fills.
     */
    private boolean isClaimListArea(int mx, int my) {
        int x = guiX + 4, y = guiY + HEADER_H + 4;
        int h = guiY + guiH - BOTTOM_H - 2 - y;
        return mx >= x && mx < x + guiW - 8 && my >= y && my < y + h;
    }

    /**
     * Row index under a y position, offset by the scroll. Division truncates toward zero, so
     * callers check isClaimListArea first; out-of-range indexes return null.
     */
    private ClaimPayloads.ClaimEntry claimListAt(int my) {
        int idx = this.listScroll + ((my - (guiY + HEADER_H + 4)) / (LIST_CARD_H + 2));
        List<ClaimPayloads.ClaimEntry> claims = ClaimMapData.claims;
        return idx >= 0 && idx < claims.size() ? claims.get(idx) : null;
    }

    /**
     * Height 360 - 26 - 28 - 6 = 300, the same as the drawn list, so visible is 6 and the scroll
     * limit is the claim count minus 6.
     */
    private int maxClaimListScroll() {
        int h = guiH - HEADER_H - BOTTOM_H - 6;
        int visible = Math.max(1, h / (LIST_CARD_H + 2));
        return Math.max(0, ClaimMapData.claims.size() - visible);
    }

    private boolean isDetailPanelArea(int mx, int my) {
        int[] b = detailBounds();
        return mx >= b[0] && mx < b[0] + b[2] && my >= b[1] && my < b[1] + b[3];
    }

    /**
     * Detail panel click, run on release. In the remote view only the close and teleport buttons
     * act, and any other click inside the panel is still consumed. For a loaded claim it tests the
     * close box, then the tab row at py + 27, then hands off to the active tab's handler with the
     * same scrolled content origin as drawDetailContent.
     */
    private boolean handleDetailClick(int mx, int my) {
        ClaimPayloads.ClaimDetailData d = ClaimMapData.claimDetail;
        int[] b0 = detailBounds();
        if (d == null && this.remoteSelected != null) {
            int px0 = b0[0], py0 = b0[1], pw0 = b0[2];
            if (mx >= b0[0] && mx < b0[0] + b0[2] && my >= b0[1] && my < b0[1] + b0[3]) {
                if (mx >= px0 + pw0 - 14 && mx < px0 + pw0 - 2 && my >= py0 && my < py0 + 12) {
                    KitUi.playClick(); this.showDetailPanel = false; this.remoteSelected = null; return true;
                }
                int ty = remoteTeleportY(py0);
                if (mx >= px0 + 4 && mx < px0 + pw0 - 4 && my >= ty && my < ty + 16) {
                    KitUi.playClick();
                    ClaimClient.send(new ClaimPayloads.TeleportClaim(this.remoteSelected.id().toString()));
                    return true;
                }
                return true;
            }
            return false;
        }
        if (d == null) return false;
        int[] b = b0;
        int px = b[0], py = b[1], pw = b[2], ph = b[3];
        if (mx < px || mx >= px + pw || my < py || my >= py + ph) return false;

        if (mx >= px + pw - 18 && mx < px + pw - 2 && my >= py && my < py + 18) {
            KitUi.playClick(); this.showDetailPanel = false; return true;
        }

        int tabY = py + 27;
        List<DetailTab> tabs = detailTabs(d);
        int tw = (pw - (tabs.size() - 1)) / tabs.size();
        if (my >= tabY && my < tabY + 15) {
            for (int i = 0; i < tabs.size(); i++) {
                int tx = px + i * (tw + 1);
                if (mx >= tx && mx < tx + tw) {
                    KitUi.playClick(); this.activeDetailTab = tabs.get(i); this.detailScroll = 0; return true;
                }
            }
        }

        int contentY = tabY + 18 - this.detailScroll;
        return switch (this.activeDetailTab) {
            case INFO -> handleInfoClick(mx, my, px, contentY, pw, d);
            case PERMS -> handlePermsClick(mx, my, px, contentY, pw, d);
            case MEMBERS -> handleMembersClick(mx, my, px, contentY, pw, d);
            case SETTINGS -> handleSettingsClick(mx, my, px, contentY, pw, d);
            case ADMIN -> handleAdminClick(mx, my, px, contentY, pw, d);
        };
    }

    /**
     * Returns {x, y, width, height} of the inset panel content used for hit tests.
     */
    private int[] detailBounds() {
        return new int[]{guiX + guiW - sideW() - 2 + 3, guiY + HEADER_H + 4 + 3, sideW() - 6, guiH - BOTTOM_H - HEADER_H - 17};
    }

    /**
     * Walks the info tab's button rows in drawInfoTab's order and applies the same conditions,
     * moving down one row per drawn row. Destructive actions go through the CONFIRM popup; the
     * others send their request at once.
     */
    private boolean handleInfoClick(int mx, int my, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d) {
        int y = infoButtonsY(y0, d);
        if (my >= y && my < y + 16) {
            if (mx >= px + 4 && mx < px + 82) { openInput(ClientLang.t("Rename Claim"), InputPurpose.RENAME_CLAIM); return true; }
            if (mx >= px + 86 && mx < px + 164) {
                KitUi.playClick(); ClaimClient.send(new ClaimPayloads.VisualizeClaim(d.claimId())); return true;
            }
        }
        y += 20;
        boolean canTransfer = d.isOwner() && !d.scope().equals("CLAN") && !d.type().equals("ADMIN");
        if (canTransfer && mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 16) {
            confirmText = ClientLang.t("Transfer ") + d.displayName() + ClientLang.t(" to your clan?");
            confirmAction = () -> ClaimClient.send(new ClaimPayloads.TransferClaimToClan(d.claimId()));
            popup = PopupType.CONFIRM; KitUi.playClick(); return true;
        }
        y += canTransfer ? 20 : 0;
        if (d.isOwner()) {
            if (my >= y && my < y + 16) {
                if (mx >= px + 4 && mx < px + pw / 2 - 2) { beginEdit(EditMode.RESIZE, d.claimId()); return true; }
                if (!d.type().equals("SUBDIVISION") && mx >= px + pw / 2 + 2 && mx < px + pw - 4) {
                    beginEdit(EditMode.SUBDIVISION, d.claimId()); return true;
                }
            }
            y += 20;
        }
        if (mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 16) {
            KitUi.playClick(); ClaimClient.send(new ClaimPayloads.TeleportClaim(d.claimId())); return true;
        }
        y += 20;
        if (d.isOwner()) {
            if (mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 16) {
                KitUi.playClick(); ClaimClient.send(new ClaimPayloads.SetClaimSpawn(d.claimId())); return true;
            }
            y += 20;
        }
        if (d.isOwner() && mx >= px + 4 && mx < px + 108 && my >= y && my < y + 16) {
            confirmText = ClientLang.t("Abandon ") + d.displayName() + "?";
            // The claim id string is parsed into a UUID only when Confirm is pressed.
            confirmAction = () -> ClaimClient.send(new ClaimPayloads.DeleteClaim(UUID.fromString(d.claimId())));
            popup = PopupType.CONFIRM; KitUi.playClick(); return true;
        }
        y += 22;
        // Skips the 12-pixel "Subdivisions" heading. A click on one of the first 6 rows loads that
        // subdivision's detail into the same panel.
        if (!d.subdivisions().isEmpty()) {
            y += 12;
            int shown = 0;
            for (ClaimPayloads.ClaimChildEntry sub : d.subdivisions()) {
                if (shown++ >= 6) break;
                if (mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 16) {
                    KitUi.playClick();
                    ClaimClient.send(new ClaimPayloads.RequestClaimDetailById(sub.claimId()));
                    this.activeDetailTab = DetailTab.INFO;
                    this.detailScroll = 0;
                    return true;
                }
                y += 17;
            }
        }
        return false;
    }

    /**
     * Rank rows select the rank shown below. A permission row sends a toggle only when the entry
     * can change and the viewer owns the claim; otherwise it shows a toast. It returns false when
     * selectedRank is not in the list, since no permission rows line up then.
     */
    private boolean handlePermsClick(int mx, int my, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d) {
        int y = y0 + 13;
        for (ClaimPayloads.ClaimRankPermissions rank : d.rankPermissions()) {
            if (mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 15) {
                this.selectedRank = rank.rankName(); KitUi.playClick(); return true;
            }
            y += 16;
        }
        if (d.scope().equals("CLAN")) y += 80;
        y += 4;
        ClaimPayloads.ClaimRankPermissions rank = null;
        for (ClaimPayloads.ClaimRankPermissions r : d.rankPermissions()) {
            if (r.rankName().equals(this.selectedRank)) { rank = r; break; }
        }
        if (rank == null) return false;
        for (ClaimPayloads.ClaimPermissionEntry perm : rank.permissions()) {
            if (mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 19) {
                if (perm.mutable() && d.isOwner()) {
                    KitUi.playClick();
                    ClaimClient.send(new ClaimPayloads.ToggleClaimPermission(d.claimId(), this.selectedRank, perm.name()));
                } else {
                    toast(ClientLang.t("Fixed permission"), false);
                }
                return true;
            }
            y += 19;
        }
        return false;
    }

    /**
     * The Add and Ban buttons open text input. On member rows other than OWNER, the lower half
     * (from y + 13) holds Rank on the left 50 pixels, which opens the rank picker, and Remove on
     * the right 58 pixels, which asks to confirm.
     */
    private boolean handleMembersClick(int mx, int my, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d) {
        if (my >= y0 && my < y0 + 16) {
            if (mx >= px + 4 && mx < px + pw / 2 - 2) { openInput(ClientLang.t("Add Member"), InputPurpose.ADD_MEMBER); return true; }
            if (mx >= px + pw / 2 + 2 && mx < px + pw - 4) { openInput(ClientLang.t("Ban Player"), InputPurpose.BAN_MEMBER); return true; }
        }
        int y = y0 + 21 + (d.scope().equals("CLAN") ? 58 : 0);
        for (ClaimPayloads.ClaimMemberEntry m : d.members()) {
            if (mx >= px + 2 && mx < px + pw - 2 && my >= y && my < y + 24 && !m.rank().equals("OWNER")) {
                if (my >= y + 13 && mx < px + 50) {
                    this.rankTargetUuid = m.uuid(); this.rankTargetName = m.name();
                    this.popup = PopupType.RANK_PICKER; KitUi.playClick(); return true;
                }
                if (my >= y + 13 && mx > px + pw - 58) {
                    this.confirmText = ClientLang.t("Remove ") + m.name() + "?";
                    this.confirmAction = () -> ClaimClient.send(new ClaimPayloads.RemoveClaimMember(d.claimId(), m.uuid()));
                    this.popup = PopupType.CONFIRM; KitUi.playClick(); return true;
                }
            }
            y += 24;
        }
        return false;
    }

    /**
     * Uses the same setting list as drawSettingsTab, minus the fixed "resizable" entry. Only rows
     * that can change react.
     */
    private boolean handleSettingsClick(int mx, int my, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d) {
        List<ClaimPayloads.ClaimSettingEntry> settings = d.settings().isEmpty()
                ? List.of(new ClaimPayloads.ClaimSettingEntry("deny-messages", ClientLang.t("Deny messages"), d.denyMessages(), d.isOwner()))
                : d.settings();
        int y = y0;
        for (ClaimPayloads.ClaimSettingEntry s : settings) {
            if (s.mutable() && mx >= px + 2 && mx < px + pw - 2 && my >= y && my < y + 17) {
                KitUi.playClick(); ClaimClient.send(new ClaimPayloads.ToggleClaimSetting(d.claimId(), s.name())); return true;
            }
            y += 18;
        }
        return false;
    }

    /**
     * Buttons start 40 pixels below the content origin. The admin-tab layout is only acted on when
     * canAdmin is set.
     */
    private boolean handleAdminClick(int mx, int my, int px, int y0, int pw, ClaimPayloads.ClaimDetailData d) {
        if (!d.canAdmin()) return false;
        int y = y0 + 14 + 11 + 15;
        if (mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 16) {
            openInput(ClientLang.t("Search by name/owner/UUID/clan"), InputPurpose.ADMIN_SEARCH); return true;
        }
        y += 20;
        if (mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 16) {
            openInput(ClientLang.t("Transfer to player"), InputPurpose.TRANSFER_OWNER); return true;
        }
        y += 20;
        if (my >= y && my < y + 16) {
            if (mx >= px + 4 && mx < px + pw / 2 - 2) {
                KitUi.playClick(); ClaimClient.send(new ClaimPayloads.VisualizeClaim(d.claimId())); return true;
            }
            if (mx >= px + pw / 2 + 2 && mx < px + pw - 4) {
                KitUi.playClick(); ClaimClient.send(new ClaimPayloads.TeleportClaim(d.claimId())); return true;
            }
        }
        y += 20;
        if (mx >= px + 4 && mx < px + pw - 4 && my >= y && my < y + 16) {
            confirmText = ClientLang.t("Delete ") + d.displayName() + ClientLang.t("? This cannot be undone.");
            confirmAction = () -> ClaimClient.send(new ClaimPayloads.DeleteClaim(UUID.fromString(d.claimId())));
            popup = PopupType.CONFIRM; KitUi.playClick(); return true;
        }
        return false;
    }

    /**
     * Starts a resize or subdivision selection for the claim. It hides the panel so the map is
     * wider, and clears any earlier anchor so the next tap sets a new one.
     */
    private void beginEdit(EditMode mode, String claimId) {
        this.editMode = mode; this.editClaimId = claimId;
        this.editAnchorCX = null; this.editAnchorCZ = null;
        this.showDetailPanel = false;
        KitUi.playClick();
        toast(mode == EditMode.RESIZE
                        ? ClientLang.t("Select two corners to resize")
                        : ClientLang.t("Select two corners for the subdivision"),
                true);
    }

    /**
     * Hit tests match the popup draw methods. Arrow cases don't fall through, and the final return
     * true means a click outside the buttons is still consumed, so popups stay modal.
     */
    private boolean handlePopupClick(int mx, int my) {
        switch (this.popup) {
            case TEXT_INPUT -> {
                int w = Math.min(240, guiW - 40), h = 86;
                int x = guiX + (guiW - w) / 2, y = guiY + (guiH - h) / 2;
                if (my >= y + 58 && my < y + 75) {
                    if (mx >= x + 12 && mx < x + 12 + (w - 30) / 2) { submitInput(); return true; }
                    if (mx >= x + w / 2 + 3 && mx < x + w - 12) { this.popup = PopupType.NONE; KitUi.playClick(); return true; }
                }
            }
            case CONFIRM -> {
                int w = Math.min(240, guiW - 40), h = 76;
                int x = guiX + (guiW - w) / 2, y = guiY + (guiH - h) / 2;
                if (my >= y + 48 && my < y + 65) {
                    if (mx >= x + 12 && mx < x + 12 + (w - 30) / 2) {
                        if (this.confirmAction != null) this.confirmAction.run();
                        this.popup = PopupType.NONE; KitUi.playClick(); return true;
                    }
                    if (mx >= x + w / 2 + 3 && mx < x + w - 12) { this.popup = PopupType.NONE; KitUi.playClick(); return true; }
                }
            }
            case RANK_PICKER -> {
                int w = Math.min(240, guiW - 40), h = 176;
                int x = guiX + (guiW - w) / 2, y = guiY + (guiH - h) / 2;
                int listX = x + 16, listW = w - 32, listY = y + 31, itemH = 15, stride = 18;
                for (int i = 0; i < RANKS.size(); i++) {
                    int ry = listY + i * stride;
                    if (mx >= listX && mx < listX + listW && my >= ry && my < ry + itemH) {
                        ClaimPayloads.ClaimDetailData d = ClaimMapData.claimDetail;
                        // Without loaded detail there is no claim id to send, so the click is
                        // swallowed and the picker stays open.
                        if (d == null) return true;
                        ClaimClient.send(new ClaimPayloads.SetClaimMemberRank(d.claimId(), this.rankTargetUuid, RANKS.get(i)));
                        this.popup = PopupType.NONE; KitUi.playClick(); return true;
                    }
                }
                int footerY = y + h - 32;
                if (mx >= x + 16 && mx < x + w - 16 && my >= footerY + 8 && my < footerY + 26) {
                    this.popup = PopupType.NONE; KitUi.playClick(); return true;
                }
            }
            default -> {}
        }
        return true;
    }

    private void openInput(String title, InputPurpose purpose) {
        this.popupTitle = title; this.popupInput = ""; this.inputPurpose = purpose;
        this.popup = PopupType.TEXT_INPUT; KitUi.playClick();
    }

    /**
     * Sends the text popup's input for its purpose. It needs loaded claim detail even for the
     * admin search. A blank or whitespace-only input does nothing and leaves the popup open. New
     * members are always added with the BUILDER rank.
     */
    private void submitInput() {
        ClaimPayloads.ClaimDetailData d = ClaimMapData.claimDetail;
        if (d == null) return;
        String text = this.popupInput.trim();
        if (text.isBlank()) return;
        switch (this.inputPurpose) {
            case RENAME_CLAIM -> ClaimClient.send(new ClaimPayloads.RenameClaim(d.claimId(), text));
            case ADD_MEMBER -> ClaimClient.send(new ClaimPayloads.AddClaimMember(d.claimId(), text, "BUILDER"));
            case BAN_MEMBER -> ClaimClient.send(new ClaimPayloads.BanClaimMember(d.claimId(), text));
            case ADMIN_SEARCH -> ClaimClient.send(new ClaimPayloads.AdminSearchClaims(text));
            case TRANSFER_OWNER -> ClaimClient.send(new ClaimPayloads.TransferClaimOwner(d.claimId(), text));
            default -> {}
        }
        this.popup = PopupType.NONE;
        KitUi.playClick();
    }

    /**
     * Key 256 closes an open popup, or the screen when none is open. While the text popup is open,
     * 257 submits and 259 removes the last character. Other keys go to the superclass.
     */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            if (this.popup != PopupType.NONE) {
                this.popup = PopupType.NONE;
                return true;
            }
            m_7379_();
            return true;
        }
        if (this.popup == PopupType.TEXT_INPUT) {
            if (keyCode == 257) {
                submitInput();
                return true;
            }
            if (keyCode == 259 && !this.popupInput.isEmpty()) {
                this.popupInput = this.popupInput.substring(0, this.popupInput.length() - 1);
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char chr, int modifiers) {
        // Only characters from space upward are appended, up to 32 in total.
        if (this.popup == PopupType.TEXT_INPUT && chr >= ' ' && this.popupInput.length() < 32) {
            this.popupInput += chr;
            return true;
        }
        return super.m_5534_(chr, modifiers);
    }

    /**
     * Drag handling, routed by whichever state the press armed. List dragging converts screen
     * distance to canvas pixels and moves one row per full 46 pixels, keeping the rest: a drag of
     * 50 moves one row and leaves 4. Downward drags scroll back toward the top.
     */
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (this.listDragging && button == 0) {
            if (Math.abs(deltaY) > 1.0D) this.listDragMoved = true;
            deltaY /= this.canvas.scale();
            int rowH = LIST_CARD_H + 2;
            this.listDragRemainder += deltaY;
            while (this.listDragRemainder >= rowH) {
                this.listScroll = Mth.m_14045_(this.listScroll - 1, 0, maxClaimListScroll());
                this.listDragRemainder -= rowH;
            }
            while (this.listDragRemainder <= -rowH) {
                this.listScroll = Mth.m_14045_(this.listScroll + 1, 0, maxClaimListScroll());
                this.listDragRemainder += rowH;
            }
            return true;
        } else if (this.detailDragging && button == 0) {
            if (Math.abs(deltaY) > 1.0D) this.detailDragMoved = true;
            // Dragging down lowers detailScroll, so the content follows the pointer. The value
            // stays at 0 or above.
            this.detailScroll = Math.max(0, this.detailScroll - (int) (deltaY / this.canvas.scale()));
            return true;
        } else if (this.mapDragging && button != 2) {
            double curX = canvas.localX(mouseX), curY = canvas.localY(mouseY);
            // Moves under 3 canvas pixels still count as a tap, so slight jitter doesn't cancel a
            // click.
            if (Math.abs(curX - this.mapDragStartX) > 3 || Math.abs(curY - this.mapDragStartY) > 3) {
                this.mapDragMoved = true;
            }
            if (this.mapDragMoved) {
                // Pan is rebuilt from the press position: dragging 40 pixels right at zoom 20
                // subtracts 2 chunks, so the map moves with the pointer.
                this.panX = this.panStartX + (this.mapDragStartX - curX) / this.chunkSz;
                this.panZ = this.panStartZ + (this.mapDragStartY - curY) / this.chunkSz;
            }
            return true;
        } else {
            return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
        }
    }

    /**
     * Release. It ends whichever drag was armed and runs the delayed click (list card, detail
     * button or map tap) only when the pointer didn't move. A list card click also needs the
     * release to land on the card that was pressed.
     */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        int mx = this.canvas.localXi(mouseX), my = this.canvas.localYi(mouseY);
        if (this.listDragging && button == 0) {
            ClaimPayloads.ClaimEntry releasedClaim = isClaimListArea(mx, my) ? claimListAt(my) : null;
            if (!this.listDragMoved && releasedClaim != null && releasedClaim.id().equals(this.pendingClaimClickId)) {
                handleListClick(mx, my);
            }
            this.listDragging = false;
            this.listDragMoved = false;
            this.pendingClaimClickId = null;
            return true;
        } else if (this.detailDragging && button == 0) {
            if (!this.detailDragMoved) {
                handleDetailClick(mx, my);
            }
            this.detailDragging = false;
            this.detailDragMoved = false;
            return true;
        } else if (this.mapDragging) {
            if (!this.mapDragMoved && this.pendingBlockX != Integer.MIN_VALUE) {
                mapTap(this.pendingBlockX, this.pendingBlockZ);
            }
            this.mapDragging = false;
            this.mapDragMoved = false;
            this.pendingBlockX = Integer.MIN_VALUE;
            this.pendingBlockZ = Integer.MIN_VALUE;
            return true;
        } else {
            this.dragAccum = 0;
            this.dragConsumed = false;
            return super.m_6348_(mouseX, mouseY, button);
        }
    }

    public boolean m_6050_(double mouseX, double mouseY, double scrollX, double delta) {
        int mx = this.canvas.localXi(mouseX), my = this.canvas.localYi(mouseY);
        if (this.viewMode == ViewMode.MAP && mx >= mapLeft() && mx <= mapRight() && my >= mapTop() && my <= mapBottom()) {
            // Each wheel notch changes zoom by 4 in its direction, whatever its size.
            this.chunkSz = Mth.m_14045_(this.chunkSz + (int) Math.signum(delta) * 4, CS_MIN, CS_MAX);
            return true;
        }
        // Only the x range is checked here, since the map test above has already taken presses
        // over the map.
        if (this.viewMode == ViewMode.MAP && this.showDetailPanel && mx >= detailBounds()[0] && mx <= detailBounds()[0] + detailBounds()[2]) {
            // The cast applies to delta before the multiply, so each whole notch scrolls 14 pixels
            // and fractions under 1 scroll nothing.
            this.detailScroll = Math.max(0, this.detailScroll - (int) delta * 14);
            return true;
        }
        if (this.viewMode == ViewMode.MY_CLAIMS) {
            // Assumes 6 visible rows, the count drawClaimsList gets from its 300-pixel area.
            int visible = Math.max(1, 6);
            this.listScroll = Mth.m_14045_(this.listScroll - (int) delta, 0, Math.max(0, ClaimMapData.claims.size() - visible));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollX, delta);
    }

    /**
     * Called with the outcome of a server action. It shows the message as a toast, then asks again
     * for the claim list, the chunk map around the player's current chunk and, if one is loaded,
     * the same claim's detail, so the screen reflects the change.
     */
    public void onActionResult(boolean success, String message) {
        toast(message, success);
        ClaimClient.send(new ClaimPayloads.RequestRefresh());
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            ChunkPos cp = this.f_96541_.f_91074_.m_146902_();
            ClaimClient.send(new ClaimPayloads.RequestChunkMap(cp.f_45578_, cp.f_45579_, MAP_RADIUS));
        }
        ClaimPayloads.ClaimDetailData d = ClaimMapData.claimDetail;
        if (d != null) ClaimClient.send(new ClaimPayloads.RequestClaimDetailById(d.claimId()));
    }

    private void drawTooltip(GuiGraphics ctx, Font font, List<String> lines, int mx, int my) {
        int w = 0;
        for (String l : lines) w = Math.max(w, KitUi.w(font, l));
        w += 10;
        int h = lines.size() * 10 + 6;
        // The box is shifted left and up to stay 4 pixels inside the window. Each line takes 10
        // pixels plus 6 for padding.
        int x = Math.min(mx, telaX1() - w - 4), y = Math.min(my, telaY1() - h - 4);
        ctx.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, KitUi.POPUP_BORDER);
        ctx.m_280509_(x, y, x + w, y + h, KitUi.POPUP_BG);
        for (int i = 0; i < lines.size(); i++) {
            KitUi.str(ctx, font, lines.get(i), x + 5, y + 4 + i * 10, KitUi.TEXT_PRIMARY);
        }
    }

    private void drawToast(GuiGraphics ctx, Font font) {
        // Sized to the message plus 18, capped at the panel width minus 40, and centered just
        // above the bottom bar. Longer text is clipped.
        int w = Math.min(guiW - 40, KitUi.w(font, toastMsg) + 18);
        int x = guiX + (guiW - w) / 2, y = guiY + guiH - BOTTOM_H - 24;
        int color = toastOk ? KitUi.ACCENT_GREEN : KitUi.ACCENT_RED;
        ctx.m_280509_(x - 1, y - 1, x + w + 1, y + 18, color);
        ctx.m_280509_(x, y, x + w, y + 17, KitUi.POPUP_BG);
        KitUi.strC(ctx, font, clip(font, toastMsg, w - 10), x + w / 2, y + 5, color);
    }

    private void toast(String message, boolean ok) { this.toastMsg = message; this.toastOk = ok; this.toastTicks = 80; }

    private void drawItemIcon(GuiGraphics ctx, String itemId, int x, int y) {
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        // An item id that parses to null is skipped without drawing.
        if (id == null) return;
        ctx.m_280480_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id)), x, y);
    }

    /**
     * Maps the server's rank names to display labels, upper-casing first. Unknown names are shown
     * unchanged.
     */
    private String rankLabel(String rank) {
        return switch (rank.toUpperCase(Locale.ROOT)) {
            case "OWNER" -> ClientLang.t("OWNER");
            case "MANAGER" -> ClientLang.t("ADMIN");
            case "BUILDER" -> ClientLang.t("TRUSTED");
            case "CONTAINER" -> ClientLang.t("CHESTS");
            case "ACCESSOR" -> ClientLang.t("ACCESS");
            case "RESIDENT" -> ClientLang.t("VISITOR");
            case "BANNED" -> ClientLang.t("BANNED");
            default -> rank;
        };
    }

    private int rankColor(String rank) {
        return switch (rank.toUpperCase(Locale.ROOT)) {
            case "OWNER", "MANAGER" -> KitUi.TEXT_GOLD;
            case "BUILDER" -> KitUi.ACCENT_GREEN;
            case "CONTAINER" -> KitUi.ACCENT_CYAN;
            case "ACCESSOR" -> KitUi.TEXT_SECONDARY;
            case "BANNED" -> KitUi.ACCENT_RED;
            default -> KitUi.TEXT_DIM;
        };
    }

    /**
     * Matches a yyyy-MM-dd date anywhere in the text, optionally followed by 'T' or a space and
     * HH:mm.
     */
    private static final Pattern DATE_RX = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2}))?");

    /**
     * Formats the first date found as dd/MM/yyyy, adding " at HH:mm" when a time follows. It
     * returns "Unknown" when nothing matches or when a matched value is out of range, because
     * LocalDate and LocalTime throw for those.
     */
    private String formatClaimDate(String raw) {
        Matcher matcher = DATE_RX.matcher(raw.trim());
        if (!matcher.find()) return ClientLang.t("Unknown");
        try {
            LocalDate date = LocalDate.of(
                    Integer.parseInt(matcher.group(1)),
                    Integer.parseInt(matcher.group(2)),
                    Integer.parseInt(matcher.group(3))
            );
            String formattedDate = date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

            String hour = matcher.group(4) == null ? "" : matcher.group(4);
            String minute = matcher.group(5) == null ? "" : matcher.group(5);
            if (hour.isBlank() || minute.isBlank()) return formattedDate;

            LocalTime time = LocalTime.of(Integer.parseInt(hour), Integer.parseInt(minute));
            return formattedDate + ClientLang.t(" at ") + time.format(DateTimeFormatter.ofPattern("HH:mm"));
        } catch (Exception ignored) {
            return ClientLang.t("Unknown");
        }
    }

    /**
     * Shortens text one character at a time until it plus "..." fits the width, but never below 3
     * characters, so very narrow widths can still overflow.
     */
    private String clip(Font font, String raw, int maxW) {
        if (KitUi.w(font, raw) <= maxW) return raw;
        String s = raw;
        while (s.length() > 3 && KitUi.w(font, s + "...") > maxW) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    /**
     * Returns the part after the first ':', or the whole string when there is none.
     */
    private static String substringAfterColon(String s) {
        int i = s.indexOf(':');
        return i >= 0 ? s.substring(i + 1) : s;
    }
}
