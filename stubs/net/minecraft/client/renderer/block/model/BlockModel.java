// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BlockModel (reads the "display" transforms of a model JSON).
package net.minecraft.client.renderer.block.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.io.StringReader;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.world.item.ItemDisplayContext;
import org.joml.Vector3f;

/**
 * Reads only the "display" transforms of a model JSON. Parent, textures and elements are ignored,
 * unlike Minecraft's model loader.
 */
public class BlockModel {
    private final ItemTransforms transforms;

    BlockModel(ItemTransforms transforms) {
        this.transforms = transforms;
    }

    /** fromStream */
    public static BlockModel m_111461_(Reader reader) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        Map<ItemDisplayContext, ItemTransform> map = new EnumMap<>(ItemDisplayContext.class);
        if (root.has("display")) {
            JsonObject display = root.getAsJsonObject("display");
            for (ItemDisplayContext ctx : ItemDisplayContext.values()) {
                // The keys looked up are the lowercased enum names. Minecraft's JSON names its
                // first- and third-person entries without the inner underscores, so those entries
                // are not found here.
                JsonElement e = display.get(ctx.name().toLowerCase(Locale.ROOT));
                if (e != null && e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    Vector3f translation = vec(o, "translation", 0.0F).mul(0.0625F);
                    translation.set(clamp(translation.x), clamp(translation.y), clamp(translation.z));
                    map.put(ctx, new ItemTransform(vec(o, "rotation", 0.0F), translation, vec(o, "scale", 1.0F),
                            vec(o, "right_rotation", 0.0F)));
                }
            }
        }
        return new BlockModel(new ItemTransforms(map));
    }

    /** fromString */
    public static BlockModel m_111463_(String json) {
        return m_111461_(new StringReader(json));
    }

    private static float clamp(float v) {
        return Math.max(-5.0F, Math.min(5.0F, v));
    }

    private static Vector3f vec(JsonObject o, String key, float fallback) {
        if (!o.has(key)) return new Vector3f(fallback, fallback, fallback);
        JsonArray a = o.getAsJsonArray(key);
        // Extra values are ignored and fewer than three throw an index error, whereas Minecraft
        // requires exactly three and throws a JSON parse error.
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    /** getTransforms */
    public ItemTransforms m_111491_() {
        return transforms;
    }
}
