// Stand-in for Minecraft's com.mojang.math.Transformation (translation, rotation and scale held).
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Unlike Minecraft's Transformation, this stub exposes no matrix, translation or rotation getters.
 */
public final class Transformation {
    private final Matrix4f matrix;
    private final Vector3f translation;
    private final Vector3f scale;
    public Transformation(Matrix4f m) {
        this.matrix = m == null ? new Matrix4f() : new Matrix4f(m);
        this.translation = this.matrix.getTranslation(new Vector3f());
        this.scale = this.matrix.getScale(new Vector3f());
    }
    /** identity */
    public static Transformation m_121093_() { return new Transformation(new Matrix4f()); }
    /** getScale */
    public Vector3f m_252900_() { return new Vector3f(scale); }
}
