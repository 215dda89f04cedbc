// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat (plain).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final int vertexSize;

    public VertexFormat() {
        this(32);
    }

    public VertexFormat(com.google.common.collect.ImmutableMap<String, VertexFormatElement> elements) {
        this(elements.values().stream().mapToInt(VertexFormatElement::m_86050_).sum());
    }

    VertexFormat(int vertexSize) {
        this.vertexSize = vertexSize;
    }

    /** getVertexSize */
    public int m_86020_() {
        return vertexSize;
    }

    /**
     * Only the GL primitive code is kept, not the real enum's vertex counts.
     */
    public static enum Mode {
        LINES(4), LINE_STRIP(5), DEBUG_LINES(1), DEBUG_LINE_STRIP(3), TRIANGLES(4), TRIANGLE_STRIP(5),
        TRIANGLE_FAN(6), QUADS(4);

        public final int f_166946_;

        Mode(int asGl) {
            this.f_166946_ = asGl;
        }
    }
}
