// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter (a size limit on NBT reads).
package net.minecraft.nbt;

public class NbtAccounter {
	public static final NbtAccounter f_128917_ = new NbtAccounter(Long.MAX_VALUE);
	private final long quota;
	private long usage;

	public NbtAccounter(long quota) {
		this.quota = quota;
	}

	/** accountBytes */
	public void m_6800_(long bytes) {
		this.usage += bytes;
		if (this.usage > this.quota) {
			throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + this.usage + " bytes where max allowed: " + this.quota);
		}
	}
}
