// Stand-in for Minecraft's com.mojang.math.Axis (gives real JOML quaternions).
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    /** XN */
    Axis f_252495_ = a -> new Quaternionf().rotationX(-a);
    /** XP */
    Axis f_252529_ = a -> new Quaternionf().rotationX(a);
    /** YN */
    Axis f_252392_ = a -> new Quaternionf().rotationY(-a);
    /** YP */
    Axis f_252436_ = a -> new Quaternionf().rotationY(a);
    /** ZN */
    Axis f_252393_ = a -> new Quaternionf().rotationZ(-a);
    /** ZP */
    Axis f_252403_ = a -> new Quaternionf().rotationZ(a);

    /** of */
    static Axis m_253057_(Vector3f axis) {
        return a -> new Quaternionf().rotationAxis(a, axis);
    }

    /** rotation (radians) */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180F));
    }
}
