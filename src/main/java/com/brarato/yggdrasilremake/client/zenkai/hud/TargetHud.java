package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.dragonminez.client.events.LockOnEvent;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.TargetInfoC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.TargetInfoS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Painel "inspect" do <b>alvo travado</b> pela mira (DragonMineZ lock-on). Ao travar num
 * <b>player</b> ou num NPC elegível, mostra nome e barra de vida; pra <b>player</b>, com info que o
 * <b>servidor</b> manda (BP / Senzu), mostra também o poder de batalha e a qtd de Senzu.
 * Some ao soltar a trava.
 *
 * <p>A mecânica de trava em si é do DMZ; este painel só <b>lê</b> o alvo
 * travado ({@code LockOnEvent.getLockedTarget()}) e a info vem por pacote. Um
 * {@link TargetInfoC2S} é pedido ao servidor <b>só quando o alvo muda</b> (e no máximo a cada ~1s
 * enquanto o mesmo alvo permanece travado, pra refrescar BP/Senzu) — painel passivo custa 0 rede.
 * Sem info recente → mostra só nome/vida.
 */
public final class TargetHud {

    private TargetHud() {}

    // Namespaces cuja entidade é tratada como NPC (alvo de trava), além de qualquer player.
    private static final Set<String> NPC_NAMESPACES = Set.of("dragonminez", "customnpcs", "zenkaismp");
    // Refresh máximo do MESMO alvo (~1s a 20TPS). Trocar de alvo pede sem esperar esse tick.
    private static final int REQUEST_INTERVAL_TICKS = 20;
    // Info considerada válida por alguns segundos depois da última resposta.
    private static final long INFO_TTL_MS = 3000L;

    // Posição fixa do painel de alvo na tela (antes da escala).
    private static final int PANEL_X = 8;
    private static final int PANEL_Y = 112;

    // Estado do alvo / da última info — client-only. info guarda BP + Senzu + quando chegou.
    private static LivingEntity target;  // alvo atualmente válido (player OU NPC); null = sem painel
    private record Info(double battlePower, int senzuCount, long receivedAtMs) {}
    private static int lastRequestedId = -1; // entityId do último TargetInfoC2S enviado; -1 = nenhum
    private static int ticksSinceRequest;    // ticks desde o último request (re-pede o mesmo após ~1s)
    private static Info info;
    /**
     * Reply is tied to the entity it was answered for; render shows it only while that id matches
     * the current target, so a late reply for a previous target is never drawn on a new one.
     */
    private static int infoEntityId = -1;

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("zenkai_target_hud", (gui, g, partialTick, screenWidth, screenHeight) -> render(g));
    }

    /** Handler do {@link TargetInfoS2C}: guarda a info. */
    public static void acceptInfo(TargetInfoS2C msg) {
        // Stored whatever the current target is; the timestamp is taken on arrival and checked
        // against INFO_TTL_MS in render.
        info = new Info(msg.battlePower, msg.senzuCount, System.currentTimeMillis());
        infoEntityId = msg.entityId;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts; without this the tick would run twice per game tick and the
        // refresh interval would halve.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // No world or local player means no session, so all target and info state is dropped and
        // nothing stale can be drawn.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            clear();
            return;
        }

        // Alvo atual: {target = null} quando não travou ninguém OU travou um alvo que NÃO é
        // elegível — e assim o painel some sozinho.
        LivingEntity locked = Dmz.lockedTarget();
        target = (locked != null && isEligible(locked, mc)) ? locked : null;
        // Advances every tick, even without a target; a new target never waits on it, because its
        // id differs from lastRequestedId.
        ticksSinceRequest++;

        // Info só é pedida pro PLAYER travado. Se o alvo mudou, pede já; se é o mesmo, refresca a
        // cada ~1s (BP/Senzu podem mudar).
        if (target instanceof Player) {
            int id = target.m_19879_();
            boolean newTarget = id != lastRequestedId;
            // Example: locking player A sends at once, keeping A sends again 20 ticks later, and
            // switching to B sends on that same tick.
            if (newTarget || ticksSinceRequest >= REQUEST_INTERVAL_TICKS) {
                ZenkaiNet.sendToServer(new TargetInfoC2S(id));
                lastRequestedId = id;
                ticksSinceRequest = 0;
            }
        } else {
            // Re-locking the same player after a gap counts as a new target and requests at once.
            lastRequestedId = -1; // a próxima trava em player volta a pedir
        }
    }

    /** Limpa o estado ao entrar num mundo/servidor novo — evita o painel usar info de uma sessão
     *  anterior. */
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        clear();
    }

    private static void clear() {
        target = null;
        lastRequestedId = -1;
        info = null;
        infoEntityId = -1;
    }

    /**
     * O alvo travado conta pro painel? (client). Nunca o próprio jogador; qualquer outro player;
     * ou uma entidade cujo tipo pertence a um dos {@link #NPC_NAMESPACES}.
     */
    private static boolean isEligible(LivingEntity locked, Minecraft mc) {
        // The own player is excluded even when the lock points at it.
        if (locked == mc.f_91074_) return false;
        if (locked instanceof Player) return true;
        ResourceLocation typeKey =
            ForgeRegistries.ENTITY_TYPES.getKey(locked.m_6095_());
        // Only the namespace of the entity type id is checked; a type with no registry key is
        // never eligible.
        return typeKey != null && NPC_NAMESPACES.contains(typeKey.m_135827_());
    }

    /** Acesso defensivo à API de trava do DMZ (Throwable-safe contra refactors de nome/método). */
    private static final class Dmz {
        /**
         * Once set it is never cleared, so after one failure the lock lookup is skipped for the
         * rest of the run.
         */
        private static boolean missing;

        static LivingEntity lockedTarget() {
            if (missing) return null;
            try {
                return LockOnEvent.getLockedTarget();
            } catch (Throwable t) {
                missing = true;
                return null;
            }
        }
    }

    private static void render(GuiGraphics g) {
        Minecraft mc = Minecraft.m_91087_();
        // Read once into a local so every check and draw below uses the same entity even if the
        // tick replaces target.
        LivingEntity t = target;
        if (t == null || mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (!t.m_6084_() || t.m_213877_()) return;
        // GUI oculta ou tela de debug aberta → não pinta.
        if (mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
        if (mc.f_91066_.f_92099_.m_90857_()) return; // tab-list segurada

        if (!TargetHudClientConfig.enabled()) return; // toggle local

        Font font = mc.f_91062_;
        boolean isPlayer = t instanceof Player;
        // Info (BP/Senzu) só pro PLAYER e só se ainda fresca e do mesmo alvo — pra NPCs o painel fica
        // só com nome+vida.
        Info v = null;
        // Example: a reply at 10000 ms stays shown until 13000 ms; with a request about every
        // second, two lost replies still keep BP/Senzu on screen.
        if (isPlayer && info != null && infoEntityId == t.m_19879_()
                && System.currentTimeMillis() - info.receivedAtMs() <= INFO_TTL_MS) {
            v = info;
        }

        String name = t.m_5446_().getString();
        float hp = Math.max(0f, t.m_21223_());
        // A floor of 1 keeps hp / maxHp from dividing by zero; negative health is shown as 0.
        float maxHp = Math.max(1f, t.m_21233_());
        String hpText = "❤ " + compact(hp) + "/" + compact(maxHp);

        // Layout: caixa escura com cantos chanfrados, faixa de acento no topo, nome, barra de vida
        // com highlight, texto de vida e, se houver, BP e Senzu. Largura automática pelo conteúdo.
        int barW = 130, barH = 6;
        int pad = 5, lineH = 10;

        int contentW = Math.max(barW, font.m_92895_(name));
        contentW = Math.max(contentW, font.m_92895_(hpText));
        String bpText = null, senzuText = null;
        // A negative BP or Senzu value hides that line.
        if (v != null && v.battlePower() >= 0) {
            bpText = ClientLang.t("BP: ") + compact(v.battlePower());
        }
        if (v != null && v.senzuCount() >= 0) {
            senzuText = ClientLang.t("Senzu: ") + v.senzuCount();
        }
        if (bpText != null) contentW = Math.max(contentW, font.m_92895_(bpText));
        // The 18 px icon room is reserved even if the icon later turns out to be missing.
        if (senzuText != null) contentW = Math.max(contentW, font.m_92895_(senzuText) + 18); // +18 = ícone 16 + gap 2
        int w = contentW + pad * 2;
        // Example: name and health only gives 5+10+6+3+10+5-2 = 37; a BP line adds 10 and a Senzu
        // line adds 16, for 63 with both.
        int h = pad + lineH + barH + 3 + lineH
            + (bpText != null ? lineH : 0) + (senzuText != null ? lineH + 6 : 0) + pad - 2;

        float s = TargetHudClientConfig.scale();
        // Bounding box na tela (px escalados) declarada pros outros painéis.
        ZonasHud.registrar(ZonasHud.TARGET, PANEL_X, PANEL_Y, PANEL_X + w * s, PANEL_Y + h * s);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(PANEL_X, PANEL_Y, 0f);
        // Scale is applied after the translate, so PANEL_X/PANEL_Y stay fixed screen offsets and
        // only the panel grows. Every path after the push reaches the pop at the end.
        g.m_280168_().m_85841_(s, s, 1f);

        int x = 0, y = 0;
        fillRounded(g, x, y, w, h, 0xB00E1220);                          // caixa escura, cantos chanfrados
        // A height of 2 falls into the plain-rectangle branch of fillRounded, so the strip has
        // square ends.
        fillRounded(g, x, y, w, 2, 0x28FFFFFF);                          // faixa de acento 2px no topo
        int tx = x + 5, ty = y + 5;

        // nome (cor por tipo; player = dourado, NPC = vermelho claro), com sombra
        g.m_280056_(font, name, tx, ty, isPlayer ? 0xFFFFB040 : 0xFFFF6060, true);
        ty += lineH;

        // barra de vida (track escuro + fill vermelho #E03C3C + highlight topo translúcido #50FFFFFF)
        float ratio = Mth.m_14036_(hp / maxHp, 0f, 1f);
        g.m_280509_(tx, ty, tx + barW, ty + barH, 0xFF2A0E12);
        // Example: at half health the fill is 65 of 130 px. A ratio below 1/260 rounds to 0 and
        // only the dark track is drawn.
        int fillW = Math.round(barW * ratio);
        if (fillW > 0) {
            g.m_280509_(tx, ty, tx + fillW, ty + barH, 0xFFE03C3C);
            g.m_280509_(tx, ty, tx + fillW, ty + 2, 0x50FFFFFF);
        }
        // Text goes 9 px below the bar top: the 6 px bar plus a 3 px gap, matching barH + 3 in the
        // height.
        ty += lineH - 1;
        g.m_280056_(font, hpText, tx, ty, 0xFFFFFFFF, true);
        ty += lineH;

        // BP / Senzu (ícone + texto)
        if (bpText != null) {
            g.m_280056_(font, bpText, tx, ty, 0xFF7CE8E0, true);
            ty += lineH;
        }
        if (senzuText != null) {
            ItemStack senzuIcon = senzuIconStack();
            int textX = tx;
            if (!senzuIcon.m_41619_()) {
                // Icon 2 px up and text 2 px down line up their middles; the extra 6 px in the
                // Senzu line height covers this.
                g.m_280480_(senzuIcon, tx, ty - 2);
                textX = tx + 18; // ícone 16 + espaçamento 2 = 18
            }
            g.m_280056_(font, senzuText, textX, ty + 2, 0xFF7CE87C, true);
        }
        g.m_280168_().m_85849_();
    }

    private static ItemStack senzuIconStack() {
        Item senzi = ForgeRegistries.ITEMS.getValue(
            new ResourceLocation("dragonminez", "senzu_bean"));
        // An unregistered item gives an empty stack, and the text is then drawn at tx without the
        // icon offset.
        return senzi != null ? new ItemStack(senzi) : ItemStack.f_41583_;
    }

    /** Número compacto: "850", "12.4k", "3.1M"… */
    private static String compact(double v) {
        // Examples: 850 gives "850", 12.5 gives "12.5", 12400 gives "12.4k", 150000 gives "150k".
        // Past the last unit the number keeps growing: 5e18 gives "5000Q".
        if (v < 1000) return v == Math.floor(v) ? Long.toString((long) v) : String.format(Locale.US, "%.1f", v);
        String[] units = {"k", "M", "B", "T", "Q"};
        int i = 0;
        double n = v / 1000.0;
        while (n >= 999.5 && i < units.length - 1) { n /= 1000.0; i++; }
        return String.format(Locale.US, n >= 100.0 ? "%.0f%s" : "%.1f%s", n, units[i]);
    }

    /** Retângulo com cantos chanfrados; abaixo de 8px em largura ou altura, retângulo simples. */
    private static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Under 8 px the corner notches would overlap. Otherwise the top and bottom rows are inset
        // 3 px, the next two rows in from each edge 1 px, and the middle rows are full width.
        if (w < 8 || h < 8) { g.m_280509_(x, y, x + w, y + h, color); return; }
        g.m_280509_(x + 3, y, x + w - 3, y + 1, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 3, y + h - 1, x + w - 3, y + h, color);
    }

}
