// Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip (holds its message).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.narration.NarrationSupplier;
import net.minecraft.network.chat.Component;

public class Tooltip implements NarrationSupplier {
    private final Component message;
    private final Component narration;

    private Tooltip(Component message, Component narration) {
        this.message = message;
        this.narration = narration;
    }

    /** create */
    public static Tooltip m_257550_(Component message) { return new Tooltip(message, message); }

    /** the message (host/test side) */
    public Component message() { return message; }

    /**
     * Adds nothing, unlike Minecraft's tooltip, which adds its narration as a hint.
     */
    @Override
    public void m_142291_(NarrationElementOutput output) { }
}
