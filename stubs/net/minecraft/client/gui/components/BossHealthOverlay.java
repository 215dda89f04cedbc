// Stand-in for Minecraft's net.minecraft.client.gui.components.BossHealthOverlay (the map of boss bars).
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;

public class BossHealthOverlay {
    private final Minecraft minecraft;
    /** events */
    final Map<UUID, LerpingBossEvent> f_93699_ = new LinkedHashMap<>();

    public BossHealthOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Host/test side: the boss bars shown. */
    public Map<UUID, LerpingBossEvent> events() { return f_93699_; }
    /** events: mojmap name that the mixin BossOverlayAccessor names (a refmap maps it to SRG in a real build); the same map as f_93699_ */
    private final Map<UUID, LerpingBossEvent> events = f_93699_;
}
