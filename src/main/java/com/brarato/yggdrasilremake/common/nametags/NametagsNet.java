package com.brarato.yggdrasilremake.common.nametags;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.EventNetworkChannel;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Canal servidor → cliente dos displays de nametag: o servidor manda as linhas já prontas
 * ({@link Rows}), balões de voz ({@link Voice}) e limpezas; o cliente desenha via {@link #clientHandler}.
 */
public final class NametagsNet {

	private static final Logger LOG = LoggerFactory.getLogger("ZenkaiExtra/NametagsNet");

	public static final ResourceLocation ID =
			new ResourceLocation("zenkaiextra", "nametags");

	/**
	 * Both version checks always return true, so a peer with any protocol number is accepted and
	 * the number never blocks a connection.
	 */
	private static final EventNetworkChannel CHANNEL = ChannelBuilder.named(ID)
			.networkProtocolVersion(1)
			.clientAcceptedVersions((status, version) -> true)
			.serverAcceptedVersions((status, version) -> true)
			.eventNetworkChannel();

	/** Uma linha do display: o texto em JSON, o ícone e o estilo visual. */
	public record Row(String textJson, String itemId, float scale, float extraY, int bgArgb, float bobAmp, float bobSpeed) {}

	/** Mensagens servidor → cliente. */
	public sealed interface S2C permits Rows, Voice, Clear, ClearAll {}

	/**
	 * Estado do display do jogador {@code target}: essas linhas.
	 *
	 * @param baseY altura base do display.
	 * @param showToSelf se o próprio dono também vê o display.
	 */
	public record Rows(UUID target, float baseY, boolean showToSelf, List<Row> rows) implements S2C {}

	/** Balão de voz sobre o jogador {@code target}: um glifo numa fonte, com escala e altura acima dos pés. */
	public record Voice(UUID target, String glyph, String font, float scale, float yAboveFeet) implements S2C {}

	/** Limpa o display do jogador. */
	public record Clear(UUID target) implements S2C {}

	/** Limpa TODOS os displays. */
	public record ClearAll() implements S2C {}

	/**
	 * Hook client-side. Fica {@code null} até o cliente registrar um handler; sem handler os
	 * payloads são ignorados.
	 */
	public interface ClientHandler {
		void handle(S2C payload);
	}

	/**
	 * This is written from one side and read on the network thread. onS2C reads it once into a
	 * local, so the null check and the call use the same handler.
	 */
	public static volatile ClientHandler clientHandler;

	static {
		// This runs once, when the class loads. Listeners are not registered until something
		// touches this class.
		CHANNEL.registerObject(new Listeners());
	}

	private NametagsNet() {}

	/**
	 * The body is empty on purpose. Calling it only loads the class, which runs the static block
	 * that registers the channel.
	 */
	public static void init() {
		// força o carregamento da classe / registro do canal.
	}

	/**
	 * Each call builds a new buffer and sends it only to the given viewer.
	 */
	public static void send(ServerPlayer viewer, S2C payload) {
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		encode(payload, buf);
		CHANNEL.send(buf, PacketDistributor.PLAYER.with(viewer));
	}

	/**
	 * The leading tag (0..3), the field order and the string caps must mirror decode exactly, or
	 * every later field is misread.
	 */
	private static void encode(S2C p, FriendlyByteBuf buf) {
		if (p instanceof Rows r) {
			buf.writeByte(0);
			buf.m_130077_(r.target());
			buf.writeFloat(r.baseY());
			buf.writeBoolean(r.showToSelf());
			// The count goes before the rows so decode knows how many Row records follow.
			buf.m_130130_(r.rows().size());
			for (Row row : r.rows()) {
				buf.m_130072_(row.textJson(), 256 * 1024);
				buf.m_130072_(row.itemId(), 256);
				buf.writeFloat(row.scale());
				buf.writeFloat(row.extraY());
				buf.writeInt(row.bgArgb());
				buf.writeFloat(row.bobAmp());
				buf.writeFloat(row.bobSpeed());
			}
		} else if (p instanceof Voice v) {
			buf.writeByte(1);
			buf.m_130077_(v.target());
			buf.m_130072_(v.glyph(), 64);
			buf.m_130072_(v.font(), 128);
			buf.writeFloat(v.scale());
			buf.writeFloat(v.yAboveFeet());
		} else if (p instanceof Clear c) {
			buf.writeByte(2);
			buf.m_130077_(c.target());
		} else {
			// Any S2C not matched above is treated as ClearAll. The sealed interface allows only
			// these four types.
			buf.writeByte(3); // ClearAll
		}
	}

	private static S2C decode(FriendlyByteBuf buf) {
		// The tag is read as a signed byte, so any value outside 0..3 falls to default.
		int type = buf.readByte();
		return switch (type) {
			case 0 -> {
				UUID target = buf.m_130259_();
				float baseY = buf.readFloat();
				boolean showToSelf = buf.readBoolean();
				int n = buf.m_130242_();
				java.util.List<Row> rows = new java.util.ArrayList<>(n);
				for (int i = 0; i < n; i++) {
					rows.add(new Row(
							buf.m_130136_(256 * 1024),
							buf.m_130136_(256),
							buf.readFloat(),
							buf.readFloat(),
							buf.readInt(),
							buf.readFloat(),
							buf.readFloat()));
				}
				yield new Rows(target, baseY, showToSelf, rows);
			}
			case 1 -> new Voice(buf.m_130259_(), buf.m_130136_(64), buf.m_130136_(128), buf.readFloat(), buf.readFloat());
			case 2 -> new Clear(buf.m_130259_());
			case 3 -> new ClearAll();
			// This exception is caught in onS2C and only logged.
			default -> throw new IllegalArgumentException("Unknown nametags payload type " + type);
		};
	}

	public static final class Listeners {
		@SubscribeEvent
		public void onS2C(CustomPayloadEvent event) {
			CustomPayloadEvent.Context ctx = event.getSource();
			try {
				ClientHandler h = clientHandler;
				if (h != null) {
					// Decoding happens where the event fires. Only the handler call is queued
					// through enqueueWork. With no handler, the payload is never decoded.
					S2C payload = decode(event.getPayload());
					ctx.enqueueWork(() -> h.handle(payload));
				}
				// sem handler registrado: ignora.
			} catch (Exception e) {
				LOG.warn("Bad nametags S2C payload", e);
			} finally {
				// The packet is marked handled even when it is ignored or fails to decode.
				ctx.setPacketHandled(true);
			}
		}
	}
}
