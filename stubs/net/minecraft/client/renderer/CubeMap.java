// Stand-in for Minecraft's net.minecraft.client.renderer.CubeMap (six texture names; no drawing).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class CubeMap {
    private final ResourceLocation base;

    public CubeMap(ResourceLocation base) {
        this.base = base;
    }
}
