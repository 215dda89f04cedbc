// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions (plain: keeps colour and scale).
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;
import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
	private final Vector3f color;
	private final float scale;

	public DustParticleOptions(Vector3f color, float scale) {
		this.color = color;
		// Scale is kept as given; the game clamps it to 0.01 to 4.0.
		this.scale = scale;
	}

	@Override
	public ParticleType<DustParticleOptions> m_6012_() {
		return ParticleTypes.f_123811_;
	}

	@Override
	public void m_7711_(FriendlyByteBuf buf) {
		buf.writeFloat(this.color.x());
		buf.writeFloat(this.color.y());
		buf.writeFloat(this.color.z());
		buf.writeFloat(this.scale);
	}

	@Override
	public String m_5942_() {
		return "dust " + this.color.x() + " " + this.color.y() + " " + this.color.z() + " " + this.scale;
	}
}
