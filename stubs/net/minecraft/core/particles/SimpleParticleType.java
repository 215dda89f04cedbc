// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (plain).
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
	public SimpleParticleType(boolean overrideLimiter) {
		super(overrideLimiter);
	}

	@Override
	public SimpleParticleType m_6012_() {
		return this;
	}

	@Override
	public void m_7711_(FriendlyByteBuf buf) {
	}

	@Override
	public String m_5942_() {
		// Gives Object's default string; the game gives the registry id.
		return String.valueOf(this);
	}
}
