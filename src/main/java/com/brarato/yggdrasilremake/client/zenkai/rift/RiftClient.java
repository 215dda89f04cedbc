/*
 * Runs the client side of a rift key sequence. A server message starts or ends a list of named
 * keys; matching presses are sent to the server by index, and the next expected index is tracked
 * locally for display. While active, movement input and horizontal velocity are zeroed every tick,
 * keys bound to gameplay are swallowed, and a ki pose with a third-person camera is applied. State
 * lives in static fields written by message handling and read by the input and tick handlers;
 * login resets everything, camera included, while logout clears only the sequence.
 */
package com.brarato.yggdrasilremake.client.zenkai.rift;

import com.dragonminez.client.animation.IPlayerAnimatable;
import com.brarato.yggdrasilremake.common.zenkai.net.RiftQteC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.RiftQteS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.glfw.GLFW;

public final class RiftClient {

    private RiftClient() {}

    /**
     * Becomes true only when a start message carries a non-empty key list.
     */
    private static volatile boolean active;
    private static volatile List<String> keys = List.of();
    /**
     * Cycles through 0..keys.size()-1 and is reset to 0 on start, end, login and logout.
     */
    private static volatile int expectIdx;
    private static volatile long switchAtMs;

    private static volatile boolean portalOpen;

    /**
     * Holds the camera type from before the pose; null means the camera has not been switched.
     */
    private static CameraType poseCamera;

    public static boolean isActive() { return active; }
    public static List<String> keys() { return keys; }
    public static int expectIndex() { return expectIdx; }
    /** ms since the last switch of expected key. */
    public static float sinceSwitchMs() { return System.currentTimeMillis() - switchAtMs; }

    public static void accept(RiftQteS2C msg) {
        // Action 0 starts a sequence and any other value ends it; a start with an empty list stays
        // inactive but still applies the pose.
        if (msg.action == 0) {
            keys = msg.keys;
            active = !msg.keys.isEmpty();
            expectIdx = 0;
            switchAtMs = System.currentTimeMillis();
            pose(msg.pose);
        } else {
            active = false;
            keys = List.of();
            expectIdx = 0;
            pose("");
        }
    }

    /**
     * ki animation to play on the local player (empty = none), through
     * {@code IPlayerAnimatable.dragonminez$playKiAnimation} / {@code dragonminez$stopKiAnimation};
     * any failure there is ignored. Also switches the camera to third-person while the pose
     * is on, returning to the previous one when it ends.
     */
    private static void pose(String animation) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        boolean ligando = animation != null && !animation.isBlank();
        String alvo = ligando ? animation : "";
        // Repeating the current pose does nothing, so the original camera is saved only once, and
        // a stop while no pose is set is also a no-op.
        if (alvo.equals(poseAtual)) return;
        poseAtual = alvo;

        if (ligando && poseCamera == null) {
            poseCamera = mc.f_91066_.m_92176_();
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        } else if (!ligando && poseCamera != null) {
            mc.f_91066_.m_92157_(poseCamera);
            poseCamera = null;
        }

        // The camera is switched before this cast, so if the animation call fails, the camera
        // change stays in place.
        try {
            IPlayerAnimatable animatable = (IPlayerAnimatable) mc.f_91074_;
            if (ligando) animatable.dragonminez$playKiAnimation(animation, true);
            else animatable.dragonminez$stopKiAnimation();
        } catch (Throwable ignorado) {
        }
    }

    /** Open/close status of the portals near the player. */
    public static void acceptStatus(boolean anyOpen) {
        portalOpen = anyOpen;
    }

    /** Whether some portal near the player is open. */
    public static boolean portalOpen() {
        return portalOpen;
    }

    /**
     * The last animation applied; empty means none.
     */
    private static String poseAtual = "";

    /**
     * Returns true to consume the key. Releases (GLFW action 0) and key 256, GLFW's Escape, always
     * pass through.
     */
    public static boolean swallowKey(long window, int key, int action) {
        if (!active || action == 0 || key == 256) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return false;
        // Only events from the game's own window are considered.
        if (window != mc.m_91268_().m_85439_()) return false;

        int idx = indexOf(key);
        // A sequence key is consumed on both press and repeat, but only a press (action 1) is
        // scored.
        if (idx >= 0) {
            if (action == 1) press(idx);
            return true;
        }
        // Keys outside the sequence are consumed only when a gameplay mapping, apart from the five
        // skipped below, is bound to that keyboard key.
        return boundToGameplay(mc.f_91066_, key);
    }

    private static boolean boundToGameplay(net.minecraft.client.Options o, int key) {
        for (net.minecraft.client.KeyMapping k : o.f_92059_) {
            if (k == o.f_92098_ || k == o.f_92100_ || k == o.f_92099_
                    || k == o.f_92102_ || k == o.f_92105_) continue;
            var bound = k.getKey();
            if (bound.m_84868_()
                    == com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM
                    && bound.m_84873_() == key) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        if (!active || event.getAction() != 1) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;
        int idx = indexOf(event.getKey());
        if (idx >= 0) press(idx);
    }

    /**
     * Every matching press goes to the server, but only the expected one advances locally. For
     * example, with keys [A, B, C] and the expected index at 2, pressing C wraps to (2+1)%3 = 0;
     * Math.max keeps an empty list from dividing by zero.
     */
    private static void press(int idx) {
        ZenkaiNet.sendToServer(new RiftQteC2S(idx));
        if (idx == expectIdx) {
            expectIdx = (expectIdx + 1) % Math.max(1, keys.size());
            switchAtMs = System.currentTimeMillis();
        }
    }

    private static int indexOf(int glfwKey) {
        List<String> snapshot = keys;
        // The first matching name wins, so with keys [A, A], pressing A always reports index 0 and
        // the expected index 1 never advances locally.
        for (int i = 0; i < snapshot.size(); i++) if (keyCode(snapshot.get(i)) == glfwKey) return i;
        return -1;
    }

    /**
     * Case and surrounding spaces are ignored: "w" maps to GLFW_KEY_A + 22 and "7" to GLFW_KEY_0 +
     * 7, while unrecognized names give -1.
     */
    private static int keyCode(String name) {
        if (name == null || name.isEmpty()) return -1;
        String s = name.trim().toUpperCase(Locale.ROOT);
        if (s.length() == 1) {
            char c = s.charAt(0);
            if (c >= 'A' && c <= 'Z') return GLFW.GLFW_KEY_A + (c - 'A');
            if (c >= '0' && c <= '9') return GLFW.GLFW_KEY_0 + (c - '0');
        }
        return switch (s) {
            case "SPACE", "ESPACO", "ESPA\u00c7O" -> GLFW.GLFW_KEY_SPACE;
            case "SHIFT", "LSHIFT" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case "CTRL", "LCTRL" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            case "ALT", "LALT" -> GLFW.GLFW_KEY_LEFT_ALT;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "LEFT", "ESQUERDA" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT", "DIREITA" -> GLFW.GLFW_KEY_RIGHT;
            case "UP", "CIMA" -> GLFW.GLFW_KEY_UP;
            case "DOWN", "BAIXO" -> GLFW.GLFW_KEY_DOWN;
            default -> -1;
        };
    }

    /**
     * Runs at the lowest priority in the END phase, so these values are set after other tick
     * handlers; multiplying velocity by (0, 1, 0) keeps only the vertical component.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !active) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.f_108618_.f_108566_ = 0f;
        player.f_108618_.f_108567_ = 0f;
        player.f_108618_.f_108572_ = false;
        player.f_108618_.f_108573_ = false;
        player.m_6858_(false);
        player.m_20256_(player.m_20184_().m_82542_(0.0, 1.0, 0.0));
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Login restores any saved camera and clears the pose marker, whereas logout leaves both
        // to be handled at the next login.
        active = false;
        keys = List.of();
        expectIdx = 0;
        if (poseCamera != null) {
            Minecraft.m_91087_().f_91066_.m_92157_(poseCamera);
            poseCamera = null;
        }
        poseAtual = "";
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        active = false;
        keys = List.of();
        expectIdx = 0;
    }
}
