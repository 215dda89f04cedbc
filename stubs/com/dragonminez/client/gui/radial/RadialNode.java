// Stand-in for DragonMineZ's com.dragonminez.client.gui.radial.RadialNode (one slice of the utility radial menu).
package com.dragonminez.client.gui.radial;

import com.dragonminez.common.stats.StatsData;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface RadialNode {
    Component label(StatsData data);

    ResourceLocation icon(StatsData data);

    default boolean visible(StatsData data) { return true; }

    default boolean active(StatsData data) { return false; }

    default boolean interactive(StatsData data) { return true; }

    default int labelColor(StatsData data) { return 0xFFFFFF; }

    default int iconTint(StatsData data) { return 0xFFFFFF; }

    default String faceText(StatsData data) { return null; }

    default String orderKey() { return ""; }

    default void onSelect(StatsData data) { }
}
