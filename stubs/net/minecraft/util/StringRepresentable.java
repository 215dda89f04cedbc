// Stand-in for Minecraft's net.minecraft.util.StringRepresentable (plain; the enum codec looks names up for real).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;

public interface StringRepresentable {
	/** getSerializedName */
	String m_7912_();

	/** fromEnum */
	static <E extends Enum<E> & StringRepresentable> EnumCodec<E> m_216439_(Supplier<E[]> values) {
		return new EnumCodec<>(values.get());
	}

	class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
		private final E[] values;

		public EnumCodec(E[] values) {
			this.values = values;
		}
	}
}
