// Stand-in for DragonMineZ's com.dragonminez.common.dragonball.DragonBallSetDefinition (a ball set: dimensions, timings, blocks).
package com.dragonminez.common.dragonball;

import java.util.Map;
import java.util.Set;
import java.util.function.IntSupplier;

import net.minecraft.resources.ResourceLocation;

public record DragonBallSetDefinition(String id, Set<ResourceLocation> dimensions, IntSupplier minDistance,
                                      IntSupplier maxDistance, int scatterRadius, Map<Integer, String> blocks,
                                      String assetId, String displayName) { }
