// Stand-in for Minecraft's net.minecraft.client.renderer.PanoramaRenderer (keeps the spin; no drawing).
package net.minecraft.client.renderer;

public class PanoramaRenderer {
    private final CubeMap cubeMap;
    private float spin;
    private float bob;

    public PanoramaRenderer(CubeMap cubeMap) {
        this.cubeMap = cubeMap;
    }

    /** render */
    public void m_110003_(float delta, float alpha) {
        spin += delta * 0.1F;
        bob += delta * 0.001F;
    }
}
