// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec (plain; codecs are built but encode/decode nothing).
package com.mojang.serialization;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
	Codec<Boolean> BOOL = new Codec<>() {
	};
	Codec<Byte> BYTE = new Codec<>() {
	};
	Codec<Short> SHORT = new Codec<>() {
	};
	Codec<Integer> INT = new Codec<>() {
	};
	Codec<Long> LONG = new Codec<>() {
	};
	Codec<Float> FLOAT = new Codec<>() {
	};
	Codec<Double> DOUBLE = new Codec<>() {
	};
	Codec<String> STRING = new Codec<>() {
	};

	/**
	 * Bounds are ignored here, unlike DataFixerUpper, which rejects out-of-range values.
	 */
	static Codec<Integer> intRange(int min, int max) {
		return INT;
	}

	static Codec<Double> doubleRange(double min, double max) {
		return DOUBLE;
	}

	static <A> Codec<List<A>> list(Codec<A> element) {
		return new Codec<>() {
		};
	}

	static <A> Codec<A> unit(A value) {
		return new Codec<>() {
		};
	}

	default Codec<List<A>> listOf() {
		return list(this);
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return new Codec<>() {
		};
	}

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(name);
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		return new MapCodec<>(name);
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return new MapCodec<>(name);
	}

	default Codec<A> stable() {
		return this;
	}

	/**
	 * This always gives an error here, while the real parse decodes the input.
	 */
	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		return DataResult.error(() -> "codecs are not rebuilt");
	}
}
