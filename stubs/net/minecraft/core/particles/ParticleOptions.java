// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions (plain).
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public interface ParticleOptions {
	/** getType */
	ParticleType<?> m_6012_();

	/** writeToNetwork */
	void m_7711_(FriendlyByteBuf buf);

	/** writeToString */
	String m_5942_();
}
