// Stand-in for Minecraft's net.minecraft.client.renderer.texture.SpriteContents (name and size).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents implements AutoCloseable {
    private final ResourceLocation name;
    private final int width;
    private final int height;

    /**
     * Size only; the game also takes the sprite image and animation.
     */
    public SpriteContents(ResourceLocation name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /** name */
    public ResourceLocation m_246162_() { return name; }
    /** width */
    public int m_246492_() { return width; }
    /** height */
    public int m_245330_() { return height; }

    @Override
    public void close() {
    }
}
