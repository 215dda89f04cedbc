// Stand-in for Minecraft's net.minecraft.WorldVersion (plain).
package net.minecraft;

import net.minecraft.server.packs.PackType;

public interface WorldVersion {
	/** getName */
	String m_132493_();

	/** getPackVersion */
	int m_264084_(PackType type);
}
