// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder (no cubes kept).
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    /** create */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }
}
