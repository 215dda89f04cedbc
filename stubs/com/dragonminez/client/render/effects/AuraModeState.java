// Stand-in for DragonMineZ's com.dragonminez.client.render.effects.AuraModeState (the local 3D aura preference, read from the user config).
package com.dragonminez.client.render.effects;

import com.dragonminez.common.config.ConfigManager;
import net.minecraft.world.entity.player.Player;

public class AuraModeState {
    private static int pushes;

    public static boolean localPreference() {
        return Boolean.TRUE.equals(ConfigManager.getUserConfig().getAura3DPersonal());
    }

    public static String localStyle() {
        return ConfigManager.getUserConfig().getAura3DStyle();
    }

    /** Counts the pushes of the local preference to the server. */
    public static void pushLocalPreference() { pushes++; }
    public static int pushes() { return pushes; }

    public static void reconcileLocal(Player player) { }
}
