// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite (UV bounds; no GL).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation atlas, SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasLocation = atlas;
        this.contents = contents;
        // Sizes below 1 become 1 here, not in the game; width 0, x 4 gives u0 4.0.
        float w = Math.max(1, atlasWidth);
        float h = Math.max(1, atlasHeight);
        this.u0 = x / w;
        this.u1 = (x + contents.m_246492_()) / w;
        this.v0 = y / h;
        this.v1 = (y + contents.m_245330_()) / h;
    }

    /** contents */
    public SpriteContents m_245424_() { return contents; }
    /** getU0 */
    public float m_118409_() { return u0; }
    /** getU1 */
    public float m_118410_() { return u1; }
    /** getV0 */
    public float m_118411_() { return v0; }
    /** getV1 */
    public float m_118412_() { return v1; }
}
