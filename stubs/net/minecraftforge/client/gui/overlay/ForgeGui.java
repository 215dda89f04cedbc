// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui (the HUD passed to overlays; plain).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
    public ForgeGui(Minecraft mc) {
        super(mc);
    }

    public Minecraft getMinecraft() {
        return Minecraft.m_91087_();
    }
}
