// Stand-in for DragonMineZ's com.dragonminez.client.gui.radial.nodes.CategoryNode (a slice that opens child slices).
package com.dragonminez.client.gui.radial.nodes;

import java.util.ArrayList;
import java.util.List;

import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.common.stats.StatsData;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class CategoryNode extends AbstractRadialNode {
    private final Component label;
    private final ResourceLocation icon;

    public CategoryNode(Component label, ResourceLocation icon) {
        this.label = label;
        this.icon = icon;
    }

    @Override
    public Component label(StatsData data) { return label; }

    @Override
    public ResourceLocation icon(StatsData data) { return icon; }

    protected List<RadialNode> buildChildren(StatsData data) { return new ArrayList<>(); }

    public List<RadialNode> getChildren(StatsData data) { return buildChildren(data); }
}
