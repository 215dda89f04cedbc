// Stand-in for Minecraft's net.minecraft.client.gui.layouts.LayoutElement.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    /** setX */
    void m_252865_(int x);
    /** setY */
    void m_253211_(int y);
    /** getX */
    int m_252754_();
    /** getY */
    int m_252907_();
    /** getWidth */
    int m_5711_();
    /** getHeight */
    int m_93694_();
    /** setPosition */
    default void m_264152_(int x, int y) { m_252865_(x); m_253211_(y); }
}
