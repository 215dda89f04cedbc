// Stand-in for Minecraft's net.minecraft.client.gui.Gui (the HUD: chat, boss bars, overlay message; drawing is a no-op).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

public class Gui {
    /** minecraft */
    protected final Minecraft f_92986_;
    private final ChatComponent chat;
    private final BossHealthOverlay bossOverlay;
    private final PlayerTabOverlay tabList;
    private Component overlayMessage;

    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
        this.chat = new ChatComponent(minecraft);
        this.bossOverlay = new BossHealthOverlay(minecraft);
        this.tabList = new PlayerTabOverlay(minecraft, this);
    }

    /** setOverlayMessage */
    public void m_93063_(Component message, boolean animate) { this.overlayMessage = message; }
    /** Host/test side: the last overlay message. */
    public Component overlayMessage() { return overlayMessage; }

    /** getChat */
    public ChatComponent m_93076_() { return chat; }
    /** getBossOverlay */
    public BossHealthOverlay m_93090_() { return bossOverlay; }
}
