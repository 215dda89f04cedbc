// Stand-in for Minecraft's net.minecraft.client.renderer.CubeMap (six texture names; no drawing).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class CubeMap {
    private final ResourceLocation base;

    public CubeMap(ResourceLocation base) {
        this.base = base;
    }

    /** render */
    public void m_108849_(net.minecraft.client.Minecraft minecraft, float pitch, float yaw, float alpha) {
    }
}
