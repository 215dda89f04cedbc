// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window (sizes only; the host may set them).
package com.mojang.blaze3d.platform;

public class Window implements AutoCloseable {
    private long handle = 1L;
    private int width;
    private int height;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    /** A window of 854x480 pixels at GUI scale 2. */
    public Window() {
        this(854, 480, 2.0D);
    }

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        m_85378_(guiScale);
    }

    /** Host side: set the framebuffer size in pixels (keeps the GUI scale). */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        m_85378_(guiScale);
    }

    /** getWindow (GLFW handle) */
    public long m_85439_() { return handle; }
    /** getWidth (framebuffer) */
    public int m_85441_() { return width; }
    /** getHeight (framebuffer) */
    public int m_85442_() { return height; }
    /** getScreenWidth */
    public int m_85443_() { return width; }
    /** getScreenHeight */
    public int m_85444_() { return height; }
    /** getGuiScaledWidth */
    public int m_85445_() { return guiScaledWidth; }
    /** getGuiScaledHeight */
    public int m_85446_() { return guiScaledHeight; }
    /** getGuiScale */
    public double m_85449_() { return guiScale; }

    /** setGuiScale */
    public void m_85378_(double scale) {
        this.guiScale = scale;
        int w = (int) (width / scale);
        this.guiScaledWidth = width / scale > w ? w + 1 : w;
        int h = (int) (height / scale);
        this.guiScaledHeight = height / scale > h ? h + 1 : h;
    }

    @Override
    public void close() {
    }
}
