// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData (real: id-keyed values; set() tells the entity).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
	private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new ConcurrentHashMap<>();
	private final Entity entity;
	private final Map<Integer, DataItem<?>> itemsById = new HashMap<>();
	private boolean isDirty;

	public SynchedEntityData(Entity entity) {
		this.entity = entity;
	}

	/** defineId: ids continue from the superclass's last id, as in the game */
	public static <T> EntityDataAccessor<T> m_135353_(Class<?> clazz, EntityDataSerializer<T> serializer) {
		synchronized (ENTITY_ID_POOL) {
			int id;
			if (ENTITY_ID_POOL.containsKey(clazz)) {
				id = ENTITY_ID_POOL.get(clazz) + 1;
			} else {
				int parent = 0;
				Class<?> c = clazz;
				while (c != Entity.class && c != Object.class && c != null) {
					c = c.getSuperclass();
					if (ENTITY_ID_POOL.containsKey(c)) {
						parent = ENTITY_ID_POOL.get(c) + 1;
						break;
					}
				}
				id = parent;
			}
			if (id > 254) {
				throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
			}
			ENTITY_ID_POOL.put(clazz, id);
			return serializer.m_135021_(id);
		}
	}

	/** define */
	public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
		int id = key.m_135015_();
		if (this.itemsById.containsKey(id)) {
			// The game also rejects a serializer with no registered id; there is no such check
			// here.
			throw new IllegalArgumentException("Duplicate id value for " + id + "!");
		}
		this.itemsById.put(id, new DataItem<>(key, value));
	}

	@SuppressWarnings("unchecked")
	private <T> DataItem<T> item(EntityDataAccessor<T> key) {
		DataItem<?> item = this.itemsById.get(key.m_135015_());
		if (item == null) {
			throw new IllegalArgumentException("Unknown data item " + key.m_135015_());
		}
		return (DataItem<T>) item;
	}

	/** get */
	public <T> T m_135370_(EntityDataAccessor<T> key) {
		return item(key).value;
	}

	/** set */
	public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
		m_276349_(key, value, false);
	}

	/** set(key, value, force) */
	public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
		DataItem<T> item = item(key);
		if (force || !Objects.equals(value, item.value)) {
			item.value = value;
			item.dirty = true;
			this.isDirty = true;
			// A null entity is skipped here, while the game always notifies its entity.
			if (this.entity != null) {
				this.entity.m_7350_(key);
			}
		}
	}

	public static class DataItem<T> {
		final EntityDataAccessor<T> accessor;
		T value;
		boolean dirty;

		public DataItem(EntityDataAccessor<T> accessor, T value) {
			this.accessor = accessor;
			this.value = value;
		}
	}
}
