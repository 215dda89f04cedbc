// Stand-in for Minecraft's net.minecraft.client.gui.screens.Overlay (plain; no game logic).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
}
