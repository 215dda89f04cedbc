// Stand-in for Minecraft's com.mojang.blaze3d.shaders.Uniform (no-op; keeps the last float values).
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform extends AbstractUniform implements AutoCloseable {
    private final float[] values = new float[16];

    public Uniform(String name, int type, int count, Object parent) {
    }

    /** set(float) */
    @Override public void m_5985_(float x) { values[0] = x; }
    /** set(float, float) */
    @Override public void m_7971_(float x, float y) { values[0] = x; values[1] = y; }
    /** set(float, float, float) */
    @Override public void m_5889_(float x, float y, float z) { values[0] = x; values[1] = y; values[2] = z; }
    /** set(float x4) */
    @Override public void m_5805_(float x, float y, float z, float w) { values[0] = x; values[1] = y; values[2] = z; values[3] = w; }
    /** set(Matrix4f) */
    @Override public void m_5679_(Matrix4f m) { }

    @Override
    public void close() { }
}
