// Stand-in for Minecraft's net.minecraft.server.packs.repository.PackSource (plain constants).
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public interface PackSource {
	/** DEFAULT */
	PackSource f_10527_ = component -> component;
	/** BUILT_IN */
	PackSource f_10528_ = component -> component;
	/** FEATURE */
	PackSource f_244201_ = component -> component;
	/** WORLD */
	PackSource f_10529_ = component -> component;
	/** SERVER */
	PackSource f_10530_ = component -> component;

	/** decorate */
	Component m_10540_(Component name);

	/** shouldAddAutomatically */
	default boolean m_245251_() {
		return true;
	}
}
