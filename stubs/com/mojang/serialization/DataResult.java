// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DataResult (real: a value or an error message).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
	private final R value;
	private final String error;

	private DataResult(R value, String error) {
		this.value = value;
		this.error = error;
	}

	public static <R> DataResult<R> success(R value) {
		return new DataResult<>(value, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		return new DataResult<>(null, message.get());
	}

	public Optional<R> result() {
		return this.error == null ? Optional.ofNullable(this.value) : Optional.empty();
	}

	public Optional<String> errorMessage() {
		return Optional.ofNullable(this.error);
	}

	public Optional<R> resultOrPartial(Consumer<String> onError) {
		if (this.error != null) {
			onError.accept(this.error);
		}
		return result();
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
		return this.error == null ? success(f.apply(this.value)) : new DataResult<>(null, this.error);
	}

	public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
		if (this.error != null) {
			onError.accept(this.error);
			throw new RuntimeException(this.error);
		}
		return this.value;
	}
}
