// Stand-in for Minecraft's net.minecraft.core.QuartPos (real: block <-> quarter conversions).
package net.minecraft.core;

public final class QuartPos {
	private QuartPos() {
	}

	/** toBlock */
	public static int m_175402_(int quart) {
		return quart << 2;
	}
}
