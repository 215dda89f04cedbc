// Stand-in for Minecraft's net.minecraft.stats.StatType (plain: hands out one Stat per value).
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.Registry;

public class StatType<T> {
	private final Registry<T> registry;
	private final Map<T, Stat<T>> map = new IdentityHashMap<>();

	public StatType(Registry<T> registry) {
		this.registry = registry;
	}

	/** get */
	public Stat<T> m_12902_(T value) {
		return this.map.computeIfAbsent(value, v -> new Stat<>(this, v));
	}
}
