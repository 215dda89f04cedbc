// Stand-in for DragonMineZ's com.dragonminez.common.dragonball.DragonDefinition (a wish dragon).
package com.dragonminez.common.dragonball;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record DragonDefinition(String id, String name, float width, float height, Set<ResourceLocation> dimensions,
                               String ballSetId, String assetId, int wishes, String entityName) { }
