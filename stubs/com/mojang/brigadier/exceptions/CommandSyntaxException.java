// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (plain).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
	private final Message message;

	public CommandSyntaxException(Message message) {
		// Stack traces are never recorded here, while brigadier records them by default.
		super(message.getString(), null, false, false);
		this.message = message;
	}
}
