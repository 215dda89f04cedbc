// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.network.chat.Component;
/**
 * Adds no Yes/No buttons, so nothing here calls the callback, unlike Minecraft.
 */
public class ConfirmScreen extends Screen {
    /** callback */
    protected final BooleanConsumer f_95649_;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.f_95649_ = callback;
        this.message = message;
    }

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yes, Component no) {
        this(callback, title, message);
    }
}
