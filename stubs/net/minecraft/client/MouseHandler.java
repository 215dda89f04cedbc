// Stand-in for Minecraft's net.minecraft.client.MouseHandler (cursor the host sets; a button goes to the open screen at the scaled position, else to the key mappings).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean grabbed;
    private boolean leftPressed;
    private boolean rightPressed;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** xpos */
    public double m_91589_() { return xpos; }
    /** ypos */
    public double m_91594_() { return ypos; }
    /** host side: move the cursor (window pixels) */
    public void setPos(double x, double y) { this.xpos = x; this.ypos = y; }
    /** isMouseGrabbed */
    public boolean m_91600_() { return grabbed; }
    /** grabMouse */
    public void m_91601_() { this.grabbed = true; }
    /** releaseMouse */
    public void m_91602_() { this.grabbed = false; }
    /** isLeftPressed */
    public boolean m_91560_() { return leftPressed; }
    /** isRightPressed */
    public boolean m_91583_() { return rightPressed; }

    /** onPress(window, button, action, modifiers): action 1 = press, 0 = release. */
    public void m_91530_(long window, int button, int action, int modifiers) {
        boolean down = action == 1;
        if (button == 0) leftPressed = down;
        if (button == 1) rightPressed = down;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, modifiers))) return;
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            Window w = minecraft.m_91268_();
            double x = xpos * w.m_85445_() / Math.max(1, w.m_85443_());
            double y = ypos * w.m_85446_() / Math.max(1, w.m_85444_());
            if (down) screen.m_6375_(x, y, button);
            else screen.m_6348_(x, y, button);
        } else {
            InputConstants.Key k = InputConstants.Type.MOUSE.m_84895_(button);
            KeyMapping.m_90837_(k, down);
            if (down) KeyMapping.m_90835_(k);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, modifiers));
    }

    /** onScroll(window, xOffset, yOffset): goes to the open screen at the cursor. */
    public void m_91526_(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) return;
        Window w = minecraft.m_91268_();
        double x = xpos * w.m_85445_() / Math.max(1, w.m_85443_());
        double y = ypos * w.m_85446_() / Math.max(1, w.m_85444_());
        screen.m_6050_(x, y, xOffset, yOffset);
    }
}
