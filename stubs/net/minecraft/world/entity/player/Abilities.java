// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities (plain; no game logic).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_;
    public boolean f_35937_;
}
