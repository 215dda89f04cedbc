// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (plain constants).
package net.minecraft.core.particles;

/**
 * Nothing here is registered; the game registers each type by name.
 */
public class ParticleTypes {
	/** DUST */
	public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>(false) {
	};
	public static final SimpleParticleType f_123777_ = new SimpleParticleType(false);
	public static final SimpleParticleType f_123790_ = new SimpleParticleType(false);
	public static final SimpleParticleType f_123796_ = new SimpleParticleType(false);
	public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
	public static final SimpleParticleType f_123812_ = new SimpleParticleType(false);
}
