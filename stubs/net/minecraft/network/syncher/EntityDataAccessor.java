// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor (real record: id and serializer).
package net.minecraft.network.syncher;

/**
 * Equality and hash use only the id, as in Minecraft, but toString here is the record's default
 * rather than the game's own entity-data form.
 */
public record EntityDataAccessor<T>(int f_135010_, EntityDataSerializer<T> f_135011_) {
	/** getId */
	public int m_135015_() {
		return this.f_135010_;
	}

	/** getSerializer */
	public EntityDataSerializer<T> m_135016_() {
		return this.f_135011_;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof EntityDataAccessor<?> a && a.f_135010_ == this.f_135010_);
	}

	@Override
	public int hashCode() {
		return this.f_135010_;
	}
}
