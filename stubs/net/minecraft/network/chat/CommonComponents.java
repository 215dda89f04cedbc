// Stand-in for Minecraft's net.minecraft.network.chat.CommonComponents (real constant components).
package net.minecraft.network.chat;

public class CommonComponents {
	/** EMPTY */
	public static final Component f_237098_ = Component.m_237119_();
	/** GUI_DONE */
	public static final Component f_130655_ = Component.m_237115_("gui.done");
}
