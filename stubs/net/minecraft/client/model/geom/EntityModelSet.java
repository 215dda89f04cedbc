// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet (bakes empty parts).
package net.minecraft.client.model.geom;

public class EntityModelSet {
    public EntityModelSet() {
    }

    /** bakeLayer */
    public ModelPart m_171103_(ModelLayerLocation layer) {
        return new ModelPart();
    }
}
