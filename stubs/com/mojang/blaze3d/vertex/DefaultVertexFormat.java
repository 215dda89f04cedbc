// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat (plain constants).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** BLOCK */
    public static final VertexFormat f_85811_ = new VertexFormat(32);
    /** NEW_ENTITY */
    public static final VertexFormat f_85812_ = new VertexFormat(36);
    /** PARTICLE */
    public static final VertexFormat f_85813_ = new VertexFormat(28);
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat(12);
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat(16);
    /** POSITION_COLOR_NORMAL */
    public static final VertexFormat f_166851_ = new VertexFormat(32);
    /** POSITION_COLOR_LIGHTMAP */
    public static final VertexFormat f_85816_ = new VertexFormat(20);
    /** POSITION_TEX */
    public static final VertexFormat f_85817_ = new VertexFormat(20);
    /** POSITION_COLOR_TEX */
    public static final VertexFormat f_85818_ = new VertexFormat(24);
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat(24);
    /** POSITION_COLOR_TEX_LIGHTMAP */
    public static final VertexFormat f_85820_ = new VertexFormat(28);
    /** POSITION_TEX_LIGHTMAP_COLOR */
    public static final VertexFormat f_85821_ = new VertexFormat(28);
    /** POSITION_TEX_COLOR_NORMAL */
    public static final VertexFormat f_85822_ = new VertexFormat(32);
    /** ELEMENT_POSITION */
    public static final VertexFormatElement f_85804_ = new VertexFormatElement(0, VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.POSITION, 3);
    /** ELEMENT_COLOR */
    public static final VertexFormatElement f_85805_ = new VertexFormatElement(0, VertexFormatElement.Type.UBYTE, VertexFormatElement.Usage.COLOR, 4);
    /** ELEMENT_UV0 */
    public static final VertexFormatElement f_85806_ = new VertexFormatElement(0, VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.UV, 2);
    /** ELEMENT_UV1 */
    public static final VertexFormatElement f_85807_ = new VertexFormatElement(1, VertexFormatElement.Type.SHORT, VertexFormatElement.Usage.UV, 2);
    /** ELEMENT_UV2 */
    public static final VertexFormatElement f_85808_ = new VertexFormatElement(2, VertexFormatElement.Type.SHORT, VertexFormatElement.Usage.UV, 2);
    /** ELEMENT_NORMAL */
    public static final VertexFormatElement f_85809_ = new VertexFormatElement(0, VertexFormatElement.Type.BYTE, VertexFormatElement.Usage.NORMAL, 3);
    /** ELEMENT_PADDING */
    public static final VertexFormatElement f_85810_ = new VertexFormatElement(0, VertexFormatElement.Type.BYTE, VertexFormatElement.Usage.PADDING, 1);
}
