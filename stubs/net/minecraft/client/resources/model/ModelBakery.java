// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelBakery (plain; no game logic).
package net.minecraft.client.resources.model;

public class ModelBakery {
}
