// Stand-in for DragonMineZ's com.dragonminez.client.gui.radial.nodes.ReleaseNode (a slice with a main action and options).
package com.dragonminez.client.gui.radial.nodes;

import java.util.ArrayList;
import java.util.List;

import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.common.stats.StatsData;

public class ReleaseNode extends AbstractRadialNode {
    public List<RadialNode> buildOptions(StatsData data) { return new ArrayList<>(); }
}
