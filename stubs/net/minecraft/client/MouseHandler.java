// Stand-in for Minecraft's net.minecraft.client.MouseHandler (cursor the host sets; a button goes to the open screen at the scaled position, else to the key mappings).
package net.minecraft.client;


public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean grabbed;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** xpos */
    public double m_91589_() { return xpos; }
    /** ypos */
    public double m_91594_() { return ypos; }
    /** host side: move the cursor (window pixels) */
    public void setPos(double x, double y) { this.xpos = x; this.ypos = y; }
    /** grabMouse */
    public void m_91601_() { this.grabbed = true; }
    /** releaseMouse */
    public void m_91602_() { this.grabbed = false; }
}
