// Stand-in for Mojang brigadier's com.mojang.brigadier.tree.CommandNode (real: a tree of literal/argument nodes).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> implements Comparable<CommandNode<S>> {
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private Command<S> command;
	private final Predicate<S> requirement;

	protected CommandNode(Command<S> command, Predicate<S> requirement) {
		this.command = command;
		this.requirement = requirement;
	}

	public Command<S> getCommand() {
		return this.command;
	}

	public Collection<CommandNode<S>> getChildren() {
		return this.children.values();
	}

	public CommandNode<S> getChild(String name) {
		return this.children.get(name);
	}

	public Predicate<S> getRequirement() {
		return this.requirement;
	}

	public boolean canUse(S source) {
		return this.requirement.test(source);
	}

	public abstract String getName();

	/**
	 * This stub accepts a root node as a child, whereas brigadier throws
	 * UnsupportedOperationException.
	 */
	public void addChild(CommandNode<S> node) {
		CommandNode<S> existing = this.children.get(node.getName());
		if (existing != null) {
			if (node.getCommand() != null) {
				existing.command = node.getCommand();
			}
			for (CommandNode<S> child : node.getChildren()) {
				existing.addChild(child);
			}
		} else {
			this.children.put(node.getName(), node);
		}
	}

	@Override
	public int compareTo(CommandNode<S> o) {
		return getName().compareTo(o.getName());
	}
}
