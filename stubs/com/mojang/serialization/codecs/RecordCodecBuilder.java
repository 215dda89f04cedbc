// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder (plain; builds a codec that encodes nothing).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
	private final MapCodec<F> field;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
		this.field = field;
		this.getter = getter;
	}

	public static final class Mu<O> implements K1 {
	}

	public static <O> Instance<O> instance() {
		return new Instance<>();
	}

	/**
	 * The builder runs once but its result is dropped, and the returned codec encodes nothing,
	 * unlike DataFixerUpper's.
	 */
	public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
		builder.apply(new Instance<>());
		return new Codec<>() {
		};
	}

	public static <O, F> RecordCodecBuilder<O, F> point(F value) {
		return new RecordCodecBuilder<>(new MapCodec<>(""), o -> value);
	}

	public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
		public static final class Mu<O> implements Applicative.Mu {
		}

		public <A> App<RecordCodecBuilder.Mu<O>, A> point(A a) {
			return RecordCodecBuilder.point(a);
		}
	}
}
