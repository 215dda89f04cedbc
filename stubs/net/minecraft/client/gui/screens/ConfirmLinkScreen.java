// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmLinkScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.network.chat.Component;
/**
 * Adds no buttons, unlike Minecraft's copy-link and confirm buttons.
 */
public class ConfirmLinkScreen extends ConfirmScreen {
    private final String url;

    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        super(callback, Component.m_237115_(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), Component.m_237113_(url));
        this.url = url;
    }

    public ConfirmLinkScreen(BooleanConsumer callback, Component title, String url, boolean trusted) {
        super(callback, title, Component.m_237113_(url));
        this.url = url;
    }
}
