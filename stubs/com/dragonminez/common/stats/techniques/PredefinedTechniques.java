// Stand-in for DragonMineZ's com.dragonminez.common.stats.techniques.PredefinedTechniques (technique registries, held for real).
package com.dragonminez.common.stats.techniques;

import java.util.LinkedHashMap;
import java.util.Map;

public class PredefinedTechniques {
    public static final Map<String, TechniqueData> REGISTRY = new LinkedHashMap<>();
    public static final Map<String, TechniqueData> STRIKE_REGISTRY = new LinkedHashMap<>();
}
