// Stand-in for Minecraft's net.minecraft.client.Camera (position and rotation holder; no game logic).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private boolean detached;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    /** setRotation */
    protected void m_90572_(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        this.forwards.set(0.0F, 0.0F, 1.0F).rotate(this.rotation);
        this.up.set(0.0F, 1.0F, 0.0F).rotate(this.rotation);
        this.left.set(1.0F, 0.0F, 0.0F).rotate(this.rotation);
    }

    /** setPosition(x, y, z) */
    protected void m_90581_(double x, double y, double z) { this.position = new Vec3(x, y, z); }
    /** setPosition(Vec3), as the project's Camera mixins shadow m_90581_ */
    protected void m_90581_(Vec3 pos) { this.position = pos; }
    /** setPosition(x, y, z): mojmap name that the mixin CameraPosicaoAccessor names (a refmap maps it to SRG in a real build) */
    protected void setPosition(double x, double y, double z) { this.position = new Vec3(x, y, z); }

    /** getPosition */
    public Vec3 m_90583_() { return position; }
    /** getYRot */
    public float m_90590_() { return yRot; }
    /** rotation */
    public Quaternionf m_253121_() { return rotation; }
    /** getLookVector */
    public Vector3f m_253058_() { return forwards; }
    /** getUpVector */
    public Vector3f m_253028_() { return up; }
    /** getLeftVector */
    public Vector3f m_252775_() { return left; }
    /** isDetached */
    public boolean m_90594_() { return detached; }
    /** getFluidInCamera */
    public net.minecraft.world.level.material.FogType m_167685_() { return net.minecraft.world.level.material.FogType.NONE; }
}
