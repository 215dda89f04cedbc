// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemTransform (rotation, translation, scale).
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemTransform {
    /** NO_TRANSFORM */
    public static final ItemTransform f_111754_ = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));
    /** rotation */
    public final Vector3f f_111755_;
    /** translation */
    public final Vector3f f_111756_;
    /** scale */
    public final Vector3f f_111757_;
    public final Vector3f rightRotation;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this(rotation, translation, scale, new Vector3f());
    }

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale, Vector3f rightRotation) {
        this.f_111755_ = new Vector3f(rotation);
        this.f_111756_ = new Vector3f(translation);
        this.f_111757_ = new Vector3f(scale);
        this.rightRotation = new Vector3f(rightRotation);
    }

    /** apply */
    public void m_111763_(boolean leftHand, PoseStack pose) {
        if (this == f_111754_) return;
        float rx = f_111755_.x();
        float ry = leftHand ? -f_111755_.y() : f_111755_.y();
        float rz = leftHand ? -f_111755_.z() : f_111755_.z();
        int side = leftHand ? -1 : 1;
        pose.m_252880_(side * f_111756_.x(), f_111756_.y(), f_111756_.z());
        pose.m_252781_(new Quaternionf().rotationXYZ(rx * ((float) Math.PI / 180F), ry * ((float) Math.PI / 180F),
                rz * ((float) Math.PI / 180F)));
        pose.m_85841_(f_111757_.x(), f_111757_.y(), f_111757_.z());
        float rrx = rightRotation.x();
        float rry = leftHand ? -rightRotation.y() : rightRotation.y();
        float rrz = leftHand ? -rightRotation.z() : rightRotation.z();
        pose.m_252781_(new Quaternionf().rotationXYZ(rrx * ((float) Math.PI / 180F), rry * ((float) Math.PI / 180F),
                rrz * ((float) Math.PI / 180F)));
    }
}
