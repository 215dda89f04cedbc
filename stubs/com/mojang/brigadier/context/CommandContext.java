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
}
