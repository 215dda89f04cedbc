// Stand-in for Minecraft's net.minecraft.server.packs.repository.PackSource (plain constants).
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public interface PackSource {
	/** BUILT_IN */
	PackSource f_10528_ = component -> component;

	/** decorate */
	Component m_10540_(Component name);
}
