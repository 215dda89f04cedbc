// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture (packed-overlay arithmetic; no GL).
package net.minecraft.client.renderer.texture;

public class OverlayTexture implements AutoCloseable {
    /** NO_WHITE_U */
    public static final int f_174865_ = 0;
    /** RED_OVERLAY_V */
    public static final int f_174866_ = 3;
    /** WHITE_OVERLAY_V */
    public static final int f_174867_ = 10;
    /** NO_OVERLAY */
    public static final int f_118083_ = m_118093_(0, 10);

    /** setupOverlayColor */
    public void m_118087_() {
    }

    /** teardownOverlayColor */
    public void m_118098_() {
    }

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

    /** pack */
    public static int m_118090_(float u, boolean hurt) {
        return m_118093_(m_118088_(u), m_118096_(hurt));
    }

    @Override
    public void close() {
    }
}
