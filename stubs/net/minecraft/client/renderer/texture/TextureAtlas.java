// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas (sprites made on lookup; no GL).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    /** LOCATION_BLOCKS */
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
    /** LOCATION_PARTICLES */
    public static final ResourceLocation f_118260_ = new ResourceLocation("textures/atlas/particles.png");
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    /** getSprite */
    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        // Any name gets a cached full-atlas sprite; the game gives unknown names its missing
        // sprite.
        return texturesByName.computeIfAbsent(name,
                n -> new TextureAtlasSprite(location, new SpriteContents(n, 16, 16), 16, 16, 0, 0));
    }
}
