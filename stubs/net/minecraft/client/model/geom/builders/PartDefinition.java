// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.PartDefinition (named children; no cubes).
package net.minecraft.client.model.geom.builders;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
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

    /** getChild */
    public PartDefinition m_171597_(String name) {
        return children.get(name);
    }

    /** bake */
    public ModelPart m_171583_(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new HashMap<>();
        children.forEach((n, c) -> baked.put(n, c.m_171583_(texWidth, texHeight)));
        ModelPart part = new ModelPart(List.of(), baked);
        part.m_104227_(pose.f_171405_, pose.f_171406_, pose.f_171407_);
        part.m_171327_(pose.f_171408_, pose.f_171409_, pose.f_171410_);
        return part;
    }
}
