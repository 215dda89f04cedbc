// Stand-in for Minecraft's net.minecraft.client.ClientRecipeBook (plain; no game logic).
package net.minecraft.client;

public class ClientRecipeBook {
}
