// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent (keeps the added messages).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final Minecraft minecraft;
    private final List<Component> messages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** addMessage */
    public void m_93785_(Component message) { messages.add(message); }
    /** getScale */
    public double m_93815_() { return 1.0D; }
    /** Host/test side: messages added so far. */
    public List<Component> messages() { return Collections.unmodifiableList(messages); }
}
