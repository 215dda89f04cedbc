// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    /** add(type, Component) */
    default void m_169146_(NarratedElementType type, Component text) { }
    /** add(type, String) */
    default void m_169143_(NarratedElementType type, String text) { m_169146_(type, Component.m_237113_(text)); }
    /** nest */
    default NarrationElementOutput m_142047_() { return this; }
}
