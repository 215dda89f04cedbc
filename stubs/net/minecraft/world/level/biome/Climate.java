// Stand-in for Minecraft's net.minecraft.world.level.biome.Climate (plain; no game logic).
package net.minecraft.world.level.biome;

public class Climate {
    public interface Sampler { }
}
