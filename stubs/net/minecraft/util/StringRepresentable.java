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

		/** byName */
		public E m_216455_(String name) {
			for (E e : this.values) {
				if (e.m_7912_().equals(name)) {
					return e;
				}
			}
			return null;
		}

		/** byName(name, fallback) */
		public E m_262792_(String name, E fallback) {
			E e = m_216455_(name);
			return e != null ? e : fallback;
		}
	}
}
