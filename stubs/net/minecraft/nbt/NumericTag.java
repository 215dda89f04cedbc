// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (real, in memory).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
	protected NumericTag() {
	}

	/** getAsInt */
	public abstract int m_7047_();

	/** getAsByte */
	public byte m_7063_() {
		return (byte) m_7047_();
	}

	/** getAsDouble */
	public abstract double m_7061_();

	/** getAsFloat */
	public float m_7057_() {
		return (float) m_7061_();
	}

	/** getAsNumber */
	public abstract Number m_8103_();

	@Override
	public String m_7916_() {
		return String.valueOf(m_8103_());
	}
}
