// Stand-in for DragonMineZ's com.dragonminez.common.dragonball.DragonBallSetAssetDefinition (asset paths of a ball set).
package com.dragonminez.common.dragonball;

public record DragonBallSetAssetDefinition(String id, String blockModel, String itemModelPattern, String geoModel,
                                           String animation, String texture, String extra1, String extra2) { }
