package com.brarato.yggdrasilremake.client.zenkai.rush;

import com.dragonminez.client.events.LockOnEvent;
import com.brarato.yggdrasilremake.common.zenkai.net.RushC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.RushS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

//
// Lado cliente do rush:
// - estado de rush/stun/clash (anchor/duração) recebido do servidor, usado pra bloquear o Ki
// - alt+clique esquerdo = pede rush no alvo mirado (lock-on ou raycast no cliente)
// - durante stun/clash: o input de movimento é zerado
//
public final class RushClient {

    private static final double PICK_RANGE = 48.0;

    /**
     * Wall-clock deadlines in ms. A state is active while now is before its deadline, so it
     * expires without any tick work.
     */
    private static long rushUntilMs;
    private static long stunUntilMs;
    private static long clashUntilMs;
    private static int anchorId = -1;

    private RushClient() {}

    public static boolean isRushing() { return System.currentTimeMillis() < rushUntilMs; }
    public static boolean isStunned() { return System.currentTimeMillis() < stunUntilMs; }
    public static boolean isClashing() { return System.currentTimeMillis() < clashUntilMs; }
    public static boolean blocksKi() { return isRushing() || isStunned() || isClashing(); }

    /**
     * Durations arrive in ticks at 50 ms each, so 40 ticks give 2000 ms. Actions 1 and 4 end rush
     * or clash early and clear the anchor. Stun has no early end, and unknown actions are ignored.
     */
    public static void accept(RushS2C msg) {
        long now = System.currentTimeMillis();
        switch (msg.action) {
            case 0 -> { rushUntilMs = now + msg.durationTicks * 50L; anchorId = msg.anchorId; }
            case 1 -> { rushUntilMs = 0; anchorId = -1; }
            case 2 -> stunUntilMs = now + msg.durationTicks * 50L;
            case 3 -> { clashUntilMs = now + msg.durationTicks * 50L; anchorId = msg.anchorId; }
            case 4 -> { clashUntilMs = 0; anchorId = -1; }
        }
    }

    // Clique esquerdo: em clash vira o clique do clash; com Alt pede rush no alvo mirado.
    // Em ambos os casos o clique é consumido e enviado ao servidor.
    @SubscribeEvent
    public static void onMouse(InputEvent.MouseButton.Pre event) {
        // Only a press of the left button counts; releases and other buttons pass through.
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT || event.getAction() != GLFW.GLFW_PRESS) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;

        // This is checked before Alt, so every left click during a clash is sent as action 1 and
        // cancelled, with or without Alt.
        if (isClashing()) {
            ZenkaiNet.sendToServer(new RushC2S((byte) 1, -1));
            event.setCanceled(true);
            return;
        }

        boolean alt = GLFW.glfwGetKey(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
        // Without Alt, or while rushing or stunned, the click is left to normal handling.
        if (!alt || isRushing() || isStunned()) return;

        Entity target = pickTarget(mc.f_91074_);
        // With no target the click is not cancelled.
        if (target == null) return;

        ZenkaiNet.sendToServer(new RushC2S((byte) 0, target.m_19879_()));
        event.setCanceled(true);
    }

    private static Entity pickTarget(LocalPlayer player) {
        // Alvo travado pelo lock-on tem prioridade, se estiver vivo e dentro do alcance.
        Entity locked = Dmz.lockedTarget();
        // The distance is compared squared against 48 * 48. A locked target only has to be alive
        // and not the player; the raycast below also requires a LivingEntity.
        if (locked != null && locked.m_6084_() && locked != player && locked.m_20280_(player) <= 48.0 * 48.0) {
            return locked;
        }
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(PICK_RANGE));
        // The search box is the player's box stretched along the look vector by PICK_RANGE and
        // grown by 1, so it covers the whole ray.
        AABB box = player.m_20191_().m_82369_(player.m_20154_().m_82490_(PICK_RANGE)).m_82400_(1.0);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, box,
                e -> e instanceof LivingEntity && e.m_6084_() && !e.m_5833_() && e != player, PICK_RANGE * PICK_RANGE);
        return hit == null ? null : hit.m_82443_();
    }

    // Trava o input do jogador durante stun/clash.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs at END with the lowest priority, so the zeroed input is written after the other
        // handlers of this tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || (!isStunned() && !isClashing())) return;

        player.f_108618_.f_108566_ = 0f;
        player.f_108618_.f_108567_ = 0f;
        player.f_108618_.f_108572_ = false;
        player.f_108618_.f_108573_ = false;
        player.m_6858_(false);
        // zera o movimento horizontal, mantém o vertical
        player.m_20256_(player.m_20184_().m_82542_(0.0, 1.0, 0.0));
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // The deadlines are wall-clock values, so values left from an earlier session could still
        // be in the future and block Ki.
        rushUntilMs = 0;
        stunUntilMs = 0;
        clashUntilMs = 0;
        anchorId = -1;
    }

    // DMZ opcional: sem ele o fallback do pickTarget continua servindo (alvo mirado direto).
    private static final class Dmz {
        static Entity lockedTarget() {
            // Catching Throwable also covers linkage errors, so any failure falls back to the
            // raycast.
            try {
                return LockOnEvent.getLockedTarget();
            } catch (Throwable t) {
                return null;
            }
        }
    }
}
