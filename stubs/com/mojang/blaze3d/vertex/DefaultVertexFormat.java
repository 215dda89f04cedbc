// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat (plain constants).
package com.mojang.blaze3d.vertex;

/**
 * Formats here hold only a byte size, not the element lists the real constants carry.
 */
public class DefaultVertexFormat {
    /** NEW_ENTITY */
    public static final VertexFormat f_85812_ = new VertexFormat(36);
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat(12);
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat(16);
    /** POSITION_TEX */
    public static final VertexFormat f_85817_ = new VertexFormat(20);
    /** POSITION_COLOR_TEX */
    public static final VertexFormat f_85818_ = new VertexFormat(24);
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat(24);
    /** ELEMENT_POSITION */
    public static final VertexFormatElement f_85804_ = new VertexFormatElement(0, VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.POSITION, 3);
    /** ELEMENT_UV0 */
    public static final VertexFormatElement f_85806_ = new VertexFormatElement(0, VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.UV, 2);
}
