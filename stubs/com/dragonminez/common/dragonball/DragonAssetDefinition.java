// Stand-in for DragonMineZ's com.dragonminez.common.dragonball.DragonAssetDefinition (asset paths of a dragon).
package com.dragonminez.common.dragonball;

public record DragonAssetDefinition(String dragonId, String variant, String geoModel, String texture, String animation) { }
