// Stand-in for Minecraft's net.minecraft.network.chat.HoverEvent (real: an action and its value; text only).
package net.minecraft.network.chat;

import java.util.Objects;

/**
 * Has no getter for the action or value, unlike the game's class, which has getValue for a given
 * action.
 */
public class HoverEvent {
	private final Action<?> action;
	private final Object value;

	public <T> HoverEvent(Action<T> action, T value) {
		this.action = action;
		this.value = value;
	}

	/** getValue */
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object o) {
		return o instanceof HoverEvent h && h.action == this.action && Objects.equals(h.value, this.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.action, this.value);
	}

	public static class Action<T> {
		private final String name;

		public Action(String name) {
			this.name = name;
		}

		/** getName */
	}
}
