// Stand-in for Minecraft's net.minecraft.client.gui.navigation.ScreenRectangle (a plain rectangle).
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int x, int y, int width, int height) {
    private static final ScreenRectangle EMPTY = new ScreenRectangle(0, 0, 0, 0);

    /** empty */
    public static ScreenRectangle m_264427_() { return EMPTY; }
    /** left */
    public int m_274563_() { return x; }
    /** top */
    public int m_274449_() { return y; }
    /** right */
    public int m_274445_() { return x + width; }
    /** bottom */
    public int m_274349_() { return y + height; }
}
