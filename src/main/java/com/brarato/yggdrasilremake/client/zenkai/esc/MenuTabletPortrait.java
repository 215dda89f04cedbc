/*
 * Draws the player's portrait inside a menu tablet frame. It maps the fitted viewport to a pixel
 * rectangle and hands that rectangle to an EscPlayerPresentation, which this object owns and
 * closes when it is closed.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.brarato.yggdrasilremake.client.zenkai.ZenkaiFeatureOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class MenuTabletPortrait implements AutoCloseable {
    private final EscPlayerPresentation avatar = new EscPlayerPresentation();

    public boolean render(GuiGraphics graphics, int centerX, int feetY, int width, int height,
            AbstractClientPlayer subject) {
        // With the legacy GUI option on, the avatar's resources are released and false reports
        // that nothing was drawn.
        if (ZenkaiFeatureOptions.legacyDmzGui()) {
            close();
            return false;
        }
        if (subject == null) return false;
        EscPortraitFit.Viewport fit = EscPortraitFit.menuViewport(
                width, height, centerX, feetY);
        if (fit == null) return false;
        Matrix4f pose = new Matrix4f(graphics.m_280168_().m_85850_().m_252922_());
        // The corners pass through the current GUI pose. Min and abs keep the rectangle valid if
        // the pose flips an axis. For example, a pose that scales by 2 turns x 10 and width 30
        // into left 20 and width 60.
        Vector3f topLeft = pose.transformPosition(new Vector3f(
                fit.x(), fit.y(), 0F));
        Vector3f bottomRight = pose.transformPosition(new Vector3f(
                fit.x() + fit.width(), fit.y() + fit.height(), 0F));
        int left = Math.round(Math.min(topLeft.x, bottomRight.x));
        int top = Math.round(Math.min(topLeft.y, bottomRight.y));
        int outputWidth = Math.round(Math.abs(bottomRight.x - topLeft.x));
        int outputHeight = Math.round(Math.abs(bottomRight.y - topLeft.y));
        // Too small to draw, but still reported as handled.
        if (outputWidth < 2 || outputHeight < 2) return true;
        graphics.m_280262_();
        graphics.m_280168_().m_85836_();
        try {
            // Identity pose, so the avatar draws at the already transformed coordinates instead of
            // having the GUI pose applied twice.
            graphics.m_280168_().m_85850_().m_252922_().identity();
            graphics.m_280168_().m_85850_().m_252943_().identity();
            return avatar.render(graphics, left, top, outputWidth, outputHeight,
                    Minecraft.m_91087_().m_91296_(), subject);
        } finally {
            graphics.m_280168_().m_85849_();
        }
    }

    @Override
    public void close() { avatar.close(); }
}
