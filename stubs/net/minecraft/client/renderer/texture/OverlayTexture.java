// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture (packed-overlay arithmetic; no GL).
package net.minecraft.client.renderer.texture;

public class OverlayTexture implements AutoCloseable {
    /** NO_OVERLAY */
    public static final int f_118083_ = m_118093_(0, 10);

    /** u */
    public static int m_118088_(float u) {
        return (int) (u * 15.0F);
    }

    /** v */
    public static int m_118096_(boolean hurt) {
        return hurt ? 3 : 10;
    }

    /** pack */
    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }

    @Override
    public void close() {
    }
}
