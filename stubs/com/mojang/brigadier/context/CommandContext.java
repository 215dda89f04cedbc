// Stand-in for Mojang brigadier's com.mojang.brigadier.context.CommandContext (real: source, input and parsed arguments).
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
	private final S source;
	private final String input;
	private final Map<String, Object> arguments;

	public CommandContext(S source, String input, Map<String, Object> arguments) {
		this.source = source;
		this.input = input;
		this.arguments = arguments;
	}

	public S getSource() {
		return this.source;
	}

	public String getInput() {
		return this.input;
	}

	public <V> V getArgument(String name, Class<V> clazz) {
		Object value = this.arguments.get(name);
		if (value == null) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		if (!clazz.isInstance(value) && !(clazz.isPrimitive())) {
			throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
		}
		@SuppressWarnings("unchecked")
		V v = (V) value;
		return v;
	}
}
