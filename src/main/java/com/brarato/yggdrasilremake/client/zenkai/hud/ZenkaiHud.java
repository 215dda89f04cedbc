package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.invasao.ClientInvasao;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.planets.PlanetsDimension;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/**
 * HUD persistente CENTRALIZADO no topo da tela (chips arredondados):
 * relógio ET, ícone do clima/ciclo, dinheiro e TP.
 *
 * <p>Ocultado enquanto a barra de dungeon está ativa
 * (ZenkaiDungeonHud.isActive), entre outros casos. Dinheiro/claims/TP vêm
 * do servidor (HudSyncS2C); relógio/clima são client-side.
 */
public final class ZenkaiHud {

    private ZenkaiHud() {}

    // Ícones pequenos (texturas 16x16, desenhados em 8px).
    private static final ResourceLocation ICON_CLOCK  = new ResourceLocation("zenkaismp", "textures/gui/icon_clock.png");
    private static final ResourceLocation ICON_SUN    = new ResourceLocation("zenkaismp", "textures/gui/icon_sun.png");
    private static final ResourceLocation ICON_MOON   = new ResourceLocation("zenkaismp", "textures/gui/icon_moon.png");
    private static final ResourceLocation ICON_SUNSET = new ResourceLocation("zenkaismp", "textures/gui/icon_sunset.png");
    private static final ResourceLocation ICON_RAIN   = new ResourceLocation("zenkaismp", "textures/gui/icon_rain.png");
    private static final ResourceLocation ICON_STORM  = new ResourceLocation("zenkaismp", "textures/gui/icon_storm.png");
    private static final ResourceLocation ICON_COIN   = new ResourceLocation("zenkaismp", "textures/gui/icon_coin.png");
    private static final ResourceLocation ICON_TP     = new ResourceLocation("zenkaismp", "textures/gui/icon_tp.png");

    /**
     * The zone and US pattern are fixed regardless of player locale, giving text like "3:07 PM".
     */
    private static final ZoneId ZONE = ZoneId.of("America/New_York");
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    // Dados server-sync (-1 = ainda não recebido).
    private static volatile long money = -1;
    private static volatile int claims = -1;
    private static volatile double tp = -1;

    /** Aplicado pelo {@link com.brarato.yggdrasilremake.common.zenkai.net.HudSyncS2C}. */
    public static void accept(com.brarato.yggdrasilremake.common.zenkai.net.HudSyncS2C msg) {
        money = msg.money;
        claims = msg.claims;
        tp = msg.tp;
    }

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("zenkai_hud", (gui, graphics, partialTick, screenWidth, screenHeight)
                -> render(graphics, screenWidth, partialTick));
    }

    private record Chip(ResourceLocation icon, String text, int color) {}

    /**
     * True quando a barra centralizada do HUD deve estar visível: em jogo,
     * sem invasão, sem barra de dungeon, sem boss bar ocupando o topo, fora
     * da galáxia e fora da dimensão dos planetas.
     */
    public static boolean barraVisivel(Minecraft mc) {
        // The world/player check must come first; the dimension check below dereferences the
        // world. These checks mirror render() and must stay in step with it.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;
        if (ClientInvasao.ativo()) return false; // invasão ocupa o topo
        if (mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return false;
        if (mc.f_91066_.f_92099_.m_90857_()) return false; // tab
        if (ZenkaiDungeonHud.isActive()) return false; // barra de dungeon ocupa o topo
        if (TopoDaTela.ocupadoPorBossBar()) return false; // boss bar
        if (com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState.inGalaxy(mc)) return false; // galáxia
        return !PlanetsDimension.isPlanets(mc.f_91073_.m_46472_()); // fora da dimensão dos planetas
    }

    private static void render(GuiGraphics graphics, int screenWidth, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // Must stay first: the dimension check and worldIcon both dereference the world.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
        if (mc.f_91066_.f_92099_.m_90857_()) return; // não vaza atrás da lista de jogadores (Tab)
        if (ZenkaiDungeonHud.isActive()) return;   // barra de dungeon ocupa o topo
        if (ClientInvasao.ativo()) return;         // invasão ocupa o topo central
        if (TopoDaTela.ocupadoPorBossBar()) return; // boss bar ocupa o centro
        if (com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState.inGalaxy(mc)) return; // galáxia
        if (PlanetsDimension.isPlanets(mc.f_91073_.m_46472_())) return; // dimensão dos planetas

        Font font = mc.f_91062_;

        List<Chip> chips = new ArrayList<>(4);
        chips.add(new Chip(ICON_CLOCK, TIME_FORMAT.format(ZonedDateTime.now(ZONE)), 0xFFFFE082));
        chips.add(new Chip(worldIcon(mc), "", 0xFFFFFFFF)); // ícone-only
        if (money >= 0) chips.add(new Chip(ICON_COIN, compact(money) + "$", 0xFF7CE87C));
        if (tp >= 0) chips.add(new Chip(ICON_TP, compact(tp) + ClientLang.t(" TP"), 0xFF7CE8E0));

        // Largura total (chips gap 4), centralizado; conteúdo com padding 3/4.
        int chipH = 14, gap = 4, padL = 3, padIconText = 2, padR = 4, iconSize = 8;
        int total = 0;
        int[] widths = new int[chips.size()];
        for (int i = 0; i < chips.size(); i++) {
            String text = chips.get(i).text();
            // An icon-only chip is a 14 px square. A text chip is text width + 17 (3 + 8 + 2 + 4).
            widths[i] = text.isEmpty() ? chipH
                    : padL + iconSize + padIconText + font.m_92895_(text) + padR;
            // The gap goes only between chips: widths 50, 14 and 40 give 104 + 8 = 112.
            total += widths[i] + (i > 0 ? gap : 0);
        }
        int x = (screenWidth - total) / 2;
        int y = 3;
        for (int i = 0; i < chips.size(); i++) {
            Chip chip = chips.get(i);
            fillRounded(graphics, x, y, widths[i], chipH, 0xB00E1220); // TRACK_NAVY
            fillRounded(graphics, x, y, widths[i], 2, 0x28FFFFFF);    // brilho sutil
            // 16x16 texture scaled into an 8x8 square, vertically offset (14 - 8) / 2 = 3.
            graphics.m_280411_(chip.icon(), x + padL, y + (chipH - iconSize) / 2, iconSize, iconSize,
                    0, 0, 16, 16, 16, 16);
            if (!chip.text().isEmpty()) {
                graphics.m_280056_(font, chip.text(), x + padL + iconSize + padIconText,
                        y + (chipH - 8) / 2 + 1, chip.color(), true);
            }
            x += widths[i] + gap;
        }
        // chip do DballsTrackHud, à direita desta barra.
        DballsTrackHud.chipNaBarra(graphics, x - gap, y, chipH, screenWidth, partialTick);
    }

    /** Ícone por hora de jogo (client) + storm/rain (sync nativo). */
    private static ResourceLocation worldIcon(Minecraft mc) {
        // Storm is checked before rain, so it takes precedence.
        if (mc.f_91073_.m_46470_()) return ICON_STORM;
        if (mc.f_91073_.m_46471_()) return ICON_RAIN;
        // Day-time bands: 12000-13799 sunset, 13800-22199 moon, 22200-23999 sunset again, 0-11999
        // sun.
        long t = mc.f_91073_.m_46468_() % 24000L;
        if (t >= 12000 && t < 13800) return ICON_SUNSET; // entardecer
        if (t >= 13800 && t < 22200) return ICON_MOON;   // noite
        if (t >= 22200) return ICON_SUNSET;              // amanhecer
        return ICON_SUN;                                 // dia
    }

    /** 1234 -> 1.2k, 1234567 -> 1.2M (mantém valores pequenos inteiros). */
    private static String compact(double v) {
        // Truncates below 1000: 999.9 gives "999".
        if (v < 1000) return Long.toString((long) v);
        String[] units = {"k", "M", "B", "T", "Q"};
        int i = 0;
        double n = v / 1000.0;
        // Stops at "Q"; larger values keep growing in n, so 1e18 gives "1000Q".
        while (Math.round(n) >= 1000 && i < units.length - 1) {
            n /= 1000;
            i++;
        }
        // From 100 upward the decimal is dropped: 123456 gives "123k", 1234 gives "1.2k".
        return String.format(Locale.US, n >= 100 ? "%.0f%s" : "%.1f%s", n, units[i]);
    }

    /** Fill "arredondado" via strips (cantos chanfrados) — mesmo truque da barra de dungeon. */
    static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        if (w < 8 || h < 8) {
            g.m_280509_(x, y, x + w, y + h, color);
            return;
        }
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }
}
