// Stand-in for Minecraft's net.minecraft.core.DefaultedRegistry (a registry; plain: no default value).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
	/** getDefaultKey */
	ResourceLocation m_122315_();
}
