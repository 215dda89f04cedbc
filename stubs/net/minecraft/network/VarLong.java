// Stand-in for Minecraft's net.minecraft.network.VarLong (real var-long coding).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarLong {
	/** read */
	public static long m_294536_(ByteBuf buf) {
		long value = 0L;
		int shift = 0;
		byte b;
		do {
			b = buf.readByte();
			value |= (long) (b & 127) << shift++ * 7;
			if (shift > 10) {
				throw new RuntimeException("VarLong too big");
			}
		} while ((b & 128) == 128);
		return value;
	}

	/** write */
	public static ByteBuf m_295669_(ByteBuf buf, long value) {
		while ((value & -128L) != 0L) {
			buf.writeByte((int) (value & 127L) | 128);
			value >>>= 7;
		}
		buf.writeByte((int) value);
		return buf;
	}
}
