// Stand-in for Minecraft's net.minecraft.nbt.NbtIo (real binary NBT read/write, gzip for the compressed form).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class NbtIo {
	private NbtIo() {
	}

	/** readCompressed(InputStream) */
	public static CompoundTag m_128939_(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
		return m_128928_(data);
	}

	/** writeUnnamedTag */
	public static void m_128950_(Tag tag, DataOutput out) throws IOException {
		out.writeByte(tag.m_7060_());
		if (tag.m_7060_() != Tag.TAG_END) {
			out.writeUTF("");
			tag.m_6434_(out);
		}
	}

	/** read(DataInput) */
	public static CompoundTag m_128928_(DataInput in) throws IOException {
		return m_128934_(in, NbtAccounter.f_128917_);
	}

	/** read(DataInput, NbtAccounter) */
	public static CompoundTag m_128934_(DataInput in, NbtAccounter accounter) throws IOException {
		Tag t = readUnnamedTag(in, accounter);
		if (t instanceof CompoundTag c) {
			return c;
		}
		throw new IOException("Root tag must be a named compound tag");
	}

	/** readAnyTag */
	public static Tag readUnnamedTag(DataInput in, NbtAccounter accounter) throws IOException {
		byte type = in.readByte();
		if (type == Tag.TAG_END) {
			return EndTag.f_128534_;
		}
		in.readUTF();
		return readPayload(type, in, accounter, 0);
	}

	/** Reads the payload of one tag of the given type. */
	public static Tag readPayload(byte type, DataInput in, NbtAccounter accounter, int depth) throws IOException {
		if (depth > Tag.MAX_DEPTH) {
			throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
		}
		// Only byte arrays, lists, int arrays and long arrays charge the accounter here.
		// Minecraft's loaders also charge a fixed cost for every tag, string and compound entry,
		// so the same data uses less of the quota in this stub.
		switch (type) {
			case Tag.TAG_END:
				return EndTag.f_128534_;
			case Tag.TAG_BYTE:
				return ByteTag.m_128266_(in.readByte());
			case Tag.TAG_SHORT:
				return ShortTag.m_129258_(in.readShort());
			case Tag.TAG_INT:
				return IntTag.m_128679_(in.readInt());
			case Tag.TAG_LONG:
				return LongTag.m_128882_(in.readLong());
			case Tag.TAG_FLOAT:
				return FloatTag.m_128566_(in.readFloat());
			case Tag.TAG_DOUBLE:
				return DoubleTag.m_128500_(in.readDouble());
			case Tag.TAG_BYTE_ARRAY: {
				int n = in.readInt();
				accounter.m_6800_(n);
				byte[] b = new byte[n];
				in.readFully(b);
				return new ByteArrayTag(b);
			}
			case Tag.TAG_STRING:
				return StringTag.m_129297_(in.readUTF());
			case Tag.TAG_LIST: {
				byte elem = in.readByte();
				int n = in.readInt();
				if (elem == Tag.TAG_END && n > 0) {
					throw new IOException("Missing type on ListTag");
				}
				accounter.m_6800_(4L * n);
				List<Tag> list = new ArrayList<>(Math.min(n, 1024));
				for (int i = 0; i < n; i++) {
					list.add(readPayload(elem, in, accounter, depth + 1));
				}
				return new ListTag(list, elem);
			}
			case Tag.TAG_COMPOUND: {
				Map<String, Tag> map = new HashMap<>();
				byte t;
				while ((t = in.readByte()) != Tag.TAG_END) {
					String key = in.readUTF();
					map.put(key, readPayload(t, in, accounter, depth + 1));
				}
				return new CompoundTag(map);
			}
			case Tag.TAG_INT_ARRAY: {
				int n = in.readInt();
				accounter.m_6800_(4L * n);
				int[] a = new int[n];
				for (int i = 0; i < n; i++) {
					a[i] = in.readInt();
				}
				return new IntArrayTag(a);
			}
			case Tag.TAG_LONG_ARRAY: {
				int n = in.readInt();
				accounter.m_6800_(8L * n);
				long[] a = new long[n];
				for (int i = 0; i < n; i++) {
					a[i] = in.readLong();
				}
				return new LongArrayTag(a);
			}
			default:
				throw new IOException("Invalid tag id: " + type);
		}
	}
}
