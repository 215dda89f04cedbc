package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.ClientFormGates;
import com.brarato.yggdrasilremake.client.zenkai.ZenkaiKeys;
import com.brarato.yggdrasilremake.client.zenkai.invasao.ClientInvasao;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.TrackerSyncS2C;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * HUD de missoes no canto da tela: paineis Story/Side/Missoes e o icone do livro com a tecla
 * do menu de missoes. Em dungeon so o livro aparece.
 * Cancela o tracked_quest_hud do DMZ enquanto o nosso esta ativo.
 */
public final class ZenkaiTrackerHud {

    private ZenkaiTrackerHud() {}

    // icones do pack (assets/zenkaismp/textures/gui/...)
    private static final ResourceLocation ICON_BOOK =
            new ResourceLocation("zenkaismp", "textures/gui/icon_book.png");
    private static final ResourceLocation ICON_KEY =
            new ResourceLocation("zenkaismp", "textures/gui/icon_key.png");

    // dimensoes do painel
    private static final int PANEL_W = 138;
    private static final int TEXT_W  = 128;
    private static final int LINE_H  = 10;

    // paleta (ARGB)
    private static final int BODY_BG        = 0x900A0E20;
    private static final int HEADER_RED     = 0xE8B22B2B;   // STORY QUEST
    private static final int HEADER_BLUE    = 0xE82858B8;   // SIDE QUEST
    private static final int HEADER_YELLOW  = 0xE8BC8E14;   // MISSOES
    /** Texto das secoes do tracker (Story/Side/Mission). */
    private static final int TEXT_NEUTRAL   = 0xFFE8EDFF;
    private static final int TEXT_OK        = 0xFF6BE86B;   // concluida
    private static final int TEXT_FAIL      = 0xFFFF6666;
    private static final int TEXT_GOLD      = 0xFFFFD24A;
    private static final int TEXT_TITLE     = 0xFFFFFFFF;
    private static final int TEXT_DONE_DIM  = 0xFFB9C2DC;
    /** Ultimo TrackerSyncS2C recebido. null = ficar escondido. */
    private static volatile TrackerSyncS2C data = null;

    /** Aviso de missao: desenha o "!" vermelho sobre o icone do livro. */
    private static volatile boolean badge = false;
    /** Ja abriu o menu de missoes nesta sessao? Enquanto nao, mostra a dica ao lado do livro. */
    private static volatile boolean menuOpened = false;

    public static void accept(TrackerSyncS2C msg) {
        data = msg;
    }

    /** Liga/desliga o "!" de missao. */
    public static void setBadge(boolean show) {
        badge = show;
    }

    /** O jogador abriu o menu: a dica some pelo resto da sessao. */
    public static void markMenuOpened() {
        menuOpened = true;
    }

    /** Acesso leve ao ultimo sync para o GPS (ZenkaiWaypointRenderer). */
    static TrackerSyncS2C current() {
        return data;
    }

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // acima de todos os overlays
        event.registerAboveAll("zenkai_tracker", (gui, g, partialTick, screenWidth, screenHeight) ->
                render(g, screenWidth, screenHeight));
    }

    /** Novo login: zera o estado da sessao anterior. */
    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Clearing the state on login stops the previous session's panels and badge from showing,
        // and brings the menu hint back.
        data = null;
        badge = false;
        menuOpened = false;
        ClientFormGates.clear();
    }

    /** Enquanto o nosso tracker tem o que mostrar, cancela o tracked_quest_hud do DMZ (evita HUD duplicado). */
    @SubscribeEvent
    public static void onOverlayPre(RenderGuiOverlayEvent.Pre e) {
        // Cancelling only while data is set or the dungeon HUD is active means the other quest HUD
        // stays visible whenever this one would draw nothing.
        if (data == null && !ZenkaiDungeonHud.isActive()) return;
        ResourceLocation id = e.getOverlay().id();
        // Only the overlay whose id matches both strings is cancelled. Every other overlay passes
        // through untouched.
        if ("dragonminez".equals(id.m_135827_()) && "tracked_quest_hud".equals(id.m_135815_())) {
            e.setCanceled(true);
        }
    }

    private static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a level and a player, nothing is drawn, not even the book.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // F1 (esconder HUD) ou tela de debug: nada aparece
        if (mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
        // lista de jogadores (TAB) aberta: nada aparece
        if (mc.f_91066_.f_92099_.m_90857_()) return;
        // While an invasion is active, the whole HUD is hidden, including the book.
        if (ClientInvasao.ativo()) return;
        // dentro da dungeon: so o livro
        if (ZenkaiDungeonHud.isActive()) {
            drawBook(g, mc.f_91062_, screenWidth, screenHeight);
            return;
        }

        // Reading the volatile field once keeps the whole frame on one snapshot, even if accept
        // swaps the message between sections.
        TrackerSyncS2C d = data;
        // sem dados: nenhum painel nem livro
        if (d == null) return;

        Font font = mc.f_91062_;
        // The panel is right-aligned with a 4 px margin. For example, a 480 px wide screen gives
        // x=480-138-4=338.
        int x = screenWidth - PANEL_W - 4;
        // The panel starts at one sixth of the screen height, but never above 34 px. For example,
        // 360 px tall gives y=60, while 180 px tall gives y=34.
        int y = Math.max(34, screenHeight / 6);

        int topo = y;
        // story concluida nao aparece na HUD
        if (d.story.state() != 4)
            y = drawSection(g, font, mc, x, y, ClientLang.t("Story Quest"), HEADER_RED, d.story, d);
        // Side is optional and may be null, but story is read without a check, so every sync must
        // carry one.
        if (d.side != null)
            y = drawSection(g, font, mc, x, y, ClientLang.t("Side Quest"), HEADER_BLUE, d.side, d);
        y = drawMissions(g, font, x, y, d.missions);
        // The quest zone is registered only when at least one panel or mission group was actually
        // drawn.
        if (y > topo) ZonasHud.registrar(ZonasHud.QUEST, x, topo, x + PANEL_W, y);

        drawBook(g, font, screenWidth, screenHeight);
    }

    /** Texto da linha + " \u2022 distancia" quando o waypoint esta na mesma dimensao;
     *  caso contrario a linha fica como veio. */
    private static Component lineText(Minecraft mc, TrackerSyncS2C.Line line, TrackerSyncS2C d) {
        int idx = line.waypointIndex();
        // A negative or out-of-range waypoint index, or a missing player or level, leaves the line
        // without a distance.
        if (idx < 0 || idx >= d.waypoints.size()
                || mc.f_91074_ == null || mc.f_91073_ == null) return line.text();
        TrackerSyncS2C.Waypoint w = d.waypoints.get(idx);
        // The dimension is matched as a string, so w.dim() must use the same id text as the level
        // key.
        if (!mc.f_91073_.m_46472_().m_135782_().toString().equals(w.dim())) return line.text();
        double dist = mc.f_91074_.m_20182_()
                .m_82554_(new Vec3(w.x(), w.y(), w.z()));
        return line.text().m_6881_()
                .m_7220_(Component.m_237113_(" \u2022 " + ZenkaiWaypointRenderer.formatDistance(dist)));
    }

    /** Desenha um painel (cabecalho colorido + corpo escuro com linhas). Devolve o y final. */
    private static int drawSection(GuiGraphics g, Font font, Minecraft mc, int x, int y, String header,
                                   int headerColor, TrackerSyncS2C.Section s, TrackerSyncS2C d) {
        // pre-quebra o texto (wrap) para saber a altura do corpo
        List<FormattedCharSequence> title = font.m_92923_(s.title(), TEXT_W);
        List<List<FormattedCharSequence>> wrapped = new ArrayList<>(s.lines().size());
        // The title lines are counted into the body height before any status line is added.
        int bodyLines = title.size();
        for (TrackerSyncS2C.Line line : s.lines()) {
            List<FormattedCharSequence> seqs = font.m_92923_(lineText(mc, line, d), TEXT_W);
            wrapped.add(seqs);
            bodyLines += seqs.size();
        }
        // The body height is 4 px top padding, 10 px per wrapped line and 3 px bottom padding. For
        // example, a title plus 2 lines, with nothing wrapping, gives 4+30+3=37.
        int bodyH = 4 + bodyLines * LINE_H + 3;

        int headerH = LINE_H + 3;
        fillRounded(g, x, y, PANEL_W, headerH, headerColor);                       // cor base
        fillRounded(g, x, y, PANEL_W, 2, 0x30FFFFFF);                               // acento: faixa fina
        g.m_280056_(font, header, x + (PANEL_W - font.m_92895_(header)) / 2, y + 3, TEXT_TITLE, true);
        // The 13 px header is followed by a 1 px gap before the body.
        y += headerH + 1;

        fillRounded(g, x, y, PANEL_W, bodyH, BODY_BG);

        int ty = y + 4;
        for (FormattedCharSequence fs : title) {
            g.m_280649_(font, fs, x + 5, ty, TEXT_TITLE, true);
            ty += LINE_H;
        }
        // wrapped was filled in the same order as s.lines(), so index i pairs each line with its
        // own wrap.
        for (int i = 0; i < s.lines().size(); i++) {
            // cor conforme o status da linha
            int sc;
            switch (s.lines().get(i).status()) {
                case 1  -> sc = TEXT_OK;       // concluido
                case 2  -> sc = TEXT_FAIL;
                case 3  -> sc = TEXT_GOLD;
                default -> sc = TEXT_NEUTRAL;
            }
            for (FormattedCharSequence fs : wrapped.get(i)) {
                g.m_280649_(font, fs, x + 5, ty, sc, true);
                ty += LINE_H;
            }
        }
        // Each panel leaves a 5 px gap below it, and the next one starts from this returned y.
        return y + bodyH + 5;
    }

    /** Missoes: um painel por periodo (diaria/semanal/mensal). Devolve o y final. */
    private static int drawMissions(GuiGraphics g, Font font, int x, int y, List<TrackerSyncS2C.MissionLine> missions) {
        y = drawMissionGroup(g, font, x, y, ClientLang.t("Daily Mission"), missions, (byte) 0);
        y = drawMissionGroup(g, font, x, y, ClientLang.t("Weekly Mission"), missions, (byte) 1);
        y = drawMissionGroup(g, font, x, y, ClientLang.t("Monthly Mission"), missions, (byte) 2);
        return y;
    }

    private static int drawMissionGroup(GuiGraphics g, Font font, int x, int y, String header,
                                        List<TrackerSyncS2C.MissionLine> missions, byte period) {
        int count = 0;
        // A period with no missions draws nothing and returns y unchanged. An empty list therefore
        // draws no mission panels at all.
        for (TrackerSyncS2C.MissionLine m : missions) if (m.period() == period) { count++; }
        if (count == 0) return y;

        fillRounded(g, x, y, PANEL_W, LINE_H + 3, HEADER_YELLOW);                   // base amarela
        fillRounded(g, x, y, PANEL_W, 2, 0x30FFFFFF);                               // acento: faixa fina
        g.m_280056_(font, header, x + (PANEL_W - font.m_92895_(header)) / 2, y + 3, TEXT_TITLE, true);
        y += LINE_H + 3 + 1;

        int bodyLines = 0;
        for (TrackerSyncS2C.MissionLine m : missions) {
            // The text is wrapped here only to size the body, then wrapped again to draw it. Both
            // passes must use TEXT_W and the same missionText, or the text would not match the
            // height.
            if (m.period() == period) bodyLines += font.m_92923_(missionText(m), TEXT_W).size();
        }
        int bodyH = 4 + bodyLines * LINE_H + 3;
        fillRounded(g, x, y, PANEL_W, bodyH, BODY_BG);
        int ty = y + 4;
        for (TrackerSyncS2C.MissionLine m : missions) {
            if (m.period() != period) continue;
            int color = m.done() ? TEXT_OK : TEXT_NEUTRAL;
            for (FormattedCharSequence fs : font.m_92923_(missionText(m), TEXT_W)) {
                g.m_280649_(font, fs, x + 5, ty, color, true);
                ty += LINE_H;
            }
        }
        return y + bodyH + 5;
    }

    /** "- nome (atual/necessario)" ou "- nome \u2714" quando concluida. */
    private static Component missionText(TrackerSyncS2C.MissionLine m) {
        String tail;
        if (m.done()) {
            tail = " \u2714";
        } else {
            tail = " (" + m.current() + "/" + m.required() + ")";
        }
        return Component.m_237113_("- " + m.name() + tail);
    }

    /** Livro no canto inferior direito, com a tecla do menu de missoes embaixo. */
    private static void drawBook(GuiGraphics g, Font font, int screenWidth, int screenHeight) {
        int bx = screenWidth - 24;
        int by = screenHeight - 74;
        // tecla atual do KeyMapping (respeita rebind); ate 2 caracteres vira keycap, senao texto
        String key = ZenkaiKeys.OPEN_MISSIONS.m_90863_().getString().toUpperCase(Locale.ROOT);
        // A key label of up to 2 characters uses the keycap icon. A longer label is shown as
        // bracketed text instead.
        boolean keycap = key.length() <= 2;

        // The box is 40 px tall with a keycap (16 px book, 2 px gap, 16 px keycap) and 32 px tall
        // with a text hint.
        fillRounded(g, bx - 3, by - 3, 22, keycap ? 40 : 32, 0xB00E1220);           // caixa escura
        fillRounded(g, bx - 3, by - 3, 22, 2, 0x28FFFFFF);                           // acento
        g.m_280411_(ICON_BOOK, bx, by, 16, 16, 0, 0, 16, 16, 16, 16);

        if (keycap) {
            drawKeycap(g, font, bx, by + 18, key);
        } else {
            // Labels longer than 3 characters are cut to their first 3.
            String letras = key.length() > 3 ? key.substring(0, 3) : key;   // no maximo 3 letras
            String hint = "[" + letras + "]";
            g.m_280056_(font, hint, bx + (16 - font.m_92895_(hint)) / 2, by + 18, TEXT_GOLD, true);
        }

        if (!menuOpened) {
            drawMissionsHint(g, font, bx, by, key, keycap);
        }
        if (badge) {
            drawBadge(g, font, bx + 11, by - 6);     // "!" vermelho sobre o icone do livro
        }
    }

    /** Circulo vermelho de 10x10 com "!" branco no meio. */
    private static void drawBadge(GuiGraphics g, Font font, int x, int y) {
        int vermelho = 0xFFD83232;
        // The disc is built from stacked rows: 6, 8, 10 for six rows, 8, then 6 px wide, which
        // rounds off the 10x10 square.
        g.m_280509_(x + 2, y, x + 8, y + 1, vermelho);
        g.m_280509_(x + 1, y + 1, x + 9, y + 2, vermelho);
        g.m_280509_(x, y + 2, x + 10, y + 8, vermelho);
        g.m_280509_(x + 1, y + 8, x + 9, y + 9, vermelho);
        g.m_280509_(x + 2, y + 9, x + 8, y + 10, vermelho);
        Component bang = Component.m_237113_("!").m_130940_(ChatFormatting.BOLD);
        g.m_280614_(font, bang, x + (11 - font.m_92852_(bang)) / 2, y + 1, 0xFFFFFFFF, false);
    }

    /** "Press [tecla] to check your missions" num chip a esquerda do livro, com seta e leve
     *  balanco horizontal. */
    private static void drawMissionsHint(GuiGraphics g, Font font, int bookX, int bookY,
                                         String key, boolean keycap) {
        String antes = ClientLang.t("Press ");
        String depois = ClientLang.t(" to check your missions");
        String letras = key.length() > 3 ? key.substring(0, 3) : key;
        String mid = "[" + letras + "]";
        // A keycap takes the icon's fixed 16 px in place of the measured bracket text.
        int larguraKey = keycap ? 16 : font.m_92895_(mid);
        int altura = keycap ? 20 : 16;   // keycap pede chip mais alto
        int padX = 6;
        int larguraChip = padX + font.m_92895_(antes) + larguraKey + font.m_92895_(depois) + padX;
        // balanco de +-2 px
        int offset = (int) Math.round(Math.sin(System.currentTimeMillis() / 250.0) * 2);
        // The chip's right edge sits 7 px left of the book box, whose left edge is at bookX-3.
        // That leaves room for the 3 px arrow.
        int cx = bookX - 3 - 7 - larguraChip + offset;
        int cy = bookY + 8 - altura / 2;   // centrado na altura do livro
        // When the chip would reach closer than 2 px to the left edge, the whole hint is skipped
        // for that frame.
        if (cx < 2) return;                 // nao cabe na tela
        fillRounded(g, cx, cy, larguraChip, altura, 0xE00E1220);
        fillRounded(g, cx, cy, larguraChip, 2, 0x28FFFFFF);                        // faixa fina
        // seta apontando para o livro
        int ay = cy + altura / 2;
        int ax = cx + larguraChip;
        g.m_280509_(ax, ay - 3, ax + 1, ay + 3, 0xE00E1220);
        g.m_280509_(ax + 1, ay - 2, ax + 2, ay + 2, 0xE00E1220);
        g.m_280509_(ax + 2, ay - 1, ax + 3, ay + 1, 0xE00E1220);
        // This centres the 8 px font vertically. For example, a 16 px chip puts the text at cy+5,
        // and a 20 px chip at cy+7.
        int dy = cy + (altura - 8) / 2 + 1;
        g.m_280056_(font, antes, cx + padX, dy, TEXT_NEUTRAL, true);
        if (keycap) {
            drawKeycap(g, font, cx + padX + font.m_92895_(antes), cy + 2, key);
        } else {
            g.m_280056_(font, mid, cx + padX + font.m_92895_(antes), dy, TEXT_GOLD, true);
        }
        g.m_280056_(font, depois, cx + padX + font.m_92895_(antes) + larguraKey, dy, TEXT_NEUTRAL, true);
    }

    /** Icone de tecla 16x16 com o rotulo em negrito centralizado. */
    public static void drawKeycap(GuiGraphics g, Font font, int x, int y, String key) {
        g.m_280411_(ICON_KEY, x, y, 16, 16, 0, 0, 16, 16, 16, 16);
        Component rotulo = Component.m_237113_(key)
                .m_130940_(ChatFormatting.BOLD);
        g.m_280614_(font, rotulo, x + (17 - font.m_92852_(rotulo)) / 2, y + 3, 0xFF32343C, false);
    }

    /** Retangulo com cantos arredondados; abaixo de 8x8 desenha reto. */
    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Below 8 px in either dimension, a plain rectangle is drawn. This covers the 2 px accent
        // strips, which are never rounded.
        if (w < 8 || h < 8) {
            g.m_280509_(x, y, x + w, y + h, color);
            return;
        }
        // The top row is inset 3 px and the next two rows are inset 1 px. The bottom rows mirror
        // this, so h must be at least 6 for the rows not to overlap.
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }
}
