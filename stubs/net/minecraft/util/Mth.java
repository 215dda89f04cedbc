// Stand-in for Minecraft's net.minecraft.util.Mth (real maths helpers).
package net.minecraft.util;


/**
 * Static float, double and int maths helpers; sine and cosine read one 65536-entry table filled at
 * class load, with cosine shifted a quarter of the table ahead.
 */
public class Mth {
	private static final float[] SIN = new float[65536];

	static {
		for (int i = 0; i < SIN.length; i++) {
			SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
		}
	}

	/** sin */
	public static float m_14031_(float value) {
		return SIN[(int) (value * 10430.378F) & 65535];
	}

	/** cos */
	public static float m_14089_(float value) {
		return SIN[(int) (value * 10430.378F + 16384.0F) & 65535];
	}

	/** floor(float) */
	public static int m_14143_(float value) {
		int i = (int) value;
		return value < i ? i - 1 : i;
	}

	/** floor(double) */
	public static int m_14107_(double value) {
		int i = (int) value;
		return value < i ? i - 1 : i;
	}

	/** ceil(float) */
	public static int m_14167_(float value) {
		int i = (int) value;
		return value > i ? i + 1 : i;
	}

	/** clamp(int) */
	public static int m_14045_(int value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}

	/** clamp(float) */
	public static float m_14036_(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	/** clamp(double) */
	public static double m_14008_(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	/** wrapDegrees(float) */
	public static float m_14177_(float angle) {
		float f = angle % 360.0F;
		if (f >= 180.0F) {
			f -= 360.0F;
		}
		if (f < -180.0F) {
			f += 360.0F;
		}
		return f;
	}

	/** rotLerp */
	public static float m_14189_(float t, float a, float b) {
		return a + t * m_14177_(b - a);
	}

	/** lerp(float) */
	public static float m_14179_(float t, float a, float b) {
		return a + t * (b - a);
	}

	/** lerp(double) */
	public static double m_14139_(double t, double a, double b) {
		return a + t * (b - a);
	}

	/** square(float) */
	public static float m_144952_(float value) {
		return value * value;
	}

	/** square(double) */
	public static double m_144952_(double value) {
		return value * value;
	}

	/** color(float,float,float) */
	public static int m_14159_(float r, float g, float b) {
		return rgb(m_14143_(r * 255.0F), m_14143_(g * 255.0F), m_14143_(b * 255.0F));
	}

	private static int rgb(int r, int g, int b) {
		int c = (r << 8) + g;
		return (c << 8) + b;
	}
}
