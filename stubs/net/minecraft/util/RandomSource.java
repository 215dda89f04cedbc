// Stand-in for Minecraft's net.minecraft.util.RandomSource (real: backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

/**
 * Every source wraps a java.util.Random, and so do forked ones; a fork is seeded from the parent's
 * next long, so forking uses up one draw of the parent.
 */
public interface RandomSource {
	/** create */
	static RandomSource m_216327_() {
		return new JavaRandom(new Random());
	}

	/** create(seed) */
	static RandomSource m_216335_(long seed) {
		return new JavaRandom(new Random(seed));
	}

	/** fork */
	RandomSource m_213780_();

	/** setSeed */
	void m_188584_(long seed);

	/** nextInt */
	int m_188502_();

	/** nextInt(bound) */
	int m_188503_(int bound);

	/** nextLong */
	long m_188505_();

	/** nextBoolean */
	boolean m_188499_();

	/** nextFloat */
	float m_188501_();

	/** nextDouble */
	double m_188500_();

	/** nextGaussian */
	double m_188583_();

	/** The java.util.Random-backed source the stand-in uses for every RandomSource. */
	final class JavaRandom implements RandomSource {
		private final Random random;

		JavaRandom(Random random) {
			this.random = random;
		}

		@Override
		public RandomSource m_213780_() {
			return new JavaRandom(new Random(this.random.nextLong()));
		}

		@Override
		public void m_188584_(long seed) {
			this.random.setSeed(seed);
		}

		@Override
		public int m_188502_() {
			return this.random.nextInt();
		}

		@Override
		public int m_188503_(int bound) {
			return this.random.nextInt(bound);
		}

		@Override
		public long m_188505_() {
			return this.random.nextLong();
		}

		@Override
		public boolean m_188499_() {
			return this.random.nextBoolean();
		}

		@Override
		public float m_188501_() {
			return this.random.nextFloat();
		}

		@Override
		public double m_188500_() {
			return this.random.nextDouble();
		}

		@Override
		public double m_188583_() {
			return this.random.nextGaussian();
		}
	}
}
