// Stand-in for Minecraft's net.minecraft.client.renderer.culling.Frustum (everything is visible).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.Matrix4f;

public class Frustum {
    private double camX;
    private double camY;
    private double camZ;

    public Frustum(Matrix4f frustum, Matrix4f projection) {
    }

    /** prepare */
    public void m_113002_(double x, double y, double z) {
        this.camX = x;
        this.camY = y;
        this.camZ = z;
    }

    /** isVisible */
    public boolean m_113029_(AABB box) {
        return true;
    }
}
