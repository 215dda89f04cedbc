// Stand-in for Mojang brigadier's com.mojang.brigadier.arguments.ArgumentType (parses one argument from a word).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
	/** Parses one space-free word (the stand-in reader is word based). */
	T parse(String word) throws CommandSyntaxException;
}
