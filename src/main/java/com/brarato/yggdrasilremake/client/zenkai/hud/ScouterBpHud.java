package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.dragonminez.common.init.MainItems;
import com.dragonminez.common.init.entities.IBattlePower;
import com.dragonminez.common.util.CuriosUtil;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientGlind;
import com.brarato.yggdrasilremake.common.zenkai.net.TargetInfoC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.TargetInfoS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.npcs.TituloNpcMarca;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Scouter: com o scouter equipado, a mira mostra o nome e o Poder de Luta
 * (BP) do alvo. O BP de jogadores é pedido ao servidor; o de outras
 * criaturas com BP é lido no próprio cliente.
 */
public final class ScouterBpHud {
    private ScouterBpHud() {}

    /** Distância de leitura (em blocos). */
    private static final int RANGE = 30;
    /** Intervalo de reenvio do pedido com o mesmo alvo (~1 s). */
    private static final int REQUEST_INTERVAL_TICKS = 20;
    private static final long INFO_TTL_MS = 3000;

    private static LivingEntity target;
    /** Alvo com o manto anti-ki: o BP não é pedido. */
    private static boolean targetCloaked;
    private static int lastRequestedId = -1;
    private static int ticksSinceRequest;
    private static TargetInfoS2C info;

    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("zenkai_scouter_bp",
                (gui, g, partialTick, screenWidth, screenHeight) -> render(g, screenHeight));
    }

    /** Resposta do servidor; só vale se o entityId bater com o alvo atual. */
    public static void acceptInfo(TargetInfoS2C msg) {
        // Any message is stored here. The match against the current target is checked in bpLine.
        info = msg;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Without a world, a player or a scouter, all state is dropped, including the last answer.
        if (mc.f_91073_ == null || mc.f_91074_ == null || !Dmz.hasScouter(mc.f_91074_)) {
            clear();
            return;
        }
        target = resolveAimTarget(mc.f_91074_);
        targetCloaked = target instanceof Player tp && Dmz.cloaked(tp);
        // Counts every tick, so a player held in the aim is requested again every 20 ticks.
        ticksSinceRequest++;
        // Só jogadores têm o BP pedido ao servidor: reenvia ao trocar de
        // alvo ou a cada intervalo.
        if (target instanceof Player && !targetCloaked) {
            // lastRequestedId is -1 after any non-player or cloaked target, so aiming back at the
            // same player asks again at once.
            boolean newTarget = target.m_19879_() != lastRequestedId;
            if (newTarget || ticksSinceRequest >= REQUEST_INTERVAL_TICKS) {
                ZenkaiNet.sendToServer(new TargetInfoC2S(target.m_19879_()));
                lastRequestedId = target.m_19879_();
                ticksSinceRequest = 0;
            }
        } else {
            lastRequestedId = -1;
        }
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Clearing on login means an answer from a previous world cannot match a reused entity id.
        clear();
    }

    private static void clear() {
        target = null;
        targetCloaked = false;
        lastRequestedId = -1;
        info = null;
    }

    /** Entidade viva na mira, até {@link #RANGE} blocos. */
    private static LivingEntity resolveAimTarget(Player player) {
        Vec3 eye = player.m_20299_(1f);
        Vec3 look = player.m_20252_(1f);
        Vec3 end = eye.m_82549_(look.m_82490_(RANGE));
        // Candidates are searched in the player's box, stretched RANGE blocks along the look and
        // grown by 1 block. The predicate excludes the player itself and unreadable entities.
        AABB sweep = player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0D);
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, eye, end, sweep,
                e -> e != player && e.m_6084_() && !e.m_5833_() && isReadable(e));
        // Null when nothing is hit or the hit is not a LivingEntity.
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Legível = jogador não escondido pelo glind, ou entidade que implemente
     * IBattlePower.
     */
    private static boolean isReadable(Entity e) {
        // The glind check comes first, so a hidden player is never readable even though it is a
        // Player.
        if (e instanceof Player && Dmz.glindEscondida(e)) return false;
        return e instanceof Player || Dmz.hasBp(e);
    }

    private static void render(GuiGraphics g, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || target == null) return;
        if (mc.f_91066_.f_92062_ || mc.m_293199_().m_294516_()) return;
        if (mc.f_91066_.f_92099_.m_90857_()) return; // sem HUD com a lista de jogadores (TAB) aberta
        if (!Dmz.hasScouter(mc.f_91074_)) return;

        String name = TituloNpcMarca.semCarimbo(target.m_5446_().getString());
        String bpLine = bpLine();
        Font font = mc.f_91062_;
        int x = 30;
        // Drawn on the left, just below screen center. The BP line goes 12 pixels lower.
        int y = screenHeight / 2 + 6;
        g.m_280056_(font, name, x, y, 0xFFFFFF, true);
        if (bpLine != null) g.m_280056_(font, bpLine, x, y + 12, 0xFFE94A, true);
    }

    /** Linha de BP, ou {@code null} se o alvo não tem número. */
    private static String bpLine() {
        if (target instanceof Player) {
            if (targetCloaked) return ClientLang.t("BP: ???");
            // An answer for another entity, or one with a negative BP, counts as no answer and
            // shows "...".
            boolean fresh = info != null && info.entityId == target.m_19879_()
                    && info.battlePower >= 0;
            return fresh ? ClientLang.t("BP: ") + compact(info.battlePower)
                    // Sem resposta do servidor ainda.
                    : ClientLang.t("BP: ...");
        }
        double npcBp = Dmz.npcBp(target);
        // Non-players with BP 0 or less get no BP line, only the name.
        return npcBp > 0 ? ClientLang.t("BP: ") + compact(npcBp) : null;
    }

    /** Abaixo de mil é inteiro; acima usa o sufixo k/M/B/T/Q. */
    private static String compact(double v) {
        // Values below 1000 are truncated, so 999.9 shows "999".
        if (v < 1_000) return Long.toString((long) v);
        String[] u = {"k", "M", "B", "T", "Q"};
        int i = 0;
        double n = v / 1_000;
        // Stops at Q, so larger values keep growing there. Examples: 1,234,567 gives "1.2M" and
        // 150,000 gives "150k".
        while (n >= 999.5 && i < u.length - 1) { n /= 1_000; i++; }
        return String.format(Locale.US, n >= 100 ? "%.0f%s" : "%.1f%s", n, u[i]);
    }

    /**
     * Ponte com o DMZ: tudo atrás da guarda {@code missing}, que desliga a
     * ponte após uma falha.
     */
    private static final class Dmz {
        /**
         * Once set, nothing resets it. Every bridge method then returns its neutral value.
         */
        private static boolean missing;

        static boolean hasScouter(Player player) {
            if (missing) return false;
            try {
                ItemStack stack = CuriosUtil.getFirstStack(player, "head_tech");
                // A scouter is any item in the "head_tech" slot whose text from m_5524_ contains
                // "scouter".
                return !stack.m_41619_() && stack.m_41720_().m_5524_().contains("scouter");
            } catch (Throwable t) {
                missing = true;
                return false;
            }
        }

        /** Jogador com o manto anti-ki ({@code MainItems.ANTI_KI_CLOAK}) equipado. */
        static boolean cloaked(Player player) {
            if (missing) return false;
            try {
                // The cloak is looked up in the same "head_tech" slot as the scouter.
                return CuriosUtil.getFirstStack(player, "head_tech").m_41720_()
                        == MainItems.ANTI_KI_CLOAK.get();
            } catch (Throwable t) {
                missing = true;
                return false;
            }
        }

        static boolean hasBp(Entity e) {
            if (missing) return false;
            try {
                // Catching Throwable also covers linkage errors if the DMZ classes cannot be
                // loaded.
                return e instanceof IBattlePower;
            } catch (Throwable t) {
                missing = true;
                return false;
            }
        }

        /** Entidade escondida de mim pelo glind (uma falha aqui não desliga a ponte). */
        static boolean glindEscondida(Entity e) {
            if (missing) return false;
            try {
                return ClientGlind.escondidoDeMim(e);
            } catch (Throwable t) {
                // A failure here returns "not hidden" and leaves the bridge on.
                return false;
            }
        }

        /** BP local da entidade (0 se não houver). */
        static double npcBp(Entity e) {
            if (missing) return 0;
            try {
                return e instanceof IBattlePower bp ? bp.getBattlePower() : 0;
            } catch (Throwable t) {
                missing = true;
                return 0;
            }
        }
    }
}
