// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome (plain; no game logic).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;

public final class Biome {
    public static final Codec<Holder<Biome>> f_47431_ = new Codec<>() { };
}
