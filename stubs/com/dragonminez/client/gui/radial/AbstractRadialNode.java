// Stand-in for DragonMineZ's com.dragonminez.client.gui.radial.AbstractRadialNode (base of radial slices; sounds are no-ops).
package com.dragonminez.client.gui.radial;

import com.dragonminez.common.stats.StatsData;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractRadialNode implements RadialNode {
    /** Hover highlight animation, 0 (idle) to 1 (fully highlighted). */
    public float animHighlight;

    @Override
    public Component label(StatsData data) { return Component.m_237119_(); }

    @Override
    public ResourceLocation icon(StatsData data) { return null; }

    /** The radial icon texture of the given name. */
    protected static ResourceLocation icon(String name) {
        return new ResourceLocation("dragonminez", "textures/gui/radial/" + name + ".png");
    }

    protected void playClick() { }

    protected void playToggle(boolean on) { }
}
