// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.PartDefinition (named children; no cubes).
package net.minecraft.client.model.geom.builders;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final Map<String, PartDefinition> children = new HashMap<>();
    private final PartPose pose;

    PartDefinition(PartPose pose) {
        this.pose = pose == null ? PartPose.f_171404_ : pose;
    }

    /** addOrReplaceChild (the stand-in keeps no cubes; the pose is kept) */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(pose);
        children.put(name, child);
        return child;
    }
}
