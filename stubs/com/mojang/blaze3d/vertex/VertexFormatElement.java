// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormatElement (type, usage, count and byte size).
package com.mojang.blaze3d.vertex;

public class VertexFormatElement {
    private final int index;
    private final Type type;
    private final Usage usage;
    private final int count;

    /**
     * Unlike the real constructor, this accepts a nonzero index for any usage, not only UV.
     */
    public VertexFormatElement(int index, Type type, Usage usage, int count) {
        this.index = index;
        this.type = type;
        this.usage = usage;
        this.count = count;
    }

    /** getByteSize */
    public final int m_86050_() { return type.m_86077_() * count; }

    public static enum Type {
        FLOAT(4), UBYTE(1), BYTE(1), USHORT(2), SHORT(2), UINT(4), INT(4);

        private final int size;

        Type(int size) {
            this.size = size;
        }

        /** getSize */
        public int m_86077_() { return size; }
    }

    public static enum Usage {
        POSITION, NORMAL, COLOR, UV, PADDING, GENERIC
    }
}
