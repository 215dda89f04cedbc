// Stand-in for Minecraft's net.minecraft.client.gui.components.Whence.
package net.minecraft.client.gui.components;

public enum Whence {
    ABSOLUTE, RELATIVE, END
}
