// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer (real: write/read/copy of one value type).
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The game's interface also declares copy(value), which is absent here.
 */
public interface EntityDataSerializer<T> {
	/** write */
	void m_6856_(FriendlyByteBuf buf, T value);

	/** read */
	T m_6709_(FriendlyByteBuf buf);

	/** createAccessor */
	default EntityDataAccessor<T> m_135021_(int id) {
		return new EntityDataAccessor<>(id, this);
	}

	static <T> EntityDataSerializer<T> simple(FriendlyByteBuf.Writer<T> writer, FriendlyByteBuf.Reader<T> reader) {
		return new EntityDataSerializer<>() {
			@Override
			public void m_6856_(FriendlyByteBuf buf, T value) {
				writer.accept(buf, value);
			}

			@Override
			public T m_6709_(FriendlyByteBuf buf) {
				return reader.apply(buf);
			}
		};
	}
}
