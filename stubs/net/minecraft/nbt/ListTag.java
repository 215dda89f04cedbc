// Stand-in for Minecraft's net.minecraft.nbt.ListTag (real: a list of tags of one type).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
	private final List<Tag> list;
	private byte type;

	public ListTag() {
		this(new ArrayList<>(), TAG_END);
	}

	ListTag(List<Tag> list, byte type) {
		this.list = list;
		this.type = type;
	}

	@Override
	public void m_6434_(DataOutput out) throws IOException {
		this.type = this.list.isEmpty() ? TAG_END : this.list.get(0).m_7060_();
		out.writeByte(this.type);
		out.writeInt(this.list.size());
		for (Tag t : this.list) {
			t.m_6434_(out);
		}
	}

	@Override
	public byte m_7060_() {
		return TAG_LIST;
	}

	@Override
	public byte m_7264_() {
		return this.type;
	}

	private boolean accepts(Tag tag) {
		if (tag.m_7060_() == TAG_END) {
			return false;
		}
		if (this.type == TAG_END) {
			this.type = tag.m_7060_();
			return true;
		}
		return this.type == tag.m_7060_();
	}

	@Override
	public Tag get(int index) {
		return this.list.get(index);
	}

	@Override
	public Tag set(int index, Tag tag) {
		Tag old = this.list.get(index);
		if (!accepts(tag)) {
			throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + this.type);
		}
		this.list.set(index, tag);
		return old;
	}

	@Override
	public void add(int index, Tag tag) {
		if (!accepts(tag)) {
			throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + this.type);
		}
		this.list.add(index, tag);
	}

	@Override
	public Tag remove(int index) {
		Tag old = this.list.remove(index);
		if (this.list.isEmpty()) {
			this.type = TAG_END;
		}
		return old;
	}

	@Override
	public int size() {
		return this.list.size();
	}

	@Override
	public void clear() {
		this.list.clear();
		this.type = TAG_END;
	}

	/** getCompound */
	public CompoundTag m_128728_(int i) {
		return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
	}

	/** getInt */
	public int m_128763_(int i) {
		return i >= 0 && i < size() && get(i) instanceof IntTag n ? n.m_7047_() : 0;
	}

	/** getString */
	public String m_128778_(int i) {
		if (i < 0 || i >= size()) {
			return "";
		}
		Tag t = get(i);
		return t instanceof StringTag ? t.m_7916_() : t.toString();
	}

	@Override
	public ListTag m_6426_() {
		// Copies every element here, whereas Minecraft's ListTag reuses the element tags as they
		// are when the list holds a value type such as numbers or strings, and copies them only
		// for other element types.
		List<Tag> copy = new ArrayList<>();
		for (Tag t : this.list) {
			copy.add(t.m_6426_());
		}
		return new ListTag(copy, this.type);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof ListTag other && this.list.equals(other.list));
	}

	@Override
	public int hashCode() {
		return this.list.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < this.list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(this.list.get(i));
		}
		return sb.append(']').toString();
	}
}
