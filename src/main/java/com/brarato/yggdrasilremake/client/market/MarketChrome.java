package com.brarato.yggdrasilremake.client.market;

import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Shared chrome for the ZenkaiMarket screens: the raster nimbus frame,
 * per-screen title banner, the header buttons (chat-ads bell + close X),
 * and their hover tooltips.
 *
 * The chat-ads bell reads {@link MarketClientData#adsOn}; clicks are handled
 * via {@link MarketClient#toggleAds}.
 */
final class MarketChrome {
    private MarketChrome() {}

    private static final ResourceLocation BAR = art("orbtrade/bar.png");
    private static final ResourceLocation TOP = art("orbtrade/nimbus-top.png");
    private static final ResourceLocation BOTTOM = art("orbtrade/nimbus-bottom.png");
    private static final ResourceLocation MARKET = art("market/title-market.png");
    private static final ResourceLocation STASH = art("market/title-stash.png");
    private static final ResourceLocation BELL_ON = art("market/bell-on.png");
    private static final ResourceLocation BELL_OFF = art("market/bell-off.png");
    private static final ResourceLocation CLOSE = art("market/close.png");

    private static ResourceLocation art(String name) {
        return new ResourceLocation("zenkaiextra", "textures/gui/" + name);
    }

    /** Header control button size. */
    static final int CONTROL = 18;

    /** How long "Loading preference..." holds before the bell reports that
     *  the server has no preference handler. */
    private static final long ADS_UNAVAILABLE_MS = 4000L;

    /**
     * The raster frame: outer dark border + inner panel, the nimbus clouds
     * above the top and below the bottom, a bar along each edge, and the
     * per-screen title banner centered on top. {@code bannerStash} picks the
     * Stash plaque over the Market one.
     */
    static void frame(GuiGraphics g, int x, int y, int w, int h, boolean bannerStash) {
        // Both colours are opaque ARGB; 0xFF322D25 is also the outline of each header control, so
        // the frame and the buttons share one border tone.
        int BORDER_DARK = 0xFF322D25;
        int FILL_DARK = 0xFF12110F;

        // Outer dark border and inner panel fill.
        g.m_280509_(x, y, x + w, y + h, BORDER_DARK);
        // Insetting by 1 on every side leaves a 1px ring of BORDER_DARK; w and h must be at least
        // 2 for the inner panel to have any area.
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, FILL_DARK);

        // Nimbus cloud 41x21 at the top-right corner, the top bar under it,
        // the bottom bar and the lower cloud at the bottom-left.
        g.m_280163_(TOP, x + w - 32, y - 30, 0, 0, 41, 21, 41, 21);
        // The top bar overhangs the panel by 4px on each side and spans y-18 to y+4, so it covers
        // the panel's top 4px.
        bar(g, x - 4, y - 18, w + 8, 22);
        // The bottom bar spans y+h-3 to y+h+15, overlapping the last 3px of the panel.
        bar(g, x - 4, y + h - 3, w + 8, 18);
        g.m_280163_(BOTTOM, x - 12, y + h - 2, 0, 0, 41, 21, 41, 21);

        ResourceLocation banner = bannerStash ? STASH : MARKET;
        // Centres the 130px banner: for w = 200 it starts at x + 35. With w below 130 the offset
        // goes negative and the banner overhangs the left edge.
        g.m_280163_(banner, x + (w - 130) / 2, y - 30, 0, 0, 130, 34, 130, 34);
    }

    /** Left X of the chat-ads bell button, left of the close X near the
     *  panel's top-right corner. */
    static int bellX(int guiLeft, int guiW) {
        // 46 = 24 (close offset) + 4px gap + 18 (CONTROL), so the bell ends 4px before the close
        // X.
        return guiLeft + guiW - 46;
    }

    /** Left X of the close X button, near the panel's top-right corner. */
    static int closeX(int guiLeft, int guiW) {
        // The close X spans guiW-24 to guiW-6, leaving 6px to the panel's right edge.
        return guiLeft + guiW - 24;
    }

    /** Right-aligned text X that clears both controls. */
    static int headerTextRight(int guiLeft, int guiW) {
        // 56 keeps a 10px gap before the bell at guiW-46.
        return guiLeft + guiW - 56;
    }

    /** Whether the bell accepts clicks (loaded and no toggle in flight). */
    static boolean bellEnabled() {
        return MarketClientData.adsOn != null && !MarketClientData.adsBusy;
    }

    /**
     * Draws the chat-ads bell (ON/OFF, dimmed while loading or updating).
     * Returns true when hovered; the tooltip comes from {@link #bellTooltip}
     * and is drawn separately.
     */
    static boolean bell(GuiGraphics g, int x, int y, int mx, int my) {
        // The busy timeout is checked here, so it only expires while the bell is being drawn.
        MarketClientData.tickAds();
        // Boolean.TRUE.equals shows the OFF icon while adsOn is still null, without unboxing it.
        boolean on = Boolean.TRUE.equals(MarketClientData.adsOn);
        return control(g, x, y, on ? BELL_ON : BELL_OFF, mx, my, bellEnabled());
    }

    /** Draws the close X button with the shared button look; returns true
     *  when hovered (tooltip from {@link #closeTooltip}). */
    static boolean close(GuiGraphics g, int x, int y, int mx, int my) {
        return control(g, x, y, CLOSE, mx, my, true);
    }

    private static boolean control(GuiGraphics g, int x, int y, ResourceLocation icon,
                                   int mx, int my, boolean enabled) {
        // Half-open bounds: the hit area is exactly the 18x18 box, and x + CONTROL is already
        // outside it.
        boolean hover = mx >= x && mx < x + CONTROL && my >= y && my < y + CONTROL;
        g.m_280509_(x, y, x + CONTROL, y + CONTROL, 0xFF322D25);
        g.m_280509_(x + 1, y + 1, x + CONTROL - 1, y + CONTROL - 1,
                hover && enabled ? 0xFF282217 : 0xFF211E18);
        if (!enabled) {
            RenderSystem.enableBlend(); // the alpha is the disabled state
            // Dims the icon to 45% alpha. It must be set before the icon is drawn and reset right
            // after, or everything drawn later stays dimmed.
            g.m_280246_(1f, 1f, 1f, 0.45f);
        }
        // The 9x9 icon sits 4px from the left and top of the 18px box, leaving 5px on the right
        // and bottom.
        g.m_280163_(icon, x + 4, y + 4, 0, 0, 9, 9, 9, 9);
        if (!enabled) {
            g.m_280246_(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        }
        return hover;
    }

    /** Tooltip lines for the chat-ads bell, depending on its state. */
    static List<Component> bellTooltip(long openedAt) {
        List<Component> lines = new ArrayList<>();
        Boolean on = MarketClientData.adsOn;
        if (on == null) {
            // Give the server a moment to answer before calling it unavailable.
            if (System.currentTimeMillis() - openedAt < ADS_UNAVAILABLE_MS) {
                lines.add(yellow("Loading preference..."));
            } else {
                lines.add(yellow("Market chat ads: ").m_7220_(white("unavailable")));
                lines.add(yellow("This server does not support it yet."));
            }
            return lines;
        }
        // This check comes after the null check; toggleAds never sets adsBusy while adsOn is null.
        if (MarketClientData.adsBusy) {
            lines.add(yellow("Updating preference..."));
            return lines;
        }
        lines.add(yellow("Market chat ads: ").m_7220_(white(on ? "ON" : "OFF")));
        lines.add(yellow("Click to ").m_7220_(white(on ? "disable" : "enable")));
        lines.add(yellow("Market chat ads."));
        // The failure line is added below the normal lines, which still show the last confirmed
        // value.
        if (MarketClientData.adsFailed) {
            lines.add(Component.m_237113_(ClientLang.t("Could not save it. Try again."))
                    .m_130940_(ChatFormatting.RED));
        }
        return lines;
    }

    /** Tooltip lines for the close X. */
    static List<Component> closeTooltip() {
        return List.of(yellow("Close"));
    }

    private static MutableComponent yellow(String s) {
        return Component.m_237113_(ClientLang.t(s)).m_130940_(ChatFormatting.YELLOW);
    }

    private static MutableComponent white(String s) {
        return Component.m_237113_(ClientLang.t(s)).m_130940_(ChatFormatting.WHITE);
    }

    // The raster bar is 267x23: drawn as two 6px end caps plus the
    // stretched 255px middle, so it fits any width.
    private static void bar(GuiGraphics g, int x, int y, int w, int h) {
        // The source is 267 = 6 + 255 + 6 wide. The middle part is stretched to w - 12, so w must
        // be at least 12; frame passes w + 8.
        g.m_280411_(BAR, x, y, 6, h, 0, 0, 6, 23, 267, 23);
        g.m_280411_(BAR, x + 6, y, w - 12, h, 6, 0, 255, 23, 267, 23);
        g.m_280411_(BAR, x + w - 6, y, 6, h, 261, 0, 6, 23, 267, 23);
    }
}
