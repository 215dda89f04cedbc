// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexSorting (plain).
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    /** DISTANCE_TO_ORIGIN */
    VertexSorting f_276450_ = v -> new int[0];
    /** ORTHOGRAPHIC_Z */
    VertexSorting f_276633_ = v -> new int[0];

    /** sort */
    int[] m_277065_(org.joml.Vector3f[] centroids);
}
