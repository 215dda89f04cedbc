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
    private final List<String> recentChat = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** addMessage */
    public void m_93785_(Component message) { messages.add(message); }
    /** addRecentChat */
    public void m_93783_(String message) { recentChat.add(message); }
    /** getRecentChat */
    public List<String> m_93797_() { return recentChat; }
    /** clearMessages */
    public void m_93795_(boolean clearHistory) {
        messages.clear();
        if (clearHistory) recentChat.clear();
    }
    /** getScale */
    public double m_93815_() { return 1.0D; }
    /** getWidth */
    public int m_93813_() { return 320; }
    /** getHeight */
    public int m_93814_() { return 180; }
    /** Host/test side: messages added so far. */
    public List<Component> messages() { return Collections.unmodifiableList(messages); }
}
