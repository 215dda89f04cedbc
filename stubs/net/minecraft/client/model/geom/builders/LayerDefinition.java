// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.LayerDefinition (a mesh and texture size).
package net.minecraft.client.model.geom.builders;


/**
 * Cannot bake; the library's bakeRoot method is absent.
 */
public class LayerDefinition {
    private final MeshDefinition mesh;
    private final int texWidth;
    private final int texHeight;

    private LayerDefinition(MeshDefinition mesh, int texWidth, int texHeight) {
        this.mesh = mesh;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
    }

    /** create */
    public static LayerDefinition m_171565_(MeshDefinition mesh, int texWidth, int texHeight) {
        return new LayerDefinition(mesh, texWidth, texHeight);
    }
}
