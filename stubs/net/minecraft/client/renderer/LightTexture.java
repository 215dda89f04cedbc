// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture (packed-light arithmetic; no GL).
package net.minecraft.client.renderer;

public class LightTexture implements AutoCloseable {
    /** FULL_BRIGHT */
    public static final int f_173040_ = 15728880;

    /** pack */
    public static int m_109885_(int block, int sky) {
        return block << 4 | sky << 20;
    }

    /** block */
    public static int m_109883_(int packed) {
        return packed >> 4 & 0xFFFF;
    }

    /** sky */
    public static int m_109894_(int packed) {
        return packed >> 20 & 0xFFFF;
    }

    @Override
    public void close() {
    }
}
