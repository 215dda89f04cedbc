package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.zenkai.galaxy.AstroRadar;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

/**
 * Client → server: executa uma ação no radar — fixar um destino
 * ({@link #ACTION_PIN}) ou melhorar ({@link #ACTION_UPGRADE}). O server
 * trata a ação em {@link AstroRadar#handleAction}.
 */
public class AstroRadarActionC2S {

    /**
     * These are wire values sent as a single byte, so both sides must agree on them.
     */
    public static final byte ACTION_PIN = 0;
    public static final byte ACTION_UPGRADE = 1;

    public final byte action;
    /** Argumento da ação (até 64 caracteres no fio). */
    public final String arg;

    public AstroRadarActionC2S(byte action, String arg) {
        this.action = action;
        // null becomes "", so encode can call length() without a check.
        this.arg = arg == null ? "" : arg;
    }

    public static void encode(AstroRadarActionC2S msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        // Truncates to 64 characters before writing, keeping the string within the same 64 limit
        // that decode passes.
        buf.m_130072_(msg.arg.length() <= 64 ? msg.arg : msg.arg.substring(0, 64), 64);
    }

    public static AstroRadarActionC2S decode(FriendlyByteBuf buf) {
        return new AstroRadarActionC2S(buf.readByte(), buf.m_130136_(64));
    }

    public static void handle(AstroRadarActionC2S msg, CustomPayloadEvent.Context ctx) {
        // The inbound rate check runs first, before the mod check or any queued work.
        if (!PacketRate.inbound(ctx)) {
            return;
        }
        // Sem o dragonminez o radar não existe: o pacote é ignorado.
        if (!ModList.get().isLoaded("dragonminez")) {
            // The packet is marked handled even when it is ignored.
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            // Per-player action limit, keyed by this class's simple name.
            if (!PacketRate.acao(player, AstroRadarActionC2S.class.getSimpleName())) {
                return;
            }
            AstroRadar.handleAction(player, msg.action, msg.arg);
        });
        ctx.setPacketHandled(true);
    }
}
