package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.DungeonHudS2C;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Dungeon HUD
 * <ul>
 *   <li>Top-bar compacto e arredondado com a barra de cada fase (countdown, abertura,
 *       contagem, boss, saída).</li>
 *   <li>Fase boss: nome, barra de vida do boss e, se houver, barra de carga.</li>
 *   <li>Painel lateral à direita com as linhas coloridas por status.</li>
 *   <li><b>Escala de render</b> da entidade via {@link RenderLivingEvent} (boss e gigantes).</li>
 * </ul>
 * Tudo desenhado no {@code GUI} via {@link GuiGraphics} (sem texturas).
 */
public final class ZenkaiDungeonHud {

    // Paleta (ARGB): fundos escuros translúcidos + cores de preenchimento.
    private static final int TRACK_NAVY   = 0xB00E1220; // fundo azul-marinho escuro
    private static final int OUTLINE      = 0x50FFFFFF; // borda branca suave
    private static final int FILL_TIME    = 0xE02E9BD6; // azul (countdown)
    private static final int FILL_TIME_LOW= 0xE0D63A2E; // vermelho (últimos 60s)
    private static final int FILL_GOLD    = 0xE0E8A81C; // âmbar
    private static final int FILL_BOSS    = 0xE0C41F1F; // vermelho escuro (vida do boss)
    private static final int FILL_CHARGE  = 0xE0E0A21B; // laranja (carga)
    private static final int FILL_TANK    = 0xE0D2261B; // vermelho (tanque)
    private static final int FILL_GREEN   = 0xE034B54A; // verde (saída)
    private static final int PANEL_W      = 138;  // painel lateral mais estreito
    private static final int TEXT_W       = PANEL_W - 10; // área de texto (padding 5+5)
    private static final int LINE_H       = 10;   // altura por linha de texto
    private static final int BODY_BG      = 0x900A0E20; // corpo translúcido escuro
    private static final int HEADER_CRIMSON = 0xE8801A1A; // faixa vermelha (cabeçalho)
    private static final int TEXT_NEUTRAL = 0xFFE8EDFF; // texto neutro
    private static final int TEXT_OK      = 0xFF6BE86B; // ok (verde)
    private static final int TEXT_FAIL    = 0xFFFF6666; // falha (vermelho)
    private static final int TEXT_GOLD    = 0xFFFFD24A; // dourado

    private static volatile DungeonHudS2C data;

    private ZenkaiDungeonHud() {}

    private static volatile int bossEntityId = -1;
    private static volatile float bossScale = 1f;
    private static volatile Map<Integer, Float> giants = Map.of();

    public static DungeonHudS2C current() { return data; }

    /** Aplica o snapshot recebido do servidor (modo 0 desliga o HUD + escala). */
    public static void accept(DungeonHudS2C msg) {
        // A null or mode-0 message clears the render-scale state too, so no entity stays enlarged
        // after the dungeon HUD turns off.
        if (msg == null || msg.mode == 0) {
            data = null;
            bossEntityId = -1;
            bossScale = 1f;
            giants = Map.of();
            return;
        }
        data = msg;
        // escala do boss
        bossEntityId = msg.bossEntityId;
        bossScale = msg.bossScale;
        // gigantes (id -> escala)
        if (msg.giants.isEmpty()) {
            giants = Map.of();
        } else {
            // The new map is filled completely before the single volatile write, so the render
            // thread sees either the old map or the full new one.
            java.util.Map<Integer, Float> m = new java.util.HashMap<>(msg.giants.size());
            for (DungeonHudS2C.Giant g : msg.giants) {
                m.put(g.entityId(), g.scale());
            }
            giants = m;
        }
    }

    /**
     * Escala de render ativa desta entidade (1f = normal). Boss tem prioridade (vem do
     * snapshot); gigantes vêm da lista. Chamada por RenderLivingEvent.
     */
    public static float giantScale(int entityId) {
        // The >= 0 check keeps the cleared value -1 from ever matching. When an id is both boss
        // and giant, the boss scale wins.
        if (entityId == bossEntityId && bossEntityId >= 0) {
            return bossScale;
        }
        Float s = giants.get(entityId);
        return s == null ? 1f : s;
    }

    public static boolean isActive() { return data != null; }

    /** Entity id do boss atualmente escalado (ou -1). */
    public static int bossEntityId() { return bossEntityId; }

    /** Escala atual do boss (1f = normal). */
    public static float bossScale() { return bossScale; }

    @SubscribeEvent
    public static void onClientLogin(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingIn ev) {
        // Resets on login so dungeon state and scaling from an earlier session do not carry over.
        data = null;
        bossEntityId = -1;
        bossScale = 1f;
        giants = Map.of();
    }

    // ---------- Escala de render das entidades (boss + gigantes) ----------

    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> ev) {
        float s = giantScale(ev.getEntity().m_19879_());
        // Unscaled entities return before the pose change, so Post finds scalingNow false and
        // leaves the stack alone.
        if (s == 1f) {
            return;
        }
        ev.getPoseStack().m_85836_();
        ev.getPoseStack().m_85841_(s, s, s);
        // These two fields tie this Pre to its Post; the undo in onRenderLivingPost runs only for
        // the same entity id.
        scalingNow = true;
        scaledId = ev.getEntity().m_19879_();
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> ev) {
        if (!scalingNow) {
            return;
        }
        // Post events for other entities must not undo a change they did not make.
        if (ev.getEntity().m_19879_() != scaledId) {
            return;
        }
        ev.getPoseStack().m_85849_();
        scalingNow = false;
        scaledId = -1;
    }

    private static boolean scalingNow;
    private static int scaledId = -1;

    // ---------- HUD ----------

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("zenkai_dungeon_hud", (gui, graphics, partialTick, screenWidth, screenHeight)
                -> render(graphics, screenWidth, screenHeight));
    }

    private static void render(GuiGraphics graphics, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // Esconde com a HUD oculta (F1) ou com a tela de debug (F3) aberta.
        if (mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
        if (mc.f_91066_.f_92099_.m_90857_()) return; // lista de jogadores (Tab)
        // Reads the volatile field once, so the whole frame uses one snapshot even if accept
        // replaces it mid-render.
        DungeonHudS2C d = data;
        if (d == null) return;

        Font font = mc.f_91062_;
        renderTopBar(graphics, font, screenWidth, d);
        renderPanel(graphics, font, screenWidth, screenHeight, d);
    }

    /** Top-bar unificado: uma barra por fase, largura pelo texto. */
    private static void renderTopBar(GuiGraphics g, Font font, int sw, DungeonHudS2C d) {
        long tick = Minecraft.m_91087_().f_91073_.m_46467_();
        int yTop = 3;
        // Toggles every 10 ticks: ticks 0-9 give full colour, 10-19 the dimmed one, a 20-tick
        // cycle.
        boolean blinkSlow = (tick / 10) % 2 == 0;

        switch (d.mode) {
            case 1 -> {
                boolean lowTier = d.seconds <= 60;
                String label = d.barText + "  §f" + mmss(d.seconds);
                // A max of zero or less gives an empty bar instead of dividing by zero. Example:
                // 90 of 120 seconds gives 0.75.
                float frac = d.secondsMax <= 0 ? 0f : Mth.m_14036_(d.seconds / (float) d.secondsMax, 0f, 1f);
                int fill = lowTier ? FILL_TIME_LOW : FILL_TIME;
                drawBar(g, font, sw, label, frac, fill,
                        null);
                // tanque (abaixo, piscando)
                if (d.tankProgress >= 0f) {
                    // Keeps the RGB and replaces alpha with 0x90: FILL_TANK becomes 0x90D2261B.
                    int tf = blinkSlow ? FILL_TANK : 0x90000000 | (FILL_TANK & 0x00FFFFFF);
                    // The main bar spans y 3-18, so y 24 leaves a 6 px gap.
                    drawBarAt(g, font, sw, yTop + 21, d.tankText, d.tankProgress, tf);
                }
            }
            case 2 -> {
                int fill = blinkSlow ? FILL_GOLD : 0x90000000 | (FILL_GOLD & 0x00FFFFFF);
                drawBar(g, font, sw, d.barText, 1f, fill,
                        null);
                // tanque (abaixo, piscando)
                if (d.tankProgress >= 0f) {
                    int tf = blinkSlow ? FILL_TANK : 0x90000000 | (FILL_TANK & 0x00FFFFFF);
                    drawBarAt(g, font, sw, yTop + 21, d.tankText, d.tankProgress, tf);
                }
            }
            case 3 -> {
                String bossName = d.barText + " §f§l" + d.seconds + "s"; // segundos restantes inline
                // Unlike mode 1, a missing max shows a full bar here.
                float bossFrac = d.secondsMax <= 0 ? 1f
                        : Mth.m_14036_(d.seconds / (float) d.secondsMax, 0f, 1f);
                int bossFill = FILL_TIME_LOW;
                drawBar(g, font, sw, bossName, bossFrac, bossFill,
                        null);
            }
            case 4 -> {
                // Boss: nome centralizado + barra de vida (+ barra de carga, se houver).
                String name = d.barText;
                int nameW = font.m_92895_(name);
                g.m_280056_(font, name, (sw - nameW) / 2, yTop, 0xFFFFFFFF, true);
                // bossPct is a 0-1 fraction: 0.437 shows "44%". Only the fill is clamped; the text
                // is not.
                String hp = "§f" + d.bossHp + "  §7(" + Math.round(d.bossPct * 100f) + "%)";
                drawBarAt(g, font, sw, yTop + 11, hp, d.bossPct, FILL_BOSS);
                if (d.chargeProgress >= 0f) {
                    // The HP bar spans y 14-29, so the charge bar starts 2 px below it.
                    drawBarAt(g, font, sw, yTop + 28, d.chargeText, d.chargeProgress, FILL_CHARGE);
                }
            }
            case 5 -> {
                // contagem de saída
                String label = d.barText + "  §f" + ClientLang.t("Leaving in ") + d.seconds + "s";
                drawBar(g, font, sw, label, 1f, FILL_GREEN,
                        null);
            }
            default -> {
                /* modo sem barra: nada a desenhar */
            }
        }
    }

    /** Barra do countdown: barra principal no topo + sub-texto opcional centralizado. */
    private static void drawBar(GuiGraphics g, Font font, int sw, String label,
                                float frac, int fillColor, String subText) {
        drawBarAt(g, font, sw, 3, label, frac, fillColor);
        if (subText != null) {
            int sub = font.m_92895_(subText);
            g.m_280056_(font, subText, (sw - sub) / 2, 22, TEXT_NEUTRAL, true);
        }
    }

    /** Uma barra (track + fill + highlight + label), largura por conteúdo, centrada. */
    private static void drawBarAt(GuiGraphics g, Font font, int sw, int yTop, String label,
                                  float frac, int fillColor) {
        int textW = font.m_92895_(label);
        // At least 220 px, text width + 28 otherwise, capped at sw - 40. If sw - 40 < 220 the
        // floor wins. Example: 300 px text on a wide screen gives 328.
        int barW = Math.max(220, Math.min(sw - 40, textW + 28));
        int barH = 15;
        int x = (sw - barW) / 2;

        fillRounded(g, x, yTop, barW, barH, TRACK_NAVY);
        // The fill sits inside a 1 px border: barW 220 at 0.5 gives round(218 * 0.5) = 109.
        int fillW = Math.round((barW - 2) * Mth.m_14036_(frac, 0f, 1f));
        if (fillW > 0) {
            fillRounded(g, x + 1, yTop + 1, fillW, barH - 2, fillColor);
        }
        // brilho sutil no topo da barra
        fillRounded(g, x, yTop, barW, 2, 0x28FFFFFF);

        // (15 - 8) / 2 + 1 = 4, so 8 px glyphs start 4 px below the bar top.
        g.m_280056_(font, label, x + (barW - textW) / 2, yTop + (barH - 8) / 2 + 1, 0xFFFFFFFF, true);
    }

    /** Painel lateral. Cabeçalho fixo vermelho + corpo
     *  translúcido escuro com quebra de linha; cada linha colorida por status. */
    private static void renderPanel(GuiGraphics g, Font font, int sw, int sh, DungeonHudS2C d) {
        if (d.panel.isEmpty()) return;
        int x = sw - PANEL_W - 4;
        // The panel starts at 34 or a sixth of the screen height, whichever is larger: sh 480
        // gives 80.
        int y = Math.max(34, sh / 6);

        // Pré-quebra dos textos pra calcular a altura real do corpo.
        java.util.List<java.util.List<net.minecraft.util.FormattedCharSequence>> lines =
                new java.util.ArrayList<>(d.panel.size());
        int bodyLines = 0;
        for (DungeonHudS2C.Line ln : d.panel) {
            java.util.List<net.minecraft.util.FormattedCharSequence> wrapped =
                    font.m_92923_(net.minecraft.network.chat.Component.m_237113_(ln.text()), TEXT_W);
            lines.add(wrapped);
            bodyLines += wrapped.size();
        }
        int pad = 4;
        // Example: 5 wrapped lines gives 4 + 50 + 3 = 57 px.
        int bodyH = pad + bodyLines * LINE_H + 3;

        // Cabeçalho vermelho
        String header = d.header != null && !d.header.isBlank() ? d.header : ClientLang.t("Dungeon");
        fillRounded(g, x, y, PANEL_W, 13, HEADER_CRIMSON);
        fillRounded(g, x, y, PANEL_W, 2, 0x30FFFFFF); // brilho sutil
        int hw = font.m_92895_(header);
        g.m_280056_(font, header, x + (PANEL_W - hw) / 2, y + 3, 0xFFFFFFFF, true);
        // 13 px header plus a 1 px gap before the body.
        y += 14;

        fillRounded(g, x, y, PANEL_W, bodyH, BODY_BG);
        int ty = y + pad;
        for (int i = 0; i < d.panel.size(); i++) {
            int color = switch (d.panel.get(i).status()) {
                case 1 -> TEXT_OK;
                case 2 -> TEXT_FAIL;
                case 3 -> TEXT_GOLD;
                default -> TEXT_NEUTRAL;
            };
            // lines and d.panel were built in the same order, so index i refers to the same entry
            // in both.
            for (net.minecraft.util.FormattedCharSequence seq : lines.get(i)) {
                g.m_280649_(font, seq, x + 5, ty, color, true);
                ty += LINE_H;
            }
        }
    }

    private static String mmss(int seconds) {
        // 125 gives "2:05". The fixed locale keeps the digits independent of the client language.
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Fill de retângulo "arredondado" (cantos chanfrados) via strips — o
     * {@link GuiGraphics} só tem fill retangular.
     */
    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Below 8 px the chamfers would overlap, so a plain rectangle is drawn. Otherwise, for h =
        // 15 the rows are 0 (inset 3), 1-2 (inset 1), 3-11 (full), 12-13 (inset 1) and 14 (inset
        // 3).
        if (w < 8 || h < 8) {
            g.m_280509_(x, y, x + w, y + h, color);
            return;
        }
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);              // topo (recuado 2+1)
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);              // miolo
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);      // base
    }
}
