// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer (plain; no drawing).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
    public ItemInHandRenderer() {
    }
}
