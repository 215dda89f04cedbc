// Stand-in for Minecraft's net.minecraft.stats.Stat (plain: a type and a value).
package net.minecraft.stats;

public class Stat<T> {
	private final StatType<T> type;
	private final T value;

	public Stat(StatType<T> type, T value) {
		this.type = type;
		this.value = value;
	}
}
