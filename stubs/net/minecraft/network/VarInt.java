// Stand-in for Minecraft's net.minecraft.network.VarInt (real var-int coding).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarInt {
	/** getByteSize */
	public static int m_294521_(int value) {
		for (int i = 1; i < 5; i++) {
			if ((value & -1 << i * 7) == 0) {
				return i;
			}
		}
		return 5;
	}

	/** hasContinuationBit */
	public static boolean m_294473_(byte b) {
		return (b & 128) == 128;
	}

	/** read */
	public static int m_295214_(ByteBuf buf) {
		int value = 0;
		int shift = 0;
		byte b;
		do {
			b = buf.readByte();
			value |= (b & 127) << shift++ * 7;
			if (shift > 5) {
				throw new RuntimeException("VarInt too big");
			}
		} while (m_294473_(b));
		return value;
	}

	/** write */
	public static ByteBuf m_295056_(ByteBuf buf, int value) {
		while ((value & -128) != 0) {
			buf.writeByte(value & 127 | 128);
			value >>>= 7;
		}
		buf.writeByte(value);
		return buf;
	}
}
