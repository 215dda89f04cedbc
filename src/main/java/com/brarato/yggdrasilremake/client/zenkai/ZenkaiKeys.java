/*
 * Declares two in-game key bindings and, at the end of each client tick, advances pending menu,
 * language and farm work before handling those keys. The missions key asks the server for
 * missions, and the farm key toggles auto-clicking on the client.
 */
package com.brarato.yggdrasilremake.client.zenkai;

import com.mojang.blaze3d.platform.InputConstants;
import com.brarato.yggdrasilremake.client.zenkai.farm.AutoClickClient;
import com.brarato.yggdrasilremake.client.zenkai.farm.FarmAula;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;
import com.brarato.yggdrasilremake.common.zenkai.net.RequestMissionsC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

public final class ZenkaiKeys {
    private ZenkaiKeys() {}

    /**
     * Defaults to the O key, and its conflict context limits it to in-game use.
     */
    public static final KeyMapping OPEN_MISSIONS = new KeyMapping(
            "key.zenkaiextra.missions",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_O,
            "key.categories.zenkaiextra"
    );

    public static final KeyMapping TOGGLE_AUTOCLICK = new KeyMapping(
            "key.zenkaiextra.autoclick.farm",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "key.categories.zenkaiextra"
    );

    public static void registerKeys(RegisterKeyMappingsEvent e) {
        e.register(OPEN_MISSIONS);
        e.register(TOGGLE_AUTOCLICK);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Client ticks fire in both START and END phases, so this keeps the work to once per tick.
        if (e.phase != TickEvent.Phase.END) return;

        ClientMenuHandler.tickPendingUpdate();

        ClientLang.tickPendingChoice();

        FarmAula.tick();
        // Repeats while the call returns true, handling every press queued since the last tick.
        // Presses with no player or connection send nothing.
        while (OPEN_MISSIONS.m_90859_()) {
            if (Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().m_91403_() != null) {
                ZenkaiNet.sendToServer(new RequestMissionsC2S());
            }
        }
        // Each queued press flips auto-click once, so two presses in one tick cancel out.
        while (TOGGLE_AUTOCLICK.m_90859_()) {
            AutoClickClient.alternar();
        }
    }
}
