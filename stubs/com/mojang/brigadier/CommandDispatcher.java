// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher (real: registers trees; executes space-separated input).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private final RootCommandNode<S> root;

	public CommandDispatcher() {
		this(new RootCommandNode<>());
	}

	public CommandDispatcher(RootCommandNode<S> root) {
		this.root = root;
	}

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> built = command.build();
		this.root.addChild(built);
		return built;
	}

	public RootCommandNode<S> getRoot() {
		return this.root;
	}

	/** Runs one command line ("zenkaihelp", "a b 3"): literals match by name, arguments parse one word each. */
	public int execute(String input, S source) throws CommandSyntaxException {
		// Brigadier itself would not strip a leading slash; here input is also split on spaces
		// instead of read by a StringReader.
		String line = input.startsWith("/") ? input.substring(1) : input;
		String[] words = line.trim().isEmpty() ? new String[0] : line.trim().split(" +");
		Map<String, Object> args = new HashMap<>();
		CommandNode<S> node = this.root;
		for (String word : words) {
			CommandNode<S> next = null;
			for (CommandNode<S> child : node.getChildren()) {
				if (!child.canUse(source)) {
					continue;
				}
				if (child instanceof LiteralCommandNode<S> lit && lit.getLiteral().equals(word)) {
					next = child;
					break;
				}
			}
			if (next == null) {
				for (CommandNode<S> child : node.getChildren()) {
					// Takes the first argument node whose type parses the word, with no
					// backtracking; real brigadier tries every candidate and keeps the best parse.
					if (child instanceof ArgumentCommandNode<S, ?> arg && child.canUse(source)) {
						try {
							args.put(arg.getName(), arg.getType().parse(word));
							next = child;
							break;
						} catch (CommandSyntaxException e) {
							// try the next argument node
						}
					}
				}
			}
			if (next == null) {
				throw new CommandSyntaxException(() -> "Unknown or incomplete command: " + input);
			}
			node = next;
		}
		if (node == this.root || node.getCommand() == null) {
			throw new CommandSyntaxException(() -> "Unknown or incomplete command: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source, input, args));
	}
}
