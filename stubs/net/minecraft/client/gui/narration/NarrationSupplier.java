// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationSupplier.
package net.minecraft.client.gui.narration;

public interface NarrationSupplier {
    /** updateNarration */
    void m_142291_(NarrationElementOutput output);
}
