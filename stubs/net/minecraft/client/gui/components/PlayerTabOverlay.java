// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerTabOverlay (header/footer; drawing is a no-op).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

public class PlayerTabOverlay {
    /** minecraft */
    private final Minecraft f_94519_;
    private final Gui gui;
    /** footer */
    private Component f_94521_;
    /** header */
    private Component f_94522_;

    public PlayerTabOverlay(Minecraft minecraft, Gui gui) {
        this.f_94519_ = minecraft;
        this.gui = gui;
    }

    /** getNameForDisplay */
    public Component m_94549_(PlayerInfo info) { return null; }
    /** render */
    public void m_280406_(GuiGraphics graphics, int width, Scoreboard scoreboard, Objective objective) { }
    /** renderPingIcon */
    protected void m_280020_(GuiGraphics graphics, int width, int x, int y, PlayerInfo info) { }
    /** setFooter */
    public void m_94554_(Component footer) { this.f_94521_ = footer; }
    /** setHeader */
    public void m_94558_(Component header) { this.f_94522_ = header; }
    /** reset */
    public void m_94529_() { this.f_94522_ = null; this.f_94521_ = null; }
}
