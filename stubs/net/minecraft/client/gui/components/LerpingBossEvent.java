// Stand-in for Minecraft's net.minecraft.client.gui.components.LerpingBossEvent (plain boss bar).
package net.minecraft.client.gui.components;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        // Ignores the three flags; Minecraft's constructor applies them.
        super(id, name, color, overlay);
        this.f_146638_ = progress;
    }
}
