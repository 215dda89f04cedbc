// Stand-in for Minecraft's net.minecraft.core.QuartPos (real: block <-> quarter conversions).
package net.minecraft.core;

public final class QuartPos {
	private QuartPos() {
	}

	/** fromBlock */
	public static int m_175400_(int block) {
		return block >> 2;
	}

	/** toBlock */
	public static int m_175402_(int quart) {
		return quart << 2;
	}

	/** fromSection */
	public static int m_175404_(int section) {
		return section << 2;
	}

	/** toSection */
	public static int m_175406_(int quart) {
		return quart >> 2;
	}
}
