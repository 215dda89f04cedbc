// Stand-in for Mojang brigadier's com.mojang.brigadier.arguments.IntegerArgumentType (real parse of one integer word).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
	private final int min;
	private final int max;

	private IntegerArgumentType(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public static IntegerArgumentType integer() {
		return new IntegerArgumentType(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public static IntegerArgumentType integer(int min) {
		return new IntegerArgumentType(min, Integer.MAX_VALUE);
	}

	public static IntegerArgumentType integer(int min, int max) {
		return new IntegerArgumentType(min, max);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, Integer.class);
	}

	@Override
	public Integer parse(String word) throws CommandSyntaxException {
		try {
			int v = Integer.parseInt(word);
			if (v < this.min || v > this.max) {
				throw new CommandSyntaxException(() -> "Integer out of range: " + word);
			}
			return v;
		} catch (NumberFormatException e) {
			throw new CommandSyntaxException(() -> "Expected integer: " + word);
		}
	}
}
