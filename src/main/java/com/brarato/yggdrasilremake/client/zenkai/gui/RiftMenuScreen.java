/*
 * Shows the rift list as a paged row of cards built from an OpenRiftMenuS2C snapshot, and sends a
 * RiftActionC2S when the player presses a card's ENTER button. setData copies the snapshot's
 * entries and builds one icon stack per entry, so the two lists stay index-aligned. The render
 * override redraws the whole screen every frame and rebuilds the hits list of clickable rectangles
 * and the hovered boss as it goes. The click handler then tests the mouse against the rectangles
 * from the last frame. Countdowns and the server clock are aged from the wall-clock time the
 * snapshot arrived, and boss preview entities are cached statically per client level.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.dragonminez.common.init.entities.ITextureVariant;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenRiftMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.RiftActionC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.rift.RiftPortalEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Rift Portal selector: up to 3 boss cards per page, paged with next/prev once more than
 * 3 rifts are configured. Each card shows tier, status, free rooms and daily opening hours,
 * plus a hover popup with the boss' stats. Text follows the client language.
 */
public class RiftMenuScreen extends Screen {

    /**
     * Logical canvas size: every coordinate in this class is in these units and tf maps them to
     * the real window, so mouse positions must pass through tf.localXi/localYi before any
     * comparison.
     */
    private static final int CANVAS_W = 252 * 2;
    private static final int CANVAS_H = 191 * 2;
    private static final int GUI_X = 12;
    private static final int GUI_Y = 28;
    private static final int GUI_W = 240 * 2;
    private static final int GUI_H = 170 * 2;
    private static final int FRAME_Y = 16;
    private static final int FRAME_H = 176 * 2;

    /**
     * Three cards fit across the frame: drawCards starts at GUI_X+20 and steps 146 per card of
     * width 138, so the third card ends at 462, 30 units inside the frame's right edge at 492.
     */
    private static final int PER_PAGE = 3;
    private static final int CARD_H = 113 * 2;

    private static final int PORTAL = 24 * 2;

    private static final int ACCENT        = KitUi.c(226, 58, 74);
    private static final int PANEL_DARK    = KitUi.c(23, 13, 16);
    private static final int SECTION_BG    = KitUi.c(36, 21, 26);
    private static final int HIGHLIGHT     = KitUi.c(255, 200, 60);
    private static final int TEXT_PRIMARY  = KitUi.c(240, 230, 226);
    private static final int TEXT_SECONDARY = KitUi.c(210, 188, 182);
    private static final int TEXT_DIM      = KitUi.c(176, 148, 142);
    private static final int TEXT_MUTED    = KitUi.c(122, 94, 94);
    private static final int BRANCO        = KitUi.c(255, 246, 242);
    private static final int GOOD          = KitUi.c(124, 232, 124);
    private static final int BAD           = KitUi.VERMELHO_CLA;
    private static final int POPUP_BG      = KitUi.c(23, 13, 16, 250);

    /**
     * Nine-sliced card backgrounds; drawCard uses the _sel texture while the mouse is over the
     * card.
     */
    private static final ResourceLocation TEX_CARD     = tex("retangulo");
    private static final ResourceLocation TEX_CARD_SEL = tex("retangulo_sel");

    private static ResourceLocation tex(String name) {
        return new ResourceLocation("zenkaiextra", "textures/gui/rift/" + name + ".png");
    }

    /**
     * Cache of boss preview entities keyed by entity id and shared by every instance of this
     * screen. A null value marks an id that could not be built or threw while rendering, so it is
     * not retried and the card shows its item icon instead. previewLevel is the client level the
     * cached entities were created in.
     */
    private static final Map<String, LivingEntity> PREVIEW = new HashMap<>();
    private static ClientLevel previewLevel;

    /**
     * A clickable rectangle in canvas units with its action; contains is half-open, so two boxes
     * that share an edge never both match.
     */
    private record Hit(int x, int y, int w, int h, Runnable action) {
        boolean contains(int mx, int my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);
    private final List<OpenRiftMenuS2C.Entry> entries = new ArrayList<>();
    private final List<ItemStack> icons = new ArrayList<>();
    private final List<Hit> hits = new ArrayList<>();

    /**
     * Wall-clock millis when the current snapshot arrived; elapsedMinutes measures from here, so
     * every countdown restarts from the new values when setData runs again.
     */
    private long receivedAtMs;
    /**
     * Server minute of day at receipt, or negative when the snapshot carries none, which hides the
     * server clock in the header.
     */
    private int nowMinutes = -1;
    /**
     * Current page index; drawCards clamps it every frame, so it stays valid if a new snapshot has
     * fewer entries.
     */
    private int page;
    /**
     * Cleared at the start of each frame and set by drawCard when the mouse is over a boss box, so
     * the tooltip is drawn last, above all cards.
     */
    private OpenRiftMenuS2C.Entry hoverBoss;

    public RiftMenuScreen(OpenRiftMenuS2C data) {
        super(Component.m_237113_("Time Rifts"));
        setData(data);
    }

    /**
     * Can be called again on an open screen. Each entry gets an icon at the same index: an id that
     * parses to null, an unknown item, or Items.f_41852_ falls back to Items.f_42524_, so
     * icons.get(i) exists for every entries.get(i).
     */
    public void setData(OpenRiftMenuS2C data) {
        this.receivedAtMs = System.currentTimeMillis();
        this.nowMinutes = data.nowMinutes;
        entries.clear();
        icons.clear();
        for (OpenRiftMenuS2C.Entry e : data.entries) {
            entries.add(e);
            ResourceLocation rl = ResourceLocation.m_135820_(e.icon());
            Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
            icons.add(new ItemStack(item == null || item == Items.f_41852_ ? Items.f_42524_ : item));
        }
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Runs once per screen update and increments a counter field on each cached preview entity,
     * skipping null entries left for ids that failed.
     */
    @Override public void m_86600_() {
        for (LivingEntity e : PREVIEW.values()) if (e != null) e.f_19797_++;
    }

    @Override public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { /* backdrop drawn in render */ }

    /**
     * Whole minutes since the snapshot arrived, truncated, so a value changes only once a full
     * minute has passed.
     */
    private int elapsedMinutes() { return (int) ((System.currentTimeMillis() - receivedAtMs) / 60_000L); }
    /**
     * Negative snapshot values pass through unchanged and mean there is no countdown (shown as
     * ALWAYS OPEN); others count down and stop at 0. Example: 90 at receipt, 25 minutes later
     * gives 65, shown as "1H05".
     */
    private int liveMinutes(int snapshotMinutes) {
        if (snapshotMinutes < 0) return snapshotMinutes;
        return Math.max(0, snapshotMinutes - elapsedMinutes());
    }
    /**
     * Wraps at 1440 minutes per day: 1430 at receipt plus 20 elapsed gives 1450 mod 1440 = 10,
     * shown as "12:10 AM".
     */
    private int liveNow() {
        return nowMinutes < 0 ? -1 : Math.floorMod(nowMinutes + elapsedMinutes(), 1440);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // Order matters: the transform is computed for the current window size before the mouse is
        // mapped, and hits is cleared before any card adds to it, so only rectangles drawn this
        // frame are clickable.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, KitUi.c(0, 0, 0, 180));
        tf.compute(this.f_96543_, this.f_96544_);
        int mx = tf.localXi(mouseX), my = tf.localYi(mouseY);
        tf.begin(g);
        hits.clear();
        hoverBoss = null;

        RiftMenuFrame.draw(g, GUI_X, FRAME_Y, GUI_W, FRAME_H);

        int hy = 50;
        // nextLine returns the header text and a flag; "1" means a rift can be entered right now
        // and colours the line green.
        String[] next = nextLine();
        KitUi.str(g, this.f_96547_, next[0], GUI_X + 12, KitUi.textoY(hy, 16), "1".equals(next[1]) ? GOOD : TEXT_SECONDARY);
        int now = liveNow();
        if (now >= 0) {
            String t = ClientLang.t("SERVER TIME ") + clock(now);
            KitUi.str(g, this.f_96547_, t, GUI_X + GUI_W - 12 - KitUi.w(this.f_96547_, t), KitUi.textoY(hy, 16), HIGHLIGHT);
        }

        if (entries.isEmpty()) {
            KitUi.strC(g, this.f_96547_, ClientLang.t("NO RIFTS CONFIGURED ON THIS SERVER"), GUI_X + GUI_W / 2, FRAME_Y + FRAME_H / 2 + 3, TEXT_MUTED);
        } else {
            drawCards(g, mx, my, delta);
        }

        KitUi.strC(g, this.f_96547_, ClientLang.t("RIFTS ARE SOLO - ONE RUN PER OPENING - OPENINGS ARE ANNOUNCED IN CHAT"),
                GUI_X + GUI_W / 2, FRAME_Y + FRAME_H - 32, TEXT_MUTED);

        // Drawn after every card, with its own higher z offset, so the popup covers both the cards
        // and the boss models.
        if (hoverBoss != null) drawBossTip(g, hoverBoss, mx, my);
        tf.end(g);
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    private void drawCards(GuiGraphics g, int mx, int my, float delta) {
        // Ceiling division: 4 entries give (4+2)/3 = 2 pages. The clamp keeps page in range after
        // the list shrinks.
        int pages = Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE);
        page = Math.max(0, Math.min(pages - 1, page));
        int cardW = 146;
        int w = cardW - 8;
        int x = GUI_X + 20;
        int y = GUI_Y + 40;
        // End index of the visible slice: on page 1 with 4 entries the loop draws only index 3.
        int last = Math.min(entries.size(), page * PER_PAGE + PER_PAGE);
        for (int i = page * PER_PAGE; i < last; i++) {
            drawCard(g, entries.get(i), icons.get(i), x, y, w, mx, my, delta);
            x += cardW;
        }

        // Arrows show only with more than one page; an arrow with nowhere to go is drawn dark and
        // gets no Hit, so clicking it does nothing.
        if (pages > 1) {
            int ny = y + CARD_H + 8;
            int mid = GUI_X + GUI_W / 2;
            boolean prev = page > 0, next = page < pages - 1;
            KitUi.drawSmallButton(g, this.f_96547_, mid - 70, ny, 22, 14, "<", mx, my, prev ? ACCENT : PANEL_DARK);
            KitUi.drawSmallButton(g, this.f_96547_, mid + 48, ny, 22, 14, ">", mx, my, next ? ACCENT : PANEL_DARK);
            if (prev) hits.add(new Hit(mid - 70, ny, 22, 14, () -> page--));
            if (next) hits.add(new Hit(mid + 48, ny, 22, 14, () -> page++));
            KitUi.strC(g, this.f_96547_, ClientLang.t("PAGE ") + (page + 1) + " / " + pages, mid, KitUi.textoY(ny, 14), TEXT_SECONDARY);
        }
    }

    private void drawCard(GuiGraphics g, OpenRiftMenuS2C.Entry e, ItemStack icon, int x, int y, int w,
                          int mx, int my, float delta) {
        // Status precedence: locked wins over everything, then open and done (CLEARED), then open,
        // then closed; ENTER appears only for an open, permitted, not-yet-done rift.
        int mins = liveMinutes(e.minutes());
        boolean locked = !e.permitted();
        boolean canEnter = e.open() && e.permitted() && !e.done();
        boolean hov = inside(mx, my, x, y, w, CARD_H);
        KitUi.nine(g, hov ? TEX_CARD_SEL : TEX_CARD, x, y, w, CARD_H, 107, 20, 4);

        int cx = x + w / 2;
        // Locked cards lose their tier colour, and the extra gold outline marks rifts that are
        // open and unlocked.
        int ring = locked ? TEXT_MUTED : tierColor(e.tier());

        int bx = cx - 24, by = y + 12;
        g.m_280509_(bx, by, bx + 48, by + 48, PANEL_DARK);
        KitUi.drawBorder(g, bx, by, 48, 48, KitUi.PRETO);
        KitUi.drawBorder(g, bx + 2, by + 2, 44, 44, ring);
        KitUi.drawBorder(g, bx + 3, by + 3, 42, 42, KitUi.shade(ring, 0.6f));
        if (e.open() && !locked) KitUi.drawBorder(g, bx - 1, by - 1, 50, 50, HIGHLIGHT);

        boolean bossHov = inside(mx, my, bx, by, 48, 48);
        drawBoss(g, e, icon, bx, by, locked, bossHov, delta);
        // Only entries with a boss entity id get a tooltip; cards showing only the item icon have
        // none.
        if (bossHov && !e.bossEntity().isEmpty()) hoverBoss = e;

        KitUi.strC(g, this.f_96547_, ClientLang.t("TIME RIFT"), cx, y + 66, TEXT_MUTED);
        KitUi.strC(g, this.f_96547_, shortName(e.name()), cx, y + 76, locked ? TEXT_DIM : BRANCO);
        String tierLabel = tierLabel(e.tier());
        int cw = KitUi.w(this.f_96547_, tierLabel) + 8;
        chip(g, cx - cw / 2, y + 88, tierLabel, ring);

        int cy = y + 106;
        String status; int statusCol;
        if (locked) { status = e.open() ? ClientLang.t("OPEN - LOCKED") : ClientLang.t("LOCKED"); statusCol = BAD; }
        else if (e.open() && e.done()) { status = ClientLang.t("CLEARED"); statusCol = HIGHLIGHT; }
        else if (e.open()) { status = ClientLang.t("OPEN"); statusCol = GOOD; }
        else { status = ClientLang.t("CLOSED"); statusCol = TEXT_DIM; }
        KitUi.strC(g, this.f_96547_, status, cx, cy, statusCol);
        cy += 11;
        // A locked card shows the server's lock reason or a default text, wrapped to the card
        // width minus 16 and cut to two lines; otherwise a negative countdown means ALWAYS OPEN,
        // and open/closed picks whether the countdown is a closing or an opening time.
        if (locked) {
            String why = e.lock().isBlank() ? ClientLang.t("YOU CANNOT ENTER THIS RIFT YET") : e.lock();
            List<String> lines = wrap(why, w - 16);
            for (int i = 0; i < Math.min(2, lines.size()); i++) { KitUi.strC(g, this.f_96547_, lines.get(i), cx, cy, TEXT_SECONDARY); cy += 10; }
        } else if (mins < 0) {
            KitUi.strC(g, this.f_96547_, ClientLang.t("ALWAYS OPEN"), cx, cy, HIGHLIGHT);
        } else {
            KitUi.strC(g, this.f_96547_, (e.open() ? ClientLang.t("CLOSES IN ") : ClientLang.t("OPENS IN ")) + hm(mins), cx, cy, HIGHLIGHT);
        }

        cy = y + 138;
        // The total > 0 check also keeps the fraction from dividing by zero. Example: 2 free of 5
        // gives 0.4 and a green bar; 0 free gives an empty red bar.
        if (e.open() && !locked && e.total() > 0) {
            bar(g, x + 12, cy, w - 24, 7, (float) e.free() / e.total(), e.free() > 0 ? GOOD : BAD);
            KitUi.strC(g, this.f_96547_, e.free() + " / " + e.total() + ClientLang.t(" ROOMS FREE"), cx, cy + 10, TEXT_SECONDARY);
        }

        cy = y + 164;
        KitUi.strC(g, this.f_96547_, ClientLang.t("DAILY AT"), cx, cy, TEXT_MUTED);
        // Greedy line packing: each 12-hour token joins the current line with two spaces unless
        // that would exceed the card width minus 16 and the line already holds something, in which
        // case it starts a new line. Only the first two lines are drawn and later hours are
        // dropped.
        List<String> hours = scheduleTokens(e.schedule());
        if (hours.isEmpty()) {
            KitUi.strC(g, this.f_96547_, ClientLang.t("ALWAYS OPEN"), cx, cy + 10, TEXT_PRIMARY);
        } else {
            List<String> lines = new ArrayList<>();
            StringBuilder line = new StringBuilder();
            for (String hr : hours) {
                String tok = hour12(hr);
                String joined = line.length() == 0 ? tok : line + "  " + tok;
                if (line.length() > 0 && KitUi.w(this.f_96547_, joined) > w - 16) {
                    lines.add(line.toString()); line.setLength(0); line.append(tok);
                } else { line.setLength(0); line.append(joined); }
            }
            if (line.length() > 0) lines.add(line.toString());
            for (int i = 0; i < Math.min(2, lines.size()); i++)
                KitUi.strC(g, this.f_96547_, lines.get(i), cx, cy + 10 + i * 10, TEXT_PRIMARY);
        }

        // Bottom-anchored button, same position on every card.
        int btnX = x + 12, btnY = y + CARD_H - 22, btnW = w - 24, btnH = 16;
        if (canEnter) {
            KitUi.drawSmallButton(g, this.f_96547_, btnX, btnY, btnW, btnH, ClientLang.t("ENTER"), mx, my, ACCENT);
            // The id is copied into a local so the lambda sends this card's rift. After sending,
            // the action calls m_7379_, the same call the click handler makes for clicks outside
            // the window.
            String riftId = e.riftId();
            hits.add(new Hit(btnX, btnY, btnW, btnH, () -> {
                ZenkaiNet.sendToServer(new RiftActionC2S(riftId));
                this.m_7379_();
            }));
        } else {
            // The disabled label and colour follow the same precedence as the status line: LOCKED,
            // then DONE for a cleared open rift, else CLOSED.
            String label = locked ? ClientLang.t("LOCKED") : (e.open() && e.done() ? ClientLang.t("DONE") : ClientLang.t("CLOSED"));
            int col = locked ? BAD : (e.open() && e.done() ? HIGHLIGHT : TEXT_DIM);
            g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, KitUi.PRETO);
            g.m_280509_(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + btnH - 1, PANEL_DARK);
            KitUi.strC(g, this.f_96547_, label, btnX + btnW / 2, KitUi.textoY(btnY, btnH), col);
        }
    }

    private void drawBoss(GuiGraphics g, OpenRiftMenuS2C.Entry e, ItemStack icon, int bx, int by,
                          boolean locked, boolean hovered, float delta) {
        // Without a usable preview entity, the 16-unit item icon is centred in the 48-unit box at
        // offset 24-8.
        LivingEntity entity = e.bossEntity().isEmpty() ? null : preview(e.bossEntity(), e.bossVariant());
        int inner = 48 - 8;
        if (entity == null) {
            g.m_280480_(icon, bx + 24 - 8, by + 24 - 8);
        } else {
            // Span is the larger of m_20206_ and 0.8 × m_20205_, at least 0.6, and the scale fits
            // 90% of it into the 40-unit inner box, clamped to 4..40. Example: 1.8 tall and 0.6
            // wide gives span 1.8 and scale 40/1.8*0.9 = 20; a span of 0.6 gives 60, clamped to
            // 40.
            float span = Math.max(0.6f, Math.max(entity.m_20206_(), entity.m_20205_() * 0.8f));
            int scale = (int) Math.max(4, Math.min(inner, inner / span * 0.9f));
            Minecraft mc = Minecraft.m_91087_();
            // Level time modulo 240 plus the partial tick, times 1.5, gives a full 360-degree turn
            // every 240 ticks (time 100 gives 150 degrees); with no level the model stays at 0.
            // Hovering adds 180 degrees to show the other side.
            float spin = (mc.f_91073_ == null ? 0f : mc.f_91073_.m_46467_() % 240L + delta) * 1.5f;
            if (hovered) spin += 180f;
            // Each angle assigned here takes the same spin value, so the body and head face the
            // same way, and the 0f values keep the model level.
            entity.f_20883_ = spin; entity.f_20884_ = spin; entity.m_146922_(spin);
            entity.f_19859_ = spin; entity.m_146926_(0f); entity.f_19860_ = 0f;
            entity.f_20885_ = spin; entity.f_20886_ = spin;
            Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
            // Scissoring clips the model to the inside of the box border, and the 100 z offset
            // draws it over the box fill; the push/pop and the scissor end at the bottom keep both
            // from leaking into later drawing.
            tf.scissor(g, bx + 1, by + 1, bx + 48 - 1, by + 48 - 1);
            g.m_280168_().m_85836_();
            g.m_280168_().m_85837_(0, 0, 100);
            try {
                InventoryScreen.m_280432_(g, bx + 24, by + 48 - 5, scale, new Vector3f(), pose, null, entity);
            } catch (Throwable t) { PREVIEW.put(e.bossEntity(), null); }
            g.m_280168_().m_85849_();
            g.m_280618_();
        }
        if (locked) g.m_280509_(bx + 4, by + 4, bx + 48 - 4, by + 48 - 4, KitUi.c(0, 0, 0, 150));
    }

    /**
     * Returns null when there is no client level, so the card shows its icon. A level change
     * empties the cache so no entity outlives its level. Unknown ids and entities that are not
     * living are cached as null (non-living ones are passed to m_146870_ first), and the variant
     * is applied only when the entity is first built; a negative variant means none.
     */
    private static LivingEntity preview(String entityId, int variant) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        if (previewLevel != mc.f_91073_) { PREVIEW.clear(); previewLevel = mc.f_91073_; }
        if (PREVIEW.containsKey(entityId)) return PREVIEW.get(entityId);

        LivingEntity out = null;
        try {
            ResourceLocation rl = ResourceLocation.m_135820_(entityId);
            EntityType<?> type = rl == null ? null : BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
            if (type != null) {
                Entity created = type.m_20615_(mc.f_91073_);
                if (created instanceof LivingEntity le) out = le;
                else if (created != null) created.m_146870_();
            }
        } catch (Throwable ignored) { out = null; }
        if (out != null && variant >= 0) applyVariant(out, variant);
        PREVIEW.put(entityId, out);
        return out;
    }

    /**
     * Only entities implementing ITextureVariant get a variant, and any exception is swallowed, so
     * a bad variant leaves the default look.
     */
    private static void applyVariant(LivingEntity entity, int variant) {
        try {
            if (entity instanceof ITextureVariant tv)
                tv.setTextureVariant(variant);
        } catch (Throwable ignored) { /* cosmetic only */ }
    }

    /**
     * Each row holds a label and a value; the title row has a null value and is drawn alone in
     * gold. MIN BP and PHASES rows appear only when above 0 and 1. Width is the widest row (label
     * + 10 + value) plus 12 of padding, and height is 10 per row plus 8.
     */
    private void drawBossTip(GuiGraphics g, OpenRiftMenuS2C.Entry e, int mx, int my) {
        List<String[]> lines = new ArrayList<>();
        String name = e.bossName().replaceAll("\u00a7.", "").trim();
        lines.add(new String[]{ name.isEmpty() ? ClientLang.t("ENEMY") : name, null });
        lines.add(new String[]{ ClientLang.t("HP"), compact(e.bossHp()) });
        lines.add(new String[]{ ClientLang.t("MELEE"), compact(e.bossMelee()) });
        lines.add(new String[]{ ClientLang.t("KI"), compact(e.bossKi()) });
        if (e.minBp() > 0) lines.add(new String[]{ ClientLang.t("MIN BP"), compact(e.minBp()) });
        if (e.phases() > 1) lines.add(new String[]{ ClientLang.t("PHASES"), String.valueOf(e.phases()) });

        int w = 0;
        for (String[] l : lines) {
            int lw = l[1] == null ? KitUi.w(this.f_96547_, l[0]) : KitUi.w(this.f_96547_, l[0]) + 10 + KitUi.w(this.f_96547_, l[1]);
            w = Math.max(w, lw);
        }
        w += 12;
        int h = lines.size() * 10 + 8;
        // The popup sits 10 units right of and below the mouse, clamped to stay inside the frame;
        // near the right edge it slides left rather than overflowing.
        int x = Math.max(GUI_X + 4, Math.min(GUI_X + GUI_W - 4 - w, mx + 10));
        int y = Math.max(FRAME_Y + 16, Math.min(FRAME_Y + FRAME_H - 4 - h, my + 10));
        g.m_280168_().m_85836_();
        // The 400 z offset puts the popup above the boss models drawn at 100.
        g.m_280168_().m_252880_(0, 0, 400);
        g.m_280509_(x, y, x + w, y + h, POPUP_BG);
        KitUi.drawBorder(g, x, y, w, h, ACCENT);
        int ly = y + 5;
        for (int i = 0; i < lines.size(); i++) {
            String[] l = lines.get(i);
            if (l[1] == null) {
                KitUi.str(g, this.f_96547_, l[0], x + 6, ly, HIGHLIGHT);
            } else {
                KitUi.str(g, this.f_96547_, l[0], x + 6, ly, TEXT_DIM);
                KitUi.str(g, this.f_96547_, l[1], x + w - 6 - KitUi.w(this.f_96547_, l[1]), ly, TEXT_PRIMARY);
            }
            ly += 10;
        }
        g.m_280168_().m_85849_();
    }

    /**
     * Width is the text width plus 4 of padding per side, at a fixed height of 11, filled with a
     * darkened copy of the border colour.
     */
    private void chip(GuiGraphics g, int x, int y, String label, int col) {
        int tw = KitUi.w(this.f_96547_, label) + 8;
        g.m_280509_(x, y, x + tw, y + 11, KitUi.darken(col, 150));
        KitUi.drawBorder(g, x, y, tw, 11, col);
        KitUi.str(g, this.f_96547_, label, x + 4, KitUi.textoY(y, 11), col);
    }

    private static void bar(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        g.m_280509_(x, y, x + w, y + h, KitUi.PRETO);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, SECTION_BG);
        // The fraction is clamped to 0..1 over the inner width w-2. Example: the 114-wide room bar
        // at 0.4 fills (int) 44.8 = 44 units; a one-unit lighter strip then tops the filled part.
        int filled = (int) ((w - 2) * Math.max(0f, Math.min(1f, fraction)));
        if (filled > 0) g.m_280509_(x + 1, y + 1, x + 1 + filled, y + h - 1, color);
        if (filled > 0) g.m_280509_(x + 1, y + 1, x + 1 + filled, y + 2, KitUi.shade(color, 1.3f));
    }

    /**
     * The first permitted rift that is open and not done wins at once, in list order. Otherwise
     * the permitted closed rift with the smallest live opening countdown (0 or more) is chosen,
     * and on a tie the earlier one is kept. Open rifts that are done are skipped, because their
     * minutes count down to closing.
     */
    private String[] nextLine() {
        OpenRiftMenuS2C.Entry best = null;
        int bestMin = Integer.MAX_VALUE;
        for (OpenRiftMenuS2C.Entry e : entries) {
            if (!e.permitted()) continue;
            if (e.open() && !e.done())
                return new String[]{ ClientLang.t("OPEN NOW: ") + shortName(e.name()), "1" };
            int m = liveMinutes(e.minutes());
            if (!e.open() && m >= 0 && m < bestMin) { bestMin = m; best = e; }
        }
        if (best == null) return new String[]{ ClientLang.t("NO RIFT AVAILABLE FOR YOU RIGHT NOW"), "0" };
        return new String[]{ ClientLang.t("NEXT FOR YOU: ") + shortName(best.name()) + ClientLang.t(" IN ") + hm(bestMin), "0" };
    }

    /**
     * Strips § formatting pairs and keeps only the text after the first colon: "Tier: Boss"
     * becomes "Boss"; a name without a colon is returned stripped and trimmed.
     */
    private static String shortName(String colored) {
        String plain = colored.replaceAll("\u00a7.", "").trim();
        int i = plain.indexOf(':');
        return i >= 0 ? plain.substring(i + 1).trim() : plain;
    }

    /**
     * Splits on middle dot, comma or slash and keeps only H:MM or HH:MM tokens: "08:00 · 20:30,
     * noon" gives ["08:00", "20:30"]. A null schedule gives an empty list, which the card shows as
     * ALWAYS OPEN.
     */
    private static List<String> scheduleTokens(String schedule) {
        List<String> out = new ArrayList<>();
        if (schedule == null) return out;
        for (String tok : schedule.split("[\u00b7,/]")) {
            String t = tok.trim();
            if (t.matches("\\d{1,2}:\\d{2}")) out.add(t);
        }
        return out;
    }

    /**
     * Tier 1 and 2 map to MEDIUM and HARD; every other value from tierOf falls to EASY, and
     * tierColor follows the same mapping.
     */
    private static String tierLabel(String tier) {
        return switch (RiftPortalEntity.tierOf(tier)) {
            case 1 -> ClientLang.t("MEDIUM");
            case 2 -> ClientLang.t("HARD");
            default -> ClientLang.t("EASY");
        };
    }

    private static int tierColor(String tier) {
        return switch (RiftPortalEntity.tierOf(tier)) {
            case 1 -> KitUi.ROXO;
            case 2 -> KitUi.VERMELHO_CLA;
            default -> KitUi.AZUL_CLARO;
        };
    }

    /** Plain word wrap of a (color-stripped) string to a pixel width, never breaking a word. */
    private List<String> wrap(String s, int maxW) {
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // A word wider than maxW still goes on a line of its own, because a break happens only
        // when the current line is non-empty; a blank input produces no lines.
        for (String word : s.replaceAll("\u00a7.", "").trim().split("\\s+")) {
            String t = cur.length() == 0 ? word : cur + " " + word;
            if (KitUi.w(this.f_96547_, t) > maxW && cur.length() != 0) {
                lines.add(cur.toString()); cur.setLength(0); cur.append(word);
            } else { cur.setLength(0); cur.append(t); }
        }
        if (cur.length() > 0) lines.add(cur.toString());
        return lines;
    }

    /**
     * 125 gives "2H05" and 45 gives "45MIN"; 0 shows as "0MIN".
     */
    private static String hm(int minutes) {
        if (minutes >= 60) return String.format(Locale.US, "%dH%02d", minutes / 60, minutes % 60);
        return minutes + "MIN";
    }

    /**
     * Minute 0 gives "12:00 AM" and 780 gives "1:00 PM", because hour 0 and hour 12 both print as
     * 12.
     */
    private static String clock(int minuteOfDay) {
        int h = minuteOfDay / 60, m = minuteOfDay % 60;
        return String.format(Locale.US, "%d:%02d %s", h % 12 == 0 ? 12 : h % 12, m, h < 12 ? "AM" : "PM");
    }

    /**
     * "20:30" gives "8:30 PM" and "12:00" gives "12 PM", because minutes are dropped when zero.
     * Input that fails to parse is returned unchanged.
     */
    private static String hour12(String hhmm) {
        try {
            String[] p = hhmm.split(":");
            int h = Integer.parseInt(p[0].trim()), m = Integer.parseInt(p[1].trim());
            int h12 = h % 12 == 0 ? 12 : h % 12;
            String suffix = h < 12 ? "AM" : "PM";
            return m == 0 ? h12 + " " + suffix : String.format(Locale.US, "%d:%02d %s", h12, m, suffix);
        } catch (RuntimeException e) { return hhmm; }
    }

    /**
     * Picks the largest suffix that fits, with one decimal: 1,500,000 gives "1.5M". Values under
     * 1000 are truncated to a whole number, so 999.9 shows as "999".
     */
    private static String compact(double v) {
        if (v >= 1e12) return String.format(Locale.US, "%.1fT", v / 1e12);
        if (v >= 1e9) return String.format(Locale.US, "%.1fB", v / 1e9);
        if (v >= 1e6) return String.format(Locale.US, "%.1fM", v / 1e6);
        if (v >= 1e3) return String.format(Locale.US, "%.1fK", v / 1e3);
        return String.valueOf((long) v);
    }

    /**
     * Half-open bounds, the same rule as Hit.contains, so hover tests and clicks agree at the
     * edges.
     */
    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Only the left button is handled here. The transform is recomputed so the mapping matches the
     * current window size, and the hits from the last drawn frame are tested in order; the first
     * match consumes the click. A click outside the frame outline calls m_7379_, and any other
     * click inside the window goes to the base Screen.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        tf.compute(this.f_96543_, this.f_96544_);
        int mx = tf.localXi(mouseX), my = tf.localYi(mouseY);
        for (Hit h : hits) {
            if (h.contains(mx, my)) {
                KitUi.playClick();
                h.action().run();
                return true;
            }
        }
        boolean insideWindow = RiftMenuFrame.contains(mx, my, GUI_X, FRAME_Y, GUI_W, FRAME_H);
        if (!insideWindow) { this.m_7379_(); return true; }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
