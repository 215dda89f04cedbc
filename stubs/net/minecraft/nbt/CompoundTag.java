// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (real: a map of named tags).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
	private final Map<String, Tag> tags;

	public CompoundTag() {
		this(new HashMap<>());
	}

	protected CompoundTag(Map<String, Tag> tags) {
		this.tags = tags;
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		for (Map.Entry<String, Tag> e : this.tags.entrySet()) {
			Tag t = e.getValue();
			out.writeByte(t.m_7060_());
			if (t.m_7060_() != TAG_END) {
				out.writeUTF(e.getKey());
				t.m_6434_(out);
			}
		}
		out.writeByte(TAG_END);
	}

	@Override
	public byte m_7060_() {
		return TAG_COMPOUND;
	}

	/** getAllKeys */
	public Set<String> m_128431_() {
		return this.tags.keySet();
	}

	/** put */
	public Tag m_128365_(String key, Tag value) {
		if (value == null) {
			throw new IllegalArgumentException("Invalid null NBT value with key " + key);
		}
		return this.tags.put(key, value);
	}

	/** putByte */
	public void m_128344_(String key, byte value) {
		this.tags.put(key, ByteTag.m_128266_(value));
	}

	/** putInt */
	public void m_128405_(String key, int value) {
		this.tags.put(key, IntTag.m_128679_(value));
	}

	/** putLong */
	public void m_128356_(String key, long value) {
		this.tags.put(key, LongTag.m_128882_(value));
	}

	/** putFloat */
	public void m_128350_(String key, float value) {
		this.tags.put(key, FloatTag.m_128566_(value));
	}

	/** putDouble */
	public void m_128347_(String key, double value) {
		this.tags.put(key, DoubleTag.m_128500_(value));
	}

	/** putString */
	public void m_128359_(String key, String value) {
		this.tags.put(key, StringTag.m_129297_(value));
	}

	/** putBoolean */
	public void m_128379_(String key, boolean value) {
		this.tags.put(key, ByteTag.m_128273_(value));
	}

	/** get */
	public Tag m_128423_(String key) {
		return this.tags.get(key);
	}

	/** getTagType */
	public byte m_128435_(String key) {
		Tag t = this.tags.get(key);
		return t == null ? TAG_END : t.m_7060_();
	}

	/** contains */
	public boolean m_128441_(String key) {
		return this.tags.containsKey(key);
	}

	/** contains(key, type) */
	public boolean m_128425_(String key, int type) {
		int actual = this.m_128435_(key);
		if (actual == type) {
			return true;
		}
		if (type != TAG_ANY_NUMERIC) {
			return false;
		}
		return actual >= TAG_BYTE && actual <= TAG_DOUBLE;
	}

	private NumericTag numeric(String key) {
		return this.tags.get(key) instanceof NumericTag n ? n : null;
	}

	/** getByte */
	public byte m_128445_(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0 : n.m_7063_();
	}

	/** getInt */
	public int m_128451_(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0 : n.m_7047_();
	}

	/** getFloat */
	public float m_128457_(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0.0F : n.m_7057_();
	}

	/** getDouble */
	public double m_128459_(String key) {
		NumericTag n = numeric(key);
		return n == null ? 0.0D : n.m_7061_();
	}

	/** getString */
	public String m_128461_(String key) {
		Tag t = this.tags.get(key);
		return t instanceof StringTag ? t.m_7916_() : "";
	}

	/** getCompound */
	public CompoundTag m_128469_(String key) {
		return this.tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
	}

	/** getList */
	public ListTag m_128437_(String key, int type) {
		if (this.tags.get(key) instanceof ListTag l) {
			if (!l.isEmpty() && l.m_7264_() != type) {
				return new ListTag();
			}
			return l;
		}
		return new ListTag();
	}

	/** getBoolean */
	public boolean m_128471_(String key) {
		return this.m_128445_(key) != 0;
	}

	/** remove */
	public void m_128473_(String key) {
		this.tags.remove(key);
	}

	/** isEmpty */
	public boolean m_128456_() {
		return this.tags.isEmpty();
	}

	@Override
	public CompoundTag m_6426_() {
		Map<String, Tag> copy = new HashMap<>();
		this.tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
		return new CompoundTag(copy);
	}

	/** merge */
	public CompoundTag m_128391_(CompoundTag other) {
		for (String key : other.tags.keySet()) {
			Tag t = other.tags.get(key);
			if (t instanceof CompoundTag c && this.tags.get(key) instanceof CompoundTag mine) {
				mine.m_128391_(c);
			} else {
				this.m_128365_(key, t.m_6426_());
			}
		}
		return this;
	}

	/** entries (read-only view) */
	public Map<String, Tag> entries() {
		return Collections.unmodifiableMap(this.tags);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof CompoundTag other && this.tags.equals(other.tags));
	}

	@Override
	public int hashCode() {
		return this.tags.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Tag> e : new java.util.TreeMap<>(this.tags).entrySet()) {
			if (sb.length() != 1) {
				sb.append(',');
			}
			String k = e.getKey();
			sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.m_129303_(k)).append(':').append(e.getValue());
		}
		return sb.append('}').toString();
	}
}
