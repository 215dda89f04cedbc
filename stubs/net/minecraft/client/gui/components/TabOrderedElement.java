// Stand-in for Minecraft's net.minecraft.client.gui.components.TabOrderedElement.
package net.minecraft.client.gui.components;

public interface TabOrderedElement {
}
