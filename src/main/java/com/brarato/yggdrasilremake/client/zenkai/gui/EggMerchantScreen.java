/*
 * Shows a paged grid of spawn-egg offers from an OpenMobShopS2C packet, builds each egg's price
 * tooltip, and sends a MobShopBuyC2S when an egg cell is clicked. All drawing and hit-testing
 * happen in a 280x200 logical space: geometry() derives a scale and offset from the window, render
 * applies them as a pose transform, and localX/localY undo them so mouse positions can be tested
 * against the same Rect constants. The current page and the shared data decide which eggs map to
 * the 36 cells, and setData keeps that page valid when new data arrives.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.MobShopBuyC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenMobShopS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Egg Merchant — mesmo frame orange-pixel do Mob Shop: troca materiais ou dinheiro
 * por spawn eggs. Cada caixa mostra o ovo e, no tooltip, o que ele custa.
 *
 * Desenha em coordenadas lógicas 280x200, escaladas e centralizadas na janela real.
 */
public class EggMerchantScreen extends Screen {

    private static final int WIDTH = 280;
    private static final int HEIGHT = 200;
    private static final ResourceLocation BAR = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/bar.png");
    private static final ResourceLocation TITLE_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/mobshop/title-eggmerchant.png");
    private static final ResourceLocation NIMBUS_TOP_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation NIMBUS_BOTTOM_TEXTURE = new ResourceLocation("zenkaiextra", "textures/gui/orbtrade/nimbus-bottom.png");
    private static final Rect HEADER = new Rect(-4, 0, 288, 30);
    private static final Rect FOOTER_BAR = new Rect(-4, 194, 288, 18);
    private static final Rect TITLE = new Rect(55, -12, 170, 34);
    private static final Rect NIMBUS_TOP = new Rect(248, -12, 41, 21);
    private static final Rect NIMBUS_BOTTOM = new Rect(-12, 195, 41, 21);
    private static final Rect CLOSE = new Rect(253, 32, 16, 16);

    /**
     * The grid is 9x4 cells of 24 px with 4 px gaps, so each cell steps 28 px and one page holds
     * 36 eggs.
     */
    private static final int COLS = 9;
    private static final int ROWS = 4;
    private static final int POR_PAGINA = COLS * ROWS;
    private static final int CELL = 24;
    private static final int GAP = 4;
    private static final int GRID_X = 16;
    private static final int GRID_Y = 52;
    private static final int CONTROLS_Y = 168;
    private static final Rect PREVIOUS = new Rect(GRID_X, CONTROLS_Y, CELL, 20);
    private static final Rect INFO = new Rect(128, CONTROLS_Y, CELL, 20);
    /**
     * Works out to x 240, so NEXT's right edge (264) lines up with the grid's right edge: 16 +
     * 9*28 - 4.
     */
    private static final Rect NEXT = new Rect(GRID_X + COLS * (CELL + GAP) - GAP - CELL, CONTROLS_Y, CELL, 20);

    private OpenMobShopS2C data;
    /**
     * Icon stacks cached by "itemId#quantity" and reused across frames; entries are never removed.
     */
    private final Map<String, ItemStack> icones = new HashMap<>();
    private final ItemStack livro = new ItemStack(Items.f_42517_);
    /**
     * Zero-based page index, kept within 0..paginas()-1.
     */
    private int pagina;
    private float uiScale = 1.0F;
    private float winX;
    private float winY;

    public EggMerchantScreen(OpenMobShopS2C data) {
        super(Component.m_237113_("Egg Merchant"));
        this.data = data;
    }

    /** Troca os dados exibidos mantendo a página dentro do novo total. */
    public void setData(OpenMobShopS2C novo) {
        this.data = novo;
        // Clamps the old page into the new range, e.g. page 2 with a new list of 40 eggs (2 pages)
        // becomes page 1.
        this.pagina = Math.max(0, Math.min(pagina, paginas() - 1));
    }
    /* Não pausa o jogo. */
    @Override
    public boolean m_7043_() { return false; }

    private int paginas() {
        // Ceiling division with a floor of one page: 37 eggs give (37+35)/36 = 2 pages, and an
        // empty list still gives 1.
        return Math.max(1, (data.ovos.size() + POR_PAGINA - 1) / POR_PAGINA);
    }
    private void geometry() {
        // Scale is capped at 1 and only shrinks; 304 and 232 are the logical size plus 24 and 32,
        // after 32 is taken from each window side. A 336x264 window gives scale 1 and offset (28,
        // 32); a window 184 wide gives 0.5 across.
        uiScale = Math.max(0.01F, Math.min(1.0F, Math.min(((float) this.f_96543_ - 32.0F) / 304.0F, ((float) this.f_96544_ - 32.0F) / 232.0F)));
        this.winX = ((float) this.f_96543_ - (float) WIDTH * uiScale) / 2.0F;
        this.winY = ((float) this.f_96544_ - (float) HEIGHT * uiScale) / 2.0F;
    }
    /**
     * Inverse of the render transform (translate by winX/winY, then scale), so geometry() must run
     * first or stale values are used.
     */
    private double localX(double x) { return (x - this.winX) / (double) uiScale; }
    private double localY(double y) { return (y - this.winY) / (double) uiScale; }
    private static Rect casa(int i) {
        // Cell 10 lies in column 1, row 1, so its rectangle starts at (44, 80).
        return new Rect(GRID_X + (i % COLS) * (CELL + GAP), GRID_Y + (i / COLS) * (CELL + GAP), CELL, CELL);
    }

    private OpenMobShopS2C.Ovo ovoDa(int i) {
        int idx = pagina * POR_PAGINA + i;
        // Returns null for -1 (no cell under the mouse) and for cells past the list end on the
        // last page.
        return (i < 0 || i >= POR_PAGINA || idx >= data.ovos.size()) ? null : data.ovos.get(idx);
    }

    private int casaSob(double mx, double my) {
        for (int i = 0; i < POR_PAGINA; i++) if (casa(i).contains(mx, my)) return i;
        return -1;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g, mouseX, mouseY, partialTick); // escurece o mundo (matrix ainda em unidades de tela)
        geometry();
        double mx = localX(mouseX), my = localY(mouseY);
        g.m_280168_().m_85836_();
        // Translate then scale, so logical coordinates are multiplied by uiScale before the window
        // offset is added.
        g.m_280168_().m_252880_(this.winX, this.winY, 0.0F);
        g.m_280168_().m_85841_(uiScale, uiScale, 1.0F);
        frame(g);
        g.m_280163_(TITLE_TEXTURE, TITLE.x(), TITLE.y(), 0, 0, TITLE.w(), TITLE.h(), TITLE.w(), TITLE.h());
        // Width limit is the space from x 16 up to 6 px before the close button (231 logical px)
        // at 0.70 scale.
        OrangePixelUi.text(g, this.f_96547_, OrangePixelUi.fit(this.f_96547_, ClientLang.t(sobre()), CLOSE.x() - 16 - 6, 0.70F), 16.0F, 38.0F, 0.70F, 0xFFA99D8A);
        OrangePixelUi.close(g, CLOSE.x(), CLOSE.y(), CLOSE.w(), CLOSE.contains(mx, my));

        int sob = casaSob(mx, my);
        for (int i = 0; i < POR_PAGINA; i++) {
            Rect r = casa(i);
            OpenMobShopS2C.Ovo o = ovoDa(i);
            // Empty cells never highlight, even under the mouse.
            boolean hover = o != null && i == sob;
            g.m_280509_(r.x(), r.y(), r.right(), r.bottom(), hover ? 0xFF863D06 : 0xFF322D25);
            g.m_280509_(r.x() + 1, r.y() + 1, r.right() - 1, r.bottom() - 1, hover ? 0xFF2C2216 : 0xFF1C1914);
            if (o != null) {
                ItemStack icone = icone(o.itemId(), o.quantidade());
                // Drawn with a 4 px inset so a 16 px item icon sits centred in the 24 px cell.
                g.m_280480_(icone, r.x() + 4, r.y() + 4);
                g.m_280370_(this.f_96547_, icone, r.x() + 4, r.y() + 4);
            }
        }

        controle(g, INFO, INFO.contains(mx, my));
        g.m_280480_(livro, INFO.x() + 4, INFO.y() + 2);
        // Arrows appear only when a page exists in that direction; the click handler tests the
        // same conditions.
        if (pagina > 0) { controle(g, PREVIOUS, PREVIOUS.contains(mx, my)); seta(g, PREVIOUS, false); }
        if (pagina < paginas() - 1) { controle(g, NEXT, NEXT.contains(mx, my)); seta(g, NEXT, true); }
        if (paginas() > 1) OrangePixelUi.text(g, this.f_96547_, (pagina + 1) + "/" + paginas(), INFO.right() + 6, INFO.y() + 7, 0.8F, 0xFFA99D8A);
        // The pose is popped before the tooltip, so the tooltip is drawn at the raw screen mouse
        // position, unscaled.
        g.m_280168_().m_85849_();

        List<Component> dica = dica(sob, mx, my);
        if (!dica.isEmpty()) g.m_280666_(this.f_96547_, dica, mouseX, mouseY);
    }

    private String sobre() {
        // One money-priced egg anywhere in the list is enough to show the money wording.
        return data.ovos.stream().anyMatch(o -> o.zeni() > 0L)
                ? "§7Spawn eggs are paid with your money."
                : "§7Trade the materials each mob drops for its spawn egg.";
    }
    private static void controle(GuiGraphics g, Rect r, boolean hover) {
        OrangePixelUi.button(g, r.x(), r.y(), r.w(), r.h(), true, hover, false);
    }
    private static void seta(GuiGraphics g, Rect r, boolean direita) {
        int cx = r.x() + r.w() / 2, cy = r.y() + r.h() / 2;
        for (int k = 0; k < 5; k++) {
            int x = direita ? cx - 2 + k : cx + 2 - k;
            // Each of the five steps draws a 2-px block above and below centre, moving one pixel
            // across per step to form a chevron; direita flips the x direction.
            g.m_280509_(x, cy - 4 + k, x + 2, cy - 3 + k, 0xFFFC9C00);
            g.m_280509_(x, cy + 4 - k, x + 2, cy + 5 - k, 0xFFFC9C00);
        }
    }
    private List<Component> dica(int sob, double mx, double my) {
        List<Component> out = new ArrayList<>();
        OpenMobShopS2C.Ovo o = ovoDa(sob);
        if (o != null) {
            out.add(icone(o.itemId(), o.quantidade()).m_41786_());
            // da ends true only if the player can pay; an egg with no zeni price and an empty
            // material list counts as affordable.
            boolean da = true;
            if (o.zeni() > 0L) {
                /* Ovo pago com o próprio saldo. */
                da = data.saldo >= o.zeni();
                out.add(Component.m_237113_(ClientLang.t("§7Price:") + " §a" + dinheiro(o.zeni())));
                // A negative balance leaves out the "you have" line, though affordability still
                // compares against it.
                if (data.saldo >= 0) out.add(Component.m_237113_("§8(" + ClientLang.t("you have ") + dinheiro(data.saldo) + ")"));
            } else {
                out.add(Component.m_237113_(ClientLang.t("§7Price:")));
                for (OpenMobShopS2C.Preco p : o.preco()) {
                    // Each material line is ticked or crossed on its own, and any single shortfall
                    // turns da false.
                    boolean ok = p.tem() >= p.precisa();
                    da &= ok;
                    out.add(Component.m_237113_((ok ? "§a✔ " : "§c✘ ") + "§f" + p.precisa() + "x " + icone(p.itemId(), 1).m_41786_().getString()
                            + " §8(" + ClientLang.t("you have ") + p.tem() + ")"));
                }
            }
            out.add(Component.m_237119_());
            out.add(Component.m_237113_(da ? ClientLang.t("§eLeft click: buy 1  §8|  §eRight click: buy 8")
                    : ClientLang.t(o.zeni() > 0 ? "§cYou don't have enough money yet." : "§cYou don't have the materials yet.")));
        } else if (INFO.contains(mx, my)) {
            out.add(Component.m_237113_(ClientLang.t("§6Egg Merchant")));
            // With a mix of money and material eggs, both explanations are listed.
            if (data.ovos.stream().anyMatch(e -> e.zeni() > 0L))
                out.add(Component.m_237113_(ClientLang.t("§7Spawn eggs are paid with your money.")));
            if (data.ovos.stream().anyMatch(e -> e.zeni() <= 0L)) {
                out.add(Component.m_237113_(ClientLang.t("§7Trade the materials each mob drops for its spawn egg.")));
                out.add(Component.m_237113_(ClientLang.t("§7Only your main inventory counts.")));
            }
            out.add(Component.m_237113_(ClientLang.t("§cSpawn eggs can't be used on spawners.")));
        } else if (pagina > 0 && PREVIOUS.contains(mx, my)) out.add(Component.m_237113_(ClientLang.t("§ePrevious page")));
        else if (pagina < paginas() - 1 && NEXT.contains(mx, my)) out.add(Component.m_237113_(ClientLang.t("§eNext page")));
        return out;
    }

    /** Formata como "$x,xxx". */
    private static String dinheiro(long v) {
        // Locale.US fixes the comma as separator, so 1234567 becomes "$1,234,567" whatever the
        // default locale.
        return "$" + String.format(Locale.US, "%,d", v);
    }

    private void frame(GuiGraphics g) {
        g.m_280509_(0, 0, WIDTH, HEIGHT, 0xFF322D25);
        g.m_280509_(1, 1, WIDTH - 1, HEIGHT - 1, 0xFF12110F);
        cloud(g, NIMBUS_TOP_TEXTURE, NIMBUS_TOP);
        orangeBar(g, HEADER);
        orangeBar(g, FOOTER_BAR);
        cloud(g, NIMBUS_BOTTOM_TEXTURE, NIMBUS_BOTTOM);
    }

    private void orangeBar(GuiGraphics g, Rect r) {
        // Stretches the bar horizontally in three slices of the 267x23 texture: fixed 6 px left
        // and right caps and a 255 px middle stretched to w-12 (276 px for the 288-wide header).
        g.m_280411_(BAR, r.x(), r.y(), 6, r.h(), 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, r.x() + 6, r.y(), r.w() - 12, r.h(), 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, r.right() - 6, r.y(), 6, r.h(), 261, 0, 6, 23, 267, 23);
    }

    private void cloud(GuiGraphics g, ResourceLocation texture, Rect r) {
        g.m_280163_(texture, r.x(), r.y(), 0, 0, r.w(), r.h(), r.w(), r.h());
    }

    private ItemStack icone(String itemId, int quantidade) {
        return icones.computeIfAbsent(itemId + "#" + quantidade, k -> {
            ResourceLocation rl = ResourceLocation.m_135820_(itemId);
            Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
            // An id that does not parse, is absent, or resolves to Items.f_41852_ shows
            // Items.f_42521_ instead; the count is raised to at least 1.
            return new ItemStack(item == null || item == Items.f_41852_ ? Items.f_42521_ : item, Math.max(1, quantidade));
        });
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 && button != 1) return super.m_6375_(mouseX, mouseY, button);
        // Recomputed here because a click can arrive after a resize before the next render.
        geometry();
        double x = localX(mouseX), y = localY(mouseY);
        OpenMobShopS2C.Ovo o = ovoDa(casaSob(x, y));
        // Both buttons buy from an egg cell; the flag is true for the right button, which the
        // tooltip describes as buying 8.
        if (o != null) { clique(); ZenkaiNet.sendToServer(new MobShopBuyC2S(o.id(), button == 1)); return true; }
        // Close and paging react to the left button only; any other button falls through to the
        // parent.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        if (CLOSE.contains(x, y)) { this.m_7379_(); return true; }
        if (pagina > 0 && PREVIOUS.contains(x, y)) { pagina--; clique(); return true; }
        if (pagina < paginas() - 1 && NEXT.contains(x, y)) { pagina++; clique(); return true; }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private static void clique() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    private record Rect(int x, int y, int w, int h) {
        int right() { return x + w; }
        int bottom() { return y + h; }
        /**
         * Half-open bounds: the right and bottom edges are outside, so neighbouring rects never
         * both match one point.
         */
        boolean contains(double px, double py) { return px >= x && px < right() && py >= y && py < bottom(); }
    }
}
