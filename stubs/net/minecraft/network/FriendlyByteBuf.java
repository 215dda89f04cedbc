// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (real: reads and writes over a wrapped Netty ByteBuf).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf extends ByteBuf {
	public static final int f_178334_ = 32767;
	public static final int f_130039_ = 2097152;
	private static final int MAX_COMPONENT_STRING_LENGTH = 262144;
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	/** A writer of one value (BiConsumer of buffer and value). */
	@FunctionalInterface
	public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {
	}

	/** A reader of one value (Function of buffer). */
	@FunctionalInterface
	public interface Reader<T> extends Function<FriendlyByteBuf, T> {
	}

	/** writeVarInt */
	public FriendlyByteBuf m_130130_(int value) {
		VarInt.m_295056_(this.source, value);
		return this;
	}

	/** readVarInt */
	public int m_130242_() {
		return VarInt.m_295214_(this.source);
	}

	/** writeVarLong */
	public FriendlyByteBuf m_130103_(long value) {
		VarLong.m_295669_(this.source, value);
		return this;
	}

	/** readVarLong */
	public long m_130258_() {
		return VarLong.m_294536_(this.source);
	}

	/** writeUtf */
	public FriendlyByteBuf m_130070_(String text) {
		return m_130072_(text, f_178334_);
	}

	/** writeUtf(text, maxLength) */
	public FriendlyByteBuf m_130072_(String text, int maxLength) {
		if (text.length() > maxLength) {
			throw new EncoderException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		int maxBytes = maxLength * 3;
		if (bytes.length > maxBytes) {
			throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max " + maxBytes + ")");
		}
		m_130130_(bytes.length);
		this.source.writeBytes(bytes);
		return this;
	}

	/** readUtf */
	public String m_130277_() {
		return m_130136_(f_178334_);
	}

	/** readUtf(maxLength) */
	public String m_130136_(int maxLength) {
		int maxBytes = maxLength * 3;
		int length = m_130242_();
		if (length > maxBytes) {
			throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
		}
		if (length < 0) {
			throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
		}
		int readable = this.source.readableBytes();
		if (length > readable) {
			throw new DecoderException("Not enough bytes in buffer, expected " + length + ", but got " + readable);
		}
		String s = this.source.toString(this.source.readerIndex(), length, StandardCharsets.UTF_8);
		this.source.readerIndex(this.source.readerIndex() + length);
		if (s.length() > maxLength) {
			throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
		}
		return s;
	}

	/** writeUUID */
	public FriendlyByteBuf m_130077_(UUID uuid) {
		this.source.writeLong(uuid.getMostSignificantBits());
		this.source.writeLong(uuid.getLeastSignificantBits());
		return this;
	}

	/** readUUID */
	public UUID m_130259_() {
		return new UUID(this.source.readLong(), this.source.readLong());
	}

	/** writeEnum */
	public FriendlyByteBuf m_130068_(Enum<?> value) {
		return m_130130_(value.ordinal());
	}

	/** readEnum */
	public <T extends Enum<T>> T m_130066_(Class<T> type) {
		// A bad ordinal gives a DecoderException here; Minecraft's readEnum indexes the constants
		// array directly, so it fails with ArrayIndexOutOfBoundsException.
		int i = m_130242_();
		T[] values = type.getEnumConstants();
		if (i < 0 || i >= values.length) {
			throw new DecoderException("Enum ordinal " + i + " out of range for " + type.getSimpleName());
		}
		return values[i];
	}

	/** writeBlockPos */
	public FriendlyByteBuf m_130064_(BlockPos pos) {
		this.source.writeLong(pos.m_121878_());
		return this;
	}

	/** readBlockPos */
	public BlockPos m_130135_() {
		return BlockPos.m_122022_(this.source.readLong());
	}

	/** writeComponent (as its JSON text) */
	public FriendlyByteBuf m_130083_(Component component) {
		return m_130072_(Component.Serializer.m_130703_(component), MAX_COMPONENT_STRING_LENGTH);
	}

	/** readComponent */
	public Component m_130238_() {
		Component c = Component.Serializer.m_130701_(m_130136_(MAX_COMPONENT_STRING_LENGTH));
		if (c == null) {
			throw new DecoderException("Received unexpected null component");
		}
		return c;
	}

	/** writeNbt (null writes an end tag) */
	public FriendlyByteBuf m_130079_(CompoundTag tag) {
		try (ByteBufOutputStream out = new ByteBufOutputStream(this.source)) {
			if (tag == null) {
				out.writeByte(Tag.TAG_END);
			} else {
				NbtIo.m_128950_(tag, out);
			}
		} catch (IOException e) {
			throw new EncoderException(e);
		}
		return this;
	}

	/** readNbt */
	public CompoundTag m_130260_() {
		return m_130081_(new NbtAccounter(f_130039_));
	}

	/** readNbt(NbtAccounter) */
	public CompoundTag m_130081_(NbtAccounter accounter) {
		try {
			Tag t = NbtIo.readUnnamedTag(new ByteBufInputStream(this.source), accounter);
			if (t instanceof EndTag) {
				return null;
			}
			if (t instanceof CompoundTag c) {
				return c;
			}
			throw new DecoderException("Not a compound tag: " + t);
		} catch (IOException e) {
			throw new DecoderException(e);
		}
	}

	/** writeItem */
	public FriendlyByteBuf m_130055_(ItemStack stack) {
		return writeItemStack(stack, true);
	}

	/** Forge: writeItemStack(stack, limitedTag): present flag, item id, count, tag */
	public FriendlyByteBuf writeItemStack(ItemStack stack, boolean limitedTag) {
		if (stack == null || stack.m_41619_()) {
			this.source.writeBoolean(false);
			return this;
		}
		this.source.writeBoolean(true);
		Item item = stack.m_41720_();
		ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
		// Writes the item as its registry name string, or minecraft:air when the lookup gives
		// null; Minecraft writes the item's numeric registry id as a VarInt, so the bytes differ.
		m_130070_(id == null ? "minecraft:air" : id.toString());
		// The count goes out as a VarInt; Minecraft writes it as a single byte.
		m_130130_(stack.m_41613_());
		// Always writes the stack's own tag and ignores limitedTag; Forge writes a tag only for
		// damageable items or items that override multiplayer NBT, and uses the share tag when
		// limitedTag is set.
		m_130079_(stack.m_41783_());
		return this;
	}

	/** readItem */
	public ItemStack m_130267_() {
		if (!this.source.readBoolean()) {
			return ItemStack.f_41583_;
		}
		ResourceLocation id = new ResourceLocation(m_130277_());
		int count = m_130242_();
		// Reads only the layout that writeItemStack writes here: a name string, a VarInt count,
		// then a tag. The tag is read before the item lookup, so its bytes are consumed even when
		// the lookup gives null.
		CompoundTag tag = m_130260_();
		Item item = BuiltInRegistries.f_257033_.m_7745_(id);
		if (item == null) {
			return ItemStack.f_41583_;
		}
		ItemStack stack = new ItemStack(item, count);
		// Sets the tag directly; Forge passes it through the item's readShareTag hook.
		stack.m_41751_(tag);
		return stack;
	}

	/** writeByteArray */
	public FriendlyByteBuf m_130087_(byte[] bytes) {
		m_130130_(bytes.length);
		this.source.writeBytes(bytes);
		return this;
	}

	/** readByteArray */
	public byte[] m_130052_() {
		return m_130101_(this.source.readableBytes());
	}

	/** readByteArray(maxLength) */
	public byte[] m_130101_(int maxLength) {
		int n = m_130242_();
		if (n > maxLength) {
			throw new DecoderException("ByteArray with size " + n + " is bigger than allowed " + maxLength);
		}
		byte[] bytes = new byte[n];
		this.source.readBytes(bytes);
		return bytes;
	}

	/** writeCollection */
	public <T> void m_236828_(Collection<T> values, Writer<T> writer) {
		m_130130_(values.size());
		for (T v : values) {
			writer.accept(this, v);
		}
	}

	/** writeOptional */
	public <T> void m_236835_(Optional<T> value, Writer<T> writer) {
		if (value.isPresent()) {
			this.source.writeBoolean(true);
			writer.accept(this, value.get());
		} else {
			this.source.writeBoolean(false);
		}
	}

	/** readOptional */
	public <T> Optional<T> m_236860_(Reader<T> reader) {
		return this.source.readBoolean() ? Optional.of(reader.apply(this)) : Optional.empty();
	}

	/* ---- Netty ByteBuf, delegated to the wrapped buffer ---- */
	@Override
	public io.netty.buffer.ByteBufAllocator alloc() {
		return this.source.alloc();
	}
	@Override
	public byte[] array() {
		return this.source.array();
	}
	@Override
	public int arrayOffset() {
		return this.source.arrayOffset();
	}
	@Override
	public FriendlyByteBuf asByteBuf() {
		this.source.asByteBuf();
		return this;
	}
	@Override
	public FriendlyByteBuf asReadOnly() {
		return new FriendlyByteBuf(this.source.asReadOnly());
	}
	@Override
	public int bytesBefore(byte p0) {
		return this.source.bytesBefore(p0);
	}
	@Override
	public int bytesBefore(int p0, byte p1) {
		return this.source.bytesBefore(p0, p1);
	}
	@Override
	public int bytesBefore(int p0, int p1, byte p2) {
		return this.source.bytesBefore(p0, p1, p2);
	}
	@Override
	public int capacity() {
		return this.source.capacity();
	}
	@Override
	public FriendlyByteBuf capacity(int p0) {
		this.source.capacity(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf clear() {
		this.source.clear();
		return this;
	}
	@Override
	public int compareTo(io.netty.buffer.ByteBuf p0) {
		return this.source.compareTo(p0);
	}
	@Override
	public FriendlyByteBuf copy() {
		// Wraps the copy in a new FriendlyByteBuf, as the other slice, duplicate, copy, order and
		// readBytes(int) methods here also do; Minecraft's FriendlyByteBuf returns the wrapped
		// buffer's result as a plain ByteBuf.
		return new FriendlyByteBuf(this.source.copy());
	}
	@Override
	public FriendlyByteBuf copy(int p0, int p1) {
		return new FriendlyByteBuf(this.source.copy(p0, p1));
	}
	@Override
	public FriendlyByteBuf discardReadBytes() {
		this.source.discardReadBytes();
		return this;
	}
	@Override
	public FriendlyByteBuf discardSomeReadBytes() {
		this.source.discardSomeReadBytes();
		return this;
	}
	@Override
	public FriendlyByteBuf duplicate() {
		return new FriendlyByteBuf(this.source.duplicate());
	}
	@Override
	public int ensureWritable(int p0, boolean p1) {
		return this.source.ensureWritable(p0, p1);
	}
	@Override
	public FriendlyByteBuf ensureWritable(int p0) {
		this.source.ensureWritable(p0);
		return this;
	}
	@Override
	public boolean equals(java.lang.Object p0) {
		return this.source.equals(p0);
	}
	@Override
	public int forEachByte(int p0, int p1, io.netty.util.ByteProcessor p2) {
		return this.source.forEachByte(p0, p1, p2);
	}
	@Override
	public int forEachByte(io.netty.util.ByteProcessor p0) {
		return this.source.forEachByte(p0);
	}
	@Override
	public int forEachByteDesc(int p0, int p1, io.netty.util.ByteProcessor p2) {
		return this.source.forEachByteDesc(p0, p1, p2);
	}
	@Override
	public int forEachByteDesc(io.netty.util.ByteProcessor p0) {
		return this.source.forEachByteDesc(p0);
	}
	@Override
	public boolean getBoolean(int p0) {
		return this.source.getBoolean(p0);
	}
	@Override
	public byte getByte(int p0) {
		return this.source.getByte(p0);
	}
	@Override
	public FriendlyByteBuf getBytes(int p0, byte[] p1, int p2, int p3) {
		this.source.getBytes(p0, p1, p2, p3);
		return this;
	}
	@Override
	public FriendlyByteBuf getBytes(int p0, byte[] p1) {
		this.source.getBytes(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3) {
		this.source.getBytes(p0, p1, p2, p3);
		return this;
	}
	@Override
	public FriendlyByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2) {
		this.source.getBytes(p0, p1, p2);
		return this;
	}
	@Override
	public FriendlyByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1) {
		this.source.getBytes(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf getBytes(int p0, java.io.OutputStream p1, int p2) throws java.io.IOException {
		this.source.getBytes(p0, p1, p2);
		return this;
	}
	@Override
	public FriendlyByteBuf getBytes(int p0, java.nio.ByteBuffer p1) {
		this.source.getBytes(p0, p1);
		return this;
	}
	@Override
	public int getBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException {
		return this.source.getBytes(p0, p1, p2, p3);
	}
	@Override
	public int getBytes(int p0, java.nio.channels.GatheringByteChannel p1, int p2) throws java.io.IOException {
		return this.source.getBytes(p0, p1, p2);
	}
	@Override
	public char getChar(int p0) {
		return this.source.getChar(p0);
	}
	@Override
	public java.lang.CharSequence getCharSequence(int p0, int p1, java.nio.charset.Charset p2) {
		return this.source.getCharSequence(p0, p1, p2);
	}
	@Override
	public double getDouble(int p0) {
		return this.source.getDouble(p0);
	}
	@Override
	public double getDoubleLE(int p0) {
		return this.source.getDoubleLE(p0);
	}
	@Override
	public float getFloat(int p0) {
		return this.source.getFloat(p0);
	}
	@Override
	public float getFloatLE(int p0) {
		return this.source.getFloatLE(p0);
	}
	@Override
	public int getInt(int p0) {
		return this.source.getInt(p0);
	}
	@Override
	public int getIntLE(int p0) {
		return this.source.getIntLE(p0);
	}
	@Override
	public long getLong(int p0) {
		return this.source.getLong(p0);
	}
	@Override
	public long getLongLE(int p0) {
		return this.source.getLongLE(p0);
	}
	@Override
	public int getMedium(int p0) {
		return this.source.getMedium(p0);
	}
	@Override
	public int getMediumLE(int p0) {
		return this.source.getMediumLE(p0);
	}
	@Override
	public short getShort(int p0) {
		return this.source.getShort(p0);
	}
	@Override
	public short getShortLE(int p0) {
		return this.source.getShortLE(p0);
	}
	@Override
	public short getUnsignedByte(int p0) {
		return this.source.getUnsignedByte(p0);
	}
	@Override
	public long getUnsignedInt(int p0) {
		return this.source.getUnsignedInt(p0);
	}
	@Override
	public long getUnsignedIntLE(int p0) {
		return this.source.getUnsignedIntLE(p0);
	}
	@Override
	public int getUnsignedMedium(int p0) {
		return this.source.getUnsignedMedium(p0);
	}
	@Override
	public int getUnsignedMediumLE(int p0) {
		return this.source.getUnsignedMediumLE(p0);
	}
	@Override
	public int getUnsignedShort(int p0) {
		return this.source.getUnsignedShort(p0);
	}
	@Override
	public int getUnsignedShortLE(int p0) {
		return this.source.getUnsignedShortLE(p0);
	}
	@Override
	public boolean hasArray() {
		return this.source.hasArray();
	}
	@Override
	public boolean hasMemoryAddress() {
		return this.source.hasMemoryAddress();
	}
	@Override
	public int hashCode() {
		return this.source.hashCode();
	}
	@Override
	public int indexOf(int p0, int p1, byte p2) {
		return this.source.indexOf(p0, p1, p2);
	}
	@Override
	public java.nio.ByteBuffer internalNioBuffer(int p0, int p1) {
		return this.source.internalNioBuffer(p0, p1);
	}
	@Override
	public boolean isContiguous() {
		return this.source.isContiguous();
	}
	@Override
	public boolean isDirect() {
		return this.source.isDirect();
	}
	@Override
	public boolean isReadOnly() {
		return this.source.isReadOnly();
	}
	@Override
	public boolean isReadable() {
		return this.source.isReadable();
	}
	@Override
	public boolean isReadable(int p0) {
		return this.source.isReadable(p0);
	}
	@Override
	public boolean isWritable() {
		return this.source.isWritable();
	}
	@Override
	public boolean isWritable(int p0) {
		return this.source.isWritable(p0);
	}
	@Override
	public FriendlyByteBuf markReaderIndex() {
		this.source.markReaderIndex();
		return this;
	}
	@Override
	public FriendlyByteBuf markWriterIndex() {
		this.source.markWriterIndex();
		return this;
	}
	@Override
	public int maxCapacity() {
		return this.source.maxCapacity();
	}
	@Override
	public int maxFastWritableBytes() {
		return this.source.maxFastWritableBytes();
	}
	@Override
	public int maxWritableBytes() {
		return this.source.maxWritableBytes();
	}
	@Override
	public long memoryAddress() {
		return this.source.memoryAddress();
	}
	@Override
	public java.nio.ByteBuffer nioBuffer() {
		return this.source.nioBuffer();
	}
	@Override
	public java.nio.ByteBuffer nioBuffer(int p0, int p1) {
		return this.source.nioBuffer(p0, p1);
	}
	@Override
	public int nioBufferCount() {
		return this.source.nioBufferCount();
	}
	@Override
	public java.nio.ByteBuffer[] nioBuffers() {
		return this.source.nioBuffers();
	}
	@Override
	public java.nio.ByteBuffer[] nioBuffers(int p0, int p1) {
		return this.source.nioBuffers(p0, p1);
	}
	@Override
	public java.nio.ByteOrder order() {
		return this.source.order();
	}
	@Override
	public FriendlyByteBuf order(java.nio.ByteOrder p0) {
		return new FriendlyByteBuf(this.source.order(p0));
	}
	@Override
	public boolean readBoolean() {
		return this.source.readBoolean();
	}
	@Override
	public byte readByte() {
		return this.source.readByte();
	}
	@Override
	public FriendlyByteBuf readBytes(byte[] p0, int p1, int p2) {
		this.source.readBytes(p0, p1, p2);
		return this;
	}
	@Override
	public FriendlyByteBuf readBytes(byte[] p0) {
		this.source.readBytes(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1, int p2) {
		this.source.readBytes(p0, p1, p2);
		return this;
	}
	@Override
	public FriendlyByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1) {
		this.source.readBytes(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf readBytes(io.netty.buffer.ByteBuf p0) {
		this.source.readBytes(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf readBytes(java.io.OutputStream p0, int p1) throws java.io.IOException {
		this.source.readBytes(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf readBytes(java.nio.ByteBuffer p0) {
		this.source.readBytes(p0);
		return this;
	}
	@Override
	public int readBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException {
		return this.source.readBytes(p0, p1, p2);
	}
	@Override
	public FriendlyByteBuf readBytes(int p0) {
		return new FriendlyByteBuf(this.source.readBytes(p0));
	}
	@Override
	public int readBytes(java.nio.channels.GatheringByteChannel p0, int p1) throws java.io.IOException {
		return this.source.readBytes(p0, p1);
	}
	@Override
	public char readChar() {
		return this.source.readChar();
	}
	@Override
	public java.lang.CharSequence readCharSequence(int p0, java.nio.charset.Charset p1) {
		return this.source.readCharSequence(p0, p1);
	}
	@Override
	public double readDouble() {
		return this.source.readDouble();
	}
	@Override
	public double readDoubleLE() {
		return this.source.readDoubleLE();
	}
	@Override
	public float readFloat() {
		return this.source.readFloat();
	}
	@Override
	public float readFloatLE() {
		return this.source.readFloatLE();
	}
	@Override
	public int readInt() {
		return this.source.readInt();
	}
	@Override
	public int readIntLE() {
		return this.source.readIntLE();
	}
	@Override
	public long readLong() {
		return this.source.readLong();
	}
	@Override
	public long readLongLE() {
		return this.source.readLongLE();
	}
	@Override
	public int readMedium() {
		return this.source.readMedium();
	}
	@Override
	public int readMediumLE() {
		return this.source.readMediumLE();
	}
	@Override
	public FriendlyByteBuf readRetainedSlice(int p0) {
		return new FriendlyByteBuf(this.source.readRetainedSlice(p0));
	}
	@Override
	public short readShort() {
		return this.source.readShort();
	}
	@Override
	public short readShortLE() {
		return this.source.readShortLE();
	}
	@Override
	public FriendlyByteBuf readSlice(int p0) {
		return new FriendlyByteBuf(this.source.readSlice(p0));
	}
	@Override
	public short readUnsignedByte() {
		return this.source.readUnsignedByte();
	}
	@Override
	public long readUnsignedInt() {
		return this.source.readUnsignedInt();
	}
	@Override
	public long readUnsignedIntLE() {
		return this.source.readUnsignedIntLE();
	}
	@Override
	public int readUnsignedMedium() {
		return this.source.readUnsignedMedium();
	}
	@Override
	public int readUnsignedMediumLE() {
		return this.source.readUnsignedMediumLE();
	}
	@Override
	public int readUnsignedShort() {
		return this.source.readUnsignedShort();
	}
	@Override
	public int readUnsignedShortLE() {
		return this.source.readUnsignedShortLE();
	}
	@Override
	public int readableBytes() {
		return this.source.readableBytes();
	}
	@Override
	public int readerIndex() {
		return this.source.readerIndex();
	}
	@Override
	public FriendlyByteBuf readerIndex(int p0) {
		this.source.readerIndex(p0);
		return this;
	}
	@Override
	public int refCnt() {
		return this.source.refCnt();
	}
	@Override
	public boolean release() {
		return this.source.release();
	}
	@Override
	public boolean release(int p0) {
		return this.source.release(p0);
	}
	@Override
	public FriendlyByteBuf resetReaderIndex() {
		this.source.resetReaderIndex();
		return this;
	}
	@Override
	public FriendlyByteBuf resetWriterIndex() {
		this.source.resetWriterIndex();
		return this;
	}
	@Override
	public FriendlyByteBuf retain() {
		this.source.retain();
		return this;
	}
	@Override
	public FriendlyByteBuf retain(int p0) {
		this.source.retain(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf retainedDuplicate() {
		return new FriendlyByteBuf(this.source.retainedDuplicate());
	}
	@Override
	public FriendlyByteBuf retainedSlice() {
		return new FriendlyByteBuf(this.source.retainedSlice());
	}
	@Override
	public FriendlyByteBuf retainedSlice(int p0, int p1) {
		return new FriendlyByteBuf(this.source.retainedSlice(p0, p1));
	}
	@Override
	public FriendlyByteBuf setBoolean(int p0, boolean p1) {
		this.source.setBoolean(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setByte(int p0, int p1) {
		this.source.setByte(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setBytes(int p0, byte[] p1, int p2, int p3) {
		this.source.setBytes(p0, p1, p2, p3);
		return this;
	}
	@Override
	public FriendlyByteBuf setBytes(int p0, byte[] p1) {
		this.source.setBytes(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3) {
		this.source.setBytes(p0, p1, p2, p3);
		return this;
	}
	@Override
	public FriendlyByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2) {
		this.source.setBytes(p0, p1, p2);
		return this;
	}
	@Override
	public FriendlyByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1) {
		this.source.setBytes(p0, p1);
		return this;
	}
	@Override
	public int setBytes(int p0, java.io.InputStream p1, int p2) throws java.io.IOException {
		return this.source.setBytes(p0, p1, p2);
	}
	@Override
	public FriendlyByteBuf setBytes(int p0, java.nio.ByteBuffer p1) {
		this.source.setBytes(p0, p1);
		return this;
	}
	@Override
	public int setBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException {
		return this.source.setBytes(p0, p1, p2, p3);
	}
	@Override
	public int setBytes(int p0, java.nio.channels.ScatteringByteChannel p1, int p2) throws java.io.IOException {
		return this.source.setBytes(p0, p1, p2);
	}
	@Override
	public FriendlyByteBuf setChar(int p0, int p1) {
		this.source.setChar(p0, p1);
		return this;
	}
	@Override
	public int setCharSequence(int p0, java.lang.CharSequence p1, java.nio.charset.Charset p2) {
		return this.source.setCharSequence(p0, p1, p2);
	}
	@Override
	public FriendlyByteBuf setDouble(int p0, double p1) {
		this.source.setDouble(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setDoubleLE(int p0, double p1) {
		this.source.setDoubleLE(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setFloat(int p0, float p1) {
		this.source.setFloat(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setFloatLE(int p0, float p1) {
		this.source.setFloatLE(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setIndex(int p0, int p1) {
		this.source.setIndex(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setInt(int p0, int p1) {
		this.source.setInt(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setIntLE(int p0, int p1) {
		this.source.setIntLE(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setLong(int p0, long p1) {
		this.source.setLong(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setLongLE(int p0, long p1) {
		this.source.setLongLE(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setMedium(int p0, int p1) {
		this.source.setMedium(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setMediumLE(int p0, int p1) {
		this.source.setMediumLE(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setShort(int p0, int p1) {
		this.source.setShort(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setShortLE(int p0, int p1) {
		this.source.setShortLE(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf setZero(int p0, int p1) {
		this.source.setZero(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf skipBytes(int p0) {
		this.source.skipBytes(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf slice() {
		return new FriendlyByteBuf(this.source.slice());
	}
	@Override
	public FriendlyByteBuf slice(int p0, int p1) {
		return new FriendlyByteBuf(this.source.slice(p0, p1));
	}
	@Override
	public java.lang.String toString() {
		return this.source.toString();
	}
	@Override
	public java.lang.String toString(java.nio.charset.Charset p0) {
		return this.source.toString(p0);
	}
	@Override
	public java.lang.String toString(int p0, int p1, java.nio.charset.Charset p2) {
		return this.source.toString(p0, p1, p2);
	}
	@Override
	public FriendlyByteBuf touch() {
		this.source.touch();
		return this;
	}
	@Override
	public FriendlyByteBuf touch(java.lang.Object p0) {
		this.source.touch(p0);
		return this;
	}
	@Override
	public io.netty.buffer.ByteBuf unwrap() {
		return this.source.unwrap();
	}
	@Override
	public int writableBytes() {
		return this.source.writableBytes();
	}
	@Override
	public FriendlyByteBuf writeBoolean(boolean p0) {
		this.source.writeBoolean(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeByte(int p0) {
		this.source.writeByte(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeBytes(byte[] p0, int p1, int p2) {
		this.source.writeBytes(p0, p1, p2);
		return this;
	}
	@Override
	public FriendlyByteBuf writeBytes(byte[] p0) {
		this.source.writeBytes(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1, int p2) {
		this.source.writeBytes(p0, p1, p2);
		return this;
	}
	@Override
	public FriendlyByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1) {
		this.source.writeBytes(p0, p1);
		return this;
	}
	@Override
	public FriendlyByteBuf writeBytes(io.netty.buffer.ByteBuf p0) {
		this.source.writeBytes(p0);
		return this;
	}
	@Override
	public int writeBytes(java.io.InputStream p0, int p1) throws java.io.IOException {
		return this.source.writeBytes(p0, p1);
	}
	@Override
	public FriendlyByteBuf writeBytes(java.nio.ByteBuffer p0) {
		this.source.writeBytes(p0);
		return this;
	}
	@Override
	public int writeBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException {
		return this.source.writeBytes(p0, p1, p2);
	}
	@Override
	public int writeBytes(java.nio.channels.ScatteringByteChannel p0, int p1) throws java.io.IOException {
		return this.source.writeBytes(p0, p1);
	}
	@Override
	public FriendlyByteBuf writeChar(int p0) {
		this.source.writeChar(p0);
		return this;
	}
	@Override
	public int writeCharSequence(java.lang.CharSequence p0, java.nio.charset.Charset p1) {
		return this.source.writeCharSequence(p0, p1);
	}
	@Override
	public FriendlyByteBuf writeDouble(double p0) {
		this.source.writeDouble(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeDoubleLE(double p0) {
		this.source.writeDoubleLE(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeFloat(float p0) {
		this.source.writeFloat(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeFloatLE(float p0) {
		this.source.writeFloatLE(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeInt(int p0) {
		this.source.writeInt(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeIntLE(int p0) {
		this.source.writeIntLE(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeLong(long p0) {
		this.source.writeLong(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeLongLE(long p0) {
		this.source.writeLongLE(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeMedium(int p0) {
		this.source.writeMedium(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeMediumLE(int p0) {
		this.source.writeMediumLE(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeShort(int p0) {
		this.source.writeShort(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeShortLE(int p0) {
		this.source.writeShortLE(p0);
		return this;
	}
	@Override
	public FriendlyByteBuf writeZero(int p0) {
		this.source.writeZero(p0);
		return this;
	}
	@Override
	public int writerIndex() {
		return this.source.writerIndex();
	}
	@Override
	public FriendlyByteBuf writerIndex(int p0) {
		this.source.writerIndex(p0);
		return this;
	}
}
