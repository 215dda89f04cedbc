// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec (plain; a named field of a record codec).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public class MapCodec<A> {
	private final String name;

	public MapCodec(String name) {
		this.name = name;
	}

	public String name() {
		return this.name;
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}

	/**
	 * Returns a codec that encodes and decodes nothing, unlike DataFixerUpper's.
	 */
	public Codec<A> codec() {
		return new Codec<>() {
		};
	}

	public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return new MapCodec<>(this.name);
	}
}
