// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry.
package net.minecraft.client.gui.narration;

import net.minecraft.client.gui.components.TabOrderedElement;

public interface NarratableEntry extends TabOrderedElement, NarrationSupplier {
    /** narrationPriority */
    NarrationPriority m_142684_();

    /**
     * Has no isTerminal method, unlike the library's.
     */
    public static enum NarrationPriority {
        NONE, HOVERED, FOCUSED;
    }
}
