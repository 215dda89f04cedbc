// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager (a map of models; unknown ones give the missing model).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missing = new BakedModel() { };

    /** Forge: getModel(ResourceLocation) */
    public BakedModel getModel(ResourceLocation location) { return models.getOrDefault(location, missing); }
    /** getMissingModel */
    public BakedModel m_119409_() { return missing; }
    /** Host side: put a model. */
    public void put(ResourceLocation location, BakedModel model) { models.put(location, model); }
}
