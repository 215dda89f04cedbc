// Stand-in for DragonMineZ's com.dragonminez.client.gui.radial.nodes.MovementNode (the movement category of the radial menu).
package com.dragonminez.client.gui.radial.nodes;

import java.util.ArrayList;
import java.util.List;

import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.common.stats.StatsData;
import net.minecraft.network.chat.Component;

public class MovementNode extends CategoryNode {
    public MovementNode() {
        super(Component.m_237115_("gui.dragonminez.radial.movement"), icon("movement"));
    }

    @Override
    public List<RadialNode> buildChildren(StatsData data) { return new ArrayList<>(); }
}
