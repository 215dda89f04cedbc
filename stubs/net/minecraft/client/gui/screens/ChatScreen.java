// Stand-in for Minecraft's net.minecraft.client.gui.screens.ChatScreen (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
public class ChatScreen extends Screen {
    /** input */
    protected net.minecraft.client.gui.components.EditBox f_95573_;
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void m_7856_() {
        this.f_95573_ = new net.minecraft.client.gui.components.EditBox(this.f_96547_, 4, this.f_96544_ - 12, this.f_96543_ - 4, 12, Component.m_237115_("chat.editBox"));
        this.f_95573_.m_94199_(256);
        this.f_95573_.m_94144_(initial);
        m_7787_(this.f_95573_);
        m_264313_(this.f_95573_);
    }

    @Override
    public boolean m_7043_() { return false; }
    /** input: mojmap name that the mixin ChatScreenAccessor names (a refmap maps it to SRG in a real build) */
    private net.minecraft.client.gui.components.EditBox input;
}
