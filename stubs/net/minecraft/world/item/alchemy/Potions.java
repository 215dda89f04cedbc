// Stand-in for Minecraft's net.minecraft.world.item.alchemy.Potions (plain; no game logic).
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion f_43598_ = new Potion("empty");
}
