// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers (real serializers for the types the mod syncs).
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Unlike the game, these serializers are not registered to give network ids.
 */
public class EntityDataSerializers {
	/** BYTE */
	public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.simple((buf, v) -> buf.writeByte(v), FriendlyByteBuf::readByte);
	/** INT */
	public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
	/** FLOAT */
	public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
	/** STRING */
	public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);
	/** BOOLEAN */
	public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
	/** OPTIONAL_UUID */
	public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.simple(
			(buf, v) -> buf.m_236835_(v, FriendlyByteBuf::m_130077_), buf -> buf.m_236860_(FriendlyByteBuf::m_130259_));
}
