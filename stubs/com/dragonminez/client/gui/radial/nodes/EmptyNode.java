// Stand-in for DragonMineZ's com.dragonminez.client.gui.radial.nodes.EmptyNode (an empty slice).
package com.dragonminez.client.gui.radial.nodes;

import com.dragonminez.client.gui.radial.AbstractRadialNode;

public class EmptyNode extends AbstractRadialNode {
    public EmptyNode() { }
}
